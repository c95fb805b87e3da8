/*
 * Lists the followed bundles of the signed-in user, grouped by age in days, with one recommended
 * bundle attached to the last row of each age group; when the server returns no bundles it shows
 * either an empty-state layout or a list of suggested artists to follow. callInitialApi reads the
 * local Following table or asks the presenter for a page, and the presenter answers through the
 * FollowView callbacks. setFollowBundleList rereads and sorts the table and requests suggestions,
 * and setSuggestedBundleList merges them into the adapter. The static
 * AppConstants.FOLLOWING_REFRESH flag forces a full reload on the next callInitialApi. Follow
 * changes are sent as a local broadcast, and isSuggestedArtist makes the receiver skip the
 * broadcast this fragment sends itself.
 */
package com.brinodex.bundle.ui.fragments;

import android.animation.AnimatorSet;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apptentive.android.sdk.Apptentive;
import com.brinodex.bundle.R;
import com.brinodex.bundle.custom.BTTProgress;
import com.brinodex.bundle.global.AppConstants;
import com.brinodex.bundle.global.BTTApplication;
import com.brinodex.bundle.interfaces.IDataModel;
import com.brinodex.bundle.interfaces.IntrPageSelected;
import com.brinodex.bundle.manager.ToolTipViewManager;
import com.brinodex.bundle.ui.activities.DiscoveryActivity;
import com.brinodex.bundle.ui.adapters.FollowingAdapter;
import com.brinodex.bundle.ui.adapters.SuggestedArtistsAdapter;
import com.brinodex.bundle.ui.db.Artists;
import com.brinodex.bundle.ui.db.ArtistsDao;
import com.brinodex.bundle.ui.db.Following;
import com.brinodex.bundle.ui.db.FollowingDao;
import com.brinodex.bundle.ui.listeners.views.FollowView;
import com.brinodex.bundle.ui.models.SuggestedArtistFollow;
import com.brinodex.bundle.ui.models.SuggestedArtistHeader;
import com.brinodex.bundle.ui.models.response.BundleFollow.FollowBundleResponse;
import com.brinodex.bundle.ui.models.response.recommended.RecommendedResponse;
import com.brinodex.bundle.ui.presenter.VideoActivityPresenter;
import com.brinodex.bundle.ui.presenter.VideoActivityPresenterImpl;
import com.brinodex.bundle.ui.view.GifView;
import com.brinodex.bundle.utils.Logger;
import com.brinodex.bundle.utils.ToolTipPrefManager;
import com.brinodex.bundle.utils.UIUtils;
import com.brinodex.bundle.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * @desc Shows the Following bundles playlist of the current logged in user
 * @see Fragment
 * @see FollowView
 */
public class FollowingFragment extends BaseFragment implements FollowView, FollowingAdapter.FollowingListener, SuggestedArtistsAdapter.SuggestedArtistsListener, IntrPageSelected, SwipeRefreshLayout.OnRefreshListener
{
    /**
     * Used both as the log tag and as the key passed to the progress views' show and hide calls,
     * so each show is matched by a hide with the same key.
     */
    private final String TAG = FollowingFragment.class.getSimpleName();

    // List to hold the recent bundle for presentation
    private ArrayList<Following> followingBundlesList = new ArrayList<>();
    /**
     * Recommended bundles from the last suggestion response. setSuggestedBundleList replaces the
     * whole list, so the adapter only sees the new one through updateFollowing.
     */
    private ArrayList<RecommendedResponse> suggestedBundlesList = new ArrayList<>();
    /**
     * Sorted copy of the Following table, staged until suggestions arrive; setSuggestedBundleList
     * then copies it into followingBundlesList.
     */
    private ArrayList<Following> tempFollowingBundleList = new ArrayList<>();

    // Adapter associated with the list
    private FollowingAdapter followingAdapter;
    private RecyclerView recyclerView;
    /**
     * Holds the one-time tooltip view that initToolTip inflates and dismissToolTip removes.
     */
    private LinearLayout toolTipLayout;
    /**
     * Set only while the suggested-artist list is on screen; callInitialApi nulls it, so
     * updateFollowState skips row updates until setRecommendedArtists builds a new one.
     */
    private SuggestedArtistsAdapter suggestedArtistsAdapter;

