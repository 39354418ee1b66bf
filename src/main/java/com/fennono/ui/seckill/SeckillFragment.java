/*
 * Shows one day's flash-sale goods in a pull-to-refresh list. Each row shows one of three states:
 * not started, sold out, or running with a live countdown. getData posts the day to the goods-list
 * API, stores the returned server time and list, swaps in the data, then replaces the shared
 * CountDownTask so rows rebind and running ones register fresh timers. Each row's deadline is an
 * instant on the CountDownTask clock: the moment the data arrived plus the server-side time left.
 * The task is dropped in onPause and recreated in onResume, and rows start timers only while a
 * task exists.
 */
package com.fennono.ui.seckill;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.fennono.R;
import com.fennono.constant.Constants;
import com.fennono.http.API;
import com.fennono.http.HttpRequest;
import com.fennono.http.ResponseListener;
import com.fennono.model.RequestResult;
import com.fennono.model.SeckillGoodsBean;
import com.fennono.util.DateUtils;
import com.fennono.util.GsonUtils;
import com.fennono.util.StringUtils;
import com.fennono.util.TimeUtils;
import com.fennono.widget.RecycleViewDecoration;

import io.github.quatenex.countdown.CountDownTask;
import io.github.quatenex.countdown.CountDownTimers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 位置单页的秒抢Fragment
 */
