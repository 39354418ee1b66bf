/*
 * Lists the user's appointments and queue entries in a pull-to-refresh RecyclerView. onRefresh
 * fetches the list through the Retrofit AppointService on an IO thread and delivers it on the main
 * thread. The reply either replaces the adapter data or, on error or an empty result, shows a
 * prepared empty view. The adapter starts with a loading view until the first reply arrives. The
 * online button opens AppointProjectActivity for a result, and a successful booking there triggers
 * another refresh; the offline button opens the scanner without expecting a result.
 */
package com.fennono.ui.appoint;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennono.R;
import com.fennono.api.AppointService;
import com.fennono.bean.AppointListBean;
import com.fennono.constant.Constants;
import com.fennono.model.ApiModel;
import com.fennono.network.RetrofitUtils;
import com.fennono.ui.base.BaseActivity;
import com.fennono.ui.scan.CaptureActivity;
import com.fennono.util.SpannableStringUtils;
import com.fennono.util.StringUtils;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 用户 -- 预约主页
 */
public class AppointActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;

    /**
     * Renders each AppointListBean into list_item_appoint; it is created in initAdapter, which
     * must run before the first onRefresh uses it.
     */
    private BaseQuickAdapter<AppointListBean, BaseViewHolder> adapter;
    /**
     * Empty state shown after a failed or empty load; tapping it reloads.
     */
    private View emptyView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint);
        setTitle(R.string.appointment);
        // Inflated against the list's parent for its layout params but not attached; the adapter
        // attaches it once it is set as the empty view.
        emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, (ViewGroup) rvList.getParent(), false);
        ImageView iv_icon = (ImageView) emptyView.findViewById(R.id.iv_icon);
        iv_icon.setImageResource(R.drawable.ic_appoint_emtpy);
        TextView mTvError = (TextView) emptyView.findViewById(R.id.tv_error_msg);
        mTvError.setText(getResources().getString(R.string.no_appoint_data));

        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipeRefreshColors));
        rvList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Both the adapter and the empty view must exist before onRefresh runs, since its
        // callbacks use both.
        initAdapter();
        onRefresh();
    }

    private void initAdapter() {
        adapter = new BaseQuickAdapter<AppointListBean, BaseViewHolder>(R.layout.list_item_appoint) {

            @Override
            protected void convert(BaseViewHolder helper, AppointListBean item) {
                String projectCategory = item.getCate_name();
                // A source of 1 marks an offline queue entry and any other value an online
                // booking; a category named X with source 1 shows as X【线下排队】.
                projectCategory += (item.getSource() == 1 ? "【线下排队】" : "【线上预约】");
                // A blank appoint_time adds nothing, so only the date followed by a trailing space
                // remains.
                String appintDate = item.getAppoint_date() + " " + (StringUtils.isBlank(item.getAppoint_time()) ? "" : item.getAppoint_time());
                helper.setText(R.id.tv_category,
                        SpannableStringUtils.getBuilder(getResources().getString(R.string.project_category))
                                .append(projectCategory)
                                .setForegroundColor(ContextCompat.getColor(AppointActivity.this, R.color.black1))
                                .create());
                helper.setText(R.id.tv_project_name,
                        SpannableStringUtils.getBuilder(getResources().getString(R.string.your_project))
                                .append(item.getProject_title())
                                .setForegroundColor(ContextCompat.getColor(AppointActivity.this, R.color.black1))
                                .create());
                helper.setText(R.id.tv_num,
                        SpannableStringUtils.getBuilder(getResources().getString(R.string.your_num))
                                .append(item.getSort_num())
                                .setForegroundColor(ContextCompat.getColor(AppointActivity.this, R.color.red))
                                .create());
                helper.setText(R.id.tv_appoint_date,
                        SpannableStringUtils.getBuilder(getResources().getString(R.string.appointments))
                                .append(appintDate)
                                .setForegroundColor(ContextCompat.getColor(AppointActivity.this, R.color.black1))
                                .create());

                // The waiting-count row only appears for queue entries, where source is 1.
                helper.setVisible(R.id.tv_wait_num, item.getSource() == 1);
                // A wait_num of 3 is put into the format_line_up template; zero or less shows the
                // fixed text saying no one is waiting.
                helper.setText(R.id.tv_wait_num,
                        SpannableStringUtils.getBuilder(getResources().getString(R.string.queue_number))
                                .append(item.getWait_num() > 0 ? String.format(getResources().getString(R.string.format_line_up), item.getWait_num()) : "目前没人排队")
                                .setForegroundColor(ContextCompat.getColor(AppointActivity.this, R.color.black1))
                                .create());

                // Color.parseColor throws on a status color string it cannot parse. Because this
                // binding comes last, a throw skips only the state line, after the other rows are
                // already set.
                try {
                    helper.setText(R.id.tv_appoint_state,
                            SpannableStringUtils.getBuilder(item.getSource() == 1 ? getResources().getString(R.string.queue_state) : getResources().getString(R.string.appointment_state))
                                    .append(item.getStatus_text())
                                    .setForegroundColor(Color.parseColor(item.getStatus_color()))
                                    .create());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Load more is off, so each refresh replaces the whole list with the result of one
        // request.
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        rvList.setAdapter(adapter);
        adapter.setEnableLoadMore(false);
        // The loading layout stands in as the empty view until the first reply swaps in data or
        // emptyView.
        adapter.setEmptyView(R.layout.loading_view, (ViewGroup) rvList.getParent());
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
    }

    @OnClick(value = {R.id.btn_online, R.id.btn_offline})
    public void OnClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.btn_online:
                intent.setClass(AppointActivity.this, AppointProjectActivity.class);
                // Started for a result so onActivityResult can refresh after a successful booking.
                startActivityForResult(intent, Constants.REQUEST_CODE);
                break;
            case R.id.btn_offline:
                intent.setClass(AppointActivity.this, CaptureActivity.class);
                // The scanner is started without a request code, so its outcome does not trigger a
                // refresh here.
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onRefresh() {
        RetrofitUtils.getInstance()
                .create(AppointService.class)
                .getAppointByList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiModel<List<AppointListBean>>>() {
                    @Override
                    public void onCompleted() {
                        // The refresh spinner is stopped on both completion and error.
                        swipeLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        swipeLayout.setRefreshing(false);
                        adapter.setEmptyView(emptyView);
                    }

                    @Override
                    public void onNext(ApiModel<List<AppointListBean>> response) {
                        // Data is shown only when the call succeeded and returned a non-null,
                        // non-empty list; any other reply falls through to the empty view.
                        if (response.isSuccessful() && response.getResult() != null && response.getResult().size() > 0) {
                            adapter.setNewData(response.getResult());
                        } else {
                            adapter.setEmptyView(emptyView);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AppointProjectActivity sets RESULT_CODE_APPOINT_SUCCEED after the server accepts a
        // booking. Only that result paired with REQUEST_CODE reloads the list.
        if (requestCode == Constants.REQUEST_CODE &&
                resultCode == Constants.RESULT_CODE_APPOINT_SUCCEED) {
            onRefresh();
        }
    }
}
