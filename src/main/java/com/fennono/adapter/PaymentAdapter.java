/*
 * List adapter for payment methods. Each row shows an icon, a name, an info line and a check box,
 * and the box is checked only on the row whose Payment id equals selectedId. itemClick changes
 * that id and redraws the list, and getSelectedId reads it back.
 */
package com.fennono.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennono.R;
import com.fennono.model.Payment;

import java.util.List;

/**
 * Payment options with one selected at a time; the selected id is what the order is paid with.
 */
public class PaymentAdapter extends BaseAdapter {
    private Context context;
    private List<Payment> list;
    /**
     * Starts at 0, so until itemClick runs, any payment whose id is 0 shows as checked.
     */
    private int selectedId;

    public PaymentAdapter(Context context, List<Payment> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Takes a Payment id, not a list position. notifyDataSetChanged makes getView run again, so
     * the old box clears and the new one checks.
     */
    public void itemClick(int id) {
        selectedId = id;
        notifyDataSetChanged();
    }

    public int getSelectedId() {
        return selectedId;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the list does not change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_payment, parent, false);
        }
        // Every view in the row is set on each call, the check box included, because a recycled
        // row still shows the values of its previous position.
        Payment payment = list.get(position);
        ((ImageView) convertView.findViewById(R.id.iv_payment_icon)).setImageResource(payment.getResid());
        ((TextView) convertView.findViewById(R.id.tv_payment_name)).setText(payment.getName());
        ((TextView) convertView.findViewById(R.id.tv_payment_info)).setText(payment.getInfo());
        ((CheckBox) convertView.findViewById(R.id.cb_payment)).setChecked(payment.getId() == selectedId);
        return convertView;
    }
}
