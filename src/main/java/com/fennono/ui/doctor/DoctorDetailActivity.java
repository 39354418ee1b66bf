/*
 * Shows one doctor's profile, classic cases and goods, all loaded in one getDoctorHome request for
 * the id in the "id" extra. onCreate binds the views and sets up the case list layout and both
 * adapters, and only then fetches, because the response handler fills the header views and feeds
 * caseAdapter and projectAdapter. Tapping a case fetches its full content and opens it in
 * BrowserActivity, and tapping a good opens GoodsDetailsActivity. The case button opens
 * DoctorCaseListActivity filtered to this doctor.
 */
package com.fennono.ui.doctor;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fennono.R;
import com.fennono.api.DoctorService;
import com.fennono.bean.CaseBean;
import com.fennono.bean.DoctorDetailBean;
import com.fennono.bean.DoctorInfoBean;
import com.fennono.bean.home.CaseListEntity;
import com.fennono.model.ApiModel;
import com.fennono.model.GoodsBean;
import com.fennono.network.RetrofitUtils;
import com.fennono.ui.base.BaseActivity;
import com.fennono.ui.browser.BrowserActivity;
import com.fennono.ui.project.GoodsDetailsActivity;
import com.fennono.util.ProgressDialogUtils;
import com.fennono.util.StringUtils;
import com.fennono.widget.RecycleViewDecoration;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 医生详情页
 *
 */
public class DoctorDetailActivity extends BaseActivity {

