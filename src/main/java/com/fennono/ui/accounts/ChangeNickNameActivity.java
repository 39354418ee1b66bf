/*
 * Edits the cached user's "truename" field. The field is filled from LoginHelper's UserInfo when
 * the screen opens, and the Save menu item runs changeNickName. That method validates the trimmed
 * text, sends uid and truename to CHANGE_NIKENAME, and on success writes the name into the cached
 * UserInfo. It then returns RESULT_CODE_NICKNAME_SUCCESS and finishes.
 */
package com.fennono.ui.accounts;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.fennono.R;
import com.fennono.constant.Constants;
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

public class ChangeNickNameActivity extends BaseActivity {
    private EditText etNickName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_nick_name);
        setTitle(R.string.activity_change_nikename);

        etNickName = (EditText) findViewById(R.id.et_nickname);
        UserInfo userInfo = LoginHelper.getUserInfo();
        if (userInfo !=null){
            etNickName.setText(userInfo.getTruename());
            // Places the cursor after the prefilled text: a name of "Anna" gives selection 4, and
            // a blank name gives 0.
            etNickName.setSelection(StringUtils.isBlank(userInfo.getTruename())?0:userInfo.getTruename().length());
        }

        setMenuText(R.string.save, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeNickName();
            }
        });
    }

    private void changeNickName() {
        // Surrounding spaces are trimmed before any check, so "  a  " counts as length 1 and fails
        // the range test below.
        String nickName = etNickName.getText().toString().trim();
        if (nickName.length()==0){
            ToastUtils.getInstance().show(getResources().getString(R.string.nickname_input_empty));
            return;
        }
        // After trimming, lengths 2 to 30 inclusive are accepted; for example, 1 or 31 characters
        // both show the input error.
        if (nickName.length()<2||nickName.length()>30){
            ToastUtils.getInstance().show(getResources().getString(R.string.input_nickname_error));
            return;
        }
        final UserInfo userInfo = LoginHelper.getUserInfo();
        // The progress dialog opened here is closed by cancelProgressDialog in both callbacks.
        setShowDialog(R.string.request_handle,false);
        Map<String, Object> params = new HashMap<>();
        params.put("uid", userInfo.getUid());
        params.put("truename", nickName);
        HttpRequest.getInstance(this).get(API.CHANGE_NIKENAME, params, new ResponseListener() {
            @Override
            public void onFailure(int errorEvent, Throwable e) {
                ToastUtils.getInstance().show(R.string.change_failure);
                ChangeNickNameActivity.this.cancelProgressDialog();
            }

            @Override
            public void onSuccess(RequestResult result) {
                ChangeNickNameActivity.this.cancelProgressDialog();
                if (result.isSuccess()) {
                    // The new name is set on the UserInfo that LoginHelper returns, so later reads
                    // through LoginHelper see it without another request.
                    UserInfo userInfo = LoginHelper.getUserInfo();
                    userInfo.setTruename(nickName);
                    ToastUtils.getInstance().show(R.string.change_succeed);
                    // This result code tells the calling screen that the name changed.
                    setResult(Constants.RESULT_CODE_NICKNAME_SUCCESS);
                    ChangeNickNameActivity.this.finish();
                }else {
                    ToastUtils.getInstance().show(R.string.change_failure);
                }
            }
        });
    }
}
