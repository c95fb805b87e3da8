package com.brinodex.bundle.media;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.brinodex.bundle.R;
import com.brinodex.bundle.constants.StreamTypes;
import com.brinodex.bundle.global.AppConstants;
import com.brinodex.bundle.global.BTTApplication;
import com.brinodex.bundle.manager.BundlePlayer;
import com.brinodex.bundle.manager.BundlePlayerManger;
import com.brinodex.bundle.ui.activities.DiscoveryActivity;
import com.brinodex.bundle.ui.db.Articles;
import com.brinodex.bundle.ui.db.Artists;
import com.brinodex.bundle.ui.db.Bundles;
import com.brinodex.bundle.utils.Logger;
import com.brinodex.bundle.utils.PrefsHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

/**
 * MediaService instance is used for controlling media operations
 */
public class MediaService extends MediaBrowserServiceCompat {

    /**
     * Matches the id passed to startForeground in showNotification, so the cancel in
     * removeNotification targets the same notification.
     */
    private final int notificationId = 1;

    public static final String TAG = MediaService.class.getSimpleName();

    /**
     * Each notification action PendingIntent pre-increments this, so one showNotification call
     * uses five codes (the first call uses 1001 to 1005). Distinct codes keep FLAG_UPDATE_CURRENT
     * from rewriting another button's intent.
     */
    private int requestCode = 1000;

    private Notification mediaNotification;

    private Target coverTarget;

    private MediaSessionCompat mediaSessionCompat;

    private MediaBinder mediaBinder;

    private NotificationManager notificationManager;

    private NotificationCompat.Builder notificationBuilder;

    private boolean isStarted = false;

    /**
     * True only after showNotification reaches startForeground. Cleared by the close action and by
     * removeNotification for the primary key.
     */
    private boolean isNotificationAppeared;

    /**
     * Callback class for {@link MediaSessionCompat} to use control operation
     * (For Capturing Hardware buttons)
     */
    private class MediaSessionCallback extends MediaSessionCompat.Callback {

        /**
         * Session transport callbacks only log. Playback is driven by the binder methods and by
         * the notification intents handled in onStartCommand.
         */
        @Override
        public boolean onMediaButtonEvent(Intent intent) {
            return super.onMediaButtonEvent(intent);
        }

        @Override
        public void onPlay() {
            super.onPlay();
            Logger.d(TAG, "play");
        }

        @Override
        public void onSkipToQueueItem(long id) {
            Logger.d(TAG, "OnSkipToQueueItem:" + id);
        }

        @Override
        public void onSeekTo(long pos) {
            Logger.d(TAG, "onSeekTo:" + pos);
        }

        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            Logger.d(TAG, "playFromMediaId mediaId:" + mediaId + "  extras=" + extras);
        }

        @Override
        public void onPause() {
            Logger.d(TAG, "pause. current state=");
        }

        @Override
        public void onStop() {
            Logger.d(TAG, "stop. current state=");
        }

        @Override
        public void onSkipToNext() {
            Logger.d(TAG, "skipToNext");
        }

        @Override
        public void onSkipToPrevious() {
            Logger.d(TAG, "onSkipToPrevious");
        }

        @Override
        public void onCustomAction(@NonNull String action, Bundle extras) {
            Logger.d(TAG, "onCustomAction :" + action + ",Bundle:" + extras);
        }

