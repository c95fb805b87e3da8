package com.brarevio.internal.ads;

import com.brarevio.internal.core.SPXContext;
import com.brarevio.internal.util.SPXLog;
import com.brarevio.v3.SpotXAd;
import com.brarevio.v3.SpotXAdGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CountedAdLoader extends AdLoader {
    private final String TAG = CountedAdLoader.class.getSimpleName();

    private final int _maxAds;

    public CountedAdLoader(SPXContext ctx, String channelID, JSONObject params,
                           int maxAds, int retry, boolean useHTTPS) {
        super(ctx, channelID, params, retry, useHTTPS);

        // If a count below zero is sent, set it to zero.
        _maxAds = Math.max(maxAds, 0);
    }

    @Override
    protected SpotXAdGroup load() {
        List<SpotXAd> data = new ArrayList<>();

        // Requests again until maxAds ads are in hand, the server has no more, or the retries or
        // the loader's time run out.
        while (data.size() < _maxAds && _retry >= 0 && !isTimedOut()) {
            List<SpotXAd> ads = null;
            try {
                // Each request gets its own copy, since the request adds the app and device facts.
                JSONObject newParams = new JSONObject(_params.toString());
                SpotMarketRequest request = new SpotMarketRequest(_ctx, _channelId, newParams, _useHTTPS);
                ads = waitForAd(request);
            } catch (Exception e) {
                // An empty, non-XML or non-VAST answer ends up here with the parser's error.
                SPXLog.d(TAG, "Failed to load counted ads", e);
            }

            // Retry up to the retry limit when a request fails, but go with what we've got if
            // empty is what we found.
            if (ads == null) {
                _retry -= 1;
            } else {
                // Ads beyond the maximum are dropped.
                data.addAll(ads.subList(0, Math.min(ads.size(), _maxAds - data.size())));

                if (ads.isEmpty()) {
                    break;
                }
            }
        }

        return new SpotXAdGroup(_ctx, data);
    }
}
