/*
 * Shows one tab of paged comments for a single goods id and comment status, fetched with Retrofit
 * and RxJava into a BaseQuickAdapter. pageNo is the shared cursor: refresh resets it to 1,
 * load-more increments it, initData requests that page, and a failure steps it back. Page 1
 * replaces the list and reports the total count with the tab index to a listener; later pages are
 * appended. An empty or failed first page shows a "no comments" view, and tapping that view
 * reloads the list.
 */
package com.fennono.ui.comment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fennono.R;
import com.fennono.api.ProjectService;
import com.fennono.constant.HttpConstants;
import com.fennono.model.ApiModel;
import com.fennono.model.Comment;
import com.fennono.network.RetrofitUtils;
import com.fennono.ui.base.BaseFragment;
import com.fennono.util.StringUtils;
import com.fennono.util.TimeUtils;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommentFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private BaseQuickAdapter<Comment, BaseViewHolder> mAdapter;
    private SwipeRefreshLayout swipeLayout;
    private RecyclerView rvList;
    private View notDataView;
    /**
     * One-based number of the page that the next initData call requests.
     */
    private int pageNo = 1;
    private int goods_id;
    /**
     * Filled from the int argument and sent as the comment-type filter; it stays null when no
     * arguments were set.
     */
    private Integer status;

    /**
     * 创建评论列表页
     *
     * @param tabIndex 所在标签页序号
     * @param goods_id 商品id
     * @param status   评论类型
     */
    public static CommentFragment newInstance(int tabIndex, int goods_id, int status) {
        CommentFragment fragment = new CommentFragment();
        Bundle args = new Bundle();
        args.putInt("id", goods_id);
        args.putInt("tabIndex", tabIndex);
        args.putInt("status", status);
        fragment.setArguments(args);
        return fragment;
    }

    public CommentFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            goods_id = getArguments().getInt("id");
            status = getArguments().getInt("status");
        }
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so its root layout parameters are not applied.
        View view = inflater.inflate(R.layout.fragment_comment, null);
        swipeLayout = view.findViewById(R.id.swipeLayout);
        rvList = view.findViewById(R.id.rv_list);
        // Built once and reused as the empty view. Tapping it shows the loading view, clears the
        // list, and refreshes from page 1.
        notDataView = LayoutInflater.from(getContext()).inflate(
                R.layout.empty_view, (ViewGroup) rvList.getParent(), false);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipeRefreshColors));
        rvList.setHasFixedSize(true);
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        initAdapter();

        TextView tvNoData = (TextView) notDataView.findViewById(R.id.tv_error_msg);
        tvNoData.setText(getString(R.string.not_comment));
        notDataView.setOnClickListener(v -> {
            mAdapter.setEmptyView(R.layout.loading_view, (ViewGroup) rvList.getParent());
            mAdapter.setNewData(null);
            onRefresh();
        });
        return view;
    }


    @Override
    protected void initData() {
        RetrofitUtils.getInstance()
                .create(ProjectService.class)
                .getComment(goods_id, status, pageNo, HttpConstants.PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiModel<List<Comment>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The refresh spinner is shown only for page 1; later pages rely on the
                        // adapter's load-more footer.
                        if (pageNo == 1)
                            swipeLayout.setRefreshing(true);
                    }

                    @Override
                    public void onCompleted() {
                        swipeLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        swipeLayout.setRefreshing(false);
                        // When the failed request was for page 1, or the list is still empty, this
                        // shows the empty view; otherwise it only resets the footer.
                        loadComplete();
                        // The failed page is asked for again by the next load-more.
                        if (pageNo > 1)
                            pageNo--;
                    }

                    @Override
                    public void onNext(ApiModel<List<Comment>> response) {
                        if (response.isSuccessful()) {
                            if (response.getResult() != null && response.getResult().size() > 0) {
                                if (pageNo == 1)
                                    mAdapter.setNewData(response.getResult());
                                else
                                    mAdapter.addData(response.getResult());
                                // A short page marks the end of the list. With a page size of 10,
                                // for example, 7 items end load-more, while 10 items allow another
                                // request; if that request returns nothing, the branch below ends
                                // load-more.
                                if (response.getResult().size() < HttpConstants.PAGE_SIZE)
                                    mAdapter.loadMoreEnd();
                                else
                                    mAdapter.loadMoreComplete();

                                // The page metadata is read on every non-empty page, but the count
                                // is reported only for page 1, using the tabIndex argument to say
                                // which tab it belongs to.
                                int totalCount = response.getPage().getTotalCount();
                                if (pageNo == 1) {
                                    int tabIndex = getArguments().getInt("tabIndex");
                                    if (commentCountListener != null)
                                        commentCountListener.onCommentCount(tabIndex, totalCount);
                                }
                            } else if (pageNo > 1) {
                                mAdapter.loadMoreEnd();
                            } else {
                                loadComplete();
                            }
                        } else
                            mAdapter.setEmptyView(notDataView);
                    }
                });
    }

    private void initAdapter() {
        mAdapter = new BaseQuickAdapter<Comment, BaseViewHolder>(R.layout.list_item_comment) {
            @Override
            protected void convert(BaseViewHolder helper, Comment item) {
                SimpleDraweeView simpleDraweeView = helper.getView(R.id.fresco_image);
                Uri uri = null;
                // A blank face URL leaves uri null, which clears any image left by a recycled row.
                if (!StringUtils.isBlank(item.getFaceUrl()))
                    uri = Uri.parse(item.getFaceUrl());
                simpleDraweeView.setImageURI(uri);
                // Names longer than three characters are cut to three and padded with asterisks;
                // for example, "Alexander" becomes "Ale********".
                helper.setText(R.id.tv_name, item.getTruename().length() > 3 ? item.getTruename().substring(0, 3) + "********" : item.getTruename());
                helper.setText(R.id.tv_comment, item.getComment());
                helper.setText(R.id.tv_time, TimeUtils.formatDate(item.getCreated_time()));
            }
        };

        mAdapter.setOnLoadMoreListener(this, rvList);
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        rvList.setAdapter(mAdapter);
        // The loading view stays until the first response replaces it with data or the empty view.
        mAdapter.setEmptyView(R.layout.loading_view, (ViewGroup) rvList.getParent());
    }

    private void loadComplete() {
        // On page 1 or with no data, the list is cleared and notDataView is shown; otherwise the
        // existing rows stay and only the footer resets.
        if (mAdapter.getData().size() == 0 || pageNo == 1) {
            mAdapter.setNewData(null);
            mAdapter.setEmptyView(notDataView);
            mAdapter.loadMoreComplete();
        } else {
            mAdapter.loadMoreComplete();
        }
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes initData replace the list and report the count again.
        pageNo = 1;
        initData();
    }


    @Override
    public void onLoadMoreRequested() {
        pageNo++;
        initData();
    }

    /**
     * Set by the hosting activity; while it is null, totals are not reported.
     */
    private CommentCountListener commentCountListener;

    public void setCommentCountListener(CommentCountListener commentCountListener) {
        this.commentCountListener = commentCountListener;
    }
}
