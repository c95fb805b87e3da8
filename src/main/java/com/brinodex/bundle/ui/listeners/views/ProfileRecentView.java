/*
 * Callbacks for the recently played tab: recent items, recommendations, article details, favorite
 * toggles by article id, bundle opening and shuffle play.
 */
package com.brinodex.bundle.ui.listeners.views;

import com.brinodex.bundle.ui.models.response.ArticleDetail.ArticleDetailResponse;
import com.brinodex.bundle.ui.models.response.Search.SearchResponse;
import com.brinodex.bundle.ui.models.response.ShufflePlay.ShufflePlay;
import com.brinodex.bundle.ui.models.response.recentlyPlayed.RecentlyPlayed;

public interface ProfileRecentView extends AbsView {

    void setRecommendedList(SearchResponse[] result);

    void setBundleDetail(String bundleId);

    void onBundleDetailSuccess(String bundleId);

    void setArticleDetail(ArticleDetailResponse[] result);

    void setFavoriteArticleSuccess(String articleId);

    void setUnFavoriteArticleSuccess(String articleId);

    /**
     * Receives the recently played entries as an array of response objects.
     */
    void setRecentlyPlayed(RecentlyPlayed[] result);

    void shufflePlay(ShufflePlay[] songList);
}
