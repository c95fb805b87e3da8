/*
 * Fetches trend pages and bundle details through a TrendsInteractor for a view bound at
 * construction. The request methods pick which progress indicator to show and then call the
 * interactor with this presenter as listener. Every callback hides both the full and the
 * pagination progress, because it does not know which one was shown, and then sets data or shows a
 * message.
 */
package com.brinodex.bundle.ui.presenter;

import com.brinodex.bundle.R;
import com.brinodex.bundle.ui.interactor.TrendsInteractor;
import com.brinodex.bundle.ui.interactor.TrendsInteractorImpl;
import com.brinodex.bundle.ui.listeners.finished.TrendsFinishedListener;
import com.brinodex.bundle.ui.listeners.views.TrendsView;
import com.brinodex.bundle.utils.Utils;

public class TrendsPresenterImpl implements TrendsPresenter, TrendsFinishedListener
{
    private TrendsView trendView;

    private TrendsInteractor interactor;

    public TrendsPresenterImpl(TrendsView trendView)
    {
        this.trendView = trendView;
        interactor = new TrendsInteractorImpl();
    }

    @Override
    public void trendFailure(String statusMessage)
    {
        trendView.hideProgress();
        trendView.hidePaginationProgress();
        trendView.showMessage(statusMessage);
    }

    @Override
    public boolean trendNetworkConnected()
    {
        return trendView.getNetworkStatus();
    }

    @Override
    public void trendNetworkError()
    {
        trendView.hideProgress();
        trendView.hidePaginationProgress();
        trendView.showMessage(Utils.getString(R.string.ERROR_offline_msg));
    }

    /*
     * Success Response for Trend API
     */
    @Override
    public void onTrendSuccess(boolean scrollFlag)
    {
        trendView.hideProgress();
        trendView.hidePaginationProgress();
        // Only the scroll flag is passed here; the list itself is not handed over in this call.
        trendView.setTrendsList(scrollFlag);
    }

    @Override
    public void onTrendError(int errorCode)
    {
        trendView.hideProgress();
        trendView.hidePaginationProgress();
        trendView.showMessage(Utils.getString(errorCode));
    }

    @Override
    public void onBundleDetailSuccess(String bundleId)
    {
        trendView.hideProgress();
        trendView.hidePaginationProgress();
        trendView.setBundleDetail(bundleId);
    }

    @Override
    public void getTrendsList(boolean isNetworkConnected, int page, String size, boolean isFollowed,
                              boolean isSuggested, boolean isPull2Refresh)
    {
        // Pull-to-refresh shows no indicator here. Otherwise full progress appears only when
        // offline and suggested. For example, connected=false with suggested=true shows it, while
        // connected=true with suggested=true, or connected=false with suggested=false, shows the
        // pagination indicator.
        if (!isPull2Refresh)
        {
            if (!isNetworkConnected && isSuggested)
                trendView.showProgress(false);
            else
                trendView.showPaginationProgress();
        }

        // The interactor is called in every case. isNetworkConnected, isSuggested and
        // isPull2Refresh only choose the indicator and are not passed on.
        interactor.callTrendsList(this, page, size, isFollowed);
    }

    @Override
    public void getBundleDetails(String bundleId)
    {
        trendView.showProgress(true);
        interactor.callBundleDetail(bundleId, this);
    }
}
