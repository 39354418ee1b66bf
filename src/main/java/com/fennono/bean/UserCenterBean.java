package com.fennono.bean;

import com.fennono.model.UserInfo;

import java.io.Serializable;

/**
 * The user centre. Three keys are Chinese, so the fields carry those names; 个人信息 replaces
 * the stored session, so it holds the token too.
 */
public class UserCenterBean {

    private String hotLine;
    private UserInfo 个人信息;
    private MyRebateEntity 我的返利;
    private NewMessageNumEntity 新消息数;
    private String orderNum;
    private int appoint;

    public String getHotLine() {
        return hotLine;
    }

    public UserInfo get个人信息() {
        return 个人信息;
    }

    public MyRebateEntity get我的返利() {
        return 我的返利;
    }

    public NewMessageNumEntity get新消息数() {
        return 新消息数;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public int getAppoint() {
        return appoint;
    }

    /** 我的返利: passed to MyAccountsActivity as an Intent extra. */
    public static class MyRebateEntity implements Serializable {

        private double cash;
        private double rebateValue;

        public double getCash() {
            return cash;
        }

        public double getRebateValue() {
            return rebateValue;
        }
    }

    /** 新消息数 */
    public static class NewMessageNumEntity {

        private int num;

        public int getNum() {
            return num;
        }
    }
}
