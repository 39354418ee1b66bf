/*
 * Constant names of the app's two custom permissions, for code that sends or checks them.
 */
package com.fennono;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.fennono.permission.JPUSH_MESSAGE";
    public static final String PAY_RESULT = "com.fennono.permission.PAY_RESULT";
  }
}
