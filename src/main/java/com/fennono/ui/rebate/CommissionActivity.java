/*
 * Shows the signed-in user's rebate totals, a list of everyone's rebate entries and the rebate
 * rule image, with buttons to share, to invite through a QR code dialog and to open the user's own
 * rebate log. onCreate sends up to four independent GET requests. The two per-user ones (totals
 * and share data) go out only when logged in, and again when a login started from here returns
 * success. Their results land in views or in the fields share, ruleText and ruleImage, which the
 * share button and the rule menu read later. While the activity is started it is registered on the
 * default EventBus, so a QrcodeEvent reloads the list and closes the QR dialog.
 */
package com.fennono.ui.rebate;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.fennono.R;
import com.fennono.constant.Constants;
import com.fennono.event.QrcodeEvent;
import com.fennono.helper.LoginHelper;
import com.fennono.http.API;
import com.fennono.http.HttpRequest;
import com.fennono.http.ResponseListener;
import com.fennono.model.InterestNew;
import com.fennono.model.RequestResult;
import com.fennono.model.Share;
import com.fennono.model.UserInfo;
import com.fennono.ui.ShareActivity;
import com.fennono.ui.accounts.LoginActivity;
import com.fennono.ui.base.BaseActivity;
import com.fennono.ui.dialog.QRCodeDialogFragment;
import com.fennono.util.ProgressDialogUtils;
import com.fennono.util.StringUtils;
import com.fennono.util.ViewHeightUtils;
import com.fennono.widget.ListViewForScrollView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返利
 */
