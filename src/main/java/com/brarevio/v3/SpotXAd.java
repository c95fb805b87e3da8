/*
 * Wraps a VAST Ad in a public object that exposes only its title, duration and price and keeps the
 * Ad itself private. The constructor is private, so outside code gets instances and reads the
 * wrapped Ad only through the shared Friend accessor that the friend overloads hand out.
 */
package com.brarevio.v3;

import android.support.annotation.NonNull;

import com.brarevio.internal.ads.AdLoader;
import com.brarevio.internal.ads.SpotMarketRequest;
import com.brarevio.internal.util.Assert;
import com.brarevio.internal.vast.Ad;
import com.brarevio.internal.videoview.BeaconDumper;
import com.brarevio.internal.videoview.VideoAdViewController;
import com.brarevio.v3.view.PresentationController;
import com.brarevio.v3.view.SpotXAdView;

/**
 * Representation for a SpotX Ad.
 */
public class SpotXAd {

    /* Implements Friend Pattern */
    private static final Friend accessor = new Friend();
    /**
     * The argument is never read; it only selects an overload, and all six return the same single
     * accessor.
     */
    public static final Friend friend(SpotXAdView owner) { return accessor; }
    public static final Friend friend(AdLoader owner) { return accessor; }
    public static final Friend friend(VideoAdViewController owner) { return accessor; }
    public static final Friend friend(PresentationController owner) { return accessor; }
    public static final Friend friend(SpotMarketRequest owner) { return accessor; }
    public static final Friend friend(BeaconDumper owner) { return accessor; }
    /**
     * The private constructor means the static accessor field holds the only Friend instance;
     * newSpotXAd is the way in to the private SpotXAd constructor.
     */
    public static class Friend {
        private Friend() {}
        @NonNull
        public Ad getVastAd(SpotXAd self) {
            return self._ad;
        }
        @NonNull
        public SpotXAd newSpotXAd(@NonNull Ad ad) {
            return new SpotXAd(ad);
        }
    }
    /* End Friend Pattern */


    @NonNull
    public final String title;

    public final double duration;

    public final double price;

    private final Ad _ad;

    private SpotXAd(@NonNull Ad ad) {
        Assert.test(ad != null, "Ad must not be null");
        // The title is not read from the ad; it is always the empty string.
        title = "";
        // Duration and price are copied once here, so the public fields keep the values the Ad had
        // at construction.
        duration = ad.duration;
        price = ad.price;

        _ad = ad;
    }


}
