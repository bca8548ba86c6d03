/*
 * Screen that loads the page named by the EXTRA_URL extra into a WebView, with EXTRA_TITLE as its
 * title and an Up button that closes it.
 */
package com.galmenix.android.sdk.module.web;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.galmenix.android.sdk.HHResources;
import com.galmenix.android.sdk.uikit.HHActivity;
import com.galmenix.android.sdk.uikit.utils.UiUtils;

/**
 * Shows the web page of the "url" extra under the "title" extra.
 */
public class WebAct extends HHActivity {
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_URL = "url";

    @Override
    protected int getLayoutId() {
        return HHResources.LayoutRes2.activity_hh_web_layout;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        Toolbar toolbar = findViewById(HHResources.IdRes2.toolbar);
        setupToolbar(toolbar);
        // A missing title extra gives a null title.
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        WebView webView = findViewById(HHResources.IdRes2.web_view);
        UiUtils.configureWebView(webView);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        // The URL extra must be set by the caller; nothing here checks it.
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
