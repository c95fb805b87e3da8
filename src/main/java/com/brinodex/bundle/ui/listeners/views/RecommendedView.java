/*
 * Callbacks for a recommended list with a refresh flag, pagination indicators, bundle opening by
 * id and shuffle play.
 */
package com.brinodex.bundle.ui.listeners.views;

import com.brinodex.bundle.ui.models.response.ShufflePlay.ShufflePlay;

public interface RecommendedView extends AbsView {

    void setBundleDetail(String bundleId);

    void setRecommendedList(RecommendedView result, boolean isRefreshed);

    void showPaginationProgress();

    void hidePaginationProgress();

    void shufflePlay(ShufflePlay[] songList);
}
