package com.brinodex.bundle.ui.presenter;

import com.brinodex.bundle.ui.listeners.views.AbsView;

import java.util.ArrayList;

/**
 * <p>
 * This is recommended list presenter interface. It declares the different webservice calls :
 * </p>
 */
public interface RecommendedPresenter {
    /**
     * skip and limit page the list. The three flags choose whether the DB is cleared and which
     * progress indicator shows.
     */
    void getRecommendedList(int skip, int limit, boolean clearDB, boolean showProgressBar, boolean isPull2Refresh);
    void getBundleDetails(String bundleHashId);
    void getShufflePlay(AbsView view, ArrayList<String> hashId);
}
