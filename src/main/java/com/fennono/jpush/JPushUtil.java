package com.fennono.jpush;

public class JPushUtil {

    /**
     * Push tags and aliases may hold only letters, digits, _, Chinese characters and !@#$&*+=.|
     */
    public static boolean isValidTagAndAlias(String s) {
        return s.matches("[\\u4E00-\\u9FA50-9a-zA-Z_!@#$&*+=.|]+");
    }
}
