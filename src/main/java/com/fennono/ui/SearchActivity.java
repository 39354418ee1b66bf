/*
 * Searches by keyword and lists either goods or cases, chosen by a spinner whose position sets
 * type (position 0 gives type 1, goods). Enter in the keyword field and pull-to-refresh both go
 * through onRefresh, which resets page to 1, and scrolling to the end goes through
 * onLoadMoreRequested, which advances page. Both then call getData, which picks the goods or case
 * request by type. Page 1 replaces the rows and later pages append them. A page shorter than
 * HttpConstants.PAGE_SIZE ends loading more. Failures show notDataView, and tapping it requests
 * again. Tapping a goods row opens its details, and tapping a case row fetches the case and shows
 * its content in a browser screen.
 */
package com.fennono.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemSelected;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fennono.R;
import com.fennono.api.DoctorService;
import com.fennono.api.HomeService;
import com.fennono.bean.CaseBean;
import com.fennono.bean.home.CaseListEntity;
import com.fennono.constant.HttpConstants;
import com.fennono.model.ApiModel;
import com.fennono.model.GoodsBean;
import com.fennono.network.RetrofitUtils;
import com.fennono.ui.base.BaseActivity;
import com.fennono.ui.browser.BrowserActivity;
import com.fennono.ui.project.GoodsDetailsActivity;
import com.fennono.util.ProgressDialogUtils;
import com.fennono.util.StringUtils;
import com.fennono.util.ToastUtils;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 搜索页面
 */