    // RecyclerView Layout Manager
    private LinearLayoutManager linearLayoutManager;
    /**
     * The first blocks the whole screen during loads; the second shows at the list end while a
     * scroll page loads.
     */
    private BTTProgress loadingProgressbar, paginationProgressBar;
    /**
     * Created lazily in callInitialApi; every network call goes through it and its results come
     * back through the FollowView methods here.
     */
    private VideoActivityPresenter presenter;
    /**
     * Shown when the server has no bundles but the user already follows artists.
     */
    private RelativeLayout noBundleLayout;

    /**
     * Rows for the suggested-artist adapter. Index 0 may hold a SuggestedArtistHeader, which is
     * kept out while the tooltip is visible and put back when it is dismissed.
     */
    private List<IDataModel> suggestedArtists = new ArrayList<>();

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * True from a swipe until setFollowBundleList or showMessage stops the spinner.
     */
    private boolean isRefreshing;
    /**
     * Set by pageSelected; the tooltip is shown only after the tab has been selected at least
     * once.
     */
    private boolean isTabSelected = false;
    /**
     * Page size sent to the server with every bundle request.
     */
    private final String SIZE = "20";

    /**
     * Set when the scroll listener sends a page request; blocks more requests until a response or
     * showMessage clears it.
     */
    private boolean apiCalled;
    /**
     * Set when a page comes back empty; stops the scroll listener from asking for more.
     */
    private boolean apiEndReached;
    /**
     * Click guard: only one follow or unfollow request runs at a time; updateFollowState and
     * showMessage release it.
     */
    private boolean isAPIInProgress;
    /**
     * Set when a follow or unfollow starts on this screen, so the receiver ignores the broadcast
     * that updateFollowState then sends.
     */
    private boolean isSuggestedArtist;
    int lastItemPosition;
    /**
     * Written on every scroll event by FollowingPagination.
     */
    int visibleItemCount;
    /**
     * The follow and following labels of the row whose request is pending; updateFollowState swaps
     * their visibility when the result arrives.
     */
    private TextView selectedFollowTxt;
    private TextView selectedFollowingTxt;
    /**
     * Index into suggestedArtists of that row.
     */
    private int selectedPosition;
    private int limit = 0;
    /**
     * Last page loaded. Scroll requests ask for pageNo + 1, and pageNo only advances when that
     * page returns items: at 1, a scroll asks for 2 and pageNo becomes 2 only if page 2 has
     * bundles.
     */
    private int pageNo = 1;
    /**
     * Marks the pending request as a scroll page, so setFollowBundleList advances pageNo and does
     * not treat an empty page as "follows nothing".
     */
    private boolean isFollowingPagination = false;

