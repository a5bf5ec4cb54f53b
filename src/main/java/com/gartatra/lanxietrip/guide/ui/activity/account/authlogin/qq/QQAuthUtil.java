/*
 * Keeps at most one progress dialog in a static field. showProgressDialog dismisses any previous
 * dialog before opening the next one. dismissDialog, which BaseUIListener calls on every outcome,
 * closes the dialog and clears the field, so a repeated call does nothing.
 */
package com.gartatra.lanxietrip.guide.ui.activity.account.authlogin.qq;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * Dialogs and toasts of the QQ sign-in: a result dialog, a progress dialog and a toast.
 */
public class QQAuthUtil {

    private static ProgressDialog mProgressDialog;

    public static void showResultDialog(Context context, String msg, String title) {
        if (context == null) {
            return;
        }
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setNegativeButton("知道了", null).create().show();
    }

    public static void showProgressDialog(Context context, String title, String message) {
        // Dismissal runs before the null check, so even a null context closes the old dialog. A
        // null title or message falls back to a default text.
        dismissDialog();
        if (context == null) {
            return;
        }
        mProgressDialog = ProgressDialog.show(context, title == null ? "请稍候" : title, message == null ? "正在请求..." : message);
    }

    public static void dismissDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    public static void toastMessage(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
