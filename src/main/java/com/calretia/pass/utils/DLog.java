/*
 * Offers the v, d, i, w and e levels, each with and without a Throwable. Callers still evaluate
 * their arguments, string concatenation included, before the call discards them.
 */
package com.calretia.pass.utils;

// Logging facade; all methods are no-ops so nothing reaches LogCat.
public class DLog {

  public static void v(String tag, String msg) {
  }

  public static void v(String tag, String msg, Throwable tr) {
  }

  public static void d(String tag, String msg) {
  }

  public static void d(String tag, String msg, Throwable tr) {
  }

  public static void i(String tag, String msg) {
  }

  public static void i(String tag, String msg, Throwable tr) {
  }

  public static void w(String tag, String msg) {
  }

  public static void w(String tag, String msg, Throwable tr) {
  }

  public static void e(String tag, String msg) {
  }

  public static void e(String tag, String msg, Throwable tr) {
  }
}
