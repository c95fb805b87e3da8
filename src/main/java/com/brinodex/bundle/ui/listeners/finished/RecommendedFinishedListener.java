/*
 * Callbacks for recommended content: failure text, a boolean connectivity query, network error,
 * bundle detail by id, a favorite flag, and shuffle-play results or errors, each paired with an
 * AbsView.
 */
package com.brinodex.bundle.ui.listeners.finished;

import com.brinodex.bundle.ui.listeners.views.AbsView;
import com.brinodex.bundle.ui.models.response.ShufflePlay.ShufflePlay;

public interface RecommendedFinishedListener extends AbsFinishedListener {
    void recommendedFailure(String error);

    boolean recommendedNetworkConnected();

    void recommendedNetworkError();

    void onBundleDetailSuccess(String id);

    void onSuccessResponse(boolean isFavorite);

    void shufflePlaySuccess(AbsView view, ShufflePlay[] response);

    void shufflePlayFailed(AbsView view, String error);
}
