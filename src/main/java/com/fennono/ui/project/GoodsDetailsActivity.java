/*
 * Shows one goods item fetched by id. onCreate reads good_id from the intent, prepares the case
 * list and its adapter, then gives BaseActivity a loading callback that runs getData. getData
 * fills the image pager, prices, labels, description, HTML detail and buy-button state from the
 * goodInfo object. It also stores the chat target and a Share, then calls getGoodCase, whose cases
 * land in caseAdapter. Buying goes through login when needed. onActivityResult chains the
 * confirm-order, order-details and payment-succeeded screens on the shared REQUEST_CODE, so each
 * of their results comes back here too.
 */
package com.fennono.ui.project;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennono.R;
import com.fennono.adapter.GoodsDetailAdapter;
import com.fennono.api.DoctorService;
import com.fennono.bean.CaseBean;
import com.fennono.bean.home.CaseListEntity;
import com.fennono.constant.Constants;
import com.fennono.helper.LoginHelper;
import com.fennono.http.API;
import com.fennono.http.HttpRequest;
import com.fennono.http.ResponseListener;
import com.fennono.model.ApiModel;
import com.fennono.model.GoodsImage;
import com.fennono.model.RequestResult;
import com.fennono.model.Share;
import com.fennono.network.RetrofitUtils;
import com.fennono.ui.ShareActivity;
import com.fennono.ui.accounts.LoginActivity;
import com.fennono.ui.base.BaseActivity;
import com.fennono.ui.browser.BrowserActivity;
import com.fennono.ui.comment.CommentListActivity;
import com.fennono.ui.doctor.DoctorCaseListActivity;
import com.fennono.ui.interfaces.SimpleLoading;
import com.fennono.ui.order.OrderDetailsActivity;
import com.fennono.ui.payment.PaymentSucceedActivity;
import com.fennono.util.DisplayUtils;
import com.fennono.util.ProgressDialogUtils;
import com.fennono.util.StringUtils;
import com.fennono.widget.RecycleViewDecoration;
import com.viewpagerindicator.CirclePageIndicator;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/*
项目详情页
 */
