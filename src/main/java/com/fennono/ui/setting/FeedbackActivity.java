/*
 * Lets a user send feedback text. The submit menu action checks the text locally, posts it with
 * the logged-in user's id to the feedback API, and closes the screen only when the server reports
 * success.
 */
package com.fennono.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.fennono.R;
import com.fennono.helper.LoginHelper;
import com.fennono.http.API;
import com.fennono.http.HttpRequest;
import com.fennono.http.ResponseListener;
import com.fennono.model.RequestResult;
import com.fennono.model.UserInfo;
import com.fennono.ui.base.BaseActivity;
import com.fennono.util.StringUtils;
import com.fennono.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends BaseActivity {

    private EditText etContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setTitle(R.string.activity_feedback);
        etContent = (EditText) findViewById(R.id.edt_content);
        // Submission is wired to the menu text that BaseActivity provides, not to a button in the
        // layout.
        setMenuText(R.string.submit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit();
            }
        });
    }

    private void onSubmit() {
        String content = etContent.getText().toString();
        // Checks run in order, blank first and then length. The text is not trimmed, so
        // surrounding spaces count toward the 5–500 character bounds; e.g. four letters plus a
        // space passes.
        if (StringUtils.isBlank(content)) {
            ToastUtils.getInstance().show(R.string.feedback_content_input);
        } else if (content.length() < 5 || content.length() > 500) {
            ToastUtils.getInstance().show(R.string.feedback_content_input_length);
        } else {
            UserInfo userInfo = LoginHelper.getUserInfo();
            Map<String, Object> params = new HashMap<>();
            // The user id comes from the stored login state.
            params.put("uid", userInfo.getUid());
            params.put("content", content);
            HttpRequest.getInstance(this).post(API.ADD_FEEDBACK, params, new ResponseListener() {
                @Override
                public void onFailure(int errorEvent, Throwable e) {
                    // On a network failure the screen and the typed text stay, so the user can
                    // retry.
                    ToastUtils.getInstance().show(R.string.submit_failure);
                }
                @Override
                public void onSuccess(RequestResult result) {
                    if (result.isSuccess()) {
                        ToastUtils.getInstance().show(R.string.submit_succeed);
                        // The screen closes only on a success result; a non-success result shows
                        // the same failure message as a network error.
                        finish();
                    } else {
                        ToastUtils.getInstance().show(R.string.submit_failure);
                    }
                }
            });
        }
    }
}
