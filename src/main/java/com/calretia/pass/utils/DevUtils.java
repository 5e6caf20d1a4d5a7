/*
 * Static helpers shared by screens: hiding or showing the soft keyboard for the focused view,
 * reading the installed version name, and mapping the default locale to a LocaleType or a
 * two-letter language code. It also tints a circle drawable. Each method takes its Context or
 * Activity from the caller and keeps no state.
 */
package com.calretia.pass.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.calretia.pass.R;
import com.calretia.pass.pepsi.Constants;

import java.util.Locale;

public class DevUtils {

  public static void printStacktTrace(Exception e) {
  }

  public static void makeToast (final Context mContext, final String message) {
    Handler mainHandler = new Handler(mContext.getMainLooper());
    Runnable myRunnable;

    myRunnable = new Runnable() {
      @Override
      public void run() {
      }
    };

    mainHandler.post(myRunnable);

  }

  public static void hideKeyboard(Activity context) {
    InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

    // check if no view has focus:
    View v = context.getCurrentFocus();
    // With no focused view there is no window token to act on, so the method returns early.
    if (v == null)
      return;

    v.clearFocus();
    inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
  }

  public static void showKeyboard(Activity context) {
    InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

    // check if no view has focus:
    View v = context.getCurrentFocus();
    if (v == null)
      return;

    // SHOW_IMPLICIT is a request the system may decline.
    inputManager.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
  }

  public static String versionName(Context context) {
    // Falls back to "1.0.0" when the package lookup throws NameNotFoundException.
    String versionName = "1.0.0";
    try {
      versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      printStacktTrace(e);
    }
    return versionName;
  }

  public static Constants.LocaleType getLocaleType() {
    // Locale.toString() gives language_COUNTRY, e.g. "es_US". Only that exact value maps to es_US;
    // "es_MX" or plain "es" fall back to en_US.
    if (Locale.getDefault().toString().equals(Constants.LocaleType.es_US.name()))
      return Constants.LocaleType.es_US;
    return Constants.LocaleType.en_US;
  }

  public static String getLanguage() {
    // Uses the same test as getLocaleType, so the two always agree: "es" only for es_US.
    if (Locale.getDefault().toString().equals(Constants.LocaleType.es_US.name()))
      return "es";
    return "en";
  }

  // Tints the circle background drawable with the given color to make a round shape.
  public static Drawable roundedBackGround(Context context, String colorCode){
    Drawable drawable = context.getResources().getDrawable(R.drawable.circle_background);
    // String.valueOf turns a null colorCode into "null", which parseColor rejects with
    // IllegalArgumentException; valid input looks like "#RRGGBB". SRC_ATOP keeps the drawable's
    // shape and alpha and replaces its color.
    drawable.setColorFilter(Color.parseColor(String.valueOf(colorCode)), PorterDuff.Mode.SRC_ATOP);
    return drawable;
  }

}
