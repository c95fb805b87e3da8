/*
 * Base for ad loaders that run as a Callable: call() starts a timer, runs the subclass's load(),
 * logs the elapsed time and returns the resulting ad group. Subclasses build requests and pass
 * them to waitForAd(), which waits on the network future, parses the VAST reply, resolves wrappers
 * through this loader's own resolve() and wraps each ad. Both timeouts are read from context
 * settings once, in the constructor.
 */
package com.brarevio.internal.ads;

import android.support.annotation.NonNull;

import com.brarevio.internal.core.SPXContext;
import com.brarevio.internal.util.SPXLog;
import com.brarevio.internal.vast.Ad;
import com.brarevio.internal.vast.Vast;
import com.brarevio.v3.SpotXAd;
import com.brarevio.v3.SpotXAdGroup;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public abstract class AdLoader implements Callable<SpotXAdGroup>, Vast.Resolver {
    private final String TAG = AdLoader.class.getSimpleName();

    protected final SpotXAd.Friend friend = SpotXAd.friend(this);

    protected int _retry;
    protected SPXContext _ctx;
    protected String _channelId;
    protected JSONObject _params;
    protected boolean _useHTTPS;

    private long _futureTimeout;
    private long _loaderTimeout;
    private long _loaderStarted;

    public AdLoader(SPXContext ctx, String channelID, JSONObject params, int retry, boolean useHTTPS) {
        // Negative retry counts become 0, so a subclass looping while _retry >= 0 still makes at
        // least one attempt.
        _retry = Math.max(retry, 0);
        _ctx = ctx;
        _channelId = channelID;
        _params = params;
        _useHTTPS = useHTTPS;

        _futureTimeout = ctx.getSettings().getLong("ad_loader.future_timeout", 60 * 1000);
        // The loader default is five times the resolved future timeout, e.g. 60000 ms gives 300000
        // ms, while a future setting of 10000 gives 50000.
        _loaderTimeout = ctx.getSettings().getLong("ad_loader.loader_timeout", _futureTimeout * 5);

        _loaderStarted = 0;
    }

    protected void startTimer() {
        _loaderStarted = System.currentTimeMillis();
    }

    protected boolean isTimedOut() {
        // Until startTimer() has set _loaderStarted, the loader counts as timed out.
        boolean isTimedOut = true;
        if (_loaderStarted > 0) {
            isTimedOut = System.currentTimeMillis() - _loaderStarted > _loaderTimeout;
        }
        return isTimedOut;
    }

    protected void stopTimer() {
        String TAG = getClass().getSimpleName();
        SPXLog.d(TAG, "Total time taken: " + (System.currentTimeMillis() - _loaderStarted));
    }

    @NonNull
    protected List<SpotXAd> waitForAd(SpotMarketRequest request)
            throws Exception {
        List<SpotXAd> ads = new ArrayList<>();
        // A slow reply makes get() throw a TimeoutException after _futureTimeout ms, which
        // propagates to the caller.
        InputStream in = _ctx.getNetworkManager().execute(request).get(_futureTimeout, TimeUnit.MILLISECONDS);

        Vast vast = Vast.parse(in);
        vast.resolve(this, 3);
        // If validation fails the returned list is empty rather than null.
        if (vast.validate()) {
            wrap(ads, vast.ads);
        }
        return ads;
    }

    private List<SpotXAd> wrap(List<SpotXAd> ads, Collection<Ad> vastAds) {
        for (Ad ad : vastAds) {
            ads.add(friend.newSpotXAd(ad));
        }
        return ads;
    }

    @Override
    public SpotXAdGroup call() {
        this.startTimer();
        SpotXAdGroup adGroup = load();
        this.stopTimer();
        return adGroup;
    }

    @Override
    public String resolve(@NonNull String url) {
        GeneralRequest request = new GeneralRequest(url);
        String vastXml;
        // get() without a timeout blocks until the request ends; any exception is swallowed and
        // null is returned instead.
        try {
            vastXml = _ctx.getNetworkManager().execute(request).get();
        } catch (Exception e) {
            vastXml = null;
            SPXLog.d(TAG, "Unable to resolve VAST wraooer", e);
        }
        return vastXml;
    }

    protected abstract SpotXAdGroup load();

}