public class SeckillFragment extends Fragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Argument key under which newInstance stores the day string that onCreate reads back.
     */
    private static final String ARG_PARAM = "param1";
    private RecyclerView rvList;
    /**
     * Day sent as the "day" parameter of each list request; null if the fragment was created
     * without arguments.
     */
    private String mDay;
    /**
     * Latest list parsed from a successful response; null until the first one arrives.
     */
    private List<SeckillGoodsBean> list;
    private SwipeRefreshLayout swipeLayout;

    protected int page = 1;
    /**
     * Shared task that drives every running row's timer; null while paused or between a cancel and
     * a restart, and rows bound then get no countdown.
     */
    private CountDownTask mCountDownTask;
    /**
     * Server clock text from the last successful load; it is compared with each item's start time
     * and subtracted from its end time to get the time left.
     */
    private String server_time;
    private BaseQuickAdapter<SeckillGoodsBean, BaseViewHolder> mAdapter;

    /**
     * The day travels in the arguments bundle, so it is available again when the system recreates
     * the fragment.
     */
    public static SeckillFragment newInstance(String day) {
        SeckillFragment fragment = new SeckillFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM, day);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mDay = getArguments().getString(ARG_PARAM);
            // Initial reference instant for row deadlines; replaced each time a list arrives.
            deadlineMillis = CountDownTask.elapsedRealtime();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_seckill, container, false);
        rvList = (RecyclerView) view.findViewById(R.id.rv_list);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipeRefreshColors));
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rvList.setLayoutManager(mLayoutManager);
        RecycleViewDecoration itemDecoration = new RecycleViewDecoration(getContext(), LinearLayoutManager.VERTICAL);
        rvList.addItemDecoration(itemDecoration);
        // The adapter must exist before getData runs, because the response callback hands its data
        // to mAdapter.
        initAdapter();
        getData();
        return view;
    }

    private void getData() {
        Map<String, Object> params = new HashMap<>();
        params.put("day", mDay);
        HttpRequest.getInstance(getActivity()).post(API.GET_GOODS_LIST, params, new ResponseListener() {
            @Override
            public void onFailure(int errorEvent, Throwable e) {
                // On a network failure only the spinner is stopped; the rows already shown stay.
                swipeLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(RequestResult result) {
                if (result.isSuccess()) {
                    try {
                        // The payload is re-read as JSON text; a missing serverTime or list key
                        // throws JSONException, which is logged and leaves the current rows in
                        // place.
                        JSONObject jsonObject = new JSONObject(result.getResult().toString());
                        server_time = jsonObject.getString("serverTime");
                        list = GsonUtils.fromJson(jsonObject.getString("list"), new TypeToken<List<SeckillGoodsBean>>() {
                        }.getType());
                        mAdapter.setNewData(list);

                        // The old task is cancelled and dropped, then a new one is created, so
                        // rebound rows register on a fresh task; each step notifies the adapter.
                        cancelCountDown();
                        startCountDown();
                        // Taken after the data arrived; a row's deadline is this instant plus (end
                        // time − server time), e.g. server 10:00:00 and end 10:30:00 add 1,800,000
                        // ms.
                        deadlineMillis = CountDownTask.elapsedRealtime();
                        // Signals there is nothing more to load after each successful load.
                        mAdapter.loadMoreEnd();
                        // The empty view is set only after a successful response, so it does not
                        // appear while the first request is pending.
                        mAdapter.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.empty_view,
                                (ViewGroup) rvList.getParent(), false));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Reached for success, for a non-success result and after a JSON error, so the
                // spinner never stays on after a response.
                swipeLayout.setRefreshing(false);
            }
        });
    }

    private void initAdapter() {
        // Row binder, run for fresh and recycled views alike; visibility, button state, colors and
        // timer are set on each bind so a reused row shows no leftovers.
        mAdapter = new BaseQuickAdapter<SeckillGoodsBean, BaseViewHolder>(R.layout.list_item_seckill_goods, list) {
            @Override
            protected void convert(BaseViewHolder helper, SeckillGoodsBean bean) {
                // The image is loaded only when a URL is present.
                if (!StringUtils.isBlank(bean.getList_img_src())) {
                    SimpleDraweeView thumb = helper.getView(R.id.iv_product_image);
                    thumb.setImageURI(Uri.parse(bean.getList_img_src()));
                }

                String formatNum = getResources().getString(R.string.format_read_num);
                helper.setText(R.id.tv_name, bean.getTitle());
                helper.setText(R.id.tv_subtitle, bean.getSubtitle());
                helper.setText(R.id.tv_price, String.format(getResources().getString(R.string.format_cny),
                        bean.getPrice()));
                helper.setText(R.id.tv_buy_person_num, String.format(formatNum,
                        bean.getRead_num()));
                // The countdown block is hidden by default; only the running branch shows it
                // again.
                helper.setVisible(R.id.layout_count_down, false);
                double original_price = bean.getGood_original_price();
                TextView tvOriginalPrice = helper.getView(R.id.tv_original_price);
                // The original price is shown only when above zero, and it is drawn struck
                // through.
                tvOriginalPrice.setVisibility(original_price > 0 ? View.VISIBLE : View.GONE);
                tvOriginalPrice.setText(String.format(getResources().getString(R.string.format_cny),
                        original_price));
                tvOriginalPrice.getPaint().setStrikeThruText(true); //中划线
                // Cancels any timer the task still holds for this recycled view before the new
                // item's state is chosen, so a reused row does not keep ticking another item's
                // deadline.
                cancelCountDown(helper.getConvertView());
                Button btn = helper.getView(R.id.btn_operation);
                // Any comparison result other than 1 counts as not started; the raw start time is
                // shown first and replaced below by a shorter text when it parses.
                if (TimeUtils.compareDate(server_time, bean.getStart_time()) != 1) {
                    // 未开始
                    btn.setEnabled(false);
                    btn.setText("未开始");
                    helper.setText(R.id.tv_time_info, "将在" + bean.getStart_time() + "开抢");
                    helper.setTextColor(R.id.tv_time_info, getResources().getColor(R.color.app_color));

                    // The start time is expected as yyyy-MM-dd HH:mm:ss; the second pattern keeps
                    // only day of month, hour and minute inside the fixed wording, and on
                    // ParseException the raw text set above stays.
                    SimpleDateFormat DEFAULT_DATE_FORMAT =
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    SimpleDateFormat sdf =
                        new SimpleDateFormat("将在dd日HH:mm开抢");
                    Date date=null;
                    try {
                        date = DEFAULT_DATE_FORMAT.parse(bean.getStart_time());
                        helper.setText(R.id.tv_time_info, sdf.format(date));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Started items with zero or negative stock show the sale-over text instead of
                    // a timer.
                    if (bean.getStock() <= 0) {
                        btn.setEnabled(false);
                        btn.setText("已抢完");
                        helper.setText(R.id.tv_time_info, bean.getSale_over_time());
                        helper.setTextColor(R.id.tv_time_info, getResources().getColor(R.color.base_content));
                    } else {
                        // 进行中
                        btn.setEnabled(true);
                        btn.setText("去抢购");
                        // The time left is worked out from server times only, so the device's wall
                        // clock does not enter it.
                        long endTime = DateUtils.parseDatetime(bean.getEnd_time()).getTime();
                        long serverTime = DateUtils.parseDatetime(server_time).getTime();
                        long millisInFuture = deadlineMillis + (endTime - serverTime);
                        // Does nothing while the task is null, for example while the fragment is
                        // paused.
                        startCountDown(millisInFuture, helper.getConvertView());
                        helper.setText(R.id.tv_time_info, "距离结束还剩");
                        helper.setTextColor(R.id.tv_time_info, getResources().getColor(R.color.base_title));
                        helper.setVisible(R.id.layout_count_down, true);
                    }
                }
            }
        };
        mAdapter.openLoadAnimation();
        rvList.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(this);
        // Opens the detail screen with the item's gid and act_id, using request code 100.
        rvList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Position indexes the adapter's current data list.
                SeckillGoodsBean bean = mAdapter.getData().get(position);
                if (bean != null) {
                    Intent intent = new Intent();
                    intent.putExtra("id", bean.getGid());
                    intent.putExtra("act_id", bean.getAct_id());
                    intent.setClass(getContext(), SeckillDetailActivity.class);
                    startActivityForResult(intent, Constants.REQUEST_CODE);
                }
            }
        });
    }

    /**
     * Creating a task and notifying the adapter makes every bound row rebind, so running items
     * attach their timers to it.
     */
    private void startCountDown() {
        mCountDownTask = CountDownTask.create();
        setCountDownTask(mCountDownTask);
    }

    private void cancelCountDown() {
        if (mCountDownTask != null) {
            mCountDownTask.cancel();
        }
        // With the field null, rows rebound now start no timer until startCountDown runs again.
        setCountDownTask(null);
    }

    /**
     * Used by both start and cancel; each change of task forces a full rebind so rows attach to
     * the new task or stop.
     */
    public void setCountDownTask(CountDownTask countDownTask) {
        this.mCountDownTask = countDownTask;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Splits the remaining time with integer division, e.g. 3,725,000 ms → 3725 s, 62 min, 1 h →
     * 01:02:05. Hours do not wrap at 24, so 90,000,000 ms shows 25:00:00, and values below 10 get
     * a leading zero.
     */
    private void doOnTick(View view, long millisUntilFinished) {
        TextView tvHours = (TextView) view.findViewById(R.id.tv_hours);
        TextView tvMinutes = (TextView) view.findViewById(R.id.tv_minutes);
        TextView tvSeconds = (TextView) view.findViewById(R.id.tv_seconds);
        long seconds = millisUntilFinished / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        seconds = seconds - (60 * minutes); // 取秒
        minutes = minutes - (60 * hours); // 取分
        tvHours.setText(hours > 9 ? String.valueOf(hours) : "0" + hours);
        tvMinutes.setText(minutes > 9 ? String.valueOf(minutes) : "0" + minutes);
        tvSeconds.setText(seconds > 9 ? String.valueOf(seconds) : "0" + seconds);
    }

    /**
     * When the deadline passes the status line reads ended and the digits are zeroed; the button
     * keeps its state until the row is bound again.
     */
    private void doOnFinish(View view) {
        TextView tvTimeInfo = (TextView) view.findViewById(R.id.tv_time_info);
        tvTimeInfo.setText("已结束");
        TextView tvHours = (TextView) view.findViewById(R.id.tv_hours);
        TextView tvMinutes = (TextView) view.findViewById(R.id.tv_minutes);
        TextView tvSeconds = (TextView) view.findViewById(R.id.tv_seconds);
        tvHours.setText("00");
        tvMinutes.setText("00");
        tvSeconds.setText("00");
    }

    /**
     * Cancels only this view's timer on the current task, without a rebind.
     */
    private void cancelCountDown(View view) {
        if (mCountDownTask != null) {
            mCountDownTask.cancel(view);
        }
    }

    /**
     * Reference instant on the CountDownTask clock, taken when data is received; row deadlines are
     * offsets from it.
     */
    private long deadlineMillis;

    /**
     * Registers a timer for the row view with a 50 ms tick interval; both callbacks receive the
     * view that the timer belongs to.
     */
    private void startCountDown(long millisInFuture, View convertView) {
        if (mCountDownTask != null) {
            mCountDownTask.until(convertView, millisInFuture, 50, new CountDownTimers.OnCountDownListener() {
                @Override
                public void onTick(View view, long millisUntilFinished) {
                    doOnTick(view, millisUntilFinished);
                }

                @Override
                public void onFinish(View view) {
                    doOnFinish(view);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume creates a new task and rebinds rows; deadlines are absolute, so time spent
        // paused is already counted when timers restart.
        startCountDown();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops every row's timer while the fragment is paused.
        cancelCountDown();
    }


    @Override
    public void onRefresh() {
        page = 1;
        // getData stops the refresh spinner whether the request succeeds or fails.
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        page++;
        getData();
    }

}
