/*
 * Runs order actions against the server through HttpRequest and shows a non-cancelable progress
 * dialog while each one is in flight. Each method builds a parameter map and posts it. Its
 * callback then shows a toast, forwards the result to the caller's listener and dismisses the
 * dialog. The caller's listener only ever receives onSuccess: on a transport or parse failure it
 * is not called, so the caller learns nothing beyond the toast.
 */
package com.fennono.controller;

import android.content.Context;

import com.fennono.R;
import com.fennono.constant.Constants;
import com.fennono.constant.IntentConstants;
import com.fennono.helper.LoginHelper;
import com.fennono.http.API;
import com.fennono.http.HttpRequest;
import com.fennono.http.ResponseListener;
import com.fennono.model.RequestResult;
import com.fennono.model.UserInfo;
import com.fennono.util.ToastUtils;
import com.fennono.view.ProgressDialogView;

import java.util.HashMap;
import java.util.Map;

public class OrderController {

    private Context context;

    /**
     * One dialog is created per controller and shared by both actions, so a second action started
     * on the same controller reshows the same dialog.
     */
    private ProgressDialogView progressDialogView;

    public OrderController(Context context) {

        this.context = context;

        progressDialogView = new ProgressDialogView(context);
    }

    public void cancelOrder(String order_id, final ResponseListener listener) {

        progressDialogView.setMessage(context.getResources().getString(R.string.operation_please_wait));

        progressDialogView.show();

        progressDialogView.setCancelable(false);

        Map<String , Object> params = new HashMap<String, Object>();

        params.put(IntentConstants.ORDER_ID, order_id);

        HttpRequest.getInstance(context).post(API.cancelOrder, params, new ResponseListener() {
            @Override
            public void onSuccess(RequestResult result) {

                // The listener is called before the result is checked, so it also receives results
                // whose code is not 200.
                listener.onSuccess(result);

                if (result.isSuccess()) {

                    ToastUtils.getInstance().show(R.string.operation_succeed);

                } else {

                    ToastUtils.getInstance().show(R.string.operation_failure);

                }

                progressDialogView.dismiss();
            }

            @Override
            public void onFailure(int errorEvent, Throwable e) {

                ToastUtils.getInstance().show(R.string.operation_failure);

                progressDialogView.dismiss();

            }
        });

    }

    public void deleteOrder(String order_id, final ResponseListener listener) {

        progressDialogView.setMessage(context.getResources().getString(R.string.operation_please_wait));

        progressDialogView.show();

        progressDialogView.setCancelable(false);

        // getUserInfo returns null when nobody is logged in, so the uid lookup below requires a
        // logged-in user.
        UserInfo userInfo = LoginHelper.getUserInfo();

        Map<String , Object> params = new HashMap<String, Object>();

        params.put(IntentConstants.ORDER_ID, order_id);

        params.put(Constants.USER_ID, userInfo.getUid());

        HttpRequest.getInstance(context).post(API.deleteOrder, params, new ResponseListener() {
            @Override
            public void onFailure(int errorEvent, Throwable e) {

                ToastUtils.getInstance().show(R.string.operation_failure);

                progressDialogView.dismiss();
            }

            @Override
            public void onSuccess(RequestResult result) {

                // Unlike cancelOrder, the toast here shows the server's own message whatever the
                // result code is.
                ToastUtils.getInstance().show(result.getMsg());

                listener.onSuccess(result);

                progressDialogView.dismiss();
            }
        });
    }
}
