/*
 * Binds SigninActivity's four view fields and its sign-in button click to views found under a
 * source view, and clears them again in unbind. The constructor fills the fields and attaches a
 * debouncing click listener that calls target.onClick. unbind nulls the fields, removes that
 * listener and drops the target, so a second call throws IllegalStateException.
 */
package com.fennono.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fennono.R;

public class SigninActivity_ViewBinding<T extends SigninActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener set on the sign-in button.
   */
  private View view2131689806;

  @UiThread
  public SigninActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup requires the view to exist and to have the given type; the quoted text names the
    // field in the failure message.
    target.tvSignin = Utils.findRequiredViewAsType(source, R.id.tv_signin, "field 'tvSignin'", TextView.class);
    target.tvSigned = Utils.findRequiredViewAsType(source, R.id.tv_signed, "field 'tvSigned'", TextView.class);
    target.tvSigninInfo = Utils.findRequiredViewAsType(source, R.id.tv_signin_info, "field 'tvSigninInfo'", TextView.class);
    target.frescoImage = Utils.findRequiredViewAsType(source, R.id.fresco_image, "field 'frescoImage'", SimpleDraweeView.class);
    view = Utils.findRequiredView(source, R.id.btn_signin, "method 'onClick'");
    view2131689806 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvSignin = null;
    target.tvSigned = null;
    target.tvSigninInfo = null;
    target.frescoImage = null;

    view2131689806.setOnClickListener(null);
    view2131689806 = null;

    this.target = null;
  }
}
