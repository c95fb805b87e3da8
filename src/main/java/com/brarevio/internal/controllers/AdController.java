/*
 * Base for ad playback controllers: each holds its ad, its group and a view, and registers itself
 * as an observer of the group on construction so it gets group events from then on.
 */
package com.brarevio.internal.controllers;

import android.webkit.WebView;

import com.brarevio.v3.SpotXAd;
import com.brarevio.v3.SpotXAdGroup;

public abstract class AdController implements SpotXAdGroup.Observer {
    private static final String TAG = AdController.class.getSimpleName();

    protected SpotXAd _spxAd;
    protected SpotXAdGroup _adGroup;
    protected View _view;

    public AdController(SpotXAd ad, SpotXAdGroup adGroup, View view) {
        _spxAd = ad;
        _adGroup = adGroup;
        _view = view;

        _adGroup.registerObserver(this);
    }

    public SpotXAd getAd() {
        return _spxAd;
    }

    public abstract void load();

    public abstract void play();

    public abstract void pause();

    public abstract void skip();

    /**
     * Supplies the web view a controller drives and control of its close button.
     */
    public interface View {
        WebView getWebView();

        void setCloseButtonVisible(boolean visible);
    }
}
