package com.brinodex.bundle.ui.presenter;

import com.brinodex.bundle.R;
import com.brinodex.bundle.ui.interactor.RecommendedInteractor;
import com.brinodex.bundle.ui.interactor.RecommendedInteractorImpl;
import com.brinodex.bundle.ui.listeners.finished.RecommendedFinishedListener;
import com.brinodex.bundle.ui.listeners.views.AbsView;
import com.brinodex.bundle.ui.listeners.views.RecommendedView;
import com.brinodex.bundle.ui.models.response.ShufflePlay.ShufflePlay;
import com.brinodex.bundle.utils.Utils;

import java.util.ArrayList;

/**
 * <p>
 * This is recommendedList presenter implementation class. The class implements the RecommendedPresenter and RecommendedFinishedListener interface which return different call for webservice call :
 * </p>
 */
public class RecommendedPresenterImpl implements RecommendedPresenter, RecommendedFinishedListener {
    private RecommendedView recommendedView;
    private RecommendedInteractor interactor;

    public RecommendedPresenterImpl(RecommendedView recommendedView) {
        this.recommendedView = recommendedView;
        // The interactor is built per presenter, and every callback from it lands on this view.
        interactor = new RecommendedInteractorImpl();
    }

    /**
     * This method requests the recommended list on the basis of skip and limit
     */
    @Override
    public void getRecommendedList(int skip, int limit, boolean clearDB, boolean showProgressBar, boolean isPull2Refresh) {
        // Pull-to-refresh shows no indicator here. Otherwise showProgressBar picks the full
        // progress view over the pagination one.
        if (!isPull2Refresh) {
            if (showProgressBar) {
                recommendedView.showProgress(false);
            } else
                recommendedView.showPaginationProgress();
        }
        // The request is sent whatever the flags are, and clearDB is passed through untouched.
        interactor.callRecommendedApi(this, skip, limit, clearDB);
    }

    /**
     * This method return the callback when recommended api successes
     */
    @Override
    public void onSuccessResponse(boolean scrollFlag) {
        // Both indicators are hidden because the request may have shown either one, or neither on
        // pull-to-refresh.
        recommendedView.hideProgress();
        recommendedView.hidePaginationProgress();
        recommendedView.setRecommendedList(recommendedView, scrollFlag);
    }

    /**
     * This method return the callback when recommended api fails
     */
    @Override
    public void recommendedFailure(String error) {
        recommendedView.hideProgress();
        recommendedView.hidePaginationProgress();
        recommendedView.showMessage(error);
    }

    /**
     * This method return the callback when network not connected
     */
    @Override
    public void recommendedNetworkError() {
        recommendedView.hideProgress();
        recommendedView.hidePaginationProgress();
        // Uses the fixed offline string rather than a message from the interactor.
        recommendedView.showMessage(Utils.getString(R.string.ERROR_offline_msg));
    }

    /**
     * This method return  network connectivity status
     */
    @Override
    public boolean recommendedNetworkConnected() {
        return recommendedView.getNetworkStatus();
    }

    /**
     * This method return  hash id which we have to pass on webservice call
     */
    @Override
    public void getBundleDetails(String bundleHashId) {
        // Only the full progress is shown, so the success callback hides only that one.
        recommendedView.showProgress(true);
        interactor.callBundleDetail(bundleHashId, this);
    }

    /**
     *return the callback when bundle detail succeed
     */
    @Override
    public void onBundleDetailSuccess(String bundleData) {
        recommendedView.hideProgress();
        recommendedView.setBundleDetail(bundleData);
    }

    @Override
    public void getShufflePlay(AbsView view, ArrayList<String> hashId) {
        recommendedView.showProgress(true);
        interactor.getShufflePlay(view,this, hashId);
    }


    @Override
    public void shufflePlaySuccess(AbsView view, ShufflePlay[] shufflePlaysResponse) {
        // Hides only the full progress that getShufflePlay showed, while the failure path also
        // hides pagination progress.
        recommendedView.hideProgress();
        recommendedView.shufflePlay(shufflePlaysResponse);
    }

    @Override
    public void shufflePlayFailed(AbsView view, String message) {
        recommendedView.hideProgress();
        recommendedView.hidePaginationProgress();
        recommendedView.showMessage(message);
    }
}
