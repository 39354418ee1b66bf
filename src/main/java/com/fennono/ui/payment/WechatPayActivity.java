/*
 * Starts a WeChat payment and reports its outcome as this screen's result. onCreate first
 * registers payStatus for the "we.chat.pay" broadcast. It then asks the server for prepay
 * parameters for the order. On success it builds a PayReq from the returned JSON and hands it to
 * the WeChat SDK. The outcome later arrives as a broadcast whose errCode payStatus maps to a
 * result code before finishing. Failures along the way go through error() or set 824 directly,
 * then finish. onDestroy unregisters the receiver registered in onCreate.
 */
package com.fennono.ui.payment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.fennono.R;
import com.fennono.http.API;
import com.fennono.http.HttpRequest;
import com.fennono.http.ResponseListener;
import com.fennono.model.Alipay;
import com.fennono.model.RequestResult;
import com.fennono.ui.base.BaseActivity;
import com.fennono.util.ToastUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 功    能:微信支付窗体
 */
public class WechatPayActivity extends BaseActivity {

	/**
	 * Created only after the server replies, using the appid from that reply.
	 */
	IWXAPI msgApi;
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
	 */
	private payStatus pay;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_dialog);
		//注册一个回调广播接收
		pay=new payStatus();
		// This receiver accepts only the "we.chat.pay" action.
		IntentFilter filter=new IntentFilter("we.chat.pay");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// From API 33 on, registerReceiver needs an export flag; RECEIVER_NOT_EXPORTED limits
			// delivery to the app's own broadcasts.
			registerReceiver(pay, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			// Only senders holding the app's signature permission, i.e. the app itself, reach it.
			registerReceiver(pay, filter, com.fennono.Manifest.permission.PAY_RESULT, null);
		}
		// Registration happens before this check, so the early finish() below still reaches
		// onDestroy's unregisterReceiver with a registered receiver.
		Intent intent = getIntent();
		if(intent==null){
			ToastUtils.getInstance().show(this, getResources().getString(R.string.operation_error));
			finish();
		}else{
			double total_fee = intent.getDoubleExtra("total_fee",0);
			String order_no = intent.getStringExtra("order_no");
			String body = intent.getStringExtra("body");
			
			Alipay model = new Alipay();
			model.setBody(body);
			model.setOrderNo(order_no);
			model.setPrice(total_fee);
			model.setSubject("");
			
			doPayment(model);
		}
	}

	private void doPayment(Alipay model) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("good_name", model.getBody());
		// The fee is sent as the double read from the intent, which is 0 if the extra was missing.
		params.put("total_fee", model.getPrice());
		params.put("out_trade_no", model.getOrderNo());
		HttpRequest.getInstance(this).get(
				API.GET_WXPAY, params, new ResponseListener() {
					@Override
					public void onFailure(int errorEvent, Throwable e) {
						error();
					}

					@Override
					public void onSuccess(RequestResult result) {
						try {
							if (result.isSuccess()) {
								JSONObject obj = new JSONObject(result.getResult().toString());
								String appid = obj.getString("appid");
								msgApi = WXAPIFactory.createWXAPI(WechatPayActivity.this, appid);
								// Payment proceeds only if the WeChat app is installed and
								// supports the API; otherwise the screen ends with result 824.
								if (msgApi.isWXAppInstalled() && msgApi.isWXAppSupportAPI()) {
									// The app is registered with the server-supplied appid before
									// the request is sent.
									msgApi.registerApp(appid);
									PayReq request = new PayReq();
									request.appId = appid;
									request.partnerId = obj.getString("partnerid");
									request.prepayId = obj.getString("prepayid");
									request.packageValue = obj.getString("package");
									request.nonceStr = obj.getString("noncestr");
									request.timeStamp = obj.getString("timestamp");
									request.sign = obj.getString("sign");
									// sendReq only hands off to WeChat. This screen stays open
									// until payStatus receives the result broadcast.
									msgApi.sendReq(request);
								} else {
									ToastUtils.getInstance().show(R.string.wxappinstalled);
									setResult(824);
									finish();
								}
							} else {
								ToastUtils.getInstance().show(result.getMsg());
								setResult(824);
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							error();
						}
					}
				});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		WechatPayActivity.this.unregisterReceiver(pay);
	}
	
	/**
	 * An inner class, so it can set this activity's result and finish it.
	 */
	class payStatus extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing errCode defaults to -1 and maps to 824. 0 maps to 802 with the order_id, -2
			// to 816, and -3 to -5 to 824. Any other code leaves the result unset, but the screen
			// still finishes. The result is this screen's, whatever context delivers the broadcast.
			context = WechatPayActivity.this;
			int code = intent.getIntExtra("errCode", -1);
			switch (code) {
			case 0:
				//交易支付成功
				ToastUtils.getInstance().show(getResources().getString(R.string.alipay_succeed));
				((Activity)context).setResult(802, new Intent().putExtra("order_id", getIntent().getStringExtra("order_no")));
				break;
			case -1:	
				((Activity)context).setResult(824);
				break;
			case -2:
				((Activity)context).setResult(816);
				break;
			case -3:
				((Activity)context).setResult(824);
				break;
			case -4:
				((Activity)context).setResult(824);
				break;
			case -5:
				((Activity)context).setResult(824);
				break;		
			default:
				break;
			}
			WechatPayActivity.this.finish();
		}
		
	}

	/**
	 * Shared failure path: it shows a generic error toast, sets result 824 and closes the screen.
	 */
	private void error(){
		ToastUtils.getInstance().show(R.string.alipay_system_exception);
		setResult(824);
		WechatPayActivity.this.finish();
	}

}
