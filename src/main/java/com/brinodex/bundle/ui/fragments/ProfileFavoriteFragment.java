/*
 * Shows the user's favorite bundles and articles in a vertical list or, when neither kind exists,
 * a two-column grid of paged recommendations. Online, callInitialApi clears the favorite detail
 * tables and asks the presenter for favorite bundle ids and article ids. Each id callback either
 * requests details or marks its side as empty. The detail callbacks set a done flag and call
 * apiCallsCompleted, which rebuilds the list once the flags allow it. Offline, the list is built
 * from locally stored favorites. A local "favorite" broadcast resets the four state flags and
 * reloads; this fragment also sends that broadcast after favorite changes, so it reloads itself.
 */
package com.brinodex.bundle.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinodex.bundle.R;
import com.brinodex.bundle.custom.BTTProgress;
import com.brinodex.bundle.global.AppConstants;
import com.brinodex.bundle.global.BTTApplication;
import com.brinodex.bundle.ui.activities.DiscoveryActivity;
import com.brinodex.bundle.ui.adapters.ProfileEmptyStateAdapter;
import com.brinodex.bundle.ui.adapters.ProfileFavRecyclerHeaderAdapter;
import com.brinodex.bundle.ui.adapters.ProfileFavoriteAdapter;
import com.brinodex.bundle.ui.db.FavoriteArticle;
import com.brinodex.bundle.ui.db.FavoriteArticleDetailDao;
import com.brinodex.bundle.ui.db.FavoriteBundle;
import com.brinodex.bundle.ui.db.FavoriteBundleDetailDao;
import com.brinodex.bundle.ui.listeners.views.ProfileFavoriteView;
import com.brinodex.bundle.ui.models.response.ArticleDetail.ArticleDetailResponse;
import com.brinodex.bundle.ui.models.response.Search.SearchResponse;
import com.brinodex.bundle.ui.models.response.ShufflePlay.ShufflePlay;
import com.brinodex.bundle.ui.models.response.bundledetail.BundleDetailResponse;
import com.brinodex.bundle.ui.models.response.favoriteResponse.FavoriteResponse;
import com.brinodex.bundle.ui.presenter.VideoActivityPresenter;
import com.brinodex.bundle.ui.presenter.VideoActivityPresenterImpl;
import com.brinodex.bundle.utils.Logger;
import com.brinodex.bundle.utils.UIUtils;
import com.brinodex.bundle.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ProfileFavoriteFragment extends BaseFragment implements ProfileEmptyStateAdapter.ProfileEmptyStateListener,
        ProfileFavoriteView, ProfileFavRecyclerHeaderAdapter.FavoriteBundleClickListener,
        ProfileFavoriteAdapter.FavoriteArticleClickListener {
    /**
     * Used as the owner key for both progress bars and as a log tag.
     */
    public static final String TAG = ProfileFavoriteFragment.class.getSimpleName();
    private RecyclerView favRecyclerView;
    /**
     * Null until showEmptyLayout runs; setRecommendedList treats a null adapter as the end of
     * paging.
     */
    private ProfileEmptyStateAdapter adapter;
    /**
     * Assigned only in showEmptyLayout; ScrollListener reads it, and only the grid layout carries
     * that listener.
     */
    private GridLayoutManager gridLayoutManager;
    /**
     * The adapter is built on this same list instance, so pages appended here feed the grid.
     */
    private List<SearchResponse> searchResponseList = new ArrayList<>();
    /**
     * Blocks a second page request until setRecommendedList answers; set in onScrolled and cleared
     * on every answer.
     */
    private boolean apiCalled;
    private boolean apiEndReached;
    private VideoActivityPresenter presenter;
    private ProfileFavoriteAdapter favoriteAdapter;
    private ArrayList<BundleDetailResponse> bundleDetailList = new ArrayList<>();
    private ArrayList<ArticleDetailResponse> articleDetailList = new ArrayList<>();
    /**
     * Set when a favorite-id callback reports no ids for that side; the "got" flags are set when
     * the detail callbacks arrive. Only favoriteReceiver resets all four; onNetworkStatusChanged
     * reloads without resetting them.
     */
    private boolean noFavBundles;
    private boolean noFavArticles;
    private boolean gotBundleDetail;
    private boolean gotArticleDetail;
    private BTTProgress loadingProgressBar;
    private BTTProgress paginationProgressBar;
    /**
     * Offset of the next recommendation page; showState resets it to 0 and loadMoreItems advances
     * it.
     */
    private int offset = 0;
    /**
     * The last article id passed to favorite or unfavorite, sent as "article_id" in the player
     * broadcast.
     */
    private String articleId;


    public static ProfileFavoriteFragment newInstance() {
        return new ProfileFavoriteFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        return inflater.inflate(R.layout.fragment_profile_favorite, container, false);
    }

    @Override
    protected void bindListeners(View view) {

    }

    @Override
    protected void initialiseView(View view, Bundle savedInstanceState) {
        Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_profile_fav), Utils.getString(R.string.GA_action_launch));
        presenter = new VideoActivityPresenterImpl();
        favRecyclerView = view.findViewById(R.id.PRF_FAV_Recycler_view);
        paginationProgressBar = view.findViewById(R.id.FAV_paginationProgressBar);
        loadingProgressBar = view.findViewById(R.id.FAV_loadingProgressBar);
        // Listens on the local broadcast manager for the favorite action; onDestroy unregisters
        // the same receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brinodex.bundle.favorite");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                favoriteReceiver, intentFilter);
    }

    @Override
    protected void callInitialApi() {
        if (getNetworkStatus()) {
            // Clears the stored favorite detail tables before the fresh fetch begins.
            clearFavDetailTables();
            // Both requests are issued together; the no-favorite and got-detail flags let either
            // side's answer arrive first.
            presenter.getFavoriteBundles(this);
            presenter.getFavoriteArticles(this);
        } else {
            // Offline path: reads the locally stored favorites instead of calling the presenter,
            // and skips the flags entirely.
            ArrayList<FavoriteArticle> favArticleList = new ArrayList<>(BTTApplication.getInstance().getFavArticleDao().loadAll());
            ArrayList<FavoriteBundle> favBundleList = new ArrayList<>(BTTApplication.getInstance().getFavBundleDao().loadAll());
            // Clearing first keeps repeated offline loads from duplicating entries.
            articleDetailList.clear();
            bundleDetailList.clear();
            for (FavoriteArticle favoriteArticle : favArticleList) {
                // Only plays, cover, titles, file name and MIME type are copied; id fields are not
                // set on these objects.
                ArticleDetailResponse articleDetailResponse = new ArticleDetailResponse();
                articleDetailResponse.setPlays(favoriteArticle.getPlays());
                articleDetailResponse.setBundleCover(favoriteArticle.getBundleCoverImg());
                articleDetailResponse.setBundleTitle(favoriteArticle.getBundleName());
                articleDetailResponse.setFilename(favoriteArticle.getArticleName());
                articleDetailResponse.setMimetype(favoriteArticle.getMimeType());
                articleDetailList.add(articleDetailResponse);
            }
            for (FavoriteBundle favoriteBundle : favBundleList) {
                BundleDetailResponse bundleDetailResponse = new BundleDetailResponse();
                bundleDetailResponse.setCover(favoriteBundle.getBundleCoverImg());
                bundleDetailResponse.setBackground(favoriteBundle.getBundleBackgroundImg());
                bundleDetailResponse.setAuthor(favoriteBundle.getAuthorName());
                bundleDetailResponse.setTitle(favoriteBundle.getBundleName());
                bundleDetailList.add(bundleDetailResponse);
            }
            // The list is shown directly, even when both local tables are empty.
            showFavoriteLayout();
        }
    }

    private void showEmptyLayout() {
        // Paging listener for the recommendation grid; it reads gridLayoutManager, created on the
        // next line.
        favRecyclerView.addOnScrollListener(new ScrollListener());
        gridLayoutManager = new GridLayoutManager(favRecyclerView.getContext(), 2);
        favRecyclerView.setLayoutManager(gridLayoutManager);
        adapter = new ProfileEmptyStateAdapter(searchResponseList, R.string.PROFILE_favorite_empty_msg_line1, R.string.PROFILE_favorite_empty_msg_line2, R.drawable.ic_broken_heart, this);
        favRecyclerView.setAdapter(adapter);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With a span count of 2, a header position returns 2 and fills the row, while
                // each other item returns 1, so recommendations sit two per row.
                return adapter.isHeader(position) ? gridLayoutManager.getSpanCount() : 1;
            }
        });
    }

    /**
     * Builds a new linear layout manager and a new adapter from the current bundle and article
     * lists each time it runs.
     */
    private void showFavoriteLayout() {
        Log.d("-@-", "show fav layout");
        Log.d("-@-", "fav layout setting adapter");
        favRecyclerView.setLayoutManager(new LinearLayoutManager(favRecyclerView.getContext()));
        favoriteAdapter = new ProfileFavoriteAdapter(this, this, bundleDetailList, articleDetailList);
        favRecyclerView.setAdapter(favoriteAdapter);
        favoriteAdapter.notifyDataSetChanged();
    }


    /**
     * A null or empty page, or no empty-state adapter, ends paging. Pages are appended, so
     * searchResponseList keeps every page received since the grid was last shown.
     */
    @Override
    public void setRecommendedList(SearchResponse[] recommendedList) {
        if (isAdded()) {
            // Cleared even for an empty page, so the scroll guard never stays locked after an
            // answer.
            apiCalled = false;
            if (adapter == null || recommendedList == null || recommendedList.length <= 0) {
                apiEndReached = true;
            } else {
                apiEndReached = false;
                searchResponseList.addAll(Arrays.asList(recommendedList));
                adapter.updateRecommendedList(searchResponseList);
            }
        }
    }

    @Override
    public void onFavoriteBundleSuccess(FavoriteResponse[] favoriteResponse) {
        // isAdded guards every callback so a late answer after detaching does not touch views.
        if (isAdded()) {
            Logger.d("-@-", " fav bundle ids got " + (favoriteResponse == null ? "null" : favoriteResponse.length));
            if (favoriteResponse != null && favoriteResponse.length != 0) {
                noFavBundles = false;
                // Non-empty ids lead to a detail request; setBundleDetail handles the answer.
                presenter.getFavoriteBundleDetail(this, getBundleId(favoriteResponse), true);
            } else {
                // With no favorite bundles, any bundles left over from a previous load are
                // dropped.
                bundleDetailList.clear();
                // If article details are already in, the list can be built now. Otherwise
                // showState runs. Example: articles exist but their details have not arrived, so
                // showState does nothing because noFavArticles is false. The later
                // setArticleDetail then shows the list, since noFavBundles is true.
                if (gotArticleDetail) {
                    noFavBundles = true;
                    apiCallsCompleted();
                } else {
                    noFavBundles = true;
                    showState();
                }
            }
        }
    }

    /**
     * Maps each response to its bundle_id in order. Callers pass only non-null, non-empty arrays.
     */
    private ArrayList<String> getBundleId(FavoriteResponse[] favoriteResponse) {
        ArrayList<String> bundleList = new ArrayList<>();
        for (FavoriteResponse response : favoriteResponse) {
            bundleList.add(response.getBundle_id());
        }
        return bundleList;
    }

    /**
     * Collects the hash of every loaded bundle detail; shufflePlay uses this when there are no
     * favorite articles.
     */
    private ArrayList<String> getBundleHashId() {
        ArrayList<String> bundleList = new ArrayList<>();
        for (BundleDetailResponse response : bundleDetailList) {
            bundleList.add(response.getHash());
        }
        return bundleList;
    }

    @Override
    public void onFavoriteArticleSuccess(FavoriteResponse[] favoriteResponse) {
        // Mirrors onFavoriteBundleSuccess for articles, using file_id values and the bundle-side
        // gotBundleDetail flag.
        if (isAdded()) {
            Logger.d("-@-", " fav article ids got " + (favoriteResponse == null ? "null" : favoriteResponse.length));
            if (favoriteResponse != null && favoriteResponse.length != 0) {
                noFavArticles = false;
                presenter.getFavoriteArticleDetail(this, getArticleId(favoriteResponse));
            } else {
                articleDetailList.clear();
                if (gotBundleDetail) {
                    noFavArticles = true;
                    apiCallsCompleted();
                } else {
                    noFavArticles = true;
                    showState();
                }
            }
        }
    }

    /**
     * Acts only when both sides reported no favorites. It requests recommendations from the
     * first page again and switches to the two-column empty-state grid.
     */
    private void showState() {
        if (noFavBundles && noFavArticles) {
            offset = 0;
            searchResponseList.clear();
            if (getNetworkStatus()) {
                presenter.getRecommendedList(this, offset);
            } else {
                showMessage(Utils.getString(R.string.ERROR_offline_msg));
            }
            // The grid is shown even offline, where it starts with an empty recommendation list.
            showEmptyLayout();
        }
    }

    /**
     * Maps each response to its file_id in order.
     */
    private ArrayList<String> getArticleId(FavoriteResponse[] favoriteResponse) {
        ArrayList<String> articleList = new ArrayList<>();
        for (FavoriteResponse response : favoriteResponse) {
            articleList.add(response.getFile_id());
        }
        return articleList;
    }

    @Override
    public void setBundleDetail(BundleDetailResponse[] bundleDetailResponses) {
        if (isAdded()) {
            Logger.d("-@-", " setBundleDetail " + (bundleDetailResponses == null ? "null" : bundleDetailResponses.length));
            // A null or empty answer leaves bundleDetailList as it was but still marks the bundle
            // side as done.
            if (bundleDetailResponses == null || bundleDetailResponses.length == 0) {
                Logger.d("-@-", " setBundleDetail empty ");
                gotBundleDetail = true;
                apiCallsCompleted();
            } else {
                // A non-empty answer replaces the whole list.
                bundleDetailList.clear();
                bundleDetailList.addAll(Arrays.asList(bundleDetailResponses));
                gotBundleDetail = true;
                apiCallsCompleted();
            }
        }
    }

    @Override
    public void setArticleDetail(ArticleDetailResponse[] articleDetailResponses) {
        if (isAdded()) {
            Logger.d("-@-", " setArticleDetail " + (articleDetailResponses == null ? "null" : articleDetailResponses.length));
            // Same rule as setBundleDetail: an empty answer keeps the old article list and still
            // marks the article side as done.
            if (articleDetailResponses == null || articleDetailResponses.length == 0) {
                Logger.d("-@-", " setArticleDetail empty ");
                gotArticleDetail = true;
                apiCallsCompleted();
            } else {
                articleDetailList.clear();
                articleDetailList.addAll(Arrays.asList(articleDetailResponses));
                gotArticleDetail = true;
                apiCallsCompleted();
            }
        }
    }

    /**
     * The two checks are independent and both may fire in one call. Example: favorites on both
     * sides. The first detail answer sets only one "got" flag and both no-favorite flags are
     * false, so nothing happens. The second answer satisfies case 2. When one side has no
     * favorites, each arriving answer triggers case 1.
     */
    private void apiCallsCompleted() {
        Log.d("-@-", "call layout");
        if (noFavArticles || noFavBundles) {
            Log.d("-@-", "case 1");
            showFavoriteLayout();
            // Passes the same list instances the constructor already received.
            favoriteAdapter.updateFavorite(bundleDetailList, articleDetailList);
        }
        if (gotArticleDetail && gotBundleDetail) {
            Log.d("-@-", " case 2 ");
            showFavoriteLayout();
            favoriteAdapter.updateFavorite(bundleDetailList, articleDetailList);
        }
    }

    private class ScrollListener extends RecyclerView.OnScrollListener {
        public ScrollListener() {
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Reads only gridLayoutManager, so this listener is meaningful only while the
            // empty-state grid is the layout.
            int visibleItemCount = gridLayoutManager.getChildCount();
            int totalItemCount = gridLayoutManager.getItemCount();
            int firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();

            if (dy > 0) { //check for scroll down
                // Example: 4 visible children from position 16 in 20 items gives 20 >= 20, so the
                // next page loads. The check firstVisibleItemPosition >= 0 rules out
                // RecyclerView.NO_POSITION (-1) when nothing is laid out.
                if (!apiEndReached && (visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                        && firstVisibleItemPosition >= 0 && !apiCalled) {
                    apiCalled = true;
                    loadMoreItems();
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    }

    /**
     * The first page moves the offset from 0 to 20 and later pages add 20, so successive requests
     * use 20, 40, 60 and so on.
     */
    private void loadMoreItems() {
        if (offset == 0) {
            offset = offset + AppConstants.PAGINATION_LIMIT;
        } else {
            offset = offset + AppConstants.PAGINATION_LIMIT;
        }
        presenter.getRecommendedList(this, offset);
    }

    @Override
    public void showMessage(String message) {
        // Every offline message in this fragment ends up as a toast here.
        UIUtils.showToast(message);
    }

    @Override
    public void playBundle(String hashId) {
        // Offline, the bundle is not played and only the offline toast appears.
        if (getNetworkStatus()) {
            presenter.callBundleDetail(this, hashId);
        } else {
            showMessage(Utils.getString(R.string.ERROR_offline_msg));
        }
    }

    @Override
    public void shufflePlay() {
        // With no favorite articles, the presenter builds the shuffle from bundle hashes.
        // Otherwise the activity gets the shuffled id list starting at position 0. The cast
        // requires the host to be DiscoveryActivity.
        if (articleDetailList.isEmpty()) {
            if (getNetworkStatus()) {
                presenter.getShufflePlay(this, getBundleHashId());
            } else {
                showMessage(Utils.getString(R.string.ERROR_offline_msg));
            }
        } else {
            ((DiscoveryActivity) getActivity()).setSelectedBundle(getAllFavHashId(true, ""), AppConstants.PLAYER_TYPE_FAVORITE_SHUFFLE_PLAY, "MY FAVORITE", 0, false, "");
        }
    }

    @Override
    public void playArticle(int position, String bundleId, String selectedId) {
        ((DiscoveryActivity) getActivity()).setSelectedBundle(getAllFavHashId(false, bundleId), AppConstants.PLAYER_TYPE_FAVORITE_ARTICLE, "MY FAVORITE", position, false, selectedId);
    }

    @Override
    public void viewBundle(String bundleId) {
        // The presenter call takes a list, so the single id is wrapped. The false third argument
        // differs from the true used during the initial load.
        ArrayList<String> idList = new ArrayList<>();
        idList.add(bundleId);

        if (getNetworkStatus()) {
            presenter.getFavoriteBundleDetail(this, idList, false);
        } else {
            showMessage(Utils.getString(R.string.ERROR_offline_msg));
        }
    }

    @Override
    public void setViewBundle(BundleDetailResponse[] bundleDetailResponses) {
        // Only the first returned detail's hash is used.
        if (isAdded() && bundleDetailResponses != null && bundleDetailResponses.length > 0) {
            ((DiscoveryActivity) getCurrActivity()).setSelectedBundle(bundleDetailResponses[0].getHash(), AppConstants.PLAYER_TYPE_BUNDLE, "");
        }
    }

    @Override
    public void shufflePlay(ShufflePlay[] shufflePlaysResponse) {
        if (isAdded()) {
            // A null or empty shuffle answer starts nothing.
            if (shufflePlaysResponse != null && shufflePlaysResponse.length >= 1) {
                ((DiscoveryActivity) getActivity()).setSelectedBundle(shufflePlaysResponse, AppConstants.PLAYER_TYPE_FAVORITE_BUNDLE_SHUFFLE_PLAY, "MY FAVORITE");
            }
        } else {
            Logger.d(TAG, "Fragment not alive in search fragment");
        }
    }

    @Override
    public void playFavoriteBundle(String bundleHashId) {
        // TextUtils.isEmpty also covers null, so a missing hash is ignored.
        if (!TextUtils.isEmpty(bundleHashId)) {
            ((DiscoveryActivity) getActivity()).setSelectedBundle(bundleHashId, AppConstants.PLAYER_TYPE_BUNDLE, "");
        }
    }


    @Override
    public void onBundleDetailSuccess(String bundleHashId) {
        if (isAdded() && bundleHashId != null) {
            ((DiscoveryActivity) getActivity()).setSelectedBundle(bundleHashId, AppConstants.PLAYER_TYPE_BUNDLE, "");
        }
    }

    @Override
    public void onNetworkStatusChanged(boolean mNetworkStatus) {
        // Reloads on reconnection but does not reset the state flags, unlike favoriteReceiver.
        if (isAdded() && mNetworkStatus) {
            callInitialApi();
        }
    }

    @Override
    public boolean getNetworkStatus() {
        // Returns false when detached, so every network-dependent branch takes its offline path.
        return isAdded() ? getCurrActivity().getNetworkStatus() : false;
    }

    @Override
    public void showProgress(boolean need2TouchBlock) {
        if (isAdded()) {
            // Keyed by TAG so hideProgress can dismiss this fragment's own indicator.
            loadingProgressBar.showGIFProgress(TAG, need2TouchBlock);
        }
    }

    @Override
    public void hideProgress() {
        loadingProgressBar.hideGIFProgress(TAG);
    }

    @Override
    public void showPaginationProgress() {
        if (isAdded()) {
            paginationProgressBar.showGIFProgress(TAG, false);
        }
    }

    @Override
    public void hidePaginationProgress() {
        paginationProgressBar.hideGIFProgress(TAG);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false reports the message as not handled.
        return false;
    }

    @Override
    public void favoriteArticle(String articleId) {
        // Stored before the request so sendBroadcast can attach the id to the player intent.
        this.articleId = articleId;
        if (getNetworkStatus()) {
            presenter.favoriteAnArticle(this, articleId);
        } else {
            showMessage(Utils.getString(R.string.ERROR_offline_msg));
        }
    }

    @Override
    public void unFavoriteArticle(String articleId) {
        this.articleId = articleId;
        if (getNetworkStatus()) {
            presenter.unFavoriteAnArticle(this, articleId);
        } else {
            showMessage(Utils.getString(R.string.ERROR_offline_msg));
        }
    }

    @Override
    public void setFavoriteArticleSuccess(String articleId) {
        this.articleId = articleId;
        // The favorite broadcast also reaches this fragment's own receiver, which reloads the
        // favorites when online.
        sendBroadcast();
        // Refreshes the adapter directly as well.
        favoriteAdapter.notifyDataSetChanged();
    }

    @Override
    public void setUnFavoriteArticleSuccess(String articleId) {
        this.articleId = articleId;
        ArticleDetailResponse articleToRemove = null;
        // Removes only the first article whose _id matches. If none matches, the list is
        // unchanged.
        for (ArticleDetailResponse articleDetail : articleDetailList
                ) {
            if (TextUtils.equals(articleDetail.get_id(), articleId)) {
                articleToRemove = articleDetail;
                break;
            }
        }
        if (articleToRemove != null) {
            articleDetailList.remove(articleToRemove);
        }
        // The broadcast, and with it the self-reload, fires only when the last article is removed.
        // Example: one article left, unfavorited, list empty, then the receiver resets the flags
        // and calls callInitialApi, which can switch to the empty state.
        if (articleDetailList.isEmpty()) {
            sendBroadcast();
        }
        favoriteAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        if (favoriteReceiver != null) {
            // Mirrors the registration made in initialiseView.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(favoriteReceiver);
        }
        super.onDestroy();
    }

    /**
     * Broadcast for favorite
     */
    private BroadcastReceiver favoriteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d("###", "got broadcast " + intent.getAction());
            if (intent != null && TextUtils.equals(intent.getAction(), "com.brinodex.bundle.favorite")) {
                // Broadcasts received while offline are ignored, so the list keeps its current
                // contents.
                if (getNetworkStatus()) {
                    // The flags are reset before reloading so the new callbacks start from a clean
                    // state instead of finishing early on stale flags.
                    noFavArticles = false;
                    noFavBundles = false;
                    gotArticleDetail = false;
                    gotBundleDetail = false;
                    callInitialApi();
                }
            }
        }
    };

    private void sendBroadcast() {
        // Sends two local broadcasts: the favorite action, which this fragment also receives, and
        // a player action carrying the stored article id. Both use the application context.
        Intent intent = new Intent("com.brinodex.bundle.favorite");
        intent.setAction("com.brinodex.bundle.favorite");
        LocalBroadcastManager.getInstance(BTTApplication.getAppContext()).sendBroadcast(intent);

        Intent playerIntent = new Intent("com.brinodex.bundle.player");
        playerIntent.setAction("com.brinodex.bundle.player");
        playerIntent.putExtra("article_id", articleId);
        LocalBroadcastManager.getInstance(BTTApplication.getAppContext()).sendBroadcast(playerIntent);
    }

    /**
     * Gathers getId of each bundle, then the bundle id of each article, so duplicates can appear.
     * Example: bundles [A,B] and articles in bundles [C,A] with bundleId C give [A,B,C,A].
     * remove(Object) drops only the first C, leaving [A,B,A], and C is then inserted at index 0,
     * giving [C,A,B,A].
     */
    private ArrayList<String> getAllFavHashId(boolean shouldShuffle, String bundleId) {
        ArrayList<String> hashIdList = new ArrayList<>();
        if (!bundleDetailList.isEmpty()) {
            for (BundleDetailResponse bundles : bundleDetailList) {
                hashIdList.add(bundles.getId());
            }
        }
        if (!articleDetailList.isEmpty()) {
            for (ArticleDetailResponse article : articleDetailList) {
                hashIdList.add(article.getBundleId());
            }
        }

        if (!TextUtils.isEmpty(bundleId) && hashIdList.contains(bundleId)) {
            hashIdList.remove(bundleId);
            hashIdList.add(0, bundleId);
        }

        // Shuffling runs after the move-to-front, so the chosen bundle does not keep index 0 when
        // shouldShuffle is true.
        if (shouldShuffle) {
            Collections.shuffle(hashIdList);
        }

        return hashIdList;
    }


    @Override
    public void setBundleDetail(String bundleHashId) {
        ((DiscoveryActivity) getCurrActivity()).setSelectedBundle(bundleHashId, AppConstants.PLAYER_TYPE_BUNDLE, "");
    }


    /**
     * Deletes every row from both favorite detail tables; callInitialApi runs this only on the
     * online path, before fetching.
     */
    private void clearFavDetailTables() {
        Logger.d("###", "clearing tables ");
        FavoriteBundleDetailDao favBundleDetailDao = BTTApplication.getInstance().getFavoriteBundleDetailDao();
        favBundleDetailDao.deleteAll();
        FavoriteArticleDetailDao articleDetailDao = BTTApplication.getInstance().getFavoriteArticleDetailDao();
        articleDetailDao.deleteAll();
    }
}
