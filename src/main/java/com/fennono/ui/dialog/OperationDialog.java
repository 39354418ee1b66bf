/*
 * Abstract two-button dialog that shows a message and shows itself from the constructor. Confirm
 * runs the subclass's Ok() and then dismisses, while cancel only dismisses. It keeps the default
 * cancelable behaviour, so the back key also closes it without calling Ok().
 */
package com.fennono.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fennono.R;

public abstract class OperationDialog extends Dialog {

    private Context context;
    private String content;

    private TextView tvContent;

    public OperationDialog(Context context, String content) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.content = content;
        // show() runs onCreate inside this constructor, before the subclass's own fields are
        // initialised. Ok() runs only later, on a click, so it can rely on those fields.
        show();
    }

    public abstract void Ok();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);

        tvContent = (TextView) findViewById(R.id.tv_content);
        tvContent.setText(content);

        Button btnYes = (Button) findViewById(R.id.button_yes);
        btnYes.setText(context.getResources().getString(R.string.confirm));
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ok() runs first, then the dialog closes.
                Ok();
                dismiss();
            }
        });

        // Cancel closes the dialog without ever calling Ok().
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