    @BindView(R.id.iv_doctor_img)
    SimpleDraweeView ivDoctorImg;
    @BindView(R.id.tv_doctor_name)
    TextView tvDoctorName;
    @BindView(R.id.tv_doctor_honor)
    TextView tvDoctorHonor;
    @BindView(R.id.tv_doctor_desc)
    TextView tvDoctorDesc;
    @BindView(R.id.rv_project)
    RecyclerView rvProject;
    @BindView(R.id.rv_classic_case)
    RecyclerView rvClassicCase;
    /**
     * Inline adapters built in initAdapter; caseAdapter rows come from bean.getDoctorCases() and
     * projectAdapter rows from bean.getDoctorGoods().
     */
    private BaseQuickAdapter<GoodsBean, BaseViewHolder> projectAdapter;
    private BaseQuickAdapter<CaseListEntity, BaseViewHolder> caseAdapter;
    /**
     * Last successful doctor-home result; it stays null until then, so the case button does
     * nothing before data arrives.
     */
    private DoctorDetailBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_detail);
        // Binding must come before initViews and initAdapter, which use the injected
        // RecyclerViews.
        ButterKnife.bind(this);
        setTitle(R.string.activity_doctor_detail);
        initViews();
        initAdapter();
        // Defaults to 0 when the extra is missing; the request is still made with that id.
        int doctorId = getIntent().getIntExtra("id", 0);
        getData(doctorId);
    }

    private void initViews() {
        // Both scroll directions are switched off, so the case list does not scroll on its own and
        // any scrolling must come from the layout around it.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false) {

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rvClassicCase.setLayoutManager(linearLayoutManager);
        rvClassicCase.addItemDecoration(new RecycleViewDecoration(this, LinearLayoutManager.VERTICAL));
    }

    @OnClick({R.id.tv_case, R.id.tv_project})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_case:
                if (bean != null && bean.getDoctorInfo() != null) {
                    // Passes the doctor's id under the key DoctorCaseListActivity reads as its
                    // doctor filter.
                    startActivity(new Intent(this, DoctorCaseListActivity.class).putExtra("doctor_id", bean.getDoctorInfo().getDoctor_id()));
                }
                break;
            case R.id.tv_project:
                break;
            default:
                break;
        }
    }

    private void getData(int doctor_id) {
        RetrofitUtils.getInstance().create(DoctorService.class)
                .getDoctorHome(doctor_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiModel<DoctorDetailBean>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Loading state comes from BaseActivity: onStart calls onBaseLoading,
                        // onCompleted calls showSuccessView after onNext has run, even for an
                        // unsuccessful response, and onError calls onRefreshComplete with null.
                        onBaseLoading();
                    }

                    @Override
                    public void onCompleted() {
                        showSuccessView();
                    }

                    @Override
                    public void onError(Throwable e) {
                        onRefreshComplete(null);
                    }

                    @Override
                    public void onNext(ApiModel<DoctorDetailBean> response) {
                        if (response.isSuccessful()) {
                            // Stored before initData, which reads the field rather than taking the
                            // result as an argument.
                            bean = response.getResult();
                            initData();
                            // setNewData replaces each list; both adapters exist here because
                            // initAdapter ran before getData.
                            caseAdapter.setNewData(bean.getDoctorCases());
                            projectAdapter.setNewData(bean.getDoctorGoods());
                        }
                    }
                });

    }


    private void initData() {
        if (bean != null) {
            DoctorInfoBean infoBean = bean.getDoctorInfo();
            if (infoBean != null) {
                // A blank image URL is skipped, leaving the drawee's current image in place.
                if (!StringUtils.isBlank(infoBean.getDoctor_img())) {
                    Uri uri = Uri.parse(infoBean.getDoctor_img());
                    ivDoctorImg.setImageURI(uri);
                }
                tvDoctorName.setText(infoBean.getDoctor_name());
                tvDoctorHonor.setText(infoBean.getDoctor_honor());
                tvDoctorDesc.setText(infoBean.getDoctor_desc());
            }
        }
    }

    private void initAdapter() {
        // Each case row shows its image when the URL is not blank, its title, the publish time
        // filled into the format_publish_time string, and its read count.
        caseAdapter = new BaseQuickAdapter<CaseListEntity, BaseViewHolder>(R.layout.list_item_classic_case, null) {
            @Override
            protected void convert(BaseViewHolder helper, CaseListEntity item) {
                SimpleDraweeView simpleDraweeView = helper.getView(R.id.iv_product_image);
                if (!StringUtils.isBlank(item.getImg_src())) {
                    Uri uri = Uri.parse(item.getImg_src());
                    simpleDraweeView.setImageURI(uri);
                }
                helper.setText(R.id.tv_title, item.getTitle())
                        .setText(R.id.tv_time, String.format(getResources().getString(R.string.format_publish_time), item.getTime()))
                        .setText(R.id.tv_read_num, String.valueOf(item.getRead_time()));
            }
        };
        rvClassicCase.setAdapter(caseAdapter);
        // Empty view inflated against the list's parent; the adapter shows it while the case list
        // is empty, including before the response arrives.
        caseAdapter.setEmptyView(R.layout.empty_view, (ViewGroup) rvClassicCase.getParent());
        caseAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Looks up the case by position, then fetches its full record by case_id, with a
            // progress dialog that closes on completion or error.
            CaseListEntity caseListEntity = caseAdapter.getItem(position);
            RetrofitUtils.getInstance().create(DoctorService.class)
                    .getOne(caseListEntity.getCase_id())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ApiModel<CaseBean>>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            ProgressDialogUtils.show(DoctorDetailActivity.this);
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
                                // Only a successful response opens the browser, titled with the
                                // case-detail string and showing the case's content.
                                BrowserActivity.launchDesc(DoctorDetailActivity.this
                                        , getResources().getString(R.string.case_detail)
                                        , response.getResult().getContent());
                            }
                        }
                    });
        });


        // Each goods row shows its list image, its name, and its sale price and struck-through
        // original price, both run through StringUtils.formatPrice into the format_cny_sub string.
        projectAdapter = new BaseQuickAdapter<GoodsBean, BaseViewHolder>(R.layout.list_item_home_goods, null) {
            @Override
            protected void convert(BaseViewHolder helper, GoodsBean item) {
                SimpleDraweeView simpleDraweeView = helper.getView(R.id.iv_product_image);
                if (!StringUtils.isBlank(item.getList_img_src())) {
                    Uri uri = Uri.parse(item.getList_img_src());
                    simpleDraweeView.setImageURI(uri);
                }
                helper.setText(R.id.tv_name, item.getGood_name());
                String format = getResources().getString(R.string.format_cny_sub);
                helper.setText(R.id.tv_price, String.format(format, StringUtils.formatPrice(item.getSale_price())));
                helper.setText(R.id.tv_original_price, String.format(format, StringUtils.formatPrice(item.getOriginal_price())));
                TextView tvOriginalPrice = helper.getView(R.id.tv_original_price);
                tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                TextView tvBuyPersonNum = helper.getView(R.id.tv_buy_person_num);
                // A null buyer count hides the label with INVISIBLE, which keeps its space in the
                // row, unlike GONE.
                if (item.getBuy_person_num() != null) {
                    tvBuyPersonNum.setVisibility(View.VISIBLE);
                    String formatNum = getResources().getString(R.string.format_booking_num);
                    tvBuyPersonNum.setText(String.format(formatNum, item.getBuy_person_num()));
                } else {
                    tvBuyPersonNum.setVisibility(View.INVISIBLE);
                }
            }
        };
        rvProject.setAdapter(projectAdapter);
        // Same empty-state handling as the case list, inflated against rvProject's parent.
        projectAdapter.setEmptyView(R.layout.empty_view, (ViewGroup) rvProject.getParent());
        projectAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Opens the goods detail screen with the tapped item's good_id as an extra.
            GoodsBean goods = projectAdapter.getItem(position);
            Intent intent = new Intent();
            intent.putExtra("good_id", goods.getGood_id());
            intent.setClass(this, GoodsDetailsActivity.class);
            startActivity(intent);
        });


    }
}
