/*
 * Shows a toast through the app-wide context: short by default, long when asked.
 */
package com.galroren.yyzzj.utils;

import android.widget.Toast;

import com.galroren.yyzzj.App;

public class ToastUtils {

    public static void showToast(String msg) {
        showToast(msg, false);
    }

    public static void showToast(String msg, boolean longToast) {
        Toast.makeText(App.appContext, msg, longToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
