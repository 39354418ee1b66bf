package com.fennono.bean;

/**
 * Result of api/user/getToken.html, which nothing calls; no member is read.
 */
public class AppTokenBean {
}
