/*
 * Shows one page of the user's coupons for the status given to newInstance, fetched from
 * CouponService through Retrofit and RxJava and bound by a BaseQuickAdapter. initData requests on
 * an io thread and handles results on the main thread, switching the list between data, a loading
 * view and a tappable empty view; pull-to-refresh and taps on the empty view both re-run that
 * fetch. Tapping a row's label expands or collapses its note, at most one at a time through
 * selectedId, and its button opens a QR code dialog that a QrcodeEvent on the EventBus closes
 * while the fragment is started.
 */
package com.fennono.ui.coupon;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.fennono.R;
import com.fennono.api.CouponService;
import com.fennono.event.QrcodeEvent;
import com.fennono.model.ApiModel;
import com.fennono.model.Coupon;
import com.fennono.network.RetrofitUtils;
import com.fennono.ui.base.BaseFragment;
import com.fennono.ui.dialog.QRCodeDialogFragment;
import com.fennono.util.TimeUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CouponFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeLayout;
    private BaseQuickAdapter<Coupon, BaseViewHolder> mAdapter;
    private RecyclerView rvList;
    /**
     * Built once in initView and reused as the empty view for failed, unsuccessful or empty loads;
     * tapping it starts a reload.
     */
    private View notDataView;

    /**
     * Status filter sent to getCouponByList; stays 0 when the fragment has no arguments.
     */
    private int status;
    /**
     * Kept so onQrcodeEvent can close the last dialog opened.
     */
    private QRCodeDialogFragment dialogFragment;
    /**
     * Holds a coupon id; 0 means no note is expanded.
     */
    private int selectedId = 0;//当前选中项


    /**
     * Status travels in the arguments Bundle, so onCreate reads it back even when the system
     * recreates the fragment with its no-argument constructor.
     */
    public static CouponFragment newInstance(int status) {
        CouponFragment fragment = new CouponFragment();
        Bundle args = new Bundle();
        args.putInt("status", status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            status = getArguments().getInt("status");
        }
    }


    @Override protected View initView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupon, container, false);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        rvList = (RecyclerView) view.findViewById(R.id.rv_list);
        swipeLayout.setOnRefreshListener(this);
        //列表显示尺寸  true可改善性能
        rvList.setHasFixedSize(true);
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        //设置刷新时动画的颜色，可以设置4个
        swipeLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipeRefreshColors));
        // Inflated against the RecyclerView's parent so it gets fitting layout params, but not
        // attached; it only appears once passed to setEmptyView.
        notDataView = LayoutInflater.from(getContext()).inflate(R.layout.empty_view, (ViewGroup) rvList.getParent(), false);
        ((TextView) notDataView.findViewById(R.id.tv_error_msg)).setText("你还没有优惠券");
        initAdapter();
        initListener();
        return view;
    }

    private void initAdapter() {
        mAdapter = new BaseQuickAdapter<Coupon, BaseViewHolder>(R.layout.list_item_coupon) {
            // Every row is rebound after each notifyDataSetChanged, so convert sets both states of
            // the note, arrow, button and colours; leaving one out would let a recycled row keep
            // the previous coupon's look.
            @Override protected void convert(BaseViewHolder helper, Coupon item) {
                helper.setText(R.id.tv_name, item.getCoupon_name());
                helper.setText(R.id.tv_total, item.getPrice());
                String formatDate = getResources().getString(R.string.format_validity_date_end);
                String endTime = TimeUtils.getDate(item.getCoupon_end_time());
                helper.setText(R.id.tv_validity, String.format(formatDate, endTime));

                helper.setVisible(R.id.tv_note,selectedId==item.getId());
                TextView tvNote=helper.getView(R.id.tv_note);
                // Both real CRLF pairs and the literal text backslash-r-backslash-n become <br />
                // before HTML parsing, which would otherwise fold line breaks into spaces;
                // "a\r\nb" renders on two lines.
                String note = item.getNote().replace("\r\n", "<br />").replace("\\r\\n", "<br />");
                tvNote.setText(Html.fromHtml(note));

                // The expanded row shows the down arrow, every other row the up arrow.
                Drawable drawable=getResources().getDrawable(selectedId==item.getId() ? R.drawable.ic_arrow_down:R.drawable.ic_arrow_up);
                TextView tvLable = helper.getView(R.id.lable);
                // setCompoundDrawables draws nothing for a drawable without bounds, so they are
                // set to its minimum size first.
                drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                tvLable.setCompoundDrawables(null,null,drawable,null);
                // Registering these child ids is what lets the OnItemChildClickListener in
                // initListener receive taps on the label and button.
                helper.addOnClickListener(R.id.lable);
                helper.addOnClickListener(R.id.tv_btn);

                // Status 1 is the only usable state and the only one with an enabled button; 2 and
                // any other value get their own labels.
                helper.setText(R.id.tv_btn, item.getStatus()==1 ? "使用" : item.getStatus()==2 ? "已使用" : "不可用" );
                helper.getView(R.id.tv_btn).setEnabled(item.getStatus() == 1);

                // Usable coupons get the title, price and app colours; all others are greyed with
                // the content colour.
                if (item.getStatus()==1) {
                    helper.setTextColor(R.id.tv_name, getResources().getColor(R.color.base_title));
                    helper.setTextColor(R.id.tv_validity, getResources().getColor(R.color.base_content));
                    helper.setTextColor(R.id.tv_cny, getResources().getColor(R.color.price_color));
                    helper.setTextColor(R.id.tv_total, getResources().getColor(R.color.price_color));
                    helper.setTextColor(R.id.lable, getResources().getColor(R.color.app_color));
                }else{
                    helper.setTextColor(R.id.tv_name, getResources().getColor(R.color.base_content));
                    helper.setTextColor(R.id.tv_validity, getResources().getColor(R.color.base_content));
                    helper.setTextColor(R.id.tv_cny, getResources().getColor(R.color.base_content));
                    helper.setTextColor(R.id.tv_total, getResources().getColor(R.color.base_content));
                    helper.setTextColor(R.id.lable, getResources().getColor(R.color.base_content));
                }
            }
        };
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        rvList.setAdapter(mAdapter);
        // The loading view stays until the first response replaces it with rows or with
        // notDataView.
        mAdapter.setEmptyView(R.layout.loading_view, (ViewGroup) rvList.getParent());
    }

    private void initListener(){
        rvList.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Coupon bean = mAdapter.getItem(position);
                switch (view.getId()) {
                    case R.id.lable:
                        // Tapping the expanded row's label collapses it, tapping another row moves
                        // the expansion there: from 0, tapping id 7 gives 7, tapping 7 again gives
                        // 0, tapping 9 while 7 is open gives 9.
                        selectedId = selectedId == 0 ? bean.getId() : selectedId == bean.getId() ? 0 : bean.getId();
                        // The whole list is rebound so the previously expanded row collapses too.
                        mAdapter.notifyDataSetChanged();
                        break;
                    case R.id.tv_btn:
                        dialogFragment = QRCodeDialogFragment.newInstance(bean.getCoupon_id());
                        dialogFragment.show(getFragmentManager(), CouponFragment.this.getClass().getSimpleName());
                        break;
                }
            }
        });
        // Shows the loading view again and clears the rows so it is visible while onRefresh
        // reloads.
        notDataView.setOnClickListener((v) ->{
            mAdapter.setEmptyView(R.layout.loading_view, (ViewGroup) rvList.getParent());
            mAdapter.setNewData(null);
            onRefresh();
        });
    }

    /**
     * onStart turns the spinner on before the request runs; onCompleted and onError both turn it
     * off.
     */
    @Override protected void initData() {
        RetrofitUtils.getInstance().create(CouponService.class).getCouponByList(status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiModel<List<Coupon>>>() {
                    @Override public void onStart() {
                        super.onStart();
                        swipeLayout.setRefreshing(true);
                    }

                    @Override public void onCompleted() {
                        swipeLayout.setRefreshing(false);
                    }

                    @Override public void onError(Throwable e) {
                        swipeLayout.setRefreshing(false);
                        // Unlike the branches in onNext, rows already loaded are not cleared here.
                        mAdapter.setEmptyView(notDataView);
                    }

                    @Override public void onNext(ApiModel<List<Coupon>> response) {
                        if (response.isSuccessful()) {
                            if (response.getResult()!=null && response.getResult().size()>0) {
                                mAdapter.setNewData(response.getResult());
                                // The full list arrives in one response, so loading is marked
                                // finished at once.
                                mAdapter.loadMoreEnd();
                            }else{
                                mAdapter.setEmptyView(notDataView);
                                mAdapter.setNewData(null);
                            }
                        }else{
                            // An unsuccessful response or an empty or null result all show the
                            // same empty view, in place of any coupons shown before.
                            mAdapter.setEmptyView(notDataView);
                            mAdapter.setNewData(null);
                        }
                    }
                });
    }

    @Override public void onRefresh() {
        initData();
    }
    
    /**
     * Registering here and unregistering in onStop limits QrcodeEvent delivery to while the
     * fragment is started.
     */
    @Override public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQrcodeEvent(QrcodeEvent event) {
        // Only a dialog that exists and is showing is dismissed, so an event with no open dialog
        // does nothing.
        if (dialogFragment!= null && dialogFragment.getDialog() != null && dialogFragment.getDialog().isShowing()) {
            dialogFragment.dismiss();
        }
    }
}
