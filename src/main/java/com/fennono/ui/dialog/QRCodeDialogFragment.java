/*
 * Shows a dialog with a QR image and a caption fetched from the server, where the endpoint depends
 * on which screen opened the dialog: `loading` compares the fragment tag with the simple class
 * names of the calling screens. `onCreateView` binds the views first, then starts `ListenTask`,
 * which runs `initClient`'s raw POST on a worker thread. Alongside that, `loading` sends a GET
 * through the shared `HttpRequest`, whose success callback fills `tvName` and `simpleDraweeView`.
 * Callers should build the dialog with `newInstance` and show it with a tag equal to one of those
 * class names.
 */
package com.fennono.ui.dialog;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fennono.R;
import com.fennono.helper.LoginHelper;
import com.fennono.http.API;
import com.fennono.http.HttpRequest;
import com.fennono.http.ResponseListener;
import com.fennono.model.RequestResult;
import com.fennono.ui.coupon.CouponFragment;
import com.fennono.ui.fragment.MineFragment;
import com.fennono.ui.order.OrderDetailsActivity;
import com.fennono.ui.order.OrderItemFragment;
import com.fennono.ui.rebate.CommissionActivity;
import com.fennono.ui.wallet.MyAccountsActivity;
import com.fennono.util.StringUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QRCodeDialogFragment extends DialogFragment {
    /**
     * Bundle key for the one string argument; `loading` reads it back as `order_id` or
     * `coupon_id`, depending on the tag.
     */
    private static final String ARG_COUPON_ID = "coupon_id";

    /**
     * Filled by `ButterKnife.bind` in `onCreateView`; receives the parsed `qrcode` URI on success.
     */
    @BindView(R.id.fresco_image)
    SimpleDraweeView simpleDraweeView;
    @BindView(R.id.tv_name)
    TextView tvName;

    /**
     * The id is stored in the arguments rather than a field, so it is still there if the fragment
     * is recreated; it is only read for the order and coupon tags.
     */
    public static QRCodeDialogFragment newInstance(String coupon_id) {
        QRCodeDialogFragment fragment = new QRCodeDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_COUPON_ID, coupon_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the dialog title bar; theme 0 lets the style choose its default theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qrcode_dialog, container, false);
        // Binding must come before `loading()`, because the success callback writes to `tvName`
        // and `simpleDraweeView`.
        ButterKnife.bind(this, view);
        // Runs `initClient` off the main thread, in parallel with the request below; the two share
        // no state.
        new ListenTask().execute();

        loading();
        return view;
    }

    /**
     * Example: shown with tag "CouponFragment", it calls `COUPON_QRCODE` with {`coupon_id`,
     * `uid`}; with tag "MineFragment", it calls `GET_QRCODE` with only `uid`. If no tag matches,
     * `api` is still null when passed to `get`.
     */
    private void loading() {
        API api = null;
        Map<String, Object> params = new HashMap<>();
        // `getTag()` returns the tag given to `show()`, so the caller must pass the exact simple
        // class name for a branch to match.
        if (MineFragment.class.getSimpleName().equals(getTag())) {
            api = API.GET_QRCODE;
        } else if (CommissionActivity.class.getSimpleName().equals(getTag()) || MyAccountsActivity.class.getSimpleName().equals(getTag())) {
            api = API.GET_REBATE_QRCODE;
        } else if (OrderItemFragment.class.getSimpleName().equals(getTag()) || OrderDetailsActivity.class.getSimpleName().equals(getTag())) {
            api = API.ORDER_QRCODE;
            if (getArguments() != null) {
                String order_id = getArguments().getString(ARG_COUPON_ID);
                params.put("order_id", order_id);
            }
        } else if (CouponFragment.class.getSimpleName().equals(getTag())) {
            api = API.COUPON_QRCODE;
            if (getArguments() != null) {
                String coupon_id = getArguments().getString(ARG_COUPON_ID);
                params.put("coupon_id", coupon_id);
            }
        }
        // `uid` is added on every path, after any branch-specific id.
        params.put("uid", LoginHelper.getUserInfo().getUid());

        // The response is turned back into a string and parsed as JSON that must hold `qrcode` and
        // `text`.
        HttpRequest.getInstance(getActivity()).get(api, params, new ResponseListener() {
            @Override
            public void onFailure(int errorEvent, Throwable throwable) {

            }

            @Override
            public void onSuccess(RequestResult result) {
                if (result.isSuccess()) {
                    try {
                        JSONObject jsonObject = new JSONObject(result.getResult().toString());
                        // `getString` throws `JSONException` if either key is missing; both reads
                        // happen before `setText`, so a missing key leaves both views unchanged.
                        String qrcode = jsonObject.getString("qrcode");
                        String text = jsonObject.getString("text");
                        tvName.setText(text);
                        // A blank `qrcode` skips the image and the view keeps its previous
                        // content, but the text is still set.
                        if (!StringUtils.isBlank(qrcode)) {
                            Uri uri = Uri.parse(qrcode);
                            simpleDraweeView.setImageURI(uri);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Posts an empty form body to `QRCODE_URL` and reads the whole reply into `response`; any
     * exception is printed and swallowed.
     */
    private void initClient() {
        try {
            String content = "";

            String url = com.fennono.constant.HttpConstants.QRCODE_URL;

            // 新建一个URL对象
            URL realUrl = new URL(url);
            // 打开一个HttpURLConnection连接
            HttpURLConnection conn = (HttpURLConnection) realUrl.openConnection();
            // 设置是否向HttpURLConnection输出，因为这个是post请求，参数要放在
            // http正文内，因此需要设为true
            conn.setDoOutput(true);
            // Post 请求不能使用缓存
            conn.setUseCaches(false);
            // 设定请求的方法为"POST"，默认是GET
            conn.setRequestMethod("POST");
            // 维持长连接
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            // Matches the empty body, so the header is "0".
            conn.setRequestProperty("Content-Length", String.valueOf(content.length()));
            // 设置请求的头
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            // 连接，url.openConnection()至此的配置必须要在connect之前完成
            conn.connect();
            DataOutputStream out = new DataOutputStream(conn
                    .getOutputStream());
            // 正文，正文内容其实跟get的URL中 '? '后的参数字符串一致
            // DataOutputStream.writeBytes将字符串中的16位的 unicode字符以8位的字符形式写道流里面
            out.writeBytes(content);
            // flush输出流的缓冲
            out.flush();
            // 关闭DataOutputStream
            out.close();
            // 定义BufferedReader输入流来读取URL的响应
            InputStream is = conn.getInputStream();
            // `InputStreamReader` without a charset decodes with the platform default.
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line;
            String response = "";
            // `readLine` strips line terminators, so the lines are joined with no separator
            // between them.
            while ((line = br.readLine()) != null) {
                response += line;
            }

            is.close();
            br.close();
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * An `AsyncTask` with no parameters, progress or result; only `doInBackground` does work, and
     * `onPostExecute` just defers to `super`.
     */
    private class ListenTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            initClient();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

    }
}
