/*
 * Collects a text comment and five star ratings for an order's product and posts them to the
 * server. onCreate reads the order and product extras and shows the product's name, image and
 * price. onSubmit requires every rating to be at least one whole star, shows a blocking wait
 * dialog, and sends the request with the logged-in user's uid. On a successful reply it sets
 * RESULT_CODE_COMMENT_SUCCESS and closes.
 */
package com.fennono.ui.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fennono.R;
import com.fennono.constant.Constants;
import com.fennono.helper.LoginHelper;
import com.fennono.http.API;
import com.fennono.http.HttpRequest;
import com.fennono.http.ResponseListener;
import com.fennono.model.RequestResult;
import com.fennono.model.UserInfo;
import com.fennono.ui.base.BaseActivity;
import com.fennono.util.StringUtils;
import com.fennono.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class OrderCommentActivity extends BaseActivity {

    @BindView(R.id.fresco_image)
    SimpleDraweeView frescoImage;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_order_price)
    TextView tvOrderPrice;
    @BindView(R.id.et_comment)
    EditText etComment;
    @BindView(R.id.rb_doctors_manner)
    RatingBar rbDoctorsManner;

    @BindView(R.id.rb_treatment_outcome)
    RatingBar rbTreatmentOutcome;
    @BindView(R.id.rb_hospital_service)
    RatingBar rbHospitalService;
    @BindView(R.id.rb_diagnosis_time)
    RatingBar rbDiagnosisTime;
    @BindView(R.id.rb_general_evaluation)
    RatingBar rbGeneralEvaluation;
    /**
     * Order and product values are copied from the launching intent in onCreate; order_id and
     * good_id are sent back with the comment, and the rest only fill the header.
     */
    private String order_id;
    private int good_id;
    private String good_name;
    private double good_price;
    private String good_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_comment);
        setTitle(R.string.activity_add_comment);
        Intent intent = getIntent();
        order_id = intent.getStringExtra("order_id");
        // The fallback is the field itself, which is still 0 at this point, so a missing extra
        // sends good_id 0.
        good_id = intent.getIntExtra("good_id", good_id);
        good_name = intent.getStringExtra("good_name");
        good_price = intent.getDoubleExtra("good_price", 0);
        good_img = intent.getStringExtra("good_img");
        String projectName = getResources().getString(R.string.format_project_name);
        tvName.setText(String.format(projectName, good_name));
        // The image is set only for a non-blank URL; otherwise the view keeps its layout default.
        if (!StringUtils.isBlank(good_img)) {
            frescoImage.setImageURI(Uri.parse(good_img));
        }
        tvOrderPrice.setText(String.format(getResources().getString(R.string.format_cny), good_price));
    }

    @OnClick(R.id.tv_submit)
    public void onSubmit() {
        String comment = etComment.getText().toString();
        // Ratings are floats truncated toward zero, so a half star such as 0.5 becomes 0 and 3.5
        // becomes 3.
        int doctor_star = (int) rbDoctorsManner.getRating();//评论的星级(就是没个星星)
        int effect_star = (int) rbTreatmentOutcome.getRating();//评论的星级(就是没个星星)
        int hospital_star = (int) rbHospitalService.getRating();//评论的星级(就是没个星星)
        int wait_star = (int) rbDiagnosisTime.getRating();//评论的星级(就是没个星星)
        int star = (int) rbGeneralEvaluation.getRating();//评论的星级(就是没个星星)
        // Any rating still at zero stops the submit with a prompt; the comment text itself may be
        // empty.
        if (doctor_star == 0 || effect_star == 0 || hospital_star == 0 ||
                wait_star == 0 || star == 0) {
            ToastUtils.getInstance().show("请您完善评价星级");
            return;
        }
        // The dialog is shown before the request and closed in both callbacks, including after a
        // rejected reply.
        setShowDialog(R.string.operation_please_wait, false);
        UserInfo userInfo = LoginHelper.getUserInfo();
        Map<String, Object> params = new HashMap<>();
        params.put("order_id", order_id);
        params.put("good_id", good_id);
        params.put("comment", comment);
        params.put("uid", userInfo.getUid());
        params.put("effect_star", effect_star);
        params.put("wait_star", wait_star);
        params.put("hospital_star", hospital_star);
        params.put("doctor_star", doctor_star);
        params.put("star", star);
        HttpRequest.getInstance(this).post(API.addOrderComment, params, new ResponseListener() {
            @Override
            public void onFailure(int errorEvent, Throwable e) {
                ToastUtils.getInstance().show(R.string.submit_failure);
                cancelProgressDialog();
            }

            @Override
            public void onSuccess(RequestResult result) {
                if (result.isSuccess()) {
                    // The result code tells the launching screen that a comment was added, before
                    // this screen closes.
                    setResult(Constants.RESULT_CODE_COMMENT_SUCCESS);
                    finish();
                    ToastUtils.getInstance().show(result.getMsg());
                } else {
                    // A reply that is not successful shows the generic failure text and keeps the
                    // screen open, so the user can submit again.
                    ToastUtils.getInstance().show(R.string.submit_failure);
                }
                cancelProgressDialog();
            }
        });
    }
}
