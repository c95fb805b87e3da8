/*
 * Shows the artists the user follows, read from the local artist table, in one RecyclerView, and
 * falls back to a list of suggested artists when none are followed. callInitialApi reads followed
 * rows or asks the presenter, whose callbacks setFollowsArtists and setRecommendedArtists reread
 * the table and swap in one of two adapters. A follow or unfollow click stores the row position
 * and views and calls the presenter. updateFollowState then updates the row and list and sends a
 * local broadcast. The fragment's own receiver hears that broadcast and others, and reloads
 * through callInitialApi.
 */
package com.brinodex.bundle.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apptentive.android.sdk.Apptentive;
import com.brinodex.bundle.R;
import com.brinodex.bundle.custom.BTTProgress;
import com.brinodex.bundle.global.AppConstants;
import com.brinodex.bundle.global.BTTApplication;
import com.brinodex.bundle.interfaces.IDataModel;
import com.brinodex.bundle.ui.adapters.FollowsArtistsAdapter;
import com.brinodex.bundle.ui.adapters.SuggestedArtistsAdapter;
import com.brinodex.bundle.ui.db.Artists;
import com.brinodex.bundle.ui.db.ArtistsDao;
import com.brinodex.bundle.ui.listeners.views.ProfileFollowingView;
import com.brinodex.bundle.ui.models.SuggestedArtistFollow;
import com.brinodex.bundle.ui.models.SuggestedArtistHeader;
import com.brinodex.bundle.ui.presenter.VideoActivityPresenter;
import com.brinodex.bundle.ui.presenter.VideoActivityPresenterImpl;
import com.brinodex.bundle.utils.Logger;
import com.brinodex.bundle.utils.UIUtils;
import com.brinodex.bundle.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Class used for displaying the Profile Following Artists screen information
 */
public class ProfileFollowingFragment extends BaseFragment implements ProfileFollowingView, SuggestedArtistsAdapter.SuggestedArtistsListener, FollowsArtistsAdapter.FollowedArtistsListener {

    public static final String TAG = ProfileFollowingFragment.class.getSimpleName();
    boolean isFollowingEmpty = true;
    private VideoActivityPresenter presenter;
    private TextView noDataTxt;
    private BTTProgress loadingProgressBar;
    private RecyclerView recyclerView;
    /**
     * Replaced wholesale by the table query result, so it shares no state with earlier loads;
     * selectedPosition indexes into it while the followed-artists adapter is active.
     */
    private List<Artists> followsArtists = new ArrayList<>();
    /**
     * Holds a SuggestedArtistHeader at index 0 followed by one SuggestedArtistFollow per suggested
     * artist, so artist rows start at index 1.
     */
    private List<IDataModel> suggestedArtists = new ArrayList<>();
    private FollowsArtistsAdapter followsArtistsAdapter;
    private SuggestedArtistsAdapter suggestedArtistsAdapter;
    /**
     * Set by the suggested-artist click handlers so the receiver ignores the next artistFollowing
     * broadcast, which is the one updateFollowState sends for that click; reset by the receiver or
     * showMessage.
     */
    private boolean isSuggestedArtist;
    /**
     * Position of the row whose request is pending; -1 means no row has been clicked, and
     * updateFollowState then skips all row and list updates.
     */
    private int selectedPosition = -1;
    /**
     * Follow and Following labels of the clicked row, swapped in visibility by updateFollowState
     * once the request succeeds.
     */
    private TextView selectedFollowTxt;
    private TextView selectedFollowingTxt;
    /**
     * Blocks further follow clicks in both lists while a follow or unfollow request is pending. It
     * is cleared by updateFollowState and showMessage.
     */
    private boolean isAPIInProgress;

    private boolean isFirstLaunch = true;

    /**
     * Creates and returns the fragment instance
     */
    public static ProfileFollowingFragment newInstance() {
        return new ProfileFollowingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_following, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initialiseView(View view, Bundle savedInstanceState) {
        // Sends the screen-launch tracking event each time the view is initialised.
        Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_profile_following), Utils.getString(R.string.GA_action_launch));
        noDataTxt = view.findViewById(R.id.PRF_FOLL_noDataTxt);
        loadingProgressBar = view.findViewById(R.id.PRF_FOLL_loadingProgressBar);
        recyclerView = view.findViewById(R.id.PRF_FOLL_RecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
    }

