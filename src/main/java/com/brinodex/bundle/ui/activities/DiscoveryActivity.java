/*
 * Hosts the main discovery screen. It swaps content fragments in one container and keeps up to two
 * player fragments stacked in a separate player container: slot 0 of playerFragments is the
 * primary player and slot 1 the secondary one. Screen changes arrive as Message ids in
 * handleMessage and as back presses. Messages whose id it does not handle go to the currently
 * visible fragment. Playback runs in a bound and started MediaService, which keys each
 * BundlePlayer by the player name. Removing, promoting or restoring a player therefore updates
 * both the service entry and the fragment slot. Selection calls are debounced by a timed lock
 * released through the private handler.
 */
package com.brinodex.bundle.ui.activities;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.apptentive.android.sdk.Apptentive;
import com.brinodex.bundle.R;
import com.brinodex.bundle.constants.StreamTypes;
import com.brinodex.bundle.global.AppConstants;
import com.brinodex.bundle.global.BTTApplication;
import com.brinodex.bundle.manager.BundlePlayer;
import com.brinodex.bundle.media.MediaService;
import com.brinodex.bundle.ui.db.Articles;
import com.brinodex.bundle.ui.db.Bundles;
import com.brinodex.bundle.ui.db.BundlesDao;
import com.brinodex.bundle.ui.fragments.ArtistProfileFragment;
import com.brinodex.bundle.ui.fragments.BaseFragment;
import com.brinodex.bundle.ui.fragments.EditProfileFragment;
import com.brinodex.bundle.ui.fragments.FeedbackFragment;
import com.brinodex.bundle.ui.fragments.HomePagerFragment;
import com.brinodex.bundle.ui.fragments.NotificationFragment;
import com.brinodex.bundle.ui.fragments.PlayerFragment;
import com.brinodex.bundle.ui.fragments.ProfilePagerFragment;
import com.brinodex.bundle.ui.fragments.SearchFragment;
import com.brinodex.bundle.ui.fragments.SettingsFragment;
import com.brinodex.bundle.ui.fragments.WebFragment;
import com.brinodex.bundle.ui.models.response.ShufflePlay.ShufflePlay;
import com.brinodex.bundle.ui.models.response.bundledetail.Files;
import com.brinodex.bundle.ui.models.response.bundledetail.Torrents;
import com.brinodex.bundle.utils.FontCache;
import com.brinodex.bundle.utils.Logger;
import com.brinodex.bundle.utils.PrefsHelper;
import com.brinodex.bundle.utils.UIUtils;
import com.brinodex.bundle.utils.Utils;
import com.facebook.login.LoginManager;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class DiscoveryActivity extends BaseActivity{
    /**
     * Log tag; it is also reused as the service-connection log tag.
     */
    private final String TAG = DiscoveryActivity.class.getSimpleName();
    /**
     * Screen currently shown. launchHomeScreen sets it to the home id, and the profile and artist
     * launches set it to 0. onCreate passes it to displayFragment on a fresh start.
     */
    private int currScreenId = AppConstants.AllScreens.LAUNCH_HOME_SCREEN;
    private int newScreenId = AppConstants.AllScreens.LAUNCH_DEFAULT_SCREEN;
    /**
     * Home pager tab used whenever the home screen is rebuilt. A search request overwrites it from
     * its message, so a later launchHomeScreen opens on that tab.
     */
    private int currentHomeTab = AppConstants.DiscoveryTabs.RECOMMENDED;
    private boolean refreshScreen = false;
    /**
     * Cache of the visible fragment. Every use first refreshes it through
     * Utils.getCurrVisibleFragment, so a stale value is never read across calls.
     */
    private BaseFragment displayedFragment;
    /**
     * Both flags must be true, together with a non-null mediaService, before any service call is
     * made; see isServiceAttached.
     */
    private boolean isServiceConnected,isMediaServiceBind;
    private MediaService mediaService;
    private FrameLayout playerContainer;
    /**
     * Fixed two-slot store. Index 0 holds the fragment named PRIMARY_PLAYER and index 1 holds the
     * one named SECONDARY_PLAYER. A slot is null when no such player exists.
     */
    private PlayerFragment[] playerFragments = new PlayerFragment[2];
    private String selectedTagText = "";
    /**
     * These names serve as fragment tags, as PlayerFragment names, and as the keys under which
     * MediaService stores each BundlePlayer. All three must stay equal for lookups to line up.
     */
    public static final String PRIMARY_PLAYER = "primaryPlayer";
    public static final String SECONDARY_PLAYER = "secondaryPlayer";
    /**
     * Private what-codes for the local handler, kept apart from the AllScreens ids handled by the
     * activity's own handleMessage.
     */
    private static final int UNLOCK_PLAYER_FRAGMENT_TRANSACTION = 100;
    private static final int UPDATE_SECONDARY_PLAYER_TO_PRIMARY = 101;
    /**
     * While isPlayerFragmentTransactionLocked is true, the array and list setSelectedBundle
     * overloads ignore calls. For example, with a 500 ms lock, a second tap 200 ms after the first
     * is dropped, and a tap at 600 ms goes through.
     */
    private long LOCK_DURATION = 500; // Locks fragment transaction for duration of 500ms
    private boolean isPlayerFragmentTransactionLocked = false;
    OrientationEventListener mOrientationEventListener;
    /**
     * Runs on the thread that created the activity, which is the main thread. It clears the
     * selection lock, or promotes the secondary player using the boolean stored under "from".
     * Returning false leaves the message unconsumed.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case UNLOCK_PLAYER_FRAGMENT_TRANSACTION :
                    isPlayerFragmentTransactionLocked = false;
                    break;
                case UPDATE_SECONDARY_PLAYER_TO_PRIMARY :
                    // The "from" flag holds whether the closed player was closed by the user. It
                    // decides whether playback resumes after the promotion.
                    boolean status = msg.getData().getBoolean("from");
                    updateSecondaryPlayerToPrimary(status);
                    break;
            }
            return false;
        }
    });

    /**
     * Callback the activity installs on every PlayerFragment it creates, so a fragment can report
     * that it has been attached or detached.
     */
    public interface FragmentAttachListener {
        void fragmentDetach(PlayerFragment playerFragment);
        void fragmentAttach(String playerName);
    }

    /**
     * When the detached fragment is the primary player, the secondary player is promoted directly
     * on the calling thread. The flag passed along is whether the user closed the player.
     * Detaching a secondary player does nothing here.
     */
    private FragmentAttachListener fragmentAttachListener = new FragmentAttachListener() {
        @Override
        public void fragmentDetach(PlayerFragment playerFragment) {
            if(TextUtils.equals(playerFragment.getPlayerName(), PRIMARY_PLAYER)) {
                Message message = new Message();
                message.what = UPDATE_SECONDARY_PLAYER_TO_PRIMARY;
                Bundle bundle = new Bundle();
                bundle.putBoolean("from",playerFragment.isClosedByUser());
                message.setData(bundle);
                // Promotion succeeds only if slot 1 holds a fragment and the service is attached;
                // otherwise the call returns false and leaves the slots untouched.
                updateSecondaryPlayerToPrimary(playerFragment.isClosedByUser());
            }
        }

        @Override
        public void fragmentAttach(String playerName) {

        }
    };

    /**
     * When the primary player is dragged to full size, any secondary player is dropped from the
     * fragment manager and from slot 1. The service's secondary BundlePlayer is not touched on
     * this path.
     */
    private PlayerFragment.IntrScreenDragChangeListener intrScreenDragChangeListener = new PlayerFragment.IntrScreenDragChangeListener() {
        @Override
        public void screenSizeChanged(PlayerFragment playerFragment, int status) {
            PlayerFragment secondaryPlayer = playerFragments[1];
            if(secondaryPlayer != null && status == MAXIMIZED
                    && TextUtils.equals(playerFragment.getPlayerName(), PRIMARY_PLAYER)) {
                getSupportFragmentManager().beginTransaction().remove(secondaryPlayer).commitAllowingStateLoss();
                playerFragments[1] = null;
            }
        }
    };

    /**
     * Single guard for every MediaService call: the bind request succeeded, the connection
     * callback has fired, and the service reference is set.
     */
    private boolean isServiceAttached() {
        return isMediaServiceBind && isServiceConnected && mediaService != null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BTTApplication.getInstance().setVideoDetailActivity(this);
        Logger.d("activity", "onCreate");
        setContentView(R.layout.activity_video_detail);

        fragContainer = findViewById(R.id.frag_container);
        bindService();
        fragContainer = findViewById(R.id.frag_container);

        playerContainer = findViewById(R.id.player_container);

        if (savedInstanceState == null) {
            displayFragment(currScreenId);
        }
    }

    /**
     * Starts the service only while no reference to it is held, so it keeps running as a started
     * service after the activity unbinds. The result of bindService records whether the bind
     * request was accepted.
     */
    private void bindService() {
        Intent musicServiceIntent = new Intent(DiscoveryActivity.this, MediaService.class);
        if(mediaService == null) {
            startService(musicServiceIntent);
        }
        isMediaServiceBind = bindService(musicServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Unbinds only when fully attached, but always clears the bind flag, so isServiceAttached
     * reports false afterwards either way.
     */
    private void unbindService() {
        if(isServiceAttached()) {
            unbindService(serviceConnection);
        }
        isMediaServiceBind = false;
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        // Once the binder arrives, the primary player is rebuilt if the service already holds one:
        // a non-empty bundle id and an article index other than -1. It is rebuilt with
        // shouldRestartService false, so the playing track is not reset. The notification extra is
        // only logged.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            isServiceConnected = true;
            mediaService = ((MediaService.MediaBinder) service).getService();
            String bundleId = mediaService.getBundleId(DiscoveryActivity.PRIMARY_PLAYER);
            int articleIndex = mediaService.getArticleIndex(DiscoveryActivity.PRIMARY_PLAYER);
            boolean isFromNotification = getIntent().getBooleanExtra("from_notification",false);
            Logger.d(TAG,"IsFromNotification:"+isFromNotification);
            // For example, an empty bundle id, or an article index of -1, means there is nothing
            // to resume, and no player fragment is created.
            if (!TextUtils.isEmpty(bundleId) && articleIndex != -1) {
                int playerType = mediaService.getBundlePlayerType(DiscoveryActivity.PRIMARY_PLAYER);
                String searchTag = mediaService.getBundlePlayerSearchTag(DiscoveryActivity.PRIMARY_PLAYER);
                loadFirstPlayerFragment(bundleId, articleIndex, false,playerType,searchTag);
                Logger.d("activity","DiscoveryActivity-onCreate,onServiceConnected");
            }
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            isServiceConnected = false;
        }
    };

    /**
     * Only the home screen id is acted on; any other id leaves the content container as it is.
     */
    private void displayFragment(int screenId) {
        switch (screenId) {
            case AppConstants.AllScreens.LAUNCH_HOME_SCREEN:
                launchHomeScreen();
                break;
        }

    }

    private void launchHomeScreen() {
        currScreenId = AppConstants.AllScreens.LAUNCH_HOME_SCREEN;
        updateTitleBar(true, false, false, Integer.MIN_VALUE, Integer.MIN_VALUE, true, false,
                false);
        // Home is the root content, so the second argument is false, unlike the other launches,
        // which pass true. The four zeros stand where the profile and artist launches pass their
        // slide animations.
        replaceFragment(HomePagerFragment.newInstance(currentHomeTab), HomePagerFragment.TAG,
                false,0,0,0,0);
    }

    private void launchSearchScreen(String searchTag,String from) {
        // Offline, only a toast is shown and the current screen stays.
        if (!getNetworkStatus()) {
            UIUtils.showToast(Utils.getString(R.string.ERROR_offline_msg));
        } else {
            Bundle bundle = new Bundle();
            // "from" carries the name of the player that was minimized for this search. The back
            // handler reads it to decide which player to restore.
            bundle.putString("tag",searchTag);
            bundle.putString("from",from);
            replaceFragment(SearchFragment.newInstance(bundle), SearchFragment.TAG, true,0,0,0,0);
            updateTitleBar(false, false, false, Integer.MIN_VALUE, Integer.MIN_VALUE, false,
                    false, false);
        }

    }

    /**
     * Every player present in either slot is minimized. needToHideUI is passed through to each of
     * them.
     */
    private void minimizeBundlePlayer(String playerName,boolean needToHideUI) {
        for(PlayerFragment playerFragment : playerFragments) {
            if(playerFragment != null) {
                playerFragment.minimizeBundlePlayer(needToHideUI);
                playerFragment.getPlayerName();
            }
        }
    }
    /**
     * With either value of from, only the fragment named SECONDARY_PLAYER is maximized, and a
     * primary player is left minimized.
     */
    private void restoreBundlePlayer(String from) {
        for(PlayerFragment playerFragment : playerFragments) {
            if(playerFragment != null) {
                if (TextUtils.equals(from, PRIMARY_PLAYER)) {
                    if(TextUtils.equals(playerFragment.getPlayerName(), SECONDARY_PLAYER)) {
                        playerFragment.maximizeBundlePlayer();
                    }
                } else if(TextUtils.equals(playerFragment.getPlayerName(), SECONDARY_PLAYER)) {
                    playerFragment.maximizeBundlePlayer();
                }
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case AppConstants.AllScreens.LAUNCH_HOME_SCREEN:
                launchHomeScreen();
                break;
            case AppConstants.AllScreens.LAUNCH_VIDEO_DETAIL_SCREEN:
                if (msg.getData() != null) {
                    String bundleHashId = msg.getData().getString(Utils.getString(R.string.KEY_bundle_id));
                    Logger.i(TAG,"BundleHashId: "+bundleHashId);
                }
                break;
            case AppConstants.AllScreens.LAUNCH_SEARCH_SCREEN:
                if (msg.getData() != null) {
                    // The players are minimized before the search fragment replaces the content.
                    String playerName = msg.getData().getString("bundlePlayerKey");
                    minimizeBundlePlayer(playerName,false);
                    String tagText = msg.getData().getString(Utils.getString(R.string.KEY_tag_text));
                    currentHomeTab = msg.getData().getInt(Utils.getString(R.string.KEY_home_tab));
                    launchSearchScreen(tagText,playerName);
                }
                else
                    launchSearchScreen(null,null);
                break;
            case AppConstants.AllScreens.LAUNCH_ARTIST_PROFILE_SCREEN:
                if (msg.getData() != null) {
                    String playerName = msg.getData().getString("bundlePlayerKey");
                    minimizeBundlePlayer(playerName,false);
                    // launchArtistProfileScreen removes any artist profile already shown before
                    // adding the new one, so only one stays on the back stack.
                    String artistId = msg.getData().getString("artist");
                    launchArtistProfileScreen(artistId,playerName);
                }
                break;
            case AppConstants.AllScreens.LAUNCH_SIGNUP_SCREEN:
                launchSignUp();
                break;
            case AppConstants.AllScreens.LAUNCH_PROFILE_SCREEN:
                // Profile access is gated on sign-in; the request id travels to the welcome screen
                // so the profile can be reopened after a successful sign-in.
                validateSignIn(msg.what);
                break;
            case AppConstants.AllScreens.LAUNCH_EDIT_PROFILE_SCREEN: {
                Intent intent = new Intent(this, EditProfileActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.TITLE_right_btn_img:
                break;
            case AppConstants.AllScreens.LAUNCH_SETTINGS_SCREEN:
                launchSettingsScreen();
                break;
            case AppConstants.AllScreens.LAUNCH_NOTIFICATION_SCREEN:
                if (msg.getData() != null)
                    launchNotificationScreen();
                break;
            case AppConstants.AllScreens.LAUNCH_FEEDBACK_SCREEN:
                if (msg.getData() != null)
                    launchFeedbackScreen();
                break;
            case AppConstants.AllScreens.LAUNCH_WEB_SCREEN:
                if (msg.getData() != null)
                    launchWebScreen(msg.getData());
                break;
            case AppConstants.AllScreens.BUTTON_ACTION:
                if (msg.getData() != null)
                    handleBackFragments();
                break;
            case AppConstants.AllScreens.LAUNCH_LOG_OUT_SCREEN:
                doLogOut();
                break;
            case AppConstants.AllScreens.LAUNCH_WELCOME_SCREEN: {
                Intent intent = new Intent(this, WelcomeActivity.class);
                startActivityForResult(intent, 999);
                break;
            }
            case AppConstants.AllScreens.REFRESH_SCREEN:
                // The visible fragment is re-read here, not taken from the cached field, because
                // the content may have changed since that field was last set.
                displayedFragment = Utils.getCurrVisibleFragment(DiscoveryActivity.this);
                if(displayedFragment != null) {
                    displayedFragment.handleMessage(Utils.getMessage(msg.what));
                }
                break;
            default:
                displayedFragment = Utils.getCurrVisibleFragment(DiscoveryActivity.this);
                if(displayedFragment != null) {
                    displayedFragment.handleMessage(Utils.getMessage(msg.what,msg.getData()));
                }
                break;
        }

        return false;
    }

    /**
     * Playback is torn down while the service is still attached: the notification is removed, both
     * players are reset, and the player list is cleared. Then preferences, the database, the
     * Facebook session and the font cache are wiped.
     */
    private void doLogOut() {
        if(isServiceAttached()) {
            mediaService.removeNotification(PRIMARY_PLAYER);
            mediaService.reset(PRIMARY_PLAYER);
            mediaService.reset(SECONDARY_PLAYER);
            mediaService.clearBundlePlayerList();
        }

        PrefsHelper.clearPreferences();
        BTTApplication.getInstance().clearDBCompletely();
        (LoginManager.getInstance()).logOut();
        FontCache.clearCache();

        Intent newIntent = new Intent(this, WelcomeActivity.class);
        // NEW_TASK with CLEAR_TASK discards the whole task, so back cannot return to the
        // signed-out discovery screen.
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(newIntent);
        finish();
    }

    private void launchSignUp() {
        Intent intent = new Intent(this, WelcomeActivity.class);
        // Request code 999 makes onActivityResult refresh the visible fragment when sign-up
        // returns RESULT_OK.
        startActivityForResult(intent, 999);
    }

    /**
     * A non-empty stored user id counts as signed in. Otherwise the welcome screen opens with
     * requestFrom set, so onActivityResult can route back to the profile.
     */
    private void validateSignIn(int requestFrom) {
        if(PrefsHelper.getUserId() != null && !PrefsHelper.getUserId().isEmpty()) {
            launchProfileScreen();
        } else {
            PrefsHelper.setLaunchingFrom(AppConstants.AllScreens.LAUNCH_HOME_SCREEN);
            Intent intent = new Intent(this, WelcomeActivity.class);
            intent.putExtra("requestFrom",requestFrom);
            startActivityForResult(intent, 999);
        }
    }

    private void launchProfileScreen() {
        // Leaves the home id, so currScreenId no longer names the home screen while the profile is
        // shown.
        currScreenId = 0;
        updateTitleBar(true, false, false, Integer.MIN_VALUE, Integer.MIN_VALUE, true, false, false);
        replaceFragment(ProfilePagerFragment.newInstance(AppConstants.ProfileTabs.RECENT),
                ProfilePagerFragment.TAG, true,R.anim.slide_in_left, R.anim.slide_out_right,R.anim.slide_in_right, R.anim.slide_out_left );
    }


    private void launchArtistProfileScreen(String artistId,String from) {
        currScreenId = 0;
        updateTitleBar(true, false, false, Integer.MIN_VALUE, Integer.MIN_VALUE, true,
                false, false);
        Bundle bundle = new Bundle();
        bundle.putString("artist", artistId);
        bundle.putString("from", from);
        // An existing artist profile is removed, and its back-stack entry popped, before the new
        // one is added.
        removeFragment(ArtistProfileFragment.TAG);
        replaceFragment(ArtistProfileFragment.newInstance(bundle), ArtistProfileFragment.TAG,
                true, R.anim.slide_in_right,R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_left );
    }
    /**
     * Returns true only when a fragment with the tag was found. In that case it is removed and the
     * back stack is popped once; otherwise nothing changes.
     */
    private boolean removeFragment(String fragmentTag) {
        boolean status = false;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment existing =  fm.findFragmentByTag(fragmentTag);
        if (existing != null) {
            ft.remove(existing);
            ft.commitAllowingStateLoss();
            fm.popBackStack();
            status = true;
        }
        return status;
    }


    private void launchSettingsScreen() {
        replaceFragment(SettingsFragment.newInstance(), SettingsFragment.TAG, true);
        updateTitleBar(true, true, false, R.string.TITLE_settings, R.string.TITLE_logout, false,
                true, true);
    }

    private void launchNotificationScreen() {
        replaceFragment(NotificationFragment.newInstance(), NotificationFragment.TAG, true);
        updateTitleBar(true, true, false, R.string.TITLE_notification, Integer.MIN_VALUE,
                false, false, true);
    }

    private void launchFeedbackScreen() {
        replaceFragment(FeedbackFragment.newInstance(), FeedbackFragment.TAG, true);
        updateTitleBar(true, true, false, R.string.TITLE_feedback, Integer.MIN_VALUE,
                false, false, true);
    }

    private void launchWebScreen(Bundle bundle) {
        // The caller's bundle supplies the title resource id under "title" and is also passed
        // whole to the web fragment.
        int titleId = bundle.getInt("title");
        replaceFragment(WebFragment.newInstance(bundle), WebFragment.TAG, true);
        updateTitleBar(true, true, false, titleId, Integer.MIN_VALUE,
                false, false, true);
    }






    @Override
    public void onBackPressed() {
        // The keyboard is hidden first, so it does not stay open over the screen that back
        // reveals.
        UIUtils.hideSoftKeyboard(this);

        handleBackFragments();
    }

    /**
     * Checks run in priority order. A primary player that is full size or in landscape takes the
     * press first, and is minimized and forced back to portrait. Otherwise the visible fragment's
     * type decides which title bar and player restoration apply before the normal back behaviour.
     */
    private void handleBackFragments() {
        displayedFragment = Utils.getCurrVisibleFragment(DiscoveryActivity.this);

        if(isPrimaryPlayerWantToMinimize()) {
            playerFragments[0].minimizeBundlePlayer(true);
            // revert back to potrait mode
            playerFragments[0].setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (displayedFragment instanceof HomePagerFragment) {
            // Close the secondary player first, otherwise leave the screen
            if(!removePlayerFragment(SECONDARY_PLAYER)) {
                super.onBackPressed();
            }
        }  else if (displayedFragment instanceof SearchFragment) {

            // The search arguments always contain "from", possibly null. restoreBundlePlayer
            // tolerates null, because TextUtils.equals accepts nulls.
            String from = displayedFragment.getArguments().getString("from");
            restoreBundlePlayer(from);
            super.onBackPressed();

        }  else if (displayedFragment instanceof ArtistProfileFragment) {
            String from = displayedFragment.getArguments().getString("from");
            restoreBundlePlayer(from);
            super.onBackPressed();
        } else if (displayedFragment instanceof SettingsFragment) {
            updateTitleBar(true, false, false, Integer.MIN_VALUE, Integer.MIN_VALUE, true, false, false);
            super.onBackPressed();
        } else if (displayedFragment instanceof EditProfileFragment) {
            updateTitleBar(true, true, false, R.string.TITLE_settings, R.string.TITLE_logout,
                    false, true, true);
            super.onBackPressed();
        } else if (displayedFragment instanceof NotificationFragment) {
            updateTitleBar(true, true, false, R.string.TITLE_settings, R.string.TITLE_logout,
                    false, true, true);
            super.onBackPressed();
        } else if (displayedFragment instanceof WebFragment) {
            // Which title bar appears after leaving the web screen depends on sign-in: the
            // settings bar for a signed-in user, otherwise the home bar.
            if (PrefsHelper.getUserId() != null && !PrefsHelper.getUserId().isEmpty()) {
                updateTitleBar(true, true, false, R.string.TITLE_settings, R.string.TITLE_logout,
                        false, true, true);
            } else {
                updateTitleBar(true, false, false, Integer.MIN_VALUE, Integer.MIN_VALUE, true,
                        false, false);
            }
            super.onBackPressed();
        } else {
            // Fragments not listed above restore the secondary player only when their "from"
            // argument names it.
            restoreSecondaryPlayer();
            super.onBackPressed();
        }
    }

    /**
     * True when a primary player exists and is either not minimized or in landscape. For example,
     * a minimized player in landscape still returns true, so back first restores portrait.
     */
    private boolean isPrimaryPlayerWantToMinimize() {
        boolean status = false;
        // Minimize when the player is not minimized or is in landscape
        if(isPrimaryPlayerExisting()) {
            PlayerFragment playerFragment = playerFragments[0] ;
            if(!playerFragment.isPlayerMinimized() || playerFragment.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                status = true;
            }
        }
        return status;
    }

    /**
     * Slot 0 must also carry the primary name, not just be non-null.
     */
    public boolean isPrimaryPlayerExisting() {
        PlayerFragment playerFragment = playerFragments[0];
        return playerFragment != null && TextUtils.equals(playerFragment.getPlayerName(), PRIMARY_PLAYER);
    }


    /**
     * Uses the displayedFragment that handleBackFragments set just before. It returns false when
     * the fragment has no arguments or was not opened from the secondary player.
     */
    private boolean restoreSecondaryPlayer() {
        boolean status = false;
        if(displayedFragment != null &&
                displayedFragment.getArguments() != null &&
                TextUtils.equals(displayedFragment.getArguments().getString("from"), SECONDARY_PLAYER)) {
            restoreBundlePlayer(SECONDARY_PLAYER);
            status = true;
        }
        return status;
    }

    private void launchAlertDialog(){
        // YES finishes the activity; NO only dismisses the dialog.
        new AlertDialog.Builder(DiscoveryActivity.this,android.R.style.Theme_Material_Light_Dialog_Alert)
                .setTitle("BitTorrent Bundle")
                .setMessage("Are you sure you want to exit?")
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        DiscoveryActivity.this.finish();
                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //do nothing here
                    }
                }).show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onNetworkStatusChanged(boolean networkStatus) {
        super.onNetworkStatusChanged(networkStatus);
        this.networkStatus = networkStatus;
        displayedFragment = Utils.getCurrVisibleFragment(DiscoveryActivity.this);
        if (displayedFragment != null) {
            displayedFragment.onNetworkStatusChanged(networkStatus);
        }
    }

    /**
     * A match needs slot 0 to be playing the same bundle id with the same player type; the same
     * bundle under another type counts as different.
     */
    private boolean isBundleExistingScreen(String bundleHashId, int playerType) {
        boolean status = false;
        PlayerFragment playerFragment = playerFragments[0];
        if(playerFragment != null &&
                TextUtils.equals(playerFragment.getCurrentBundleId(), bundleHashId) &&
                playerType == playerFragment.getArguments().getInt("bundlePlayerType"))
            status = true;

        return status;
    }

    /**
     * Builds the primary player for a single bundle and replaces whatever sits in the player
     * container under the primary tag. When shouldRestartService is true and the service is
     * attached, the primary service player is reset first, so the new fragment starts fresh.
     */
    private void loadFirstPlayerFragment(String bundleHashId,int articleIndex,boolean shouldRestartService,
                                         int playerType,String searchTag) {
        // Reserves 70 dp at the bottom of the content container while a primary player exists;
        // removePrimaryPlayer sets it back to zero.
        settingPaddingToContainer();
        if(isServiceAttached() && shouldRestartService) {
            mediaService.reset(PRIMARY_PLAYER);
        }
        PlayerFragment playerFragment = new PlayerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("bundleId",bundleHashId);
        bundle.putInt("articleIndex",articleIndex);
        bundle.putBoolean("media_service_should_restart",shouldRestartService);
        bundle.putInt("bundlePlayerType",playerType);
        // The search tag key is added only for a non-empty tag, so an empty tag reads back as
        // absent. The shuffle comparisons match absent against null.
        if(!TextUtils.isEmpty(searchTag))
            bundle.putString("searchTag", searchTag);

        playerFragment.setArguments(bundle);
        playerFragment.setPlayerName(DiscoveryActivity.PRIMARY_PLAYER);
        playerFragment.setFragmentAttachListener(fragmentAttachListener);
        getSupportFragmentManager().beginTransaction().replace(R.id.player_container, playerFragment, DiscoveryActivity.PRIMARY_PLAYER).commitAllowingStateLoss();
        playerFragments[0] = playerFragment;
    }

    /**
     * Converts 70 dp to pixels with the current display density before padding the bottom edge.
     */
    public void settingPaddingToContainer() {
        fragContainer.setPadding(
                0,
                0,
                0,
                UIUtils.dpToPx(getResources(), 70));
    }

    public void removedPaddingToContainer() {
        fragContainer.setPadding(
                0,
                0,
                0,
                0);
    }

    /**
     * Single-bundle selection. An already loaded primary or secondary player with the same bundle
     * and type is simply maximized. Otherwise the bundle is loaded from the local database, and
     * the new player goes into slot 0 if it is empty, or becomes the secondary player otherwise.
     * The lock is taken before any of these branches.
     */
    public void setSelectedBundle(String selectedBundleHashId, int playerType,String searchTag) {
        Logger.d(TAG,"Selected HashId : "+selectedBundleHashId);
        if(isPlayerFragmentTransactionLocked) {
            Logger.d("lock","Fragment Transaction Locked");
        } else {
            isPlayerFragmentTransactionLocked = true;
            // Lock and delayed unlock are set together, so every accepted call blocks further
            // calls for LOCK_DURATION milliseconds, whatever branch follows.
            handler.sendEmptyMessageDelayed(UNLOCK_PLAYER_FRAGMENT_TRANSACTION, LOCK_DURATION);
            if(isBundleExistingScreen(selectedBundleHashId,playerType)) {
                PlayerFragment primaryPlayer = playerFragments[0];
                //Need to maximize screen
                primaryPlayer.maximizeBundlePlayer();
            } else if(isSecondaryBundlePlayerExisting(selectedBundleHashId, playerType)) {
                PlayerFragment secondaryPlayer = playerFragments[1];
                //Need to maximize screen
                secondaryPlayer.maximizeBundlePlayer();
            } else if (!TextUtils.isEmpty(selectedBundleHashId)) {
                // Load only when the bundle is available
                BundlesDao bundlesDao = BTTApplication.getInstance().getBundleDao();
                Bundles videoBundle = bundlesDao.load(selectedBundleHashId);
                // A bundle id missing from the database only produces a toast; no player is
                // created.
                if (videoBundle == null) {
                    UIUtils.showToast(Utils.getString(R.string.ERROR_no_file_available));
                } else {

                    // The reset runs before the articles are read, and the artist lookup result is
                    // not kept here.
                    videoBundle.resetBundleArticles();
                    videoBundle.getBundleArtist();
                    List<Articles> videoArticle = videoBundle.getBundleArticles();

                    if (videoBundle != null) {
                        Logger.d(TAG, "Selected Bundle detail : " + videoBundle.toString());
                        // At least one article is needed; an empty or null list shows a toast
                        // instead.
                        if (videoArticle != null && videoArticle.size() != 0) {
                            if (playerFragments[0] == null) {
                                // With no primary player, the bundle starts at article 0 and the
                                // service's primary player is reset.
                                loadFirstPlayerFragment(selectedBundleHashId, 0, true,playerType,searchTag);
                            } else {
                                // Any existing secondary player is torn down, in both the service
                                // and the fragment manager, before a new one is built.
                                removePlayerFragment(SECONDARY_PLAYER);
                                PlayerFragment playerNewFragment = new PlayerFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("bundleId",selectedBundleHashId);
                                bundle.putInt("bundlePlayerType",playerType);
                                playerNewFragment.setArguments(bundle);
                                playerNewFragment.setPlayerName(DiscoveryActivity.SECONDARY_PLAYER);
                                // This is the same Bundle object already passed to setArguments,
                                // so a tag added afterwards still reaches the fragment.
                                if(!TextUtils.isEmpty(searchTag))
                                    bundle.putString("searchTag", searchTag);
                                playerNewFragment.setFragmentAttachListener(fragmentAttachListener);
                                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                // add, not replace, keeps the primary player fragment in the same
                                // container alongside the new one.
                                transaction.add(R.id.player_container, playerNewFragment, DiscoveryActivity.SECONDARY_PLAYER);
                                transaction.commitAllowingStateLoss();
                                // Posted so it runs after the queued transaction has added the new
                                // view. It moves the child at index 0, the earliest-added one, to
                                // the top of the draw order, so the newly added secondary view is
                                // drawn beneath it.
                                playerContainer.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Logger.d("child","ChildCount:"+playerContainer.getChildCount());
                                        playerContainer.bringChildToFront(playerContainer.getChildAt(0));
                                    }
                                },0);

                                // check previous instance of secondary player
                                // if exist then release it
                                if(playerFragments[1] != null) {
                                    playerFragments[1].releaseAllResource();
                                }
                                playerFragments[1] = playerNewFragment;
                            }
                        } else {
                            Logger.d(TAG,"Video Streaming is null");
                            Toast.makeText(this,"No articles found",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }

    }

    /**
     * Yields at most one bundle hash per shuffle entry. An entry counts only if its first torrent
     * has at least one file and its hash is non-empty. For example, three entries where one has no
     * torrents and one has an empty hash give a one-element list.
     */
    private ArrayList<String> getShuffleBundleList(ShufflePlay[] shufflePlaysResponse) {
        ArrayList<String> bundleIds = new ArrayList<>(shufflePlaysResponse.length);
        for(ShufflePlay shufflePlay : shufflePlaysResponse) {
            Torrents[] torrents = shufflePlay.getTorrents();
            if(torrents != null && torrents.length > 0) {
                Files[] files = torrents[0].getFiles();
                if(files != null && files.length > 0) {
                    // Do not add if hash is null or empty to the list
                    if(!TextUtils.isEmpty(shufflePlay.getHash())) {
                        bundleIds.add(shufflePlay.getHash());
                    }
                }
            }
        }
        return bundleIds;
    }

    /**
     * Collects the ids of every file in every torrent of every entry, skipping empty ids. For
     * example, one entry with two torrents of three and two files, all with ids, yields five ids
     * in traversal order.
     */
    private ArrayList<String> getArticleIdList(ShufflePlay[] shufflePlaysResponse) {
        ArrayList<String> articleIds = new ArrayList<>(shufflePlaysResponse.length);
        for(ShufflePlay shufflePlay : shufflePlaysResponse) {
            Torrents[] torrents = shufflePlay.getTorrents();
            if(torrents != null && torrents.length > 0) {
                Files[] files = null;
                for(Torrents torrent : torrents) {
                    files = torrent.getFiles();
                    if(files != null && files.length > 0) {
                        for(Files file : files) {
                            if (files != null && files.length > 0) {
                                // Do not add if id is null or empty to the list
                                if(!TextUtils.isEmpty(file.get_id())) {
                                    articleIds.add(file.get_id());
                                }
                            }

                        }
                    }
                }
            }
        }
        return articleIds;
    }


    /**
     * List variant of the primary loader. Article-type players receive the ids under
     * "articleList", and every other type receives them under "shuffleBundleId". The
     * existing-player checks read back from those same keys.
     */
    private void loadFirstPlayerFragment(ArrayList<String> bundleIds,int articleIndex,boolean shouldRestartService,
                                         int playerType,String searchTag) {
        settingPaddingToContainer();
        if(isServiceAttached() && shouldRestartService) {
            mediaService.reset(PRIMARY_PLAYER);
        }
        PlayerFragment playerFragment = new PlayerFragment();
        Bundle bundle = new Bundle();

        if(playerType == AppConstants.PLAYER_TYPE_RECENT_ARTICLE_SHUFFLE_PLAY || playerType == AppConstants.PLAYER_TYPE_RECENT_ARTICLE) {
            bundle.putStringArrayList("articleList",bundleIds);
        } else {
            bundle.putStringArrayList("shuffleBundleId",bundleIds);
        }


        bundle.putInt("articleIndex",articleIndex);
        bundle.putBoolean("media_service_should_restart",shouldRestartService);
        bundle.putInt("bundlePlayerType",playerType);
        if(!TextUtils.isEmpty(searchTag))
            bundle.putString("searchTag", searchTag);

        playerFragment.setArguments(bundle);
        playerFragment.setPlayerName(DiscoveryActivity.PRIMARY_PLAYER);
        playerFragment.setFragmentAttachListener(fragmentAttachListener);
        getSupportFragmentManager().beginTransaction().replace(R.id.player_container, playerFragment, DiscoveryActivity.PRIMARY_PLAYER).commitAllowingStateLoss();
        playerFragments[0] = playerFragment;
    }
    /**
     * Extends the list loader with the selection context. The list is stored a second time under
     * "bundleIdList", which the favorite comparisons read. The position goes under the key "0" and
     * the selected article id under its own key.
     */
    private void loadFirstPlayerFragment(ArrayList<String> bundleIds,int articleIndex,boolean shouldRestartService,
                                         int playerType,String searchTag,int position,boolean addRecentTable,String articleId) {
        settingPaddingToContainer();
        if(isServiceAttached() && shouldRestartService) {
            mediaService.reset(PRIMARY_PLAYER);
        }
        PlayerFragment playerFragment = new PlayerFragment();
        Bundle bundle = new Bundle();

        if(playerType == AppConstants.PLAYER_TYPE_RECENT_ARTICLE_SHUFFLE_PLAY || playerType == AppConstants.PLAYER_TYPE_RECENT_ARTICLE) {
            bundle.putStringArrayList("articleList",bundleIds);
        } else {
            bundle.putStringArrayList("shuffleBundleId",bundleIds);
        }


        bundle.putInt("articleIndex",articleIndex);
        bundle.putBoolean("media_service_should_restart",shouldRestartService);
        bundle.putInt("bundlePlayerType",playerType);
        // The key is the literal string "0"; the existing-player checks read the position back
        // with the same key.
        bundle.putInt("0",position);
        bundle.putStringArrayList("bundleIdList",bundleIds);
        bundle.putBoolean("insertToRecentTable",addRecentTable);
        bundle.putString("selectedArticleId",articleId);

        if(!TextUtils.isEmpty(searchTag))
            bundle.putString("searchTag", searchTag);

        playerFragment.setArguments(bundle);
        playerFragment.setPlayerName(DiscoveryActivity.PRIMARY_PLAYER);
        playerFragment.setFragmentAttachListener(fragmentAttachListener);
        getSupportFragmentManager().beginTransaction().replace(R.id.player_container, playerFragment, DiscoveryActivity.PRIMARY_PLAYER).commitAllowingStateLoss();
        playerFragments[0] = playerFragment;
    }


    /**
     * Primary-slot match for the array selection path. Player types must agree first. Then the
     * artist-shuffle, recent-article and favorite types compare their stored id list in order, and
     * all other types compare only the search tag.
     */
    private boolean isShufflePlayerExistingScreen(ArrayList<String> bundleIds,String searchTag,int playerType) {
        boolean status = false;
        PlayerFragment playerFragment = playerFragments[0];
        if(playerFragment != null &&
                playerType == playerFragment.getArguments().getInt("bundlePlayerType")) {
            switch (playerType) {
                case AppConstants.PLAYER_TYPE_ARTIST_SHUFFLE_PLAY :
                    ArrayList<String> shuffleBundleList = playerFragment.getArguments().getStringArrayList("shuffleBundleId");
                    status = isIdListSame(shuffleBundleList,bundleIds);
                    break;
                case AppConstants.PLAYER_TYPE_RECENT_ARTICLE :
                    ArrayList<String> articleIds = playerFragment.getArguments().getStringArrayList("articleList");
                    status = isIdListSame(articleIds,bundleIds);
                    break;
                case AppConstants.PLAYER_TYPE_FAVORITE_ARTICLE:
                    ArrayList<String> bundleIdList = playerFragment.getArguments().getStringArrayList("bundleIdList");
                    status = isIdListSame(bundleIdList,bundleIds);
                    break;
                default:
                    // For types without an id list, the same search tag means the same player,
                    // whatever ids were passed. Two null tags also match.
                    if (TextUtils.equals(playerFragment.getArguments().getString("searchTag"),searchTag) &&
                            playerType == playerFragment.getArguments().getInt("bundlePlayerType"))
                        status = true;
                    break;
            }
        }
        return status;
    }
    /**
     * Same comparison as isShufflePlayerExistingScreen without an artist-shuffle case, applied to
     * the fragment in slot 0.
     */
    private boolean isSecondaryShufflePlayerExistingScreen(ArrayList<String> bundleIds,String searchTag,int playerType) {
        boolean status = false;
        PlayerFragment playerFragment = playerFragments[0];
        if(playerFragment != null &&
                playerType == playerFragment.getArguments().getInt("bundlePlayerType")) {
            switch (playerType) {
                case AppConstants.PLAYER_TYPE_RECENT_ARTICLE :
                    ArrayList<String> articleIds = playerFragment.getArguments().getStringArrayList("articleList");
                    status = isIdListSame(articleIds,bundleIds);
                    break;
                case AppConstants.PLAYER_TYPE_FAVORITE_ARTICLE:
                    ArrayList<String> bundleIdList = playerFragment.getArguments().getStringArrayList("bundleIdList");
                    status = isIdListSame(bundleIdList,bundleIds);
                    break;
                default:
                    if (TextUtils.equals(playerFragment.getArguments().getString("searchTag"),searchTag) &&
                            playerType == playerFragment.getArguments().getInt("bundlePlayerType"))
                        status = true;
                    break;
            }
        }
        return status;
    }

    /**
     * Order-insensitive check: the lists must be non-empty and of equal size, and every element of
     * the first must appear somewhere in the second. For example, [a, b] against [b, a] gives
     * true. Matching is by membership only, so [a, a] against [a, b] also gives true.
     */
    private boolean isFavoriteListSame(ArrayList<String> bundleList,ArrayList<String> selectedBundleList) {
        boolean status = false;
        if(selectedBundleList == null || bundleList == null || bundleList.isEmpty() || selectedBundleList.isEmpty()) {
            status = false;
        } else if (selectedBundleList.size() == bundleList.size()) {
            // both list are same size
            int bundleListIndex = 0;
            for(; bundleListIndex < bundleList.size() ;bundleListIndex++) {
                int selectedBundleListIndex = 0;
                for ( ; selectedBundleListIndex < selectedBundleList.size() ; selectedBundleListIndex++) {
                    if(TextUtils.equals(bundleList.get(bundleListIndex), selectedBundleList.get(selectedBundleListIndex))) {
                        break;
                    }
                }
                if(selectedBundleListIndex == selectedBundleList.size()) {
                    break;
                }
            }
            if(bundleListIndex == bundleList.size()) {
                status = true;
            }
        }
        return status;
    }

    /**
     * Order-sensitive equality of two non-empty lists of the same size. For example, [a, b]
     * against [a, b] gives true, [a, b] against [b, a] stops at index 0 and gives false, and any
     * null, empty or size-mismatched input gives false.
     */
    private boolean isIdListSame(ArrayList<String> playerList,ArrayList<String> selectedBundleList) {
        boolean status = false;
        if(selectedBundleList == null || playerList == null || playerList.isEmpty() || selectedBundleList.isEmpty()) {
            status = false;
        } else if (selectedBundleList.size() == playerList.size()) {
            // both list are same size
            int index = 0;
            for(; index < playerList.size() ;index++) {
                if(!TextUtils.equals(playerList.get(index), selectedBundleList.get(index))) {
                    status = false;
                    break;
                }
            }
            // The index reaches the list size only when the loop ran to the end without a
            // mismatch.
            if(index == playerList.size()) {
                status = true;
            }
        }
        return status;
    }

    /**
     * Shuffle selection from a server response. The response is reduced to article ids or bundle
     * hashes according to playerType, then reuses an existing player or builds a primary or
     * secondary one. The array must hold at least one element, because the log line reads index 0
     * before any other check.
     */
    public void setSelectedBundle(ShufflePlay[] shufflePlaysResponse, int playerType,String searchTag) {
        Logger.d(TAG,"Selected HashId : "+shufflePlaysResponse[0].getHash());
        if(isPlayerFragmentTransactionLocked) {
            Logger.d("lock","Fragment Transaction Locked");
        } else {
            isPlayerFragmentTransactionLocked = true;
            handler.sendEmptyMessageDelayed(UNLOCK_PLAYER_FRAGMENT_TRANSACTION, LOCK_DURATION);
            ArrayList<String> idList;
            // Both recent-article types select by file ids; every other type selects by bundle
            // hash.
            if(playerType == AppConstants.PLAYER_TYPE_RECENT_ARTICLE_SHUFFLE_PLAY || playerType == AppConstants.PLAYER_TYPE_RECENT_ARTICLE)
                idList = getArticleIdList(shufflePlaysResponse);
            else
                idList = getShuffleBundleList(shufflePlaysResponse);

            // An empty id list stops here, yet the lock taken above still holds for LOCK_DURATION.
            if(idList != null && !idList.isEmpty()) {
                if (isShufflePlayerExistingScreen(idList, searchTag, playerType)) {
                    PlayerFragment primaryPlayer = playerFragments[0];
                    //Need to maximize screen
                    primaryPlayer.maximizeBundlePlayer();
                } else if(isSecondaryShufflePlayerExistingScreen(idList, searchTag, playerType)) {
                    PlayerFragment secondaryPlayer = playerFragments[0];
                    //Need to maximize screen
                    secondaryPlayer.maximizeBundlePlayer();
                } else {
                    if (playerFragments[0] == null) {
                        // The first player starts at index 0 and resets the service's primary
                        // player.
                        loadFirstPlayerFragment(idList, 0, true,playerType,searchTag);
                    } else {
                        removePlayerFragment(SECONDARY_PLAYER);
                        PlayerFragment playerNewFragment = new PlayerFragment();
                        Bundle bundle = new Bundle();
                        if(playerType == AppConstants.PLAYER_TYPE_RECENT_ARTICLE_SHUFFLE_PLAY || playerType == AppConstants.PLAYER_TYPE_RECENT_ARTICLE)
                            bundle.putStringArrayList("articleList",idList);
                        else
                            bundle.putStringArrayList("shuffleBundleId",idList);


                        bundle.putInt("bundlePlayerType",playerType);
                        playerNewFragment.setArguments(bundle);
                        // Same Bundle object as the arguments, so the search tag still reaches the
                        // fragment.
                        if(!TextUtils.isEmpty(searchTag))
                            bundle.putString("searchTag", searchTag);
                        playerNewFragment.setPlayerName(DiscoveryActivity.SECONDARY_PLAYER);
                        playerNewFragment.setFragmentAttachListener(fragmentAttachListener);
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.add(R.id.player_container, playerNewFragment, DiscoveryActivity.SECONDARY_PLAYER);
                        transaction.commitAllowingStateLoss();
                        playerContainer.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Logger.d("child","ChildCount:"+playerContainer.getChildCount());
                                playerContainer.bringChildToFront(playerContainer.getChildAt(0));
                            }
                        },0);

                        // check previous instance of secondary player
                        // if exist then release it
                        if(playerFragments[1] != null) {
                            playerFragments[1].releaseAllResource();
                        }
                        playerFragments[1] = playerNewFragment;
                    }
                }
            }

        }

    }

    /**
     * Position-aware primary match for the list path. A recent-article player must also have been
     * opened at the same position, stored under "0". Favorite players compare the stored
     * "bundleIdList" in order, and other types compare the search tag.
     */
    private boolean isShufflePlayerExistingScreen(ArrayList<String> bundleIds,String searchTag,int playerType,int position) {
        boolean status = false;
        PlayerFragment playerFragment = playerFragments[0];
        if(playerFragment != null &&
                playerType == playerFragment.getArguments().getInt("bundlePlayerType")) {
            switch (playerType) {
                case AppConstants.PLAYER_TYPE_RECENT_ARTICLE :
                    ArrayList<String> articleIds = playerFragment.getArguments().getStringArrayList("articleList");
                    status = isIdListSame(articleIds,bundleIds);
                    // For example, the same five recent articles opened at position 2 and then at
                    // position 3 do not match, so a new player is built.
                    if(status && position != playerFragment.getArguments().getInt("0")) {
                        status = false;
                    }
                    break;
                case AppConstants.PLAYER_TYPE_FAVORITE_ARTICLE:
                    ArrayList<String> bundleIdList = playerFragment.getArguments().getStringArrayList("bundleIdList");
                    status = isIdListSame(bundleIdList,bundleIds);
                    break;
                default:
                    if (TextUtils.equals(playerFragment.getArguments().getString("searchTag"),searchTag) &&
                            playerType == playerFragment.getArguments().getInt("bundlePlayerType"))
                        status = true;
                    break;
            }
        }
        return status;
    }
    /**
     * Mirror of the position-aware check for slot 1; a null slot gives false.
     */
    private boolean isShuffleSecondaryPlayerExistingScreen(ArrayList<String> bundleIds,String searchTag,int playerType,int position) {
        boolean status = false;
        PlayerFragment playerFragment = playerFragments[1];
        if(playerFragment != null &&
                playerType == playerFragment.getArguments().getInt("bundlePlayerType")) {
            switch (playerType) {
                case AppConstants.PLAYER_TYPE_RECENT_ARTICLE :
                    ArrayList<String> articleIds = playerFragment.getArguments().getStringArrayList("articleList");
                    status = isIdListSame(articleIds,bundleIds);
                    if(status && position != playerFragment.getArguments().getInt("0")) {
                        status = false;
                    }
                    break;
                case AppConstants.PLAYER_TYPE_FAVORITE_ARTICLE:
                    ArrayList<String> bundleIdList = playerFragment.getArguments().getStringArrayList("bundleIdList");
                    status = isIdListSame(bundleIdList,bundleIds);
                    break;
                default:
                    if (TextUtils.equals(playerFragment.getArguments().getString("searchTag"),searchTag) &&
                            playerType == playerFragment.getArguments().getInt("bundlePlayerType"))
                        status = true;
                    break;
            }
        }
        return status;
    }

    /**
     * List selection with a position and a recent-history flag. This overload takes no lock, so
     * repeated calls are not debounced. A null or empty list does nothing.
     */
    public void setSelectedBundle(ArrayList<String> bundleIdList, int playerType,String searchTag,int position,boolean shouldInsertToRecentDb,String selectedArticleId) {
        if(bundleIdList != null && !bundleIdList.isEmpty()) {
                if (isShufflePlayerExistingScreen(bundleIdList, searchTag, playerType,position)) {
                    PlayerFragment primaryPlayer = playerFragments[0];
                    //Need to maximize screen
                    primaryPlayer.maximizeBundlePlayer();
                } else if(isShuffleSecondaryPlayerExistingScreen(bundleIdList, searchTag, playerType,position)) {
                    PlayerFragment secondaryPlayer = playerFragments[1];
                    //Need to maximize screen
                    secondaryPlayer.maximizeBundlePlayer();
                } else {
                    if (playerFragments[0] == null) {
                        // In this path the start index is always 0; the chosen item travels
                        // separately as position and selectedArticleId.
                        loadFirstPlayerFragment(bundleIdList, 0, true,playerType,searchTag,position,shouldInsertToRecentDb,selectedArticleId);
                    } else {
                        removePlayerFragment(SECONDARY_PLAYER);
                        PlayerFragment playerNewFragment = new PlayerFragment();
                        Bundle bundle = new Bundle();
                        if(playerType == AppConstants.PLAYER_TYPE_RECENT_ARTICLE_SHUFFLE_PLAY || playerType == AppConstants.PLAYER_TYPE_RECENT_ARTICLE) {
                            bundle.putStringArrayList("articleList", bundleIdList);
                            // Both branches store the selected article id, so the secondary player
                            // receives it whatever the type.
                            bundle.putString("selectedArticleId",selectedArticleId);
                        } else {
                            bundle.putStringArrayList("shuffleBundleId", bundleIdList);
                            bundle.putString("selectedArticleId",selectedArticleId);
                        }

                        bundle.putInt("bundlePlayerType", playerType);
                        bundle.putInt("0", position);
                        bundle.putStringArrayList("bundleIdList", bundleIdList);
                        bundle.putBoolean("insertToRecentTable",shouldInsertToRecentDb);
                        playerNewFragment.setArguments(bundle);
                        // Added after setArguments, but into the same Bundle object, so the
                        // fragment still sees the tag.
                        if (!TextUtils.isEmpty(searchTag))
                            bundle.putString("searchTag", searchTag);
                        playerNewFragment.setPlayerName(DiscoveryActivity.SECONDARY_PLAYER);
                        playerNewFragment.setFragmentAttachListener(fragmentAttachListener);
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.add(R.id.player_container, playerNewFragment, DiscoveryActivity.SECONDARY_PLAYER);
                        transaction.commitAllowingStateLoss();
                        playerContainer.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Logger.d("child", "ChildCount:" + playerContainer.getChildCount());
                                playerContainer.bringChildToFront(playerContainer.getChildAt(0));
                            }
                        }, 0);

                        // check previous instance of secondary player
                        // if exist then release it
                        if (playerFragments[1] != null) {
                            playerFragments[1].releaseAllResource();
                        }
                        playerFragments[1] = playerNewFragment;
                    }
                }
            }

    }

    /**
     * Dispatches on the fragment's name. The slot is cleared only when the remove helper reports
     * success, and a fragment with any other name is ignored.
     */
    public void removePrimaryFragment(PlayerFragment playerFragment) {
        if(TextUtils.equals(playerFragment.getPlayerName(), PRIMARY_PLAYER)) {
            if(removePrimaryPlayer(playerFragment)) {
                playerFragments[0] = null;
            }
        } else if(TextUtils.equals(playerFragment.getPlayerName(), SECONDARY_PLAYER)) {
            if(removeSecondaryPlayer(playerFragment)) {
                playerFragments[1] = null;
            }
        }

    }

    /**
     * Moves the secondary BundlePlayer under the primary key in the service, renames the fragment,
     * and shifts it into slot 0. It needs an attached service and a successful service removal;
     * otherwise it returns false and the slots are unchanged.
     */
    private boolean updateSecondaryPlayerToPrimary(boolean isUserIssuedAction) {
        boolean status = false;
        PlayerFragment secondaryPlayer = playerFragments[1];
        if(secondaryPlayer != null) {
            if (isServiceAttached()) {
                BundlePlayer bundlePlayer = mediaService.getBundlePlayer(SECONDARY_PLAYER);
                if(mediaService.removeBundlePlayer(SECONDARY_PLAYER)) {
                    mediaService.putBundlePlayer(PRIMARY_PLAYER,bundlePlayer);
                    // Retagging the player and renaming the fragment keeps the service key, the
                    // player's tag and the fragment name equal.
                    bundlePlayer.setTag(PRIMARY_PLAYER);
                    secondaryPlayer.setPlayerName(PRIMARY_PLAYER);
                    playerFragments[0] = secondaryPlayer;
                    // for updating notification
                    // pause bundle player then start for notification listener callback
                    if(bundlePlayer.isInPlaybackState()) {
                        bundlePlayer.start();
                        bundlePlayer.pause();
                        if(!isUserIssuedAction) {
                            bundlePlayer.start();
                        }
                    }

                    playerFragments[1] = null;
                    // The promoted player is now primary, so the bottom padding for the primary
                    // player is applied again.
                    settingPaddingToContainer();
                    status = true;
                }
            }
        }
        return status;
    }

    /**
     * Resets the service's secondary player only if the service actually held and removed one,
     * then removes the fragment and always clears slot 1. It returns true whenever a non-null
     * fragment was given.
     */
    private boolean removeSecondaryPlayer(PlayerFragment playerFragment) {
        boolean status = false;
        if(playerFragment == null) {
            status = false;
        } else {
            if (isServiceAttached()) {
                BundlePlayer bundlePlayer = mediaService.getBundlePlayer(SECONDARY_PLAYER);
                if(mediaService.removeBundlePlayer(SECONDARY_PLAYER)) {
                    bundlePlayer.reset();
                }
            }
            status = removePlayerFragment(playerFragment);
            playerFragments[1] = null;
        }
        return status;
    }

    /**
     * Padding is cleared before anything else. If the service held a primary player, its
     * notification is removed before the player is reset. Slot 0 is left for the caller to clear.
     */
    private boolean removePrimaryPlayer(PlayerFragment playerFragment) {
        removedPaddingToContainer();
        if (isServiceAttached()) {
            BundlePlayer bundlePlayer = mediaService.getBundlePlayer(PRIMARY_PLAYER);
            if(mediaService.removeBundlePlayer(PRIMARY_PLAYER)) {
                mediaService.removeNotification(PRIMARY_PLAYER);
                bundlePlayer.reset();
            }
        }
        return removePlayerFragment(playerFragment);
    }

    /**
     * Queues removal with state loss allowed, so it cannot throw after onSaveInstanceState.
     * Returns whether a fragment was given.
     */
    private boolean removePlayerFragment(PlayerFragment playerFragment) {
        boolean status = false;
        if (playerFragment!= null) {
            getSupportFragmentManager().beginTransaction().remove(playerFragment).commitAllowingStateLoss();
            status = true;
        }
        return status;

    }

    /**
     * Produces a fresh instance of the same class that starts from the given fragment's saved
     * state. The class must have an accessible no-argument constructor; reflection failures are
     * rethrown as RuntimeException with the class name.
     */
    private PlayerFragment recreateFragment(PlayerFragment f) {
        try {
            Fragment.SavedState savedState = getSupportFragmentManager().saveFragmentInstanceState(f);

            PlayerFragment newInstance = f.getClass().newInstance();
            newInstance.setInitialSavedState(savedState);

            return newInstance;
        }
        catch (Exception e) { // InstantiationException, IllegalAccessException
            throw new RuntimeException("Cannot reinstantiate fragment " + f.getClass().getName(), e);
        }
    }


    private void hideSystemUI() {
        // Sets only the stable-layout flag, which replaces any other system UI visibility flags
        // currently set.
        getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    @Override
    protected void onDestroy() {
        if(playerFragments != null) {
            for(PlayerFragment playerFragment : playerFragments) {
                if(playerFragment != null) {
                    playerFragment.releaseAllResource();
                }
            }
        }
        if(isServiceAttached()) {
            if (shouldShowNotification()) {
                // The service's player reference is cleared, so the notification works without
                // this activity's player.
                mediaService.setIntrMediaPlayer(PRIMARY_PLAYER,null);
                mediaService.showNotification(PRIMARY_PLAYER);
            } else {
                stopMediaService();
            }
            unbindService();
        }

        BTTApplication.getInstance().setVideoDetailActivity(null);
        super.onDestroy();
    }

    /**
     * True only for an audio stream that is in playback state or whose media player state equals
     * 1. For example, a video stream, or audio in neither condition, returns false and the service
     * is stopped.
     */
    private boolean shouldShowNotification() {
        boolean status = true;
        if(mediaService.getMediaStreamType(PRIMARY_PLAYER) == StreamTypes.AUDIO) {
            if(mediaService.isInPlaybackState(PRIMARY_PLAYER) || mediaService.getMediaPlayerState(PRIMARY_PLAYER) == 1) {
                status = true;
            } else {
                status = false;
            }
        } else {
            status = false;
        }
        return status;
    }

    private void stopMediaService() {
        Intent intent = new Intent(this, MediaService.class);
        // The action string is set on the stop intent; stopService stops the service whether or
        // not it reads the action.
        intent.setAction("com.brinodex.bundle.media.action.stop_service");
        stopService(intent);
    }


    private void showSystemUI() {
        // Clears the fullscreen window flag so the status bar can show again.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }



    /**
     * Finds the first held fragment with the given name and removes it through the matching
     * primary or secondary path. It returns false when no fragment has that name, which lets the
     * home back press fall through to leaving the screen.
     */
    private boolean removePlayerFragment(String playerName) {
        boolean status = false;
        for(PlayerFragment playerFragment : playerFragments) {
            if (playerFragment!= null && TextUtils.equals(playerName, playerFragment.getPlayerName())) {
				if(TextUtils.equals(playerName,PRIMARY_PLAYER)) {
					return removePrimaryPlayer(playerFragment);
			    } else if(TextUtils.equals(playerName, SECONDARY_PLAYER)){
					return removeSecondaryPlayer(playerFragment);
				}
            }
        }
        return status;

    }

    /**
     * Removes the first fragment whose name matches and clears its slot on success. Whichever slot
     * matches, removal goes through removePrimaryPlayer, which clears the container padding and
     * resets the service's primary player.
     */
    public boolean removePrimaryFragment(String playerName) {
        for(int index = 0 ; index <playerFragments.length;index++) {
            PlayerFragment playerFragment = playerFragments[index];
            if (playerFragment!= null && TextUtils.equals(playerFragment.getPlayerName(), playerName)) {
                if(removePrimaryPlayer(playerFragment)) {
                    playerFragments[index] = null;
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case 999:
                    displayedFragment = Utils.getCurrVisibleFragment(DiscoveryActivity.this);
                    if(displayedFragment != null) {
                        displayedFragment.handleMessage(Utils.getMessage(AppConstants.AllScreens.REFRESH_SCREEN));
                    }

                    break;

            }
            if(data != null){
                // Without the extra, the default screen id is used, which has no case below, so
                // nothing further happens.
                int requestFrom = data.getIntExtra("requestFrom", AppConstants.AllScreens.LAUNCH_DEFAULT_SCREEN);
                String from = data.getStringExtra("from");
                switch (requestFrom) {
                    case AppConstants.AllScreens.LAUNCH_PROFILE_SCREEN:
                        displayedFragment = Utils.getCurrVisibleFragment(DiscoveryActivity.this);
                        if(displayedFragment instanceof HomePagerFragment){
                            validateSignIn(AppConstants.AllScreens.LAUNCH_DEFAULT_SCREEN);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Slot-1 counterpart of isBundleExistingScreen: same bundle id and same player type.
     */
    private boolean isSecondaryBundlePlayerExisting(String bundleHashId, int playerType) {
        boolean status = false;
        PlayerFragment secondaryPlayer = playerFragments[1];
        if(secondaryPlayer != null &&
                TextUtils.equals(secondaryPlayer.getCurrentBundleId(), bundleHashId) &&
                playerType == secondaryPlayer.getArguments().getInt("bundlePlayerType"))
            status = true;

        return status;    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Null and empty tags are ignored, so the last non-empty tag is kept.
     */
    public void setTagInfo(String tagText) {
        if (!TextUtils.isEmpty(tagText)) {
            selectedTagText = tagText;
        }
    }

	@Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus) {
            Apptentive.engage(DiscoveryActivity.this,"Discovery screen");
        }
    }
}
