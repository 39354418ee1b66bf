/*
 * Dialog that tells the user a share succeeded and offers to open the coupon screen; it shows
 * itself as soon as it is constructed. Confirm starts CouponActivity through the constructor's
 * context and then dismisses; cancel only dismisses.
 */
package com.fennono.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fennono.R;
import com.fennono.ui.coupon.CouponActivity;

/**
 * 分享成功提示
 */
public class AskShareSucceedDialog extends Dialog {

    /**
     * Used to resolve the button strings and to launch the next activity.
     */
    private Context context;
    private TextView tvContent;

    public AskShareSucceedDialog(Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
        // Dialog.show() runs onCreate on its first call, so the views are built during
        // construction and callers must not call show again.
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);

        tvContent = (TextView) findViewById(R.id.tv_content);
        tvContent.setText("分享成功，马上查看您的礼包吧！");

        Button btnYes = (Button) findViewById(R.id.button_yes);
        btnYes.setText(context.getResources().getString(R.string.confirm));
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent is sent before dismiss, so the dialog closes only after the launch
                // has been requested.
                context.startActivity(new Intent(getContext(), CouponActivity.class));
                dismiss();
            }
        });

        Button btnNo = (Button) findViewById(R.id.button_no);
        btnNo.setText(context.getResources().getString(R.string.cancel));
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }
}
