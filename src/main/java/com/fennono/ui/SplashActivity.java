/*
 * Shows a splash screen, optionally with a boot image from the server, then opens the guide on
 * first launch or the main screen otherwise. onCreate starts a background auto-login and the
 * boot-image request; the response decides how long to wait before message 0 reaches mMainHandler,
 * which does the navigation, and the skip button sends the same message sooner. A failed or
 * unreadable boot-image response shows a dialog whose confirm ends the program instead of
 * navigating. The back key ends every tracked activity and the process.
 */
package com.fennono.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fennono.R;
import com.fennono.api.AccountService;
import com.fennono.app.MyApplication;
import com.fennono.helper.LoginHelper;
import com.fennono.http.API;
import com.fennono.http.HttpRequest;
import com.fennono.http.ResponseListener;
import com.fennono.jpush.PushSet;
import com.fennono.model.ApiModel;
import com.fennono.model.RequestResult;
import com.fennono.model.UserInfo;
import com.fennono.network.RetrofitUtils;
import com.fennono.ui.browser.BrowserActivity;
import com.fennono.ui.dialog.ConfirmDialog;
import com.fennono.util.ActivityStackControlUtils;
import com.fennono.util.PreferenceUtils;
import com.fennono.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SplashActivity extends AppCompatActivity {
	/**
	 * Both the skip button and the timer send message 0. isOpen makes sure only the first one
	 * navigates; a tap on a linked boot image sets it too, so neither follows it.
	 */
	private boolean isOpen = false;
	
    private SimpleDraweeView frescoImage;
    private ImageView imagePass;// 跳过

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Clears this application-wide flag each time the splash starts.
        MyApplication.isHomeExist = false;

        frescoImage = (SimpleDraweeView) findViewById(R.id.fresco_image);
        imagePass = (ImageView) findViewById(R.id.image_pass);

        // The skip button sends the same message as the timer; isOpen makes whichever arrives
        // later do nothing.
        imagePass.setOnClickListener(view -> mMainHandler.sendEmptyMessage(0));

        autoLogin();
        getAdv();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Created on the main thread, so messages run on the UI thread, and every message goes through
     * the same first-launch check.
     */
    private Handler mMainHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            if (!isOpen) {
                isOpen = true;

                // Defaults to true, so a device that never stored the key sees the guide.
                boolean isFirstIn = PreferenceUtils.getBoolean("is_first_in", true);
                if (isFirstIn) {
                    Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
                    SplashActivity.this.startActivity(intent);
                } else {
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    SplashActivity.this.startActivity(intent);
                }
                // Finishes after starting the next screen so back does not return to the splash.
                finish();
            }
        }
    };
    
	/** 获取启动图 */
	private void getAdv(){
	    Map<String, Object> params = new HashMap<>();
	    HttpRequest.getInstance(this).get(API.getBootImg, params, new ResponseListener() {
			@Override
			public void onFailure(int errorEvent, Throwable e) {
			    onErrorDialog();
			}

			@Override
			public void onSuccess(RequestResult result) {
				if (result.isSuccess()) {
					try {
						// The skip button is shown only after a successful response, so on failure
						// the error dialog is the only way on.
						imagePass.setVisibility(View.VISIBLE);

						// A result of "[]" means no boot image, and the default wait of 3 * 1000 =
						// 3000 ms is used.
						if (result.getResult().toString().equalsIgnoreCase("[]")) {
							mMainHandler.sendEmptyMessageDelayed(0, 3 * 1000);
						} else {
							JSONObject object = new JSONObject(result.getResult().toString());
							// Without "img_src" no image or click handler is set, but the display
							// time below is still read.
							if (!object.isNull("img_src")) {
								String imgUrl = object.getString("img_src");// 启动图片URL地址
								// An absent "url" is a boot image without a link.
								final String linkUrl = object.optString("url"); // 跳转地址
								// A blank image URL leaves the image view hidden while the timer
								// still runs.
								if(!StringUtils.isBlank(imgUrl)){
									Uri uri = Uri.parse(imgUrl);
									frescoImage.setImageURI(uri);
									frescoImage.setVisibility(View.VISIBLE);
								}

								frescoImage.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// Only a non-blank link opens the browser; setting isOpen
										// first stops a pending timer or skip from also opening a
										// screen.
										if(!StringUtils.isBlank(linkUrl)){
											Intent intent = new Intent();
											intent.setClass(SplashActivity.this, BrowserActivity.class);
											intent.putExtra("url", linkUrl);
											intent.putExtra(BrowserActivity.PARAMETER_TYPE, 2);
											isOpen = true;
											startActivity(intent);
											finish();
										}
									}
								});
							}

							// "show_seconds" is in seconds, so 5 gives a wait of 5000 ms; when it
							// is absent the wait stays 3000 ms.
							long delayMillis = 3 * 1000;
							if (!object.isNull("show_seconds")) {// 启动图片显示时间,单位:秒
								delayMillis = object.getInt("show_seconds") * 1000;
							}
							mMainHandler.sendEmptyMessageDelayed(0, delayMillis);
						}
					} catch (Exception e) {
						// Any parse failure, such as a result that is not a JSON object, ends in
						// the error dialog without scheduling navigation.
						e.printStackTrace();
						onErrorDialog();
					}
				} else {
					onErrorDialog();
				}
			}
		});
		
	}

	private void onErrorDialog() {
		new ConfirmDialog(this, "请求失败，请稍后再试！") {
			@Override
			public void Ok() {

				// Confirming ends the activities through the helper and then this splash, so the
				// app closes rather than retrying.
				ActivityStackControlUtils.finishProgram();
				SplashActivity.this.finish();

			}

		};
	}

    /** 自动登录 */
    private void autoLogin() {
        boolean autoLogin = PreferenceUtils.getBoolean("auto_login", false);
        String mobile = PreferenceUtils.getString("user_name", "");
        String psd = PreferenceUtils.getString("user_password", "");

        // Login runs only when auto-login is enabled and both stored credentials are non-blank,
        // and its result does not delay the splash.
        if (autoLogin && !StringUtils.isBlank(mobile) && !StringUtils.isBlank(psd)) {
            RetrofitUtils.getInstance().create(AccountService.class).onLogin(mobile, psd)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ApiModel<UserInfo>>() {
                        @Override
                        public void onCompleted() {

                        }

                        // Login errors are dropped, and the app continues without a session.
                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(ApiModel<UserInfo> response) {
                            if (response.isSuccessful()) {
                                // On success the user info is stored and the push alias is set to
                                // the user's id as a string.
                                LoginHelper.setUserInfo(response.getResult());
                                PushSet.getInstace(SplashActivity.this).setAlias(String.valueOf(response.getResult().getUid()));
                            }
                        }
                    });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys other than back are also reported as handled, since isFinish stays true for them.
        boolean isFinish = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                isFinish = false;

                // Back ends every tracked activity and then kills this process.
                ActivityStackControlUtils.finishProgram();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);

                finish();

                break;
        }
        return isFinish;
    }
}
