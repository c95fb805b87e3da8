/*
 * Declares recommended-screen operations that each report to a RecommendedFinishedListener: a
 * paged request taking a page, a page size and a loading flag, shuffle play over a string list,
 * and a bundle-detail lookup.
 */
package com.brinodex.bundle.ui.interactor;

import com.brinodex.bundle.ui.listeners.finished.RecommendedFinishedListener;
import com.brinodex.bundle.ui.listeners.views.AbsView;

import java.util.ArrayList;

public interface RecommendedInteractor {

    void callRecommendedApi(RecommendedFinishedListener recommendedFinishedListener, int page, int pageSize, boolean showLoading);

    void getShufflePlay(AbsView mView, RecommendedFinishedListener homeFinishedListener, ArrayList<String> arrayList);

    void callBundleDetail(String mBundleID, RecommendedFinishedListener homeFinishedListener);
}
