/*
 * Dialog that lists time entries by title and returns the tapped one to the host. The factory
 * stores the list under the CategoryTimeBean simple class name, and onCreate reads it back.
 * onAttach takes the host as the listener. onCreateView builds a vertical RecyclerView whose
 * adapter is filled once. A touch listener on the RecyclerView reports the item at the tapped
 * position and then closes the dialog.
 */
package com.fennono.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.fennono.R;
import com.fennono.bean.category.CategoryTimeBean;
import com.fennono.ui.interfaces.BasicClickListener;

import java.io.Serializable;
import java.util.List;

/**
 * Description:预约时间
 */
public class BookingTimeDialogFragment extends DialogFragment {

    private List<CategoryTimeBean> list;
    /**
     * Host context, cast in onAttach; while it is null, taps are ignored and the dialog stays
     * open.
     */
    private BasicClickListener<CategoryTimeBean> basicClickListener;
    private BaseQuickAdapter<CategoryTimeBean, BaseViewHolder> adapter;
    private RecyclerView rvList;

    @SuppressWarnings("unused")
    public static BookingTimeDialogFragment newInstance(List<CategoryTimeBean> list) {
        BookingTimeDialogFragment fragment = new BookingTimeDialogFragment();
        Bundle args = new Bundle();
        // The list implementation must be Serializable, or the cast throws ClassCastException.
        args.putSerializable(CategoryTimeBean.class.getSimpleName(), (Serializable) list);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            list = (List<CategoryTimeBean>) getArguments().getSerializable(CategoryTimeBean.class.getSimpleName());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement BasicClickListener, or the cast throws ClassCastException on
        // attach.
        basicClickListener = (BasicClickListener<CategoryTimeBean>) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_list, container, false);

        rvList = (RecyclerView) view.findViewById(R.id.list);

        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Runs after rvList and its layout manager are set, because initAdapter attaches the
        // adapter and inflates the loading view into rvList's parent.
        initAdapter();
        return view;
    }

    private void initAdapter() {
        adapter = new BaseQuickAdapter<CategoryTimeBean, BaseViewHolder>(R.layout.list_item_text) {
            @Override
            protected void convert(BaseViewHolder helper, CategoryTimeBean item) {
                helper.setText(R.id.content, item.getTitle());
            }
        };
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        rvList.setAdapter(adapter);
        //设置加载中的view
        adapter.setEmptyView(R.layout.loading_view, (ViewGroup) rvList.getParent());

        // The loading empty view remains visible whenever the list adds no items.
        adapter.addData(list);

        rvList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                if (basicClickListener != null) {
                    // The position indexes adapter.getData(), which holds the list items in order;
                    // the dialog dismisses only after a report to the listener.
                    basicClickListener.onBasicClick(adapter.getData().get(position));
                    dismiss();
                }
            }
        });
    }
}
