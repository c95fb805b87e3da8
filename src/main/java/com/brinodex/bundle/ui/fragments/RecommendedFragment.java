/*
 * Shows recommended bundles in a paged list, with up to three recently played entries, and a tool
 * tip that stays until it is first dismissed. callInitialApi creates the presenter and either asks
 * it for the first page or fills the list from cached Recommendation rows. The presenter calls
 * back into setRecommendedList, which carries no bundle data itself and instead reads the rows
 * back out of the local database. Scrolling to the end calls loadMoreItems, swipe-to-refresh
 * resets paging to zero, and taps go through onItemClick to bundle-detail or shuffle-play
 * requests. The flags bundleApiInProgress, loadMorePending and isRefreshing are set before a
 * request and cleared in setRecommendedList or showMessage.
 */
package com.brinodex.bundle.ui.fragments;

import android.animation.AnimatorSet;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brinodex.bundle.R;
import com.brinodex.bundle.custom.BTTProgress;
import com.brinodex.bundle.global.AppConstants;
import com.brinodex.bundle.global.BTTApplication;
import com.brinodex.bundle.interfaces.IntrPageSelected;
import com.brinodex.bundle.manager.ToolTipViewManager;
import com.brinodex.bundle.ui.activities.DiscoveryActivity;
import com.brinodex.bundle.ui.adapters.RecommendedAdapter;
import com.brinodex.bundle.ui.db.Bundles;
import com.brinodex.bundle.ui.db.Recommendation;
import com.brinodex.bundle.ui.db.RecommendationDao;
import com.brinodex.bundle.ui.db.RecommendedRecent;
import com.brinodex.bundle.ui.db.RecommendedRecentDao;
import com.brinodex.bundle.ui.listeners.views.RecommendedView;
import com.brinodex.bundle.ui.models.response.ShufflePlay.ShufflePlay;
import com.brinodex.bundle.ui.presenter.RecommendedPresenter;
import com.brinodex.bundle.ui.presenter.RecommendedPresenterImpl;
import com.brinodex.bundle.ui.view.GifView;
import com.brinodex.bundle.utils.Logger;
import com.brinodex.bundle.utils.PrefsHelper;
import com.brinodex.bundle.utils.ToolTipPrefManager;
import com.brinodex.bundle.utils.UIUtils;
import com.brinodex.bundle.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class RecommendedFragment extends BaseFragment implements RecommendedView, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, IntrPageSelected {

    private RecyclerView recommendedRV;
    private RecommendedPresenter presenter;
    private BTTProgress paginationProgressBar, loadingProgressBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * apiEndReached is copied from scrollFlag in setRecommendedList; while it is true the scroll
     * listener requests no further pages.
     */
    private boolean apiEndReached ,recentApiCalled;
    private List<Bundles> bundleResponseList = new ArrayList<>();
    private List<RecommendedRecent> recentlyPlayed = new ArrayList<>();
    private RecommendedAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * isRefreshing marks a swipe refresh whose result must replace the lists, bundleApiInProgress
     * blocks overlapping page or detail requests, and loadMorePending marks a page request whose
     * skip step must be undone if it fails.
     */
    private boolean isRefreshing, bundleApiInProgress, loadMorePending;
    private String TAG = RecommendedFragment.class.getSimpleName();
    /**
     * skip is the row offset of the last page requested. It grows by PAGINATION_LIMIT per page, is
     * reset to 0 on refresh, and is stepped back in showMessage when a load-more fails.
     */
    private int skip = 0, limit = AppConstants.PAGINATION_LIMIT;
    private LinearLayout toolTipLayout;

    public static RecommendedFragment newInstance() {
        return new RecommendedFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recommended, container, false);
    }

    @Override
    protected void initialiseView(View view, Bundle savedInstanceState) {
        Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_recommended), Utils.getString(R.string.GA_action_launch));
        swipeRefreshLayout = view.findViewById(R.id.swipeContainer);
        recommendedRV = view.findViewById(R.id.RECOMMENDED_rv);
        paginationProgressBar = view.findViewById(R.id.RECOMMENDED_paginationProgressBar);
        loadingProgressBar = view.findViewById(R.id.RECOMMENDED_loadingProgressBar);
        initializeRecyclerView();

        toolTipLayout = view.findViewById(R.id.RECOMMENDED_tool_tip_layout);
    }
    /*
    Function to show the tool tip.
    First check whether the tool tip was already shown.
    If it was, hide the tool tip layout, otherwise show the tool tip.
     */
    private void initToolTip(){
        // The key is read with a default of false and is written true only in dismissToolTip, so
        // the tool tip keeps reappearing until it is dismissed once. isAdded guards the
        // getActivity calls below.
        boolean isShowedToolTip = ToolTipPrefManager.getInstance(getContext()).readPreference("recommendToolTip", false);

        if(!isShowedToolTip && isAdded()){

            View toolTipView = ToolTipViewManager.getRecommendedToolTipView(getActivity());
            toolTipLayout.removeAllViews();
            toolTipLayout.addView(toolTipView);

            Runnable mRunnable = new Runnable() {
                @Override
                public void run() {
                    dismissToolTip();
                }
            };

            // The tool tip removes itself after 10000 ms (10 seconds) if nothing dismisses it
            // sooner.
            toolTipLayout.postDelayed(mRunnable, 10000);

            AnimatorSet animation = ToolTipViewManager.getToolTipAnimation(toolTipView);
            animation.start();

            Drawable drawable = getActivity().getDrawable(R.drawable.animator_map);

            GifView toolTipGif = toolTipView.findViewById(R.id.tool_tip_gifview);
            toolTipGif.setVisibility(View.VISIBLE);
            toolTipGif.setMovieResource(R.drawable.gif_recommended);

            toolTipLayout.setVisibility(View.VISIBLE);

            if (drawable instanceof Animatable) {
                Logger.d("test", "Animatable");
                ((Animatable)drawable).start();
            } else {
                Logger.d("test", "Not Animatable");
            }

            if(getView() != null){
                View containerView = getView().findViewById(R.id.RECOMMENDED_touchView);
                if(containerView != null)
                    containerView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            dismissToolTip();
                            // Returning false leaves the touch unconsumed, so the view underneath
                            // still receives the gesture that dismissed the tool tip.
                            return false;
                        }
                    });
            }
            // Pushes the list down by 90 dp so the tool tip does not cover it; dismissToolTip sets
            // the margin back to 0.
            updateTopMarginOfRecyclerView(UIUtils.dpToPx(getResources(), 90));
        } else {
            toolTipLayout.setVisibility(View.GONE);
        }
    }

    private void updateTopMarginOfRecyclerView(int topMargin){
        if(recommendedRV != null) {
            // The cast assumes the RecyclerView sits in a RelativeLayout; the margin is written
            // into the view's own params object.
            RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) recommendedRV.getLayoutParams();
            rp.topMargin = topMargin;
        }
    }

    @Override
    public void dismissToolTip(){
        // The isAdded check avoids using getResources inside updateTopMarginOfRecyclerView once
        // the fragment is detached.
        if(isAdded())
            updateTopMarginOfRecyclerView(0);

        // The visibility check limits the dismiss animation and the preference write to a tool tip
        // that is actually showing, so the delayed runnable and the touch listener can both call
        // this method.
        if(toolTipLayout != null && toolTipLayout.getVisibility() == View.VISIBLE){
            ToolTipViewManager.dismissToolTip(toolTipLayout);
            ToolTipPrefManager.getInstance(BTTApplication.getInstance()).writePreference("recommendToolTip", true);
        }

    }

    @Override
    protected void bindListeners(View view) {
        swipeRefreshLayout.setOnRefreshListener(this);
        // ScrollListener drives pagination through loadMoreItems.
        recommendedRV.addOnScrollListener(new ScrollListener());
    }

    @Override
    protected void callInitialApi() {
        // The presenter is assigned here; onRefresh, loadMoreItems and onItemClick all call it
        // afterwards.
        presenter = new RecommendedPresenterImpl(this);
        if(getNetworkStatus()) {
            // On first launch the list is fetched from the network even if cached rows exist;
            // setRecommendedList clears the flag, so later launches take the cache path.
            if(getCurrActivity().getHomeFirstLaunch()){
                bundleApiInProgress = true;
                presenter.getRecommendedList(skip, limit, true, true, false);
            }
            else {
                // After the first launch cached rows are preferred, and the network is used only
                // when the cache is empty.
                RecommendationDao recommendationDao = BTTApplication.getInstance().getRecommendationDao();
                List<Recommendation> recommendList = recommendationDao.loadAll();
                if(recommendList != null && recommendList.size() > 0){
                    setRecommendedListFromDB();
                }else if(getNetworkStatus()) {
                    bundleApiInProgress = true;
                    presenter.getRecommendedList(skip, limit, true, true, false);
                }
                else
                    UIUtils.showToast(Utils.getString(R.string.ERROR_offline_msg));

            }
        } else{
            // Offline, the cache is the only source; with no cached rows only the offline toast
            // appears.
            RecommendationDao recommendationDao = BTTApplication.getInstance().getRecommendationDao();
            List<Recommendation> recommendList = recommendationDao.loadAll();
            if(recommendList != null && recommendList.size() > 0){
                setRecommendedListFromDB();
            }else {
                UIUtils.showToast(Utils.getString(R.string.ERROR_offline_msg));
            }
        }
    }

    @Override
    public void onNetworkStatusChanged(boolean mNetworkStatus) {
        // Regaining the network refreshes from page 0.
        if(isAdded() && mNetworkStatus) {
            onRefresh();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }


    /*
    Function to initialize the recyclerview
     */
    private void initializeRecyclerView() {

        layoutManager = new LinearLayoutManager(recommendedRV.getContext());
        recommendedRV.setLayoutManager(layoutManager);
        // The adapter is handed these two list objects; later updates change them in place and
        // pass the same objects back through updateRecommended.
        adapter = new RecommendedAdapter(getCurrActivity(), bundleResponseList, recentlyPlayed, this);
        recommendedRV.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        isRefreshing = false;

    }

    /**
     * The presenter calls this after a page has been stored. scrollFlag true marks the end of the
     * data and skips the reload entirely.
     */
    @Override
    public void setRecommendedList(RecommendedView recommendedView, boolean scrollFlag) {

        // Checking if the adapter/fragment is alive
        if (isAdded()) {

            //Setting the firstLaunch false;
            getCurrActivity().setHomeFirstLaunch(false);

            // A refresh empties both lists first, so page 0 replaces the old content instead of
            // being appended to it.
            if (isRefreshing) {
                isRefreshing = false;
                swipeRefreshLayout.setRefreshing(false);
                bundleResponseList.clear();
                recentlyPlayed.clear();
                adapter.updateRecommended(bundleResponseList, recentlyPlayed);
            }

            bundleApiInProgress = false;
            loadMorePending = false;
            apiEndReached = scrollFlag;
            if (!apiEndReached) {

                recentlyPlayed.clear();

                RecommendedRecentDao recentArticleDao = BTTApplication.getInstance().getRecommendedRecentDao();
                // Takes the three newest recent rows by RowId; they are shown only when a user id
                // is stored.
                List<RecommendedRecent> recentArticleList = recentArticleDao.queryBuilder().limit(3).orderDesc(RecommendedRecentDao.Properties.RowId).list();

                if (!recentArticleList.isEmpty() && !TextUtils.isEmpty(PrefsHelper.getUserId())) {
                    for (RecommendedRecent article : recentArticleList) {
                        recentlyPlayed.add(article);
                    }
                }

                // Selects rows whose RowId lies between skip and getRecommendedRowid and appends
                // their bundles. For example, after one load-more with a limit of 20, skip is 20
                // and the query starts there.
                RecommendationDao recommendationDao = BTTApplication.getInstance().getRecommendationDao();
                List<com.brinodex.bundle.ui.db.Recommendation> recommendList =
                        recommendationDao.queryBuilder().where(RecommendationDao.Properties.RowId.between(skip,
                                BTTApplication.getInstance().getRecommendedRowid())).list();

                for (Recommendation recommended : recommendList) {
                    bundleResponseList.add(recommended.getRecommendedBundle());
                }
                adapter.updateRecommended(bundleResponseList, recentlyPlayed);
                // The tool tip is only offered once the list has at least one item.
                if(adapter.getItemCount() > 0)
                    initToolTip();
            }
        }
        else{
            Logger.d(TAG, "Recommended Fragment not attached");
        }
    }

    /*
    Fetching recommended bundle List from DB
     */
    public void setRecommendedListFromDB() {
        // Both lists are emptied because the cache replaces everything shown.
        recentlyPlayed.clear();
        bundleResponseList.clear();
        if (PrefsHelper.getUserId() != null && !TextUtils.isEmpty(PrefsHelper.getUserId())) {
            RecommendedRecentDao recentArticleDao = BTTApplication.getInstance().getRecommendedRecentDao();
            List<RecommendedRecent> recentArticleList = recentArticleDao.queryBuilder().limit(3).orderDesc(RecommendedRecentDao.Properties.RowId).list();
            for (RecommendedRecent article : recentArticleList) {
                recentlyPlayed.add(article);
            }
        }

        RecommendationDao recommendationDao = BTTApplication.getInstance().getRecommendationDao();
        List<com.brinodex.bundle.ui.db.Recommendation> recommendList = recommendationDao.loadAll();

        for (Recommendation recommended : recommendList) {
            bundleResponseList.add(recommended.getRecommendedBundle());
        }
        // The next page starts after the cached rows.
        skip = recommendList.size() - AppConstants.PAGINATION_LIMIT;
        adapter.updateRecommended(bundleResponseList, recentlyPlayed);
        if(adapter.getItemCount() > 0)
            initToolTip();
    }

    /*
    Function to fetch the next list of bundles;
     */
    private void loadMoreItems() {
        // skip is advanced before the request; loadMorePending lets showMessage undo this step if
        // the request fails.
        skip+=AppConstants.PAGINATION_LIMIT;
        limit = AppConstants.PAGINATION_LIMIT;
        loadMorePending = true;
        presenter.getRecommendedList(skip, limit, false, false, false);
    }

    @Override
    public void showProgress(boolean need2TouchBlock) {
        // Both show methods check isAdded, while the hide methods call the progress bars directly.
        if(isAdded())
            loadingProgressBar.showGIFProgress(TAG, need2TouchBlock);
    }

    @Override
    public void hideProgress() {
        loadingProgressBar.hideGIFProgress(TAG);
    }

    @Override
    public void showPaginationProgress() {
        if(isAdded())
            paginationProgressBar.showGIFProgress(TAG, false);
    }

    @Override
    public void hidePaginationProgress() {
        paginationProgressBar.hideGIFProgress(TAG);
    }

    @Override
    public void showMessage(String message) {
        // This is the failure path. For example, if skip was 20, a load-more moved it to 40 and
        // the request failed, it goes back to 20, so the next scroll asks for the same page again.
        bundleApiInProgress = false;
        if (loadMorePending) {
            loadMorePending = false;
            skip -= AppConstants.PAGINATION_LIMIT;
        }
        if (isRefreshing) {
            isRefreshing = false;
            swipeRefreshLayout.setRefreshing(false);
        }
        UIUtils.showToast(message);
        Logger.d(TAG, "error"+message);
    }

    @Override
    public boolean getNetworkStatus() {
        // Any exception from the activity is reported as offline, and a detached fragment also
        // counts as offline.
        try {
            if (isAdded())
                return getCurrActivity().getNetworkStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onRefresh() {
        // Online refresh restarts paging at 0; isRefreshing makes setRecommendedList clear the
        // lists when the result arrives.
        if(getNetworkStatus()) {
            swipeRefreshLayout.setEnabled(true);
            isRefreshing = true;
            skip = 0;
            limit = AppConstants.PAGINATION_LIMIT;
            presenter.getRecommendedList(skip, limit, true, false, true);
        } else {
            // Offline, swipe is disabled so the spinner cannot start again until onRefresh runs
            // with a connection.
            swipeRefreshLayout.setEnabled(false);
            swipeRefreshLayout.setRefreshing(false);
            UIUtils.showToast(getString(R.string.ERROR_offline_msg));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // id 0 marks a recommended bundle row, position 5 the shuffle button, and anything else a
        // recently played entry.
        if(position != -1){
            //Recommended bundles
            if(id == 0) {
                if(bundleResponseList != null && bundleResponseList.size() > position) {
                    String bundleHashId = bundleResponseList.get(position).getHashId();
                    // bundleApiInProgress keeps a second tap from starting another detail request.
                    // It is cleared in setBundleDetail or, offline, through showMessage.
                    if(bundleHashId != null && !bundleApiInProgress) {
                        bundleApiInProgress = true;
                        if(getNetworkStatus())
                            presenter.getBundleDetails(bundleHashId);
                        else
                            showMessage(Utils.getString(R.string.ERROR_offline_msg));
                    }
                }
            }
            //Handling Shuffle play button click
            else if(position == 5){
                // With exactly one recent entry that bundle is opened directly; otherwise the
                // presenter gets every non-empty recent hash for shuffle play.
                if(getNetworkStatus()){
                    if(recentlyPlayed.size() == 1){
                        presenter.getBundleDetails(recentlyPlayed.get(0).getRecentBundleHash());
                    } else{
                        presenter.getShufflePlay(this, getHashId());
                    }
                } else{
                    showMessage(Utils.getString(R.string.ERROR_offline_msg));
                }
            }
            //Recently played
            else{

                // recentlyPlayed holds at most three entries, so the position is reduced modulo 3;
                // for example, position 4 selects index 1.
                int pos = position % 3;
                if(recentlyPlayed != null) {
                    String bundleHashId = recentlyPlayed.get(pos).getRecentBundleHash();
                    if(bundleHashId != null) {
                        if(getNetworkStatus())
                            presenter.getBundleDetails(bundleHashId);
                        else
                            showMessage(Utils.getString(R.string.ERROR_offline_msg));
                    }
                }
            }
        }

    }

    @Override
    public void setBundleDetail(String bundleHashId) {
        // Clears the tap guard set in onItemClick, then hands the hash to the hosting
        // DiscoveryActivity with the bundle player type.
        if (isAdded()){
            bundleApiInProgress = false;
            if(bundleHashId != null)
                ((DiscoveryActivity) getActivity()).setSelectedBundle(bundleHashId, AppConstants.PLAYER_TYPE_BUNDLE, "");
        }
        else
            Logger.d(TAG , "Fragment not alive in setBundleDetail()");
    }

    @Override
    public void pageSelected() {

    }

    @Override
    public boolean isToolTipIsAvailable() {
        // The parent uses this to tell whether the tool tip is currently on screen.
        return toolTipLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Collects the non-empty bundle hashes of the recently played entries to send with the
     * shuffle-play request.
     */
    private ArrayList<String> getHashId(){
        ArrayList<String> hashIdList = new ArrayList<>();
        for (RecommendedRecent recentArticle : recentlyPlayed) {
            if(!TextUtils.isEmpty(recentArticle.getRecentBundleHash())){
                hashIdList.add(recentArticle.getRecentBundleHash());
            }
        }
        return hashIdList;
    }

    @Override
    public void shufflePlay(ShufflePlay[] shufflePlaysResponse) {
        // Checking if the adapter/fragment is alive
        if (isAdded()){
            // A non-empty response is passed to the activity with type 3 and the "RECENT" label;
            // an empty or null one shows the no-file message.
            if(shufflePlaysResponse != null && shufflePlaysResponse.length >= 1)
                ((DiscoveryActivity) getActivity()).setSelectedBundle(shufflePlaysResponse, 3 , "RECENT");
            else
                showMessage(Utils.getString(R.string.ERROR_nofile));
        }
        else
            Logger.d(TAG , "Fragment not alive in setBundleDetail()");
    }

    private class ScrollListener extends RecyclerView.OnScrollListener{
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

            if (!apiEndReached) {
                // Loads the next page once the last item is visible. For example, 5 visible items
                // starting at position 15 out of 20 gives 20 >= 20. A first position of -1 means
                // nothing is laid out, and setting the flag first stops repeated scroll events
                // from sending duplicate requests.
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0 && !bundleApiInProgress) {
                    bundleApiInProgress = true;
                    loadMoreItems();
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    }

}
