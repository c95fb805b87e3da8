/*
 * Shows the listening history in a RecyclerView, and switches to a two-column grid of
 * recommendations when the first page comes back empty. Each recent response triggers a reload of
 * rows from the local RecentArticle table. getArticleList then groups those rows under time labels
 * for ProfileRecentAdapter. The scroll listeners share apiCalled and apiEndReached as an in-flight
 * guard and a stop signal, and showMessage doubles as the failure path that rolls back pageNo or
 * offset. Favourite responses restore the views stored for their article and announce the change
 * with local broadcasts. Playback hands file ids from sortedRecentList to DiscoveryActivity, so
 * play positions rely on that list's order.
 */
package com.brinodex.bundle.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinodex.bundle.R;
import com.brinodex.bundle.custom.BTTProgress;
import com.brinodex.bundle.global.AppConstants;
import com.brinodex.bundle.global.BTTApplication;
import com.brinodex.bundle.ui.activities.DiscoveryActivity;
import com.brinodex.bundle.ui.adapters.ProfileEmptyStateAdapter;
import com.brinodex.bundle.ui.adapters.ProfileRecentAdapter;
import com.brinodex.bundle.ui.db.RecentArticle;
import com.brinodex.bundle.ui.db.RecentArticleDao;
import com.brinodex.bundle.ui.listeners.views.ProfileRecentView;
import com.brinodex.bundle.ui.models.response.ArticleDetail.ArticleDetailResponse;
import com.brinodex.bundle.ui.models.response.Search.SearchResponse;
import com.brinodex.bundle.ui.models.response.ShufflePlay.ShufflePlay;
import com.brinodex.bundle.ui.models.response.recentlyPlayed.RecentlyPlayed;
import com.brinodex.bundle.ui.presenter.VideoActivityPresenter;
import com.brinodex.bundle.ui.presenter.VideoActivityPresenterImpl;
import com.brinodex.bundle.utils.Logger;
import com.brinodex.bundle.utils.UIUtils;
import com.brinodex.bundle.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Profile tab listing recently played articles. With history it shows a linear list paged by page
 * number; with none it shows a two-column grid of recommendations paged by an offset.
 */
