/*
 * Sits between a SearchView and a SearchInteractor that the constructor creates. Each request goes
 * to the interactor with this presenter as its listener. Each listener callback, except the
 * network check, hides the view's progress indicators and then passes the result, error or offline
 * message to the view. Two pieces of state shape the callbacks: query, which holds the last text
 * given to searchTag, and searchTagView, which getBundleDetails can replace. After it is replaced,
 * every later callback goes to the new view.
 */
package com.brinodex.bundle.ui.presenter;

import com.brinodex.bundle.R;
import com.brinodex.bundle.ui.interactor.SearchInteractor;
import com.brinodex.bundle.ui.interactor.SearchInteractorImpl;
import com.brinodex.bundle.ui.listeners.finished.SearchFinishedListener;
import com.brinodex.bundle.ui.listeners.views.AbsView;
import com.brinodex.bundle.ui.listeners.views.SearchView;
import com.brinodex.bundle.ui.models.response.Search.SearchResponse;
import com.brinodex.bundle.ui.models.response.Search.TagsResponse;
import com.brinodex.bundle.ui.models.response.ShufflePlay.ShufflePlay;
import com.brinodex.bundle.utils.Utils;

import java.util.ArrayList;

/**
 * <p>
 * This is search presenter implementation class. The class implements the SearchPresenter and SearchFinishedListener interface which return different call for webservice call :
 * </p>
 */
public class SearchPresenterImpl implements SearchPresenter, SearchFinishedListener {
    private SearchView searchTagView;
    private SearchInteractor searchInteractor;
    /**
     * Null until searchTag runs; both search result callbacks label their lists with it.
     */
    private String query;

    public SearchPresenterImpl(SearchView searchTagView) {
        this.searchTagView = searchTagView;
        searchInteractor = new SearchInteractorImpl();
    }

    @Override
    public void getDefaultTags() {
        // Shows no progress here, yet onTagsSuccess still hides both indicators.
        searchInteractor.getTags(this);
    }

    @Override
    public void onTagsSuccess(TagsResponse[] tags) {
        searchTagView.hideProgress();
        searchTagView.hidePaginationProgress();
        searchTagView.setTagsList(tags);
    }

    @Override
    public void searchTag(String Tag, int offset, boolean isFromTagList) {
        // Set before the request starts so the result callback can label the list. If a second
        // search begins before the first one answers, the first results get the newer text.
        query = Tag;
        searchInteractor.searchTag(Tag, offset, isFromTagList, this);
    }

    @Override
    public void onSearchSuccess(SearchResponse[] searchResponse) {
        searchTagView.hideProgress();
        searchTagView.hidePaginationProgress();
        searchTagView.setSearchList(searchResponse, query);
    }

    @Override
    public void getShufflePlay(AbsView view, ArrayList<String> hashId) {
        searchTagView.showProgress(true);
        searchInteractor.getShufflePlay(view,this, hashId);
    }

    @Override
    public void onSearchBundleDetailSuccess(String bundleHashId, int playerType) {
        searchTagView.hideProgress();
        searchTagView.hidePaginationProgress();
        searchTagView.setBundleDetail(bundleHashId, playerType);
    }


    @Override
    public void searchFailure(String error, int status) {
        searchTagView.hideProgress();
        searchTagView.hidePaginationProgress();
        // Only the numeric status reaches the view; the error text is not passed on.
        searchTagView.showError(status);
    }

    @Override
    public void shufflePlaySuccess(ShufflePlay[] shufflePlaysResponse) {
        searchTagView.hideProgress();
        searchTagView.hidePaginationProgress();
        searchTagView.shufflePlay(shufflePlaysResponse);
    }

    @Override
    public boolean searchNetworkConnected() {
        return searchTagView.getNetworkStatus();
    }

    @Override
    public void searchNetworkError() {
        searchTagView.hideProgress();
        searchTagView.hidePaginationProgress();
        // The offline text comes from app resources here, not from the interactor.
        searchTagView.showMessage(Utils.getString(R.string.ERROR_offline_msg));
    }

    @Override
    public void getBundleDetails(String selectedHashId, SearchView view, int playerType) {
        // Swaps the presenter's view for the one passed in, so later callbacks for tags, searches
        // and shuffle play also go to this view.
        searchTagView = view;
        searchTagView.showProgress(true);
        searchInteractor.callBundleDetail(selectedHashId, this, playerType);
    }

    @Override
    public void onSearchRecommendedSucess(SearchResponse[] searchResponse) {
        searchTagView.hideProgress();
        searchTagView.hidePaginationProgress();
        // Uses query from the last searchTag call, which is null if no search has run yet.
        searchTagView.setSearchRecommendedList(searchResponse, query);
    }

    @Override
    public void getRecommendedList(int limit, boolean isPaginationCalled) {
        // Progress shows only for pagination; a first load starts without an indicator.
        if (isPaginationCalled)
            searchTagView.showPaginationProgress();
        searchInteractor.fetchSearchRecomendedList(this, limit);
    }

    @Override
    public void shufflePlayFailed(AbsView view, String message) {
        // Reports to searchTagView, not to the view argument.
        searchTagView.hideProgress();
        searchTagView.hidePaginationProgress();
        searchTagView.showMessage(message);
    }
}
