/*
 * Runs JavaScript in a WebView by a method suited to the Android version. create picks a
 * javascript: URL load before API 17, a polled queue from 17 up to KitKat, and evaluateJavascript
 * from KitKat on. Callers use only eval and getContext, so they need not know which method is in
 * use.
 */
package com.brarevio.sdk.android;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class JavascriptEvaluator
{
    @NonNull
    protected final WebView _webview;
    
    public JavascriptEvaluator(final WebView webview)
    {
        _webview = webview;
    }
    
    public Context getContext()
    {
        return _webview.getContext();
    }
    public abstract void eval(String js);
    
    public static JavascriptEvaluator create(final WebView webview)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            // Below API 17 page scripts can reflect on any object exposed to them, so none is.
            return new JavascriptEvaluator(webview)
            {
                @Override
                public void eval(final String js)
                {
                    // Each call loads a javascript: URL, which runs the script in the current
                    // page.
                    _webview.loadUrl("javascript:" + js);
                }
            };
        }
        else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
        {
            return new PollingEvaluator(webview);
        }
        else
        {
            return new DefaultEvaluator(webview);
        }
    }
    
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @SuppressWarnings("unused")
    public static class DefaultEvaluator extends JavascriptEvaluator
    {
        public DefaultEvaluator(final WebView webview)
        {
            super(webview);
        }
        
        @Override
        public void eval(final String js)
        {
            // The result callback is null, so any value the script returns is discarded.
            _webview.evaluateJavascript(js, null);
        }
    }
    
    public static class PollingEvaluator extends JavascriptEvaluator
    {
        /**
         * Concurrent because eval adds on the caller's thread while poll is invoked from the
         * WebView's JavaScript bridge thread.
         */
        private final Queue<String> _queue;
        
        @SuppressLint("AddJavascriptInterface")
        public PollingEvaluator(final WebView webview)
        {
            super(webview);
            _queue = new ConcurrentLinkedQueue<String>();
            webview.addJavascriptInterface(this, "PollingEvaluator");
            // Injects a timer that every 500 ms calls poll until it returns null and evaluates
            // each script, so scripts run up to about half a second late, and only while this
            // page's timer lives.
            webview.loadUrl("javascript:(function(){ setInterval(function() { var js; while (js=PollingEvaluator.poll()) eval(js); }, 500); })();");
        }
        
        @JavascriptInterface
        @SuppressWarnings("unused")
        public String poll()
        {
            // Returns null when the queue is empty, which ends the page-side loop.
            return _queue.poll();
        }
        
        @Override
        public void eval(final String js)
        {
            _queue.add(js);
        }
    }
}
