/*
 * Shows one filtered, paged list of the user's orders in a pull-to-refresh RecyclerView, and lets
 * each row open its details, start payment, show a QR code or leave a comment. The tab index given
 * to newInstance picks the status, is_payed and is_commented filters in initData. getData posts
 * those filters with page and page size, then replaces the list for page 1 or appends later pages.
 * onRefresh and onLoadMoreRequested set page before calling getData, and onResume, returning
 * activities and a QrcodeEvent all trigger a refresh. The fragment is registered with EventBus
 * from onStart to onStop.
 */
package com.fennono.ui.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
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
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.fennono.R;
import com.fennono.constant.Constants;
import com.fennono.constant.HttpConstants;
import com.fennono.constant.OrderState;
import com.fennono.event.QrcodeEvent;
import com.fennono.helper.LoginHelper;
import com.fennono.http.API;
import com.fennono.http.HttpRequest;
import com.fennono.http.ResponseListener;
import com.fennono.model.Order;
import com.fennono.model.RequestResult;
import com.fennono.model.UserInfo;
import com.fennono.ui.dialog.QRCodeDialogFragment;
import com.fennono.ui.payment.AliPayClientActivity;
import com.fennono.ui.payment.PaymentSucceedActivity;
import com.fennono.ui.payment.WechatPayActivity;
import com.fennono.util.GsonUtils;
import com.fennono.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订单列表Fragment
 */
