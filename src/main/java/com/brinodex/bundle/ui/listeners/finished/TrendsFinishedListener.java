/*
 * Callbacks for trends: success with a favorite flag, errors by id or text, network state, bundle
 * detail.
 */
package com.brinodex.bundle.ui.listeners.finished;

public interface TrendsFinishedListener extends AbsFinishedListener {
    void onTrendSuccess(boolean isFavorite);

    void onTrendError(int resId);

    void trendFailure(String error);

    void trendNetworkError();

    boolean trendNetworkConnected();

    void onBundleDetailSuccess(String id);
}
