/*
 * Watches page loading in the ad WebView. A request whose last path segment is mraid.js creates a
 * fresh MraidContainer and serves its script, and once the page finishes, that container is
 * initialized and handed to the callback. Navigation to the ad host stays in the WebView, while
 * other links open through an external app.
 */
package com.brarevio.sdk.android;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AdWebViewClient extends WebViewClient
{
    /**
     * Set only when mraid.js is requested, and stays null for pages that never load it, so
     * onPageFinished then does nothing.
     */
    private AdContainer _container;
    private AdCallback  _callback;
    
    public AdWebViewClient(final AdCallback callback)
    {
        _callback = callback;
        _container = null;
    }
    
    @Override
    public WebResourceResponse shouldInterceptRequest(final WebView webview, final String url)
    {
        final Uri uri = Uri.parse(url);
        if (uri.getLastPathSegment() != null && uri.getLastPathSegment().equalsIgnoreCase("mraid.js"))
        {
            _container = MraidContainer.getInstance(webview, _callback);
            // If the container returns null, the WebView loads the original request itself.
            return _container.getWebResource(url);
        }
        return null;
    }
    
    @Override
    @SuppressLint("AddJavascriptInterface")
    public void onPageFinished(final WebView webview, final String url)
    {
        if (_container != null)
        {
            _container.initialize(webview);
            _callback.ready(_container);
        }
    }
    
    @Override
    public void onReceivedSslError(final WebView webview, final SslErrorHandler handler, final SslError error)
    {
        // The default WebViewClient handling cancels the load on an SSL error.
        super.onReceivedSslError(webview, handler, error);
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(final WebView webview, final String url)
    {
        final Uri uri = Uri.parse(url);
        if (uri.getAuthority() != null && uri.getAuthority().contains(System.getProperty("brarevio.ad.host", "search.adsdk.example")))
        {
            // Returning false lets the WebView load this host's pages itself; the host comes from
            // a system property with a fallback.
            return false;
        }
        else if (!uri.toString().equalsIgnoreCase("spotx://rpc")) // the custom rpc scheme is never opened externally
        {
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            try
            {
                webview.getContext().startActivity(intent);
            }
            catch (final ActivityNotFoundException e)
            {
                // No installed app handles the link, so the ad stays where it is.
            }
        }
        // True means the WebView never navigates away on its own, including for the rpc scheme,
        // which is neither loaded nor opened.
        return true;
    }
}
