/*
 * A full-screen popup offering take photo, choose from album, and cancel. Creating it shows it at
 * once: the constructor inflates the layout, starts a fade-in on the whole content and a slide-up
 * on the inner panel, sets the size and touch behaviour, shows it at the bottom of `parent`, and
 * then `initView` wires the three buttons. Take photo and cancel both end by dismissing the popup.
 */
package com.fennono.ui.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennono.R;

public class SelectPhotoPopupWindow extends PopupWindow {

	private View conentView;
	private ListView listView;
	private View voidClose;
	private Context context;

	/**
	 * `parent` is only the anchor for `showAtLocation`, so it must already be attached to a
	 * window.
	 */
	public SelectPhotoPopupWindow(Context context, View parent) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.camera_popwindow, null);
		this.context = context;
		conentView.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.fade_in));
		LinearLayout ll_popup =  (LinearLayout)conentView.findViewById(R.id.lv1);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.push_bottom_in));

		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(new BitmapDrawable());
		// 设置弹出窗体可点击
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		// 设置弹出窗体的View
		this.setContentView(conentView);
		// Shown before the listeners are attached; clicks can only arrive later on the main
		// thread, so none are missed.
		this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		initView();
	}

	private void initView() {
		TextView takePhoto=(TextView) conentView.findViewById(R.id.tv_take_photo);
		TextView fromAlbum=(TextView) conentView.findViewById(R.id.tv_album);
		TextView cancle=(TextView) conentView.findViewById(R.id.tv_cancle);
		takePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// `takePhoto` runs before `dismiss`, while the popup is still open.
				takePhoto();
				dismiss();
			}
		});
		fromAlbum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});


	}
	private void takePhoto()  {
	}
}
