/*
 * Callbacks for a follow screen: follow state per artist, followed and suggested bundle lists, and
 * opening a bundle by id.
 */
package com.brinodex.bundle.ui.listeners.views;

import com.brinodex.bundle.ui.models.response.BundleFollow.FollowBundleResponse;
import com.brinodex.bundle.ui.models.response.recommended.RecommendedResponse;

public interface FollowView extends AbsView {

    void updateFollowState(boolean isFollow, String artistId);

    void setRecommendedArtists();

    void setFollowBundleList(FollowBundleResponse[] result);

    /**
     * Repeats the pagination methods already declared in AbsView; an implementer writes one method
     * that serves both.
     */
    void showPaginationProgress();

    void hidePaginationProgress();

    void onBundleDetailSuccess(String bundleId);

    void setSuggestedBundleList(RecommendedResponse[] result);
}
