package com.fennono.util;

public class ValidatorUtils {

    /**
     * 11 digits starting with 1.
     */
    public static boolean isMobile(String mobile) {
        return mobile.matches("1\\d{10}");
    }

    /**
     * 6 to 16 characters, none of them a space.
     */
    public static boolean isPassword(String password) {
        return password.matches("\\S{6,16}");
    }
}
