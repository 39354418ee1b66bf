/*
 * Shows one order's product and price details and offers actions chosen from its state. onCreate
 * reads the order id and calls loading. loading fetches the detail, fills goodInfo and orderDetail
 * from the response JSON, and shows only the buttons that match the status. The buttons open the
 * QR dialog, start the Alipay or WeChat payment screen for a result, cancel the order after
 * confirmation, or open the comment screen. A payment result, or a QrcodeEvent received while the
 * QR dialog is up, runs loading again, so the same screen refreshes in place.
 */
package com.fennono.ui.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.fennono.R;
import com.fennono.constant.Constants;
import com.fennono.constant.OrderState;
import com.fennono.controller.OrderController;
import com.fennono.event.QrcodeEvent;
import com.fennono.helper.LoginHelper;
import com.fennono.http.API;
import com.fennono.http.HttpRequest;
import com.fennono.http.ResponseListener;
import com.fennono.model.GoodInfo;
import com.fennono.model.OrderDetail;
import com.fennono.model.RequestResult;
import com.fennono.model.UserInfo;
import com.fennono.ui.base.BaseActivity;
import com.fennono.ui.dialog.OperationDialog;
import com.fennono.ui.dialog.QRCodeDialogFragment;
import com.fennono.ui.payment.AliPayClientActivity;
import com.fennono.ui.payment.WechatPayActivity;
import com.fennono.ui.project.GoodsDetailsActivity;
import com.fennono.util.StringUtils;
import com.fennono.util.TimeUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailsActivity extends BaseActivity{

    /**
     * Set from the launching intent and replaced by the order_id a payment screen returns, so
     * loading always queries the current value.
     */
    private String order_id;//订单号
    @BindView(R.id.fresco_image)
    SimpleDraweeView simpleDraweeView;
    @BindView(R.id.tv_project_name)
    TextView tvName;//项目名称

    @BindView(R.id.tv_order_price)
    TextView tvItemGoodsPrice;//单个商品价格
    @BindView(R.id.tv_num)
    TextView tvNum;//数量
    @BindView(R.id.tv_status)
    TextView tvStatus;//订单状态
    @BindView(R.id.tv_order_no)
    TextView tvOrderNo;//订单编号
    @BindView(R.id.tv_payment_method)
    TextView tvPaymentMethod;//支付方式
    @BindView(R.id.tv_goods_price)
    TextView tvGoodsPrice;//商品总价格
    @BindView(R.id.tv_coupon_price)
    TextView tvCouponPrice;//优惠券
    @BindView(R.id.tv_rebate_used)
    TextView tvRebateUsed;//返利
    @BindView(R.id.tv_order_time)
    TextView tvOrderTime;//下单时间
    @BindView(R.id.btn_payment)
    Button btnPayment;//支付
    @BindView(R.id.btn_comment)
    Button btnComment;//评论
    @BindView(R.id.btn_use)
    Button btnUse;//使用
    @BindView(R.id.btn_delete)
    Button btnDelete;//删除
    @BindView(R.id.tv_total_price)
    TextView tvTotalPrice;//总计
    /**
     * orderDetail and goodInfo stay null until a detail response containing the matching key is
     * parsed; goPayment does nothing while either one is null.
     */
    private OrderDetail orderDetail;
    private OrderController orderController;
    private GoodInfo goodInfo;
    /**
     * Kept so onQrcodeEvent can tell whether the QR dialog is currently showing and dismiss it.
     */
    private QRCodeDialogFragment dialogFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        setTitle(R.string.activity_order_detail);
        orderController = new OrderController(this);
        order_id = getIntent().getStringExtra("order_id");
        loading();
    }

    @OnClick({R.id.btn_use, R.id.btn_payment, R.id.btn_delete, R.id.btn_comment, R.id.layout_order_goods_item})
    public void OnClick(View v) {
        // One intent is built for every click, but only the comment and product branches fill and
        // start it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_use://使用
                // The dialog gets the order id; a later QrcodeEvent closes it and reloads the
                // order.
                dialogFragment = QRCodeDialogFragment.newInstance(order_id);
                dialogFragment.show(getSupportFragmentManager(), getClass().getSimpleName());
                break;
            case R.id.btn_payment://支付
                goPayment();
                break;
            case R.id.btn_delete://删除order
                deleteOrder();
                break;
            case R.id.btn_comment://评论
                // These keys match what OrderCommentActivity.onCreate reads; the list image is
                // passed there, while this screen shows the detail image.
                intent.setClass(this, OrderCommentActivity.class);
                intent.putExtra("order_id", order_id);
                intent.putExtra("good_id", goodInfo.getGood_id());
                intent.putExtra("good_name", goodInfo.getGood_name());
                intent.putExtra("good_img", goodInfo.getList_img_src());
                intent.putExtra("good_price", goodInfo.getGood_price());
                startActivity(intent);
                break;
            case R.id.layout_order_goods_item:
                // Product details open only for a positive price; for a price of 0 the tap does
                // nothing.
                if (goodInfo.getGood_price() > 0) {
                    intent.putExtra("good_id", goodInfo.getGood_id());
                    intent.setClass(this, GoodsDetailsActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    private void loading() {
        // Puts the screen in its loading state; each callback path below ends in either
        // showSuccessView or onError.
        onBaseLoading();
        UserInfo userInfo = LoginHelper.getUserInfo();
        Map<String, Object> params = new HashMap<>();
        params.put("order_id", order_id);
        params.put("uid", userInfo.getUid());
        // The detail is requested with the order id and the logged-in user's uid.
        HttpRequest.getInstance(this).get(API.orderDetail, params, new ResponseListener() {
            @Override
            public void onFailure(int errorEvent, Throwable e) {
                onError();
            }

            @Override
            public void onSuccess(RequestResult result) {
                if (result.isSuccess()) {
                    try {
                        String formatCNY = getResources().getString(R.string.format_cny_sub);
                        Gson gson = new Gson();
                        // The result object is turned back into JSON text, and each nested section
                        // is handed to Gson as a string.
                        JSONObject data = new JSONObject(result.getResult().toString());
                        // isNull is true both for a missing key and for a JSON null, so either
                        // section can be absent, and then its views are left unchanged.
                        if (!data.isNull("goodInfo")) {
                            goodInfo = gson.fromJson(data.getString("goodInfo"), GoodInfo.class);
                            String goodsImg = goodInfo.getDetail_img_src();
                            if (!StringUtils.isBlank(goodsImg)) {
                                Uri uri = Uri.parse(goodsImg);
                                simpleDraweeView.setImageURI(uri);
                            }
                            tvName.setText(goodInfo.getGood_name());
                            tvItemGoodsPrice.setText(String.format(formatCNY, StringUtils.formatPrice(goodInfo.getGood_price())));
                        }

                        if (!data.isNull("orderDetail")) {
                            orderDetail = gson.fromJson(data.getString("orderDetail"), OrderDetail.class);
                            tvOrderNo.setText(orderDetail.getOrder_id());
                            tvStatus.setText(OrderState.getOrderStatus(orderDetail.getStatus(),orderDetail.getIs_payed(),orderDetail.getIs_commented()));
                            // Quantity is shown with an x prefix, for example amount 2 gives "x2".
                            tvNum.setText("x" + orderDetail.getAmount());//qty
                            tvPaymentMethod.setText(orderDetail.getPay_note());//支付方式
                            // Goods total is unit price times amount, for example price 50 and
                            // amount 3 give 150, which is formatted before insertion.
                            tvGoodsPrice.setText(String.format(formatCNY, StringUtils.formatPrice(orderDetail.getPrice() * orderDetail.getAmount())));
                            tvCouponPrice.setText(String.format(formatCNY, StringUtils.formatPrice(orderDetail.getCoupon_price())));
                            // The rebate is shown as a deduction by putting a minus sign in front
                            // of the formatted amount.
                            tvRebateUsed.setText("-" + String.format(formatCNY, StringUtils.formatPrice(orderDetail.getRebate_used())));
                            tvTotalPrice.setText(String.format(formatCNY, StringUtils.formatPrice(orderDetail.getTotal_price())));
                            tvOrderTime.setText(TimeUtils.getTime(orderDetail.getCreated_time()));
                            // Hiding every button first means a reload after payment or a scan
                            // cannot leave buttons from the previous state visible.
                            hideButton();
                            // Status 0 unpaid shows pay and cancel, status 0 paid shows use (the
                            // QR code), status 1 uncommented shows comment, and any other case
                            // shows no button.
                            if (orderDetail.getStatus() == 0) {
                                if (orderDetail.getIs_payed() == 0) {
                                    btnPayment.setVisibility(View.VISIBLE);
                                    btnDelete.setVisibility(View.VISIBLE);
                                } else {
                                    btnUse.setVisibility(View.VISIBLE);
                                }
                            } else if (orderDetail.getStatus() == 1) {
                                if (orderDetail.getIs_commented() == 0) {
                                    btnComment.setVisibility(View.VISIBLE);
                                } else if (orderDetail.getIs_commented() == 1) {
                                    //已评论
                                }

                            } else if (orderDetail.getStatus() == 2) {
                            }
                        }
                        // Reached even when neither section was present; the success view then
                        // shows the layout's defaults or earlier values.
                        showSuccessView();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onError();
                    }
                } else {
                    onError();
                }
            }
        });
    }

    /**
     * 隐藏所有按钮
     */
    private void hideButton() {
        btnPayment.setVisibility(View.GONE);
        btnComment.setVisibility(View.GONE);
        btnDelete.setVisibility(View.GONE);
        btnUse.setVisibility(View.GONE);
    }

    /**
     * 去支付
     */
    private void goPayment() {
        if (goodInfo != null && orderDetail != null) {
            Intent intent = new Intent();
            intent.putExtra("order_no", orderDetail.getOrder_id());
            intent.putExtra("body", goodInfo.getGood_name());
            intent.putExtra("total_fee", orderDetail.getTotal_price());
            // which_pay selects the payment screen; any value other than the two payment methods
            // starts nothing.
            if (orderDetail.getWhich_pay() == OrderState.PAYMENT_METHOD_ALIPAY_CLIENT) {
                intent.setClass(this, AliPayClientActivity.class);
                // Started for a result, so onActivityResult can reload the order once payment
                // returns.
                startActivityForResult(intent, Constants.REQUEST_CODE);
            } else if (orderDetail.getWhich_pay() == OrderState.PAYMENT_METHOD_WECHAT) {
                intent.setClass(this, WechatPayActivity.class);
                startActivityForResult(intent, Constants.REQUEST_CODE);
            }
        }
    }

    /**
     * 删除订单
     */
    private void deleteOrder() {
        String msg = getResources().getString(R.string.do_you_delete_order);
        // The confirmation dialog runs the cancel request only from its Ok callback.
        new OperationDialog(this, msg) {
            @Override
            public void Ok() {
                // Uses a new controller on the dialog's context; a failed request is ignored and
                // the screen stays open.
                new OrderController(getContext()).cancelOrder(OrderDetailsActivity.this.order_id, new ResponseListener() {
                    @Override
                    public void onFailure(int errorEvent, Throwable e) {

                    }

                    @Override
                    public void onSuccess(RequestResult result) {
                        if (result.isSuccess()) {
                            //删除order
                            OrderDetailsActivity.this.setResult(Constants.RESULT_CODE_ORDER);
                            OrderDetailsActivity.this.finish();
                        }
                    }
                });
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so QR events are delivered only while the
        // screen is visible; the two calls must stay paired.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 201 for the payment request reloads the order, using the order_id
        // from the returned intent.
        if (requestCode == Constants.REQUEST_CODE && resultCode == 201) {
            order_id = data.getStringExtra("order_id");
            loading();
        }
    }

    /**
     * 收到扫描事件刷新dialog
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQrcodeEvent(QrcodeEvent event) {
        // Reacts only while the QR dialog is showing: the order is reloaded to pick up its new
        // state, and the dialog is closed.
        if (dialogFragment != null && dialogFragment.getDialog() != null && dialogFragment.getDialog().isShowing()) {
            loading();
            dialogFragment.dismiss();
        }
    }
}
