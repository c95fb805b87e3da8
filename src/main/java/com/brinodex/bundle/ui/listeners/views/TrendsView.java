/*
 * Callbacks that show the trends list, given a flag, and open a bundle by id.
 */
package com.brinodex.bundle.ui.listeners.views;

public interface TrendsView extends AbsView {

    void setTrendsList(boolean bool);

    void setBundleDetail(String bundleId);
}
