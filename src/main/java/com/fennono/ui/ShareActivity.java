/*
 * Offers a sharing sheet for the Share object passed in the starting Intent under the key "Share".
 * It lists WeChat friends, WeChat Moments, QQ and QZone only when the matching app package is
 * installed. onCreate builds list and the grid rows in the same order, so a grid position indexes
 * straight into list when onItemClick fills ShareParams for the chosen platform and starts the
 * share. The platform listener sets a result code and closes the activity on completion, error or
 * cancel, while a tap above the main panel or the cancel button closes it without setting a
 * result. ShareSDK is started in onCreate and onItemClick and stopped in onDestroy.
 */
package com.fennono.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.fennono.R;
import com.fennono.adapter.ShareAuthorizeAdapter;
import com.fennono.constant.Constants;
import com.fennono.model.Share;
import com.fennono.util.AppUtils;
import com.fennono.util.ToastUtils;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private GridView gridView;
	private Context context;
	private LinearLayout layoutMain;
	private Share share;

	/**** 缓存list 用于item click 选择应用 */
	private List<String> list = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		context = this;
		// 接收Share对象
		share = (Share) ShareActivity.this.getIntent().getSerializableExtra(
				"Share");
		list = new ArrayList<String>();
		// 微信
		if (AppUtils.isInstallApp(context, "com.tencent.mm")) {
			list.add(Wechat.NAME);
			list.add(WechatMoments.NAME);
		}

		// qq
		if (AppUtils.isInstallApp(context, "com.tencent.mobileqq")) {
			list.add(QQ.NAME);
			list.add(QZone.NAME);
		}

		// With no target app installed the activity closes at once and shows a message, and the
		// grid and layout views are then left unset.
		if(list.size() == 0){ //判断没有安装。退出
			this.finish();
			ToastUtils.getInstance().show(getResources().getString(R.string.not_share_app));
		}else{
		ShareSDK.initSDK(this);// 分享sdk

		gridView = (GridView) findViewById(R.id.gridView);
		layoutMain = (LinearLayout) findViewById(R.id.layout_main);

		findViewById(R.id.btn_cancel).setOnClickListener(this);
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		// Every name in list matches one branch, so lstImageItem gets exactly one row per name and
		// row i always stands for the platform at list entry i.
		for (int i = 0; i < list.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			if (Wechat.NAME.equals(list.get(i))) {
				map.put("ItemImage", R.drawable.ic_share_weixin);
				map.put("ItemText", getResources().getString(R.string.weixin));
				lstImageItem.add(map);
			} else if (WechatMoments.NAME.equals(list.get(i))) {
				map.put("ItemImage", R.drawable.ic_share_moments);
				map.put("ItemText", getResources().getString(R.string.wechat_moments));
				lstImageItem.add(map);
			} else if (QQ.NAME.equals(list.get(i))) {
				map.put("ItemImage", R.drawable.ic_share_qq);
				map.put("ItemText", getResources().getString(R.string.qq));
				lstImageItem.add(map);
			} else if (QZone.NAME.equals(list.get(i))) {
				map.put("ItemImage", R.drawable.ic_share_qzone);
				map.put("ItemText", getResources().getString(R.string.qzone));
				lstImageItem.add(map);
			}			
		}

		// Maps the "ItemImage" and "ItemText" keys of each row onto the two views of the grid cell
		// layout.
		SimpleAdapter saImageItems = new SimpleAdapter(this, lstImageItem,
				R.layout.grid_item_share, new String[] { "ItemImage",
						"ItemText" }, new int[] { R.id.ItemImage,
						R.id.ItemText });
		gridView.setAdapter(saImageItems);

		gridView.setOnItemClickListener(this);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float y = event.getY();
		// Touch y is relative to this window, so a touch above the top of the main panel, such as
		// y 120 when the panel starts at 400, closes the sheet; every touch is reported as
		// consumed.
		if (layoutMain.getTop() > y) {
			finish();
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ShareSDK.initSDK(this);// 分享sdk
		String shareName = list.get(position);
		Platform.ShareParams sp = new Platform.ShareParams();

		// Both WeChat targets share as a web page with the URL as its link, while QQ and QZone put
		// the same URL in the title link instead.
		if (shareName.equals(Wechat.NAME) || shareName.equals(WechatMoments.NAME)) { //微信好友,朋友圈
			sp.setShareType(Platform.SHARE_WEBPAGE);
			sp.setTitle(share.getTitle());
			sp.setText(share.getText());
			sp.setUrl(share.getUrl());
			sp.setImageUrl(share.getImgUrl());
		} else if (shareName.equals(QQ.NAME)) { //QQ消息
			sp.setTitle(share.getTitle());
			sp.setText(share.getText());
			sp.setTitleUrl(share.getUrl());
			sp.setImageUrl(share.getImgUrl());
		} else if (shareName.equals(QZone.NAME)) { //QQ空间
			sp.setTitle(share.getTitle());
			sp.setText(share.getText());
			sp.setTitleUrl(share.getUrl());
			sp.setImageUrl(share.getImgUrl());
		}

		Platform plat = ShareSDK.getPlatform(context, shareName);
		// A platform that already holds a valid account has it removed before sharing.
		if (plat.isValid()) {
			plat.removeAccount();
		}
		
		// Each callback sets a result for the caller and closes this activity, so the sheet ends
		// after one share attempt; only completion shows a toast and passes an Intent.
		plat.setPlatformActionListener(new ShareAuthorizeAdapter() {			
			@Override
			public void onError(Platform platform, int action,Throwable t) {
				Logger.e("onError:" + t.toString());
				ShareActivity.this.setResult(Constants.RESULT_CODE_SHARE_CANCEL);
				finish();
			}
			
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {

				ToastUtils.getInstance().show(context.getResources().getString(R.string.share_succeed));
				Intent intent = new Intent();
				ShareActivity.this.setResult(Constants.RESULT_CODE_SHARE_COMPETE, intent);
				finish();
			}
			
			@Override
			public void onCancel(Platform platform, int action) {
				ShareActivity.this.setResult(Constants.RESULT_CODE_SHARE_CANCEL);
				finish();
			}
		});
		
		
		// 执行分享
		plat.share(sp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			finish();
			break;
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the initSDK calls made in onCreate and onItemClick.
		ShareSDK.stopSDK();
	}
}
