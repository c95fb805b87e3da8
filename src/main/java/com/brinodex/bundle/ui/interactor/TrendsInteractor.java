/*
 * Declares the paged trends fetch and the bundle-detail fetch, both reporting to
 * TrendsFinishedListener.
 */
package com.brinodex.bundle.ui.interactor;

import com.brinodex.bundle.ui.listeners.finished.TrendsFinishedListener;

public interface TrendsInteractor {

    void callTrendsList(TrendsFinishedListener listener, int page, String size, boolean clearDB);

    void callBundleDetail(String bundleHashId, TrendsFinishedListener listener);
}
