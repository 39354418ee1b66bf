/*
 * Booking form: the user picks a category, then a project in it, then a time slot, and submits.
 * getData loads the whole category and project tree once on create, and picking a project calls
 * getCanAppointTime for that project's slots. Picks arrive through onBasicClick, which stores the
 * chosen bean, fills the matching text view and clears every pick that depends on it. Submit
 * checks all three picks, asks for confirmation and sends addAppoint. On success the activity
 * returns RESULT_CODE_APPOINT_SUCCEED to its caller and finishes.
 */
package com.fennono.ui.appoint;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fennono.R;
import com.fennono.api.AppointService;
import com.fennono.bean.category.CategoryChildBean;
import com.fennono.bean.category.CategoryProjectBean;
import com.fennono.bean.category.CategoryRootBean;
import com.fennono.bean.category.CategoryTimeBean;
import com.fennono.constant.Constants;
import com.fennono.model.ApiModel;
import com.fennono.network.RetrofitUtils;
import com.fennono.ui.base.BaseActivity;
import com.fennono.ui.dialog.BookingCategoryDialogFragment;
import com.fennono.ui.dialog.BookingProjectDialogFragment;
import com.fennono.ui.dialog.BookingTimeDialogFragment;
import com.fennono.ui.dialog.OperationDialog;
import com.fennono.ui.interfaces.BasicClickListener;
import com.fennono.util.ProgressDialogUtils;
import com.fennono.util.ToastUtils;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 新建预约
 */
public class AppointProjectActivity extends BaseActivity implements BasicClickListener<Object> {

    @BindView(R.id.tv_category)
    TextView tvCategory;
    @BindView(R.id.tv_project)
    TextView tvProject;
    @BindView(R.id.tv_time_quantum)
    TextView tvTimeQuantum;

