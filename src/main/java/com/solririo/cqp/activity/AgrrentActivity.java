/*
 * Displays the user agreement from a bundled asset page in a WebView. initView shows or hides the
 * status bar spacer, sets the title and hands the asset URL to initWebView. initWebView enables
 * JavaScript, sets zoom and overview mode, loads the page and installs a WebViewClient. That
 * client cancels loads with SSL errors and keeps link navigation inside the same WebView.
 */
package com.solririo.cqp.activity;

import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solririo.cqp.R;
import com.vanda.vandalibnetwork.fragmentactivity.BaseActivityActionBarNoNetWork;

/**
 * 用户协议界面
 */
public class AgrrentActivity extends BaseActivityActionBarNoNetWork {

    private WebView mWebvieW;
    private View status_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public void initView() {
        status_bar = findViewById(R.id.status_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            status_bar.setVisibility(View.VISIBLE);
        } else {
            status_bar.setVisibility(View.GONE);
        }
        setTitle("用户协议");
        mWebvieW = (WebView) findViewById(R.id.app_webview);
        initWebView("file:///android_asset/protocol.html");
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_agreement;
    }

    /**
     * 初始化WebView
     *
     * @param url 要加载的网页地址
     */
    private void initWebView(String url) {
        mWebvieW = (WebView) findViewById(R.id.app_webview);
        //支持javascript
        WebSettings webSetting = mWebvieW.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webSetting.setLoadWithOverviewMode(true);
        // 加载需要显示的网页
        mWebvieW.loadUrl(url);
        // 设置Web视图
        mWebvieW.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling the handler stops loading any page whose certificate check fails
                // instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL in the same view and returning true means a tapped link opens in
                // this WebView, not in an external browser.
                view.loadUrl(url);
                return true;
            }
        });
    }


}
