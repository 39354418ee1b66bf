/*
 * Shows a no-title dialog that lists bookable days. Each row offers a morning slot and an
 * afternoon slot, and the dialog reports the tapped slot to the host activity. The factory packs
 * the day list and any earlier choice into the arguments, and onCreate unpacks them. onCreateView
 * finds the ListView, and onActivityCreated then builds the adapter on it. A slot is disabled when
 * it is flagged busy, full or without a machine. Tapping an open slot stamps the item with "上午" or
 * "下午", hands it to the host and closes the dialog.
 */
package com.fennono.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.fennono.R;
import com.fennono.model.AppointTime;
import com.fennono.ui.interfaces.BasicClickListener;
import com.fennono.util.DateUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Description:添加预约时间
 */
public class AppointTimeDialogFragment extends DialogFragment {

    /**
     * Host activity, cast in onAttach; it receives the AppointTime whose slot was tapped.
     */
    private BasicClickListener<AppointTime> basicClickListener;
    /**
     * Days to show, read from the arguments; when null, no adapter is ever set.
     */
    private List<AppointTime> list;
    private ListView listView;
    /**
     * Earlier choice; its date and appoint_time decide which radio button starts checked in the
     * matching row.
     */
    private AppointTime appointTime;

    /**
     * The keys "list" and the AppointTime simple class name must match the ones read back in
     * onCreate. The cast needs a list implementation that is Serializable, or it throws
     * ClassCastException here.
     */
    public static AppointTimeDialogFragment newInstance(List<AppointTime> list, AppointTime appointTime) {
        AppointTimeDialogFragment fragment = new AppointTimeDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("list", (Serializable) list);
        args.putSerializable(AppointTime.class.getSimpleName(), appointTime);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement BasicClickListener, or this cast throws
        // ClassCastException on attach; the generic argument is not checked at runtime.
        basicClickListener = (BasicClickListener<AppointTime>) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, which is why it is called here
        // rather than in a later callback.
        setStyle(STYLE_NO_TITLE, 0);
        if (getArguments() != null) {
            list = (List<AppointTime>) getArguments().getSerializable("list");
            appointTime = (AppointTime) getArguments().getSerializable(AppointTime.class.getSimpleName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_appoint_time, container, false);
        listView = (ListView) view.findViewById(R.id.listView);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no list, the ListView keeps no adapter and the dialog opens empty.
        if (list == null) return;
        final QuickAdapter<AppointTime> adapter = new QuickAdapter<AppointTime>(getActivity(), R.layout.list_item_appoint_time) {
            @Override
            protected void convert(BaseAdapterHelper helper, final AppointTime item) {

                String week = DateUtils.getDateDetail(item.getDate());
                // Takes the characters at index 5 through 9 of the date string; a date shorter
                // than 10 characters makes substring throw.
                String date = item.getDate().substring(5, 10);
                helper.setText(R.id.tv_date_name, week);
                helper.setText(R.id.tv_date, date);

                // The format receives the slot's q value; when q is zero or below, the description
                // is left blank.
                final String format = getResources().getString(R.string.format_line_up);

                //----------------上午---------------------//

                final LinearLayout layout_am = helper.getView(R.id.layout_am);
                final RadioButton rbtnAm = helper.getView(R.id.rbtnAm);
                // The ListView recycles row views, so the enabled state, radio visibility and
                // error label are reset before any flag can disable them. Without this reset, a
                // row reused from a full day would stay disabled.
                layout_am.setEnabled(true);
                helper.setVisible(R.id.rbtnAm, true);
                helper.setVisible(R.id.tv_am_error, false);
                helper.setText(R.id.tv_am_desc, item.getAm().getQ() > 0 ? String.format(format, item.getAm().getQ()) : "");

                // The three flag checks run in turn, and each one overwrites the error text, so
                // the last flag that is set wins. With is_busy=1 and is_full=1 the label shows
                // "已约满"; adding no_machine=1 turns it back to "没有空".
                if (item.getAm().getIs_busy() == 1) {
                    layout_am.setEnabled(false);
                    helper.setText(R.id.tv_am_error, "没有空");
                    helper.setVisible(R.id.rbtnAm, false);
                    helper.setVisible(R.id.tv_am_error, true);
                }

                if (item.getAm().getIs_full() == 1) {
                    layout_am.setEnabled(false);
                    helper.setText(R.id.tv_am_error, "已约满");
                    helper.setVisible(R.id.rbtnAm, false);
                    helper.setVisible(R.id.tv_am_error, true);
                }

                if (item.getAm().getNo_machine() == 1) {
                    layout_am.setEnabled(false);
                    helper.setText(R.id.tv_am_error, "没有空");
                    helper.setVisible(R.id.rbtnAm, false);
                    helper.setVisible(R.id.tv_am_error, true);
                }

                // A disabled layout delivers no clicks, so only open slots reach this listener.
                // The item is stamped "上午" before it is passed on, and dismiss runs even when no
                // listener is attached.
                layout_am.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (basicClickListener != null) {
                            item.setAppoint_time("上午");
                            basicClickListener.onBasicClick(item);
                        }
                        dismiss();
                    }
                });

                //--------------下午--------------------//

                final LinearLayout layout_pm = helper.getView(R.id.layout_pm);
                final RadioButton rbtnPm = helper.getView(R.id.rbtnPm);
                // Applies the same reset and the same flag sequence as the morning slot, this time
                // to the pm views and the getPm() state.
                layout_pm.setEnabled(true);
                helper.setVisible(R.id.rbtnPm, true);
                helper.setVisible(R.id.tv_pm_error, false);
                helper.setText(R.id.tv_pm_desc, item.getPm().getQ() > 0 ? String.format(format, item.getPm().getQ()) : "");

                if (item.getPm().getIs_busy() == 1) {
                    layout_pm.setEnabled(false);
                    helper.setText(R.id.tv_pm_error, "没有空");
                    helper.setVisible(R.id.rbtnPm, false);
                    helper.setVisible(R.id.tv_pm_error, true);
                }

                if (item.getPm().getIs_full() == 1) {
                    layout_pm.setEnabled(false);
                    helper.setText(R.id.tv_pm_error, "已约满");
                    helper.setVisible(R.id.rbtnPm, false);
                    helper.setVisible(R.id.tv_pm_error, true);
                }

                if (item.getPm().getNo_machine() == 1) {
                    layout_pm.setEnabled(false);
                    helper.setText(R.id.tv_pm_error, "没有空");
                    helper.setVisible(R.id.rbtnPm, false);
                    helper.setVisible(R.id.tv_pm_error, true);
                }

                // Stamps "下午" on the item; otherwise it behaves like the morning listener.
                layout_pm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (basicClickListener != null) {
                            item.setAppoint_time("下午");
                            basicClickListener.onBasicClick(item);
                        }
                        dismiss();
                    }
                });

                // Only the row whose date equals the earlier choice's date gets a checked button,
                // chosen by its appoint_time. Every other row clears both buttons so that a
                // recycled view does not keep a stale check.
                if (appointTime != null && appointTime.getDate().equals(item.getDate())) {
                    if (appointTime.getAppoint_time().equals("上午")) {
                        rbtnAm.setChecked(true);
                    } else if (appointTime.getAppoint_time().equals("下午")) {
                        rbtnPm.setChecked(true);
                    }

                } else {
                    rbtnAm.setChecked(false);
                    rbtnPm.setChecked(false);
                }
            }
        };
        // Fills the adapter before attaching it, so the first layout pass already has every day.
        adapter.addAll(list);
        listView.setAdapter(adapter);
    }

    /**
     * This override and the two below only delegate to the superclass and add no behaviour.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
