/*
 * Declares the search screen's requests: default tags, tag search, a recommended list, bundle
 * detail and shuffle play.
 */
package com.brinodex.bundle.ui.presenter;

import com.brinodex.bundle.ui.listeners.views.AbsView;
import com.brinodex.bundle.ui.listeners.views.SearchView;

import java.util.ArrayList;

public interface SearchPresenter {
    void getDefaultTags();
    /**
     * SearchPresenterImpl names the second and third parameters offset and isFromTagList and
     * passes them unchanged to the interactor.
     */
    void searchTag(String Tag, int limit, boolean isPaginationCalled);
    void getRecommendedList(int limit, boolean isPaginationCalled );
    void getBundleDetails(String selectedHashId, SearchView view, int playerType);
    void getShufflePlay(AbsView view, ArrayList<String> hashId);
}
