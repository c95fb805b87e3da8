/*
 * Ad view for VPAID ads that owns a WebView and a VPAIDAdController, serving as that controller's
 * view so the controller drives its web view.
 */
package com.brarevio.internal.controllers.html;

import android.content.Context;
import android.webkit.WebView;

import com.brarevio.internal.controllers.AdController;
import com.brarevio.v3.SpotXAd;
import com.brarevio.v3.SpotXAdGroup;
import com.brarevio.v3.view.SpotXAdView;

public class VPAIDAdView extends SpotXAdView implements AdController.View {
    private static final String TAG = VPAIDAdView.class.getSimpleName();

    private VPAIDAdController _controller;
    private WebView _webview;

    public VPAIDAdView(Context ctx, SpotXAd ad, SpotXAdGroup group) {
        super(ctx, ad, group);

        // The WebView must exist before the controller is built, because the controller's
        // constructor fetches it through getWebView() and configures it.
        _webview = new WebView(ctx);
        _controller = new VPAIDAdController(ad, group, this);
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

    @Override
    public WebView getWebView() {
        return _webview;
    }

    @Override
    public void setCloseButtonVisible(boolean visible) {
    }
}
