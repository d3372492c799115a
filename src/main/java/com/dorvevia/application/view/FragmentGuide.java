/*
 * Shows a bundled HTML user guide in a WebView. onCreateView inflates the layout and passes its
 * WebView to loadGuide, which clears the cache, enables JavaScript, loads the asset page and
 * installs the inner link-handling client. That client keeps links to a single host inside the
 * WebView and hands every other link to another app.
 */
package com.dorvevia.application.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dorvevia.application.R;

public class FragmentGuide extends Fragment {

    WebView webView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_usermanual, container, false);

        webView = view.findViewById(R.id.usermanual);
        loadGuide(webView);

        return view;
    }

    public void loadGuide(WebView view) {
        try {
            // The background is set to transparent both before and after loadUrl, and software
            // layering is also re-applied once the page finishes.
            view.setBackgroundColor(0x00000000);
            view.clearCache(true);
            view.clearHistory();
            view.getSettings().setJavaScriptEnabled(true);
            view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            view.loadUrl("file:///android_asset/ads/guide.html");
            view.setBackgroundColor(0x00000000);
            if (Build.VERSION.SDK_INT >= 11) view.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
            // This is the private inner class, not the platform class, so it also handles link
            // clicks.
            view.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    if (Build.VERSION.SDK_INT >= 11) {
                        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    }
                }
            });
        } catch (Exception ex) {

        }
    }

    // Links to the own site stay in the WebView; all others open in an external app.
    private class WebViewClient extends android.webkit.WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // A URL without a host yields null, which never equals the allowed host, so it is sent
            // to another app.
            String host = Uri.parse(url).getHost();

            if ("www.vendor.example".equals(host)) {
                // Returning false lets the WebView load the page itself.
                return false;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // A link no installed app can open (a phone link on a tablet) is left unopened.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException ex) {
            }
            // Returning true tells the WebView not to load the URL itself.
            return true;

        }
    }
}
