/*
 * Callbacks for the favorites tab of a profile: favorite bundle and article lists,
 * recommendations, article and bundle details, favorite toggles keyed by article id, and shuffle
 * play.
 */
package com.brinodex.bundle.ui.listeners.views;

import com.brinodex.bundle.ui.models.response.ArticleDetail.ArticleDetailResponse;
import com.brinodex.bundle.ui.models.response.Search.SearchResponse;
import com.brinodex.bundle.ui.models.response.ShufflePlay.ShufflePlay;
import com.brinodex.bundle.ui.models.response.bundledetail.BundleDetailResponse;
import com.brinodex.bundle.ui.models.response.favoriteResponse.FavoriteResponse;

public interface ProfileFavoriteView extends AbsView {

    void onFavoriteBundleSuccess(FavoriteResponse[] result);

    void onFavoriteArticleSuccess(FavoriteResponse[] result);

    /**
     * Overloaded with the array form below: this one takes only a bundle id, while the other
     * receives loaded bundle details.
     */
    void setBundleDetail(String bundleId);

    void setRecommendedList(SearchResponse[] result);

    void onBundleDetailSuccess(String bundleId);

    void setArticleDetail(ArticleDetailResponse[] result);

    void setFavoriteArticleSuccess(String articleId);

    void setUnFavoriteArticleSuccess(String articleId);

    void setBundleDetail(BundleDetailResponse[] result);

    void setViewBundle(BundleDetailResponse[] result);

    void shufflePlay(ShufflePlay[] songList);
}
