/*
 * Shows the user's profile page: avatar, name, wallet total, order, coupon, welfare and
 * appointment counts, unread messages, a service hotline and a share entry. init runs when the
 * activity is created and on every resume. When logged in it fetches the user centre through Rx in
 * loadUserInfo, which then calls initValue; when logged out it draws defaults directly with
 * initValue. userCenterBean, filled by that fetch, is read by the wallet click and by initValue,
 * while share, filled by initShare's separate HTTP request, feeds the share click. Controls that
 * need an account send the user to login first, and onActivityResult refetches both sources when
 * login or withdrawal reports success.
 */
package com.fennono.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fennono.R;
import com.fennono.api.MineService;
import com.fennono.bean.UserCenterBean;
import com.fennono.constant.Constants;
import com.fennono.helper.LoginHelper;
import com.fennono.http.API;
import com.fennono.http.HttpRequest;
import com.fennono.http.ResponseListener;
import com.fennono.model.ApiModel;
import com.fennono.model.RequestResult;
import com.fennono.model.Share;
import com.fennono.model.UserInfo;
import com.fennono.network.RetrofitUtils;
import com.fennono.ui.ShareActivity;
import com.fennono.ui.accounts.LoginActivity;
import com.fennono.ui.appoint.AppointActivity;
import com.fennono.ui.coupon.CouponActivity;
import com.fennono.ui.dialog.QRCodeDialogFragment;
import com.fennono.ui.order.OrderListActivity;
import com.fennono.ui.profile.MessageActivity;
import com.fennono.ui.profile.UserInfoActivity;
import com.fennono.ui.profile.WelfareActivity;
import com.fennono.ui.setting.MoreActivity;
import com.fennono.ui.wallet.MyAccountsActivity;
import com.fennono.util.SpannableStringUtils;
import com.fennono.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class MineFragment extends Fragment {

    /**
     * Null until the share request succeeds; the share button does nothing while it is null.
     */
    private Share share;

    @BindView(R.id.cover_user_photo)
    SimpleDraweeView simpleDraweeView;

    @BindView(R.id.tv_user_name)
    TextView tvUserName;

    /**
     * Certification badge, shown only when the first cert entry has passed.
     */
    @BindView(R.id.icon_mylike_rebate)
    SimpleDraweeView iconMylikeRebate;

    @BindView(R.id.tv_wallet)
    TextView tvWallet;

    @BindView(R.id.tv_my_order)
    TextView tvMyOrder;

    @BindView(R.id.tv_coupon)
    TextView tvCoupon;

    @BindView(R.id.tv_welfare)
    TextView tvWelfare;

    @BindView(R.id.tv_appoint)
    TextView tvAppoint;

    /**
     * Holds the unread count, or empty text when there is none.
     */
    @BindView(R.id.tv_message_num)
    TextView tvMessageNum;

    /**
     * Its text is both what is shown and the number that gets dialled; it keeps the layout's text
     * until a non-blank hotline arrives.
     */
    @BindView(R.id.tv_hotLine)
    TextView tvHotline;

    /**
     * Latest successful user centre result; a failed request leaves it as it was, since onError
     * does nothing.
     */
    private UserCenterBean userCenterBean;

    /** The user centre requests in flight; dropped when the view goes. */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        // Binding must come before initShare and init so the annotated fields are set before any
        // callback writes to them; initShare starts a new request each time the view is created.
        ButterKnife.bind(this, view);
        initShare();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribes pending user centre requests so a late onNext cannot write to views that
        // are gone; clear keeps the composite usable for the next view.
        subscriptions.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws on every return to this screen, so changes made elsewhere show up here.
        init();
    }

    /**
     * The three actions open to logged-out users.
     */
    @OnClick({R.id.tv_share, R.id.layout_service_tel, R.id.tv_more})
    public void bindNoLoginClick(View view) {
        switch (view.getId()) {
            case R.id.tv_share:
                if (share != null) {
                    Intent intent = new Intent();
                    intent.putExtra("Share", share);
                    intent.setClass(getContext(), ShareActivity.class);
                    // Results under REQUEST_CODE_SHARE do not match the check in onActivityResult,
                    // so sharing never triggers a reload.
                    startActivityForResult(intent, Constants.REQUEST_CODE_SHARE);
                }
                break;
            case R.id.layout_service_tel:
                String hotline = tvHotline.getText().toString();
                // Blank text means there is no number, so nothing opens; ACTION_DIAL only fills in
                // the dialler and places no call.
                if (!StringUtils.isBlank(hotline)) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + hotline);
                    intent.setData(data);
                    startActivity(intent);
                }
                break;
            case R.id.tv_more:
                Intent intent = new Intent();
                intent.setClass(getActivity(), MoreActivity.class);
                // Uses REQUEST_CODE so a login or withdrawal success reported back from the more
                // screen reloads this page.
                startActivityForResult(intent, Constants.REQUEST_CODE);
                break;
        }
    }

    @OnClick({
            R.id.cover_user_photo,
            R.id.tv_user_name,
            R.id.tv_qrcode,
            R.id.layout_wallet,
            R.id.tv_my_order, R.id.tv_coupon, R.id.tv_welfare,
            R.id.tv_appoint,
            R.id.layout_message,
    })
    public void bindClick(View view) {
        Intent intent = new Intent();
        // Every control listed above is gated: a logged-out user goes to login under REQUEST_CODE,
        // and its success result makes onActivityResult reload.
        if (!LoginHelper.isLogin()) {
            intent.setClass(getContext(), LoginActivity.class);
            startActivityForResult(intent, Constants.REQUEST_CODE);
        } else {
            switch (view.getId()) {
                case R.id.tv_coupon:
                    intent.setClass(getActivity(), CouponActivity.class);
                    startActivity(intent);
                    break;
                case R.id.cover_user_photo:
                case R.id.tv_user_name:
                    intent.setClass(getContext(), UserInfoActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_appoint:
                    intent.setClass(getActivity(), AppointActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_my_order:
                    intent.setClass(getContext(), OrderListActivity.class);
                    startActivityForResult(intent, Constants.REQUEST_CODE);
                    break;
                case R.id.tv_welfare:
                    startActivity(new Intent(getContext(), WelfareActivity.class));
                    break;
                case R.id.layout_wallet:
                    intent.setClass(getContext(), MyAccountsActivity.class);
                    // The extra's key is the simple class name of the value passed, so the
                    // receiver must read it under that same name. userCenterBean is only set after
                    // loadUserInfo has had a successful response; until then the wallet opens
                    // without the extra.
                    if (userCenterBean != null)
                        intent.putExtra(userCenterBean.get我的返利().getClass().getSimpleName(), userCenterBean.get我的返利());
                    startActivityForResult(intent, Constants.REQUEST_CODE);
                    break;
                case R.id.tv_qrcode:
                    QRCodeDialogFragment dialogFragment = new QRCodeDialogFragment();
                    // The dialog is tagged with this fragment's simple class name.
                    dialogFragment.show(getFragmentManager(), getClass().getSimpleName());
                    break;
                case R.id.layout_message:
                    intent.setClass(getActivity(), MessageActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First draw once the activity exists; onResume repeats it on each return.
        init();
    }

    /**
     * 加载上方个人资产数据
     */
    private void loadUserInfo() {
        // The request runs on the io scheduler and delivers on the main thread, where views may be
        // touched; keeping it in subscriptions lets onDestroyView cancel it.
        subscriptions.add(RetrofitUtils.getInstance().create(MineService.class)
                .getUserCenter()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiModel<UserCenterBean>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ApiModel<UserCenterBean> response) {
                        // Only a successful response changes anything; otherwise the views and
                        // userCenterBean stay as they were.
                        if (response.isSuccessful()) {
                            userCenterBean = response.getResult();
                            if (!StringUtils.isBlank(userCenterBean.getHotLine()))
                                tvHotline.setText(userCenterBean.getHotLine());
                            UserInfo userinfo = userCenterBean.get个人信息();
                            // Stores the fresh user info before initValue, which reads it back
                            // through LoginHelper.getUserInfo for the name and counts.
                            LoginHelper.setUserInfo(userinfo);
                            if (!StringUtils.isBlank(userinfo.getFace()))
                                try {
                                    Uri uri = Uri.parse(userinfo.getFace());
                                    simpleDraweeView.setImageURI(uri);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            initValue();
                            if (userCenterBean.get新消息数() != null) {
                                // A count of 0 shows as empty text; a count of 3 shows "3".
                                tvMessageNum.setText(userCenterBean.get新消息数().getNum() > 0 ? String.valueOf(userCenterBean.get新消息数().getNum()) : "");
                            }

                            int is_cert_pass = 0;
                            // Only the first cert_info entry counts. With no entries, is_cert_pass
                            // stays 0 and the badge is hidden. The first entry's icon is always
                            // loaded, but the badge is visible only if its is_cert_pass is 1.
                            if (userCenterBean.get个人信息() != null && userCenterBean.get个人信息().getCert_info() != null && userCenterBean.get个人信息().getCert_info().size() > 0) {
                                is_cert_pass = userCenterBean.get个人信息().getCert_info().get(0).getIs_cert_pass();
                                iconMylikeRebate.setImageURI(Uri.parse(userCenterBean.get个人信息().getCert_info().get(0).getCert_icon()));
                            }
                            iconMylikeRebate.setVisibility(is_cert_pass == 1 ? View.VISIBLE : View.GONE);
                        }
                    }
                }));

    }

    /**
     * 加载其他个人资产数据
     */
    private void initValue() {
        // Starts from zeroes so the logged-out page shows 0 everywhere; user values replace them
        // only when both the stored user info and userCenterBean exist.
        double cash = 0, rebate = 0;
        String foramt = getResources().getString(R.string.format_cny);
        int coupon_num = 0;
        int weal_num = 0;
        UserInfo userinfo = null;
        int appointNum = 0;
        String orderNum = "0";
        if (LoginHelper.isLogin()) {
            userinfo = LoginHelper.getUserInfo();

        }
        // A logged-in user whose user centre has not loaded yet also falls into the else branch.
        if (userinfo != null && userCenterBean != null) {
            cash = userCenterBean.get我的返利().getCash();
            rebate = userCenterBean.get我的返利().getRebateValue();
            orderNum = userCenterBean.getOrderNum();
            coupon_num = userinfo.getCoupon_num();
            weal_num = userinfo.getWeal_num();
            tvUserName.setText(userinfo.getTruename());
            appointNum = userCenterBean.getAppoint();
        } else {
            // Clears the avatar, puts the login prompt in the name and empties the message count.
            simpleDraweeView.setImageURI((Uri) null);
            tvUserName.setText(getResources().getString(R.string.click_login));
            tvMessageNum.setText("");
        }

        // The wallet shows the sum of cash and rebate through format_cny; for example, cash 12.5
        // and rebate 7.5 pass 20.0.
        tvWallet.setText(String.format(foramt, cash + rebate));
        // Each tile is its label, a blank line, then the count in black at 0.9 size. The
        // appointment tile also applies colour and a 0.7 proportion right after the line break.
        tvAppoint.setText(SpannableStringUtils.getBuilder(getResources().getString(R.string.appointment))
                .append("\n\n")
                .setForegroundColor(ContextCompat.getColor(getContext(), R.color.black))
                .setProportion(0.7f)
                .append(String.valueOf(appointNum)).setForegroundColor(ContextCompat.getColor(getContext(), R.color.black))
                .setProportion(0.9f)
                .create());
        // orderNum is the server's string and is shown unchanged.
        tvMyOrder.setText(SpannableStringUtils.getBuilder(getResources().getString(R.string.order))
                .append("\n\n")
                .append(userinfo == null ? "0" : String.valueOf(orderNum)).setForegroundColor(ContextCompat.getColor(getContext(), R.color.black))
                .setProportion(0.9f)
                .create());
        tvCoupon.setText(SpannableStringUtils.getBuilder(getResources().getString(R.string.voucher))
                .append("\n\n")
                .append(userinfo == null ? "0" : String.valueOf(coupon_num)).setForegroundColor(ContextCompat.getColor(getContext(), R.color.black))
                .setProportion(0.9f)
                .create());
        tvWelfare.setText(SpannableStringUtils.getBuilder(getResources().getString(R.string.welfare))
                .append("\n\n")
                .append(userinfo == null ? "0" : String.valueOf(weal_num)).setForegroundColor(ContextCompat.getColor(getContext(), R.color.black))
                .setProportion(0.9f)
                .create());

    }

    private void initShare() {
        // When logged out, uid 0 is sent.
        int uid = 0;
        if (LoginHelper.isLogin()) {
            UserInfo userInfo = LoginHelper.getUserInfo();
            uid = userInfo.getUid();
        }
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        // This request is not held in subscriptions, so onDestroyView does not cancel it.
        HttpRequest.getInstance(getContext()).get(API.getShare, params, new ResponseListener() {
            @Override
            public void onSuccess(RequestResult requestResult) {
                if (requestResult.isSuccess()) {
                    try {
                        JSONObject jsonObject = new JSONObject(requestResult.getResult().toString());
                        // share is assigned before the keys are read, so a missing key throws
                        // while share already exists and leaves it holding only the fields set so
                        // far.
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

            @Override
            public void onFailure(int errorEvent, Throwable throwable) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only REQUEST_CODE results with login or withdrawal success reload. Share data is
        // refetched as well because its request carries the current uid.
        if (requestCode == Constants.REQUEST_CODE && (resultCode == Constants.RESULT_CODE_LOGIN_SUCCESS || resultCode == Constants.RESULT_CODE_WITHDRAW_SUCCESS)) {
            loadUserInfo();
            initShare();
        }
    }

    /**
     * A logged-in user gets a fetch, and initValue runs once it succeeds; a logged-out user gets
     * defaults at once.
     */
    private void init() {
        if (LoginHelper.isLogin()) {
            loadUserInfo();
        } else {
            initValue();
        }

    }
}
