/*
 * Shows four tab fragments that are declared in the layout, one at a time, and switches among them
 * from a radio group. The radio listener maps each button to a tab index and hands it to
 * setFragmentIndicator, which hides all four fragments, shows the chosen one and records it in
 * currentItem. The service tab (index 2) opens the login screen instead when no user is logged in.
 * The back key returns to the home tab, or, on home, needs a second press within two seconds to
 * end the process. MyApplication.isHomeExist is set true in onResume and false in onDestroy.
 */
package com.fennono.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fennono.R;
import com.fennono.app.MyApplication;
import com.fennono.constant.Constants;
import com.fennono.helper.LoginHelper;
import com.fennono.ui.accounts.LoginActivity;
import com.fennono.util.ActivityStackControlUtils;
import com.fennono.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class MainActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Indexed like the tabs (0 home, 1 project, 2 service, 3 mine); the fragments are looked up
     * from the layout, not created here.
     */
    private Fragment[] mFragments;
    /**
     * Index of the tab last shown; it stays unchanged when the service tab is refused for lack of
     * login.
     */
    private int currentItem = 0;
    @BindView(R.id.main_tab_home)
    RadioButton rbtnHome;
    @BindView(R.id.main_tab_mine)
    RadioButton rbtnMine;
    @BindView(R.id.main_tab_service)
    RadioButton rbtnService;
    @BindView(R.id.main_tab_project)
    RadioButton rbtnProject;
    @BindView(R.id.main_tab_group)
    RadioGroup radioGroup;
    /**
     * 上次按下返回键的时间戳
     */
    private long exitTime = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // initFragment must run before setFragmentIndicator(0), which reads mFragments, and both
        // follow ButterKnife.bind because the listener needs the injected radioGroup.
        initFragment();
        initListener();
        setFragmentIndicator(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.isHomeExist = true;
    }

    private void initListener(){
        radioGroup.setOnCheckedChangeListener(this);
    }
    private void initFragment(){
        //初始化四大界面
        mFragments = new Fragment[5];
        mFragments[0] = getSupportFragmentManager().findFragmentById(R.id.fragment_home);
        mFragments[1] = getSupportFragmentManager().findFragmentById(R.id.fragment_project);
        mFragments[2] = getSupportFragmentManager().findFragmentById(R.id.fragment_service);
        mFragments[3] = getSupportFragmentManager().findFragmentById(R.id.fragment_mine);

    }
    /**
     * @param which 0 home,1 project,2 service,3 mine
     */

    public void setFragmentIndicator(int which){
        // The service button is already checked at this point, so checking the previous tab's
        // button fires onCheckedChanged again and re-shows that same tab while the login screen
        // opens for a result.
        if (which == 2&&!LoginHelper.isLogin()){
            setCheck(currentItem);
            Intent intent = new Intent();
            intent.setClass(MainActivity.this,LoginActivity.class);
            startActivityForResult(intent,Constants.REQUEST_CODE);
        }else{
            // Hiding all four before showing one leaves a single tab visible; callers pass 0 to 3.
            getSupportFragmentManager().beginTransaction()
                    .hide(mFragments[0])
                    .hide(mFragments[1])
                    .hide(mFragments[2])
                    .hide(mFragments[3])
                    .show(mFragments[which]).commit();
            currentItem = which;
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids other than the four tab buttons are ignored.
        switch (checkedId){
            case R.id.main_tab_home:
                setFragmentIndicator(0);
                break;
            case R.id.main_tab_project:
                setFragmentIndicator(1);
                break;
            case R.id.main_tab_service:
                setFragmentIndicator(2);
                break;
            case R.id.main_tab_mine:
                setFragmentIndicator(3);
                break;
            default:
                break;
        }
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The tab comes from the "currentItem" extra and falls back to home (0). currentItem
        // changes only when setFragmentIndicator shows the tab.
        setCheck(intent.getIntExtra("currentItem",0));
    }
    /**
     * Checking a button switches the tab through onCheckedChanged; an index outside 0 to 3 changes
     * nothing.
     */
    public void setCheck(int index){
        if (index == 0){
            rbtnHome.setChecked(true);
        }else if(index == 1){
            rbtnProject.setChecked(true);
        }else if (index ==2){
            rbtnService.setChecked(true);
        }else if (index == 3){
            rbtnMine.setChecked(true);
        }
    }

    /**
     * 重写按返回键的方法
     *
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // isExit stays true for every back key event, so the superclass never handles back and the
        // activity is not finished by it; other keys return the superclass result.
        boolean isExit = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == 0) {
                if (currentItem >0){
                    // From any tab but home, back checks the home button, and the radio listener
                    // then shows the home tab.
                    rbtnHome.setChecked(true);
                }else {
                    exitApp();
                }
            }
        } else {
            isExit = super.onKeyDown(keyCode, event);
        }
        return isExit;
    }

    /**
     * 程序退出
     */
    private void exitApp(){
        // exitTime starts at 0, so the first press always shows the toast. A press at 10000 ms
        // records that time; another at 11500 ms gives 1500, which is not over 2000, so the
        // process ends; one at 12500 ms would give 2500 and toast again.
        if (System.currentTimeMillis() - exitTime > 2000) {
            ToastUtils.getInstance().show(getResources().getString(R.string.again_exit_app));
            exitTime = System.currentTimeMillis();
        } else {
            // 友盟统计
            MobclickAgent.onKillProcess(this);
            ActivityStackControlUtils.finishProgram();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
            finish();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.isHomeExist = false;
    }
}
