/*
 * Binds the home fragment's views to fields of its target, attaches listeners to eleven clickable
 * views, and undoes all of it in unbind. The two floor images call onUserInfoClick. The other nine
 * clickable views all call OnClick, which receives the clicked view and must tell them apart
 * itself. Five clickable views are also stored on the target; the other six are held only in this
 * class. The constructor must run on the UI thread against a view tree holding every listed id,
 * and unbind may run once.
 */
package com.fennono.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fennono.R;
import com.fennono.view.loopviewpager.AutoLoopViewPager;
import com.viewpagerindicator.CirclePageIndicator;

public class HomeFragment_ViewBinding<T extends HomeFragment> implements Unbinder {
  protected T target;

  /**
   * One reference per clickable view, kept so unbind can detach its listener, including from views
   * the target does not store.
   */
  private View etKeywordsView;

  private View sdvFloor4View;

  private View sdvFloor5View;

  private View sdvDoctorView;

  private View sdvHotRecommendView;

  private View tvScanView;

  private View tvMessageView;

  private View layoutSeckillView;

  private View layoutSpecialistView;

  private View layoutCaseView;

  private View tvHotRecommendMoreView;

  @UiThread
  public HomeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Plain fields are looked up and cast in one step; a missing id or a view of another type
    // throws, and the quoted text names the field.
    target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'mSwipeLayout'", SwipeRefreshLayout.class);
    target.layoutChild = Utils.findRequiredViewAsType(source, R.id.layout_child, "field 'layoutChild'", LinearLayout.class);
    // A view that is both a field and a click source is found once and cast for the field, and
    // that same instance gets the listener.
    View view = Utils.findRequiredView(source, R.id.et_keywords, "field 'etKeywords' and method 'OnClick'");
    target.etKeywords = Utils.castView(view, R.id.et_keywords, "field 'etKeywords'", TextView.class);
    etKeywordsView = view;
    // Debouncing drops a click that arrives before the main thread has handled the previous one,
    // so a quick double tap on any of these views calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // No listener is attached to the ad, pager, indicator and list views; they are only stored on
    // the target.
    target.layoutAd = Utils.findRequiredViewAsType(source, R.id.layout_ad, "field 'layoutAd'", FrameLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", AutoLoopViewPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CirclePageIndicator.class);
    target.rvModule = Utils.findRequiredViewAsType(source, R.id.rv_module, "field 'rvModule'", RecyclerView.class);
    target.rvClassicCase = Utils.findRequiredViewAsType(source, R.id.rv_classic_case, "field 'rvClassicCase'", RecyclerView.class);
    target.rvRecommend = Utils.findRequiredViewAsType(source, R.id.rv_recommend, "field 'rvRecommend'", RecyclerView.class);
    target.sdvFloor1 = Utils.findRequiredViewAsType(source, R.id.sdv_floor1, "field 'sdvFloor1'", SimpleDraweeView.class);
    target.sdvFloor2 = Utils.findRequiredViewAsType(source, R.id.sdv_floor2, "field 'sdvFloor2'", SimpleDraweeView.class);
    target.sdvFloor3 = Utils.findRequiredViewAsType(source, R.id.sdv_floor3, "field 'sdvFloor3'", SimpleDraweeView.class);
    // Floor 4 and floor 5 both go to onUserInfoClick rather than OnClick, and each passes its own
    // view.
    view = Utils.findRequiredView(source, R.id.sdv_floor4, "field 'sdvFloor4' and method 'onUserInfoClick'");
    target.sdvFloor4 = Utils.castView(view, R.id.sdv_floor4, "field 'sdvFloor4'", SimpleDraweeView.class);
    sdvFloor4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserInfoClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sdv_floor5, "field 'sdvFloor5' and method 'onUserInfoClick'");
    target.sdvFloor5 = Utils.castView(view, R.id.sdv_floor5, "field 'sdvFloor5'", SimpleDraweeView.class);
    sdvFloor5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserInfoClick(p0);
      }
    });
    // The doctor and hot-recommend images are stored on the target and also send their clicks to
    // OnClick.
    view = Utils.findRequiredView(source, R.id.sdv_doctor, "field 'sdvDoctor' and method 'OnClick'");
    target.sdvDoctor = Utils.castView(view, R.id.sdv_doctor, "field 'sdvDoctor'", SimpleDraweeView.class);
    sdvDoctorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sdv_hot_recommend, "field 'sdvHotRecommend' and method 'OnClick'");
    target.sdvHotRecommend = Utils.castView(view, R.id.sdv_hot_recommend, "field 'sdvHotRecommend'", SimpleDraweeView.class);
    sdvHotRecommendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // The seckill status text and the hours, minutes and seconds texts are stored without
    // listeners.
    target.tvSeckillSatus = Utils.findRequiredViewAsType(source, R.id.tv_seckill_satus, "field 'tvSeckillSatus'", TextView.class);
    target.tvHours = Utils.findRequiredViewAsType(source, R.id.tv_hours, "field 'tvHours'", TextView.class);
    target.tvMinutes = Utils.findRequiredViewAsType(source, R.id.tv_minutes, "field 'tvMinutes'", TextView.class);
    target.tvSeconds = Utils.findRequiredViewAsType(source, R.id.tv_seconds, "field 'tvSeconds'", TextView.class);
    // From here on the views are click sources only. The target gets no field for them, so the
    // references kept here are what unbind uses to reach them.
    view = Utils.findRequiredView(source, R.id.tv_scan, "method 'OnClick'");
    tvScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_message, "method 'OnClick'");
    tvMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_seckill, "method 'OnClick'");
    layoutSeckillView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_specialist, "method 'OnClick'");
    layoutSpecialistView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_case, "method 'OnClick'");
    layoutCaseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // This is the last listener; all eleven clickable views share the same debouncing behaviour.
    view = Utils.findRequiredView(source, R.id.tv_hot_recommend_more, "method 'OnClick'");
    tvHotRecommendMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing anything twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field set on the target is nulled, so the fragment stops referencing the bound views.
    target.mSwipeLayout = null;
    target.layoutChild = null;
    target.etKeywords = null;
    target.layoutAd = null;
    target.viewPager = null;
    target.indicator = null;
    target.rvModule = null;
    target.rvClassicCase = null;
    target.rvRecommend = null;
    target.sdvFloor1 = null;
    target.sdvFloor2 = null;
    target.sdvFloor3 = null;
    target.sdvFloor4 = null;
    target.sdvFloor5 = null;
    target.sdvDoctor = null;
    target.sdvHotRecommend = null;
    target.tvSeckillSatus = null;
    target.tvHours = null;
    target.tvMinutes = null;
    target.tvSeconds = null;

    // Listeners are removed before each reference is dropped, in the same order they were
    // attached.
    etKeywordsView.setOnClickListener(null);
    etKeywordsView = null;
    sdvFloor4View.setOnClickListener(null);
    sdvFloor4View = null;
    sdvFloor5View.setOnClickListener(null);
    sdvFloor5View = null;
    sdvDoctorView.setOnClickListener(null);
    sdvDoctorView = null;
    sdvHotRecommendView.setOnClickListener(null);
    sdvHotRecommendView = null;
    tvScanView.setOnClickListener(null);
    tvScanView = null;
    tvMessageView.setOnClickListener(null);
    tvMessageView = null;
    layoutSeckillView.setOnClickListener(null);
    layoutSeckillView = null;
    layoutSpecialistView.setOnClickListener(null);
    layoutSpecialistView = null;
    layoutCaseView.setOnClickListener(null);
    layoutCaseView = null;
    tvHotRecommendMoreView.setOnClickListener(null);
    tvHotRecommendMoreView = null;

    // target is cleared last so that the null check at the top rejects a repeat call.
    this.target = null;
  }
}
