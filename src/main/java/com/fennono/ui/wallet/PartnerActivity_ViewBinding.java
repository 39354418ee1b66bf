/*
 * Binds PartnerActivity's views and click handlers. The constructor looks up each required view in
 * source, assigns the six view fields on target, and routes clicks on the rule image, share button
 * and withdraw button to BindClick. The three clickable views are kept in their own fields so that
 * unbind can remove their listeners. unbind may run only once; it nulls the target's fields along
 * with these references.
 */
package com.fennono.ui.wallet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fennono.R;

public class PartnerActivity_ViewBinding<T extends PartnerActivity> implements Unbinder {
  protected T target;

  private View view2131689664;

  private View view2131689667;

  private View view2131689769;

  @UiThread
  public PartnerActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source, and the description string names
    // the field and method in that error message.
    view = Utils.findRequiredView(source, R.id.simpleDraweeView, "field 'simpleDraweeView' and method 'BindClick'");
    target.simpleDraweeView = Utils.castView(view, R.id.simpleDraweeView, "field 'simpleDraweeView'", SimpleDraweeView.class);
    view2131689664 = view;
    // The debouncing listener ignores a click that arrives before the previous one has been
    // handled, so a quick double tap does not start a screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.BindClick(view);
      }
    });
    // These five views only display data and take no listener, so no reference to them is kept
    // here.
    target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tvBalance'", TextView.class);
    target.tvTotalPrice = Utils.findRequiredViewAsType(source, R.id.tv_total_price, "field 'tvTotalPrice'", TextView.class);
    target.tvPartnerNum = Utils.findRequiredViewAsType(source, R.id.tv_partnerNum, "field 'tvPartnerNum'", TextView.class);
    target.tvRegistNum = Utils.findRequiredViewAsType(source, R.id.tv_registNum, "field 'tvRegistNum'", TextView.class);
    target.tvTotalRebate = Utils.findRequiredViewAsType(source, R.id.tv_totalRebate, "field 'tvTotalRebate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_share, "method 'BindClick'");
    view2131689667 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.BindClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_withdraw, "method 'BindClick'");
    view2131689769 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.BindClick(view);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws, which makes repeated unbinding an error
    // instead of a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.simpleDraweeView = null;
    target.tvBalance = null;
    target.tvTotalPrice = null;
    target.tvPartnerNum = null;
    target.tvRegistNum = null;
    target.tvTotalRebate = null;

    // Clearing each listener drops the anonymous listener, which still refers to target.
    view2131689664.setOnClickListener(null);
    view2131689664 = null;
    view2131689667.setOnClickListener(null);
    view2131689667 = null;
    view2131689769.setOnClickListener(null);
    view2131689769 = null;

    // Clearing target last is what makes the guard at the top of unbind fire on any later call.
    this.target = null;
  }
}
