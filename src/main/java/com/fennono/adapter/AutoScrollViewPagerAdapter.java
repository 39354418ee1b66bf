/*
 * Pages through a list of banners, inflating one image page per position from the banner's image
 * source and opening the banner's link through UriUtils when tapped. The list is held by
 * reference, so getCount follows its current size. Pages are added to the container in
 * instantiateItem and removed in destroyItem, and the inflated layout itself is the page key
 * checked by isViewFromObject.
 */
package com.fennono.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fennono.R;
import com.fennono.bean.home.BannerEntity;
import com.fennono.util.StringUtils;
import com.fennono.util.UriUtils;

import java.util.List;

public class AutoScrollViewPagerAdapter extends PagerAdapter {
    private List<BannerEntity> banners;
    private LayoutInflater inflater;
    private Context context;


    public AutoScrollViewPagerAdapter(Context context, List<BannerEntity> banners) {
        this.context = context;
        this.banners = banners;
        inflater = LayoutInflater.from(context);

    }


    @Override
    public Object instantiateItem(ViewGroup view, final int position) {

        String img_src = banners.get(position).getImg_src();
        View imageLayout = inflater.inflate(R.layout.list_item_banner, view, false);
        SimpleDraweeView imageView = (SimpleDraweeView) imageLayout.findViewById(R.id.fresco_image);
        // Height follows width divided by 1.97; a 394 px wide banner is drawn 200 px tall.
        imageView.setAspectRatio(1.97F);
        imageView.setImageURI(Uri.parse(img_src));

        view.addView(imageLayout, 0);
        imageView.setOnClickListener(v -> {

            // The banner is looked up again at tap time using the position captured when the page
            // was built; an empty URL makes the tap do nothing.
            BannerEntity model = banners.get(position);
            String url = model.getUrl();
            if(StringUtils.isEmpty(url)){
                return;
            }

            if (model != null) {
                UriUtils.getInstance(context).openActivity(model.getUrl());
            }
        });
        return imageLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

}
