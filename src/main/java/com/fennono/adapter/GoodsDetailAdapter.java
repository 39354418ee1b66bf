/*
 * ViewPager adapter that makes one full-size SimpleDraweeView per GoodsImage and loads that
 * image's detail URL through Fresco. It removes the view again when the pager discards the page.
 */
package com.fennono.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fennono.model.GoodsImage;

import java.util.List;

/**
 * One page per image of a good, showing its detail image.
 */
public class GoodsDetailAdapter extends PagerAdapter {
    private Context context;
    private List<GoodsImage> images;

    public GoodsDetailAdapter(Context context, List<GoodsImage> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SimpleDraweeView imageView = new SimpleDraweeView(context);
        // Fresco fetches the image. The page count is images.size(), so the pager asks only for
        // positions inside the list.
        imageView.setImageURI(images.get(position).getDetail_img_src());
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The view itself is the page key: isViewFromObject compares it by identity and
        // destroyItem removes it.
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Read on every pager refresh; after the list changes, notifyDataSetChanged must be
        // called.
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
