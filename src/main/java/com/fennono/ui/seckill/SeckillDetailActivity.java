/*
 * Shows one flash-sale product and sets its buy button from the server's answer. onCreate reads
 * the product and activity ids from the intent and calls loading. Its API.getOne callback fills
 * the image pager, prices, labels, HTML description and counts, then picks the button state from
 * start time, end time, stock and goods status. While a sale runs, a CountDownTimer shows the time
 * left and calls loading again three seconds after it ends, so the timer field is shared across
 * reloads and cancelled in onDestroy. Clicks and onActivityResult lead to ordering, login,
 * comments, chat, order details or payment success.
 */
package com.fennono.ui.seckill;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennono.R;
import com.fennono.adapter.GoodsDetailAdapter;
import com.fennono.constant.Constants;
import com.fennono.helper.LoginHelper;
import com.fennono.http.API;
import com.fennono.http.HttpRequest;
import com.fennono.http.ResponseListener;
import com.fennono.model.GoodsImage;
import com.fennono.model.RequestResult;
import com.fennono.model.Share;
import com.fennono.ui.accounts.LoginActivity;
import com.fennono.ui.base.BaseActivity;
import com.fennono.ui.browser.BrowserActivity;
import com.fennono.ui.comment.CommentListActivity;
import com.fennono.ui.order.OrderDetailsActivity;
import com.fennono.ui.payment.PaymentSucceedActivity;
import com.fennono.ui.project.ConfirmOrderActivity;
import com.fennono.util.DateUtils;
import com.fennono.util.DisplayUtils;
import com.fennono.util.StringUtils;
import com.fennono.util.TimeUtils;
import com.viewpagerindicator.CirclePageIndicator;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SeckillDetailActivity extends BaseActivity {
    /**
     * Used with the mime type below by loadDataWithBaseURL to render the product's HTML
     * description.
     */
    private static final String encoding="utf-8";
    private static final String mimeType="text/html";

    /**
     * Both ids come from the launching intent, go with every detail request and are passed on to
     * the order screen; they stay 0 when the extras are absent.
     */
    private int act_id;
    int good_id;
    @BindView(R.id.pager)
    ViewPager viewPager;
    @BindView(R.id.indicator)
    CirclePageIndicator indicator;
    @BindView(R.id.tv_activity_label)
    TextView tvActivityLabel;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_subtitle)
    TextView tvSubtitle;
    @BindView(R.id.tv_original_price)
    TextView tvOriginalPrice;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.wvDesc)
    WebView wvDesc;
    @BindView(R.id.tv_saleNum)
    TextView tvSaleNum;
    @BindView(R.id.tv_comment)
    TextView tvComment;
    @BindView(R.id.btn_buy)
    Button btnBuy;
    @BindView(R.id.layout_count_down)
    LinearLayout layoutCountDown;
    @BindView(R.id.tv_hours)
    TextView tvHours;
    @BindView(R.id.tv_minutes)
    TextView tvMinutes;
    @BindView(R.id.tv_seconds)
    TextView tvSeconds;
    @BindView(R.id.tv_time_info)
    TextView tvTimeInfo;
    /**
     * Filled from the response; 0 marks the product as delisted and disables buying.
     */
    int goods_status;
    /**
     * At most one countdown is kept: a reload cancels the previous timer before creating a new
     * one, and onDestroy cancels the last one.
     */
    CountDownTimer timer;

    /**
     * Built at the end of a successful parse from the product id, name, subtitle and first image;
     * stays null if any read before it throws.
     */
    Share share;
    int stock;
    /**
     * Chat target id taken from online_chat and put into the chat link; stays 0 when the response
     * has no online_chat.
     */
    int doctor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seckill_detail);
        setTitle(R.string.activity_project_detail);
        Intent intent=getIntent();
        // The default passed in is the field's current value, which is 0 on first creation.
        good_id=intent.getIntExtra("id", good_id);
        act_id=intent.getIntExtra("act_id",act_id);
        loading();
    }

    /**
     * Requests the product with is_miaosha set, then rebuilds the whole screen from the answer;
     * the countdown's onFinish runs it again, so every step also runs over an already filled
     * screen.
     */
    final void loading(){
        onBaseLoading();
        Map<String,Object> params=new HashMap<>();
        params.put("good_id", good_id);
        params.put("is_miaosha", "1");
        params.put("act_id",act_id);
        HttpRequest.getInstance(this).get(API.getOne, params, new ResponseListener() {
            @Override
            public void onFailure(int errorEvent, Throwable e) {
                // A network failure and a non-success result both end in onError instead of the
                // content view.
                onError();
            }

            @Override
            public void onSuccess(RequestResult result) {
                if (result.isSuccess()){
                    try {
                        String good_description="";
                        String image="";
                        // Every JSON read below can throw; the catch at the end prints the error
                        // and showSuccessView still runs, so whatever was filled until then stays
                        // on screen.
                        JSONObject data=new JSONObject(result.getResult().toString());
                        if (!data.isNull("images")){
                            Gson gson=new Gson();
                            Type listType=new TypeToken<List<GoodsImage>>(){}.getType();
                            List<GoodsImage> goodsImages=gson.fromJson(data.getString("images"),listType);
                            // The pager shows the images in server order, and the first image
                            // doubles as the share picture.
                            GoodsDetailAdapter adapter=new GoodsDetailAdapter(context,goodsImages);
                            viewPager.setAdapter(adapter);
                            indicator.setViewPager(viewPager);
                            // A single image needs no page dots.
                            if(goodsImages.size()==1){
                                indicator.setVisibility(View.GONE);
                            }
                            image=goodsImages.get(0).getDetail_img_src();

                            int width=DisplayUtils.getInstance().getWidth();
                            ViewGroup.LayoutParams para;
                            para=viewPager.getLayoutParams();
                            para.width=width;
                            // The height is three quarters of the screen width, a 4:3 area; on a
                            // 1080 px wide screen the pager becomes 1080 by 810.
                            para.height=new Double(width*0.75).intValue();
                            viewPager.setLayoutParams(para);
                        }
                        String goodName=data.getString("good_name");
                        tvName.setText(goodName);
                        double price=data.getDouble("good_price");
                        double original_price=data.getDouble("good_original_price");
                        String formatCny=getResources().getString(R.string.format_cny);
                        tvPrice.setText(String.format(formatCny,price));
                        // The original price is hidden when 0 or less but is still formatted, and
                        // it is drawn struck through to set it apart from the sale price.
                        tvOriginalPrice.setVisibility(original_price>0?View.VISIBLE:View.GONE);
                        tvOriginalPrice.setText(String.format(formatCny,original_price));
                        tvOriginalPrice.getPaint().setStrikeThruText(true);
                        // The label shows only when the key is present and, in the next block,
                        // only when its text is not blank.
                        tvActivityLabel.setVisibility(data.isNull("activity_label")?View.GONE:View.VISIBLE);

                        if (!data.isNull("activity_label")){
                            String activity_label=data.getString("activity_label");
                            tvActivityLabel.setVisibility(StringUtils.isBlank(activity_label)?View.GONE:View.VISIBLE);
                            tvActivityLabel.setText(activity_label);
                        }
                        if(!data.isNull("good_description")) {
                            good_description=data.getString("good_description");
                            tvSubtitle.setText(good_description);
                        }
                        if (!data.isNull("need_time")) {
                        }
                        if (!data.isNull("good_detail")){
                            wvDesc.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
                            WebSettings descSettings = wvDesc.getSettings();
                            descSettings.setJavaScriptEnabled(true);
                            // The style rule placed before the server HTML makes every image in
                            // the description fit the WebView width.
                            wvDesc.loadDataWithBaseURL(null, "<style type=\"text/css\">img{width:100%}</style>" + data.getString("good_detail"), mimeType, encoding, null);
                        }
                        tvComment.setText(String.valueOf(data.getInt("comment_num")));
                        if (!data.isNull("online_chat")) {
                            JSONObject online_chat=data.getJSONObject("online_chat");
                            doctor=online_chat.getInt("doctor");
                        }
                        int read_num=data.getInt("read_num");
                        String formatNum=getResources().getString(R.string.format_read_num);
                        tvSaleNum.setText(String.format(formatNum,read_num));

                        // A stock of 0 marks the button sold out, but later steps overwrite text
                        // and enabled state: the timing branch sets them again, and a goods_status
                        // of 0 wins over both because it runs last.
                        if (!data.isNull("stock")) {
                            stock = data.getInt("stock");
                            if (stock == 0) {
                                btnBuy.setText("已售完");
                                btnBuy.setEnabled(false);
                            }
                        }
                        // From here the local stock shadows the field and is read without the null
                        // check above.
                        int stock = data.getInt("stock");
                        String start_time=data.getString("start_time");
                        String end_time=data.getString("end_time");
                        String server_time=data.getString("server_time");
                        // The sale counts as started when TimeUtils.compareDate returns 1 for
                        // server time against start time; using the server's time keeps the choice
                        // apart from the phone's clock.
                        if (TimeUtils.compareDate(server_time,start_time)==1) {
                            // A started sale with no stock left shows the server's sale_over_time
                            // text instead of a countdown.
                            if (stock <= 0) {
                                btnBuy.setEnabled(false);
                                btnBuy.setText("已抢完");
                                String sale_over_time=data.getString("sale_over_time");
                                tvTimeInfo.setText(sale_over_time);
                                layoutCountDown.setVisibility(View.GONE);
                            }else {
                                layoutCountDown.setVisibility(View.VISIBLE);
                                btnBuy.setEnabled(true);
                                btnBuy.setText("去抢购");
                                tvTimeInfo.setText("离结束还剩");
                                // A reload from onFinish reaches this line again, so the old timer
                                // is cancelled before a new one replaces it.
                                if (timer != null) {
                                    timer.cancel();
                                }
                                try {
                                    Date current_time = DateUtils.parseDatetime(server_time);
                                    Date expire_time = DateUtils.parseDatetime(end_time);
                                    long currentTime = current_time.getTime();
                                    // The time left is end time minus server time, both parsed by
                                    // DateUtils; a parse failure is caught below and leaves the
                                    // countdown unstarted.
                                    long millisInFuture = expire_time.getTime() - currentTime;
                                    // Less than a second left starts no timer and shows zeros, so
                                    // onFinish and its reload do not run; the sale has ended.
                                    if (millisInFuture > 1000) {
                                        // Ticks once per second until millisInFuture has run out.
                                        timer = new CountDownTimer(millisInFuture, 1000) {
                                            @Override
                                            public void onTick(long millisecond) {
                                                // Splits the remaining milliseconds into hours,
                                                // minutes and seconds, each padded to two digits:
                                                // 3725000 ms gives 3725 s, 62 min and 1 h, then 5 s
                                                // and 2 min, shown as 01 02 05. Hours are not
                                                // capped, so 100 hours or more shows three digits.
                                                long seconds = millisecond / 1000;
                                                long minutes = seconds / 60;
                                                long hours = minutes / 60;
                                                seconds = seconds - minutes * 60;
                                                minutes = minutes - hours * 60;
                                                tvHours.setText(hours > 9 ? String.valueOf(hours) : "0" + hours);
                                                tvMinutes.setText(minutes > 9 ? String.valueOf(minutes) : "0" + minutes);
                                                tvSeconds.setText(seconds > 9 ? String.valueOf(seconds) : "0" + seconds);
                                            }

                                            @Override
                                            public void onFinish() {
                                                // Both branches write zeros, so the hour of day does
                                                // not change what is shown.
                                                Calendar calendar = Calendar.getInstance();
                                                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                                                if (hour > 0 && hour < 8) {
                                                    tvHours.setText("00");
                                                    tvMinutes.setText("00");
                                                    tvSeconds.setText("00");

                                                } else {
                                                    tvHours.setText("00");
                                                    tvMinutes.setText("00");
                                                    tvSeconds.setText("00");
                                                }
                                                // Reload the detail a few seconds after the countdown ends
                                                new Handler().postDelayed(() -> loading(), 3000);
                                            }
                                        };
                                        timer.start();
                                    } else {
                                        // Also reached when the end time has already passed and
                                        // the difference is negative; the button is then disabled
                                        // as ended.
                                        btnBuy.setEnabled(false);
                                        btnBuy.setText("已结束");
                                        tvHours.setText("00");
                                        tvMinutes.setText("00");
                                        tvSeconds.setText("00");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }else{
                            // Before the start the button stays disabled and the countdown is
                            // hidden, while the start time is rewritten into a message with its
                            // day of month and HH:mm.
                            btnBuy.setEnabled(false);
                            btnBuy.setText("未开始");
                            // start_time must match year-month-day hours:minutes:seconds; another
                            // shape throws ParseException, which the outer catch takes.
                            SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            SimpleDateFormat sdf=new SimpleDateFormat("将在dd日HH:mm开抢");
                            Date date = DEFAULT_DATE_FORMAT.parse(start_time);
                            tvTimeInfo.setText(sdf.format(date));
                            layoutCountDown.setVisibility(View.GONE);
                        }

                        // Runs after the timing branch, so a delisted product shows its label and
                        // stays disabled even while a countdown keeps ticking.
                        if(!data.isNull("goods_status")){
                            goods_status=data.getInt("goods_status");
                            if(goods_status==0){
                                btnBuy.setText("已下架");
                                btnBuy.setEnabled(false);
                            }
                        }

                        // Reached only if every read above succeeded.
                        share=new Share();
                        share.setUrl("http://m.shop.example/g/"+good_id);
                        share.setTitle(goodName);
                        share.setText(good_description);
                        share.setImgUrl(image);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    showSuccessView();
                }else {
                    onError();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown would keep writing the views and reload the detail into the closed page.
        if (timer != null) {
            timer.cancel();
        }
    }

    @OnClick({R.id.btn_buy,R.id.layout_comment,R.id.btn_online})
    public void OnClick(View v){
        Intent intent=new Intent();
        switch (v.getId()){
            case R.id.btn_buy:
                if(LoginHelper.isLogin()) {
                    intent.setClass(this, ConfirmOrderActivity.class);
                    intent.putExtra("good_id", good_id);
                    intent.putExtra("act_id",act_id);
                    intent.putExtra("is_miaosha", true);
                    startActivityForResult(intent,Constants.REQUEST_CODE);
                }else {
                    intent.setClass(this, LoginActivity.class);
                    startActivityForResult(intent,Constants.REQUEST_CODE);
                }
                break;
            case R.id.layout_comment:
                intent.setClass(this, CommentListActivity.class);
                intent.putExtra("id", good_id);
                startActivity(intent);
                break;

            // The chat page gets the doctor id and product id in its query; doctor is 0 when the
            // response had no online_chat.
            case R.id.btn_online:
                BrowserActivity.launchUrl(this,"https://m.shop.example/chat_home.html?to="+doctor+"&good_id="+good_id);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == Constants.REQUEST_CODE){
            if (resultCode==Constants.RESULT_CODE_LOGIN_SUCCESS){
                Intent intent=new Intent();
                intent.setClass(this, ConfirmOrderActivity.class);
                intent.putExtra("act_id",act_id);
                intent.putExtra("is_miaosha", true);
                intent.putExtra("good_id",good_id);
                startActivityForResult(intent,Constants.REQUEST_CODE);
            }else if(resultCode==201){
                Intent intent=new Intent();
                intent.setClass(this, OrderDetailsActivity.class);
                intent.putExtra("order_id", data.getStringExtra("order_id"));
                startActivityForResult(intent,Constants.REQUEST_CODE);
            }else if (resultCode == Constants.RESULT_CODE_PAYMENT_SUCCEED && data != null) {
                Intent intent=new Intent();
                intent.setClass(this,PaymentSucceedActivity.class);
                intent.putExtra("order_id",data.getStringExtra("order_id"));
                startActivityForResult(intent,Constants.REQUEST_CODE);
            }
        }
    }
}
