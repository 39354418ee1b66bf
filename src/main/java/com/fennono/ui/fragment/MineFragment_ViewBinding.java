/*
 * Connects MineFragment to its inflated layout: each annotated field is looked up by id in source,
 * and each clickable id gets a listener that forwards to bindClick or bindNoLoginClick. The twelve
 * clickable views are kept in fields so unbind can detach their listeners, and target is held
 * until then. Construct one per inflated view on the UI thread; unbind reverses everything and may
 * be called only once.
 */
package com.fennono.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fennono.R;

public class MineFragment_ViewBinding<T extends MineFragment> implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to mark the binding as already
   * cleared.
   */
  protected T target;

  /**
   * Each of these twelve fields holds one clickable view, kept only so unbind can remove its
   * listener.
   */
  private View view2131689904;

  private View view2131689905;

  private View view2131689914;

  private View view2131689737;

  private View view2131689915;

  private View view2131689917;

  private View view2131689910;

  private View view2131689912;

  private View view2131689908;

  private View view2131689677;

  private View view2131689909;

  private View view2131689907;

  /**
   * A missing or wrong-typed view throws at the first id that fails, with the quoted field or
   * method name in the message.
   */
  @UiThread
  public MineFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.cover_user_photo, "field 'simpleDraweeView' and method 'bindClick'");
    // castView checks that the view is a SimpleDraweeView before assigning it; the same found view
    // serves as both field and click source.
    target.simpleDraweeView = Utils.castView(view, R.id.cover_user_photo, "field 'simpleDraweeView'", SimpleDraweeView.class);
    view2131689904 = view;
    // DebouncingOnClickListener ignores a click that arrives before its shared enabled flag is
    // reset on the next main-thread pass, so a fast double tap opens only one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bindClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_user_name, "field 'tvUserName' and method 'bindClick'");
    target.tvUserName = Utils.castView(view, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    view2131689905 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bindClick(p0);
      }
    });
    // Views bound only as fields get no listener and are not kept for unbind.
    target.iconMylikeRebate = Utils.findRequiredViewAsType(source, R.id.icon_mylike_rebate, "field 'iconMylikeRebate'", SimpleDraweeView.class);
    target.tvWallet = Utils.findRequiredViewAsType(source, R.id.tv_wallet, "field 'tvWallet'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_my_order, "field 'tvMyOrder' and method 'bindClick'");
    target.tvMyOrder = Utils.castView(view, R.id.tv_my_order, "field 'tvMyOrder'", TextView.class);
    view2131689908 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bindClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_coupon, "field 'tvCoupon' and method 'bindClick'");
    target.tvCoupon = Utils.castView(view, R.id.tv_coupon, "field 'tvCoupon'", TextView.class);
    view2131689677 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bindClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_welfare, "field 'tvWelfare' and method 'bindClick'");
    target.tvWelfare = Utils.castView(view, R.id.tv_welfare, "field 'tvWelfare'", TextView.class);
    view2131689909 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bindClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_appoint, "field 'tvAppoint' and method 'bindClick'");
    target.tvAppoint = Utils.castView(view, R.id.tv_appoint, "field 'tvAppoint'", TextView.class);
    view2131689907 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bindClick(p0);
      }
    });
    target.tvMessageNum = Utils.findRequiredViewAsType(source, R.id.tv_message_num, "field 'tvMessageNum'", TextView.class);
    target.tvHotline = Utils.findRequiredViewAsType(source, R.id.tv_hotLine, "field 'tvHotline'", TextView.class);
    // These three have no field in the fragment and route to bindNoLoginClick, which works without
    // login.
    view = Utils.findRequiredView(source, R.id.tv_share, "method 'bindNoLoginClick'");
    view2131689914 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bindNoLoginClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_service_tel, "method 'bindNoLoginClick'");
    view2131689915 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bindNoLoginClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_more, "method 'bindNoLoginClick'");
    view2131689917 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bindNoLoginClick(p0);
      }
    });
    // The remaining views route to bindClick, which sends logged-out users to login first.
    view = Utils.findRequiredView(source, R.id.tv_qrcode, "method 'bindClick'");
    view2131689737 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bindClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_wallet, "method 'bindClick'");
    view2131689910 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bindClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_message, "method 'bindClick'");
    view2131689912 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bindClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target was nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields lets the views be released while the fragment itself lives on.
    target.simpleDraweeView = null;
    target.tvUserName = null;
    target.iconMylikeRebate = null;
    target.tvWallet = null;
    target.tvMyOrder = null;
    target.tvCoupon = null;
    target.tvWelfare = null;
    target.tvAppoint = null;
    target.tvMessageNum = null;
    target.tvHotline = null;

    // Removing the listeners drops the references they hold to target.
    view2131689904.setOnClickListener(null);
    view2131689904 = null;
    view2131689905.setOnClickListener(null);
    view2131689905 = null;
    view2131689908.setOnClickListener(null);
    view2131689908 = null;
    view2131689677.setOnClickListener(null);
    view2131689677 = null;
    view2131689909.setOnClickListener(null);
    view2131689909 = null;
    view2131689907.setOnClickListener(null);
    view2131689907 = null;
    view2131689914.setOnClickListener(null);
    view2131689914 = null;
    view2131689915.setOnClickListener(null);
    view2131689915 = null;
    view2131689917.setOnClickListener(null);
    view2131689917 = null;
    view2131689737.setOnClickListener(null);
    view2131689737 = null;
    view2131689910.setOnClickListener(null);
    view2131689910 = null;
    view2131689912.setOnClickListener(null);
    view2131689912 = null;

    // Marks this binding as cleared.
    this.target = null;
  }
}
