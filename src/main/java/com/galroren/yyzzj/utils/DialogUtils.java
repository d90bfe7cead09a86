/*
 * Opens two fixed ConfirmDialogs, each with its own message and button text. The caller's listener
 * is passed straight through, and each dialog is shown immediately.
 */
package com.galroren.yyzzj.utils;

import android.app.Activity;

import com.galroren.yyzzj.dialog.ConfirmDialog;

public class DialogUtils {

    public static void showConfirmReceiptDialog(Activity activity, ConfirmDialog.ConfirmListener listener) {
        new ConfirmDialog(activity, "确认已收到货品吗？", "确认", listener).show();
    }

    /**
     * Confirm means "view the order".
     */
    public static void showPayFailedDialog(Activity activity, ConfirmDialog.ConfirmListener listener) {
        new ConfirmDialog(activity, "暂未确认到支付结果，请查看订单", "查看订单", listener).show();
    }
}
