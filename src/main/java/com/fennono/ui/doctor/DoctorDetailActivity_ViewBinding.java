/*
 * Binds the doctor detail screen's views to fields of its target and sends clicks on two views to
 * the target's onClick, then undoes both in unbind. The constructor must run on the UI thread
 * against a view tree that holds every listed id. unbind may run only once, since it clears target
 * and throws on a second call.
 */
package com.fennono.ui.doctor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fennono.R;

public class DoctorDetailActivity_ViewBinding<T extends DoctorDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener set here; neither clickable view is stored
   * on the target.
   */
  private View tvCaseView;

  private View tvProjectView;

  @UiThread
  public DoctorDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent from source or the view has another type;
    // the quoted text names the member in that error.
    target.ivDoctorImg = Utils.findRequiredViewAsType(source, R.id.iv_doctor_img, "field 'ivDoctorImg'", SimpleDraweeView.class);
    target.tvDoctorName = Utils.findRequiredViewAsType(source, R.id.tv_doctor_name, "field 'tvDoctorName'", TextView.class);
    target.tvDoctorHonor = Utils.findRequiredViewAsType(source, R.id.tv_doctor_honor, "field 'tvDoctorHonor'", TextView.class);
    target.tvDoctorDesc = Utils.findRequiredViewAsType(source, R.id.tv_doctor_desc, "field 'tvDoctorDesc'", TextView.class);
    target.rvClassicCase = Utils.findRequiredViewAsType(source, R.id.rv_classic_case, "field 'rvClassicCase'", RecyclerView.class);
    target.rvProject = Utils.findRequiredViewAsType(source, R.id.rv_project, "field 'rvProject'", RecyclerView.class);
    View view = Utils.findRequiredView(source, R.id.tv_case, "method 'onClick'");
    tvCaseView = view;
    // The debouncing listener drops a click that arrives before the main thread has handled the
    // previous one, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_project, "method 'onClick'");
    tvProjectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivDoctorImg = null;
    target.tvDoctorName = null;
    target.tvDoctorHonor = null;
    target.tvDoctorDesc = null;
    target.rvClassicCase = null;
    target.rvProject = null;

    // Listeners are removed before the references are dropped, so the views no longer hold
    // callbacks into the target.
    tvCaseView.setOnClickListener(null);
    tvCaseView = null;
    tvProjectView.setOnClickListener(null);
    tvProjectView = null;

    this.target = null;
  }
}
