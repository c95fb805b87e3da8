/*
 * Controller that shows an ad in the view's WebView and runs script in it. The constructor
 * configures the WebView and, from Jelly Bean MR1 up to before KitKat, installs a JavaScript
 * bridge whose queued scripts the page pulls and runs. execJS() picks the evaluation path by API
 * level.
 */
package com.brarevio.internal.controllers.html;

import android.annotation.SuppressLint;
import android.os.Build;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.brarevio.internal.controllers.AdController;
import com.brarevio.v3.SpotXAd;
import com.brarevio.v3.SpotXAdGroup;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class HTMLAdController extends AdController {
    protected WebView _webview;
    private PollingJavascriptEvaluator _pollingEvaluator;

    public HTMLAdController(SpotXAd ad, SpotXAdGroup adGroup, View acView) {
        super(ad, adGroup, acView);
        _webview =  acView.getWebView();
        // _webview must be assigned first, since configureWebView() may create the polling
        // evaluator, whose constructor loads script into _webview.
        configureWebView(_webview);
    }

    @Override
    public void onGroupStart() {

    }

    @Override
    public void onStart(SpotXAd ad) {

    }

    @Override
    public void onTimeUpdate(SpotXAd ad, int elapsed) {

    }

    @Override
    public void onComplete(SpotXAd ad) {

    }

    @Override
    public void onGroupComplete() {

    }

    @Override
    public void onSkip(SpotXAd ad) {

    }

    @Override
    public void onError(SpotXAd ad, Error error) {

    }

    @Override
    public void onClick(SpotXAd ad) {

    }

    @Override
    public void load() {

    }

    @Override
    public void play() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void skip() {

    }

    public void execJS(String js) {
        // KitKat and later use evaluateJavascript; Jelly Bean MR1 up to KitKat queue through the
        // bridge; older levels fall back to a javascript: URL, since the evaluator exists only in
        // that middle range.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            _webview.evaluateJavascript(js, null);
        } else if (_pollingEvaluator != null) {
            _pollingEvaluator.eval(js);
        } else {
            _webview.loadUrl("javascript:" + js);
        }
    }

    @SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
    private void configureWebView(WebView webview) {
        webview.setHorizontalScrollBarEnabled(false);
        webview.setVerticalScrollBarEnabled(false);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setBuiltInZoomControls(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets ad media start playing without a user tap.
            webview.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            _pollingEvaluator = new PollingJavascriptEvaluator();
            // The name must match the object used in the injected scripts; only methods marked
            // @JavascriptInterface are visible to the page.
            webview.addJavascriptInterface(_pollingEvaluator, "PollingJavascriptEvaluator");
        }
    }

    private class PollingJavascriptEvaluator {
        /**
         * Concurrent because the page's poll() calls arrive on the bridge thread while eval() adds
         * from the caller's thread.
         */
        private final Queue<String> _queue = new ConcurrentLinkedQueue<>();

        public PollingJavascriptEvaluator() {
            // Starts a page timer that drains the queue every 500 ms, catching scripts queued
            // while no drain ran.
            _webview.loadUrl("javascript:(function(){ " +
                "setInterval(function() { var js; while (js=PollingJavascriptEvaluator.poll()) eval(js); }, 500); " +
            "})();");
        }

        @JavascriptInterface
        public String poll() {
            return _queue.poll();
        }

        public void eval(String js) {
            _queue.add(js);
            // Triggers an immediate drain so the script need not wait for the next 500 ms tick.
            _webview.loadUrl("javascript:(function(){ var js; while (js=PollingJavascriptEvaluator.poll()) eval(js); })();");
        }
    }
}
