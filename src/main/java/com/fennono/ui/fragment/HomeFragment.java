/*
 * Drives the home tab: it inflates the home layout, binds its views, and on activity creation and
 * on every swipe-to-refresh fetches one home payload whose parts fill the banner pager, floor
 * images, flash-sale countdown, doctor and hot-recommend images, case list and recommended-goods
 * row. The latest payload is kept in homeBean, and later click handlers read it, so what they open
 * depends on the last successful load. A CountDownTimer writes the hour, minute and second fields
 * and reloads the data three seconds after it finishes. Separately, a one-time phone-state
 * permission prompt may post the device id to fetch a new-member dialog image.
 */
package com.fennono.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fennono.R;
import com.fennono.adapter.AutoScrollViewPagerAdapter;
import com.fennono.adapter.HomeModuleAdapter;
import com.fennono.api.DoctorService;
import com.fennono.api.HomeService;
import com.fennono.bean.CaseBean;
import com.fennono.bean.HomeBeans;
import com.fennono.bean.home.BannerEntity;
import com.fennono.bean.home.CaseListEntity;
import com.fennono.bean.home.GoodFloorBannerEntity;
import com.fennono.bean.home.HomeBean;
import com.fennono.bean.home.MSTimeEntity;
import com.fennono.bean.home.ModuleBean;
import com.fennono.constant.Constants;
import com.fennono.helper.LoginHelper;
import com.fennono.http.API;
import com.fennono.http.HttpRequest;
import com.fennono.http.ResponseListener;
import com.fennono.model.ApiModel;
import com.fennono.model.GoodsBean;
import com.fennono.model.RequestResult;
import com.fennono.model.UserInfo;
import com.fennono.network.RetrofitUtils;
import com.fennono.ui.MainActivity;
import com.fennono.ui.SearchActivity;
import com.fennono.ui.XinRenDialogActivity;
import com.fennono.ui.accounts.LoginActivity;
import com.fennono.ui.browser.BrowserActivity;
import com.fennono.ui.doctor.DoctorCaseListActivity;
import com.fennono.ui.doctor.DoctorListActivity;
import com.fennono.ui.profile.MessageActivity;
import com.fennono.ui.project.GoodsDetailsActivity;
import com.fennono.ui.project.HotGoodsActivity;
import com.fennono.ui.scan.CaptureActivity;
import com.fennono.ui.seckill.SeckillListActivity;
import com.fennono.util.DateUtils;
import com.fennono.util.DisplayUtils;
import com.fennono.util.PreferenceUtils;
import com.fennono.util.ProgressDialogUtils;
import com.fennono.util.StringUtils;
import com.fennono.util.ToastUtils;
import com.fennono.util.UriUtils;
import com.fennono.view.loopviewpager.AutoLoopViewPager;
import com.fennono.widget.RecycleViewDecoration;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Registers itself as the swipe layout's refresh listener in onCreateView, so each pull-to-refresh
 * lands in onRefresh and reloads the whole payload.
 */