    @Override
    protected void bindListeners(View view) {

    }

    @Override
    protected void callInitialApi() {
        // A new presenter is made on every call, including reloads triggered by the broadcast
        // receiver.
        presenter = new VideoActivityPresenterImpl();
        // Both adapters are cleared first because updateFollowState picks its branch by which
        // adapter field is non-null.
        followsArtistsAdapter = null;
        suggestedArtistsAdapter = null;

        // With at least one followed row stored locally the list is shown at once; otherwise the
        // presenter fetches them and answers through setFollowsArtists.
        List<Artists> tempList = getArtistsFromDB(true);
        if (tempList != null && tempList.size() > 0) {
            followsArtists = tempList;
            followsArtistsAdapter = new FollowsArtistsAdapter(followsArtists, this);
            recyclerView.setAdapter(followsArtistsAdapter);
        } else {
            presenter.getFollowsArtists(this);
        }
    }

    /**
     * No messages are handled here; returning false leaves them to other handlers.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNetworkStatusChanged(boolean mNetworkStatus) {
        // Beyond the attachment check, network changes have no effect on this screen.
        if (!isAdded()) {
            return;
        }
    }

    @Override
    public void setRecommendedArtists() {
        if (isAdded()) {
            // Reads the rows stored with IsFollowed false; when there are none, the RecyclerView
            // keeps whatever adapter it had.
            List<Artists> tempList = getArtistsFromDB(false);
            Logger.d(TAG, "List : " + tempList.size());
            if (tempList != null && tempList.size() > 0) {

                if (suggestedArtists == null) {
                    suggestedArtists = new ArrayList<>();
                }
                suggestedArtists.clear();

                // The header goes first, so with three suggested artists the list holds four items
                // and the artists sit at indices 1 to 3, matching the positions the adapter
                // reports back.
                suggestedArtists.add(new SuggestedArtistHeader());

                for (Artists artists : tempList) {
                    SuggestedArtistFollow suggestedArtistFollow = new SuggestedArtistFollow(artists);
                    suggestedArtists.add(suggestedArtistFollow);
                }

                suggestedArtistsAdapter = new SuggestedArtistsAdapter(suggestedArtists, this, R.string.PROFILE_following_empty_msg);
                recyclerView.setAdapter(suggestedArtistsAdapter);
                // Nulling the other adapter makes updateFollowState take the suggested-artist
                // branch.
                followsArtistsAdapter = null;

            }
        }
    }

    @Override
    public void setFollowsArtists() {
        if (isAdded()) {
            // Rereads followed rows after the presenter's fetch; an empty result chains on to a
            // request for recommendations, delivered through setRecommendedArtists.
            List<Artists> tempList = getArtistsFromDB(true);
            Logger.d(TAG, "List : " + tempList.size());
            if (tempList != null && tempList.size() > 0) {
                followsArtists = tempList;
                followsArtistsAdapter = new FollowsArtistsAdapter(followsArtists, this);
                recyclerView.setAdapter(followsArtistsAdapter);
                suggestedArtistsAdapter = null;
            } else {
                presenter.getRecommendedArtists(this, AppConstants.AllScreens.LAUNCH_PROFILE_FOLLOWING_SCREEN);
            }
        }
    }

    /**
     * Queries the artist DAO for rows whose IsFollowed column equals the argument; true gives
     * followed artists, false gives suggestions.
     */
    public List<Artists> getArtistsFromDB(boolean isFollowed) {
        ArtistsDao artistsDao = BTTApplication.getInstance().getArtistDao();
        List<Artists> tempList = artistsDao.queryBuilder()
                .where(ArtistsDao.Properties.IsFollowed.eq(isFollowed))
                .list();
        Logger.d(TAG, "List : " + tempList.size());
        return tempList;
    }

