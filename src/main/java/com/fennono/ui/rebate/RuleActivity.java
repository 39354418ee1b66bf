/*
 * Displays the rebate rule image and text passed in the extras "ruleImage" and "ruleText", which
 * CommissionActivity's rule menu supplies. A blank image address hides the image view. A blank
 * text leaves tvText as the layout defines it.
 */
package com.fennono.ui.rebate;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fennono.R;
import com.fennono.ui.base.BaseActivity;
import com.fennono.util.StringUtils;

/**
 * 返利规则
 */
public class RuleActivity extends BaseActivity {

    @BindView(R.id.simpleDraweeView)
    SimpleDraweeView simpleDraweeView;
    @BindView(R.id.tv_text)
    TextView tvText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule);
        setTitle(R.string.rule);

        Intent intent = getIntent();
        if(intent != null){
            // Either extra can be null when the Intent was built without it, and isBlank is then
            // relied on to treat it as blank.
            String ruleImage = intent.getStringExtra("ruleImage");
            String ruleText = intent.getStringExtra("ruleText");

            if (!StringUtils.isBlank(ruleImage)) {
                //铺图
                Uri uri = Uri.parse(ruleImage);
                simpleDraweeView.setImageURI(uri);
                simpleDraweeView.setVisibility(View.VISIBLE);
            } else {
                simpleDraweeView.setVisibility(View.GONE);
            }

            if (!StringUtils.isBlank(ruleText)) {
                tvText.setText(ruleText);
            }
        }
    }
}