        @Override
        public void onPlayFromSearch(String query, Bundle extras) {
            Logger.d(TAG, "playFromSearch  query=" + query + ", extras=" + extras);
        }
    }

    public MediaService() {

    }

    /**
     * To get the BundlePlayer Instance
     *
     * @param bundlePlayerKey player identifier
     * @return Returns associated BundlePlayer Instance
     */
    public BundlePlayer getBundlePlayer(String bundlePlayerKey) {
        // Returns null when no player is registered for the key. Every wrapper below treats null
        // as "no player" and returns a neutral value instead of throwing.
        return BundlePlayerManger.getInstance(this).getBundlePlayer(bundlePlayerKey);
    }

    /**
     * To Set MediaplayerListener to a corresponding bundlePlayer instance
     *
     * @param bundlePlayerKey player identifier
     * @param listener        MediaPlayerListener to listen current progress of the played media
     */
    public void setIntrMediaPlayer(String bundlePlayerKey, BundlePlayer.MediaPlayerListener listener) {
        BundlePlayer bundlePlayer = getBundlePlayer(bundlePlayerKey);
        if (bundlePlayer != null) {
            bundlePlayer.setMediaPlayerListener(listener);
        }
    }

    /**
     * To get the MediaPlayer instance
     *
     * @param bundlePlayerKey player identifier
     * @return Returns MediaPlayer Instance
     */
    public MediaPlayer getMediaPlayer(String bundlePlayerKey) {
        return getBundlePlayer(bundlePlayerKey) != null ? getBundlePlayer(bundlePlayerKey).getMediaPlayer() : null;
    }

    /**
     * To get current media stream type
     *
     * @param bundlePlayerKey player identifier
     * @return Returns bundle stream type
     */
    public int getMediaStreamType(String bundlePlayerKey) {
        BundlePlayer bundlePlayer = getBundlePlayer(bundlePlayerKey);
        // -1 when no player is registered for the key.
        return bundlePlayer == null ? StreamTypes.UNKNOWN : bundlePlayer.getMediaStreamType();
    }

    /**
     * To Generate transcoded URL for playing article
     *
     * @param bundlePlayerKey player identifier
     * @return Returns transcoded URL for playing article
     */
    public String getArticleTransCodeUrl(String bundlePlayerKey) {
        // Empty string, not null, when no player is registered.
        String result = "";
        BundlePlayer bundlePlayer = getBundlePlayer(bundlePlayerKey);
        if (bundlePlayer != null) {
            result = bundlePlayer.getArticleTransCodeUrl();
        }
        return result;
    }

    /**
     * Method to get current article thumbnail url
     *
     * @param bundlePlayerKey player identifier
     * @return URL String
     */
    public String getThumbnailUrl(String bundlePlayerKey) {
        String result = "";
        BundlePlayer bundlePlayer = getBundlePlayer(bundlePlayerKey);
        if (bundlePlayer != null) {
            result = bundlePlayer.getThumbnailUrl();
        }
        return result;
    }

    /**
     * To get current article
     *
     * @param bundlePlayerKey player identifier
     * @return Returns current Article Object
     */
    public Articles getCurrentArticle(String bundlePlayerKey) {
        BundlePlayer bundlePlayer = getBundlePlayer(bundlePlayerKey);
        return bundlePlayer != null ? bundlePlayer.getCurrentArticle() : null;
    }

    /**
     * To get current Bundle
     *
     * @param bundlePlayerKey player identifier
     * @return Returns current Bundle Object
     */
    public Bundles getCurrentBundle(String bundlePlayerKey) {
        return getBundlePlayer(bundlePlayerKey) != null ? getBundlePlayer(bundlePlayerKey).getCurrentBundle() : null;
    }

    /**
     * To set the article index to play the article
     *
     * @param bundlePlayerKey player identifier
     * @param index           index of the article
     * @return Returns whether success of failure
     */
    public boolean setArticleIndex(String bundlePlayerKey, int index) {
        // Short-circuits, so setArticleIndex runs only when a player exists.
        return getBundlePlayer(bundlePlayerKey) != null && getBundlePlayer(bundlePlayerKey).setArticleIndex(index);
    }

    /**
     * To initialize MediaPlayer
     *
     * @param bundlePlayerKey player identifier
     * @return Returns whether success or failed
     */
    public boolean openMediaPlayer(String bundlePlayerKey, String from) {
        BundlePlayer bundlePlayer = getBundlePlayer(bundlePlayerKey);
        if (bundlePlayer == null) {
            return false;
        }
        return bundlePlayer.openMediaPlayer(from);
    }

    /**
     * To Handle Next Request
     *
     * @param bundlePlayerKey player identifier
     * @return Returns whether success of failure
     */
    public boolean handleNextArticle(String bundlePlayerKey) {
        BundlePlayer bundlePlayer = getBundlePlayer(bundlePlayerKey);
        return bundlePlayer != null && bundlePlayer.handleNextArticle();
    }

    /**
     * To Handle Previous Request
     *
     * @param bundlePlayerKey player identifier
     * @return Returns whether sucess or failure
     */
    public boolean handlePrevArticle(String bundlePlayerKey) {
        BundlePlayer bundlePlayer = getBundlePlayer(bundlePlayerKey);
        return bundlePlayer != null && bundlePlayer.handlePrevArticle();
    }

    /**
     * Method to set adviewArtilePosition
     *
     * @param bundlePlayerKey   player identifier
     * @param adArticlePosition AdView Article Position
     */
    public boolean setAdViewArticleIndex(String bundlePlayerKey, int adArticlePosition) {
        BundlePlayer bundlePlayer = getBundlePlayer(bundlePlayerKey);
        if (bundlePlayer != null) {
            bundlePlayer.setAdArticleIndex(adArticlePosition);
            return true;
        }
        return false;
    }

    /**
     * Method to get adviewartile index
     *
     * @param bundlePlayerKey player identifier
     * @return ad viewartile index
     */
    public int getAdViewArticleIndex(String bundlePlayerKey) {
        BundlePlayer bundlePlayer = getBundlePlayer(bundlePlayerKey);
        // -1 when no player is registered for the key.
        return bundlePlayer != null ? bundlePlayer.getAdArticleIndex() : -1;
    }

    /**
     * To check media service is notification appeared
     *
     * @return Returns true/false
     */
    public boolean isNotificationAppeared() {
        return isNotificationAppeared;
    }

    /**
     * Method to return current Article list for the appropriate bundle
     *
     * @param bundlePlayerKey player identifier
     * @return List of Articles for corresponding bundle Instance
     */
    public List<Articles> getCurrentArticleList(String bundlePlayerKey) {
        BundlePlayer bundlePlayer = getBundlePlayer(bundlePlayerKey);
        return bundlePlayer != null ? bundlePlayer.getCurrentArticleList() : null;
    }


    /**
     * Method to get Hardware player state
     *
     * @param bundlePlayerKey player identifier
     * @return Retuns player state as Integer
     */
    public int getMediaPlayerState(String bundlePlayerKey) {
        BundlePlayer bundlePlayer = getBundlePlayer(bundlePlayerKey);
        // -100 is returned when no player is registered for the key.
        return bundlePlayer != null ? bundlePlayer.getMediaPlayerState() : -100;
    }

    /**
     * To just keep the state of the last playing media state and release bundlePlayer complete
     * less any necessary data
     *
     * @param bundlePlayerKey player identifier
     * @return Returns if success
     */
    public boolean keepStateAndReleasePlayer(String bundlePlayerKey) {
        BundlePlayer bundlePlayer = getBundlePlayer(bundlePlayerKey);
        return bundlePlayer != null && bundlePlayer.keepStateAndReleasePlayer();
    }

    /**
     * Method to reset the media player
     *
     * @param bundlePlayerKey player identifier
     * @return Returns whether reset success of failure
     */
    public boolean reset(String bundlePlayerKey) {
        BundlePlayer bundlePlayer = getBundlePlayer(bundlePlayerKey);
        boolean bool = false;
        if (bundlePlayer != null) {
            // The underlying media player is released before the BundlePlayer is reset. The
            // release result is ignored; only the reset result is returned.
            releaseMediaPlayer(bundlePlayerKey);
            bool = bundlePlayer.reset();
        }
        return bool;
    }

    /**
     * To clear all bundlePlayer instances
     */
    public void clearBundlePlayerList() {
        BundlePlayerManger.getInstance(this).clearBundlePlayer();
    }

    /**
     * Method to release media player
     *
     * @param bundlePlayerKey player identifier
     */
    public boolean releaseMediaPlayer(String bundlePlayerKey) {
        BundlePlayer bundlePlayer = getBundlePlayer(bundlePlayerKey);
        return bundlePlayer != null && bundlePlayer.releaseMediaPlayer();
    }

    /**
     * Method to start media player
     *
     * @param bundlePlayerKey player identifier
     * @return Returns whether success or failure
     */
    public boolean start(String bundlePlayerKey) {
        BundlePlayer bundlePlayer = getBundlePlayer(bundlePlayerKey);
        return bundlePlayer != null && bundlePlayer.start();
    }

    /**
     * Method to Pause the current played media
     *
     * @param bundlePlayerKey player identifier
     * @return Returns whether success or failure
     */
    public boolean pause(String bundlePlayerKey) {
        BundlePlayer bundlePlayer = getBundlePlayer(bundlePlayerKey);
        boolean bool = false;
        if (bundlePlayer != null) {
            Logger.d("state", "pause-" + bundlePlayerKey);
            bool = bundlePlayer.pause();
        }
        return bool;
    }

    /**
     * Method to seek the mediaplayer progress to particular msec
     *
     * @param bundlePlayerKey player identifier
     * @param msec            msec to be seeked
     * @return Returns whether success of failure
     */
    public boolean seekTo(String bundlePlayerKey, int msec) {
        BundlePlayer bundlePlayer = getBundlePlayer(bundlePlayerKey);
        return bundlePlayer != null && bundlePlayer.seekTo(msec);
    }

    /**
     * Method to return media progress current position
     *
     * @param bundlePlayerKey player identifier
     * @return Returns the current playing position
     */
    public int getCurrentPosition(String bundlePlayerKey) {
        BundlePlayer bundlePlayer = getBundlePlayer(bundlePlayerKey);
        // 0 when no player is registered.
        return bundlePlayer != null ? bundlePlayer.getCurrentPosition() : 0;
    }

    /**
     * Method to return the duration of the currently played media
     *
     * @param bundlePlayerKey player identifier
     * @return Returns the duration of the currently played media
     */
    public int getDuration(String bundlePlayerKey) {
        BundlePlayer bundlePlayer = getBundlePlayer(bundlePlayerKey);
        // Duration is read only in a playback state. Callers get 0 both for a missing player and
        // for one that is not yet ready.
        return bundlePlayer == null ? 0 : (bundlePlayer.isInPlaybackState()) ? bundlePlayer.getDuration() : 0;
    }

    /**
     * To get PlayerType for corresponding BundlePlayer
     *
     * @param bundlePlayerKey player identifier
     */
    public int getBundlePlayerType(String bundlePlayerKey) {
        BundlePlayer bundlePlayer = getBundlePlayer(bundlePlayerKey);
        // 0 is also what onStartCommand reads when the intent has no type, which routes to the
        // single-bundle path.
        return bundlePlayer != null ? bundlePlayer.getPlayerType() : AppConstants.PLAYER_TYPE_BUNDLE;
    }

    /**
     * To get the artist of the current bundle
     *
     * @param bundlePlayerKey player identifier
     * @return Returns current Artist Object
     */
    public Artists getCurrentArtist(String bundlePlayerKey) {
        BundlePlayer bundlePlayer = getBundlePlayer(bundlePlayerKey);
        return bundlePlayer != null ? bundlePlayer.getCurrentArtist() : null;
    }

    /**
     * To get the search tag the player was started with
     *
     * @param bundlePlayerKey player identifier
     * @return Returns the search tag, null when no player is registered
     */
    public String getBundlePlayerSearchTag(String bundlePlayerKey) {
        BundlePlayer bundlePlayer = getBundlePlayer(bundlePlayerKey);
        return bundlePlayer != null ? bundlePlayer.getSearchTag() : null;
    }

    /**
     * Method to set target State for HardwarePlayer
     *
     * @param bundlePlayerKey player identifier
     * @param targetState     stopped or paused or started
     */
    public void setTargetState(String bundlePlayerKey, int targetState) {
        BundlePlayer bundlePlayer = getBundlePlayer(bundlePlayerKey);
        if (bundlePlayer != null) {
            bundlePlayer.setTargetState(targetState);
        }
    }

    /**
     * To check hardware player state
     *
     * @param bundlePlayerKey player identifier
     * @return Returns whether player in playble or not
     */
    public boolean isInPlaybackState(String bundlePlayerKey) {
        BundlePlayer bundlePlayer = getBundlePlayer(bundlePlayerKey);
        return bundlePlayer != null && bundlePlayer.isInPlaybackState();
    }


    /**
     * Method to get video height
     *
     * @param bundlePlayerKey player identifier
     * @return video height
     */
    public int getVideoHeight(String bundlePlayerKey) {
        BundlePlayer bundlePlayer = getBundlePlayer(bundlePlayerKey);
        return bundlePlayer != null ? bundlePlayer.getVideoHeight() : 0;
    }

    /**
     * Method to get video width
     *
     * @param bundlePlayerKey player identifier
     * @return vide width
     */
    public int getVideoWidth(String bundlePlayerKey) {
        BundlePlayer bundlePlayer = getBundlePlayer(bundlePlayerKey);
        return bundlePlayer != null ? bundlePlayer.getVideoWidth() : 0;
    }

    /**
     * Method to check is currently the device playing media
     *
     * @param bundlePlayerKey player identifier
     * @return Returns whether device playing media or not
     */
    public boolean isPlaying(String bundlePlayerKey) {
        BundlePlayer bundlePlayer = getBundlePlayer(bundlePlayerKey);
        return bundlePlayer != null && bundlePlayer.isPlaying();
    }

    /**
     * To get current bundle id for corresponding BundlePlayer
     *
     * @param bundlePlayerKey player identifier
     */
    public String getBundleId(String bundlePlayerKey) {
        BundlePlayer bundlePlayer = getBundlePlayer(bundlePlayerKey);
        return bundlePlayer != null ? bundlePlayer.getBundleId() : "";
    }

    /**
     * Method to get the current article index
     *
     * @param bundlePlayerKey player identifier
     * @return returns the article index
     */
    public int getArticleIndex(String bundlePlayerKey) {
        BundlePlayer bundlePlayer = getBundlePlayer(bundlePlayerKey);
        // -1 when no player; showNotification treats -1 as nothing to show.
        return bundlePlayer != null ? bundlePlayer.getArticleIndex() : -1;
    }

    /**
     * To get Current show type for player ie shuffle,LooP
     *
     * @param bundlePlayerKey player identifier
     * @return Returns shuffle state
     */
    public boolean getShuffleState(String bundlePlayerKey) {
        BundlePlayer bundlePlayer = getBundlePlayer(bundlePlayerKey);
        return bundlePlayer != null && bundlePlayer.getShuffleState();
    }

    /**
     * To setShuffuleState for corresponding BundlePlayer
     *
     * @param bundlePlayerKey player identifier
     * @param isShuffle       value to set for shuffle
     * @return Returns whether shuffle set or not
     */
    public boolean setShuffleState(String bundlePlayerKey, boolean isShuffle) {
        BundlePlayer bundlePlayer = getBundlePlayer(bundlePlayerKey);
        return bundlePlayer != null && bundlePlayer.setShuffleState(isShuffle);
    }


    /**
     * To check whether the player data is ready
     *
     * @param bundlePlayerKey player identifier
     * @return Returns whether data is ready or not
     */
    public boolean getDataReadyStatus(String bundlePlayerKey) {
        BundlePlayer bundlePlayer = getBundlePlayer(bundlePlayerKey);
        return bundlePlayer != null && bundlePlayer.getDataReadyStatus();
    }

    /**
     * Method to return bundle cover image url if exist
     *
     * @param bundlePlayerKey player identifier
     * @return URL String
     */
    public String getCoverImageUrl(String bundlePlayerKey) {
        String coverImageUrl = "";
        BundlePlayer bundlePlayer = getBundlePlayer(bundlePlayerKey);
        if (bundlePlayer != null) {
            coverImageUrl = bundlePlayer.getCoverImageUrl();
        }
        return coverImageUrl;
    }

    /**
     * To check next is required or Not
     *
     * @param bundlePlayerKey player identifier
     * @return Returns whether next required or not
     */
    public boolean isNextIsRequired(String bundlePlayerKey) {
        BundlePlayer bundlePlayer = getBundlePlayer(bundlePlayerKey);
        return bundlePlayer != null && bundlePlayer.isNextIsRequired();
    }

    /**
     * To check prev is required or Not
     *
     * @param bundlePlayerKey player identifier
     * @return Returns whether prev required or not
     */
    public boolean isPrevIsRequired(String bundlePlayerKey) {
        BundlePlayer bundlePlayer = getBundlePlayer(bundlePlayerKey);
        return bundlePlayer != null && bundlePlayer.isPrevIsRequired();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The binder must exist before any client can bind, since onBind returns it as is.
        mediaBinder = new MediaBinder(this);
        BundlePlayerManger.getInstance(this);
        Logger.d(TAG, "onCreate()");
        // Must be set before removeNotification below, which skips the cancel while the manager is
        // null.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this);
        mediaSessionCompat = new MediaSessionCompat(MediaService.this, "MusicStreamingService");
        mediaSessionCompat.setCallback(new MediaSessionCallback());
        mediaSessionCompat.setActive(true);
        // Starts with no registered players. The manager comes from getInstance, so players
        // registered earlier in the process would otherwise still be found.
        BundlePlayerManger.getInstance(this).clearBundlePlayer();
        // Drops any foreground state and primary notification left from before.
        removeNotification("primaryPlayer");
    }


    /**
     * Method to build PendingIntent for MediaSession
     */
    private PendingIntent getMediaSessionPendingIntent() {
        Intent intent = new Intent();
        intent.setAction("Test");
        return PendingIntent.getService(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is null when the system restarts this sticky service. Nothing is dispatched
        // then, and the service stays sticky.
        if (intent != null) {

            String action = intent.getAction();
            String bundlePlayerKey = intent.getStringExtra("bundlePlayerKey");
            Logger.d("state", "onStartCommand:" + action);

            // Marks the service as running under its class name on every command. onDestroy writes
            // false.
            PrefsHelper.getInstance(getApplicationContext()).writePreference(MediaService.class.getSimpleName(), true);

            // Every branch returns START_STICKY. Close, next and prev return early; play and pause
            // fall through to the shared return.
            if (TextUtils.equals(action, "com.brinodex.bundle.media.action.close")) {
                handleCloseAction(bundlePlayerKey);
                return START_STICKY;
            } else if (TextUtils.equals(action, "com.brinodex.bundle.media.action.next")) {
                handleNextArticle(bundlePlayerKey);
                showNotification(bundlePlayerKey);
                return START_STICKY;
            } else if (TextUtils.equals(action, "com.brinodex.bundle.media.action.prev")) {
                handlePrevArticle(bundlePlayerKey);
                showNotification(bundlePlayerKey);
                return START_STICKY;
            } else if (TextUtils.equals(action, "com.brinodex.bundle.media.action.play")) {
                // Play and pause refresh the notification so the play/pause buttons and spinner
                // match the new state.
                start(bundlePlayerKey);
                showNotification(bundlePlayerKey);
            } else if (TextUtils.equals(action, "com.brinodex.bundle.media.action.pause")) {
                pause(bundlePlayerKey);
                showNotification(bundlePlayerKey);
            } else if (TextUtils.equals(action, "com.brinodex.bundle.media.action.main")) {
                // Types 1 to 3 read a shuffle id list, 4 a bundle list, 5 to 8 an article list.
                // Anything else, including a missing extra, reads a single bundleId. This action
                // does not post a notification.
                int bundlePlayerType = intent.getIntExtra("bundlePlayerType", AppConstants.PLAYER_TYPE_BUNDLE);
                String searchTag = intent.getStringExtra("searchTag");
                switch (bundlePlayerType) {
                    case AppConstants.PLAYER_TYPE_TAG_SHUFFLE_PLAY:
                    case AppConstants.PLAYER_TYPE_ARTIST_SHUFFLE_PLAY:
                    case AppConstants.PLAYER_TYPE_FAVORITE_BUNDLE_SHUFFLE_PLAY:
                        handleShufflePlayerRequest(intent, bundlePlayerType, bundlePlayerKey, searchTag);
                        break;
                    case AppConstants.PLAYER_TYPE_BUNDLE_LIST:
                        handleBundleListPlayerRequest(intent, bundlePlayerType, bundlePlayerKey, searchTag);
                        break;
                    case AppConstants.PLAYER_TYPE_RECENT_ARTICLE_SHUFFLE_PLAY:
                    case AppConstants.PLAYER_TYPE_RECENT_ARTICLE:
                    case AppConstants.PLAYER_TYPE_FAVORITE_ARTICLE:
                    case AppConstants.PLAYER_TYPE_FAVORITE_SHUFFLE_PLAY:
                        handleArticleListPlayerRequest(intent, bundlePlayerType, bundlePlayerKey, searchTag);
                        break;
                    default:

                        handleDefaultBundlePlayerRequest(intent, bundlePlayerType, bundlePlayerKey, searchTag);

                        break;
                }
            }
        }

        return START_STICKY;

    }

    /**
     * A missing or empty list is logged and ignored, and any existing player is left as it was.
     */
    private void handleArticleListPlayerRequest(Intent intent, int bundlePlayerType, String bundlePlayerKey, String searchTag) {
        ArrayList<String> articleIdList = intent.getStringArrayListExtra("articleList");

        if (articleIdList == null || articleIdList.isEmpty()) {
            Logger.d(TAG, "Article List is empty");
            return;
        }

        BundlePlayerManger bundlePlayerManger = BundlePlayerManger.getInstance(this);
        // The restart flag, default true, only matters when a player already exists for the key.
        boolean shouldRestartPlayer = intent.getBooleanExtra("media_service_should_restart", true);
        // Only this path carries the recent-table flag, default false.
        boolean shouldInsertIntoRecentTable = intent.getBooleanExtra("insertToRecentTable", false);

        if (bundlePlayerManger.getBundlePlayer(bundlePlayerKey) == null) {
            // A new player is created with the list and registered under the key. An existing one
            // is retargeted instead.
            BundlePlayer bundlePlayer = new BundlePlayer(this, articleIdList, true, bundlePlayerKey, bundlePlayerType);
            bundlePlayer.setSearchTag(searchTag);
            bundlePlayer.setShouldInsertIntoRecentTable(shouldInsertIntoRecentTable);
            bundlePlayerManger.putBundlePlayer(bundlePlayerKey, bundlePlayer);
        } else {
            bundlePlayerManger.getBundlePlayer(bundlePlayerKey).setSelectedBundleId(articleIdList, shouldRestartPlayer, bundlePlayerType);
            bundlePlayerManger.getBundlePlayer(bundlePlayerKey).setSearchTag(searchTag);
            bundlePlayerManger.getBundlePlayer(bundlePlayerKey).setShouldInsertIntoRecentTable(shouldInsertIntoRecentTable);
        }
    }

    /**
     * A missing or empty list is ignored without logging, and any existing player is left
     * unchanged.
     */
    private void handleBundleListPlayerRequest(Intent intent, int bundlePlayerType, String bundlePlayerKey, String searchTag) {
        ArrayList<String> bundleIds = intent.getStringArrayListExtra("multipleBundleList");

        if (bundleIds == null || bundleIds.isEmpty())
            return;

        BundlePlayerManger bundlePlayerManger = BundlePlayerManger.getInstance(this);
        boolean shouldRestartPlayer = intent.getBooleanExtra("media_service_should_restart", true);

        if (bundlePlayerManger.getBundlePlayer(bundlePlayerKey) == null) {
            BundlePlayer bundlePlayer = new BundlePlayer(this, bundleIds, true, bundlePlayerKey, bundlePlayerType);
            bundlePlayer.setSearchTag(searchTag);
            bundlePlayerManger.putBundlePlayer(bundlePlayerKey, bundlePlayer);
        } else {
            bundlePlayerManger.getBundlePlayer(bundlePlayerKey).setSelectedBundleId(bundleIds, shouldRestartPlayer, bundlePlayerType);
            bundlePlayerManger.getBundlePlayer(bundlePlayerKey).setSearchTag(searchTag);
        }
    }

    /**
     * Same flow as the bundle-list path, reading ids from the shuffle extra.
     */
    private void handleShufflePlayerRequest(Intent intent, int bundlePlayerType, String bundlePlayerKey, String searchTag) {
        ArrayList<String> bundleIds = intent.getStringArrayListExtra("shuffleBundleId");
        if (bundleIds == null || bundleIds.isEmpty())
            return;

        BundlePlayerManger bundlePlayerManger = BundlePlayerManger.getInstance(this);
        boolean shouldRestartPlayer = intent.getBooleanExtra("media_service_should_restart", true);

        if (bundlePlayerManger.getBundlePlayer(bundlePlayerKey) == null) {
            BundlePlayer bundlePlayer = new BundlePlayer(this, bundleIds, true, bundlePlayerKey, bundlePlayerType);
            bundlePlayer.setSearchTag(searchTag);
            bundlePlayerManger.putBundlePlayer(bundlePlayerKey, bundlePlayer);
        } else {
            bundlePlayerManger.getBundlePlayer(bundlePlayerKey).setSelectedBundleId(bundleIds, shouldRestartPlayer, bundlePlayerType);
            bundlePlayerManger.getBundlePlayer(bundlePlayerKey).setSearchTag(searchTag);
        }
    }

    /**
     * A null or empty bundleId is ignored.
     */
    private void handleDefaultBundlePlayerRequest(Intent intent, int bundlePlayerType, String bundlePlayerKey, String searchTag) {
        String bundleId = intent.getStringExtra("bundleId");
        Logger.d("bundle", "onStartCommand-BundleId:" + bundleId);
        if (!TextUtils.isEmpty(bundleId)) {
            BundlePlayerManger bundlePlayerManger = BundlePlayerManger.getInstance(this);
            // Read here only for logging. Whether an existing player restarts depends on whether
            // the bundle id changed.
            boolean shouldRestartPlayer = intent.getBooleanExtra("media_service_should_restart", true);
            Logger.d(TAG, "BundlePLayerManager:" + bundlePlayerManger.getPlayerHashMap().size() + "," + "ShouldRestart:" + shouldRestartPlayer);
            if (bundlePlayerManger.getBundlePlayer(bundlePlayerKey) == null) {
                BundlePlayer bundlePlayer = new BundlePlayer(this, bundleId, true, bundlePlayerKey, bundlePlayerType);
                bundlePlayer.setSearchTag(searchTag);
                bundlePlayerManger.putBundlePlayer(bundlePlayerKey, bundlePlayer);
            } else {
                // Same bundle: the player is retargeted without restarting. A different bundle
                // forces a restart.
                if (TextUtils.equals(bundleId, bundlePlayerManger.getBundlePlayer(bundlePlayerKey).getBundleId())) {
                    bundlePlayerManger.getBundlePlayer(bundlePlayerKey).setSelectedBundleId(bundleId, false, bundlePlayerType);
                } else {
                    bundlePlayerManger.getBundlePlayer(bundlePlayerKey).setSelectedBundleId(bundleId, true, bundlePlayerType);
                }
                bundlePlayerManger.getBundlePlayer(bundlePlayerKey).setSearchTag(searchTag);
            }
        }
    }

    /**
     * Clears the flag, releases the media player and drops foreground with its notification, then
     * closes both player fragments. stopSelf comes last, and onDestroy then clears every
     * registered player.
     */
    private void handleCloseAction(String bundlePlayerKey) {
        isNotificationAppeared = false;
        releaseMediaPlayer(bundlePlayerKey);
        stopForeground(true);
        isStarted = false;
        // The application instance or the video detail activity may be absent, so fragment removal
        // is skipped then.
        if (BTTApplication.getInstance() != null && BTTApplication.getInstance().getVideoDetailActivity() != null) {
            BTTApplication.getInstance().getVideoDetailActivity().removePrimaryFragment("secondaryPlayer");
            BTTApplication.getInstance().getVideoDetailActivity().removePrimaryFragment("primaryPlayer");
        }
        stopSelf();
    }

    @Override
    public void onDestroy() {
        Logger.d(TAG, "onDestroy()");
        isStarted = false;
        // The session is deactivated before release; players are cleared and the running flag
        // written false before super.onDestroy.
        mediaSessionCompat.setActive(false);
        mediaSessionCompat.release();
        BundlePlayerManger.getInstance(this).clearBundlePlayer();
        PrefsHelper.getInstance(getApplicationContext()).writePreference(MediaService.class.getSimpleName(), false);
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Logger.d(TAG, "onBind()");
        // Returns MediaBinder for every bind intent, so binders get the service object directly.
        return mediaBinder;
    }

    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
        // Returning null refuses every media browser connection, so onLoadChildren is never
        // reached for a client.
        return null;
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {

    }

    public void displayNumber(int number) {
        Logger.d(TAG, "displayNumber:" + number);
    }


    /**
     * To remove BundlePlayer Instance for corresponding player Type
     *
     * @param bundlePlayerKey player identifier
     */
    public boolean removeBundlePlayer(String bundlePlayerKey) {
        // Removes only a registered player. The return value tells whether one was registered.
        BundlePlayer bundlePlayer = getBundlePlayer(bundlePlayerKey);
        if (bundlePlayer != null) {
            BundlePlayerManger.getInstance(this).removeBundlePlayer(bundlePlayerKey);
            return true;
        }
        return false;
    }

    /**
     * To add the bundleInstance to corresponding player ie(PRIMARY,and SECONDARY PLAYER)
     *
     * @param bundlePlayerKey   player identifier
     * @param bundlePlayer {@link BundlePlayer} for respective player
     */
    public void putBundlePlayer(String bundlePlayerKey, BundlePlayer bundlePlayer) {
        BundlePlayerManger.getInstance(this).putBundlePlayer(bundlePlayerKey, bundlePlayer);
    }


    /**
     * Method to build PendingIntent for PlayAction
     *
     * @return Returns pending intent
     */
    private PendingIntent getPlayPendingIntent(String bundlePlayerKey) {
        Intent intent = new Intent(this, MediaService.class);
        intent.setAction("com.brinodex.bundle.media.action.play");
        intent.putExtra("bundlePlayerKey", bundlePlayerKey);
        // The pre-increment gives each action intent its own request code.
        return PendingIntent.getService(this, ++requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Method to build PendingIntent for NextAction
     *
     * @return Returns pending intent
     */
    public PendingIntent getNextArticlePendingIntent(String bundlePlayerKey) {
        Intent intent = new Intent(this, MediaService.class);
        intent.setAction("com.brinodex.bundle.media.action.next");
        intent.putExtra("bundlePlayerKey", bundlePlayerKey);
        return PendingIntent.getService(this, ++requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Method to build PendingIntent for PrevAction
     *
     * @param bundlePlayerKey player identifier
     * @return Returns pending intent
     */
    public PendingIntent getPrevArticlePendingIntent(String bundlePlayerKey) {
        Intent intent = new Intent(this, MediaService.class);
        intent.setAction("com.brinodex.bundle.media.action.prev");
        intent.putExtra("bundlePlayerKey", bundlePlayerKey);
        return PendingIntent.getService(this, ++requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Method to build PendingIntent for PauseAction
     *
     * @param bundlePlayerKey player identifier
     * @return Returns pending intent
     */
    private PendingIntent getPausePendingIntent(String bundlePlayerKey) {
        Intent intent = new Intent(this, MediaService.class);
        intent.setAction("com.brinodex.bundle.media.action.pause");
        intent.putExtra("bundlePlayerKey", bundlePlayerKey);
        return PendingIntent.getService(this, ++requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * To getCloseServiceAction
     *
     * @param bundlePlayerKey player identifier
     * @return Returns pending intent for the close action
     */
    public PendingIntent getCloseServiceAction(String bundlePlayerKey) {
        Intent intent = new Intent(this, MediaService.class);
        intent.setAction("com.brinodex.bundle.media.action.close");
        intent.putExtra("bundlePlayerKey", bundlePlayerKey);
        return PendingIntent.getService(this, ++requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Method to build PendingIntent for OnclickListener
     *
     * @return Returns pending intent
     */
    public PendingIntent getActivityPendingIntent(BundlePlayer bundlePlayer) {
        Intent notificationIntent = new Intent(this, DiscoveryActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.putExtra("bundleId", bundlePlayer.getBundleId());
        // Always targets the primary player, which is the only key showNotification builds for.
        notificationIntent.putExtra("bundlePlayerKey", "primaryPlayer");
        notificationIntent.putExtra("from_notification", true);
        notificationIntent.putExtra("bundlePlayerType", bundlePlayer.getPlayerType());
        notificationIntent.putExtra("searchTag", bundlePlayer.getSearchTag());
        // Fixed request code 0 with FLAG_UPDATE_CURRENT. Each build replaces the extras of the
        // same PendingIntent, so a tap opens with the latest bundle.
        return PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Method to set pending intent for remote view
     */
    private void setClickListenersForRemoteView(RemoteViews remoteViews, String bundlePlayerKey) {
        remoteViews.setOnClickPendingIntent(R.id.NOTIFICATION_pauseBtn, getPausePendingIntent(bundlePlayerKey));
        remoteViews.setOnClickPendingIntent(R.id.NOTIFICATION_playBtn, getPlayPendingIntent(bundlePlayerKey));
        remoteViews.setOnClickPendingIntent(R.id.NOTIFICATION_nextBtn, getNextArticlePendingIntent(bundlePlayerKey));
        remoteViews.setOnClickPendingIntent(R.id.NOTIFICATION_prevBtn, getPrevArticlePendingIntent(bundlePlayerKey));
        remoteViews.setOnClickPendingIntent(R.id.NOTIFICATION_closeImg, getCloseServiceAction(bundlePlayerKey));
    }

    /**
     * Method to set initial value for notification view
     *
     * @param bundlePlayerKey   player identifier
     * @return Returns whether notification is showed or not
     */
    public boolean showNotification(final String bundlePlayerKey) {

        BundlePlayer bundlePlayer = getBundlePlayer(bundlePlayerKey);

        // Only the primary player gets a notification. Other keys, or a missing player, return
        // false without touching it.
        if (bundlePlayer == null || !TextUtils.equals(bundlePlayerKey, "primaryPlayer")) {
            return false;
        }
        final int currentArticlePos = bundlePlayer.getArticleIndex();
        // -1 means no current article, so nothing is shown.
        if (currentArticlePos == -1) {
            return false;
        }
        String name = "";
        String artistName = "";
        String coverImageUrl = "";
        BitmapFactory.decodeResource(getResources(), R.drawable.play_list_placeholder);
        // A fresh RemoteViews each call. The placeholder art is set first and replaced only if the
        // cover loads.
        final RemoteViews remoteView = new RemoteViews(getPackageName(), R.layout.layout_notification);
        setClickListenersForRemoteView(remoteView, bundlePlayerKey);
        remoteView.setImageViewResource(R.id.NOTIFICATION_albumArtImg, R.drawable.play_list_placeholder);

        coverImageUrl = bundlePlayer.getCoverImageUrl();
        if (!TextUtils.isEmpty(coverImageUrl)) {
            // The cover loads asynchronously. The callbacks write into the same RemoteViews, with
            // the placeholder on failure or while loading.
            coverTarget = new Target() {
                @Override
                public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                    remoteView.setImageViewBitmap(R.id.NOTIFICATION_albumArtImg, bitmap);
                    if (isNotificationAppeared && mediaNotification != null && mediaNotification.contentView == remoteView && notificationManager != null) {
                        notificationManager.notify(notificationId, mediaNotification);
                    }
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    remoteView.setImageViewResource(R.id.NOTIFICATION_albumArtImg, R.drawable.play_list_placeholder);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    remoteView.setImageViewResource(R.id.NOTIFICATION_albumArtImg, R.drawable.play_list_placeholder);
                }
            };
            Picasso.with(getApplicationContext()).load(coverImageUrl).into(coverTarget);
        }

        /*
         * To build Notification
         */
        mediaNotification = notificationBuilder
                .setSmallIcon(R.drawable.bt_logo_small)
                .setOnlyAlertOnce(true)
                .setContentIntent(getActivityPendingIntent(bundlePlayer))
                .setOngoing(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .build();
        // The custom layout is attached after build and replaces the builder's content view. The
        // builder is shared across calls.
        mediaNotification.contentView = remoteView;
        Articles article = bundlePlayer.getCurrentArticle();
        if (article != null) {

            name = article.getFilename();
            // Strips the last extension: "track.live.mp3" becomes "track.live". A name without a
            // dot stays as is, and ".mp3" becomes empty.
            if (!TextUtils.isEmpty(name) && name.contains(".")) {
                name = name.substring(0, name.lastIndexOf("."));
            }
        }

        // Stays empty when there is no current article.
        mediaNotification.contentView.setTextViewText(R.id.NOTIFICATION_articleNameTxt, name);

        Bundles bundle = bundlePlayer.getCurrentBundle();
        if (bundle != null) {
            Artists artists = bundle.getBundleArtist();
            if (artists != null) {
                artistName = artists.getName();
            }
        }

        // Stays empty when there is no bundle or artist.
        mediaNotification.contentView.setTextViewText(R.id.NOTIFICATION_articleAuthor, artistName);

        mediaNotification.contentView.setViewVisibility(R.id.NOTIFICATION_prevBtn, bundlePlayer.isPrevIsRequired() ? View.VISIBLE : View.GONE);
        mediaNotification.contentView.setViewVisibility(R.id.NOTIFICATION_nextBtn, bundlePlayer.isNextIsRequired() ? View.VISIBLE : View.GONE);
        // The busy spinner shows whenever the player is not in a playback state.
        mediaNotification.contentView.setViewVisibility(R.id.NOTIFICATION_busyProgress, !bundlePlayer.isInPlaybackState() ? View.VISIBLE : View.GONE);

        // Exactly one of play and pause is visible at a time.
        if (bundlePlayer.isPlaying()) {
            mediaNotification.contentView.setViewVisibility(R.id.NOTIFICATION_playBtn, View.GONE);
            mediaNotification.contentView.setViewVisibility(R.id.NOTIFICATION_pauseBtn, View.VISIBLE);
        } else {
            mediaNotification.contentView.setViewVisibility(R.id.NOTIFICATION_playBtn, View.VISIBLE);
            mediaNotification.contentView.setViewVisibility(R.id.NOTIFICATION_pauseBtn, View.GONE);
        }
        // The call posts or updates the notification and keeps the service in the foreground.
        startForeground(notificationId, mediaNotification);

        isNotificationAppeared = true;
        return true;
    }

    /**
     * Method to invoke to removeNotification
     * @param bundlePlayerKey player identifier
     *
     */
    public void removeNotification(String bundlePlayerKey) {
        // Only the primary key owns the notification; other keys are ignored.
        if (TextUtils.equals(bundlePlayerKey, "primaryPlayer")) {
            if (notificationManager != null) {
                // Both calls are made: stopForeground removes the foreground notification, and
                // cancel also clears it if it was posted another way.
                stopForeground(true);
                notificationManager.cancel(notificationId);
            }
            // Cleared even when the manager is null, before onCreate has run.
            isNotificationAppeared = false;
        }
    }

    /**
     * MediaBinder class to bind {@link MediaService} to some key class files
     */
    public class MediaBinder extends Binder {
        /**
         * Held so bound clients can call the service directly. setService can replace it.
         */
        private MediaService service;

        public MediaBinder(MediaService service) {
            this.service = service;
        }


        public MediaService getService() {
            return service;
        }

        public void setService(MediaService service) {
            this.service = service;
        }
    }
}
