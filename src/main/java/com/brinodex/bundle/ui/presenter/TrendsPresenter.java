/*
 * Declares a paged trends-list fetch with progress flags and a bundle-detail fetch by id.
 */
package com.brinodex.bundle.ui.presenter;

public interface TrendsPresenter
{
    void getTrendsList(boolean isNetworkConnected, int page, String size, boolean isFollowed,
                       boolean isSuggested, boolean isPull2Refresh);

    void getBundleDetails(String bundleHashId);
}
