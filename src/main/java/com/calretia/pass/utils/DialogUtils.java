/*
 * Shows a one-button, non-cancelable alert whose message is the response's language-specific error
 * text. It falls back to a generic resource string when the response is null or its text is null
 * or empty. The button only dismisses the dialog.
 */
package com.calretia.pass.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.WindowManager;

import com.calretia.pass.R;
import com.calretia.pass.services.base.BaseResponse;

/**
 * Common dialog used to display server errors.
 */
public class DialogUtils {

    public static void showServerErrorDialog(Context context, BaseResponse errorMessage) {

        String title = context.getResources().getString(R.string.SharedGenericServerErrorTitleDefault);
        String buttonSubmit = context.getResources().getString(R.string.SharedOfflineErrorButtonDefault);

        String message = null;
        if (errorMessage != null) {
            message = errorMessage.getLanguageSpecificErrorMessage(context);
        }

        // Example: a response whose text is "" still gets the generic body, because
        // TextUtils.isEmpty covers both null and empty.
        if (TextUtils.isEmpty(message)) {
            message = context.getResources().getString(R.string.SharedGenericServerErrorBodyDefault);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(buttonSubmit,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // cancel() closes the dialog; setCancelable(false) only blocks the
                                // back key and outside taps, not this explicit call.
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = builder.create();
        // Only a context without its own window needs this type, set before show(). It needs the SYSTEM_ALERT_WINDOW permission.
        if (!(context instanceof Activity)) {
            alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        alert.show();
    }
}
