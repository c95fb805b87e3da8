/*
 * Declares search operations that each report to a SearchFinishedListener: a paged tag search with
 * a loading flag, bundle detail for a list position, shuffle play over a string list, a
 * recommended list keyed by a request ID, and fetching tags.
 */
package com.brinodex.bundle.ui.interactor;

import com.brinodex.bundle.ui.listeners.finished.SearchFinishedListener;
import com.brinodex.bundle.ui.listeners.views.AbsView;

import java.util.ArrayList;

public interface SearchInteractor {
    void searchTag(String mTagValue, int pageId, boolean showLoading, SearchFinishedListener homeFinishedListener);

    void callBundleDetail(String bundleId, SearchFinishedListener searchFinishedListener, int position);

    void getShufflePlay(AbsView mView, SearchFinishedListener homeFinishedListener, ArrayList<String> arrayList);

    void fetchSearchRecomendedList(SearchFinishedListener searchFinishedListener, int requestID);

    void getTags(SearchFinishedListener searchFinishedListener);
}
