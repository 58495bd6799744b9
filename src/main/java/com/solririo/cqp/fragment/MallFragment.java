/*
 * Builds a fragment that shows a web page in a full-size WebView made in code. The factory method
 * stores the page address in the fragment arguments, and onCreateView reads it back and loads it.
 * Links in the page load in the same WebView rather than leaving the app.
 */
package com.solririo.cqp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The mall tab: the mall web page at the given address in a WebView. Links open inside the same
 * WebView, as in AgrrentActivity.
 */
public class MallFragment extends Fragment {

    private static final String ARG_URL = "url";

    /**
     * Keeps the address in the arguments, where onCreateView reads it, so it is still there when
     * the system re-creates the fragment.
     */
    public static MallFragment newstance(Context context, String url) {
        MallFragment fragment = new MallFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        // Loading the link in this view and returning true keeps navigation inside the fragment
        // instead of handing the link to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(getArguments().getString(ARG_URL));
        return webView;
    }
}
