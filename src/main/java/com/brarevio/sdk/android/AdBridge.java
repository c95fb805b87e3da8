/*
 * Base for a native-to-page bridge: subclasses serve the page script and handle incoming messages,
 * while outgoing messages are wrapped in a string-resource template and run through the shared
 * JavascriptEvaluator.
 */
package com.brarevio.sdk.android;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.brarevio.R;

abstract class AdBridge
{
    private static final String  LOGTAG   = AdBridge.class.getSimpleName();
    private JavascriptEvaluator  _jsEvaluator;
    
    protected AdBridge(final JavascriptEvaluator jsEvaluator)
    {
        _jsEvaluator = jsEvaluator;
    }
    
    public abstract WebResourceResponse getWebResource(String url);
    
    public void initialize(final WebView webview) {}
    
    protected JavascriptEvaluator getJsEvaluator()
    {
        return _jsEvaluator;
    }
    
    public void postMessage(final String message)
    {
        // The message fills the template's format argument, and the resulting script runs through
        // the evaluator.
        _jsEvaluator.eval(_jsEvaluator.getContext().getString(R.string.spotx_js_bridge_post_message, message));
    }
    
    public abstract void onMessage(String message);
}
