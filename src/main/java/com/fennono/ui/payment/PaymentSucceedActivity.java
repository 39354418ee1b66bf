/*
 * Shows a payment-success screen with the back button hidden. Each of its two buttons opens the
 * next screen (order details or the main screen), sets RESULT_CODE_PAYMENT_SUCCEED for this
 * screen's caller, and finishes.
 */
package com.fennono.ui.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.fennono.R;
import com.fennono.constant.Constants;
import com.fennono.ui.MainActivity;
import com.fennono.ui.base.BaseActivity;
import com.fennono.ui.order.OrderDetailsActivity;

/** 
 * 功    能:支付成功
 */
public class PaymentSucceedActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_succeed);
		setTitle(R.string.order_payment);
		setHideBack();
	}
	
	/** 事件处理 **/
	@OnClick({R.id.btn_show_order,R.id.btn_back_home})
	void OnClick(View view){
		Intent intent = new Intent();
		switch(view.getId()){
			case R.id.btn_show_order:
				//查看订单
				Intent data = getIntent();
				intent.setClass(this, OrderDetailsActivity.class);
				// The order id comes from the "order_id" extra of the intent that launched this
				// screen.
				intent.putExtra("order_id", data.getStringExtra("order_id"));
				startActivityForResult(intent,Constants.REQUEST_CODE);
				// The result is set before finish() so the caller receives it, whichever screen
				// opens next.
				setResult(Constants.RESULT_CODE_PAYMENT_SUCCEED);
				finish();
				break;
			case R.id.btn_back_home:
				//返回首页
				intent.setClass(this, MainActivity.class);
				startActivityForResult(intent,Constants.REQUEST_CODE);
				setResult(Constants.RESULT_CODE_PAYMENT_SUCCEED);
				finish();
				break;
			default:
				break;
		}
	}
	
}
