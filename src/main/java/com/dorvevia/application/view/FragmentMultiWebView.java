/*
 * Builds a new WebView as the fragment's whole view each time the view is created. It turns on
 * JavaScript and DOM storage and loads the URL argument if one is given.
 */
package com.dorvevia.application.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Shows the web page named by the "URL" argument. Links open inside the same view.
 */
public class FragmentMultiWebView extends Fragment {

    public static final String URL = "URL";

    /**
     * Replaced on every onCreateView, so it always refers to the view currently shown.
     */
    WebView webView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        Bundle arguments = getArguments();
        // With no arguments or no URL, the view stays blank.
        if (arguments != null && arguments.getString(URL) != null) {
            webView.loadUrl(arguments.getString(URL));
        }
        return webView;
    }
}
