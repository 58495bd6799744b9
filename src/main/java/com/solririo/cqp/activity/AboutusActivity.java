/*
 * Shows a static about page: on creation it shows or hides the status bar spacer view by API
 * level, sets the title and points a WebView at a page under Url.shareUrl. The base class's
 * request hooks all return null, so no data request of its own is configured here.
 */
package com.solririo.cqp.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.solririo.cqp.R;
import com.solririo.cqp.pojo.Common_Data;
import com.solririo.cqp.util.Url;
import com.vanda.vandalibnetwork.fragmentactivity.BaseFragmentActivity;

import java.util.Map;

public class AboutusActivity extends BaseFragmentActivity<Common_Data> {

    private WebView webView;
    private View status_bar;
    /**
     * The path "about-ours" is appended to Url.shareUrl once, when the activity instance is
     * constructed.
     */
    private String url = Url.shareUrl + "about-ours";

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
        setTitle("关于我们");
        webView = (WebView) findViewById(R.id.about_us);
        webView.loadUrl(url);
    }

    @Override
    protected String getRequestUrl() {
        return null;
    }

    @Override
    protected Class<Common_Data> getResponseDataClass() {
        return null;
    }

    @Override
    protected Map<String, String> getParamMap() {
        return null;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_aboutus;
    }
}
