/*
 * Groups UI helpers for click debouncing, hiding the soft keyboard, sizing a small video window on
 * TV and sound devices, and applying fixed WebView settings. isFastClick alone keeps state: one
 * timestamp shared by every caller in the process.
 */
package com.galmenix.android.sdk.uikit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.galmenix.android.sdk.config.GlobalConfig;

public class UiUtils {
    private static long lastClickTime;

    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        // The timestamp moves only on accepted clicks, so taps are measured from the last accepted
        // one: after an accepted click at 1000 ms, a click at 1200 returns true, and one at 1350
        // returns false and becomes the new mark.
        if (time - lastClickTime < 300) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static void hideKeyboard(View view) {
        // Without a window token the view is not attached, so there is no window to hide the
        // keyboard from.
        if (view != null && view.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if(imm!=null)imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboardForFocus(Context context) {
        // Only an Activity with a focused view is handled; any other context does nothing.
        if (context != null && context instanceof Activity && ((Activity) context).getCurrentFocus() != null) {
            try {
                View showSoftView = ((Activity) context).getCurrentFocus();
                InputMethodManager imm = (InputMethodManager) showSoftView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Focus is cleared before hiding, so the view loses focus as well as the keyboard.
                showSoftView.clearFocus();
                if (imm != null)
                    imm.hideSoftInputFromWindow(showSoftView.getWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void adjustLayoutSize(Context context, Configuration newConfig, View mRtsMyBodyWindow) {
        int minWidthSmallWindow = ScreenUtils.dpToPx(context, 72);
        int minHeightSmallWindow = ScreenUtils.dpToPx(context, 120);
        if (GlobalConfig.isTvDevice()) {//tv设备
            // TV size scales with screen height: a 1080 px screen gives 1080 times 160 over 540,
            // which is 320 px high, and 320 times 0.8125, which is 260 px wide.
            minHeightSmallWindow = (int) (ScreenUtils.getScreenHeight(context) * 160f / 540f);
            minWidthSmallWindow = (int) (minHeightSmallWindow * 0.8125f);
        } else if (GlobalConfig.isSoundDevice()) {//大屏音响
            // Compound assignment truncates back to int: 144 px becomes 216.
            minWidthSmallWindow *= 1.5;
            minHeightSmallWindow *= 1.5;
        }

        try {
            if (GlobalConfig.isTvDevice() || GlobalConfig.isSoundDevice()) {
                // Requires RelativeLayout params; a failed cast or a null view is caught by the
                // empty handler, and the size stays as it was.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRtsMyBodyWindow.getLayoutParams();
                layoutParams.width = minWidthSmallWindow;
                layoutParams.height = minHeightSmallWindow;
                if (GlobalConfig.isTvDevice()) {//tv设备
                    layoutParams.setMargins(0, ScreenUtils.dpToPx(context, 10), ScreenUtils.dpToPx(context, 20), 0);
                }
                mRtsMyBodyWindow.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {
        }
    }



    /**
     * 配置WebView
     */
    public static void configureWebView(WebView mWebView) {
        if(mWebView==null)return;

        WebSettings settings = mWebView.getSettings();
        settings.setAppCacheEnabled(false);
        // Caching is off, so every load goes to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);//支持Javascript脚本
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);


        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);

        settings.setSupportZoom(true);

        settings.setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//安卓5.0以上不许https页面加载http内容
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Pages loaded from file URLs may not read other files or other origins.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {//《4.2
            try {
                // All three removals share one try, so a failure on one skips the removals after
                // it.
                mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
                mWebView.removeJavascriptInterface("accessibility");
                mWebView.removeJavascriptInterface("accessibilityTraversal");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
