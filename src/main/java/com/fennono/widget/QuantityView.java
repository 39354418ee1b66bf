/*
 * Provides a quantity picker made of reduce and add buttons around a number field inflated from a
 * layout. The buttons only rewrite the field's text. A text watcher then clamps the number to the
 * inventory, then to the purchase limit, then to at least one. It also toggles both buttons and
 * notifies the optional change callback. The watcher reads the inventory and the limit on every
 * change, so values set through the setters apply from the next edit.
 */
package com.fennono.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.fennono.R;
import com.fennono.util.ToastUtils;

/**
 * 加减数量清单
 */
public class QuantityView extends LinearLayout implements View.OnClickListener {

    private Context context = null;

    private LayoutInflater layoutInflater = null;

    private EditTextChanged textChanged;

    public void setEditTextChanged(EditTextChanged textChanged) {
        this.textChanged = textChanged;
    }

    /**
     * 每次购买最多数量
     */
    private int buyMaxNum = 999;

    /**
     * In the watcher, zero means no limit. setLimitNum never stores zero and replaces it with
     * buyMaxNum.
     */
    private int limitNum;

    /**
     * 库存
     */
    private int inventory;

    private ImageButton ibtnReduce, ibtnAdd;

    private EditText etNum;

    public QuantityView(final Context context) {
        this(context, null);
    }

    public QuantityView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = layoutInflater.inflate(R.layout.shopmenu_num, this);
        ibtnReduce = (ImageButton) v.findViewById(R.id.cart_single_product_num_reduce);
        ibtnAdd = (ImageButton) v.findViewById(R.id.cart_single_product_num_add);
        etNum = (EditText) v.findViewById(R.id.cart_single_product_et_num);
        addTextChanged();
        initListener();
    }

    /**
     * 设置库存
     * @param inventory 库存数量
     */
    public void setInventory(int inventory) {
        this.inventory = inventory;
    }

    public void setLimitNum(int limitNum) {
        // A limit of 0 or above 999 becomes 999, so 1500 gives 999 while 5 stays 5.
        if (limitNum == 0 || limitNum > buyMaxNum) {
            this.limitNum = buyMaxNum;
        } else {
            this.limitNum = limitNum;
        }
    }

    public void setDefualt(int num) {
        etNum.setText(String.valueOf(num));
    }

    public int getQuantity() {
        int quantity = 0;
        String quantityStr = etNum.getText().toString();
        // An empty field yields 0.
        if (quantityStr.length() > 0) {
            quantity = Integer.parseInt(etNum.getText().toString().trim());
        }
        return quantity;
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        ibtnReduce.setOnClickListener(this);
        ibtnAdd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cart_single_product_num_reduce) {
            int quantity = Integer.parseInt(etNum.getText().toString().trim());
            // The decrement may reach 0. The watcher then resets the field to 1.
            quantity--;
            etNum.setText(String.valueOf(quantity));
        } else if (v.getId() == R.id.cart_single_product_num_add) {
            if (etNum.getText().toString().length() > 0) {
                int quantity = Integer.parseInt(etNum.getText().toString().trim());
                quantity++;
                etNum.setText(String.valueOf(quantity));
            } else {
                // On add, an empty field jumps to 1.
                etNum.setText("1");
            }
        }
    }

    private void addTextChanged() {
        etNum.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    int num = Integer.parseInt(etNum.getText().toString().trim());
                    int quantity = num;
                    // Inventory is checked before the limit, and an inventory of zero or less
                    // means no stock cap. For example, with inventory 5 and limit 10, typing 8
                    // gives 5 and shows a toast.
                    if (num > inventory && inventory > 0) {
                        quantity = inventory;
                        // Setting the text inside afterTextChanged re-enters this watcher once
                        // with the clamped value before this outer pass continues.
                        etNum.setText(String.valueOf(quantity));
                        ToastUtils.getInstance().show(R.string.maximum_inventory);
                        ibtnAdd.setEnabled(false);
                    } else if (num > limitNum && limitNum != 0) {
                        quantity = limitNum;
                        etNum.setText(String.valueOf(quantity));
                        ibtnAdd.setEnabled(false);
                    } else if (num <= 0) {
                        quantity = 1;
                        etNum.setText(String.valueOf(quantity));
                        ibtnAdd.setEnabled(true);
                    } else {
                        ibtnAdd.setEnabled(true);
                    }

                    // Reduce is enabled only above 1, so the buttons cannot push the value under
                    // 1.
                    if (quantity <= 1) {
                        ibtnReduce.setEnabled(false);
                    } else {
                        ibtnReduce.setEnabled(true);
                    }
                } else {
                    // An empty field disables reduce and leaves add enabled, which then sets the
                    // field to 1.
                    ibtnReduce.setEnabled(false);
                    ibtnAdd.setEnabled(true);
                }

                // The callback also fires for changes made by the buttons and by the clamping
                // above.
                if (textChanged != null) {
                    textChanged.onChanged();
                }
                // Keeps the cursor after the last digit, including after the text was replaced
                // above.
                etNum.setSelection(etNum.getText().length());
            }
        });
    }

    /**
     * Implemented by the owner to react to every change of the field's text.
     */
    public interface EditTextChanged {

        public void onChanged();
    }
}
