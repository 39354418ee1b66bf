/*
 * Lets the user pick one coupon from a list supplied by the caller and returns it as this
 * activity's result. The list comes in as a Serializable extra keyed by the Coupon class name and
 * is bound to a ListView through a QuickAdapter; a tap puts the coupon's id, a count and its price
 * in the result with Constants.RESULT_CODE_COUPON and finishes.
 */
package com.fennono.ui.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.fennono.R;
import com.fennono.constant.Constants;
import com.fennono.model.Coupon;
import com.fennono.ui.base.BaseActivity;
import com.fennono.util.TimeUtils;

import java.util.List;

public class SelectCouponActivity extends BaseActivity {

    @BindView(R.id.listView) ListView listView;
    private List<Coupon> coupons = null;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_coupon);
        setTitle(R.string.activity_coupon);
        Intent intent = getIntent();
        // Unchecked cast: the caller must put a serializable List of Coupon under exactly this
        // key.
        coupons = (List<Coupon>) intent.getSerializableExtra(Coupon.class.getName());
        initData();
        initLinstener();
    }

    private QuickAdapter<Coupon> adapter;

    private void initData() {
        adapter = new QuickAdapter<Coupon>(this,R.layout.list_item_coupon) {
            @Override protected void convert(BaseAdapterHelper helper, Coupon item) {
                helper.setText(R.id.tv_name, item.getCoupon_name());
                String format = getResources().getString(R.string.format_when_total);
                // Unlike CouponFragment, tv_total shows getWhen_total_fee through
                // format_when_total instead of the price, and the validity text carries both begin
                // and end dates.
                helper.setText(R.id.tv_total, String.format(format, item.getWhen_total_fee()));

                String formatDate = getResources().getString(R.string.format_validity_date);
                String beginTime = TimeUtils.getDate(item.getCoupon_begin_time());
                String endTime = TimeUtils.getDate(item.getCoupon_end_time());
                helper.setText(R.id.tv_validity, String.format(formatDate, beginTime, endTime));
            }
        };
        adapter.addAll(coupons);
        listView.setAdapter(adapter);
    }

    private void initLinstener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Coupon coupon = adapter.getItem(position);
                Intent intent = new Intent();
                // couponNum is always the string "1"; couponPrice is parsed from the price string,
                // so "12.5" gives 12.5 and a non-numeric price throws NumberFormatException.
                intent.putExtra("couponsId", coupon.getCoupon_id());
                intent.putExtra("couponNum", "1");
                intent.putExtra("couponPrice", Double.parseDouble(coupon.getPrice()));
                setResult(Constants.RESULT_CODE_COUPON, intent);
                finish();
            }
        });
    }
}
