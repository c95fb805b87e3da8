/*
 * Shows an artist's profile: a collapsing header with name, bio, follower count, blurred cover and
 * round photo, above a two-column grid of the artist's bundles. callInitialApi reads the artist id
 * from the arguments and asks the presenter for details. setArtistDetail fills the header and
 * requests the bundles by a cleaned-up name, and setArtistBundles fills the grid. Shuffle play
 * sends the hashes of the loaded bundles. Follow and unfollow go through the presenter behind the
 * isAPIInProgress guard; updateFollowState then sends a local broadcast that this fragment's own
 * receiver (registered in onActivityCreated, removed in onDestroyView) uses to switch the follow
 * buttons.
 */
package com.brinodex.bundle.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinodex.bundle.R;
import com.brinodex.bundle.custom.BTTProgress;
import com.brinodex.bundle.global.AppConstants;
import com.brinodex.bundle.global.BTTApplication;
import com.brinodex.bundle.ui.activities.DiscoveryActivity;
import com.brinodex.bundle.ui.adapters.ArtistProfileAdapter;
import com.brinodex.bundle.ui.db.Artists;
import com.brinodex.bundle.ui.db.ArtistsDao;
import com.brinodex.bundle.ui.listeners.AppBarStateChangeListener;
import com.brinodex.bundle.ui.listeners.views.ArtistProfileView;
import com.brinodex.bundle.ui.models.response.ArtistResponse.ArtistDetailResponse;
import com.brinodex.bundle.ui.models.response.ShufflePlay.ShufflePlay;
import com.brinodex.bundle.ui.models.response.users.UsersResponse;
import com.brinodex.bundle.ui.presenter.VideoActivityPresenter;
import com.brinodex.bundle.ui.presenter.VideoActivityPresenterImpl;
import com.brinodex.bundle.utils.BlurBuilder;
import com.brinodex.bundle.utils.CircleTransform;
import com.brinodex.bundle.utils.Logger;
import com.brinodex.bundle.utils.PrefsHelper;
import com.brinodex.bundle.utils.UIUtils;
import com.brinodex.bundle.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Artist Profile
 *
 */
public class ArtistProfileFragment extends BaseFragment implements ArtistProfileView, ArtistProfileAdapter.ArtistProfileListener {

    /**
     * Used as the log tag, the progress bar owner key and the tag of the sign-in dialog.
     */
    public static final String TAG = ArtistProfileFragment.class.getSimpleName();
    private ArtistProfileAdapter adapter;
    private VideoActivityPresenter presenter;
    private BTTProgress loadingProgressBar;
    private CoordinatorLayout coordinatorLayout;
    /**
     * The adapter is handed this same list at creation. setArtistBundles swaps in a fixed-size
     * list from Arrays.asList, and getHashId reads whichever list is current.
     */
    private List<ArtistDetailResponse> artistBundles = new ArrayList<>();
    /**
     * Starts as an empty string so the adapter, the toolbar title and the initial letter code
     * never get null before details arrive.
     */
    private String name = "";
    /**
     * Set from the detail response, then overwritten from the local artist table each time a
     * follow broadcast for this artist arrives.
     */
    private int artistFollowers;
    private String profileUrl;
    private TextView artistToolbarTitle;
    private TextView descriptionTxt, followersCountTxt, artistNameTxt, bundlesByTxt, artistProfileImgTxt;
    /**
     * Holds the "artist" argument. It is compared with the id in each follow broadcast, and when
     * empty, follow and unfollow taps do nothing.
     */
    private String profileArtistId = "";
    private ImageView profileImg, blurImg;
    private String artistBio = "";
    private TextView followTxt, followingTxt;
    private boolean isFollowing;
    /**
     * True from the moment a follow or unfollow request is sent until updateFollowState or
     * showMessage clears it.
     */
    private boolean isAPIInProgress;
    private RelativeLayout noBundleLayout;
    private AppBarLayout mAppBarLayout;
    private GridLayoutManager gridLayoutManager;
    private RelativeLayout shufflePlayLayout;