    public static  FollowingFragment newInstance()
    {
        return new FollowingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_following, container, false);
    }

    /**
     * Resets paging, sends the launch tracking event and wires the list to an adapter over the
     * shared lists. The swipe listener is attached later in bindListeners.
     */
    @Override
    protected void initialiseView(View view, Bundle savedInstanceState)
    {
        pageNo  =1;
        Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_following), Utils.getString(R.string.GA_action_launch));
        noBundleLayout= view.findViewById(R.id.FOLLOWING_noBundleLayout);
        recyclerView = view.findViewById(R.id.FOLLOWING_recyclerView);
        linearLayoutManager=new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(new FollowingPagination());

        followingAdapter = new FollowingAdapter(getCurrActivity(),this,followingBundlesList,suggestedBundlesList);
        recyclerView.setAdapter(followingAdapter);

        toolTipLayout = view.findViewById(R.id.FOLLWING_tool_tip_layout);
        loadingProgressbar = view.findViewById(R.id.FOLLOWING_loadingProgressbar);
        paginationProgressBar = view.findViewById(R.id.FOLLOWING_paginationProgressBar);

        swipeRefreshLayout = view.findViewById(R.id.FOLLOWING_swipeRefreshLayout);
        isRefreshing = false;
    }

    /**
     * Shows the tooltip only once: the preference must be unset, the tab selected and at least one
     * suggested artist loaded. Otherwise the layout is hidden. The tooltip closes after a timer or
     * on the first touch.
     */
    private void initToolTip() {
        boolean isShowedToolTip = ToolTipPrefManager.getInstance(getContext()).readPreference("followingToolTip", false);
        if (!isShowedToolTip && isTabSelected && (suggestedArtists != null && !suggestedArtists.isEmpty())) {
            View toolTipView = ToolTipViewManager.getFollowingToolTipView(getActivity());
            toolTipLayout.removeAllViews();
            toolTipLayout.addView(toolTipView);
            toolTipLayout.setVisibility(View.VISIBLE);
            AnimatorSet animation = ToolTipViewManager.getToolTipAnimation(toolTipView);
            animation.start();

            final Drawable drawable = getActivity().getDrawable(R.drawable.animator_follow_artist);
            GifView toolTipGif = toolTipView.findViewById(R.id.tool_tip_gifview);
            toolTipGif.setVisibility(View.VISIBLE);
            toolTipGif.setMovieResource(R.drawable.gif_following);
            if (drawable instanceof Animatable) {
                Logger.d("test", "Animatable");((Animatable) drawable).start();
            } else {
                Logger.d("test", "Not Animatable");
            }

            // Auto dismiss
            toolTipLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissToolTip();
                }
            }, 10000L);

            // The header row stays out while the tooltip is on screen; dismissToolTip adds it
            // back.
            removeSuggestedHeader();

            if (getView() != null) {
                View containerView = getView().findViewById(R.id.FOLLOWING_touchContainer);
                if (containerView != null) {
                    // Returning false lets the touch continue to the views below, so the same tap
                    // that closes the tooltip still scrolls or clicks.
                    containerView.setOnTouchListener(new View.OnTouchListener() {//Manual Dismiss
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            dismissToolTip();
                            return false;
                        }
                    });
                }
            }
        }
        else {
            toolTipLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Removes the first row only when it is a SuggestedArtistHeader; other rows are never touched.
     */
    private void removeSuggestedHeader() {
        //If 1st item in the list is suggested header, then need to remove it from list.
        if (suggestedArtists != null && !suggestedArtists.isEmpty()) {
            IDataModel iDataModel = suggestedArtists.get(0);
            if (iDataModel instanceof SuggestedArtistHeader) {
                suggestedArtists.remove(0);
                if (suggestedArtistsAdapter != null) {
                    suggestedArtistsAdapter.notifyItemChanged(0);
                }
            }
        }
    }

    @Override
    public void dismissToolTip() {
        if (toolTipLayout != null && toolTipLayout.getVisibility() == View.VISIBLE) {
            ToolTipViewManager.dismissToolTip(toolTipLayout);
            ToolTipPrefManager.getInstance(getContext()).writePreference("followingToolTip",true);

            if (suggestedArtists != null) {
                if (suggestedArtists.size() > 0) {

                    //If 1st item in the list is suggested header, then need to remove it from list.
                    IDataModel iDataModel = suggestedArtists.get(0);
                    if (iDataModel instanceof SuggestedArtistHeader) {
                        suggestedArtists.remove(0);
                    }
                }
                //Add header at the top position
                suggestedArtists.add(0, new SuggestedArtistHeader());
            }
            if (suggestedArtistsAdapter != null) {
                suggestedArtistsAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void bindListeners(View view)
    {
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void callInitialApi()
    {
        if(presenter == null)
            presenter = new VideoActivityPresenterImpl();
        if(AppConstants.FOLLOWING_REFRESH){
            // Cleared before the request, so a second call (from pageSelected and a network
            // change) falls through to the cached path instead of resetting again.
            AppConstants.FOLLOWING_REFRESH = false;
            if(followingBundlesList != null) {
                followingBundlesList.clear();
                suggestedBundlesList.clear();
                pageNo = 1;
                apiEndReached = false;
                apiCalled = false;
                isFollowingPagination = false;
                if(followingAdapter == null)
                    followingAdapter = new FollowingAdapter(getCurrActivity(),this,followingBundlesList, suggestedBundlesList);
                if (recyclerView == null && getView() != null) {
                    recyclerView = getView().findViewById(R.id.FOLLOWING_recyclerView);
                }
                recyclerView.setAdapter(followingAdapter);
                // When offline, control falls through to the local-table path below, now with the
                // lists cleared.
                if (getNetworkStatus()) {
                    presenter.getFollowBundle(this, SIZE, pageNo, true, isRefreshing);// Limit set to 20
                    return;
                }
            }
        }
        suggestedArtistsAdapter = null;
        FollowingDao followingDao = BTTApplication.getInstance().getFollowingDao();
        // Reads the whole table; the age grouping and sort below give the final order.
        List<Following> tempList = followingDao.queryBuilder().orderAsc(FollowingDao.Properties.Published).list();
        if (tempList != null && tempList.size() > 0) {
            // Replaces the field with a new list, so the adapter made in initialiseView keeps the
            // old one; the offline branch builds a new adapter, and the online branch relies on
            // updateFollowing.
            followingBundlesList = new ArrayList<Following>(tempList);
            for (int i=0; i < followingBundlesList.size(); i++) {
                Following following = followingBundlesList.get(i);
                following.setHeaderText(Utils.getDifferenceInDays(following.getPublished())+ ""); // Header text is the age in days
                // The sort key comes from the age header text, so Utils.orderComparator orders
                // rows by age group.
                following.setSortOrder(Utils.setSortOrder(following.getHeaderText()));
            }

            Collections.sort(followingBundlesList, Utils.orderComparator);
            tempFollowingBundleList.clear();
            // Snapshot that setSuggestedBundleList merges once suggestions arrive.
            tempFollowingBundleList.addAll(followingBundlesList);

            if (getNetworkStatus()) {
                // Passes the number of followed bundles; the response arrives in
                // setSuggestedBundleList.
                presenter.getSuggestedBundles(this, 0, followingBundlesList.size());
            }
            else {
                followingAdapter = new FollowingAdapter(getCurrActivity(), this, followingBundlesList, suggestedBundlesList);
                if (isAdded()) {
                    recyclerView.setAdapter(followingAdapter);
                    followingAdapter.updateFollowing(followingBundlesList,suggestedBundlesList);
                    UIUtils.showToast(Utils.getString(R.string.ERROR_offline_msg));
                }
            }
        }
        else if (getNetworkStatus()) {
            presenter.getFollowBundle(this, SIZE, pageNo, true, isRefreshing); // Limit set to 20
        }
        else {
            UIUtils.showToast(Utils.getString(R.string.ERROR_offline_msg));
        }
    }

    @Override
    public void onNetworkStatusChanged(boolean mNetworkStatus)
    {
        if(isAdded()) {
            if (mNetworkStatus) {
                callInitialApi();
            }
        }
    }
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void setFollowBundleList(FollowBundleResponse[] followBundleList)
    {

        if(isAdded()) {
            // The swipe spinner stops whatever the result.
            if (isRefreshing) {
                swipeRefreshLayout.setRefreshing(false);
                isRefreshing = false;
            }
            if (followBundleList != null && followBundleList.length > 0) {
                // A non-empty page means more may follow, so the scroll listener is armed again.
                apiEndReached = false;
                apiCalled = false;
                if (isFollowingPagination) {
                    pageNo++;
                    isFollowingPagination = false;
                }
                tempFollowingBundleList.clear();
                //Reload the following bundles from the local DB
                FollowingDao followingDao = BTTApplication.getInstance().getFollowingDao();
                List<Following> tempList = followingDao.queryBuilder().orderAsc(FollowingDao.Properties.Published).list();
                tempFollowingBundleList.addAll(tempList);
                for (int i = 0; i < tempFollowingBundleList.size(); i++) {
                    Following following = tempFollowingBundleList.get(i);
                    following.setHeaderText(Utils.getDifferenceInDays(following.getPublished()) + ""); // Header text is the age in days
                    following.setSortOrder(Utils.setSortOrder(following.getHeaderText()));
                }

                Collections.sort(tempFollowingBundleList, Utils.orderComparator);
                //Get the suggested bundle list for the following list
                presenter.getSuggestedBundles(this, 0, tempFollowingBundleList.size());
            }
            else {
                // Both flags set so no further scroll request is sent.
                apiEndReached = true;
                apiCalled = true;
                hidePaginationProgress();

                // An empty scroll page only ends paging; it does not mean the user follows
                // nothing.
                if(!isFollowingPagination) {
                    //Check Local DB for any followed artists.
                    List<Artists> tempList = getArtistsFromDB(true);
                    // Followed artists but no bundles show the empty-state layout. With none
                    // followed, recommended artists are requested and return through
                    // setRecommendedArtists.
                    if (tempList.size() > 0) {
                        noBundleLayout.setVisibility(View.VISIBLE);
                    } else {
                        noBundleLayout.setVisibility(View.GONE);
                        presenter.getRecommendedArtists(FollowingFragment.this,AppConstants.AllScreens.LAUNCH_HOME_FOLLOWING_SCREEN);
                    }
                    isFollowingPagination = false;
                }

            }
        }
    }

    @Override
    public void onRefresh() {
        if(getNetworkStatus()){
            isRefreshing = true;
            pageNo = 1;
            isFollowingPagination = false;
            presenter.getFollowBundle(this,SIZE,pageNo,true,isRefreshing);
        }else {
            swipeRefreshLayout.setRefreshing(false);
            UIUtils.showToast(getString(R.string.ERROR_offline_msg));
        }

    }

    /**
     * Requests the next page when the last item comes into view while scrolling down.
     */
    private  class FollowingPagination extends RecyclerView.OnScrollListener
    {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy)
        {
            super.onScrolled(recyclerView, dx, dy);

            visibleItemCount = linearLayoutManager.getChildCount();
            int totalItemCount = linearLayoutManager.getItemCount();
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

            if (dy > 0) //check for scroll down
            {
                //Load more items should be called
                if (!apiEndReached) {
                    // With 5 visible children, first visible position 15 and 20 items, 5 + 15 >=
                    // 20 triggers a load. The >= 0 test skips the -1 position reported when
                    // nothing is laid out.
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0) {
                        // onScrolled fires many times per gesture; this flag sends one request
                        // until a response or showMessage clears it.
                        if (!apiCalled) {
                            apiCalled = true;
                            isFollowingPagination = true;
                            loadMoreFollowItems();
                        }
                    }
                }
            }
        }
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState)
        {
            super.onScrollStateChanged(recyclerView, newState);
        }
    }

    private void loadMoreFollowItems()
    {
        presenter.getFollowBundle(this, SIZE, pageNo + 1,false,isRefreshing);
    }

    @Override
    public void playBundle(String hashId)
    {
        if (!TextUtils.isEmpty(hashId)) {
            FollowingDao followingDao = BTTApplication.getInstance().getFollowingDao();
            Following following = followingDao.load(hashId);
            if (following != null) {
                following.setIsRead(true);
                // Written back so the read flag survives the next reread of the table.
                followingDao.insertOrReplace(following);
            }
            presenter.callBundleDetail(this, hashId);
        }
    }

    @Override
    public void itemClicked() {
    }

    @Override
    public void setSuggestedBundleList(RecommendedResponse[] recommendedResponses) {
        if (isAdded()) {
            if (recommendedResponses != null && recommendedResponses.length > 0) {
                //Set Recommended Bundles
                suggestedBundlesList = new ArrayList<>(Arrays.asList(recommendedResponses));
                if (tempFollowingBundleList != null && !suggestedBundlesList.isEmpty()) {
                    followingBundlesList.clear();
                    followingBundlesList.addAll(tempFollowingBundleList);
                    int pos = 0;
                    // Ends when every row is visited or every suggestion used.
                    for (int i = 0; i < followingBundlesList.size() && pos < suggestedBundlesList.size(); i++) {
                        //Attach a recommended bundle to the last item of each header group
                        if (i + 1 < followingBundlesList.size()) {
                            // A change of header text between neighbours marks the end of an age
                            // group.
                            if (!followingBundlesList.get(i).getHeaderText().equalsIgnoreCase(followingBundlesList.get(i + 1).getHeaderText())) {
                                Following following = followingBundlesList.get(i);
                                following.setRecommended(suggestedBundlesList.get(pos));
                                pos++;
                            }
                        } else if (i + 1 == followingBundlesList.size()) {
                            Following following = followingBundlesList.get(i);
                            following.setRecommended(suggestedBundlesList.get(pos));
                            pos++;
                        }

                        if (i == followingBundlesList.size()) {
                            Following following = followingBundlesList.get(i);
                            following.setRecommended(suggestedBundlesList.get(pos));
                            pos++;
                        }
                    }
                }
                if (followingAdapter != null) {
                    followingAdapter.updateFollowing(followingBundlesList, suggestedBundlesList);
                }
            } else if (followingAdapter != null) {
                // Without suggestions the snapshot is shown without recommendations, and only if
                // an adapter exists.
                followingBundlesList.clear();
                followingBundlesList.addAll(tempFollowingBundleList);
                followingAdapter.updateFollowing(followingBundlesList, suggestedBundlesList);
            }
        }
    }


    @Override
    public void onBundleDetailSuccess(String bundleHashId) {
        if (isAdded()) {
            if(bundleHashId!=null)
            {
                ((DiscoveryActivity) getActivity()).setSelectedBundle(bundleHashId,AppConstants.PLAYER_TYPE_BUNDLE,"");
            }
            followingAdapter.updateFollowing(followingBundlesList, suggestedBundlesList);
        }
    }

    @Override
    public void setRecommendedArtists() {
        if (isAdded()) {
            List<Artists> tempList = getArtistsFromDB(false);
            Logger.d(TAG, "List : " + tempList.size());
            if (tempList != null && tempList.size() > 0) {
                if (suggestedArtists == null) {
                    suggestedArtists = new ArrayList<>();
                }
                suggestedArtists.clear();
                boolean isShowedToolTip = ToolTipPrefManager.getInstance(getContext()).readPreference("followingToolTip", false);
                if (isShowedToolTip) {
                    suggestedArtists.add(new SuggestedArtistHeader());
                }
                for (Artists artists : tempList) {
                    SuggestedArtistFollow suggestedArtistFollow = new SuggestedArtistFollow(artists);
                    suggestedArtists.add(suggestedArtistFollow);
                }
                suggestedArtistsAdapter = new SuggestedArtistsAdapter(suggestedArtists, this, R.string.Follow_empty_msg);
                recyclerView.setAdapter(suggestedArtistsAdapter);
                initToolTip();
            }
        }
    }

    @Override
    public void updateFollowState(boolean followStatus, String artistId) {
        AppConstants.FOLLOWING_REFRESH = true;
        isAPIInProgress = false;
        if (isAdded()) {
            recyclerView.setVisibility(View.VISIBLE);
            // selectedPosition holds the index of the row clicked last; the -1 test skips the
            // update when it holds that value.
            if(selectedFollowTxt != null && selectedFollowingTxt != null && selectedPosition != -1) {
                if(suggestedArtistsAdapter != null) {
                    IDataModel iDataModel = suggestedArtists.get(selectedPosition);
                    if (iDataModel instanceof SuggestedArtistFollow) {
                        Artists artists = ((SuggestedArtistFollow) iDataModel).getArtist();
                        if (artists != null) {
                            if (followStatus) {
                                Apptentive.engage(getCurrActivity(),"Followed_Artist");
                                selectedFollowTxt.setVisibility(View.GONE);
                                selectedFollowingTxt.setVisibility(View.VISIBLE);
                                artists.setIsFollowed(followStatus);
                            } else {
                                selectedFollowTxt.setVisibility(View.VISIBLE);
                                selectedFollowingTxt.setVisibility(View.GONE);
                                artists.setIsFollowed(followStatus);
                            }
                            suggestedArtistsAdapter.updateItems(suggestedArtists);
                        }
                    }
                }
            }
            // Lets other screens update; this fragment's own receiver skips it because
            // isSuggestedArtist is still set.
            if (!TextUtils.isEmpty(artistId)) {
                Intent intent = new Intent();
                intent.setAction("android.btt.com.bittorrentapp.artistFollowing");
                intent.putExtra("artist", artistId);
                intent.putExtra("followStatus", followStatus);
                LocalBroadcastManager.getInstance(BTTApplication.getAppContext()).sendBroadcast(intent);
            }
        }
    }

    /**
     * Selects artists by their followed flag: true checks whether the user follows anyone, false
     * lists candidates to suggest.
     */
    public List<Artists> getArtistsFromDB(boolean isFollowed) {
        ArtistsDao artistsDao = BTTApplication.getInstance().getArtistDao();
        List<Artists> tempList = artistsDao.queryBuilder().where(ArtistsDao.Properties.IsFollowed.eq(isFollowed)).list();
        Logger.d(TAG, "List : " + tempList.size());
        return tempList;
    }

    @Override
    public void showProgress(boolean need2TouchBlock) {
        if(isAdded())
            loadingProgressbar.showGIFProgress(TAG,need2TouchBlock);
    }

    @Override
    public void hideProgress() {
        loadingProgressbar.hideGIFProgress(TAG);
    }

    @Override
    public void showPaginationProgress() {
     if(isAdded())
        paginationProgressBar.showGIFProgress(TAG,false);
    }

    @Override
    public void hidePaginationProgress() {
        paginationProgressBar.hideGIFProgress(TAG);
    }



    @Override
    public boolean getNetworkStatus() {
        return getCurrActivity() != null ? getCurrActivity().getNetworkStatus() : false;
    }

    @Override
    public void showMessage(String message)
    {
        // Clearing apiCalled lets a later scroll send another page request after an error or
        // message. A refused follow also clears the click guard and the broadcast skip flag. The
        // swipe spinner is also stopped here.
        apiCalled = false;
        isAPIInProgress = false;
        isSuggestedArtist = false;
        if(isRefreshing){
            isRefreshing = false;
            swipeRefreshLayout.setRefreshing(false);
        }
        super.showMessage(message);
    }

    @Override
    public void onSuggestedArtistFollowClick(String artistId, TextView followTxt, TextView followingTxt, int selectedPos) {
        if(isAdded()){
            isSuggestedArtist=true;
            Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_following), Utils.getString(R.string.GA_action_artist_follow));
            if(!isAPIInProgress && !TextUtils.isEmpty(artistId) && followTxt != null && followingTxt != null) {
                isAPIInProgress = true;
                selectedPosition = selectedPos;
                selectedFollowTxt = followTxt;
                selectedFollowingTxt = followingTxt;
                presenter.getFollowArtistFromDF(artistId, this, AppConstants.AllScreens.LAUNCH_HOME_FOLLOWING_SCREEN);
            }
        }
    }

    @Override
    public void onSuggestedArtistUnFollowClick(String artistId, TextView followTxt, TextView followingTxt, int selectedPos) {
        isSuggestedArtist=true;
        if(isAdded()){
            isSuggestedArtist=true;
            Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_following), Utils.getString(R.string.GA_action_artist_following));
            if(!isAPIInProgress && !TextUtils.isEmpty(artistId) && followTxt != null && followingTxt != null) {
                isAPIInProgress = true;
                selectedPosition = selectedPos;
                selectedFollowTxt = followTxt;
                selectedFollowingTxt = followingTxt;
                presenter.getArtistUnFollowFromDF(artistId, this, AppConstants.AllScreens.LAUNCH_HOME_FOLLOWING_SCREEN);
            }
        }
    }

    @Override
    public void onFollowArtistLayoutClick(String artistId) {
        Bundle bundle = new Bundle();
        bundle.putString("artist", artistId);
        getCurrActivity().handleMessage(Utils.getMessage(AppConstants.AllScreens.LAUNCH_ARTIST_PROFILE_SCREEN, bundle));
    }

    @Override
    public void pageSelected() {
        isTabSelected = true;
        if(AppConstants.FOLLOWING_REFRESH){
            callInitialApi();
        }
        if (toolTipLayout != null) {
            initToolTip();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.btt.com.bittorrentapp.artistFollowing");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(followArtistBroadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(followArtistBroadcastReceiver);
    }

    @Override
    public boolean isToolTipIsAvailable() {
        return toolTipLayout != null && toolTipLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Skips the first broadcast after a follow or unfollow started here and clears the flag. Any
     * other follow-change broadcast sets the refresh flag and reloads the list while attached.
     */
    private BroadcastReceiver followArtistBroadcastReceiver =new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isSuggestedArtist) {//Avoid loop to reload same data, if user come from suggested list
                isSuggestedArtist=false;
            } else if (intent != null && isAdded()) {
                String action = intent.getAction();
                Logger.d(TAG, "followArtistBroadcastReceiver:" + action);
                if (TextUtils.equals(action, "android.btt.com.bittorrentapp.artistFollowing")) {
                    AppConstants.FOLLOWING_REFRESH = true;
                    callInitialApi();
                }
            }
        }
    };
}
