/*
 * Pays an order through the Alipay app. The launching intent supplies the order number, body and
 * total fee. The order number is sent to the server, which returns a signed order string. That
 * string goes to the Alipay SDK's PayTask on a worker thread. The status the SDK reports is parsed
 * by getStatus and posted to mHandler, which shows a toast, sets this screen's result and
 * finishes. The order_no field is shared by onCreate, mHandler and onActivityResult so that each
 * can return it as "order_id".
 */
package com.fennono.ui.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.fennono.R;
import com.fennono.http.API;
import com.fennono.http.HttpRequest;
import com.fennono.http.ResponseListener;
import com.fennono.model.Alipay;
import com.fennono.model.RequestResult;
import com.fennono.util.StringUtils;
import com.fennono.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/** 
 * 功    能:用于支付宝客户端支付
 */
public class AliPayClientActivity extends Activity {
	
	/**
	 * Value of Message.what for messages the pay thread posts to mHandler.
	 */
	private final static int RQF_PAY = 1;
	/**
	 * Set in onCreate and read later by mHandler and onActivityResult, which put it into the
	 * result Intent as "order_id".
	 */
	private String order_no;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pay_dialog);
		Intent intent = getIntent();
		if(intent==null){
			ToastUtils.getInstance().show(this, getResources().getString(R.string.operation_error));
			finish();
		}else{
			// A missing "total_fee" extra defaults to 0, which takes the early exit below.
			double total_fee = intent.getDoubleExtra("total_fee",0);
			order_no = intent.getStringExtra("order_no");
			String body = intent.getStringExtra("body");
			Alipay model = new Alipay();
			model.setBody(body);
			model.setOrderNo(order_no);
			model.setPrice(total_fee);
			model.setSubject("");
			
			// A zero price ends the screen with result 802, without an Intent and without calling
			// the server.
			if(model.getPrice()==0){
				setResult(802);
				finish();
				return;
			}
			
			doPayment(model);
		}
	}

	private void doPayment(Alipay model) {
		// Only the order number is sent; the server returns the signed order string.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("out_trade_no", model.getOrderNo());
		HttpRequest.getInstance(this).get(
				API.GET_ALIPAY_SIGN, params,
				new ResponseListener() {
					@Override
					public void onFailure(int errorEvent, Throwable e) {
					}

					@Override
					public void onSuccess(RequestResult result) {
						if (result.isSuccess()) {
							try {
								// PayTask.pay blocks until the user leaves Alipay, so it runs on a
								// new thread. Its status reaches the UI only through mHandler.
								Runnable payRunnable = () -> {
									String payInfo = result.getResult().toString();
									// 构造PayTask 对象
									PayTask alipay = new PayTask(AliPayClientActivity.this);
									// 调用支付接口
									String mResult = alipay.pay(payInfo,true);

									// For example, an SDK result holding
									// "resultStatus={9000};memo=..." yields "9000" here.
									String code = getStatus(mResult);

									Message msg = new Message();
									msg.what = RQF_PAY;
									msg.obj = code;
									mHandler.sendMessage(msg);
								};

								Thread payThread = new Thread(payRunnable);
								payThread.start();
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(AliPayClientActivity.this, R.string.handle_error, Toast.LENGTH_SHORT).show();
								AliPayClientActivity.this.finish();
							}
						}else{
							ToastUtils.getInstance().show(result.getMsg());
						}
					}
				});
	}
	
	/**
	 * Created during construction on the main thread, so this Handler binds to the main looper.
	 * handleMessage therefore runs on the UI thread, where toasts and finish() are allowed.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String result = msg.obj.toString();
			if(!StringUtils.isBlank(result)){
				// 801 is the default result for any non-blank status. "9000" replaces it with 802
				// plus order_id, "6001" and "8000" with 816, and "7001" with 824. All other codes
				// keep 801 and only show a toast.
				setResult(801);
				if(result.equals("9000")){
					//交易支付成功
					ToastUtils.getInstance().show(getResources().getString(R.string.alipay_succeed));
					Intent data = new Intent();
					data.putExtra("order_id", order_no);
					setResult(802,data);
					AliPayClientActivity.this.finish();
					return;
				}else if(result.equals("4000")){
					ToastUtils.getInstance().show(getResources().getString(R.string.alipay_system_exception));
					
				}else if(result.equals("4001")){
					ToastUtils.getInstance().show(getResources().getString(R.string.alipay_system_exception));
				}else if(result.equals("4003")){
					//支付宝账户异常
					ToastUtils.getInstance().show(getResources().getString(R.string.alipay_account_exception));
				}else if(result.equals("4004")){
					//该用户已解除绑定
					ToastUtils.getInstance().show(getResources().getString(R.string.alipay_has_unbound));
				}else if(result.equals("4005")){
					ToastUtils.getInstance().show(getResources().getString(R.string.alipay_system_exception));
				}else if(result.equals("4006")){
					//订单支付失败
					ToastUtils.getInstance().show(getResources().getString(R.string.alipay_order_error));
				}else if(result.equals("4010")){
					ToastUtils.getInstance().show(getResources().getString(R.string.alipay_system_exception));
				}else if(result.equals("6000")){
					
					ToastUtils.getInstance().show(getResources().getString(R.string.alipay_system_exception));
				}else if(result.equals("6001")){
					
					setResult(816);
				}else if(result.equals("7001")){
					
					setResult(824);
				}else if(result.equals("8000")){
					
					setResult(816);
				}else{
					
					ToastUtils.getInstance().show(getResources().getString(R.string.pay_error));
				} 
			}else{
				// A blank status sets no result, so the caller gets the activity's default result.
				ToastUtils.getInstance().show(getResources().getString(R.string.alipay_system_exception));
			}
			// Every branch except "9000" reaches this finish; "9000" has already finished and
			// returned.
			AliPayClientActivity.this.finish();
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards a result with request code 100 and result code 802 to this screen's caller,
		// adding order_id, then closes.
		if(requestCode==100 && resultCode==802){
			data.putExtra("order_id", order_no);
			setResult(resultCode, data);
			finish();
		}
	}
	/**
	 * Strips the braces, then returns the text between "resultStatus=" and ";memo". For
	 * "resultStatus=6001;memo=...", start is 0 and pattern length is 13, so the text from index 13
	 * up to ";memo" is "6001". If a substring call throws, for example because ";memo" is absent
	 * and end is -1, the brace-stripped input is returned unchanged. That value matches no known
	 * code in mHandler.
	 */
	final String getStatus(String mResult){
		String input = mResult;
		String pattern = "resultStatus=";
		String pattern1 = ";memo";
		input = input.replace("{", "");
		input = input.replace("}", "");
		int start = input.indexOf(pattern);
		int end = -1;
		int length = pattern.length();
		// 解析失败时返回去掉花括号后的原始结果
		String temp = input;
        try {
            if(pattern1!=null)
            {
                end = input.indexOf(pattern1);
                temp = input.substring(start + length, end);
            }
            else
            {
                temp = input.substring(start + length);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return temp;

	}
	/**
	 * 创建订单信息
	 */
	
	private String getOrderInfo(String subject,String body,double price,String orderNo) {
		// 合作者身份ID
		String orderInfo = "partner=" + "\"" + "ALIPAY_PARTNER_ID" + "\"";
		// 卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + "ALIPAY_PARTNER_ID" + "\"";
		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + orderNo + "\"";
		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";
		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";
		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";
		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + "http://m.shop.example/flow/payCallBack/1.0" + "\"";
		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";
		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";
		// 设置未付款交易的超时时间
		orderInfo += "&it_b_pay=\"30m\"";
		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&return_url=\"m.alipay.com\"";
		return orderInfo;
	}

}
