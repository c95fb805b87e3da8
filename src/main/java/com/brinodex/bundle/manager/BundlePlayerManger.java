package com.brinodex.bundle.manager;

import android.content.Context;

import com.brinodex.bundle.receivers.NetworkStateReceiver;

import java.util.HashMap;

/**
 * Holds the service's BundlePlayers by player key ("primaryPlayer", "secondaryPlayer"). One map
 * for the process, so a key finds its player from wherever the manager is asked.
 */
public class BundlePlayerManger {

    private static BundlePlayerManger bundlePlayerManger;

    private final HashMap<String, BundlePlayer> playerHashMap = new HashMap<String, BundlePlayer>();

    private BundlePlayerManger() {

    }

    public static synchronized BundlePlayerManger getInstance(Context context) {
        if (bundlePlayerManger == null) {
            bundlePlayerManger = new BundlePlayerManger();
        }
        return bundlePlayerManger;
    }

    /**
     * @return the BundlePlayer registered under the key, or null when there is none
     */
    public BundlePlayer getBundlePlayer(String bundlePlayerKey) {
        return playerHashMap.get(bundlePlayerKey);
    }

    /**
     * Registers the player under the key; a player registered before under that key is dropped.
     */
    public void putBundlePlayer(String bundlePlayerKey, BundlePlayer bundlePlayer) {
        BundlePlayer oldPlayer = playerHashMap.put(bundlePlayerKey, bundlePlayer);
        if (oldPlayer != null && oldPlayer != bundlePlayer) {
            stopListening(oldPlayer);
        }
    }

    public void removeBundlePlayer(String bundlePlayerKey) {
        BundlePlayer bundlePlayer = playerHashMap.remove(bundlePlayerKey);
        if (bundlePlayer != null) {
            stopListening(bundlePlayer);
        }
    }

    public void clearBundlePlayer() {
        for (BundlePlayer bundlePlayer : playerHashMap.values()) {
            stopListening(bundlePlayer);
        }
        playerHashMap.clear();
    }

    public HashMap<String, BundlePlayer> getPlayerHashMap() {
        return playerHashMap;
    }

    /**
     * A player registers itself for network changes when it is built, and reopens its stream when
     * the network returns. Once dropped from the map it must not do so any more.
     */
    private void stopListening(BundlePlayer bundlePlayer) {
        NetworkStateReceiver.unregisterOnNetworkChangeListener(bundlePlayer);
    }
}
