/*
 * Lists the user's coupons in a pull-to-refresh RecyclerView. refresh fetches the list through
 * CouponService on an IO thread and handles the response on the main thread. It then either fills
 * the adapter or shows notDataView as the empty view. Each row shows price, name, expiry and a
 * redeem-code line; tapping that line copies the coupon id. Tapping a row opens its H5 link.
 * Tapping the empty view and swiping down both run refresh again.
 */
package com.fennono.ui.profile;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennono.R;
import com.fennono.api.CouponService;
import com.fennono.model.ApiModel;
import com.fennono.model.Coupon;
import com.fennono.network.RetrofitUtils;
import com.fennono.ui.base.BaseActivity;
import com.fennono.util.SpannableStringUtils;
import com.fennono.util.StringUtils;
import com.fennono.util.TimeUtils;
import com.fennono.util.ToastUtils;
import com.fennono.util.UriUtils;
import com.fennono.widget.RecycleViewDecoration;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WelfareActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;

    /**
     * Built in initAdapter before initListener runs, because the listeners are set on it and
     * refresh's callbacks use it.
     */
    private BaseQuickAdapter<Coupon, BaseViewHolder> mAdapter;
    /**
     * Inflated once in onCreate and reused as the empty view for errors, unsuccessful responses
     * and empty lists; tapping it starts a reload.
     */
    private View notDataView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welfare);
        setTitle(R.string.welfare);

        swipeLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipeRefreshColors));
        swipeLayout.setOnRefreshListener(this);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvList.setLayoutManager(mLayoutManager);
        rvList.addItemDecoration(new RecycleViewDecoration(this, LinearLayoutManager.VERTICAL));

        // Inflated against the list's parent without attaching it, so its layout params fit the
        // place where the adapter shows the empty view.
        notDataView = LayoutInflater.from(this).inflate(R.layout.empty_view, (ViewGroup) rvList.getParent(), false);
        TextView tv_error_msg = (TextView) notDataView.findViewById(R.id.tv_error_msg);
        tv_error_msg.setText("你还没有优惠券");
        initAdapter();
        initListener();
        // The loading state is cleared by showSuccessView in onNext and in onError.
        onBaseLoading();
        refresh();
    }


    private void refresh() {

        // getWelfareByList(2) is called on Schedulers.io(), and every Subscriber callback below
        // runs on the main thread, so views can be touched there.
        CouponService service = RetrofitUtils.getInstance().create(CouponService.class);
        service.getWelfareByList(2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiModel<List<Coupon>>>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        swipeLayout.setRefreshing(true);

                    }

                    @Override
                    public void onCompleted() {
                        swipeLayout.setRefreshing(false);

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a network or parse error the list keeps whatever data it had; the
                        // empty view only shows if that list is empty.
                        swipeLayout.setRefreshing(false);
                        mAdapter.setEmptyView(notDataView);
                        showSuccessView();

                    }

                    @Override
                    public void onNext(ApiModel<List<Coupon>> response) {
                        // A successful response with a null or zero-size list is treated like a
                        // failure and shows notDataView.
                        if (response.isSuccessful()) {
                            if (response.getResult()!=null&&response.getResult().size()>0) {
                                mAdapter.setNewData(response.getResult());
                                // The whole list arrives in one response, so load-more is ended
                                // straight away and no further page is asked for.
                                mAdapter.loadMoreEnd();
                            } else
                                mAdapter.setEmptyView(notDataView);
                        } else
                            mAdapter.setEmptyView(notDataView);
                        showSuccessView();
                    }
                });
    }

    private void initAdapter() {
        mAdapter = new BaseQuickAdapter<Coupon, BaseViewHolder>(R.layout.list_item_welfare) {
            @Override
            protected void convert(BaseViewHolder helper, Coupon item) {
                // Each row is built from the Coupon: price through format_cny_sub, the name, the
                // end time turned into a date by TimeUtils, and the redeem code followed by the
                // copy label.
                String format = getResources().getString(R.string.format_redeem_code);
                helper.setText(R.id.tv_total, String.format(getResources().getString(R.string.format_cny_sub), item.getPrice()));
                helper.setText(R.id.tv_name, item.getCoupon_name());

                String endTime = TimeUtils.getDate(item.getCoupon_end_time());
                helper.setText(R.id.tv_validity, String.format(getResources().getString(R.string.format_expire), endTime));
                helper.setText(R.id.tv_note, SpannableStringUtils.getBuilder(String.format(format, item.getCoupon_id()))
                        .append(" ")
                        .append(getResources().getString(R.string.copy))
                        .setClickSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                            }
                        }).create());
                // Registers tv_note as a child view, so a tap on it goes to the item child click
                // listener, which copies the code, instead of the item click listener.
                helper.addOnClickListener(R.id.tv_note);

            }
        };

        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        rvList.setAdapter(mAdapter);
        // Until the first response, the adapter shows loading_view as its empty view; refresh's
        // callbacks replace it with notDataView when nothing is returned.
        mAdapter.setEmptyView(R.layout.loading_view, (ViewGroup) rvList.getParent());
    }

    private void initListener() {
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            Coupon bean = mAdapter.getItem(position);
            // A row with no H5 value does nothing when tapped.
            if (bean != null && !StringUtils.isBlank(bean.getH5())) {
                UriUtils.getInstance(this).openActivity(bean.getH5());
            }
        });

        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            Coupon bean = mAdapter.getItem(position);
            if (bean != null) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the coupon id, the same value shown in the formatted redeem-code text.
                cm.setText(bean.getCoupon_id());
                ToastUtils.getInstance().show("复制成功");
            }
        });

        notDataView.setOnClickListener(v -> {
            // Puts the loading view back and clears the data so it shows while the reload runs.
            mAdapter.setEmptyView(R.layout.loading_view, (ViewGroup) rvList.getParent());
            mAdapter.setNewData(null);
            onRefresh();
        });
    }

    @Override
    public void onRefresh() {
        refresh();
    }
}