    /**
     * Callers put the artist id under the "artist" key; callInitialApi reads it from there.
     */
    public static ArtistProfileFragment newInstance(Bundle args) {
        ArtistProfileFragment fragment = new ArtistProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_artist_profile, container, false);
    }

    @Override
    protected void initialiseView(View view, Bundle savedInstanceState) {
        Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_artist_profile),Utils.getString(R.string.GA_action_launch));
        RecyclerView artistRV = view.findViewById(R.id.ARTIST_recyclerView);
        coordinatorLayout = view.findViewById(R.id.ARTIST_coordinatorLayout);
        loadingProgressBar = view.findViewById(R.id.ARTIST_loadingProgressBar);
        // Two columns; the span lookup below lets header rows take both.
        gridLayoutManager = new GridLayoutManager(artistRV.getContext(), 2);
        artistRV.setLayoutManager(gridLayoutManager);
        adapter = new ArtistProfileAdapter(this, artistBundles, name);
        artistRV.setAdapter(adapter);
        // Example: for a header position the lookup returns getSpanCount(), here 2, so the header
        // fills a row; every other item returns 1, giving two bundle cards per row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.isHeader(position) ? gridLayoutManager.getSpanCount() : 1;
            }
        });

        presenter = new VideoActivityPresenterImpl();
        artistNameTxt = view.findViewById(R.id.ARTIST_nameTxt);
        descriptionTxt = view.findViewById(R.id.ARTIST_descriptionTxt);
        // Makes the bio scroll inside its own TextView; the touch listeners in bindListeners keep
        // the parent from taking those drags.
        descriptionTxt.setMovementMethod(new ScrollingMovementMethod());
        followersCountTxt = view.findViewById(R.id.ARTIST_followersCountTxt);
        bundlesByTxt = view.findViewById(R.id.ARTIST_bundleByTxt);
        profileImg = view.findViewById(R.id.ARTIST_profileImg);
        blurImg = view.findViewById(R.id.ARTIST_coverImg);

        shufflePlayLayout = view.findViewById(R.id.ARTIST_shuffleRel);

        followTxt = view.findViewById(R.id.ARTIST_followTxt);
        followingTxt = view.findViewById(R.id.ARTIST_followingTxt);
        artistToolbarTitle = view.findViewById(R.id.ARTIST_toolbar_title);
        mAppBarLayout = view.findViewById(R.id.ARTIST_appbar);
        noBundleLayout = view.findViewById(R.id.ARTIST_noBundleLayout);
        artistProfileImgTxt = view.findViewById(R.id.ARTIST_profileImgTxt);
    }

    /**
     * Receives the follow-state broadcast sent by updateFollowState, from this screen or any other
     * sender using the same action.
     */
    private BroadcastReceiver followArtistBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                Logger.d(TAG,"followArtistBroadcastReceiver:"+action);
                // This action string must match the filter in onActivityCreated and the action set
                // in updateFollowState, or state changes are missed.
                if (TextUtils.equals(action, "android.btt.com.bittorrentapp.artistFollowing")) {
                    updateArtistFollowState(intent);
                }
            }
        }
    };

    /**
     * isFollowing is taken from every broadcast before the id check, but the adapter and buttons
     * are refreshed only when the broadcast's artist id equals profileArtistId.
     */
    private void updateArtistFollowState(final Intent intent) {
        final String artistId = intent.getStringExtra("artist");
        isFollowing = intent.getBooleanExtra("followStatus", false);
        if (adapter != null && TextUtils.equals(artistId,profileArtistId)) {
            adapter.updateArtist(artistBundles, name);
            updateArtistFollowButton(artistId, isFollowing);
        }
    }

    /**
     * Registering here and unregistering in onDestroyView ties the receiver to this fragment's
     * view.
     */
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

    /**
     * When offline, the id is still stored so onNetworkStatusChanged can load the details once the
     * connection returns.
     */
    @Override
    protected void callInitialApi() {
        if (getNetworkStatus()) {
            if(getArguments() != null) {
                profileArtistId = getArguments().getString("artist");
                Logger.d("profileArtistId", profileArtistId);
                if(profileArtistId != null) {
                    presenter.getArtistDetail(this, profileArtistId);
                }
            }
        } else {
            if (getArguments() != null) {
                profileArtistId = getArguments().getString("artist");
            }
            showMessage(getString(R.string.ERROR_offline_msg));
        }
    }

    /**
     * The isAdded check drops responses that arrive after the fragment has left its activity,
     * since the views and context are then unusable.
     */
    @Override
    public void setArtistDetail(UsersResponse usersResponse) {
        if (isAdded()) {
            name = usersResponse.getName();
            profileUrl = usersResponse.getPhoto();
            artistBio = usersResponse.getBio();
            artistFollowers = usersResponse.getFollowers();
            // getIsFollowing can be null; in that case the earlier isFollowing value is kept.
            if (usersResponse.getIsFollowing() != null) {
                isFollowing = usersResponse.getIsFollowing();
            }
            if (getNetworkStatus()) {
                // The regex removes every character that isn't a letter, digit or space, e.g.
                // "AC/DC & Co." becomes "ACDC  Co".
                presenter.getArtistBundles(this, usersResponse.getName().replaceAll("[^a-zA-Z 0-9]+", ""));
            } else {
                showMessage(Utils.getString(R.string.ERROR_offline_msg));
            }

            // Runs before the bundle response arrives, so the adapter gets the new name with
            // whatever bundles are loaded so far.
            adapter.updateArtist(artistBundles, name);
            artistNameTxt.setText(name);
            bundlesByTxt.setText(Utils.getString(R.string.ARTIST_bundles_by) + " " + name);
            descriptionTxt.setText(artistBio);
            followersCountTxt.setText(artistFollowers + " " + Utils.getString(R.string.ARTIST_followers));
            int width = UIUtils.getScreenSize().x;
            // The cover is sized to the screen width by 370dp converted to pixels.
            int height = UIUtils.tagDpToPx(getContext(), 370);
            // Without a photo, the first letter of the name is shown instead, e.g. "Nova" gives
            // "N"; an empty name leaves that text as it was.
            if (TextUtils.isEmpty(profileUrl)) {
                artistProfileImgTxt.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(name)) {
                    artistProfileImgTxt.setText("" + name.charAt(0));
                }
                profileImg.setVisibility(View.GONE);
            } else {
                // profileUrl is a relative path added to the media base URL; the cover and the
                // avatar both load this same image.
                String backgroundImgUrl = "http://media.example/" + profileUrl;
                // Blurred cover; login_bg shows while it loads and also if loading fails.
                Picasso.with(getContext())
                        .load(backgroundImgUrl)
                        .transform(new BlurBuilder.BlurTransformation(width, height))
                        .placeholder(R.drawable.login_bg)
                        .error(R.drawable.login_bg)
                        .resize(width, height)
                        .centerInside()
                        .into(blurImg);
                int imgWidth = UIUtils.getScreenSize().x;
                int imgHeight = UIUtils.tagDpToPx(getContext(), 100);
                // Round avatar, resized to fit within the screen width by 100dp.
                Picasso.with(getContext())
                        .load(backgroundImgUrl)
                        .transform(new CircleTransform())
                        .placeholder(R.drawable.ic_artist_placeholder)
                        .error(R.drawable.ic_artist_placeholder)
                        .resize(imgWidth, imgHeight)
                        .centerInside()
                        .into(profileImg);
            }

            // Set again on every detail response, replacing the earlier listener.
            shufflePlayLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_artist_profile),Utils.getString(R.string.GA_action_shuffle_play));
                    if (getNetworkStatus()) {
                        shufflePlayClick();
                    } else {
                        showMessage(Utils.getString(R.string.ERROR_offline_msg));
                    }
                }
            });

            // Exactly one of the two follow views is visible, matching isFollowing.
            if (!isFollowing) {
                followingTxt.setVisibility(View.GONE);
                followTxt.setVisibility(View.VISIBLE);
            } else {
                followingTxt.setVisibility(View.VISIBLE);
                followTxt.setVisibility(View.GONE);
            }
        }
    }

    /**
     * An empty array shows the no-bundles layout without refreshing the adapter; a non-empty one
     * refreshes the grid and hides that layout.
     */
    @Override
    public void setArtistBundles(ArtistDetailResponse[] bundleResponse) {
        if (isAdded()) {
            artistBundles = Arrays.asList(bundleResponse);
            if (artistBundles != null && artistBundles.size() > 0) {
                adapter.updateArtist(artistBundles, name);
                noBundleLayout.setVisibility(View.GONE);
            } else {
                noBundleLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sends the hashes of all bundles loaded so far; before setArtistBundles runs the list is
     * empty.
     */
    private void shufflePlayClick() {
        if (getNetworkStatus()) {
            presenter.getShufflePlay(this, getHashId());
        } else {
            showMessage(Utils.getString(R.string.ERROR_offline_msg));
        }
    }

    /**
     * The result is passed to the host, which is cast to DiscoveryActivity, so this screen must be
     * hosted there; a null or empty result shows a toast instead.
     */
    @Override
    public void shufflePlay(ShufflePlay[] shufflePlaysResponse) {
        if (isAdded()) {
            if (shufflePlaysResponse != null && shufflePlaysResponse.length >= 1) {
                ((DiscoveryActivity) getActivity()).setSelectedBundle(shufflePlaysResponse, AppConstants.PLAYER_TYPE_ARTIST_SHUFFLE_PLAY, "");
            } else {
                showMessage("No file");
            }
        } else {
            Logger.d(TAG, "Fragment not alive in setBundleDetail()");
        }
    }

    /**
     * Keeps the list order, e.g. three loaded bundles give three hashes in grid order.
     */
    private ArrayList<String> getHashId() {
        ArrayList<String> hashIdList = new ArrayList<>();
        for (ArtistDetailResponse artistDetailResponse : artistBundles) {
            hashIdList.add(artistDetailResponse.getHash());
        }
        return hashIdList;

    }

    /**
     * Called by the adapter when a bundle is tapped; the presenter's answer comes back through
     * onBundleDetailSuccess.
     */
    @Override
    public void playBundle(String hashId) {
        if (getNetworkStatus()) {
            presenter.callBundleDetail(this, hashId);
        } else {
            showMessage(Utils.getString(R.string.ERROR_offline_msg));
        }
    }

    /**
     * The adapter's shuffle action follows the same path as the header shuffle button.
     */
    @Override
    public void shufflePlay() {
        shufflePlayClick();
    }

    @Override
    public void onBundleDetailSuccess(String bundleHashId) {
        if (isAdded()) {
            if (bundleHashId != null) {
                ((DiscoveryActivity) getActivity()).setSelectedBundle(bundleHashId, AppConstants.PLAYER_TYPE_BUNDLE, "");
            }
        }
    }

    /**
     * Both follow views use this fragment as their click listener; onClick tells them apart by id.
     */
    @Override
    protected void bindListeners(View view) {
        followTxt.setOnClickListener(this);
        followingTxt.setOnClickListener(this);

        mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {

            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // The artist name shows in the toolbar only while the app bar is collapsed;
                // expanded and idle clear it.
                if (state.equals(State.COLLAPSED)) {
                    artistToolbarTitle.setText(name);
                } else if (state.equals(State.EXPANDED)) {
                    artistToolbarTitle.setText("");
                } else if (state.equals(State.IDLE)) {
                    artistToolbarTitle.setText("");
                }
            }
        });

        descriptionTxt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch on the bio stops the parent from intercepting, so the bio scrolls
                // instead of the page; returning false lets the event go on to the TextView.
                descriptionTxt.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        coordinatorLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch elsewhere in the layout allows interception again, so the page can
                // scroll and collapse.
                descriptionTxt.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });
    }

    /**
     * Reloads the details when the connection returns, provided an artist id was read earlier.
     */
    @Override
    public void onNetworkStatusChanged(boolean mNetworkStatus) {
        if (isAdded()) {
            if (mNetworkStatus && profileArtistId != null) {
                if (isAdded()) {
                    presenter.getArtistDetail(this, profileArtistId);
                }
            }
        }
    }

    /**
     * REFRESH_SCREEN reloads the details; every message returns false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case AppConstants.AllScreens.REFRESH_SCREEN:
                presenter.getArtistDetail(this, profileArtistId);
                break;
        }
        return false;
    }

    @Override
    public void showProgress(boolean need2TouchBlock) {
        // TAG identifies this screen's request to the shared progress view, and hideProgress
        // passes the same key.
        loadingProgressBar.showGIFProgress(TAG, need2TouchBlock);
    }

    @Override
    public void hideProgress() {
        loadingProgressBar.hideGIFProgress(TAG);
    }

    /**
     * Network state comes from the host activity.
     */
    @Override
    public boolean getNetworkStatus() {
        return getCurrActivity().getNetworkStatus();
    }

    @Override
    public void showPaginationProgress() {

    }

    @Override
    public void hidePaginationProgress() {

    }

    @Override
    public void showMessage(String message) {
        // A follow or unfollow that failed ends here, so the next tap can ask again.
        isAPIInProgress = false;
        UIUtils.showToast(message);
    }

    /**
     * The follow view requires a stored user id; the following view unfollows without that check.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ARTIST_followTxt:
                Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_artist_profile),Utils.getString(R.string.GA_action_artist_follow));
                // A null or empty user id means nobody is signed in, so the sign-in dialog opens
                // instead of a follow request.
                if(PrefsHelper.getUserId() == null || PrefsHelper.getUserId().isEmpty()) {
                    onFollowClick();
                    break;
                }
                if(!TextUtils.isEmpty(profileArtistId)) {
                    artistFollowClick(profileArtistId);
                }
                break;

            case R.id.ARTIST_followingTxt:
                Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_artist_profile),Utils.getString(R.string.GA_action_artist_following));
                {
                    if(!TextUtils.isEmpty(profileArtistId)) {
                        artistUnFollowClick(profileArtistId);
                    }
                    break;
                }
        }
    }

    /**
     * The outcome comes back in updateFollowState on success or showMessage on failure, and either
     * one clears the guard.
     */
    private void artistFollowClick(String artistId) {
        if (getNetworkStatus()) {
            // isAPIInProgress lets only one follow or unfollow request run at a time. It is
            // cleared in updateFollowState or showMessage, so until a result arrives further taps
            // are ignored.
            if (isAdded() && !isAPIInProgress && !TextUtils.isEmpty(artistId) && followTxt != null && followingTxt != null) {
                isAPIInProgress = true;
                presenter.getArtistFollow(artistId, this, AppConstants.AllScreens.LAUNCH_ARTIST_PROFILE_SCREEN);
            }
        } else {
            showMessage(Utils.getString(R.string.ERROR_offline_msg));
        }
    }

    /**
     * Sets the global FOLLOWING_REFRESH flag and clears the guard. The new state is then broadcast
     * through the application context so every receiver for this action updates, this fragment's
     * receiver included.
     */
    @Override
    public void updateFollowState(final Boolean followStatus, final String artistId) {
        AppConstants.FOLLOWING_REFRESH = true;
        isAPIInProgress = false;

        // With an empty artist id no broadcast is sent, so the buttons keep their old state.
        if (!TextUtils.isEmpty(artistId)) {
            Intent intent = new Intent();
            intent.setAction("android.btt.com.bittorrentapp.artistFollowing");
            intent.putExtra("artist", artistId);
            intent.putExtra("followStatus", followStatus);
            LocalBroadcastManager.getInstance(BTTApplication.getAppContext()).sendBroadcast(intent);
        }
    }

    /**
     * The follower count is read from the local artist table: if the row's count is null it
     * becomes 0, and if there is no row the previous count stays. Example: a stored count of 41
     * shows "41 " followed by the followers label.
     */
    private void updateArtistFollowButton(String artistId, boolean followStatus) {
        if (followTxt != null && followingTxt != null && TextUtils.equals(artistId,profileArtistId)) {
            ArtistsDao artistDao = BTTApplication.getInstance().getArtistDao();
            if (artistDao != null) {
                Artists artists = artistDao.load(profileArtistId);
                if(artists != null) {
                    artistFollowers = (artists.getFollowsCount()==null) ? 0 : artists.getFollowsCount().intValue();
                }
            }
            if (followStatus) {
                followTxt.setVisibility(View.GONE);
                followingTxt.setVisibility(View.VISIBLE);
                followersCountTxt.setText(artistFollowers + " " + Utils.getString(R.string.ARTIST_followers));
            } else {
                followersCountTxt.setText(artistFollowers + " " + Utils.getString(R.string.ARTIST_followers));
                followTxt.setVisibility(View.VISIBLE);
                followingTxt.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setFollowing() {

    }

    /**
     * Uses the same guard and checks as artistFollowClick, so a follow and an unfollow can't
     * overlap.
     */
    private void artistUnFollowClick(String artistId) {
        if (getNetworkStatus()) {
            if (isAdded() && !isAPIInProgress && !TextUtils.isEmpty(artistId) && followTxt != null && followingTxt != null) {
                isAPIInProgress = true;
                presenter.getArtistUnFollow(artistId, this, AppConstants.AllScreens.LAUNCH_ARTIST_PROFILE_SCREEN);
            }
        } else {
            showMessage(Utils.getString(R.string.ERROR_offline_msg));
        }
    }

    /**
     * The first button records this screen as the launch origin, then asks the activity to open
     * the welcome screen; the second button only closes the dialog.
     */
    private void onFollowClick() {
        CustomAppDialogFragment dialogFragment = CustomAppDialogFragment.newInstance(R.drawable.ic_scuba_steve,
                Utils.getString(R.string.DIALOG_description), Utils.getString(R.string.TITLE_signIn),
                Utils.getString(R.string.DIALOG_no_thanks_button), new CustomAppDialogFragment.OnDialogActionListener() {
                    @Override
                    public void onFirstButtonClicked() {
                        if (isAdded()) {
                            PrefsHelper.setLaunchingFrom(AppConstants.AllScreens.LAUNCH_ARTIST_PROFILE_SCREEN);
                            getCurrActivity().handleMessage(Utils.getMessage(AppConstants.AllScreens.LAUNCH_WELCOME_SCREEN));
                        }
                    }

                    @Override
                    public void onSecondButtonClicked() {
                    }
                });
        dialogFragment.show(getFragmentManager(), TAG);
    }
}
