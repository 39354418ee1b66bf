/*
 * Wires an UnhairSubjectActivity to its layout. The constructor looks up each required view under
 * source by id, casts it to its field's type and stores it on the target. It also hooks the three
 * clickable views to the target's onClick through debouncing listeners. The constructor must run
 * on the UI thread after the target's layout is in place, because each lookup throws when its id
 * is missing or its view has the wrong type. unbind undoes all of this and works once per binding;
 * a second call throws.
 */
package com.fennono.ui.tuomao;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fennono.R;
import com.fennono.widget.ListViewForScrollView;

public class UnhairSubjectActivity_ViewBinding<T extends UnhairSubjectActivity> implements Unbinder {
    /**
     * Held until unbind, and its null value is what marks the binding as cleared.
     */
    protected T target;

    /**
     * The three clickable views are kept only so unbind can remove their listeners; each is set in
     * the constructor next to its matching target field.
     */
    private View view2131689816;
    private View view2131689827;
    private View view2131689828;

    @UiThread
    public UnhairSubjectActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.layoutChild = Utils.findRequiredViewAsType(source, R.id.layout_child, "field 'layoutChild'", LinearLayout.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
        target.topImg = Utils.findRequiredViewAsType(source, R.id.top_img, "field 'topImg'", SimpleDraweeView.class);
        target.subImg = Utils.findRequiredViewAsType(source, R.id.sub_img, "field 'subImg'", SimpleDraweeView.class);
        View view;
        // findRequiredView plus castView keeps the raw View so a listener can be attached and
        // remembered; the description names both field and method for the error raised when the id
        // is missing.
        view = Utils.findRequiredView(source, R.id.rule_money_img, "field 'ruleMoneyImg' and method 'onClick'");
        target.ruleMoneyImg = Utils.castView(view, R.id.rule_money_img, "field 'ruleMoneyImg'", SimpleDraweeView.class);
        view2131689816 = view;
        // DebouncingOnClickListener ignores further clicks on debounced views until the main
        // thread re-enables it after the first, so rapid taps reach target.onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // p0 is the tapped view, so the activity's onClick must tell rule_money_img,
                // button_1_img and button_2_img apart by its id.
                target.onClick(p0);
            }
        });
        target.middleImg = Utils.findRequiredViewAsType(source, R.id.middle_img, "field 'middleImg'", SimpleDraweeView.class);
        target.middleDescription = Utils.findRequiredViewAsType(source, R.id.middle_description, "field 'middleDescription'", SimpleDraweeView.class);
        target.layoutInvite = Utils.findRequiredViewAsType(source, R.id.layout_invite, "field 'layoutInvite'", FrameLayout.class);
        target.inviteBgImg = Utils.findRequiredViewAsType(source, R.id.invite_bg_img, "field 'inviteBgImg'", SimpleDraweeView.class);
        target.textLabel1 = Utils.findRequiredViewAsType(source, R.id.text_label_1, "field 'textLabel1'", TextView.class);
        target.value1 = Utils.findRequiredViewAsType(source, R.id.value_1, "field 'value1'", TextView.class);
        target.value1unit = Utils.findRequiredViewAsType(source, R.id.value_1_unit, "field 'value1unit'", TextView.class);
        target.textLabel2 = Utils.findRequiredViewAsType(source, R.id.text_label_2, "field 'textLabel2'", TextView.class);
        target.value2 = Utils.findRequiredViewAsType(source, R.id.value_2, "field 'value2'", TextView.class);
        target.value2unit = Utils.findRequiredViewAsType(source, R.id.value_2_unit, "field 'value2unit'", TextView.class);
        view = Utils.findRequiredView(source, R.id.button_1_img, "field 'button1Img' and method 'onClick'");
        target.button1Img = Utils.castView(view, R.id.button_1_img, "field 'button1Img'", Button.class);
        view2131689827 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.button_2_img, "field 'button2Img' and method 'onClick'");
        target.button2Img = Utils.castView(view, R.id.button_2_img, "field 'button2Img'", Button.class);
        view2131689828 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.bottomTitle = Utils.findRequiredViewAsType(source, R.id.bottom_title, "field 'bottomTitle'", SimpleDraweeView.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListViewForScrollView.class);
        target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoData'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    }

    /**
     * A subclass that overrides unbind must call this version so the fields and listeners here are
     * released.
     */
    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind fails fast here instead of touching the fields of a released activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling every bound field lets the activity outlive its view tree without holding it,
        // and any later use of a field shows up as a NullPointerException.
        target.layoutChild = null;
        target.scrollView = null;
        target.topImg = null;
        target.subImg = null;
        target.ruleMoneyImg = null;
        target.middleImg = null;
        target.middleDescription = null;
        target.layoutInvite = null;
        target.inviteBgImg = null;
        target.textLabel1 = null;
        target.value1 = null;
        target.value1unit = null;
        target.textLabel2 = null;
        target.value2 = null;
        target.value2unit = null;
        target.button1Img = null;
        target.button2Img = null;
        target.bottomTitle = null;
        target.listView = null;
        target.tvNoData = null;
        target.progressBar = null;

        // Listeners are detached before the references are dropped, because each anonymous
        // listener captures target and would otherwise keep it reachable from the views.
        view2131689816.setOnClickListener(null);
        view2131689816 = null;
        view2131689827.setOnClickListener(null);
        view2131689827 = null;
        view2131689828.setOnClickListener(null);
        view2131689828 = null;

        // Cleared last so the check at the top of unbind trips on any later call.
        this.target = null;
    }
}
