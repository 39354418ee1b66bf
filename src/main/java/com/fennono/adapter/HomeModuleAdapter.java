/*
 * Builds the fixed home-screen shortcut list: four modules, each with a title, an icon drawable
 * and a target activity class. The constructor takes no data, so every instance starts with the
 * same four entries in the same order. convert binds only the title and icon; the stored activity
 * class is left for whatever handles item clicks.
 */
package com.fennono.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennono.R;
import com.fennono.bean.home.ModuleBean;
import com.fennono.ui.SigninActivity;
import com.fennono.ui.appoint.AppointActivity;
import com.fennono.ui.doctor.DoctorCaseListActivity;
import com.fennono.ui.setting.MoreActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeModuleAdapter extends BaseQuickAdapter<ModuleBean, BaseViewHolder> {


    /**
     * Static because it runs as an argument to the super constructor, before the instance exists.
     */
    private static List<ModuleBean> initData(){
        List<ModuleBean> list=new ArrayList<>();
        ModuleBean module;
        // Each module gets a new object; reusing one would make every list entry point to the last
        // values set.
        module=new ModuleBean();
        module.setTitle("专家案例");
        module.setResId(R.drawable.ic_experts_case);
        module.setaClass(DoctorCaseListActivity.class);
        list.add(module);

        module=new ModuleBean();
        module.setTitle("服务权益");
        module.setResId(R.drawable.ic_member_services);
        module.setaClass(MoreActivity.class);
        list.add(module);

        module=new ModuleBean();
        module.setTitle("预约取号");
        module.setResId(R.drawable.ic_appointment_no);
        module.setaClass(AppointActivity.class);
        list.add(module);

        module=new ModuleBean();
        module.setTitle("每日签到");
        module.setResId(R.drawable.ic_check_in_daily);
        module.setaClass(SigninActivity.class);
        list.add(module);

        return list;
    }

    public HomeModuleAdapter() {
        super(R.layout.list_item_module, initData());
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, ModuleBean item) {
        // Binds only the title text and icon resource; aClass is not used here.
        viewHolder.setText(R.id.text, item.getTitle()).setImageResource(R.id.icon,item.getResId());


    }


}
