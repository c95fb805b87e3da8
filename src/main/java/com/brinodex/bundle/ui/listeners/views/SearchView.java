/*
 * Callbacks for search: recommended and matching results each come with a bundle id, tags arrive
 * as a list, and errors arrive as string resource ids.
 */
package com.brinodex.bundle.ui.listeners.views;

import com.brinodex.bundle.ui.models.response.Search.SearchResponse;
import com.brinodex.bundle.ui.models.response.Search.TagsResponse;
import com.brinodex.bundle.ui.models.response.ShufflePlay.ShufflePlay;

public interface SearchView extends AbsView {

    void setSearchRecommendedList(SearchResponse[] result, String bundleId);

    void setSearchList(SearchResponse[] result, String bundleId);

    void setTagsList(TagsResponse[] result);

    /**
     * The second argument is an int flag rather than a boolean.
     */
    void setBundleDetail(String bundleId, int isVideo);

    void showError(int stringResID);

    void shufflePlay(ShufflePlay[] songList);
}
