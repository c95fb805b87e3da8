/*
 * Callbacks for search: failures with an int id, a boolean connectivity query, search, tag and
 * recommended results as arrays, shuffle-play outcomes, and bundle detail by id and type.
 */
package com.brinodex.bundle.ui.listeners.finished;

import com.brinodex.bundle.ui.listeners.views.AbsView;
import com.brinodex.bundle.ui.models.response.Search.SearchResponse;
import com.brinodex.bundle.ui.models.response.Search.TagsResponse;
import com.brinodex.bundle.ui.models.response.ShufflePlay.ShufflePlay;

public interface SearchFinishedListener extends AbsFinishedListener {
    void searchFailure(String error, int id);

    boolean searchNetworkConnected();

    void searchNetworkError();

    void onSearchSuccess(SearchResponse[] response);

    void onTagsSuccess(TagsResponse[] response);

    void onSearchRecommendedSucess(SearchResponse[] response);

    /**
     * Success passes only the array, while the failure below also names its AbsView.
     */
    void shufflePlaySuccess(ShufflePlay[] response);

    void shufflePlayFailed(AbsView view, String error);

    void onSearchBundleDetailSuccess(String id, int type);
}
