/*
 * Shows the outcome of a scanned-code payment from the intent extras msg, code, page and
 * pay_money. The page value picks the title. The code is compared with
 * HttpConstants.REQUEST_SUCCESS to choose the success or failure image. The price appears only for
 * the "cash" page when the code is the success code. The finish button closes the screen.
 */
package com.fennono.ui.payment;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.fennono.R;
import com.fennono.constant.HttpConstants;
import com.fennono.ui.base.BaseActivity;

public class ScanCodeResultActivity extends BaseActivity {
   @BindView(R.id.activity_payment_succeed)
   LinearLayout activityPaymentSucceed;
   @BindView(R.id.iv_img)
   ImageView ivImg;
   @BindView(R.id.tv_price)
   TextView tvPrice;
   @BindView(R.id.tv_msg)
   TextView tvMsg;
   @BindView(R.id.btn_finish)
   Button btnFinish;
   private String msg;
   private  int code;
   private String page;
   private String pay_money;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_scan_code_result);
      Intent intent = getIntent();
      if (intent != null) {
         msg = intent.getStringExtra("msg");
         // The fallback is the field's own default of 0, so a missing "code" extra leaves code at
         // 0.
         code = intent.getIntExtra("code", code);
         page = intent.getStringExtra("page");
         pay_money = intent.getStringExtra("pay_money");
         initData();
      } else {
         finish();
      }
      initLinister();
   }

   /**
    * Still runs after finish() when there is no intent, because onCreate carries on after that
    * call.
    */
   private void initLinister() {
      btnFinish.setOnClickListener(v -> finish());
   }

   private void initData() {
      String format = getResources().getString(R.string.format_cny_sub);
      // page must be non-null here, since equalsIgnoreCase is called on it. Page values other than
      // the three below leave the title unchanged.
      if (page.equalsIgnoreCase("orderDetail")) {//订单详情返回与扫码耗项目
         setTitle("项目使用");
      } else if (page.equalsIgnoreCase("coupon")) {
         setTitle("代金券使用");
      } else if (page.equalsIgnoreCase("cash")) {
         setTitle("余额付款");
         // pay_money is inserted into the format_cny_sub string. A failed cash payment clears the
         // price text instead.
         tvPrice.setText(code == HttpConstants.REQUEST_SUCCESS ? String.format(format, pay_money) : "");
      }

      tvMsg.setText(msg);
      if (code == HttpConstants.REQUEST_SUCCESS) {//200成功
         ivImg.setImageResource(R.drawable.payment_succeed);
      } else {
         ivImg.setImageResource(R.drawable.payment_failure);
      }
   }
}
