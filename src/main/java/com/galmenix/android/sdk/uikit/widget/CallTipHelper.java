/*
 * Shows tips as short or long toasts, ignoring a null context or an empty text. It keeps at most
 * one non-cancelable progress dialog at a time, dismissing the old one before showing a new one.
 * showMessage, showLoading and dismissLoading are aliases of showTip, showProgress and
 * dismissProgress.
 */
package com.galmenix.android.sdk.uikit.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Tips as toasts, and one progress dialog at a time.
 */
public class CallTipHelper {

    /**
     * The only dialog this helper tracks; it is null when none is showing.
     */
    private ProgressDialog progress;

    public void showTip(Context context, String tip) {
        // A null context or a null or empty tip shows nothing.
        if (context == null || TextUtils.isEmpty(tip)) return;
        Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
    }

    public void showTipRes(Context context, int tipRes) {
        if (context == null) return;
        // The resource id is resolved against the given context before the empty check in showTip.
        showTip(context, context.getString(tipRes));
    }

    public void showLong(Context context, String tip) {
        if (context == null || TextUtils.isEmpty(tip)) return;
        Toast.makeText(context, tip, Toast.LENGTH_LONG).show();
    }

    public void showMessage(Context context, String message) {
        showTip(context, message);
    }

    public void showProgress(Context context) {
        // Closing any earlier dialog first means only one is ever tracked and shown.
        dismissProgress(context);
        progress = new ProgressDialog(context);
        // Back and outside taps do not close it; only dismissProgress does.
        progress.setCancelable(false);
        progress.show();
    }

    public void dismissProgress(Context context) {
        if (progress != null && progress.isShowing()) progress.dismiss();
        // The field is cleared even when the dialog was already closed, so the next show starts
        // fresh.
        progress = null;
    }

    public void showLoading(Context context) {
        showProgress(context);
    }

    public void dismissLoading(Context context) {
        dismissProgress(context);
    }
}
