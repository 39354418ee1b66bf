/*
 * Loads a questionnaire for the logged-in user, checks on submit that every row has an answer, and
 * posts all answers as one JSON string. On creation two requests start independently: one fills
 * the adapter with questions, the other fills the share field. A successful submit opens the share
 * screen only if the share content has arrived. When that screen reports a completed share, the
 * activity notifies the server and shows a dialog.
 */
package com.fennono.ui.tuomao;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;
import com.fennono.R;
import com.fennono.adapter.QuestionnaireAdapter;
import com.fennono.constant.Constants;
import com.fennono.event.RefreshUnhairEvent;
import com.fennono.helper.LoginHelper;
import com.fennono.http.API;
import com.fennono.http.HttpRequest;
import com.fennono.http.ResponseListener;
import com.fennono.model.Ask;
import com.fennono.model.RequestResult;
import com.fennono.model.Share;
import com.fennono.model.UserInfo;
import com.fennono.ui.ShareActivity;
import com.fennono.ui.base.BaseActivity;
import com.fennono.ui.dialog.AskShareSucceedDialog;
import com.fennono.util.GsonUtils;
import com.fennono.util.ProgressDialogUtils;
import com.fennono.util.ToastUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionnaireActivity extends BaseActivity {
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    /**
     * Null until the list request succeeds with a non-null list; submit does nothing while it is
     * null.
     */
    private QuestionnaireAdapter adapter;
    /**
     * Null unless the share request succeeded and began parsing; submit only opens the share
     * screen when this is set.
     */
    private Share share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionnaire);
        setTitle("问卷领礼包");
        initLinister();
        // Both requests start back to back without waiting, so their callbacks can arrive in
        // either order.
        getData();
        initShare();
    }

    private void initLinister() {
        btnSubmit.setOnClickListener(v -> submit());
    }

    /**
     * Reads the uid from stored user info without a login check, unlike initShare, which falls
     * back to uid 0.
     */
    private void getData() {
        ProgressDialogUtils.show(this);
        UserInfo userInfo = LoginHelper.getUserInfo();
        Map<String, Object> params = new HashMap<>();
        params.put("uid", userInfo.getUid());
        HttpRequest.getInstance(this).post(API.GET_ASK_LIST, params, new ResponseListener() {
            @Override
            public void onFailure(int errorEvent, Throwable e) {
                ProgressDialogUtils.dismiss();
                ToastUtils.getInstance().show(R.string.operation_error);
            }

            @Override
            public void onSuccess(RequestResult result) {
                ProgressDialogUtils.dismiss();
                try {
                    if (result.isSuccess()) {
                        // The anonymous TypeToken subclass keeps the generic List<Ask> type that
                        // erasure would drop, so Gson can build Ask elements.
                        List<Ask> list = GsonUtils.fromJson(result.getResult().toString(), new TypeToken<List<Ask>>() {
                        }.getType());
                        if (list != null) {
                            adapter = new QuestionnaireAdapter(QuestionnaireActivity.this, list);
                            listView.setAdapter(adapter);
                        }
                    }
                } catch (Exception e) {
                    // A parse failure is only printed, leaving the list empty and the adapter
                    // null.
                    e.printStackTrace();
                }

            }
        });
    }

    private void submit() {
        if (adapter != null) {
            // Both maps are keyed by question id: the first holds checked option ids, the second
            // typed text.
            Map<Integer, HashSet<Integer>> _data = adapter.getCheckedItems();
            Map<Integer, String> _content = adapter.getTextAnswers();
            JSONObject data = new JSONObject();
            int CheckNum = 0;
            try {
                for (Integer key : _data.keySet()) {
                    HashSet<Integer> values = _data.get(key);
                    // Joins the checked ids with commas and trims the trailing one. For example,
                    // the set {2,5} becomes "2,5", in HashSet iteration order. An empty set adds
                    // nothing and is not counted.
                    StringBuffer value = new StringBuffer();
                    for (Integer itemId : values) {
                        value.append(itemId + ",");
                    }
                    if (value.toString().length() > 0) {
                        CheckNum++;
                        data.put(String.valueOf(key), value.toString().substring(0, value.toString().length() - 1));
                    }
                }
                // A text answer counts only if non-empty. A key present in both maps ends up
                // holding the text answer and is counted twice.
                for (Integer key : _content.keySet()) {
                    String value = _content.get(key);
                    if (value.toString().length() > 0) {
                        CheckNum++;
                        data.put(String.valueOf(key), value.toString().substring(0, value.toString().length()));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Answered entries must equal the adapter's row count. For example, 4 answers to 5
            // questions shows the reminder toast instead of posting.
            if (CheckNum == adapter.getCount()) {
                UserInfo userInfo = LoginHelper.getUserInfo();
                ProgressDialogUtils.show(this);
                Map<String, Object> params = new HashMap<>();
                params.put("uid", userInfo.getUid());
                // Sent as a single JSON string, for example {"3":"2,5","7":"some text"}.
                params.put("data", data.toString());
                HttpRequest.getInstance(this).post(API.SUBMIT_ASK, params, new ResponseListener() {
                    @Override
                    public void onFailure(int errorEvent, Throwable e) {
                        ProgressDialogUtils.dismiss();
                        ToastUtils.getInstance().show("提交失败");
                    }

                    @Override
                    public void onSuccess(RequestResult result) {
                        // If share has not loaded yet, a successful submit ends here with only the
                        // progress dialog dismissed.
                        if (result.isSuccess()) {
                            if (share != null) {
                                Intent intent = new Intent();
                                intent.putExtra("Share", share);
                                intent.setClass(QuestionnaireActivity.this, ShareActivity.class);
                                // The request code lets onActivityResult recognise the share
                                // screen's result.
                                startActivityForResult(intent, Constants.REQUEST_CODE);
                            }
                        } else {
                            ToastUtils.getInstance().show(result.getMsg());
                        }
                        ProgressDialogUtils.dismiss();
                    }
                });
            } else {
                ToastUtils.getInstance().show("您还未完成问卷题目，请完成后再来领取礼包吧！");
            }
        }
    }

    /**
     * Works when logged out by sending uid 0. Each field is read with getString, so a missing key
     * throws JSONException, which is caught and printed.
     */
    private void initShare() {
        int uid = 0;
        if (LoginHelper.isLogin()) {
            UserInfo userInfo = LoginHelper.getUserInfo();
            uid = userInfo.getUid();
        }
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        HttpRequest.getInstance(this).get(API.getShare, params, new ResponseListener() {
            @Override
            public void onFailure(int errorEvent, Throwable e) {

            }

            @Override
            public void onSuccess(RequestResult result) {
                if (result.isSuccess()) {
                    try {
                        JSONObject data = new JSONObject(result.getResult().toString());
                        share = new Share();
                        share.setUrl(data.getString("url"));
                        share.setTitle(data.getString("title"));
                        share.setText(data.getString("text"));
                        share.setImgUrl(data.getString("imgUrl"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Tells the server a share finished. On success it posts RefreshUnhairEvent on the default
     * EventBus so subscribers can refresh. Failures are ignored.
     */
    private void winTuomaoCoupon() {
        int uid = 0;
        if (LoginHelper.isLogin()) {
            UserInfo userInfo = LoginHelper.getUserInfo();
            uid = userInfo.getUid();
        }
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        HttpRequest.getInstance(this).get(API.SHARE_SUCCESS_CALLBACK, params, new ResponseListener() {
            @Override
            public void onFailure(int errorEvent, Throwable e) {

            }

            @Override
            public void onSuccess(RequestResult result) {
                if (result.isSuccess()) {
                    EventBus.getDefault().post(new RefreshUnhairEvent());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.REQUEST_CODE) {
            // Only the share-complete result triggers the callback, and the dialog shows without
            // waiting for that request to finish.
            if (resultCode == Constants.RESULT_CODE_SHARE_COMPETE) {
                winTuomaoCoupon();
                new AskShareSucceedDialog(this).show();
            }

        }
    }
}
