/*
 * WebViewClient that sends every link click to UriUtils instead of loading it in the WebView,
 * hides the header of two specific chat pages once they finish loading, and cancels loading on
 * certificate errors. It also acts as an AMap location listener. The constructor creates the
 * location client with high-accuracy options and registers this object as its listener. A
 * successful fix is wrapped in a JSLocation that carries the stored callback name and is passed to
 * the host activity when that activity implements BasicClickListener. Location updates then stop.
 */
package com.fennono.ui.browser;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.fennono.R;
import com.fennono.model.JSLocation;
import com.fennono.ui.MainActivity;
import com.fennono.ui.interfaces.BasicClickListener;
import com.fennono.util.UriUtils;
import com.fennono.util.VibratorUtil;

public class MyWebViewClient extends WebViewClient implements AMapLocationListener {

    private Activity activity;
    private NotificationManager nManager;
    private Notification notification;
    /**
     * continus is the vibration length passed to VibratorUtil when the handler receives message 0.
     */
    private int continus = 200, times = 2, iterval = 300;
    private BasicClickListener<JSLocation> basicClickListener;
    //定位参数
    private AMapLocationClientOption locationOption = null;
    //声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;
    //回调名称
    private String callback = "";

    /**
     * The no-argument Handler is bound to the looper of the thread that creates this client.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    VibratorUtil.Vibrate(continus);
                    break;
            }
        }
    };


    public MyWebViewClient(Activity context) {
        this.activity = context;
        initNotify();
        // The cast is unchecked; an activity that does not implement the interface leaves the
        // listener null, so fixes are then dropped.
        if (context instanceof BasicClickListener)
            basicClickListener = (BasicClickListener<JSLocation>) context;
        //初始化定位
        locationClient = new AMapLocationClient(activity);
        //初始化定位参数
        locationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // The listener is registered before initOption fills in the remaining option values.
        locationClient.setLocationListener(this);

        initOption();
    }

    /**
     * 页面跳转交给UriUtils处理
     */

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true means the WebView never navigates by itself; a new UriUtils decides on
        // each click what to open.
        UriUtils uriUtils = new UriUtils(activity);
        uriUtils.openActivity(view, url);
        return true;
    }

    /**
     * Builds a base auto-cancel notification; AddNotification later replaces it with a
     * builder-made one.
     */
    private void initNotify() {
        nManager = (NotificationManager) activity
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification();
        notification.icon = R.mipmap.app_icon;
        notification.when = System.currentTimeMillis();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
    }

    /**
     * ID is both the notification key, so posting the same ID replaces the earlier notification,
     * and an extra for MainActivity along with function.
     */
    private void AddNotification(int ID, String title, String text, String function) {
        Context context = activity.getApplicationContext();
        Intent notificationIntent = new Intent(activity, MainActivity.class);
        notificationIntent.putExtra("id", ID);
        notificationIntent.putExtra("function", function);
        PendingIntent contentIntent = PendingIntent.getActivity(activity, 0, notificationIntent, 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity)
                .setSmallIcon(R.mipmap.app_icon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setOngoing(false);
        notification = builder.build();
        nManager.notify(ID, notification);
    }

    /**
     * The options request no address, prefer GPS, and set a 1000 ms interval between fixes.
     */
    private void initOption() {
        //设置不返回地址信息
        locationOption.setNeedAddress(false);
        //设置优先返回GPS定位结果
        locationOption.setGpsFirst(true);
        //设置定位间隔,单位毫秒
        locationOption.setInterval(1000);

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Only error code 0 counts as a fix; a null result or an error is ignored, and updates
            // keep running.
            if (aMapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                JSLocation model = new JSLocation();
                model.setLatitude(aMapLocation.getLatitude());
                model.setLongitude(aMapLocation.getLongitude());
                model.setCallBack(callback);
                if (basicClickListener != null)
                    basicClickListener.onBasicClick(model);
                //获取定位完成后停止定位
                locationClient.stopLocation();
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The null check comes first because contains would throw on null. The function definition
        // has to be loaded before the separate call that runs it, so the two loadUrl calls must
        // stay in this order.
        if (url != null&&(url.contains("m.app.example/chat_home.html") || url.contains("vip5-kf9.kuaishang.cn/bs/im.htm"))) {
            /**
             * 隐藏页面指定区域
             */
            StringBuffer javascript = new StringBuffer();
            javascript.append("javascript:function hideTitle() {");
            javascript.append("document.getElementById(\"wrapper\").style.marginTop=\"0px\";");
            javascript.append("document.getElementById(\"fixedTop\").style.display=\"none\";");
            javascript.append("}");
            view.loadUrl(javascript.toString());
            view.loadUrl("javascript:hideTitle()");
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
        // The handler is cancelled on any certificate error, so such a page never loads.
        handler.cancel(); // 证书错误时取消加载
    }
}
