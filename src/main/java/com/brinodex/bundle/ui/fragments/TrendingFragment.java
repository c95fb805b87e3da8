/*
 * Shows a paged, pull-to-refresh list of trending bundles read back from the local TrendingDao
 * table, with a one-time tooltip above it. A TrendsPresenter does the network work and calls back
 * through the TrendsView methods. setTrendsList and setTrendingListFromDB then rebuild the
 * adapter's items from the database, so the list shows stored rows rather than the raw response.
 * The page counter and the flags bundleApiInProgress and pageLoadInProgress are shared by the
 * scroll listener, refresh, item clicks and the callbacks. The presenter is only created in
 * callInitialApi, so refresh, paging and clicks all rely on that having run first.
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
import android.util.Log;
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
import com.brinodex.bundle.interfaces.IntrPageNavigation;
import com.brinodex.bundle.interfaces.IntrPageSelected;
import com.brinodex.bundle.manager.ToolTipViewManager;
import com.brinodex.bundle.ui.activities.DiscoveryActivity;
import com.brinodex.bundle.ui.adapters.TrendingAdapter;
import com.brinodex.bundle.ui.db.Bundles;
import com.brinodex.bundle.ui.db.Trending;
import com.brinodex.bundle.ui.db.TrendingDao;
import com.brinodex.bundle.ui.listeners.views.TrendsView;
import com.brinodex.bundle.ui.presenter.TrendsPresenter;
import com.brinodex.bundle.ui.presenter.TrendsPresenterImpl;
import com.brinodex.bundle.ui.view.GifView;
import com.brinodex.bundle.utils.Logger;
import com.brinodex.bundle.utils.ToolTipPrefManager;
import com.brinodex.bundle.utils.UIUtils;
import com.brinodex.bundle.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TrendingFragment extends BaseFragment implements TrendsView, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, IntrPageNavigation, IntrPageSelected {
    private RecyclerView trendingRV;
    private SwipeRefreshLayout swipeRefreshLayout;
    private BTTProgress paginationProgressBar;
    private BTTProgress loadingProgressBar;
    private TrendsPresenter presenter;
    private TrendingAdapter adapter;
    /**
     * Used as the log tag and as the owner key passed to both progress bars' show and hide calls,
     * so each hide matches its show.
     */
    private String TAG = TrendingFragment.class.getSimpleName();
    /**
     * True from onRefresh until setTrendsList handles the response; its current value is passed
     * with every list request.
     */
    private boolean isRefreshing;
    /**
     * One-based page number: loadMoreItems increments it, showMessage rolls back a failed page and
     * onRefresh resets it to 1.
     */
    private int page = 1;
    /**
     * The list onItemClick indexes into; each rebuild replaces it with the same list handed to the
     * adapter, so click positions match the rows shown.
     */
    private List<Bundles> itemList = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    /**
     * Taken from the scrollFlag of setTrendsList; while true, the scroll listener requests no more
     * pages.
     */
    private boolean apiEndReached;
    /**
     * Set before a list or bundle-detail request and cleared in setTrendsList, setBundleDetail and
     * showMessage; the scroll listener starts no page while it is true.
     */
    private boolean bundleApiInProgress;
    /**
     * True only while a page from loadMoreItems is pending, so showMessage knows whether to undo
     * the page increment.
     */
    private boolean pageLoadInProgress;
    private int mCurrScreenId = -1;
    private LinearLayout trendToolTipLayout;

    public TrendingFragment() {
    }

    public static TrendingFragment newInstance() {
        return new TrendingFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_trending, container, false);
    }

    @Override
    protected void initialiseView(View rootView, Bundle savedInstanceState) {
        /** Sending GA Launch Screen Details **/
        Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_trending), Utils.getString(R.string.GA_action_launch));
        swipeRefreshLayout = rootView.findViewById(R.id.TREND_swipeRefreshLayout);
        trendingRV = rootView.findViewById(R.id.TREND_trendingRV);
        trendingRV.setHasFixedSize(false);
        layoutManager = new LinearLayoutManager(trendingRV.getContext());
        trendingRV.setLayoutManager(layoutManager);
        trendingRV.addOnScrollListener(new ScrollListener());
        // The adapter starts with the empty itemList; data later reaches it through updateTrends.
        adapter = new TrendingAdapter(itemList, getCurrActivity(), this, this);
        trendingRV.setAdapter(adapter);
        paginationProgressBar = rootView.findViewById(R.id.TREND_paginationProgressBar);
        loadingProgressBar = rootView.findViewById(R.id.TREND_loadingProgressBar);
        trendToolTipLayout = rootView.findViewById(R.id.TREND_tool_area);

        isRefreshing = false;
    }


    /**
     * Shows the tooltip only when the "trendingToolTip" preference is still false (its default
     * when unset) and the fragment is attached; dismissToolTip writes it true, so once dismissed
     * it does not appear again. While shown, the list is pushed down 90 dp and the tooltip closes
     * after 10 seconds or on the first touch of the touch container.
     */
    private void initToolTipView() {
        Logger.d("tool","Trending- Tooltip-init");
        boolean isShowedToolTip = ToolTipPrefManager.getInstance(getContext()).readPreference("trendingToolTip",false);
        if(!isShowedToolTip && isAdded()) {
            trendToolTipLayout.removeAllViews();
            View toolTipView = ToolTipViewManager.getTrendingToolTipView(getActivity());
            trendToolTipLayout.addView(toolTipView);
            AnimatorSet animation = ToolTipViewManager.getToolTipAnimation(toolTipView);
            animation.start();
            Drawable drawable = getActivity().getDrawable(R.drawable.animator_treasure);
            GifView toolTipGif =  toolTipView.findViewById(R.id.tool_tip_gifview);
            toolTipGif.setVisibility(View.VISIBLE);
            trendToolTipLayout.setVisibility(View.VISIBLE);
            toolTipGif.setMovieResource(R.drawable.gif_trending);
            // Closes the tooltip after 10000 ms even if the user never touches the screen.
            trendToolTipLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissToolTip();
                }
            }, 10000L);
            if (drawable instanceof Animatable) {
                Log.d("test", "Animatable");
                ((Animatable)drawable).start();
            } else {
                Log.d("test", "Not Animatable");
            }
            if (getView() != null) {
                View containerView =  getView().findViewById(R.id.TREND_touchContainer);
                if (containerView != null) {
                    containerView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            dismissToolTip();
                            // Returning false lets the touch continue to the views underneath, so
                            // the first tap both closes the tooltip and still reaches the list.
                            return false;
                        }
                    });
                }
            }
            // Moves the list down 90 dp so the tooltip does not cover the first rows;
            // dismissToolTip sets the margin back to 0.
            updateTopMarginOfRecyclerView(UIUtils.dpToPx(getResources(), 90));

        }
        else
        {
            // The tooltip was already seen, so the area stays hidden and takes no space.
            trendToolTipLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Edits the RecyclerView's existing layout params in place; it relies on those params being
     * RelativeLayout params, otherwise the cast throws.
     */
    private void updateTopMarginOfRecyclerView(int topMargin) {
        if (trendingRV != null) {
            RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams)trendingRV.getLayoutParams();
            layoutParams.topMargin = topMargin;
        }
    }

    @Override
    public void dismissToolTip() {
        if (isAdded()) {
            updateTopMarginOfRecyclerView(0);
        }
        // The seen flag is written only when the tooltip was actually visible, so calls from item
        // clicks or page navigation with no tooltip showing do not mark it as seen.
        if(trendToolTipLayout != null && trendToolTipLayout.getVisibility() == View.VISIBLE) {
            ToolTipViewManager.dismissToolTip(trendToolTipLayout);
            // Uses the application instance rather than the fragment's context, so the write does
            // not depend on the fragment still being attached.
            ToolTipPrefManager.getInstance(BTTApplication.getInstance()).writePreference("trendingToolTip", true);
        }
    }

    @Override
    protected void bindListeners(View rootView) {
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void callInitialApi() {
        presenter = new TrendsPresenterImpl(this);
        // Show the records stored in the db if there are any, otherwise fetch them from the network
        TrendingDao trendingDao =  BTTApplication.getInstance().getTrendingDao();
        List<Trending> trendingList = trendingDao.loadAll();
        // Stored rows take priority, and the network is asked only when the table is empty;
        // offline with an empty table, only a toast appears and the list stays empty.
        if (trendingList != null && trendingList.size() > 0) {
            setTrendingListFromDB();
        } else if (getNetworkStatus()) {
            // Blocks the scroll listener from asking for page 2 before the first page has arrived.
            bundleApiInProgress = true;
            presenter.getTrendsList(isRefreshing, page, "20", true, true, false);
        } else {
            UIUtils.showToast(Utils.getString(R.string.ERROR_offline_msg));
        }
    }

    @Override
    public void onNetworkStatusChanged(boolean mNetworkStatus) {
        // Regaining the network while attached starts a full refresh from page 1.
        if (isAdded() && mNetworkStatus) {
            swipeRefreshLayout.setEnabled(true);
            onRefresh();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void setTrendsList(boolean scrollFlag) {
        Logger.d(TAG, "setTrendsList");
        bundleApiInProgress = false;
        pageLoadInProgress = false;
        if (isAdded()) {
            // Finish the pull-to-refresh and drop the old items
            if (isRefreshing) {
                isRefreshing = false;
                swipeRefreshLayout.setRefreshing(false);
                setTrendingListFromDB();
            }
            apiEndReached = scrollFlag;
            if (!apiEndReached) {
                itemList.clear();;
                List<Bundles> trendingBundles = new ArrayList<>();
                TrendingDao trendingDao =  BTTApplication.getInstance().getTrendingDao();
                List<Trending> trendingList = trendingDao.loadAll();
                for (Trending trending : trendingList) {
                    trendingBundles.add(trending.getTrendingBundle());
                }
                itemList = trendingBundles;
                adapter.updateTrends(trendingBundles);
            }
        } else {
            Logger.d(TAG, "Fragment not alive in setTrendsList()");
        }
    }
    /**
     * Builds a new list from the bundle of every Trending row, in loadAll order, and gives that
     * same list to both itemList and the adapter.
     */
    public void setTrendingListFromDB(){
        itemList.clear();
        List<Bundles> trendingBundles = new ArrayList<>();
        TrendingDao trendingDao =  BTTApplication.getInstance().getTrendingDao();
        List<Trending> trendingList = trendingDao.loadAll();
        for (Trending trending : trendingList) {
            trendingBundles.add(trending.getTrendingBundle());
        }
        itemList = trendingBundles;
        adapter.updateTrends(trendingBundles);
    }

    @Override
    public void setBundleDetail(String bundleHashId) {
        // A null hash id only releases the request lock and opens nothing.
        if (isAdded()) {
            bundleApiInProgress = false;
            if (bundleHashId != null) {
                ((DiscoveryActivity) getActivity()).setSelectedBundle(bundleHashId, AppConstants.PLAYER_TYPE_BUNDLE, "");
            }
        } else {
            Logger.d(TAG, "Fragment not alive in setBundleDetail()");
        }
    }

    @Override
    public void showProgress(boolean touch2Block) {
        if (isAdded()) {
            loadingProgressBar.showGIFProgress(TAG, touch2Block);
        }
    }

    @Override
    public void hideProgress() {
        loadingProgressBar.hideGIFProgress(TAG);
    }

    @Override
    public void showPaginationProgress() {
        if (isAdded()) {
            // make Touch Lock as false as user should still be able to scroll through list
            paginationProgressBar.showGIFProgress(TAG, false);
        }
    }

    @Override
    public void hidePaginationProgress() {
        paginationProgressBar.hideGIFProgress(TAG);
    }

    /**
     * The page is incremented before the request, so with page at 1 this asks for page 2; if that
     * fails, showMessage sets page back to 1 and the next scroll asks for page 2 again.
     */
    private void loadMoreItems() {
        page++;
        pageLoadInProgress = true;
        presenter.getTrendsList(isRefreshing, page, "20", false, false, false);
    }

    @Override
    public void showMessage(String message) {
        bundleApiInProgress = false;
        // Only a failed pagination request undoes the increment; a failed refresh or detail
        // request leaves page unchanged.
        if (pageLoadInProgress) {
            pageLoadInProgress = false;
            page--;
        }
        Logger.d(TAG, "ERROR: " + message);
        // Stops the pull-to-refresh spinner on every error, including a failed refresh.
        swipeRefreshLayout.setRefreshing(false);
        UIUtils.showToast(message);
    }

    @Override
    public boolean getNetworkStatus() {
        try {
            // Reports false when the fragment is not attached or the activity lookup throws, so
            // callers treat both as offline.
            if(isAdded()){
                return getCurrActivity().getNetworkStatus();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.d(TAG, "Selected Position : " + position);
        dismissToolTip();
        // Ignores -1 and any position past the end of itemList, for example position 20 when only
        // 20 items (0 to 19) exist.
        if (position != -1 && itemList != null && itemList.size() > (position)) {
            String hashId = itemList.get(position).getHashId();
            if (hashId != null) {
                // lock api call until getBundleDetail() callback
                bundleApiInProgress = true;
                if (getNetworkStatus()) {
                    presenter.getBundleDetails(hashId);
                } else {
                    // Going through showMessage also clears the lock set just above.
                    showMessage(Utils.getString(R.string.ERROR_offline_msg));
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // A refresh resets paging to page 1 and clears pageLoadInProgress, so a later error is not
        // treated as a failed page and page stays at 1.
        if (getNetworkStatus()) {
            swipeRefreshLayout.setEnabled(true);
            isRefreshing = true;
            page =1; //when getting refresh reset it to 1 as pagination start from 1
            pageLoadInProgress = false;
            bundleApiInProgress = true;
            presenter.getTrendsList(isRefreshing, page, "20", true, false,true);
        } else {
            // Offline, the spinner is stopped at once and no request is made.
            swipeRefreshLayout.setRefreshing(false);
            UIUtils.showToast(getString(R.string.ERROR_offline_msg));
        }
    }

    @Override
    public void onPageNavigated(int activityId) {
        dismissToolTip();
    }

    @Override
    public void pageSelected(){
        // The tooltip is set up only after initialiseView has bound its layout; a
        // NullPointerException during setup is printed instead of crashing the page switch.
        try{
            if(trendToolTipLayout != null) {
                initToolTipView();
            }
        }
        catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean isToolTipIsAvailable() {
        // Reads trendToolTipLayout directly, so it must only be called after initialiseView has
        // bound it.
        return trendToolTipLayout.getVisibility()==View.VISIBLE;
    }

    /**
     * Requests the next page when the last row becomes visible, with no request pending and no end
     * of data reported.
     */
    private class ScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            // Example: with 5 rows visible from position 15 and 20 items in total, 5 + 15 >= 20,
            // so the next page loads; a first position of -1 (no rows laid out) never triggers.
            if (!apiEndReached && (visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                    && firstVisibleItemPosition >= 0 && !bundleApiInProgress) {
                // lock api call until api response comes back
                bundleApiInProgress = true;
                loadMoreItems();
            }
        }

        @Override
        public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
            super.onScrollStateChanged(recyclerView, newState);

        }
    }
}
