/*
 * Shows an order confirmation screen for one good: it fetches price, coupon and rebate data from
 * the server, recomputes the payable total locally, submits the order and hands off to a payment
 * screen. onCreate reads the good and activity ids from the intent, builds the payment list and
 * calls load, whose response fills the fields that initPrice renders. Quantity edits call load
 * again, while rebate toggles and coupon results only call initPrice. Coupon selection and both
 * payment screens are started with one request code, so onActivityResult tells them apart by
 * result code.
 */
package com.fennono.ui.project;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennono.R;
import com.fennono.adapter.PaymentAdapter;
import com.fennono.constant.Constants;
import com.fennono.helper.LoginHelper;
import com.fennono.http.API;
import com.fennono.http.HttpRequest;
import com.fennono.http.ResponseListener;
import com.fennono.model.Coupon;
import com.fennono.model.Payment;
import com.fennono.model.RequestResult;
import com.fennono.model.UserInfo;
import com.fennono.ui.base.BaseActivity;
import com.fennono.ui.coupon.SelectCouponActivity;
import com.fennono.ui.payment.AliPayClientActivity;
import com.fennono.ui.payment.WechatPayActivity;
import com.fennono.util.StringUtils;
import com.fennono.util.ToastUtils;
import com.fennono.util.ViewHeightUtils;
import com.fennono.widget.QuantityView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmOrderActivity extends BaseActivity {

    @BindView(R.id.iv_product_image)
    SimpleDraweeView simpleDraweeView;
    @BindView(R.id.quantityView)
    QuantityView quantityView;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_original_price)
    TextView tvOriginalPrice;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_goods_price)
    TextView tvGoodsPrice;
    @BindView(R.id.tv_balance)
    TextView tvBalance;
    @BindView(R.id.tv_total_price)
    TextView tvTotalPrice;
    @BindView(R.id.lv_payment)
    ListView lvPayment;
    @BindView(R.id.et_comments)
    EditText etComment;
    @BindView(R.id.btn_buy)
    Button btnBuy;
    @BindView(R.id.tv_coupon)
    TextView tvCoupon;
    @BindView(R.id.tv_coupon_price)
    TextView tvCouponPrice;
    @BindView(R.id.tv_rebate)
    TextView tvRebate;
    @BindView(R.id.cb_rebate)
    CheckBox cbRebate;
    @BindView(R.id.et_mobile)
    EditText etMobile;
    @BindView(R.id.layout_mobile)
    LinearLayout layoutMobile;
    /**
     * Payment options shown in lvPayment; initData fills it with one entry, and onCreate reads
     * index 0, so it must hold an entry before the adapter is set up.
     */
    private List<Payment> mList = null;
    private PaymentAdapter paymentAdapter = null;
    /**
     * Ordered quantity, starting at 1; sent as good_num by load and as amount by payment, and
     * multiplied by good_price in initPrice.
     */
    private int quantity = 1;
    /**
     * Read from the launching intent, defaulting to 0; an act_id above 0 hides the quantity
     * control, and only then does load add it to its request.
     */
    private int good_id, act_id;
    private boolean isRebate = false;
    /**
     * Filled from the load response; they keep their previous values when the response lacks
     * goodInfo or myRebate.
     */
    private double good_price, good_original_price, rebateValue;
    private String good_name;
    /**
     * totalPrice is recomputed by initPrice on every change; couponPrice stays 0 until a coupon
     * result arrives in onActivityResult.
     */
    private double totalPrice, couponPrice;
    /**
     * Coupons from the last load response; null until then, and the coupon screen only opens when
     * this holds at least one.
     */
    private List<Coupon> coupons = null;
    /**
     * When true, payment posts to the miaosha order endpoint instead of the add-order one.
     */
    private boolean is_miaosha = false;
    /**
     * Id of the chosen coupon, null until a coupon result arrives; sent as coupon_used_id.
     */
    private String couponId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_confirm_order);
        setTitle(R.string.activity_confirm_order);
        Intent intent = getIntent();
        // Absent extras fall back to the fields' current values, that is 0 or false.
        good_id = intent.getIntExtra("good_id", good_id);
        act_id = intent.getIntExtra("act_id", act_id);
        is_miaosha = intent.getBooleanExtra("is_miaosha", is_miaosha);
        if (act_id > 0) {
            quantityView.setVisibility(View.GONE);
        }
        // initData must run before the adapter is built because it creates mList; load only starts
        // an asynchronous request, so prices appear once its response arrives.
        initData();
        initListener();
        load();
        paymentAdapter = new PaymentAdapter(this, mList);
        lvPayment.setAdapter(paymentAdapter);
        lvPayment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Payment payment = mList.get(position);
                paymentAdapter
                        .itemClick(payment.getId());
            }
        });
        // Preselects the first payment option so a selected id exists before the user taps one.
        Payment payment = mList.get(0);
        paymentAdapter.itemClick(payment.getId());
        ViewHeightUtils.setAbsListViewHeightBasedOnChildren(lvPayment);
        UserInfo userInfo = LoginHelper.getUserInfo();
        // Only users whose depart id is 1 get the mobile field shown; payment sends whatever text
        // the field holds either way.
        if (userInfo != null && userInfo.getDepart_id() == 1) {
            layoutMobile.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the payment choices: a single Alipay client entry with id 1, marked default, whose id
     * is what payment sends as which_pay.
     */
    private void initData() {
        quantityView.setDefualt(quantity);
        mList = new ArrayList<>();
        Payment alipayClient = new Payment();
        alipayClient.setResid(R.drawable.icon_alipay_client);
        alipayClient.setDefault(true);
        alipayClient.setName(getResources().getString(R.string.alipay_client));
        alipayClient.setInfo(getResources().getString(
                R.string.alipay_client_info));
        alipayClient.setId(1);
        mList.add(alipayClient);
    }

    private void initListener() {
        quantityView.setEditTextChanged(new QuantityView.EditTextChanged() {
            @Override
            public void onChanged() {
                quantity = quantityView.getQuantity();
                // A quantity of 0 or less disables buying and skips the reload; any positive value
                // refetches prices for the new quantity.
                if (quantity <= 0) {
                    btnBuy.setEnabled(false);
                } else {
                    btnBuy.setEnabled(true);
                    load();
                }
            }
        });
        cbRebate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The rebate toggle needs no server call, since initPrice subtracts the already
                // loaded rebateValue.
                isRebate = isChecked;
                initPrice();
            }
        });
    }

    /**
     * Requests order data for the current good and quantity and, on success, stores price, name,
     * image, coupons and rebate before calling initPrice.
     */
    private void load() {
        setShowDialog(R.string.loading, false);
        UserInfo userInfo = LoginHelper.getUserInfo();
        Map<String, Object> params = new HashMap<>();
        params.put("good_id", good_id);
        params.put("good_num", quantity);
        if (act_id > 0) {
            params.put("act_id", act_id);
        }
        params.put("uid", userInfo.getUid());
        HttpRequest.getInstance(this).get(API.orderData,
                params,
                new ResponseListener() {
                    @Override
                    public void onFailure(int errorEvent, Throwable e) {
                        // A failed request only closes the dialog; the previously shown prices
                        // stay.
                        cancelProgressDialog();
                    }


                    @Override
                    public void onSuccess(RequestResult result) {
                        cancelProgressDialog();
                        if (result.isSuccess()) {
                            try {
                                JSONObject data = new JSONObject(result.getResult().toString());
                                // Each section is optional; a null or missing key leaves the
                                // earlier field values unchanged.
                                if (!data.isNull("goodInfo")) {
                                    JSONObject goodInfoObj = data.getJSONObject("goodInfo");
                                    good_price = goodInfoObj.getDouble("good_price");
                                    good_original_price = goodInfoObj.getDouble("good_original_price");
                                    good_name = goodInfoObj.getString("good_name");
                                    String img = goodInfoObj.getString("detail_img_src");
                                    if (!StringUtils.isBlank(img)) {
                                        Uri uri = Uri.parse(img);
                                        simpleDraweeView.setImageURI(uri);
                                    }
                                    tvName.setText(goodInfoObj.getString("good_name"));
                                }
                                if (!data.isNull("myCoupon")) {
                                    Gson gson = new Gson();
                                    // myCoupon is read as a JSON string and parsed by Gson into
                                    // Coupon objects, replacing the previous list.
                                    coupons = gson.fromJson(data.getString("myCoupon"),
                                            new TypeToken<List<Coupon>>() {
                                            }.getType());
                                }
                                if (!data.isNull("myRebate")) {
                                    JSONObject myRebateObj = data.getJSONObject("myRebate");
                                    rebateValue = myRebateObj.getDouble("rebateValue");
                                }
                                initPrice();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Renders the price texts from the fields and derives totalPrice = good_price × quantity −
     * couponPrice, minus rebateValue when the rebate box is checked. Example: price 30, quantity
     * 2, coupon 5, rebate 8 checked gives 60 − 5 − 8 = 47; a result of 0 or less is shown as "0",
     * though totalPrice itself keeps the negative value.
     */
    private void initPrice() {
        String formatCny = getResources().getString(R.string.format_cny_sub);
        String formatCnySub = getResources().getString(R.string.format_cny_sub);
        String formatUseCoupon = getResources().getString(R.string.format_use_coupon);
        tvRebate.setText(String.format(formatCnySub, StringUtils.formatPrice(rebateValue)));
        tvPrice.setText(String.format(formatCny, StringUtils.formatPrice(good_price)));
        tvOriginalPrice.setText(String.format(formatCny, StringUtils.formatPrice(good_original_price)));
        tvGoodsPrice.setText(String.format(formatCny, StringUtils.formatPrice(good_price * quantity)));
        tvCouponPrice.setText(String.format(formatCnySub, StringUtils.formatPrice(couponPrice)));
        // setFlags replaces the paint's flags with only the strike-through flag.
        tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // INVISIBLE keeps the view's space when there is no original price.
        tvOriginalPrice.setVisibility(good_original_price > 0 ? View.VISIBLE : View.INVISIBLE);
        // The coupon label is only rewritten when a coupon has a value, passing a count of 1 and
        // the coupon amount to the format.
        if (couponPrice > 0) {
            tvCoupon.setText(String.format(formatUseCoupon, 1, couponPrice));
        }
        totalPrice = good_price * quantity - couponPrice;
        if (isRebate) {
            totalPrice -= rebateValue;
            tvBalance.setText(String.format(formatCnySub, StringUtils.formatPrice(rebateValue)));
        } else {
            tvBalance.setText(String.format(formatCnySub, StringUtils.formatPrice(0.0)));
        }
        tvTotalPrice.setText(String.format(formatCny, totalPrice <= 0 ? "0" : StringUtils.formatPrice(totalPrice)));
    }

    /**
     * Opens coupon selection only when the last load returned coupons; the list travels as a
     * Serializable under the Coupon class name, and the choice comes back through
     * onActivityResult.
     */
    @OnClick(R.id.layout_coupon)
    public void onSelectCoupon() {
        if (coupons != null && coupons.size() > 0) {
            Intent intent = new Intent();
            intent.setClass(this, SelectCouponActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putSerializable(Coupon.class.getName(), (Serializable) coupons);
            intent.putExtras(mBundle);
            startActivityForResult(intent, Constants.REQUEST_CODE);
        }
    }

    /**
     * Submits the order with the current form state and, on success, opens the payment screen
     * chosen by the which_pay value in the response.
     */
    @OnClick(R.id.btn_buy)
    public void payment() {
        UserInfo userInfo = LoginHelper.getUserInfo();
        String mobile = etMobile.getText().toString();
        String note = etComment.getText().toString();
        setShowDialog(R.string.loading, false);
        Map<String, Object> params = new HashMap<>();
        params.put("uid", userInfo.getUid());
        params.put("good_id", good_id);
        params.put("good_name", good_name);
        params.put("price", good_price);
        params.put("amount", quantity);
        params.put("mobile", mobile);
        params.put("note", note);
        params.put("which_pay", paymentAdapter.getSelectedId());
        // couponId is null when no coupon was chosen, and enable_rebate is null when the rebate
        // box is unchecked.
        params.put("coupon_used_id", couponId);
        params.put("enable_rebate", isRebate ? Integer.valueOf(1) : null);
        // act_id is always sent here, 0 when the intent had none, whereas load omits it in that
        // case.
        params.put("act_id", act_id);
        API api = API.addOrder;
        if (is_miaosha) {
            api = API.miaoshaOrderData;
        }
        HttpRequest.getInstance(this).get(api, params,
                new ResponseListener() {
                    @Override
                    public void onFailure(int errorEvent, Throwable e) {
                        ToastUtils.getInstance().show(getResources().getString(R.string.add_order_failure));
                        cancelProgressDialog();
                    }


                    @Override
                    public void onSuccess(RequestResult result) {
                        if (result.isSuccess()) {
                            try {
                                JSONObject obj = new JSONObject(result.getResult()
                                        .toString());
                                String good_name = obj.getString("good_name");
                                double total_fee = obj.getDouble("total_fee");
                                int which_pay = obj.getInt("which_pay");
                                String out_trade_no = obj
                                        .getString("out_trade_no");
                                Intent intent = new Intent();
                                intent.putExtra("order_no", out_trade_no);
                                intent.putExtra("body", good_name);
                                intent.putExtra("total_fee", total_fee);
                                // Only the values 1 and 2 start a payment screen; any other value
                                // leaves the user here after the toast.
                                if (which_pay == 1) {
                                    intent.setClass(
                                            ConfirmOrderActivity.this,
                                            AliPayClientActivity.class);
                                    startActivityForResult(intent, Constants.REQUEST_CODE);
                                } else if (which_pay == 2) {
                                    intent.setClass(ConfirmOrderActivity.this,
                                            WechatPayActivity.class);
                                    startActivityForResult(intent, Constants.REQUEST_CODE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The server message is toasted and the dialog closed whether the request
                        // succeeded or not, and also after a JSON parse error.
                        ToastUtils.getInstance().show(result.getMsg());
                        cancelProgressDialog();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.REQUEST_CODE) {
            // 202: coupon selected, 802: order paid, 816: payment canceled, 824: payment error,
            // RESULT_CANCELED: left with back (e.g. no coupon chosen), the order stays open here
            if (resultCode == Constants.RESULT_CODE_COUPON) {
                // couponPrice keeps its previous value if the extra is missing; initPrice then
                // reapplies it to the total.
                couponId = data.getStringExtra("couponsId");
                couponPrice = data.getDoubleExtra("couponPrice", couponPrice);
                initPrice();
            } else if (resultCode == Constants.RESULT_CODE_PAYMENT_SUCCEED) {
                // Passes the payment result to whoever started this screen and closes it.
                this.setResult(resultCode, data);
                this.finish();
            } else if (resultCode == Constants.RESULT_CODE_PAYMENT_CANCEL) {
                ToastUtils.getInstance().show(
                        R.string.alipay_order_canceled);

            } else if (resultCode == Constants.RESULT_CODE_PAYMENT_ERROR) {
                ToastUtils.getInstance().show(R.string.alipay_order_error);
            } else if (resultCode != RESULT_CANCELED) {
                this.setResult(resultCode, data);
                this.finish();
            }
        }
    }
}
