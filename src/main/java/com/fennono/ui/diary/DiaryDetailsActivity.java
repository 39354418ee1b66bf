/*
 * Shows a beauty-diary detail screen filled with fixed sample content: avatar, name, base info, a
 * heading, a grid of three pre-surgery images and a list of ten diary entries, each with its own
 * grid of six images. The lists hold empty-string placeholders whose only job is to set the cell
 * count; every `convert` ignores the item and draws identical cells. Each image cell builds a
 * Fresco request resized to the screen width by one third of it, and reuses the cell's old
 * controller.
 */
package com.fennono.ui.diary;

import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.fennono.R;
import com.fennono.ui.base.BaseActivity;
import com.fennono.util.DisplayUtils;
import com.fennono.widget.GridViewForScrollView;
import com.fennono.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class DiaryDetailsActivity extends BaseActivity {

    @BindView(R.id.sdv_avatar)
    SimpleDraweeView sdvAvatar;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_base_info)
    TextView tvBaseInfo;
    @BindView(R.id.tv_preoperative)
    TextView tvPreoperative;//术前照片（发布于2015-8-17）
    @BindView(R.id.gv_preoperative)
    GridViewForScrollView gvPreoperative;//术前照片

    @BindView(R.id.listView)
    ListViewForScrollView listView;//术后日记

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diary_details);
        //美容日记
        setTitle(R.string.beauty_diary);
        // Runs after `setContentView`, because it writes to the views of that layout.
        getData();
    }

    private void getData() {
        // The avatar, name, base info and heading are literals, not loaded from any source.
        sdvAvatar.setImageURI(Uri.parse("https://ss1.baidu.com/6ONXsjip0QIZ8tyhnq/it/u=2850861544,3284714133&fm=58"));
        tvName.setText("Mia");
        tvBaseInfo.setText("15~20岁 广东省");
        tvPreoperative.setText("术前照片（发布于2015-8-17）");
        //术前照片
        List<String> list = new ArrayList<String>();
        list.add("");
        list.add("");
        list.add("");
        QuickAdapter<String> imageAdaptar = new QuickAdapter<String>(this, R.layout.list_item_image) {
            @Override
            protected void convert(BaseAdapterHelper helper, String item) {
                SimpleDraweeView frescoImage = helper.getView(R.id.fresco_image);
                // Example: a 1080-pixel-wide screen gives `ResizeOptions(1080, 360)`, so the image
                // is downsampled towards that size instead of being decoded at full size.
                int width = DisplayUtils.getInstance().getWidth();
                int height = (width/3);
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse("https://ss1.baidu.com/6ONXsjip0QIZ8tyhnq/it/u=2850861544,3284714133&fm=58")).setResizeOptions(new ResizeOptions(width, height)).build();
                // Passing the old controller lets Fresco reuse it when the adapter recycles this
                // cell view.
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setOldController(frescoImage.getController())
                        .setImageRequest(request)
                        .build();
                frescoImage.setController(controller);
            }
        };
        imageAdaptar.addAll(list);
        gvPreoperative.setAdapter(imageAdaptar);

        //术后日记
        QuickAdapter<String> mAdapter = new QuickAdapter<String>(this, R.layout.list_item_details_diary) {
            @Override
            protected void convert(BaseAdapterHelper holder, String item) {
                holder.setText(R.id.tv_date, "术后第331天")
                        .setText(R.id.tv_desc, "真正的幸福，不是活成别人的样子，而是活成自己想要的日子。漫长岁月里，要用孩子般单纯的心面对每一天！");
                GridViewForScrollView gridView = holder.getView(R.id.gv_image);
                QuickAdapter<String> adaptar = new QuickAdapter<String>(DiaryDetailsActivity.this, R.layout.list_item_image) {
                    @Override
                    protected void convert(BaseAdapterHelper helper, String item) {
                        SimpleDraweeView frescoImage = helper.getView(R.id.fresco_image);
                        int width = DisplayUtils.getInstance().getWidth();
                        int height = (width/3);
                        // The inner cells use a different sample image from the pre-surgery grid
                        // but the same width and one-third-height sizing.
                        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse("http://n.sinaimg.cn/sports/20161030/6BUl-fxxfyex5523502.jpg")).setResizeOptions(new ResizeOptions(width, height)).build();
                        DraweeController controller = Fresco.newDraweeControllerBuilder()
                                .setOldController(frescoImage.getController())
                                .setImageRequest(request)
                                .build();
                        frescoImage.setController(controller);
                    }
                };
                // Six placeholders give six images per diary entry.
                List<String> list = new ArrayList<String>();
                for (int i = 0; i < 6; i++) {
                    list.add("");
                }
                adaptar.addAll(list);
                gridView.setAdapter(adaptar);
                gridView.setOnItemClickListener((parent, view, position, id) -> {

                });
            }
        };
        // The adapter is attached before its items are added.
        listView.setAdapter(mAdapter);
        List<String> mList = new ArrayList<String>();
        // Ten placeholders give ten diary rows.
        for (int i = 0; i < 10; i++) {
            mList.add("");
        }
        mAdapter.addAll(mList);

    }

}