public class SearchActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.et_keywords)
    EditText etKeywords;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    /**
     * Replaced by initAdapter or initCaseAdapter whenever the spinner selects, so its row type
     * always follows type.
     */
    private BaseQuickAdapter mAdapter;
    /**
     * 1 lists goods; any other value lists cases. Set from the spinner as position + 1.
     */
    private int type = 1;
    /**
     * Inflated against rvList's parent for layout parameters but not attached; reused as the empty
     * view for failures, with tv_error_msg holding the server's message.
     */
    private View notDataView;
    /**
     * One-based page number sent with each search; onRefresh resets it to 1 and
     * onLoadMoreRequested increments it before fetching.
     */
    protected int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        setHideTitle();
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipeRefreshColors));
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        notDataView = LayoutInflater.from(this).inflate(R.layout.empty_view, (ViewGroup) rvList.getParent(), false);

        // The goods adapter is built first to match the initial type of 1.
        initAdapter();
        initListener();
    }

    private void initListener() {

        etKeywords.setOnKeyListener((v,  keyCode, event) -> {
             // Enter hides the keyboard and starts a search from the first page, once on key down
             // (key up would search again). Returning false lets the key event continue to the text field.
             if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                 //隐藏键盘
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                 onRefresh();
             }
             return  false;
        });
        // Consumes the editor action only when it carries an Enter key event; other actions, or a
        // null event, return false.
        etKeywords.setOnEditorActionListener((v, actionId, event) -> event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER);
        tvCancel.setOnClickListener(view -> finish());
        // Tapping the error view swaps in the loading view, clears the rows and requests again
        // with the current page value.
        notDataView.setOnClickListener(view -> {
            mAdapter.setEmptyView(R.layout.loading_view, (ViewGroup) rvList.getParent());
            mAdapter.setNewData(null);
            getData();
        });
    }

    @OnItemSelected(R.id.spinner)
    void onItemSelected(int position) {
        // Each selection builds a new adapter and sets it on rvList, dropping the rows shown, but
        // requests nothing; the next refresh or Enter fills it.
        type = position + 1;
        if (type == 1) {
            initAdapter();
        } else {
            initCaseAdapter();
        }
    }

    /**
     *  获取数据
     */
    @SuppressWarnings("unchecked")
    private void getData() {
        String keywords = etKeywords.getText().toString().trim();
        // The rows go to the adapter of the kind searched for, even if the spinner replaces it meanwhile.
        final BaseQuickAdapter adapter = mAdapter;
        // Blank or whitespace-only keywords show a toast, stop a pull's spinner and send no request.
        if (StringUtils.isBlank(keywords)) {
            swipeLayout.setRefreshing(false);
            ToastUtils.getInstance().show("请输入关键字");
        } else if (type == 1) {
            // The goods search sends type, trimmed keywords and page; onStart shows the progress
            // dialog before the request goes out.
            RetrofitUtils.getInstance()
                    .create(HomeService.class)
                    .search(type,keywords,page)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ApiModel<List<GoodsBean>>>() {

                        @Override
                        public void onStart() {
                            super.onStart();
                            ProgressDialogUtils.show(SearchActivity.this);
                        }

                        @Override
                        public void onCompleted() {
                            // Completion stops the pull spinner and closes the dialog; errors do
                            // the same through OnError.
                            swipeLayout.setRefreshing(false);
                            ProgressDialogUtils.dismiss();
                        }

                        @Override
                        public void onError(Throwable e) {
                            OnError(e);
                        }

                        @Override
                        public void onNext(ApiModel<List<GoodsBean>> response) {
                            if (response.isSuccessful()) {
                                // Page 1 replaces the rows and later pages append, so a refresh
                                // after loading several pages starts the list over.
                                if (page == 1) {
                                    adapter.setNewData(response.getResult());
                                } else {
                                    adapter.addData(response.getResult());
                                }
                                // A page shorter than the page size means there is nothing more:
                                // with a PAGE_SIZE of 10, a reply of 7 rows calls loadMoreEnd, and
                                // a reply of 10 leaves loading more open.
                                if (response.getResult().size() < HttpConstants.PAGE_SIZE) {
                                    adapter.loadMoreEnd();
                                }
                            } else {
                                ((TextView) notDataView.findViewById(R.id.tv_error_msg)).setText(response.getErr_msg());
                                // An unsuccessful reply on any page clears every row loaded so far
                                // and shows the server's message in the error view.
                                adapter.setEmptyView(notDataView);
                                adapter.setNewData(null);
                            }
                        }
                    });
        } else {
            // Same handling as the goods branch, using searchByCase and case rows.
            RetrofitUtils.getInstance()
                    .create(HomeService.class)
                    .searchByCase(type,keywords,page)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ApiModel<List<CaseListEntity>>>() {

                        @Override
                        public void onStart() {
                            super.onStart();
                            ProgressDialogUtils.show(SearchActivity.this);
                        }

                        @Override
                        public void onCompleted() {
                            swipeLayout.setRefreshing(false);
                            ProgressDialogUtils.dismiss();
                        }

                        @Override
                        public void onError(Throwable e) {
                            OnError(e);
                        }

                        @Override
                        public void onNext(ApiModel<List<CaseListEntity>> response) {
                            if (response.isSuccessful()) {
                                if (page == 1) {
                                    adapter.setNewData(response.getResult());
                                } else {
                                    adapter.addData(response.getResult());
                                }
                                if (response.getResult().size() < HttpConstants.PAGE_SIZE) {
                                    adapter.loadMoreEnd();
                                }
                            } else {
                                ((TextView) notDataView.findViewById(R.id.tv_error_msg)).setText(response.getErr_msg());
                                adapter.setEmptyView(notDataView);
                                adapter.setNewData(null);
                            }
                        }
                    });
        }

    }

    /**
     * Stops the spinner and dialog; the error view and loadMoreComplete apply only when the
     * current adapter holds no rows, so a failure with rows already shown leaves the list as it
     * is.
     */
    public void OnError(Throwable e){
        swipeLayout.setRefreshing(false);
        ProgressDialogUtils.dismiss();
        if (mAdapter.getData().size() == 0) {
            mAdapter.setEmptyView(notDataView);
            mAdapter.loadMoreComplete();
        }
    }
    /**
     * 初始化适配器
     */
    @SuppressWarnings("unchecked")
    private void initAdapter() {
        // Rows built with no data; getData fills them later.
        mAdapter = new BaseQuickAdapter<GoodsBean, BaseViewHolder>(R.layout.list_item_home_goods, null) {
            @Override
            protected void convert(BaseViewHolder helper, GoodsBean item) {
                SimpleDraweeView simpleDraweeView = helper.getView(R.id.iv_product_image);
                // The image is set only when its address is not blank.
                if (!StringUtils.isBlank(item.getList_img_src())) {
                    Uri uri = Uri.parse(item.getList_img_src());
                    simpleDraweeView.setImageURI(uri);
                }
                helper.setText(R.id.tv_name, item.getGood_name());


                // Sale and original prices share the same currency format, and the original price
                // is struck through on each bind.
                String format = getResources().getString(R.string.format_cny_sub);
                helper.setText(R.id.tv_price, String.format(format, StringUtils.formatPrice(item.getSale_price())));
                helper.setText(R.id.tv_original_price, String.format(format, StringUtils.formatPrice(item.getOriginal_price())));
                TextView tvOriginalPrice = helper.getView(R.id.tv_original_price);
                tvOriginalPrice.getPaint().setStrikeThruText(true);

                TextView tvBuyPersonNum = helper.getView(R.id.tv_buy_person_num);
                // INVISIBLE instead of GONE keeps the buyer count's space in the row when the
                // count is null.
                if (item.getBuy_person_num() != null) {
                    tvBuyPersonNum.setVisibility(View.VISIBLE);
                    String formatNum = getResources().getString(R.string.format_booking_num);
                    tvBuyPersonNum.setText(String.format(formatNum, item.getBuy_person_num()));
                } else {
                    tvBuyPersonNum.setVisibility(View.INVISIBLE);
                }
            }
        };
        rvList.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(this);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
                // The cast holds because this listener belongs to the goods adapter; the good_id
                // extra tells the details screen which item to show.
                GoodsBean goods = (GoodsBean) mAdapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("good_id", goods.getGood_id());
                intent.setClass(SearchActivity.this, GoodsDetailsActivity.class);
                startActivity(intent);
        });

    }
    /**
     * 初始化案例列表适配器
     */
    private void initCaseAdapter() {
        // Case rows show the before image, title, formatted publish time and read count.
        mAdapter = new BaseQuickAdapter<CaseListEntity, BaseViewHolder>(R.layout.list_item_classic_case, null) {
            @Override
            protected void convert(BaseViewHolder helper, CaseListEntity item) {
                SimpleDraweeView simpleDraweeView = helper.getView(R.id.iv_product_image);
                if (!StringUtils.isBlank(item.getBefore_img())) {
                    Uri uri = Uri.parse(item.getBefore_img());
                    simpleDraweeView.setImageURI(uri);
                }
                helper
                        .setText(R.id.tv_title, item.getTitle())
                        .setText(R.id.tv_time, String.format(getResources().getString(R.string.format_publish_time), item.getTime()))
                        .setText(R.id.tv_read_num, String.valueOf(item.getRead_time()));
            }
        };
        rvList.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(this);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
                CaseListEntity caseListEntity = (CaseListEntity) mAdapter.getItem(position);
                // A tap fetches the full case by its case_id; only a successful reply opens the
                // browser screen with the case content, and a failure just closes the dialog.
                RetrofitUtils.getInstance()
                        .create(DoctorService.class)
                        .getOne(caseListEntity.getCase_id())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<ApiModel<CaseBean>>() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                ProgressDialogUtils.show(SearchActivity.this);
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
                                if (response.isSuccessful()) {
                                    BrowserActivity.launchDesc(SearchActivity.this, getResources().getString(R.string.case_detail), response.getResult().getContent());
                                }
                            }
                        });
        });
    }
    @Override
    public void onRefresh() {
        // Resetting page makes getData replace the list instead of appending to it.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        // page is advanced before the fetch, so after page 1 has loaded this requests page 2 and
        // its rows are appended.
        page++;
        getData();
    }
}