    /**
     * Category tree from getData; it stays null if that load fails, which leaves all three pickers
     * inert.
     */
    private CategoryProjectBean categoryProjectBean;
    /**
     * Slots for the currently chosen project; null until getCanAppointTime succeeds, and reset
     * whenever the category or project changes.
     */
    private List<CategoryTimeBean> timeBeanList;
    /**
     * The current picks, filled in the order category, project, time by onBasicClick.
     */
    private CategoryRootBean rootBean;
    private CategoryChildBean childBean;
    private CategoryTimeBean timeBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_project);
        // Binding has to follow setContentView so the annotated views can be found in the inflated
        // layout.
        ButterKnife.bind(this);
        setTitle(R.string.online_booking);

        getData();
    }

    @OnClick(value = {R.id.layout_category, R.id.layout_project, R.id.layout_time_quantum, R.id.btn_submit})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.layout_category:
                // Taps made before the tree has loaded are ignored without any message.
                if (categoryProjectBean != null) {
                    BookingCategoryDialogFragment categoryDialog = BookingCategoryDialogFragment.newInstance(categoryProjectBean.getRoot());
                    categoryDialog.show(getSupportFragmentManager(), AppointProjectActivity.class.getSimpleName());
                }
                break;
            case R.id.layout_project:
                if (categoryProjectBean != null && rootBean != null) {
                    // Projects come from the tree's child collection, looked up by the chosen
                    // category's cate_id, so a category must be picked first.
                    BookingProjectDialogFragment dialog = BookingProjectDialogFragment.newInstance(categoryProjectBean.getChild().get(rootBean.getCate_id()));
                    dialog.show(getSupportFragmentManager(), AppointProjectActivity.class.getSimpleName());
                }
                break;
            case R.id.layout_time_quantum:
                // The slot dialog opens only after slots for the chosen project have arrived.
                if (categoryProjectBean != null && timeBeanList != null) {
                    BookingTimeDialogFragment dialog = BookingTimeDialogFragment.newInstance(timeBeanList);
                    dialog.show(getSupportFragmentManager(), AppointProjectActivity.class.getSimpleName());
                }
                break;
            case R.id.btn_submit:
                submit();
                break;
        }
    }

    private void submit() {
        // Only the first missing pick is reported, checked in the order category, project, time.
        if (rootBean == null) {
            ToastUtils.getInstance().show(getResources().getString(R.string.please_category));
            return;
        } else if (childBean == null) {
            ToastUtils.getInstance().show(getResources().getString(R.string.please_project));
            return;
        } else if (timeBean == null) {
            ToastUtils.getInstance().show(getResources().getString(R.string.please_booking_time_quantum));
            return;
        } else {
            String msg = getResources().getString(R.string.do_you_appoint_confirm);
            // The request is sent only when the user confirms through Ok.
            new OperationDialog(this, msg) {
                @Override
                public void Ok() {
                    AppointProjectActivity.this.onConfirm();
                }
            };

        }
    }

    private void onConfirm() {
        // submit has already checked that childBean and timeBean are set before this point is
        // reached.
        RetrofitUtils.getInstance()
                .create(AppointService.class)
                .addAppoint(childBean.getProject_id(), timeBean.getTime_id())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiModel>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        ProgressDialogUtils.show(AppointProjectActivity.this);
                    }

                    @Override
                    public void onCompleted() {
                        ProgressDialogUtils.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors only close the progress dialog; no message is shown.
                        ProgressDialogUtils.dismiss();
                    }

                    @Override
                    public void onNext(ApiModel response) {
                        // The server message is shown whatever the outcome. Only a successful
                        // reply sets the result and closes the form; a failed one leaves the picks
                        // in place.
                        ToastUtils.getInstance().show(response.getErr_msg());
                        if (response.isSuccessful()) {
                            setResult(Constants.RESULT_CODE_APPOINT_SUCCEED);
                            finish();
                        }
                    }
                });
    }

    private void getData(){
        RetrofitUtils.getInstance()
                .create(AppointService.class)
                .getCategoryAndProject()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiModel<CategoryProjectBean>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        ProgressDialogUtils.show(AppointProjectActivity.this);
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
                    public void onNext(ApiModel<CategoryProjectBean> response) {
                        // An unsuccessful reply leaves categoryProjectBean null.
                        if (response.isSuccessful()) {
                            categoryProjectBean = response.getResult();
                        }
                    }
                });
    }

    private void getCanAppointTime(int project_id) {
        RetrofitUtils.getInstance()
                .create(AppointService.class)
                .getCanAppointTime(project_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiModel<List<CategoryTimeBean>>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        ProgressDialogUtils.show(AppointProjectActivity.this);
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
                    public void onNext(ApiModel<List<CategoryTimeBean>> response) {
                        if (response.isSuccessful()) {
                            // Stored for the time dialog; an unsuccessful reply keeps the list
                            // null, so the time picker stays unavailable.
                            timeBeanList = response.getResult();
                        }
                    }
                });
    }

    /**
     * Receives a picked bean, and its runtime type decides which level of the choice it replaces.
     */
    @Override
    public void onBasicClick(Object data) {
        if (data instanceof CategoryRootBean) {
            rootBean = (CategoryRootBean) data;
            tvCategory.setText(rootBean.getCate_name());
            // The project and time of another category are picked again.
            childBean = null;
            tvProject.setText(null);
            timeBean = null;
            timeBeanList = null;
            tvTimeQuantum.setText(null);

        } else if (data instanceof CategoryChildBean) {
            childBean = (CategoryChildBean) data;
            tvProject.setText(childBean.getProject_title());
            // The time of another project is picked again.
            timeBean = null;
            timeBeanList = null;
            tvTimeQuantum.setText(null);
            // Fetches slots for the newly chosen project; the time picker waits on this reply.
            getCanAppointTime(childBean.getProject_id());

        } else if (data instanceof CategoryTimeBean) {
            timeBean = (CategoryTimeBean) data;
            // A time pick changes nothing else, so the category and project stay as chosen.
            tvTimeQuantum.setText(timeBean.getTitle());
        }
    }
}
