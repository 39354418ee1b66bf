/*
 * Dialog that lists category roots by name and returns the tapped one to the host. The factory
 * stores the list under the CategoryRootBean simple class name, and onCreate reads it back under
 * the same key. onAttach takes the host as the listener. onCreateView builds a vertical
 * RecyclerView whose adapter is filled once from that list. A tap passes the item at that adapter
 * position to the listener and then closes the dialog.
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
import com.fennono.R;
import com.fennono.bean.category.CategoryRootBean;
import com.fennono.ui.interfaces.BasicClickListener;

import java.io.Serializable;
import java.util.List;

public class BookingCategoryDialogFragment extends DialogFragment {

    private List<CategoryRootBean> list;
    /**
     * Host context, cast in onAttach; while it is null, taps neither report anything nor dismiss.
     */
    private BasicClickListener<CategoryRootBean> basicClickListener;
    private BaseQuickAdapter<CategoryRootBean, BaseViewHolder> adapter;
    private RecyclerView rvList;

    @SuppressWarnings("unused")
    public static BookingCategoryDialogFragment newInstance(List<CategoryRootBean> list) {
        BookingCategoryDialogFragment fragment = new BookingCategoryDialogFragment();
        Bundle args = new Bundle();
        // The list implementation must be Serializable, or the cast throws ClassCastException.
        args.putSerializable(CategoryRootBean.class.getSimpleName(), (Serializable) list);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            list = (List<CategoryRootBean>) getArguments().getSerializable(CategoryRootBean.class.getSimpleName());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement BasicClickListener, or the cast throws ClassCastException on
        // attach.
        basicClickListener = (BasicClickListener<CategoryRootBean>) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_list, container, false);

        rvList = (RecyclerView) view.findViewById(R.id.list);

        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        // initAdapter needs rvList and its layout manager already set, because it attaches the
        // adapter to rvList and inflates the empty view into rvList's parent.
        initAdapter();

        return view;
    }

    private void initAdapter() {
        adapter = new BaseQuickAdapter<CategoryRootBean, BaseViewHolder>(R.layout.list_item_text) {
            @Override
            protected void convert(BaseViewHolder helper, CategoryRootBean item) {
                helper.setText(R.id.content, item.getCate_name());
            }
        };
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        rvList.setAdapter(adapter);
        //设置加载中的view
        adapter.setEmptyView(R.layout.loading_view, (ViewGroup) rvList.getParent());

        // The loading layout set as the empty view shows while the adapter holds no items, so an
        // empty list leaves the loading view visible.
        adapter.addData(list);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                if (basicClickListener != null) {
                    // The position indexes adapter.getData(), which holds the list items in their
                    // original order. Dismiss happens only together with a report to the listener.
                    basicClickListener.onBasicClick(adapter.getData().get(position));
                    dismiss();
                }
            }
        });
    }
}
