/*
 * Operations the host performs on a loaded ad container: initialization, resource lookup, and
 * size, orientation and visibility updates.
 */
package com.brarevio.sdk.android;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

interface AdContainer
{
    void orientationChange();
    WebResourceResponse getWebResource(String url);
    void initialize(WebView webview);
    void resize(int w, int h);
    void setViewable(boolean viewable);
}
