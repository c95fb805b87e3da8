package com.brinodex.bundle.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brinodex.bundle.utils.UIUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Shows the page named by the "webUrl" extra (an artist's social link) in a full-screen WebView,
 * built in code. Links followed on the page open in the same WebView.
 */
public class BTTWebActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);

        String url = getIntent().getStringExtra("webUrl");
        // Same as the web screen: a missing url leaves the page blank and says so.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        } else {
            UIUtils.showToast("Invalid Url");
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
