/*
 * Plays the ads of a group one after another and observes the group so that it can advance. The
 * constructor takes the group's iterator once and registers itself as an observer. play() either
 * resumes the current ad view or starts the next ad. Both onComplete and onError move on through
 * playNextAd, which shows each ad through the subclass hook and the View, and fires
 * onGroupComplete once the iterator is exhausted.
 */
package com.brarevio.v3.view;

import android.content.Context;
import android.support.annotation.NonNull;

import com.brarevio.internal.util.Assert;
import com.brarevio.internal.videoview.VideoAdView;
import com.brarevio.v3.SpotXAd;
import com.brarevio.v3.SpotXAdGroup;

import java.util.Iterator;

public abstract class PresentationController implements SpotXAdGroup.Observer {
    private final SpotXAd.Friend friend = SpotXAd.friend(this);

    private final View _view;
    private final SpotXAdGroup _adGroup;
    /**
     * Taken once, so ads are played in the group's iteration order and each is taken at most once
     * by this controller.
     */
    private final Iterator<SpotXAd> _queue;

    // State
    private SpotXAd _currentAd;
    /**
     * Still set after the group completes, so a later play() resumes the last view instead of
     * restarting the group.
     */
    private SpotXAdView _currentAdView;

    PresentationController(@NonNull SpotXAdGroup adGroup, @NonNull View view) {
        Assert.test(view != null, "view must not be null");
        Assert.test(adGroup != null, "adGroup must not be null");

        _view = view;
        _adGroup = adGroup;
        _queue = adGroup.iterator();

        _currentAd = null;
        _currentAdView = null;

        // Registered here, so the group's callbacks can reach this controller as soon as it is
        // constructed.
        adGroup.registerObserver(this);
    }

    public void play() {
        if (_currentAdView != null) {
            _currentAdView.play();
        } else {
            playNextAd();
        }
    }

    public void pause() {
        if (_currentAdView != null) {
            _currentAdView.pause();
        }
    }

    public void skip() {
        if (_currentAdView != null) {
            _currentAdView.skip();
        }
    }

    /**
     * clazz only fixes T; the cast is unchecked, so a wrong type fails where the caller uses the
     * result.
     */
    protected <T extends View> T getView(Class<T> clazz) {
        return (T)_view;
    }

    private void playNextAd() {
        // _currentAd is null until the first ad is taken. For an empty group, each play() fires
        // onGroupStart and then onGroupComplete straight away.
        if (_currentAd == null) {
            _adGroup.trigger.onGroupStart();
        }

        if (_queue.hasNext()) {
            _currentAd = _queue.next();
            playAd(_currentAd);
        } else {
            _adGroup.trigger.onGroupComplete();
        }
    }

    private void playAd(SpotXAd ad) {
        SpotXAdView view = createAdViewForAd(ad);
        _currentAdView = view;

        // The hook runs before the View attaches the ad view, and playback starts last.
        willPresentAd(ad, view);
        _view.showAd(view);
        view.play();
    }

    private SpotXAdView createAdViewForAd(SpotXAd ad) {
        friend.getVastAd(ad);

        return new VideoAdView(_view.getContext(), ad, _adGroup);
    }


    @Override
    public void onGroupStart() {

    }

    @Override
    public void onStart(SpotXAd ad) {

    }

    @Override
    public void onComplete(SpotXAd ad) { playNextAd(); }

    @Override
    public void onError(SpotXAd ad, Error err) { playNextAd(); }

    @Override
    public void onGroupComplete() {

    }

    @Override
    public void onTimeUpdate(SpotXAd ad, int timeOffset) {

    }

    @Override
    public void onSkip(SpotXAd ad) {

    }

    @Override
    public void onClick(SpotXAd ad) {

    }

    protected abstract void willPresentAd(SpotXAd ad, SpotXAdView view);

    interface View {
        @NonNull
        Context getContext();
        void showAd(@NonNull SpotXAdView view);
    }
}
