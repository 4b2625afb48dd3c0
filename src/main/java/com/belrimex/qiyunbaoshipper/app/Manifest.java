/*
 * Declares the app's JPush message permission name as a string constant.
 */
package com.belrimex.qiyunbaoshipper.app;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.belrimex.qiyunbaoshipper.app.permission.JPUSH_MESSAGE";
  }
}