public class HomeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Compared only in doNext; the RxPermissions requests in this class pass no request code of
     * their own, so only results delivered here with this value update the stored permission
     * flags.
     */
    private static final int READ_PHONE_STATE_REQUEST_CODE = 1;
    @BindView(R.id.indicator)
    CirclePageIndicator indicator;
    @BindView(R.id.swipe_container)
    SwipeRefreshLayout mSwipeLayout;

    @BindView(R.id.view_pager)
    AutoLoopViewPager viewPager;

    @BindView(R.id.tv_hours)
    TextView tvHours;

    @BindView(R.id.tv_minutes)
    TextView tvMinutes;

    @BindView(R.id.tv_seconds)
    TextView tvSeconds;

    @BindView(R.id.tv_seckill_satus)
    TextView tvSeckillSatus;
    @BindView(R.id.sdv_floor1)
    SimpleDraweeView sdvFloor1;
    @BindView(R.id.sdv_floor2)
    SimpleDraweeView sdvFloor2;
    @BindView(R.id.sdv_floor3)
    SimpleDraweeView sdvFloor3;
    @BindView(R.id.sdv_floor4)
    SimpleDraweeView sdvFloor4;
    @BindView(R.id.sdv_floor5)
    SimpleDraweeView sdvFloor5;
    @BindView(R.id.sdv_doctor)
    SimpleDraweeView sdvDoctor;

    @BindView(R.id.sdv_hot_recommend)
    SimpleDraweeView sdvHotRecommend;

    @BindView(R.id.rv_classic_case)
    RecyclerView rvClassicCase;

    @BindView(R.id.rv_recommend)
    RecyclerView rvRecommend;
    @BindView(R.id.et_keywords)
    TextView etKeywords;
    @BindView(R.id.layout_child)
    LinearLayout layoutChild;
    @BindView(R.id.layout_ad)
    FrameLayout layoutAd;
    @BindView(R.id.rv_module)
    RecyclerView rvModule;


    /**
     * Recreated on every successful load by initCase, replacing the previous adapter on
     * rvClassicCase rather than updating it.
     */
    private BaseQuickAdapter<CaseListEntity, BaseViewHolder> adapter;
    /**
     * Recreated on every load by initRecommendAdapter, together with its footer view.
     */
    private BaseQuickAdapter<GoodsBean, BaseViewHolder> recommendAdapter;
    /**
     * Most recent successful home payload; stays null until the first load succeeds, which is why
     * the doctor click checks it before reading.
     */
    private HomeBean homeBean;


    /**
     * Links taken from the second and third msFloor entries in initFloor and opened by
     * onUserInfoClick; neither is reset, so a later load with fewer entries keeps the old link.
     */
    private String floor4Url;
    private String floor5Url;
    /**
     * The one live countdown; initCountDown cancels it before creating another, so a refresh
     * replaces the timer instead of adding a second one writing the same fields.
     */
    private CountDownTimer timer;

    /**
     * Two-digit zero text written to all three countdown fields whenever no countdown is running.
     */
    String defTime = "00";
    private HomeModuleAdapter homeModuleAdapter;


    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Must run before any bound view is touched; every @BindView field is null until this
        // call.
        ButterKnife.bind(this, view);

        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipeRefreshColors));

        // The ad frame is sized to a fixed aspect ratio of the screen width: for a 1080 px wide
        // screen, 1080 / 1.97 is about 548.2, truncated by intValue to a height of 548 px.
        int width = DisplayUtils.getInstance().getWidth();
        int height = new Double(width / 1.97).intValue();
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, height);
        layoutAd.setLayoutParams(param);

        // Both scroll directions are turned off, so the case list lays out all its rows vertically
        // and never scrolls by itself.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

         rvClassicCase.setLayoutManager(linearLayoutManager);
         // Adds the project's divider decoration between case rows.
         rvClassicCase.addItemDecoration(new RecycleViewDecoration(getContext(), 1));

         // Recommended goods form a single horizontally scrolling row.
         rvRecommend.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

         initModule();

        return view;
    }

    /**
     * Builds the shortcut grid; the span count is the adapter's item count read right after
     * construction, so every module the adapter starts with sits in one row.
     */
    private void initModule() {
        homeModuleAdapter = new HomeModuleAdapter();
        rvModule.setLayoutManager(new GridLayoutManager(getContext(), homeModuleAdapter.getItemCount()));
        rvModule.setAdapter(homeModuleAdapter);

        rvModule.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                ModuleBean bean = homeModuleAdapter.getItem(position);
                // The grid position, not the bean, picks the behaviour: position 0 opens its
                // activity with no login check, position 1 switches the host's tab, and any other
                // position requires a logged-in user.
                switch (position) {
                    case 0:
                        startActivity(new Intent(getContext(), bean.getaClass()));
                        break;
                    case 1:
                        ((MainActivity)getActivity()).setCheck(2);
                        break;
                    default:
                        // Logged-out users get the login screen for a result instead of the
                        // module's activity; they must tap the module again after logging in.
                        if (!LoginHelper.isLogin()) {
                            Intent intent = new Intent();
                            intent.setClass(getContext(), LoginActivity.class);
                            startActivityForResult(intent, Constants.REQUEST_CODE);
                        } else {
                            startActivity(new Intent(getContext(), bean.getaClass()));
                        }
                }
            }
        });
    }

    /**
     * 获取首页数据
     */
     final void getData() {
        // Loads the home payload off the main thread and applies it on the main thread; the
        // refresh spinner is stopped in both completion and error, so a failed request never
        // leaves it spinning.
        RetrofitUtils.getInstance().create(HomeService.class)
                .getHome()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiModel<HomeBean>>() {
                    @Override
                    public void onCompleted() {
                        mSwipeLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mSwipeLayout.setRefreshing(false);
                    }

                    @Override
                    public void onNext(ApiModel<HomeBean> response) {
                        // A failed response or an empty result leaves every view as it was from
                        // the previous load.
                        if (response.isSuccessful()) {
                            homeBean = response.getResult();
                            if (null != homeBean) {
                                initBanner();
                                initFloor();
                                // Called even when the payload has no flash-sale data;
                                // initCountDown shows the ended state for null.
                                initCountDown(homeBean.getMSTime());
                                HomeBeans doctorEntity = homeBean.getDoctor();
                                // Doctor and hot-recommend images are only updated when present,
                                // so a missing entry keeps the previously shown image.
                                if (doctorEntity != null) {
                                    sdvDoctor.setImageURI(Uri.parse(doctorEntity.getImg_src()));
                                }
                                GoodFloorBannerEntity goodFloorBannerEntity = homeBean.getGoodFloorBanner();
                                if (goodFloorBannerEntity != null) {
                                    sdvHotRecommend.setImageURI(Uri.parse(goodFloorBannerEntity.getImg_src()));
                                }
                                // Both list builders run last and read homeBean directly, so it
                                // must already hold the new payload.
                                initCase();
                                initRecommendAdapter();
                            }
                        }
                    }
                });
    }

    /**
     * 广告
     */
    private void initBanner() {
        // A fresh pager adapter is built on each load, auto-scrolling every 5000 ms; the indicator
        // is attached after the adapter is set so it can count the pages.
        if (null != homeBean && null != homeBean.getBanner()) {

            List<BannerEntity> bannerEntities =  homeBean.getBanner();

            AutoScrollViewPagerAdapter mAdapter = new AutoScrollViewPagerAdapter(getActivity(),bannerEntities);
            viewPager.setAdapter(mAdapter);
            viewPager.setInterval(5000);
            viewPager.startAutoScroll();
            indicator.setViewPager(viewPager);
        }
    }

    /**
     * 楼层广告
     */
    private void initFloor() {
        // Only the first two hehuoren entries are used, each setting an image and a click that
        // opens the entry's link; extra entries are ignored and a short list leaves the remaining
        // floor untouched.
        if (null != homeBean && null != homeBean.getHehuoren()) {
            List<HomeBeans> hehuoren = homeBean.getHehuoren();
            if (null != hehuoren && hehuoren.size() > 0) {
                HomeBeans bean = hehuoren.get(0);
                sdvFloor1.setImageURI(Uri.parse(bean.getImg_src()));
                // The lambda captures this entry, so the click keeps opening the link from the
                // load that set it.
                sdvFloor1.setOnClickListener(view -> UriUtils.getInstance(getContext()).openActivity(bean.getUrl()));
            }

            if (null != hehuoren && hehuoren.size() > 1) {
                HomeBeans bean = hehuoren.get(1);
                sdvFloor2.setImageURI(Uri.parse(bean.getImg_src()));
                sdvFloor2.setOnClickListener(view -> UriUtils.getInstance(getContext()).openActivity(bean.getUrl()));
            }
        }

        if (null != homeBean && null != homeBean.getMsFloor()) {
            List<HomeBeans> msFloorEntities =  homeBean.getMsFloor();

            if (null != msFloorEntities && msFloorEntities.size() > 0) {
                HomeBeans msFloorEntity = msFloorEntities.get(0);
                // Floor 3 gets only an image here; no link is stored for it.
                sdvFloor3.setImageURI(Uri.parse(msFloorEntity.getImg_src()));
            }

            if (null != msFloorEntities && msFloorEntities.size() > 1) {
                HomeBeans msFloorEntity = msFloorEntities.get(1);
                // Floors 4 and 5 store their links instead of setting listeners, because their
                // clicks go through the login check in onUserInfoClick.
                floor4Url = msFloorEntity.getUrl();
                sdvFloor4.setImageURI(Uri.parse(msFloorEntity.getImg_src()));
            }

            if (null != msFloorEntities && msFloorEntities.size() > 2) {
                HomeBeans msFloorEntity = msFloorEntities.get(2);
                floor5Url = msFloorEntity.getUrl();
                sdvFloor5.setImageURI(Uri.parse(msFloorEntity.getImg_src()));
            }
        }
    }

    /**
     * 秒杀
     */
    private void initCountDown(MSTimeEntity msTime) {
        // Computes the remaining time from server-supplied timestamps, so a wrong device clock
        // does not change the duration shown.
        if (null != msTime) {
            if (null != timer) {
                timer.cancel();
            }
            try {
                long millisInFuture;
                long serverTime = DateUtils.parseDatetime(msTime.getServer_time()).getTime();
                // If the process text is 即将开始 the countdown runs to the start time; any other
                // process text counts down to the end time.
                if (msTime.getProcess().equalsIgnoreCase("即将开始")) {
                    long startTime = DateUtils.parseDatetime(msTime.getStart_time()).getTime();
                    millisInFuture = startTime - serverTime;
                } else {
                    long endTime = DateUtils.parseDatetime(msTime.getEnd_time()).getTime();
                    millisInFuture = endTime - serverTime;
                }

                // The process text is shown in the price colour before knowing whether time
                // remains; the else branch below overwrites it with the ended state.
                tvSeckillSatus.setTextColor(ContextCompat.getColor(getContext(), R.color.price_color));
                tvSeckillSatus.setText(msTime.getProcess());

                // One second or less counts as already over: a remaining 800 ms takes the else
                // branch and shows the ended text with zeros instead of starting a timer.
                if (millisInFuture > 1000) {
                    // Ticks once per second; CountDownTimer also delivers a tick at start, so the
                    // fields are filled at once rather than after a second.
                    timer = new CountDownTimer(millisInFuture, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Splits the remaining time into fields: for 3,725,000 ms, seconds is
                            // 3725, minutes 62 and hours 1, then seconds becomes 3725 - 3720 = 5
                            // and minutes 62 - 60 = 2, giving 01:02:05.
                            long seconds = millisUntilFinished / 1000;
                            long minutes = seconds / 60;
                            long hours = minutes / 60;
                            seconds = seconds - minutes * 60;
                            minutes = minutes - hours * 60;

                            // Values below 10 get a leading zero; hours are not capped, so 100 or
                            // more shows three digits.
                            tvHours.setText(hours > 9 ? String.valueOf(hours) : "0" + hours);
                            tvMinutes.setText(minutes > 9 ? String.valueOf(minutes) : "0" + minutes);
                            tvSeconds.setText(seconds > 9 ? String.valueOf(seconds) : "0" + seconds);
                        }

                        //倒计时结束时
                        @Override
                        public void onFinish() {
                            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

                            if (hour > 0 && hour < 8) {
                                tvHours.setText(defTime);
                                tvMinutes.setText(defTime);
                                tvSeconds.setText(defTime);
                            } else {
                                tvHours.setText(defTime);
                                tvMinutes.setText(defTime);
                                tvSeconds.setText(defTime);
                            }
                            // Reloads the payload three seconds after the countdown ends so the
                            // next flash-sale state and its new countdown are fetched.
                            new Handler().postDelayed(() -> getData(), 3 * 1000);
                        }
                    };

                    timer.start();
                } else {
                    tvSeckillSatus.setTextColor(ContextCompat.getColor(getContext(), R.color.base_content));
                    tvSeckillSatus.setText("已结束");
                    tvHours.setText(defTime);
                    tvMinutes.setText(defTime);
                    tvSeconds.setText(defTime);
                }
            } catch (Exception e) {
                // A date that cannot be parsed, or a missing process string, lands here and leaves
                // the status and time fields showing their previous text.
                e.printStackTrace();
            }
        } else {//无秒杀活动
            // No flash-sale data at all is shown the same way as a sale that has ended.
            tvSeckillSatus.setTextColor(getResources().getColor(R.color.base_content));
            tvSeckillSatus.setText("已结束");
            tvHours.setText(defTime);
            tvMinutes.setText(defTime);
            tvSeconds.setText(defTime);
        }
    }

    /**
     * 案例
     */
    private void initCase() {
        // A null case list skips this entirely, leaving the previous adapter and its click handler
        // in place.
        if (null != homeBean && null != homeBean.getCaseList()) {
            adapter = new BaseQuickAdapter<CaseListEntity, BaseViewHolder>(R.layout.list_item_classic_case, null) {
                @Override
                protected void convert(BaseViewHolder helper, CaseListEntity item) {
                    SimpleDraweeView simpleDraweeView = helper.getView(R.id.iv_product_image);
                    if (!StringUtils.isBlank(item.getImg_src())) {
                        Uri uri = Uri.parse(item.getImg_src());
                        simpleDraweeView.setImageURI(uri);
                    }
                    // The publish-time field is formatted through a string resource and the read
                    // count is converted to text.
                    helper.setText(R.id.tv_title, item.getTitle()).setText(R.id.tv_time, String.format(getResources().getString(R.string.format_publish_time), item.getTime())).
                            setText(R.id.tv_read_num, String.valueOf(item.getRead_time()));
                }
            };
            adapter.addData(homeBean.getCaseList());
            rvClassicCase.setAdapter(adapter);

            // Tapping a case fetches its full content by case id and opens it in the browser
            // screen under the case-detail title.
            adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
                CaseListEntity caseListEntity = adapter.getItem(position);
                RetrofitUtils.getInstance().create(DoctorService.class)
                        .getOne(caseListEntity.getCase_id())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<ApiModel<CaseBean>>() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                // The progress dialog opens when the request subscribes and is
                                // closed on both completion and error.
                                ProgressDialogUtils.show(getContext());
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
                                // An unsuccessful response only closes the dialog; nothing is
                                // opened.
                                if (response.isSuccessful()) {
                                    BrowserActivity.launchDesc(getContext(), getResources().getString(R.string.case_detail), response.getResult().getContent());
                                }
                            }
                        });
            });
        }
    }

    /**
     * 精品推荐
     */
    private void initRecommendAdapter() {
        // Builds the recommended row from goodList; a null list leaves the previous adapter in
        // place.
        if (null != homeBean && null != homeBean.getGoodList()) {
            recommendAdapter = new BaseQuickAdapter<GoodsBean, BaseViewHolder>(R.layout.list_item_home_recommend, null) {
                @Override
                protected void convert(BaseViewHolder helper, GoodsBean item) {
                    SimpleDraweeView simpleDraweeView = helper.getView(R.id.iv_product_image);
                    if (!StringUtils.isBlank(item.getList_img_src())) {
                        Uri uri = Uri.parse(item.getList_img_src());
                        simpleDraweeView.setImageURI(uri);
                    }
                    helper.setText(R.id.tv_name, item.getGood_name());
                    String format = getResources().getString(R.string.format_cny_sub);
                    helper.setText(R.id.tv_sale_price, String.format(format, StringUtils.formatPrice(item.getSale_price())));
                    // Both prices share one currency format, and the original price's paint is
                    // then struck through.
                    helper.setText(R.id.tv_original_price, String.format(format, StringUtils.formatPrice(item.getOriginal_price())));
                    ((TextView) helper.getView(R.id.tv_original_price)).getPaint().setStrikeThruText(true);
                }
            };
            recommendAdapter.addData(homeBean.getGoodList());
            rvRecommend.setAdapter(recommendAdapter);
            // Tapping a product opens its detail screen, passing the product's id under the
            // good_id extra.
            recommendAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
                GoodsBean goods = recommendAdapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("good_id", goods.getGood_id());
                intent.setClass(getContext(), GoodsDetailsActivity.class);
                startActivity(intent);
            });
            // Inflated against the list's parent for layout params but not attached; the adapter
            // attaches it as its footer.
            View footerView = LayoutInflater.from(getContext()).inflate(R.layout.more_view, (ViewGroup) rvRecommend.getParent(), false);
            footerView.setOnClickListener(v -> startActivity(new Intent(getContext(), HotGoodsActivity.class)));
            // Adds the more view at footer index 0 with horizontal orientation so it sits at the
            // end of the horizontal row and opens the full hot-goods list.
            recommendAdapter.addFooterView(footerView, 0, LinearLayout.HORIZONTAL);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The permission prompt is started before the home data request; the two run
        // independently.
        loadXinren();
        getData();
    }

    private void loadXinren() {
        // Once this flag is true the permission prompt and new-member request are skipped for
        // good.
        boolean isGranted = PreferenceUtils.getBoolean("is_granted_operation", false);
        if (!isGranted) {
            RxPermissions rxPermissions = new RxPermissions(getActivity());
            rxPermissions.request(Manifest.permission.READ_PHONE_STATE)
                    .subscribe(granted -> {
                        // 用户选择了一次后就不再提示了，需要自己保存状态
                        PreferenceUtils.edit().putBoolean("is_granted_operation", true).apply();
                        // The flag above is saved whether or not the user granted the permission,
                        // so a denial also prevents any later prompt from here.
                        if (granted) {
                            TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
                            Map<String, Object> params = new HashMap<>();
                            // The device id needs the phone-state permission, which is why this
                            // runs only inside the granted branch.
                            params.put("device_id", telephonyManager.getDeviceId());

                            // Failures are ignored; the user just sees no new-member dialog.
                            HttpRequest.getInstance(getActivity()).post(API.HOME_XINREN, params, new ResponseListener() {
                                @Override
                                public void onFailure(int errorEvent, Throwable e) {

                                }

                                @Override
                                public void onSuccess(RequestResult result) {
                                    if (result.isSuccess()) {
                                        JSONObject jsonObject;
                                        try {
                                            // The result is turned into text and parsed as JSON; a
                                            // missing img_src or malformed body goes to the catch
                                            // and no dialog is shown.
                                            jsonObject = new JSONObject(result.getResult().toString());
                                            String img_src = jsonObject.getString("img_src");

                                            Intent it = new Intent();
                                            it.putExtra("img_src", img_src);
                                            // The dialog activity is started with the new-task
                                            // flag.
                                            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            it.setClass(getContext(), XinRenDialogActivity.class);
                                            startActivity(it);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }
                    });
        }
    }

    /**
     * Claims the new-member gift; reached from floor 4 when a logged-in user taps it and no link
     * was supplied, and it asks for the phone-state permission on every call.
     */
    private void openRedPackage() {
        RxPermissions rxPermissions = new RxPermissions(getActivity());
        rxPermissions.request(Manifest.permission.READ_PHONE_STATE)
                .subscribe(granted -> {
                    if (granted) {

                        ProgressDialogUtils.show(getContext());
                        UserInfo userInfo = LoginHelper.getUserInfo();
                        TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
                        Map<String, Object> params = new HashMap<>();
                        params.put("device_id", telephonyManager.getDeviceId());
                        // The user's uid is sent with the device id; this relies on the login
                        // check done before this method is reached.
                        params.put("uid", userInfo.getUid());
                        HttpRequest.getInstance(getContext()).post(API.NEW_MEMBER_GIFT, params, new ResponseListener() {
                            @Override
                            public void onFailure(int errorEvent, Throwable e) {
                                ProgressDialogUtils.dismiss();
                                ToastUtils.getInstance().show(R.string.operation_error);
                            }

                            @Override
                            public void onSuccess(RequestResult result) {
                                ProgressDialogUtils.dismiss();
                                // The server's message is shown whatever the result status, with a
                                // duration of 6000.
                                ToastUtils.getInstance().show(result.getMsg(), 6000);
                            }
                        });
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the whole payload; getData stops the spinner when the request
        // ends.
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The countdown would keep writing the views and reload the data into a detached fragment.
        if (null != timer) {
            timer.cancel();
        }
    }

    /**
     * ButterKnife routes clicks on all the listed views here; most open a fixed screen, scanning
     * starts for a result, and the doctor image opens the link from the last loaded payload.
     */
    @OnClick({R.id.et_keywords, R.id.layout_case, R.id.tv_scan, R.id.tv_message, R.id.layout_seckill, R.id.layout_specialist,
            R.id.sdv_doctor, R.id.tv_hot_recommend_more, R.id.sdv_hot_recommend})
    public void OnClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.et_keywords:
                intent.setClass(getActivity(), SearchActivity.class);
                startActivity(intent);
                break;

            case R.id.layout_case:
                startActivity(new Intent(getContext(), DoctorCaseListActivity.class));
                break;

            case R.id.tv_scan:
                intent.setClass(getActivity(), CaptureActivity.class);
                startActivityForResult(intent, Constants.REQUEST_CODE);
                break;

            case R.id.tv_message:
                intent.setClass(getActivity(), MessageActivity.class);
                startActivity(intent);
                break;

            case R.id.layout_seckill:
                startActivity(new Intent(getContext(), SeckillListActivity.class));
                break;

            case R.id.layout_specialist:
                startActivity(new Intent(getContext(), DoctorListActivity.class));
                break;

            case R.id.sdv_doctor:
                // Before the home data has loaded (or when it failed) there is no doctor to open.
                HomeBeans doctorEntity = null == homeBean ? null : homeBean.getDoctor();
                if (null != doctorEntity)  {
                    UriUtils.getInstance(getContext()).openActivity(doctorEntity.getUrl());
                }
                break;

            case R.id.tv_hot_recommend_more:
                startActivity(new Intent(getContext(), HotGoodsActivity.class));
                break;

            case R.id.sdv_hot_recommend:
                startActivity(new Intent(getContext(), HotGoodsActivity.class));
                break;

            default:
                break;
        }
    }

    /**
     * Floors 4 and 5 send logged-out users to the login screen; logged-in users get the stored
     * link, and floor 4 falls back to the gift claim when its link is blank.
     */
    @OnClick({R.id.sdv_floor4, R.id.sdv_floor5})
    public void onUserInfoClick(View view) {
        if (!LoginHelper.isLogin()) {
            Intent intent = new Intent();
            intent.setClass(getContext(), LoginActivity.class);
            startActivityForResult(intent, Constants.REQUEST_CODE);
        } else {
            switch (view.getId()) {
                case R.id.sdv_floor4:
                    if (!StringUtils.isBlank(floor4Url)) {
                        UriUtils.getInstance(getContext()).openActivity(floor4Url);
                    } else {
                        openRedPackage();
                    }
                    break;

                case R.id.sdv_floor5:
                    // Floor 5 opens its stored link with no blank check.
                    UriUtils.getInstance(getContext()).openActivity(floor5Url);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Forwards every permission result to doNext, which filters by request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode, grantResults);
    }

    /**
     * Marks the permission question as answered and stores whether phone-state access was granted,
     * using only the first entry of grantResults.
     */
    private void doNext(int requestCode, int[] grantResults) {
        if (requestCode == READ_PHONE_STATE_REQUEST_CODE) {
            PreferenceUtils.edit().putBoolean("is_granted_operation", true).apply();
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                PreferenceUtils.edit().putBoolean("READ_PHONE_STATE", true).apply();
            } else {
                PreferenceUtils.edit().putBoolean("READ_PHONE_STATE", false).apply();
            }
        }
    }
}