public class CommissionActivity extends BaseActivity {
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_balance)
    TextView tvBalance;
    @BindView(R.id.empty)
    ImageView ivEmpty;
    @BindView(R.id.listView)
    ListViewForScrollView listView;
    @BindView(R.id.simpleDraweeView)
    SimpleDraweeView simpleDraweeView;
    /**
     * Both rule fields start empty and are filled by getRule. If the rule menu is tapped before
     * that request succeeds, RuleActivity receives empty strings, hides its image and leaves its
     * text unset.
     */
    private String ruleImage = "";
    private String ruleText = "";
    /**
     * Stays null until getShare succeeds; until then onShare does nothing for a logged-in user.
     */
    private Share share;
    /**
     * Created only by onInvite; onQrcodeEvent checks it for null before dismissing it.
     */
    private QRCodeDialogFragment dialogFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission);
        setTitle(R.string.activity_my_rebate);
        // When the adapter set by getData holds no rows, the list shows the empty image in its
        // place.
        listView.setEmptyView(ivEmpty);

        // The rule screen reads whatever the fields hold at tap time, not at menu setup, because
        // the lambda reads the fields when it runs.
        setMenuText(R.string.rule, view -> {
            //跳文本
            Intent intent = new Intent();
            intent.setClass(this, RuleActivity.class);
            intent.putExtra("ruleText", ruleText);
            intent.putExtra("ruleImage", ruleImage);
            startActivity(intent);
        });

        // Both per-user requests read the uid from LoginHelper.getUserInfo(), so they are skipped
        // for guests; onActivityResult sends them again after a successful login.
        if (LoginHelper.isLogin()) {
            getMyRebateValue();
            getShare();
        }
        // The list and the rule do not depend on the user, so they load even for guests.
        getData();
        getRule();
    }

    /**
     * 获取个人返利
     */
    private void getMyRebateValue() {
        UserInfo userInfo = LoginHelper.getUserInfo();
        Map<String, Object> params = new HashMap<>();
        params.put("uid", userInfo.getUid());
        HttpRequest.getInstance(this)
                .get(API.getMyRebateValue, params, new ResponseListener() {
                    @Override
                    public void onFailure(int errorEvent, Throwable e) {

                    }

                    @Override
                    public void onSuccess(RequestResult result) {
                        if (result.isSuccess()) {
                            try {
                                // Both numbers are read before either view is set, so a missing or
                                // non-numeric key throws JSONException and leaves both amounts
                                // unchanged.
                                JSONObject jsonObject = new JSONObject(result.getResult().toString());
                                double rebateTotal = jsonObject.getDouble("rebateTotal");
                                double rebateValue = jsonObject.getDouble("rebateValue");

                                // The same currency format string is used for the total, the
                                // balance and every list row's bonus.
                                String format = getResources().getString(R.string.format_cny);
                                tvPrice.setText(String.format(format, rebateTotal));
                                tvBalance.setText(String.format(format, rebateValue));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 获取返利列表
     */
    private void getData() {

        // No parameters are sent; this request fetches rebate entries for all users, unlike
        // REBATE_ALL_UID in MyRebateLogActivity.
        Map<String, Object> params = new HashMap<>();
        HttpRequest.getInstance(this)
                .get(API.REBATE_ALL, params, new ResponseListener() {
                    @Override
                    public void onFailure(int errorEvent, Throwable e) {

                    }

                    @Override
                    public void onSuccess(RequestResult result) {
                        if (result.isSuccess()) {
                            try {
                                Gson gson = new Gson();
                                Type type = new TypeToken<List<InterestNew>>() {
                                }.getType();
                                // A body that Gson cannot parse as a list throws
                                // JsonSyntaxException, which is caught below, so the previous
                                // adapter stays in place.
                                ArrayList<InterestNew> list = gson.fromJson(result.getResult().toString(), type);
                                // A new adapter is built on each call, so a reload triggered by
                                // onQrcodeEvent replaces the rows rather than appending to them.
                                QuickAdapter<InterestNew> adapter = new QuickAdapter<InterestNew>(CommissionActivity.this, R.layout.list_item_interest_new) {
                                    @Override
                                    protected void convert(BaseAdapterHelper helper, InterestNew item) {
                                        if (StringUtils.isBlank(item.getTruename())) {
                                            helper.setText(R.id.tv_name, "");
                                        } else {
                                            // Names longer than three characters keep their first
                                            // three and get eight asterisks: "Alexander" becomes
                                            // "Ale********". A name of three or fewer characters
                                            // is shown whole, and a blank name shows as empty.
                                            helper.setText(R.id.tv_name, item.getTruename().length() > 3 ? (item.getTruename().substring(0, 3) + "********") : item.getTruename());
                                        }
                                        helper.setText(R.id.tv_time, item.getTime());
                                        String format = getResources().getString(R.string.format_cny);
                                        helper.setText(R.id.tv_price, String.format(format, item.getBonus()));
                                    }
                                };
                                adapter.addAll(list);
                                listView.setAdapter(adapter);
                                // The list's height is recomputed from its children after the
                                // adapter is set, so that every row is measured.
                                ViewHeightUtils.setAbsListViewHeightBasedOnChildren(listView);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }


    /**
     * 获取分享信息
     */
    private void getShare() {
        UserInfo userInfo = LoginHelper.getUserInfo();
        Map<String, Object> params = new HashMap<>();
        params.put("uid", userInfo.getUid());
        HttpRequest.getInstance(this)
                .get(API.getShare, params, new ResponseListener() {
                    @Override
                    public void onFailure(int errorEvent, Throwable e) {

                    }

                    @Override
                    public void onSuccess(RequestResult result) {
                        if (result.isSuccess()) {
                            try {
                                JSONObject jsonObject = new JSONObject(result.getResult().toString());
                                // Share is later passed as an Intent extra under the key "Share"
                                // to ShareActivity.
                                share = new Share();
                                share.setUrl(jsonObject.getString("url"));
                                share.setTitle(jsonObject.getString("title"));
                                share.setText(jsonObject.getString("text"));
                                share.setImgUrl(jsonObject.getString("imgUrl"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 获取返利规则
     */
    private void getRule() {
        // The progress dialog is dismissed in both callbacks, whether the request fails or
        // returns.
        ProgressDialogUtils.show(this);
        Map<String, Object> params = new HashMap<>();
        HttpRequest.getInstance(this).get(API.getRebateIntroduce, params, new ResponseListener() {
            @Override
            public void onFailure(int errorEvent, Throwable e) {
                ProgressDialogUtils.dismiss();
            }

            @Override
            public void onSuccess(RequestResult result) {
                ProgressDialogUtils.dismiss();
                if (result.isSuccess()) {
                    try {
                        JSONObject jsonObject = new JSONObject(result.getResult().toString());
                        // img_src is read and applied before text, so if the text key is missing
                        // the image still shows while ruleText keeps its previous value.
                        ruleImage = jsonObject.getString("img_src");
                        // A blank image address hides the view, so no empty image area is left.
                        if (!StringUtils.isBlank(ruleImage)) {
                            //铺图
                            Uri uri = Uri.parse(ruleImage);
                            simpleDraweeView.setImageURI(uri);
                            simpleDraweeView.setVisibility(View.VISIBLE);
                        } else {
                            simpleDraweeView.setVisibility(View.GONE);
                        }
                        ruleText = jsonObject.getString("text");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @OnClick(R.id.tv_share)
    public void onShare() {
        Intent intent = new Intent();
        if (LoginHelper.isLogin()) {
            // A logged-in tap before getShare has finished is ignored rather than opening
            // ShareActivity without data.
            if (share != null) {
                intent.putExtra("Share", share);
                intent.setClass(context, ShareActivity.class);
                startActivityForResult(intent, Constants.REQUEST_CODE_SHARE);
            }
        } else {
            intent.setClass(this, LoginActivity.class);
            // The three buttons use the same Constants.REQUEST_CODE for login, so any of them
            // leads to the reload in onActivityResult.
            startActivityForResult(intent, Constants.REQUEST_CODE);
        }
    }

    @OnClick(R.id.tv_invite)
    public void onInvite() {

        if (LoginHelper.isLogin()) {
            // A new fragment is created on each tap, and the field keeps only the latest one for
            // onQrcodeEvent to dismiss.
            dialogFragment = new QRCodeDialogFragment();
            dialogFragment.show(getSupportFragmentManager(), getClass().getSimpleName());
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, Constants.REQUEST_CODE);
        }

    }

    @OnClick(R.id.bt_rebate)
    public void onRebate() {
        if (LoginHelper.isLogin()) {
            startActivity(new Intent(context, MyRebateLogActivity.class));
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, Constants.REQUEST_CODE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a login result with RESULT_CODE_LOGIN_SUCCESS triggers a reload; the share
        // request's result is ignored here.
        if (requestCode == Constants.REQUEST_CODE) {
            //登录
            if (resultCode == Constants.RESULT_CODE_LOGIN_SUCCESS) {
                getShare();
                getMyRebateValue();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means QrcodeEvents posted while the
        // activity is stopped are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN delivers the event on the main thread, which lets the handler rebuild the list adapter
     * and dismiss the dialog directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQrcodeEvent(QrcodeEvent event) {
        getData();
        // getDialog() can be null when the fragment's dialog has not been created or has already
        // been released, so both checks guard the dismiss.
        if (null != dialogFragment && null != dialogFragment.getDialog() && dialogFragment.getDialog().isShowing()) {
            dialogFragment.dismiss();
        }
    }

}