public class ProfileRecentFragment extends BaseFragment implements ProfileRecentView,
        ProfileRecentAdapter.ProfileRecentListener, ProfileEmptyStateAdapter.ProfileEmptyStateListener {

    /**
     * TAG doubles as the owner key passed to the progress bars' show and hide calls.
     */
    public static final String TAG = ProfileRecentFragment.class.getSimpleName();
    private VideoActivityPresenter presenter;
    private RecyclerView recentRecyclerView;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private ProfileEmptyStateAdapter adapter;
    /**
     * In-flight guard shared by both scroll listeners. It is set before a next-page request and
     * cleared by the success callbacks or showMessage, so a fast scroll cannot fire the same
     * request twice.
     */
    private boolean apiCalled;
    /**
     * Set when a recommendation request returns nothing. Both scroll listeners check it, so it
     * stops loading for whichever list is showing.
     */
    private boolean apiEndReached;
    /**
     * Marks a pending recommendation request, so showMessage knows to give back the offset that
     * loadMoreItems added.
     */
    private boolean recommendedApiCalled;
    /**
     * The same list object is handed to ProfileEmptyStateAdapter, and setRecommendedList appends
     * to it before asking the adapter to update.
     */
    private List<SearchResponse> searchResponseList = new ArrayList<>();
    /**
     * Offset for the recommended list. It is 0 for the first request and then grows as 20, 40, 60
     * and so on in loadMoreItems.
     */
    private int offset = 0;
    private BTTProgress loadingProgressBar, paginationProgressBar;
    public static ProfileRecentFragment newInstance() {
        return new ProfileRecentFragment();
    }
    /**
     * Page of the recently played request, starting at 1. In setRecentlyPlayed a value of 1 means
     * the first load, which builds the layout.
     */
    private int pageNo = 1;
    /**
     * Marks a pending next-page recent request, so showMessage can step pageNo back on failure.
     */
    private boolean recentApiCalled;
    private ProfileRecentAdapter recentAdapter;
    private boolean recentApiEnded;
    private ArrayList<RecentArticle> recentList = new ArrayList<>();
    /**
     * Holds the rows in the order last set by getArticleList. getArticleId reads file ids from it,
     * so a play position refers to this order.
     */
    private ArrayList<RecentArticle> sortedRecentList = new ArrayList<>();
    /**
     * Page size sent with every recently played request, as a string.
     */
    private final String SIZE = "20";
    /**
     * Id put into the player broadcast. restoreFavViews sets it to the id of the response being
     * handled.
     */
    private String articleId;
    /**
     * Views of the most recent favourite or unfavourite request. The success callbacks first
     * restore the views stored for their articleId, so each response updates its own article.
     */
    private ImageView favImg;
    private TextView favText;
    /**
     * Views keyed by article id at request time and removed when that article's response arrives,
     * so overlapping requests for different articles each update their own row.
     */
    private final Map<String, ImageView> favImgs = new HashMap<>();
    private final Map<String, TextView> favTexts = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_recent, container, false);
    }

    @Override
    protected void initialiseView(View view, Bundle savedInstanceState) {
        // Setup offset, page No.
        offset = 0;
        pageNo = 1;
        // GA Tracker
        Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_profile_recent),
                Utils.getString(R.string.GA_action_launch));
        // All API calls go through this presenter, and the results come back through the
        // ProfileRecentView callbacks on this fragment.
        presenter = new VideoActivityPresenterImpl();
        recentRecyclerView = view.findViewById(R.id.PRF_RECENT_recyclerView);
        // Created here but attached only in showRecentLayout. RecentlyPlayedPagination reads it
        // for the scroll position.
        linearLayoutManager = new LinearLayoutManager(recentRecyclerView.getContext());
        loadingProgressBar = view.findViewById(R.id.PRF_Recent_loadingProgressBar);
        paginationProgressBar = view.findViewById(R.id.PRF_Recent_paginationProgressBar);
    }

    @Override
    protected void bindListeners(View view) {

    }

    @Override
    protected void callInitialApi() {
        // Get network status
        if (getNetworkStatus()) {
            // Blocking progress: touch is blocked while the first page loads.
            showProgress(true);
            // call recent played API
            presenter.getRecentlyPlayed(this, SIZE,
                    pageNo, true);
        } else {
            // Offline, the history comes from the local table, newest RowId first. When it is
            // empty nothing is shown and the list stays blank.
            recentList = new ArrayList(BTTApplication.getInstance().getRecentArticleDao().queryBuilder()
                    .orderDesc(RecentArticleDao.Properties.RowId).list());
            if (recentList != null && !recentList.isEmpty()) {
                showRecentLayout(recentList);
            }
        }
    }

    @Override
    public void setRecentlyPlayed(RecentlyPlayed[] recentlyPlayed) {
        // Callbacks can arrive after the fragment is detached, and everything is skipped then.
        if (isAdded()) {
            // Cleared first so a later showMessage does not roll back the page that just
            // succeeded.
            recentApiCalled = false;
            // First Time load data
            if (recentlyPlayed != null && recentlyPlayed.length > 0) {
                // set recent api call to false
                apiCalled = false;
                ArrayList<RecentArticle> tempList = new ArrayList<>();
                // The response array only decides which branch runs. The rows themselves are read
                // again from the local table, newest RowId first, and replace recentList whole.
                tempList.addAll(BTTApplication.getInstance().getRecentArticleDao().queryBuilder()
                        .orderDesc(RecentArticleDao.Properties.RowId).list());
                recentList.clear();
                recentList.addAll(tempList);
                // set layout for FirstTime
                if (pageNo == 1) {
                    showRecentLayout(recentList);
                } else {
                    // Later pages rebuild the whole sorted list and hand it to the existing
                    // adapter instead of appending.
                    recentAdapter.updateRecentArticles(getArticleList(recentList));
                }
            } else if (pageNo == 1) {
                // set pagination apiCalled is true
                offset = 0;
                // Reset before showEmptyLayout so the recommendation list starts empty at offset
                // zero.
                recommendedApiCalled = false;
                searchResponseList.clear();
                showEmptyLayout();
                // Blocks the grid scroll listener until the first recommendation response. When
                // offline, showMessage clears it again right away.
                apiCalled = true;
                if (getNetworkStatus()) {
                    // call recommended List API
                    presenter.getRecommendedList(this,
                            offset);
                } else {
                    showMessage(Utils.getString(R.string.ERROR_offline_msg));
                }
            }
        }
    }

    /**
     * Show Empty state
     */
    private void showEmptyLayout() {
        // Each call adds another listener. This one reads the grid manager, while
        // RecentlyPlayedPagination reads the linear one.
        recentRecyclerView.addOnScrollListener(new ScrollListener());
        gridLayoutManager = new GridLayoutManager(recentRecyclerView.getContext(), 2);
        recentRecyclerView.setLayoutManager(gridLayoutManager);
        adapter = new ProfileEmptyStateAdapter(searchResponseList, R.string.PROFILE_recent_empty_msg_line1,
                R.string.PROFILE_recent_empty_msg_line2, R.drawable.ic_lighthouse, this);
        recentRecyclerView.setAdapter(adapter);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example: with a span count of 2, a header returns 2 and fills its row, and each
                // recommendation returns 1, so two sit side by side.
                return adapter.isHeader(position) ? gridLayoutManager.getSpanCount() : 1;
            }
        });
    }

    /**
     * Pagination
     */
    private class RecentlyPlayedPagination extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The next load starts when the last loaded row is visible. For example, 6 children
            // shown from position 14 of 20 items gives 20 >= 20. Only downward scrolls count, and
            // a negative first position, meaning no rows are laid out, is ignored.
            int visibleItemCount = linearLayoutManager.getChildCount();
            int totalItemCount = linearLayoutManager.getItemCount();
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            if (dy > 0) {
                if (!apiEndReached) {
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && (firstVisibleItemPosition >= 0)
                            && !apiCalled) {
                        // set recent API call to true
                        apiCalled = true;
                        loadMoreRecentItems();
                    }

                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    }

    /**
     * Scroll Listener
     */
    private class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Same end-of-list test as the recent pagination, but measured on the grid of
            // recommendations.
            int visibleItemCount = gridLayoutManager.getChildCount();
            int totalItemCount = gridLayoutManager.getItemCount();
            int firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
            if (dy > 0) {
                if (!apiEndReached) {
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && (firstVisibleItemPosition >= 0)
                            && !apiCalled) {
                        apiCalled = true;
                        // apiCalled stays true until setRecommendedList or showMessage clears it.
                        loadMoreItems();
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

    }

    /**
     * Show recent Layout
     */
    private void showRecentLayout(ArrayList<RecentArticle> recentList) {
        // Adds its own scroll listener on every call, such as each offline reload or first page.
        recentRecyclerView.addOnScrollListener(new RecentlyPlayedPagination());
        recentRecyclerView.setLayoutManager(linearLayoutManager);
        // A new adapter is built on each call. Later recent pages go through updateRecentArticles
        // instead.
        recentAdapter = new ProfileRecentAdapter(this,
                getArticleList(recentList));
        recentRecyclerView.setAdapter(recentAdapter);
    }

    /**
     * Get Articlelist
     */
    private ArrayList<RecentArticle> getArticleList(ArrayList<RecentArticle> recentArticles) {

        // Sorts in place, so the caller's list is reordered and returned as the same object.
        Collections.sort(recentArticles, Utils.recentTimeComparator);

        RecentArticle articleDetailItem;
        // First pass: each item gets a time label from its millis and a sort order derived from
        // that label.
        for (int i = 0; i < recentArticles.size(); i++) {
            articleDetailItem = recentArticles.get(i);
            // Only the first item gets the header label. The rest get a plain time label.
            if (i == 0) {
                // set the header timestamp
                articleDetailItem.setHeaderTimeStamp(Utils.getTimeInHeader(articleDetailItem.getTimeInMilli()));
                // set the timestamp for first item in the category
                articleDetailItem.setTimeStamp(articleDetailItem.getHeaderTimeStamp());
                articleDetailItem.setHasFooterTimeStamp(false);
                // set sort order
                articleDetailItem.setSortOrder(Utils.setSortOrder(articleDetailItem.getTimeStamp()));
            } else {
                // get time stamp
                articleDetailItem.setTimeStamp(Utils.getTimeInHeader(articleDetailItem.getTimeInMilli()));
                // set sort order
                articleDetailItem.setSortOrder(Utils.setSortOrder(articleDetailItem.getTimeStamp()));
                // check whether the same timestamp
                articleDetailItem.setHasFooterTimeStamp(articleDetailItem.getTimeStamp().equalsIgnoreCase(recentArticles
                        .get(i - 1).getTimeStamp()));
            }
        }

        // sort according to sort order
        Collections.sort(recentArticles, Utils.recentOrderComparator);

        // track the footer timestamp
        for (int i = 0; i < recentArticles.size(); i++) {
            articleDetailItem = recentArticles.get(i);
            // Footer flags from the first pass are recomputed because the re-sort can move items.
            // An item is flagged when its label matches the one above it, so labels A, A, B give
            // false, true, false.
            if (i == 0) {
                articleDetailItem.setHasFooterTimeStamp(false);
            } else {
                articleDetailItem.setHasFooterTimeStamp(articleDetailItem.getTimeStamp()
                        .equalsIgnoreCase(recentArticles.get(i - 1).getTimeStamp()));
            }
        }
        // set the sorted list to sortedRecentList
        sortedRecentList.clear();
        // sortedRecentList keeps the same objects in this final order for getArticleId.
        sortedRecentList.addAll(recentArticles);
        // Return sorted list
        return recentArticles;
    }

    @Override
    public void setArticleDetail(ArticleDetailResponse[] articleDetailResponses) {

    }

    @Override
    public void setRecommendedList(SearchResponse[] recommendedList) {
        if (isAdded()) {
            //set API call to false
            apiCalled = false;
            recommendedApiCalled = false;
            hideProgress();
            // A null adapter means the grid is not showing, and the response is then treated like
            // the end of the list.
            if (adapter != null && recommendedList != null && recommendedList.length > 0) {
                //set apiEnd to false
                apiEndReached = false;
                // Appended, not replaced, since each offset brings the next slice.
                searchResponseList.addAll(Arrays.asList(recommendedList));
                adapter.updateRecommendedList(searchResponseList);
            } else {
                //set apiEnd to true
                apiEndReached = true;
            }
        }
    }

    @Override
    public void onClicked(View v) {

    }

    /**
     * Get the file ids of the sorted recent list, shuffled if shouldShuffle is set
     */
    private ArrayList<String> getArticleId(boolean shouldShuffle) {
        // Order follows sortedRecentList as set by the last getArticleList call. The list is empty
        // when no history has been built yet.
        ArrayList<String> hashIdList = new ArrayList<>();
        for (RecentArticle article : sortedRecentList) {
            hashIdList.add(article.getFile_id());
        }
        // The shuffle runs on the id copy, so sortedRecentList keeps its order.
        if (shouldShuffle)
            Collections.shuffle(hashIdList);

        return hashIdList;
    }

    @Override
    public void onBundleDetailSuccess(String bundleHashId) {
        // A null id leads to no action.
        if (isAdded() && bundleHashId != null) {
            ((DiscoveryActivity) getActivity()).setSelectedBundle(bundleHashId, AppConstants.PLAYER_TYPE_BUNDLE,"");
        }
    }

    @Override
    public void favoriteArticle(String articleId, ImageView favImg, TextView favText) {
        // GA
        Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_profile_recent),
                Utils.getString(R.string.GA_action_fav_file));
        // The fields keep the most recent request's views, while the maps key the views by article
        // id for that article's own response.
        this.articleId = articleId;
        this.favImg = favImg;
        this.favText = favText;
        // A second request for the same article before the first returns replaces its stored
        // views.
        favImgs.put(articleId, favImg);
        favTexts.put(articleId, favText);
        // call Favorite Article API
        presenter.favoriteAnArticle(this, articleId);
    }

    @Override
    public void unFavoriteArticle(String articleId, ImageView favImg, TextView favText) {
        // GA
        Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_profile_recent),
                Utils.getString(R.string.GA_action_unfav_file));
        this.articleId = articleId;
        this.favImg = favImg;
        this.favText = favText;
        favImgs.put(articleId, favImg);
        favTexts.put(articleId, favText);
        // call UnFavorite Article API
        presenter.unFavoriteAnArticle(this, articleId);
    }

    @Override
    public void setFavoriteArticleSuccess(String articleId) {
        // The views updated here are the ones stored for this article's request.
        if (isAdded() && recentAdapter != null) {
            // When no stored entry exists for this id, the views from the most recent request are
            // used.
            restoreFavViews(articleId);
            // set favorite for that article
            favImg.setSelected(true);
            favText.setSelected(true);
            favText.setText(Utils.getString(R.string.PROFILE_un_favorite_title));
            // articleId now holds the responding id, which sendBroadcast puts into the player
            // intent.
            sendBroadcast();
        }
    }

    @Override
    public void setUnFavoriteArticleSuccess(String articleId) {
        if (isAdded() && recentAdapter != null) {
            restoreFavViews(articleId);
            // set unfavorite to that article
            favImg.setSelected(false);
            favText.setSelected(false);
            favText.setText(Utils.getString(R.string.PROFILE_fav_title));
            sendBroadcast();
        }
    }

    /**
     * Play Bundle
     */
    @Override
    public void playBundle(String hashId) {
        // Offline, no request is made. The message goes through showMessage, which also resets the
        // paging flags.
        if(getNetworkStatus()){
            presenter.callBundleDetail(this, hashId);
        }else{
            showMessage(Utils.getString(R.string.ERROR_offline_msg));
        }
    }

    /**
     * View Bundle
     */
    @Override
    public void viewBundle(String bundleHash) {
        if(getNetworkStatus()){
            presenter.callBundleDetail(this, bundleHash);
        }else{
            showMessage(Utils.getString(R.string.ERROR_offline_msg));
        }
    }

    /**
     * Play Article
     */
    @Override
    public void playArticle(String hashId, int position) {
        ((DiscoveryActivity) getCurrActivity()).setSelectedBundle(getArticleId(false), AppConstants.PLAYER_TYPE_RECENT_ARTICLE, "RECENT",
                position , false,"");
    }

    /**
     * Shuffle Play
     */
    @Override
    public void shufflePlay() {
        // GA
        Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_profile_recent),
                Utils.getString(R.string.GA_action_shuffle_play));
        ((DiscoveryActivity) getActivity()).setSelectedBundle(getArticleId(true), AppConstants.PLAYER_TYPE_RECENT_ARTICLE_SHUFFLE_PLAY, "RECENT", 0, false,"");
    }

    @Override
    public void shufflePlay(ShufflePlay[] shufflePlaysResponse) {
        if (isAdded()) {
            // Only a non-empty response starts shuffle play. Null or empty arrays are ignored
            // without a message.
            if (shufflePlaysResponse != null && shufflePlaysResponse.length >= 1)
                ((DiscoveryActivity) getActivity()).setSelectedBundle(shufflePlaysResponse, AppConstants.PLAYER_TYPE_RECENT_ARTICLE_SHUFFLE_PLAY, "RECENT");
        } else
            Logger.d(TAG, "Fragment not alive in search fragment");
    }

    /**
     * Call Recommended list API
     */
    private void loadMoreItems() {
        // Example: the first load gives 20, then 40 and 60.
        if (offset == 0) {
            // Both branches add the same amount, so offset always moves forward by
            // PAGINATION_LIMIT before the request.
            offset += AppConstants.PAGINATION_LIMIT;
        } else {
            offset += AppConstants.PAGINATION_LIMIT;
        }
        // Lets showMessage subtract the limit on failure, so the next scroll retries the same
        // offset.
        recommendedApiCalled = true;
        presenter.getRecommendedList(this,
                offset);
    }

    @Override
    public void showMessage(String message) {
        // set API call to false
        apiCalled = false;
        // Each pending flag undoes its own paging step. For example, if offset is at two limits
        // and the request fails, offset drops back one limit and the next scroll asks for that
        // slice again.
        if (recommendedApiCalled) {
            recommendedApiCalled = false;
            offset -= AppConstants.PAGINATION_LIMIT;
        }
        if (recentApiCalled) {
            recentApiCalled = false;
            // Undoes the increment made in loadMoreRecentItems.
            pageNo--;
        }
        UIUtils.showToast(message);
        Logger.d(TAG, "error" + message);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false leaves the message unhandled here.
        return false;
    }

    @Override
    public void onNetworkStatusChanged(boolean mNetworkStatus) {
        // Re-runs the first load whenever connectivity returns, using pageNo as it currently
        // stands.
        if (isAdded() && mNetworkStatus) {
            // call API
            callInitialApi();
        }
    }

    /**
     * Call Recent Played List API
     */
    private void loadMoreRecentItems() {
        // Incremented before the request. A failed request is undone in showMessage, so the next
        // scroll asks for the same page again.
        pageNo++;
        // showMessage uses this flag to step pageNo back if the request fails.
        recentApiCalled = true;
        presenter.getRecentlyPlayed(this, SIZE, pageNo, false);
    }

    /**
     * Restore the article id and views stored for the request of this article
     */
    private void restoreFavViews(String articleId) {
        this.articleId = articleId;
        // An entry exists only between a request and its response, and it is removed so it is used
        // once.
        if (favImgs.containsKey(articleId)) {
            favImg = favImgs.remove(articleId);
            favText = favTexts.remove(articleId);
        }
    }

    /**
     * Send Broadcast
     */
    private void sendBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.brinodex.bundle.favorite");
        // A general change notice with no extras, sent through the application context so any
        // local receiver gets it.
        LocalBroadcastManager.getInstance(BTTApplication.getAppContext()).sendBroadcast(intent);
        // Two local broadcasts go out: a general favourite change, and one for the player carrying
        // the id of the article whose favourite or unfavourite request returned.
        Intent playerIntent = new Intent("com.brinodex.bundle.player");
        playerIntent.setAction("com.brinodex.bundle.player");
        // Reads the articleId field, which at this point was set from the response.
        playerIntent.putExtra("article_id", articleId);
        LocalBroadcastManager.getInstance(BTTApplication.getAppContext()).sendBroadcast(playerIntent);
    }

    // =========================
    //        BTT-UI
    // =========================

    @Override
    public void showProgress(boolean need2TouchBlock) {
        if (isAdded()) {
            // TAG identifies this fragment's request to the progress bar.
            loadingProgressBar.showGIFProgress(TAG, need2TouchBlock);
        }
    }

    @Override
    public void hideProgress() {
        loadingProgressBar.hideGIFProgress(TAG);
    }

    @Override
    public void showPaginationProgress() {
        // Non-blocking bar for page loads, so touch stays enabled.
        if (isAdded())
            paginationProgressBar.showGIFProgress(TAG, false);
    }

    @Override
    public void hidePaginationProgress() {
        paginationProgressBar.hideGIFProgress(TAG);
    }

    @Override
    public boolean getNetworkStatus() {
        // Returns false when detached, which also keeps getCurrActivity from being called then.
        return isAdded() && getCurrActivity().getNetworkStatus();
    }

    @Override
    public void setBundleDetail(String bundleHashId) {
        ((DiscoveryActivity) getCurrActivity()).setSelectedBundle(bundleHashId, AppConstants.PLAYER_TYPE_BUNDLE,"");
    }
}