public class OrderItemFragment extends Fragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView rvList;
    private SwipeRefreshLayout swipeLayout;
    private BaseQuickAdapter<Order, BaseViewHolder> mAdapter;
    /**
     * One-based page number sent as pageNo. onRefresh resets it to 1 and onLoadMoreRequested
     * advances it before each request; a later page that fails takes it back.
     */
    protected int page = 1;

    /**
     * Kept so onQrcodeEvent can dismiss the QR dialog that the use button opened.
     */
    private QRCodeDialogFragment dialogFragment;
    /**
     * Filter values put into every request. initData sets them from the tab index, and a filter
     * the tab does not set stays null.
     */
    private Integer is_commented;
    private Integer status;
    private Integer is_payed;

    /**
     * The index is stored in the arguments so initData can read it; values 0 to 3 select filters,
     * and any other value leaves all three null.
     */
    public static OrderItemFragment newInstance(int tabindex) {
        OrderItemFragment fragment = new OrderItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tabIndex", tabindex);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The adapter and listeners are set up before initData, because getData's callbacks use
     * mAdapter and swipeLayout. onResume also calls onRefresh after this, so the first display
     * sends two page-1 requests.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_order_item, container, false);
        rvList = (RecyclerView) root.findViewById(R.id.rv_list);
        swipeLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipeRefreshColors));
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        initAdapter();
        initListener();
        initData();
        return root;
    }

    private void initAdapter() {
        // Starts with no data; convert binds one order into a row.
        mAdapter = new BaseQuickAdapter<Order, BaseViewHolder>(R.layout.list_item_order, null) {
            @Override
            protected void convert(BaseViewHolder helper, Order item) {
                helper.setText(R.id.tv_project_name, item.getGood_name());
                TextView tvStatus = helper.getView(R.id.tv_status);
                tvStatus.setText(OrderState.getOrderStatus(item.getStatus(), item.getIs_payed(), item.getIs_commented()));
                // Statuses 1 and 2 get gray text and all others the app color; an unpaid status-0
                // row overrides both below.
                if (item.getStatus() == 1 || item.getStatus() == 2) {
                    tvStatus.setTextColor(ContextCompat.getColor(OrderItemFragment.this.getContext(), R.color.gray));
                } else {
                    tvStatus.setTextColor(ContextCompat.getColor(OrderItemFragment.this.getContext(), R.color.app_color));
                }
                helper.addOnClickListener(R.id.btn_use);
                helper.addOnClickListener(R.id.btn_comment);
                helper.addOnClickListener(R.id.btn_payment);

                Button btn_use = helper.getView(R.id.btn_use);
                final Button btn_payment = helper.getView(R.id.btn_payment);
                final Button btn_comment = helper.getView(R.id.btn_comment);

                //隐藏Button
                btn_comment.setVisibility(View.GONE);
                btn_payment.setVisibility(View.GONE);
                btn_use.setVisibility(View.GONE);

                // Status 0 unpaid shows pay plus the minutes left to pay, status 0 paid shows use,
                // and status 1 not commented shows comment; other cases show no button.
                if (item.getStatus() == 0) {
                    if (item.getIs_payed() == 0) {
                        btn_payment.setVisibility(View.VISIBLE);
                        tvStatus.setText("剩余付款时间" + item.getLeft_pay_time() + "分钟");
                        tvStatus.setTextColor(getResources().getColor(R.color.base_content));
                    } else {
                        btn_use.setVisibility(View.VISIBLE);
                    }
                } else if (item.getStatus() == 1) {
                    if (item.getIs_commented() == 0) {
                        btn_comment.setVisibility(View.VISIBLE);
                    }
                }
                SimpleDraweeView fresco_image = helper.getView(R.id.fresco_image);
                // A blank image source clears the image so a recycled row does not keep the
                // previous order's picture.
                if (!StringUtils.isBlank(item.getList_img_src())) {
                    fresco_image.setImageURI(Uri.parse(item.getList_img_src()));
                } else {
                    fresco_image.setImageURI((Uri) null);
                }
                String pattern = getResources().getString(R.string.format_cny);
                helper.setText(R.id.tv_order_price, String.format(pattern, Double.valueOf(item.getPrice_int())));
                int original_price = item.getOriginal_price_int();
                TextView original_price_text = helper.getView(R.id.tv_original_price);
                // An original price of zero or less hides the view, although its text is still
                // set.
                original_price_text.setVisibility(original_price <= 0 ? View.GONE : View.VISIBLE);
                original_price_text.setText(String.format(getResources().getString(R.string.format_cny_int), original_price));
                String goods_num_pattern = getResources().getString(R.string.format_goods_num);
                helper.setText(R.id.tv_num, String.format(goods_num_pattern, item.getAmount()));
            }
        };
        mAdapter.openLoadAnimation();
        rvList.setAdapter(mAdapter);
        // Load-more requests reach onLoadMoreRequested once the list scrolls to the end.
        mAdapter.setOnLoadMoreListener(this, rvList);
    }

    private void initListener() {
        //点击item
        rvList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                Order order = mAdapter.getItem(position);
                Intent intent = new Intent();
                intent.setClass(getContext(), OrderDetailsActivity.class);
                intent.putExtra("order_id", order.getOrder_id());
                startActivityForResult(intent, Constants.REQUEST_CODE);
            }
        });
        //点击按钮
        rvList.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                Order order = mAdapter.getItem(position);
                switch (view.getId()) {
                    case R.id.btn_use:
                        //使用
                        dialogFragment = QRCodeDialogFragment.newInstance(order.getOrder_id());
                        dialogFragment.show(getFragmentManager(), OrderItemFragment.this.getClass().getSimpleName());
                        break;
                    // which_pay picks the payment screen; any value other than the two handled
                    // ones opens nothing.
                    case R.id.btn_payment:
                        //付款
                        intent.putExtra("order_no", order.getOrder_id());
                        intent.putExtra("body", order.getGood_name());
                        intent.putExtra("total_fee", order.getTotal_price());
                        if (order.getWhich_pay() == OrderState.PAYMENT_METHOD_ALIPAY_CLIENT) {
                            intent.setClass(getContext(), AliPayClientActivity.class);
                            startActivityForResult(intent, Constants.REQUEST_CODE);
                        } else if (order.getWhich_pay() == OrderState.PAYMENT_METHOD_WECHAT) {
                            intent.setClass(getContext(), WechatPayActivity.class);
                            startActivityForResult(intent, Constants.REQUEST_CODE);
                        }
                        break;
                    case R.id.btn_comment:
                        intent.setClass(getContext(), OrderCommentActivity.class);
                        intent.putExtra("order_id", order.getOrder_id());
                        intent.putExtra("good_id", order.getGood_id());
                        intent.putExtra("good_name", order.getGood_name());
                        intent.putExtra("good_img", order.getList_img_src());
                        intent.putExtra("good_price", order.getPrice());
                        // Started from the hosting activity, so the result goes to that activity's
                        // onActivityResult.
                        getActivity().startActivityForResult(intent, Constants.REQUEST_CODE);
                        break;
                }
            }
        });
    }

    /**
     * For example, tab 2 sends status 0 and is_payed 1 with is_commented null, and tab 1 sends
     * only is_payed 0. Without arguments all filters stay null.
     */
    private void initData() {
        if (getArguments() != null) {
            int position = getArguments().getInt("tabIndex");
            switch (position) {
                case 0:
                    status = is_commented = is_payed = null;
                    break;
                case 1:
                    status = is_commented = null;
                    is_payed = 0;
                    break;
                case 2:
                    status = 0;
                    is_commented = null;
                    is_payed = 1;
                    break;
                case 3:
                    status = 1;
                    is_commented = is_payed = null;
                    break;
            }
        }
        getData();
    }

    /**
     * Null filter values are put into the map as well, since HashMap accepts null values. The
     * callbacks use the captured pageNo, not the field.
     */
    private void getData() {
        UserInfo user = LoginHelper.getUserInfo();
        Map<String, Object> map = new HashMap<>();
        map.put("uid", user.getUid());
        map.put("pageNo", page);
        map.put("length", HttpConstants.PAGE_SIZE);
        map.put("status", status);
        map.put("is_commented", is_commented);
        map.put("is_payed", is_payed);
        // The answer is read for the page asked here; a refresh may reset page meanwhile.
        final int pageNo = page;
        HttpRequest.getInstance(getActivity()).post(API.ORDER_LIST, map, new ResponseListener() {
            @Override
            public void onFailure(int errorEvent, Throwable error) {
                // Stops the refresh spinner whether or not a page-1 request failed.
                swipeLayout.setRefreshing(false);
                // A failed later page (the first, when two failed) is asked for again when the user
                // taps the load-more row.
                if (pageNo > 1) {
                    // For example, if page 3 fails, page drops to 2, so the next load-more asks
                    // for 3 again; if a refresh already set page to 1, min keeps it at 1.
                    page = Math.min(page, pageNo - 1);
                    mAdapter.loadMoreFail();
                }
            }

            @Override
            public void onSuccess(RequestResult result) {
                if (result.isSuccess()) {
                    try {
                        // Parses the result as a list of orders. A parse error is only printed,
                        // which leaves the list and the load-more state unchanged.
                        List<Order> list = GsonUtils.fromJson(result.getResult().toString(), new TypeToken<List<Order>>() {
                        }.getType());
                        if (pageNo == 1) {
                            mAdapter.setNewData(list);
                            // The empty view is shown by the adapter when the first page has no
                            // orders; the RecyclerView's parent supplies its layout params.
                            mAdapter.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.empty_order_view, (ViewGroup) rvList.getParent(), false));
                        } else {
                            mAdapter.addData(list);
                        }
                        // A short or null page is treated as the last one. Passing true hides the
                        // load-more footer. A full page lets the next one be asked for.
                        if (list == null || list.size() < HttpConstants.PAGE_SIZE) {
                            mAdapter.loadMoreEnd(true);
                        } else {
                            mAdapter.loadMoreComplete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (pageNo > 1) {
                    page = Math.min(page, pageNo - 1);
                    mAdapter.loadMoreFail();
                }
                swipeLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Refreshes each time the fragment resumes, including its first display and the return from
     * any activity.
     */
    @Override
    public void onResume() {
        super.onResume();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Page 1 makes the response replace the list instead of adding to it.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        // Advanced before the request; getData's failure paths step it back.
        page++;
        getData();
    }

    /**
     * Comment, order and payment results each reload the list. A payment success also opens the
     * success screen with the order_id returned in data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.REQUEST_CODE) {
            if (resultCode == Constants.RESULT_CODE_COMMENT_SUCCESS) {
                onRefresh();
            }
            if (resultCode == Constants.RESULT_CODE_ORDER) {
                onRefresh();
            }
            if (resultCode == Constants.RESULT_CODE_PAYMENT_SUCCEED) {
                onRefresh();
                if (data != null) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), PaymentSucceedActivity.class);
                    intent.putExtra("order_id", data.getStringExtra("order_id"));
                    startActivityForResult(intent, Constants.REQUEST_CODE);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so onRefresh and dismiss run on the UI thread. The dialog is
     * dismissed only when it exists and is showing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQrcodeEvent(QrcodeEvent event) {
        //刷新订单列表数据, 关闭Dialog
        onRefresh();
        if (dialogFragment != null && dialogFragment.getDialog() != null
                && dialogFragment.getDialog().isShowing()) {
            dialogFragment.dismiss();
        }
    }
}