    @Override
    public void updateFollowState(String artistId, boolean followStatus) {
        // The refresh flag and the click guard are reset before the attachment check, so a
        // detached fragment still accepts the next click.
        AppConstants.FOLLOWING_REFRESH = true;
        isAPIInProgress = false;
        if (isAdded()) {

            // Following changes
            if (!TextUtils.isEmpty(artistId)) {
                // Sent through LocalBroadcastManager, so this fragment's own receiver also gets
                // it; for suggested artists the isSuggestedArtist flag makes the receiver skip it.
                Intent intent = new Intent();
                intent.setAction("android.btt.com.bittorrentapp.artistFollowing");
                intent.putExtra("artist", artistId);
                intent.putExtra("followStatus", followStatus);
                LocalBroadcastManager.getInstance(BTTApplication.getAppContext()).sendBroadcast(intent);
            }

            // A successful change always shows the list and hides the empty-state text.
            noDataTxt.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            // Row updates need a recorded click; a callback with selectedPosition still -1 only
            // sends the broadcast.
            if (selectedFollowTxt != null && selectedFollowingTxt != null && selectedPosition != -1) {
                if (suggestedArtistsAdapter != null) {
                    // selectedPosition counts the header row, so the instanceof check keeps the
                    // header item from being treated as an artist.
                    IDataModel iDataModel = suggestedArtists.get(selectedPosition);
                    if (iDataModel instanceof SuggestedArtistFollow) {
                        Artists artists = ((SuggestedArtistFollow) iDataModel).getArtist();
                        if (artists != null) {
                            if (followStatus) {
                                Apptentive.engage(getCurrActivity(), "Followed_Artist");
                                selectedFollowTxt.setVisibility(View.GONE);
                                selectedFollowingTxt.setVisibility(View.VISIBLE);
                                artists.setIsFollowed(followStatus);
                            } else {
                                selectedFollowTxt.setVisibility(View.VISIBLE);
                                selectedFollowingTxt.setVisibility(View.GONE);
                                artists.setIsFollowed(followStatus);
                            }

                            // The adapter is handed the same list object after the artist's
                            // followed flag changes in place.
                            suggestedArtistsAdapter.updateItems(suggestedArtists);
                        }
                    }
                } else if (followsArtistsAdapter != null) {
                    // In the followed list a follow keeps the row and marks it followed, while an
                    // unfollow removes it.
                    if (followStatus) {
                        selectedFollowTxt.setVisibility(View.GONE);
                        selectedFollowingTxt.setVisibility(View.VISIBLE);
                        followsArtists.get(selectedPosition).setIsFollowed(followStatus);
                    } else {
                        // The row is removed by object, not index. With one followed artist,
                        // unfollowing empties the list, so recommendations are requested and the
                        // method returns before updating the adapter.
                        followsArtists.remove(followsArtists.get(selectedPosition));
                        if (followsArtists.size() == 0 && presenter != null) {
                            presenter.getRecommendedArtists(this, AppConstants.AllScreens.LAUNCH_PROFILE_FOLLOWING_SCREEN);
                            return;
                        }
                    }
                    followsArtistsAdapter.updateItems(followsArtists);
                }
            }
        }
    }

