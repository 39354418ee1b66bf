/*
 * Dialog that lists project titles, each with an optional note underneath, and returns the tapped
 * project to the host. The list travels in the arguments under the CategoryChildBean simple class
 * name and is read back in onCreate. onAttach takes the host as the listener. The adapter is built
 * in onCreateView and filled once. A tap is caught by an item touch listener on the RecyclerView,
 * which reports the item at that position and closes the dialog.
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
import com.fennono.bean.category.CategoryChildBean;
import com.fennono.ui.interfaces.BasicClickListener;
import com.fennono.util.StringUtils;

import java.io.Serializable;
import java.util.List;

public class BookingProjectDialogFragment extends DialogFragment {

    private List<CategoryChildBean> list;
    /**
     * Host context, cast in onAttach; while it is null, taps are ignored and the dialog stays
     * open.
     */
    private BasicClickListener<CategoryChildBean> basicClickListener;
    private BaseQuickAdapter<CategoryChildBean, BaseViewHolder> adapter;
    private RecyclerView rvList;

    @SuppressWarnings("unused")
    public static BookingProjectDialogFragment newInstance(List<CategoryChildBean> list) {
        BookingProjectDialogFragment fragment = new BookingProjectDialogFragment();
        Bundle args = new Bundle();
        // The list implementation must be Serializable, or the cast throws ClassCastException.
        args.putSerializable(CategoryChildBean.class.getSimpleName(), (Serializable) list);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            list = (List<CategoryChildBean>) getArguments().getSerializable(CategoryChildBean.class.getSimpleName());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement BasicClickListener, or the cast throws ClassCastException.
        basicClickListener = (BasicClickListener<CategoryChildBean>) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_list, container, false);

        rvList = (RecyclerView) view.findViewById(R.id.list);

        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Runs after rvList and its layout manager are set, since initAdapter attaches the adapter
        // and inflates the empty view into rvList's parent.
        initAdapter();
        return view;
    }

    private void initAdapter() {
        adapter = new BaseQuickAdapter<CategoryChildBean, BaseViewHolder>(R.layout.list_item_booking_text) {
            @Override
            protected void convert(BaseViewHolder helper, CategoryChildBean item) {
                helper.setText(R.id.content, item.getProject_title());

                // The note is hidden when StringUtils.isBlank reports it blank, and its text is
                // then cleared to "", so a recycled holder never shows the previous item's note.
                helper.setVisible(R.id.note, !StringUtils.isBlank(item.getNote()));
                helper.setText(R.id.note, StringUtils.isBlank(item.getNote()) ? "" : item.getNote());
            }
        };
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        rvList.setAdapter(adapter);
        //设置加载中的view
        adapter.setEmptyView(R.layout.loading_view, (ViewGroup) rvList.getParent());

        // The loading empty view stays visible whenever the list contributes no items.
        adapter.addData(list);
        // Clicks come through a touch listener on the RecyclerView rather than through the
        // adapter's click listener; the position still indexes adapter.getData().
        rvList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                if (basicClickListener != null) {
                    basicClickListener.onBasicClick(adapter.getData().get(position));
                    dismiss();
                }
            }
        });
    }
}
