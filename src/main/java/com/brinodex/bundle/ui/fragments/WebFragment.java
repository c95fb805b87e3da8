/*
 * Hosts a WebView that loads the URL stored under "webUrl" in the fragment arguments, with
 * JavaScript enabled, and keeps every followed link inside that same WebView. A loading indicator
 * is shown from each page start until that page finishes. Only initialiseView does work; the other
 * base hooks are empty here.
 */
package com.brinodex.bundle.ui.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brinodex.bundle.R;
import com.brinodex.bundle.custom.BTTProgress;
import com.brinodex.bundle.utils.UIUtils;

public class WebFragment extends BaseFragment {
    public static final String TAG = WebFragment.class.getSimpleName();
    private BTTProgress loadingProgressBar;

    /**
     * Create the fragment through this method with a non-null Bundle, since initialiseView reads
     * getArguments() without a null check.
     */
    public static WebFragment newInstance(Bundle args) {
        WebFragment fragment = new WebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web, container, false);
    }

    @Override
    protected void initialiseView(View rootView, Bundle savedInstanceState) {
        final WebView webView = rootView.findViewById(R.id.webView);
        loadingProgressBar = rootView.findViewById(R.id.WEB_loadingProgressBar);
        webView.setWebViewClient(new CustomWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        String url = getArguments().getString("webUrl");
        // A missing or empty URL loads nothing and only shows a toast.
        if(!TextUtils.isEmpty(url)){
            webView.loadUrl(url);
        }
        else{
            UIUtils.showToast("Invalid Url");
        }
    }

    @Override
    protected void bindListeners(View rootView) {

    }

    @Override
    protected void callInitialApi() {

    }

    @Override
    public void onNetworkStatusChanged(boolean mNetworkStatus) {

    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    private class CustomWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each page start shows the progress without blocking touches; onPageFinished hides it
            // using the same TAG key.
            showProgress(false);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view,url);
            hideProgress();
        }
    }

    public void showProgress(boolean touchBlock) {
        if (isAdded()) {
            loadingProgressBar.showGIFProgress(TAG, touchBlock);
        }
    }

    public void hideProgress() {
        loadingProgressBar.hideGIFProgress(TAG);
    }
}
