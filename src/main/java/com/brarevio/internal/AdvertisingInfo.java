/*
 * Resolves a device identifier. It asks Google Play services for the advertising ID on a
 * background thread and, if that lookup throws, falls back to a random UUID stored in the
 * context's settings, so every later fallback returns the same value. The FutureTask is built in
 * the constructor, started by load() on the context's background pool, and read by getId(), which
 * blocks until it finishes. That is why load() must run before getId(). A failed lookup and a
 * failed wait both end in fetchGUID(), so both produce the same stored GUID.
 */
package com.brarevio.internal;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.brarevio.internal.core.SPXContext;
import com.brarevio.internal.util.Assert;
import com.brarevio.internal.util.SPXLog;

import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public final class AdvertisingInfo {
    private static final String TAG = AdvertisingInfo.class.getSimpleName();

    private SPXContext _ctx;
    /**
     * Set only by load(), and checked by getId() so that reading before the task is submitted
     * fails the assertion instead of blocking forever on a task nobody runs.
     */
    private boolean _hasLoaded = false;
    private FutureTask<String> _future;
    private static final String GUID_KEY = "advertising_info.guid";

    public AdvertisingInfo(SPXContext ctx) {
        _ctx = ctx;
        _future = new FutureTask<>(new Callable<String>() {
            @Override
            @NonNull
            public String call() throws Exception {
                String result;

                try {
                    result = AdvertisingIdClient.getAdvertisingIdInfo(_ctx.getAppContext()).getId();
                } catch (Exception e) {
                    SPXLog.i(TAG, "Google Play Services Not Found!");
                    result = fetchGUID();
                }

                return result;
            }
        });
    }

    /**
     * This method must be called to start retrieving the advertising
     * id from google play services in the background.
     */
    public void load() {
        _hasLoaded = true;
        // A second load() resubmits the same FutureTask, whose run() does nothing once it has
        // started, so the lookup happens at most once.
        _ctx.getBackgroundPool().submit(_future);
    }

    /**
     * Blocks until the advertising id lookup has finished; falls back to the
     * stored GUID if the lookup fails.
     */
    @NonNull
    public String getId() {
        Assert.test(_hasLoaded, TAG + " has not been loaded! Did you forget to call load()?");
        String result;

        try {
            result = _future.get();
        } catch (InterruptedException e) {
            SPXLog.e(TAG, "getAdvertisingId Interrupted!");
            result = fetchGUID();
        } catch (ExecutionException e) {
            SPXLog.e(TAG, "getAdvertisingId Execution Exception!");
            result = fetchGUID();
        }

        return result;
    }

    //========================
    // PRIVATE METHODS
    //========================

    @NonNull
    private String fetchGUID() {
        String guid = _ctx.getSettings().getString(GUID_KEY, null);

        // A missing key means no GUID was ever stored. A new one is created and saved, and apply()
        // makes it visible to later reads at once.
        if (guid == null) {
            guid = UUID.randomUUID().toString();
            saveGUID(guid);
        }

        return guid;
    }

    private void saveGUID(@NonNull String guid) {
        SharedPreferences.Editor editor = _ctx.getSettings().edit();
        editor.putString(GUID_KEY, guid);
        editor.apply();
    }
}
