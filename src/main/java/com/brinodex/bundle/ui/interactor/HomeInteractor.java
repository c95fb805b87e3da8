/*
 * Declares a single home-screen call that reports its results to a HomeFinishedListener.
 */
package com.brinodex.bundle.ui.interactor;

import com.brinodex.bundle.ui.listeners.finished.HomeFinishedListener;

public interface HomeInteractor {

    void callAPI(HomeFinishedListener homeFinishedListener);
}
