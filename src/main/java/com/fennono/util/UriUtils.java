package com.fennono.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.webkit.WebView;

import com.fennono.R;
import com.fennono.api.HomeService;
import com.fennono.app.MyApplication;
import com.fennono.event.QrcodeEvent;
import com.fennono.helper.LoginHelper;
import com.fennono.model.ApiModel;
import com.fennono.model.SerializableHashMap;
import com.fennono.model.Share;
import com.fennono.network.RetrofitUtils;
import com.fennono.ui.MainActivity;
import com.fennono.ui.ShareActivity;
import com.fennono.ui.accounts.LoginActivity;
import com.fennono.ui.appoint.AppointProjectActivity;
import com.fennono.ui.browser.BrowserActivity;
import com.fennono.ui.dialog.UploadImageFragment;
import com.fennono.ui.doctor.DoctorListActivity;
import com.fennono.ui.order.OrderDetailsActivity;
import com.fennono.ui.order.OrderListActivity;
import com.fennono.ui.payment.ScanCodeResultActivity;
import com.fennono.ui.profile.WelfareActivity;
import com.fennono.ui.project.ConfirmOrderActivity;
import com.fennono.ui.project.GoodsDetailsActivity;
import com.fennono.ui.rebate.CommissionActivity;
import com.fennono.ui.seckill.SeckillDetailActivity;
import com.fennono.ui.seckill.SeckillListActivity;
import com.fennono.ui.tuomao.QuestionnaireActivity;
import com.fennono.ui.tuomao.UnhairSubjectActivity;
import com.fennono.ui.wallet.PartnerActivity;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UriUtils {
	/**
	 * The one shared instance, created on the first getInstance call and reused after that.
	 */
	private static UriUtils mInstance;
	private Context mContext;
	private NotificationManager nManager;
	private Notification notification;
	/**
	 * State for the shake command: continus is the length of each vibration in ms, times is how
	 * many pulses remain, and iterval is the sleep in ms before each pulse. Each shake command
	 * overwrites all three, and the running loop reads them while counting times down to zero.
	 */
	private int continus = 200, times = 2, iterval = 300;

	/**
	 * Fetches the NotificationManager at once, so the context passed in must not be null.
	 */
	public UriUtils(Context mContext) {
		super();
		this.mContext = mContext;
		initNotify();
	}

	/**
	 * Only the first caller's context is used to get the NotificationManager; later calls only
	 * swap mContext.
	 */
	public static UriUtils getInstance(Context mContext) {
		if (mInstance == null) {
			mInstance = new UriUtils(mContext);
		}
		// Commands run on the caller's screen, not on the first one, which may have finished.
		mInstance.mContext = mContext;
		return mInstance;
	}

	/**
	 * Builds a default notification with the app icon, the current time and auto-cancel.
	 * AddNotification later replaces the notification field with a builder-made one.
	 */
	private void initNotify() {
		nManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.icon = R.mipmap.app_icon;
		notification.when = System.currentTimeMillis();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
	}

	/**
	 * Strings that are not commands may load into this WebView.
	 */
	public void openActivity(WebView view, String url) {
		handel(view, url);
	}

	/**
	 * With no WebView, strings that are not commands always open in BrowserActivity.
	 */
	public void openActivity(String url) {
		handel(null, url);

	}

	/**
	 * hybrid协议
	 * {"cmd":"open","argu":{"page":"setting"}}
	 * {"cmd":"open","argu":{"mustLogin":1,"page":"welfare"}}
	 * {"cmd":"api","argu":{"url":"myorder/orderOp?order_id=45038&op=delete"}}
	 * <p>
	 * 打开app页面 cmd:"open" page:"login" mustLogin:1/0;//1-必须登陆
	 */
	private void handel(WebView view, String url) {
		// This prefix marks a command string, and its length is cut off before parsing.
		String scheme = "my://";
		String tel = "tel:";
		// Null or blank input does nothing.
		if (StringUtils.isBlank(url))
			return;
		try {
			//是电话呼叫
			if (url.startsWith(tel)) {
				// ACTION_VIEW on a tel: URI shows the dialer with the number; it does not place
				// the call.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				mContext.startActivity(intent);
			} else {

				// a JSON command is rewritten as my://cmd=...&argu=...
				try {
					JSONObject command = new JSONObject(url);
					StringBuilder tempUrl = new StringBuilder();
					tempUrl.append(scheme);
					tempUrl.append("cmd=");
					tempUrl.append(command.getString("cmd"));
					tempUrl.append("&argu=");
					command.remove("cmd");
					tempUrl.append(command.getJSONObject("argu").toString());
					url = tempUrl.toString();

				} catch (Exception e) {
				}
				int schemeIndex = url.indexOf(scheme);
				Map<String, String> urls = new HashMap<String, String>();
				// schemeIndex为-1表示url中没有"my://"
				if (schemeIndex != -1) {
					// This cuts the first scheme.length() characters wherever indexOf found the
					// scheme, so the prefix is expected at the start.
					String param = url.substring(scheme.length(), url.length());
					// The limit of 2 splits only at the first &, so the argu JSON may itself
					// contain & and =. Example: cmd=api&argu={"url":"a?x=1&y=2"} gives cmd → "api"
					// and argu → the whole JSON, because each part is also split only at its first
					// =.
					String[] params = param.split("&", 2);
					if (params.length > 0) {
						for (String string : params) {
							String[] p = string.split("=", 2);
							if (p.length >= 2) {
								String key = p[0];
								String value = p[1];
								if (StringUtils.isBlank(key)) {
									key = "";
								}
								if (StringUtils.isBlank(value)) {
									value = "";
								}
								// Parts without = are dropped. If cmd is missing, the later cmd
								// comparisons throw and the outer catch handles it.
								urls.put(key, value);
							}
						}
					}

					Intent intent = new Intent();
					// NEW_TASK lets startActivity work when mContext is not an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					String cmd = urls.get("cmd");
					JSONObject argu = new JSONObject(urls.get("argu"));
					boolean open = true;
					// The check runs only when mustLogin is present and equals 1. If the user is
					// not logged in, the login screen opens instead and the command is skipped.
					if (!argu.isNull("mustLogin")) {
						final int mustLogin = argu.getInt("mustLogin");
						if (mustLogin == 1) {
							open = LoginHelper.isLogin();
						}
					}
					if (!open) {

						intent.setClass(mContext, LoginActivity.class);
						mContext.startActivity(intent);

					} else {
						if (cmd.equalsIgnoreCase("open")) {//跳转到页面
							// Each key of apiParams is copied with its string value into a
							// serializable map, stored under the extra "apiParams". Every page
							// that starts this same intent carries it.
							SerializableHashMap apiParams = new SerializableHashMap();
							HashMap<String, Object> apiMap = new HashMap<>();
							//先获取apiParams
							if (!argu.isNull("apiParams")) {
								JSONObject obj = new JSONObject(argu.getString("apiParams"));
								Iterator<String> it = obj.keys();
								while (it.hasNext()) {//遍历JSONObject
									String key = it.next();
									String value = obj.getString(key);
									apiMap.put(key, value);
								}
								apiParams.setMap(apiMap);
								Bundle bundle = new Bundle();
								bundle.putSerializable("apiParams", apiParams);
								intent.putExtras(bundle);
							}
							// Page names are compared without regard to case, and an unknown page
							// does nothing. "wealth" and "partner" do not start this intent, so
							// they drop the apiParams extras and the NEW_TASK flag.
							String page = argu.getString("page");
							if (page.equalsIgnoreCase("index")) {
								// The currentItem extra is 0 here, 1 for "good" and 3 for
								// "userCenter".
								intent.setClass(mContext, MainActivity.class);
								intent.putExtra("currentItem", 0);
								mContext.startActivity(intent);
							} else if (page.equalsIgnoreCase("order")) {
								intent.setClass(mContext, OrderListActivity.class);
								mContext.startActivity(intent);
							} else if (page.equalsIgnoreCase("wealth")) {
								mContext.startActivity(new Intent(mContext, WelfareActivity.class));
							} else if (page.equalsIgnoreCase("good")) {
								intent.setClass(mContext, MainActivity.class);
								intent.putExtra("currentItem", 1);
								mContext.startActivity(intent);
							} else if (page.equalsIgnoreCase("appointment")) {
								intent.setClass(mContext, AppointProjectActivity.class);
								mContext.startActivity(intent);
							} else if (page.equalsIgnoreCase("userCenter")) {
								intent.setClass(mContext, MainActivity.class);
								intent.putExtra("currentItem", 3);
								mContext.startActivity(intent);
							} else if (page.equalsIgnoreCase("goodDetail")) {
								// getInt throws if good_id is missing. When act_id is present, the
								// id goes in the "id" extra together with act_id; otherwise it
								// goes in "good_id".
								int good_id = argu.getInt("good_id");
								if (!argu.isNull("act_id")) {//判断秒杀商品
									intent.putExtra("id", good_id);
									intent.putExtra("act_id", argu.getInt("act_id"));
									intent.setClass(mContext, SeckillDetailActivity.class);
								} else {//普通
									intent.putExtra("good_id", good_id);
									intent.setClass(mContext, GoodsDetailsActivity.class);

								}
								mContext.startActivity(intent);
							} else if (page.equalsIgnoreCase("orderDetail")) {
								String order_id = argu.getString("order_id");
								intent.putExtra("order_id", order_id);
								intent.setClass(mContext, OrderDetailsActivity.class);
								mContext.startActivity(intent);
							} else if (page.equalsIgnoreCase("login")) {
								intent.setClass(mContext, LoginActivity.class);
								mContext.startActivity(intent);
							} else if (page.equalsIgnoreCase("url")) {
								BrowserActivity.launchUrl(mContext, argu.getString("url"));
							} else if (page.equalsIgnoreCase("miaoshaPage")) {
								intent.setClass(mContext, SeckillListActivity.class);
								mContext.startActivity(intent);
							} else if (page.equalsIgnoreCase("rebate")) {
								intent.setClass(mContext, CommissionActivity.class);
								mContext.startActivity(intent);
							} else if (page.equalsIgnoreCase("partner")) {
								BrowserActivity.launchUrl(mContext, "https://m.shop.example/szapi/partner.html");
							} else if (page.equalsIgnoreCase("partnerRebate")) {
								intent.setClass(mContext, PartnerActivity.class);
								mContext.startActivity(intent);
							} else if (page.equalsIgnoreCase("ask")) {
								intent.setClass(mContext, QuestionnaireActivity.class);
								mContext.startActivity(intent);
							} else if (page.equalsIgnoreCase("tuomao")) {
								intent.setClass(mContext, UnhairSubjectActivity.class);
								mContext.startActivity(intent);
							} else if (page.equalsIgnoreCase("marchAct")) {
								intent.setClass(mContext, UnhairSubjectActivity.class);
								intent.putExtra("marchAct", 1);
								mContext.startActivity(intent);
							} else if (page.equalsIgnoreCase("doctor")) {
								intent.setClass(mContext, DoctorListActivity.class);
								mContext.startActivity(intent);
							} else if (page.equalsIgnoreCase("share")) {//open自带的分享
								// url, title, text and imgUrl are all required. If one is missing,
								// getString throws, the error is reported here, and no screen
								// opens.
								try {
									Share model = new Share();
									model.setUrl(argu.getString("url"));
									model.setTitle(argu.getString("title"));
									model.setText(argu.getString("text"));
									model.setImgUrl(argu.getString("imgUrl"));

									if (model != null) {
										intent.putExtra("Share", model);
										intent.setClass(mContext, ShareActivity.class);
										mContext.startActivity(intent);
									}
								} catch (Exception e) {
									MobclickAgent.reportError(mContext, e);
								}
							}
						} else if (cmd.equalsIgnoreCase("api")) {
							// An api command without a url is ignored.
							if (!argu.isNull("url")) {
								String apiUrl = argu.getString("url");
								requestApi(apiUrl);
							}

						} else if (cmd.equalsIgnoreCase("notice")) {//显示通知
							// 参数有title、body
							String title = argu.getString("title");
							String body = argu.getString("body");
							// Title and body are URL-decoded before display. Every notice uses ID
							// 0, so a new notice replaces the previous one.
							AddNotification(0,
									URLDecoder.decode(title),
									URLDecoder.decode(body), "");
						} else if (cmd.equalsIgnoreCase("shake")) {
							// Example: time 3 and interval 500 make the thread sleep 500 ms and
							// then post message 0, three times. Each message vibrates for 500 ms,
							// because continus is set equal to iterval.
							times = argu.getInt("time");
							iterval = argu.getInt("interval");
							continus = iterval;

							new Thread(() -> {
                                try {
                                    while (times > 0) {
                                        times--;
                                        Thread.sleep(iterval);
                                        // The background thread only posts message 0, and the
                                        // handler does the vibrating.
                                        handler.sendEmptyMessage(0);
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }).start();

						} else if (cmd.equalsIgnoreCase("buyNow")) {//{"cmd":"buyNow","argu":{"good_id":43025}}
                            // buyNow checks login itself, whether or not mustLogin is set.
                            int good_id = argu.getInt("good_id");
							boolean isLogin = LoginHelper.isLogin();
							if (isLogin) {
								intent.setClass(mContext, ConfirmOrderActivity.class);
								intent.putExtra("good_id", good_id);

								mContext.startActivity(intent);
							} else {
								intent.setClass(mContext, LoginActivity.class);
								mContext.startActivity(intent);
							}


						} else if (cmd.equalsIgnoreCase("getGPS")) {
							// getGPS is accepted but does nothing

						} else if (cmd.equalsIgnoreCase("takePhone")) {//拍照 相册
							// The dialog index chosen (0 for taking a photo, 1 for the gallery)
							// and the callBack name go to UploadImageFragment. mContext must be an
							// Activity that implements the listener interface, or the cast throws;
							// for a context that is not an Activity, a tap does nothing.
							String callBack = argu.getString("callBack");
							final String[] items = new String[]{mContext.getResources().getString(R.string.take_photo), mContext.getResources().getString(R.string.from_pictures)};
							AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
							//标题
							dialog.setTitle(mContext.getResources().getString(R.string.title_select_photo));
							dialog.setItems(items, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (mContext instanceof Activity) {
										UploadImageFragment fragment = UploadImageFragment.newInstance(which, callBack);
										UploadImageFragment.OnFragmentInteractionListener listener = (UploadImageFragment.OnFragmentInteractionListener) mContext;
										fragment.setOnFragmentInteractionListener(listener);
										fragment.show(((Activity) mContext).getFragmentManager(), this.getClass().getSimpleName());
									}
								}
							});
							dialog.show();

						} else if (cmd.equalsIgnoreCase("qrcode")) {//二维码
							// msg, code, page and pay_money are all required, since a missing one
							// throws before the screen starts. QrcodeEvent is posted only after
							// startActivity.
							intent.setClass(mContext, ScanCodeResultActivity.class);
							intent.putExtra("msg", argu.getString("msg"));
							intent.putExtra("code", argu.getInt("code"));
							intent.putExtra("page", argu.getString("page"));
							intent.putExtra("pay_money", argu.getString("pay_money"));

							mContext.startActivity(intent);
							EventBus.getDefault().post(new QrcodeEvent());
						}

					}

				} else {
					// A string that is not a command opens in BrowserActivity when called from
					// MainActivity or with no WebView; otherwise it loads into the calling
					// WebView.
					if (view != null) {
						if (mContext != null && mContext instanceof MainActivity) {
							BrowserActivity.launchUrl(mContext, url);
						} else {
							view.loadUrl(url);
						}
					} else {
						BrowserActivity.launchUrl(mContext, url);
					}
				}

			}
		} catch (Exception e) {
			// Failures are reported to analytics and printed, and never reach the caller.
			MobclickAgent.reportError(mContext, e);
			e.printStackTrace();
		}

	}

	/**
	 * Created in a field initializer with no Looper argument, so it binds to the looper of the
	 * thread that builds UriUtils. Message 0 vibrates for continus ms.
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

	private void AddNotification(int ID, String title, String text, String function) {

		// The application context and notification manager are used here, so the notice does not
		// depend on the current screen. A tap opens MainActivity with the id and function extras.
		Context context = MyApplication.getInstance();
		Intent notificationIntent = new Intent(context, MainActivity.class);
		notificationIntent.putExtra("id", ID);// 附加参数
		notificationIntent.putExtra("function", function);// 附加参数
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context)
				.setSmallIcon(R.mipmap.app_icon) // required
				.setContentTitle(title).setContentText(text)
				.setContentIntent(contentIntent)
				.setWhen(System.currentTimeMillis()).setAutoCancel(true)
				.setOngoing(false);
		notification = builder.build();
		// Notifying with an ID already on screen replaces that notification.
		nManager.notify(ID, notification);
	}

	/**
	 * Runs getMsg on the io scheduler and delivers results on the main thread. A progress dialog
	 * shows from onStart until completion or error. Only a non-blank err_msg is used, shown as a
	 * toast.
	 */
	private void requestApi(String apiUrl) {


		RetrofitUtils.getInstance().create(HomeService.class)
				.getMsg(apiUrl)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<ApiModel>() {
					@Override
					public void onStart() {
						super.onStart();
						ProgressDialogUtils.show(mContext);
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
					public void onNext(ApiModel response) {
						if (!StringUtils.isBlank(response.getErr_msg())) {
							ToastUtils.getInstance().show(response.getErr_msg());
						}
					}
				});
	}
}