    /**
     * Reloads the screen when any artistFollowing broadcast arrives, whether from this fragment
     * for a followed-list row or from elsewhere.
     */
    private BroadcastReceiver followArtistBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Skip the one broadcast caused by a follow change on a suggested artist
            if (isSuggestedArtist) {
                isSuggestedArtist = false;
                return;
            }
            if (intent != null && isAdded()) {
                String action = intent.getAction();
                Logger.d(TAG,"followArtistBroadcastReceiver:"+action);
                if (TextUtils.equals(action, "android.btt.com.bittorrentapp.artistFollowing")) {
                    AppConstants.FOLLOWING_REFRESH = true;
                    // Marks the following data for refresh and rebuilds the list from the local
                    // table through callInitialApi.
                    callInitialApi();
                }
            }
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.btt.com.bittorrentapp.artistFollowing");
        // Registered here and unregistered in onDestroyView, so the receiver listens only while
        // the activity and view exist.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(followArtistBroadcastReceiver,intentFilter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(followArtistBroadcastReceiver);
    }

    @Override
    public void onSuggestedArtistFollowClick(String artistId, TextView followTxt, TextView followingTxt, int selectedPos) {
        if (isAdded()) {
            // The tracking event is sent even when the guard below rejects the click.
            Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_profile_following), Utils.getString(R.string.GA_action_artist_follow));
            // A second click is ignored while a request is pending, as is a click with an empty
            // artist id or missing row views.
            if (!isAPIInProgress && !TextUtils.isEmpty(artistId) && followTxt != null && followingTxt != null) {
                // Set before the request so the receiver skips the broadcast this follow will
                // produce.
                isSuggestedArtist = true;

                isAPIInProgress = true;
                selectedPosition = selectedPos;
                selectedFollowTxt = followTxt;
                selectedFollowingTxt = followingTxt;
                presenter.getFollowArtist(artistId, this, AppConstants.AllScreens.LAUNCH_PROFILE_SCREEN);
            }
        }
    }

    @Override
    public void onSuggestedArtistUnFollowClick(String artistId, TextView followTxt, TextView followingTxt, int selectedPos) {
        if (isAdded()) {
            // Unfollow uses different tracking strings from follow but the same guard and recorded
            // state.
            Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_following), Utils.getString(R.string.GA_action_artist_following));
            if (!isAPIInProgress && !TextUtils.isEmpty(artistId) && followTxt != null && followingTxt != null) {
                isSuggestedArtist = true;

                isAPIInProgress = true;
                selectedPosition = selectedPos;
                selectedFollowTxt = followTxt;
                selectedFollowingTxt = followingTxt;
                presenter.getArtistUnFollow(artistId, this, AppConstants.AllScreens.LAUNCH_PROFILE_SCREEN);

            }
        }
    }

    @Override
    public void onFollowArtistLayoutClick(String artistId) {
        // Opens the artist profile by passing the artist id under "artist" to the activity's
        // message handler.
        Bundle bundle = new Bundle();
        bundle.putString("artist", artistId);
        getCurrActivity().handleMessage(Utils.getMessage(AppConstants.AllScreens.LAUNCH_ARTIST_PROFILE_SCREEN, bundle));

    }

    /**
     * The followed-list handlers leave isSuggestedArtist unset, so the broadcast from
     * updateFollowState makes the receiver reload the list.
     */
    @Override
    public void onFollowsArtistFollowClick(String artistId, TextView followTxt, TextView followingTxt, int selectedPos) {
        if (isAdded()) {
            // Like the suggested-artist handlers, these ignore clicks while a request is
            // pending.
            if (!isAPIInProgress && !TextUtils.isEmpty(artistId) && followTxt != null && followingTxt != null) {

                isAPIInProgress = true;
                selectedPosition = selectedPos;
                selectedFollowTxt = followTxt;
                selectedFollowingTxt = followingTxt;
                presenter.getFollowArtist(artistId, this, AppConstants.AllScreens.LAUNCH_PROFILE_SCREEN);
            }
        }
    }

    @Override
    public void onFollowsArtistUnFollowClick(String artistId, TextView followTxt, TextView followingTxt, int selectedPos) {
        if (isAdded()) {
            if (!isAPIInProgress && !TextUtils.isEmpty(artistId) && followTxt != null && followingTxt != null) {
                isAPIInProgress = true;
                selectedPosition = selectedPos;
                selectedFollowTxt = followTxt;
                selectedFollowingTxt = followingTxt;
                // The outcome arrives in updateFollowState on success or showMessage on failure;
                // either clears the guard.
                presenter.getArtistUnFollow(artistId, this, AppConstants.AllScreens.LAUNCH_PROFILE_SCREEN);
            }
        }
    }

    @Override
    public void onFollowingArtistLayoutClick(String artistId) {
        // Same navigation as onFollowArtistLayoutClick, for rows of the followed list.
        Bundle bundle = new Bundle();
        bundle.putString("artist", artistId);
        getCurrActivity().handleMessage(Utils.getMessage(AppConstants.AllScreens.LAUNCH_ARTIST_PROFILE_SCREEN, bundle));

    }

    @Override
    public void showMessage(String message) {
        // A failed request also clears the click guard and the broadcast skip flag; the row views
        // keep their previous state.
        isAPIInProgress = false;
        isSuggestedArtist = false;
        Logger.d(TAG, "ERROR: " + message);
        // The message text is shown to the user as a toast and also logged.
        UIUtils.showToast(message);
    }

    @Override
    public void showPaginationProgress() {

    }

    @Override
    public void hidePaginationProgress() {

    }

    @Override
    public void showProgress(boolean need2TouchBlock) {
        // The progress indicator is shown only while the fragment is attached; calls and
        // hideProgress both pass TAG as the key.
        if (isAdded()) {
            loadingProgressBar.showGIFProgress(TAG, need2TouchBlock);
        }
    }

    @Override
    public void hideProgress() {
        loadingProgressBar.hideGIFProgress(TAG);
    }


}
