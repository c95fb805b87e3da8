/*
 * Common callbacks shared by screen views: progress and pagination indicators, user messages, and
 * a network-status query.
 */
package com.brinodex.bundle.ui.listeners.views;

public interface AbsView {

    void showProgress(boolean isShow);

    void showMessage(String message);

    boolean getNetworkStatus();

    void hideProgress();

    void showPaginationProgress();

    public void hidePaginationProgress();
}
