/*
 * Binds each case entry to a classic-case row: its image, title, publish time put into a string
 * template, and read count. The context is kept only to load that template resource.
 */
package com.fennono.adapter;

import android.content.Context;
import android.net.Uri;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fennono.R;
import com.fennono.bean.home.CaseListEntity;
import com.fennono.util.StringUtils;

import java.util.List;

public class DoctorCaseAdapter extends BaseQuickAdapter<CaseListEntity, BaseViewHolder> {
    private Context context;

    public DoctorCaseAdapter(Context context,  List<CaseListEntity> list) {
        super(R.layout.list_item_classic_case, list);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CaseListEntity item) {
        SimpleDraweeView simpleDraweeView= helper.getView(R.id.iv_product_image);
        // A blank source leaves the URI null, so the view is still given a value on every bind
        // instead of keeping whatever image it showed before.
        Uri uri=null;
        if(!StringUtils.isBlank(item.getImg_src())){
            uri=Uri.parse(item.getImg_src());
        }
        simpleDraweeView.setImageURI(uri);
        // The read count is turned into a String so setText takes it as text, not as a string
        // resource id.
        helper.setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_time, String.format(context.getResources().getString(R.string.format_publish_time) ,item.getTime()))
                .setText(R.id.tv_read_num, String.valueOf(item.getRead_time()));

    }
}