public class GoodsDetailsActivity extends BaseActivity {
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_activity_label)
    TextView tvActivityLabel;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_original_price)
    TextView tvOriginalPrice;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.tv_saleNum)
    TextView tvSaleNum;
    @BindView(R.id.pager)
    ViewPager viewPager;
    @BindView(R.id.indicator)
    CirclePageIndicator indicator;
    @BindView(R.id.btn_buy)
    Button btnBuy;
    @BindView(R.id.tv_comment)
    TextView tvComment;
    /**
     * Renders the good_detail HTML string that getData loads, rather than a remote page.
     */
    @BindView(R.id.wvDesc)
    WebView wvDesc;

    /**
     * Case list whose layout manager reports no scrolling in either direction, so the list never
     * scrolls by itself.
     */
    @BindView(R.id.rv_classic_case)
    RecyclerView rvClassicCase;

    /**
     * Encoding and MIME type passed to loadDataWithBaseURL for the detail HTML.
     */
    private static final String encoding = "utf-8";
    private static final String mimeType = "text/html";

    /**
     * Item id from the launching intent, or 0 when the extra is absent. It is sent with the
     * detail, case, chat, comment and order requests.
     */
    private int good_id;
    /**
     * Built only after a successful detail response. showShare does nothing while it is still
     * null.
     */
    private Share share;


    /**
     * Read from goodInfo.stock. An explicit 0 relabels and disables the buy button.
     */
    private int stock;
    /**
     * A 0 relabels and disables the buy button. It is checked after stock, so when both are 0 the
     * button ends up with the off-shelf text.
     */
    private int goods_status;//是否下架
    /**
     * Chat target from online_chat.doctor, placed into the chat URL. It stays 0 until a response
     * carries it.
     */
    private int doctor;

    /**
     * Shown only when caseAdapter holds at least one case after a case response.
     */
    @BindView(R.id.layout_case)
    LinearLayout layoutCase;
    /**
     * Created in initAdapter before any request. getGoodCase appends to it, and the tv_case click
     * reads its first entry.
     */
    private BaseQuickAdapter<CaseListEntity, BaseViewHolder> caseAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_project_details);
        setTitle(R.string.activity_goods_detail);
        Intent intent = getIntent();
        // The current field value, 0, is the default, so a missing extra leaves good_id at 0.
        good_id = intent.getIntExtra("good_id", good_id);

        // Both setup steps run before loading is registered, so caseAdapter exists by the time
        // getGoodCase adds to it.
        initViews();
        initAdapter();


        // getData is not called directly. It runs through this callback, which BaseActivity
        // invokes.
        setLoading(new SimpleLoading() {
            @Override
            public void onLoading() {
                getData();
            }
        });

    }

    private void initViews() {

        // Overriding both canScroll methods to return false stops the RecyclerView from handling
        // scroll gestures itself.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        rvClassicCase.setLayoutManager(linearLayoutManager);
        rvClassicCase.addItemDecoration(new RecycleViewDecoration(this, LinearLayoutManager.VERTICAL));
    }

    /**
     * Requests the item detail. A transport failure or a non-success result calls onError. A
     * success fills the views and ends in showSuccessView, which sits after the try block and is
     * reached whether or not parsing threw.
     */
    private void getData() {
        Map<String, Object> params = new HashMap<>();
        params.put("good_id", good_id);
        HttpRequest.getInstance(this).get(API.goodDetail, params, new ResponseListener() {

            @Override
            public void onFailure(int errorEvent, Throwable e) {
                onError();
            }

            @Override
            public void onSuccess(RequestResult result) {
                // Empty defaults keep the Share below populated when goodInfo, its images or its
                // description are null.
                String goodName = "";
                String good_description = "";
                String image = "";
                if (result.isSuccess()) {
                    try {
                        // Reparses the result through its string form so the org.json accessors
                        // can be used.
                        JSONObject data = new JSONObject(result.getResult().toString());

                        if (!data.isNull("goodInfo")) {
                            JSONObject goodInfo = data.getJSONObject("goodInfo");

                            if (!goodInfo.isNull("images")) {
                                Gson gson = new Gson();
                                Type listType = new TypeToken<List<GoodsImage>>() {
                                }.getType();
                                // Gson turns the images JSON string into a typed GoodsImage list
                                // via the TypeToken.
                                List<GoodsImage> imageList = gson.fromJson(goodInfo.getString("images"), listType);
                                GoodsDetailAdapter goodsDetailAdapter = new GoodsDetailAdapter(context, imageList);
                                viewPager.setAdapter(goodsDetailAdapter);
                                //绑定
                                indicator.setViewPager(viewPager);
                                // Page dots serve no purpose for one image, so the indicator is
                                // hidden only when the list has exactly one entry.
                                if (imageList.size() == 1) {
                                    indicator.setVisibility(View.GONE);
                                }
                                // The first image's detail source becomes the share image; an
                                // empty list leaves it as an empty string.
                                if (!imageList.isEmpty()) {
                                    image = imageList.get(0).getDetail_img_src();
                                }
                                //按屏幕宽度设置viewpager尺寸
                                int width = DisplayUtils.getInstance().getWidth();
                                ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
                                layoutParams.width = width;
                                // Height is half the screen width; for example, 1080 px gives 540
                                // px, and 1081 px gives 540.5, truncated to 540 by intValue.
                                layoutParams.height = new Double(width * 0.5).intValue();
                                viewPager.setLayoutParams(layoutParams);
                            }
                            goodName = goodInfo.getString("good_name");
                            tvName.setText(goodName);
                            double price = goodInfo.getDouble("good_price");
                            double original_price = goodInfo.getDouble("good_original_price");
                            String formatCny = getResources().getString(R.string.format_cny);
                            tvPrice.setText(String.format(formatCny, price));
                            // The original price appears only when it is above zero; the
                            // strike-through is applied either way.
                            tvOriginalPrice.setVisibility(original_price > 0 ? View.VISIBLE : View.GONE);
                            tvOriginalPrice.setText(String.format(formatCny, original_price));
                            tvOriginalPrice.getPaint().setStrikeThruText(true);

                            //活动标签
                            tvActivityLabel.setVisibility(goodInfo.isNull("activity_label") ? View.GONE : View.VISIBLE);
                            if (!goodInfo.isNull("activity_label")) {
                                String activity_label = goodInfo.getString("activity_label");
                                tvActivityLabel.setVisibility(StringUtils.isBlank(activity_label) ? View.GONE : View.VISIBLE);
                                tvActivityLabel.setText(activity_label);
                            }
                            //项目描述
                            if (!goodInfo.isNull("good_description")) {
                                good_description = goodInfo.getString("good_description");
                                tvDesc.setText(good_description);
                            }
                            //需要时间
                            if (!goodInfo.isNull("need_time")) {
                                getResources().getString(R.string.format_need_time);
                            }
                            //图文详情
                            if (!goodInfo.isNull("good_detail")) {
                                // JavaScript is turned on, and a rule forcing img width to 100% is
                                // prepended so pictures in the detail HTML scale to the WebView
                                // width.
                                wvDesc.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                                wvDesc.getSettings().setJavaScriptEnabled(true);
                                String style = "<style type=\"text/css\">img{width:100%}</style>";
                                wvDesc.loadDataWithBaseURL(null, style + goodInfo.getString("good_detail"), mimeType, encoding, null);
                            }
                            //库存数量
                            if (!goodInfo.isNull("stock")) {
                                stock = goodInfo.getInt("stock");
                                // Only an explicit 0 disables buying. A missing stock key leaves
                                // the field unchanged and the button untouched.
                                if (stock == 0) {
                                    btnBuy.setText("已售完");
                                    btnBuy.setEnabled(false);
                                }
                            }

                            //商品是否下架
                            if (!goodInfo.isNull("goods_status")) {
                                goods_status = goodInfo.getInt("goods_status");
                                if (goods_status == 0) {
                                    btnBuy.setText("已下架");
                                    btnBuy.setEnabled(false);
                                }
                            }
                            //评论数
                            tvComment.setText(String.valueOf(goodInfo.getInt("comment_num")));

                            int read_num = goodInfo.getInt("read_num");
                            String formatNum = getResources().getString(R.string.format_read_num);
                            // read_num is formatted into tvSaleNum through format_read_num.
                            tvSaleNum.setText(String.format(formatNum, read_num));
                        }
                        if (!data.isNull("online_chat")) {
                            JSONObject online_chat = data.getJSONObject("online_chat");
                            // Stores the chat target that the btn_online click later puts into its
                            // URL.
                            doctor = online_chat.getInt("doctor");
                        }
                        if (!data.isNull("buyed_num")) {
                            JSONObject buyed_num = data.getJSONObject("buyed_num");
                            buyed_num.getInt("buy_person_num");
                        }
                        // Rebuilt on every successful parse from the id, name, description and
                        // first image collected above.
                        share = new Share();
                        share.setUrl("http://m.shop.example/g/" + good_id);
                        share.setTitle(goodName);
                        share.setText(good_description);
                        share.setImgUrl(image);
                        //请求成功获取案例
                        getGoodCase(null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    //请求成功
                    showSuccessView();
                } else {
                    onError();

                }

            }
        });

    }


    /**
     * One handler for four views, dispatched on the clicked view's id.
     */
    @OnClick({R.id.btn_online, R.id.btn_buy, R.id.tv_case, R.id.layout_comment})
    public void OnClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.btn_online:
                // Uses doctor and good_id as they stand; before getData succeeds, doctor is still
                // 0.
                String url = "https://m.shop.example/chat_home.html?to=" + doctor + "&good_id=" + good_id;
                BrowserActivity.launchUrl(this, url);
                break;
            case R.id.btn_buy:
                // Both branches use REQUEST_CODE. After a login, onActivityResult sees
                // RESULT_CODE_LOGIN_SUCCESS and opens ConfirmOrderActivity itself.
                if (LoginHelper.isLogin()) {
                    intent.setClass(this, ConfirmOrderActivity.class);
                    intent.putExtra("good_id", good_id);
                    startActivityForResult(intent, Constants.REQUEST_CODE);
                } else {
                    intent.setClass(this, LoginActivity.class);
                    startActivityForResult(intent, Constants.REQUEST_CODE);
                }

                break;
            case R.id.tv_case:
                // Does nothing until at least one case has arrived; the doctor of the first case
                // opens that doctor's case list.
                if (caseAdapter != null && caseAdapter.getData().size() > 0) {
                    CaseListEntity caseListEntity = caseAdapter.getData().get(0);
                    startActivity(new Intent(this, DoctorCaseListActivity.class)
                            .putExtra("doctor_id", caseListEntity.getDoctor_id()));
                }

                break;
            case R.id.layout_comment:
                intent.setClass(this, CommentListActivity.class);
                // The comment list receives the item id under the key "id".
                intent.putExtra("id", good_id);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    /**
     * Fetches cases for this item on the io scheduler and handles them on the main thread. Results
     * are added to caseAdapter rather than replacing its contents. Errors and completion are
     * ignored.
     */
    private void getGoodCase(Integer doctor_id) {

        RetrofitUtils.getInstance().create(DoctorService.class)
                .getGoodCase(good_id, doctor_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiModel<CaseListEntity>>() {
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
                    public void onNext(ApiModel<CaseListEntity> response) {

                        // A failed or null result adds nothing, but the section's visibility is
                        // still recomputed from the adapter's total size.
                        if (response.isSuccessful() && response.getResult() != null) {
                            caseAdapter.addData(response.getResult());
                        }
                        layoutCase.setVisibility(caseAdapter.getData().size() > 0 ? View.VISIBLE : View.GONE);
                    }
                });
    }

    /**
     * Builds caseAdapter with an empty (null) initial list, attaches it to rvClassicCase, and
     * makes each row tap open that case's full content.
     */
    private void initAdapter() {
        caseAdapter = new BaseQuickAdapter<CaseListEntity, BaseViewHolder>(R.layout.list_item_classic_case, null) {

            @Override
            protected void convert(BaseViewHolder helper, CaseListEntity item) {
                SimpleDraweeView simpleDraweeView = helper.getView(R.id.iv_product_image);
                // The image is set only when before_img is non-blank.
                if (!StringUtils.isBlank(item.getBefore_img())) {
                    Uri uri = Uri.parse(item.getBefore_img());
                    simpleDraweeView.setImageURI(uri);
                }

                // Row text: title, publish time through format_publish_time, and the count from
                // getRead_time.
                helper.setText(R.id.tv_title, item.getTitle())
                        .setText(R.id.tv_time, String.format(getResources().getString(R.string.format_publish_time), item.getTime()))
                        .setText(R.id.tv_read_num, String.valueOf(item.getRead_time()));
            }
        };

        rvClassicCase.setAdapter(caseAdapter);
        // The empty view is added to the RecyclerView's parent group.
        caseAdapter.setEmptyView(R.layout.empty_view, (ViewGroup) rvClassicCase.getParent());

        // A tap fetches the full case by case_id. A progress dialog covers the request and is
        // dismissed on completion or error.
        caseAdapter.setOnItemClickListener((adapter, view, position) -> {
            CaseListEntity caseListEntity = caseAdapter.getItem(position);
            RetrofitUtils.getInstance().create(DoctorService.class)
                    .getOne(caseListEntity.getCase_id())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ApiModel<CaseBean>>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            ProgressDialogUtils.show(GoodsDetailsActivity.this);
                        }

                        @Override
                        public void onCompleted() {
                            ProgressDialogUtils.dismiss();
                        }

                        @Override
                        public void onError(Throwable e) {
                            ProgressDialogUtils.dismiss();
                        }

                        @Override
                        public void onNext(ApiModel<CaseBean> response) {
                            // Only a successful response opens BrowserActivity, titled case_detail
                            // and showing the case content; otherwise the dialog simply closes.
                            if (response.isSuccessful()) {
                                BrowserActivity.launchDesc(GoodsDetailsActivity.this, getResources().getString(R.string.case_detail), response.getResult().getContent());
                            }

                        }
                    });
        });


    }


    /**
     * Opens ShareActivity with the stored Share under the key "Share", waiting on
     * REQUEST_CODE_SHARE.
     */
    private void showShare() {
        if (share != null) {
            Intent intent = new Intent();
            intent.putExtra("Share", share);
            intent.setClass(context, ShareActivity.class);
            startActivityForResult(intent, Constants.REQUEST_CODE_SHARE);
        }
    }

    /**
     * Handles only REQUEST_CODE results. Each branch relaunches on the same code, so the next
     * screen's result also returns here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.REQUEST_CODE) {
            //重新下单
            if (resultCode == Constants.RESULT_CODE_LOGIN_SUCCESS) {
                Intent intent = new Intent();
                intent.setClass(this, ConfirmOrderActivity.class);
                intent.putExtra("good_id", good_id);
                startActivityForResult(intent, Constants.REQUEST_CODE);
            } else if (resultCode == 201) {//查看订单详情
                Intent intent = new Intent();
                intent.setClass(this, OrderDetailsActivity.class);
                intent.putExtra("order_id", data.getStringExtra("order_id"));
                startActivityForResult(intent, Constants.REQUEST_CODE);
            } else if (resultCode == Constants.RESULT_CODE_PAYMENT_SUCCEED && data != null) {//查看已付款订单
                Intent intent = new Intent();
                intent.setClass(this, PaymentSucceedActivity.class);
                intent.putExtra("order_id", data.getStringExtra("order_id"));
                startActivityForResult(intent, Constants.REQUEST_CODE);
            }
        }
    }


}
