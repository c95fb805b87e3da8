/*
 * Loader that keeps requesting ads until their summed durations come near a requested total,
 * retrying failed requests up to the retry limit within the loader timeout, and returns every ad
 * gathered as one group.
 */
package com.brarevio.internal.ads;

import com.brarevio.internal.core.SPXContext;
import com.brarevio.internal.util.SPXLog;
import com.brarevio.v3.SpotXAd;
import com.brarevio.v3.SpotXAdGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

public class TimedAdLoader extends AdLoader {
    private final String TAG = CountedAdLoader.class.getSimpleName();

    private final double _duration;

    public TimedAdLoader(SPXContext ctx, String channelID, JSONObject params,
                         double duration, int retry, boolean useHTTPS) {
        super(ctx, channelID, params, retry, useHTTPS);

        // If a duration below zero is sent, set it to zero.
        _duration = Math.max(duration, 0);
    }

    @Override
    protected SpotXAdGroup load() {
        List<SpotXAd> data = new ArrayList<>();
        double duration = 0;

        while (_retry >= 0 && !isTimedOut()) {
            List<SpotXAd> ads = null;
            try {

                // The string round-trip copy keeps fields added per request, such as VMaxd and the
                // device details, out of _params between passes.
                JSONObject newParams =
                        new JSONObject(_params.toString());

                // The cast truncates: a 30 s target with 26.5 s gathered gives 3, which is not
                // above 3, so no request is made; ads stays null and the pass only spends a retry.
                int remainingTime = (int) (_duration - duration);

                if (remainingTime > 3) {
                    newParams.put("VMaxd", String.valueOf(remainingTime));
                    SpotMarketRequest request = new SpotMarketRequest(_ctx, _channelId,
                            newParams, _useHTTPS);
                    ads = waitForAd(request);
                }
            } catch (Exception e) {
                SPXLog.d(TAG, "Failed to load timed ads", e);
            }

            // Retry up to the retry limit when a network error occurs, but go with what we've got if
            // empty is what we found.
            if (ads == null) {
                _retry -= 1;
            } else {
                data.addAll(ads);
                duration = totalDuration(data);

                // An empty but successful reply means no more ads are available, so loading ends
                // with what was gathered.
                if (ads.isEmpty()) {
                    break;
                }
            }
        }

        return new SpotXAdGroup(_ctx, data);
    }

    private double totalDuration(Collection<SpotXAd> ads) {
        double total = 0;
        for (SpotXAd ad : ads) {
            total += ad.duration;
        }

        return total;
    }

}
