/*
 * Callbacks for a player screen: favorite and unfavorite results for bundles and articles carry a
 * message, alongside fans bundle lists, follow results and bundle details.
 */
package com.brinodex.bundle.ui.listeners.views;

import com.brinodex.bundle.ui.models.response.bundledetail.BundleDetailResponse;
import com.brinodex.bundle.ui.models.response.fansBundle.FansBundleResponse;

public interface PlayerView extends AbsView {

    void setFavoriteBundleSuccess(String message);

    void setFavoriteArticleSuccess(String message);

    void setUnFavoriteBundleSuccess(String message);

    void setUnFavoriteArticleSuccess(String message);

    void setFansBundleList(FansBundleResponse[] result);

    void favoriteArticlesSuccess();

    void favoriteBundlesSuccess();

    /**
     * Follow success reports the new state with the artist id, while failure carries only a
     * message.
     */
    void onFollowingSuccess(Boolean isFollow, String artistId);

    void onFollowingFailure(String message);

    void setViewBundle(BundleDetailResponse[] result);
}
