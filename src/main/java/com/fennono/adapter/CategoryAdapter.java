/*
 * Lists category items, using the child layout when level is 1 and the standard layout for any
 * other level. The position field marks the selected row: convert paints the name in the selected
 * colour when the row's adapter position equals it, and in the subhead colour otherwise.
 * setPosition only stores the value, so rows already bound keep their colour until they are bound
 * again.
 */
package com.fennono.adapter;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fennono.R;
import com.fennono.bean.RootCategoryBean;
import com.fennono.util.StringUtils;

import java.util.List;

public class CategoryAdapter extends BaseQuickAdapter<RootCategoryBean, BaseViewHolder> {
    /**
     * Starts at 0, so the first row shows as selected before any call to setPosition.
     */
    private int position = 0;


    public CategoryAdapter(int level, @Nullable List<RootCategoryBean> data) {
        super(level == 1 ? R.layout.list_item_child_category : R.layout.list_item_category, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RootCategoryBean item) {
        SimpleDraweeView sdvIcon = helper.getView(R.id.fresco_image);
        helper.setText(R.id.tv_name, item.getName())
                .setTextColor(R.id.tv_name, getPosition()==helper.getAdapterPosition()?
                        ContextCompat.getColor(mContext, R.color.selector_red_color) : ContextCompat.getColor(mContext, R.color.base_subhead_title));
        // A blank image URL skips the image request entirely.
        if(!StringUtils.isBlank(item.getImg_url())) {
            sdvIcon.setImageURI(Uri.parse(item.getImg_url()));
        }
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
