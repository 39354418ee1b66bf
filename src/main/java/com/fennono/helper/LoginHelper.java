/*
 * Keeps the logged-in user in a static field and mirrors it into preferences as JSON under the key
 * info. init reloads the user at startup, setUserInfo replaces it and writes it back, and logout
 * clears both copies. Logged-in status is simply whether the field is non-null.
 */
package com.fennono.helper;

import android.text.TextUtils;

import com.fennono.model.UserInfo;
import com.fennono.util.GsonUtils;
import com.fennono.util.PreferenceUtils;

/**
 * 用户帮助类
 */

public class LoginHelper {

    private static UserInfo mUserInfo;

    private static String USER_INFO = "info";

    public static void init() {

        String infoStr = PreferenceUtils.getString(USER_INFO, "");

        // An empty stored string, as logout writes, leaves the user logged out.
        if (!TextUtils.isEmpty(infoStr)) {

            mUserInfo = GsonUtils.fromJson(infoStr, UserInfo.class);

            if (mUserInfo != null) {

                setUserInfo(mUserInfo);
            }
        }
    }

    public static void setUserInfo(UserInfo userInfo) {

        if (userInfo != null) {

            updateUserInfo(userInfo);
        }
    }

    public static UserInfo getUserInfo() {

        return mUserInfo;
    }

    public static boolean isLogin() {

        return mUserInfo != null;
    }

    private static void updateUserInfo(UserInfo userInfo) {

        if (userInfo != null) {

            mUserInfo = userInfo;

            // apply writes in the background, while logout uses commit, which writes before
            // returning.
            PreferenceUtils.edit().putString(USER_INFO, GsonUtils.toJson(userInfo)).apply();
        }
    }

    /**
     * 清除用户缓存
     */
    public static void logout() {

        mUserInfo = null;

        PreferenceUtils.edit().putString(USER_INFO, "").commit();
    }
}
