package com.solririo.cqp.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solririo.cqp.R;
import com.vanda.vandalibnetwork.fragmentactivity.BaseActivityActionBarNoNetWork;

/**
 * Shows the page of the tapped home pop-up ad (extra "adurl") in a WebView. It uses the web page
 * layout of AgrrentActivity; links stay in the app. Without an address there is nothing to show,
 * so the screen closes.
 */
public class ADWebActivity extends BaseActivityActionBarNoNetWork {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("adurl");
        if (url == null || url.equals("")) {
            finish();
            return;
        }
        View status_bar = findViewById(R.id.status_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            status_bar.setVisibility(View.VISIBLE);
        } else {
            status_bar.setVisibility(View.GONE);
        }
        WebView webView = (WebView) findViewById(R.id.app_webview);
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(url);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_agreement;
    }
}
