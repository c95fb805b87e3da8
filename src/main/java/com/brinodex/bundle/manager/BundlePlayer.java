/*
 * Plays a list of articles for a MediaService. One of four loaders fills articleList from the
 * DAOs: a single bundle, several bundles, recent article ids or favorite bundles. The loader then
 * broadcasts a data-ready intent, selects index 0 and calls start. openMediaPlayer releases any
 * previous MediaPlayer, builds a new one for the article at articleIndex and prepares it
 * asynchronously; the listeners then move currentState through its states, forward events to an
 * optional MediaPlayerListener and pick the next or a shuffled article on completion. The player
 * tagged "primaryPlayer" also takes audio focus and owns a MediaSessionCompat whose callback
 * routes media keys to the same next, previous, play and pause methods, while network changes
 * release the player and later reopen it.
 */
package com.brinodex.bundle.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.RatingCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.brinodex.bundle.constants.StreamTypes;
import com.brinodex.bundle.global.AppConstants;
import com.brinodex.bundle.global.BTTApplication;
import com.brinodex.bundle.media.MediaService;
import com.brinodex.bundle.receivers.MediaButtonActionReceiver;
import com.brinodex.bundle.receivers.NetworkStateReceiver;
import com.brinodex.bundle.retrofit.BTTNetworkService;
import com.brinodex.bundle.ui.db.Articles;
import com.brinodex.bundle.ui.db.ArticlesDao;
import com.brinodex.bundle.ui.db.Artists;
import com.brinodex.bundle.ui.db.Bundles;
import com.brinodex.bundle.ui.db.BundlesDao;
import com.brinodex.bundle.ui.db.FavoriteArticleDetail;
import com.brinodex.bundle.ui.db.FavoriteBundleDetail;
import com.brinodex.bundle.ui.db.FavoriteBundleDetailDao;
import com.brinodex.bundle.ui.db.RecommendedRecent;
import com.brinodex.bundle.ui.db.RecommendedRecentDao;
import com.brinodex.bundle.utils.Logger;
import com.brinodex.bundle.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements the network listener so onNetworkStatusChanged can release the player and reopen it
 * later; both constructors register the new instance with NetworkStateReceiver after loading.
 */
public class BundlePlayer implements NetworkStateReceiver.OnNetworkChangeListener {
    public static final String TAG = BundlePlayer.class.getSimpleName();

    /**
     * A listener to notify to your activity that player condition changed
     */
    public interface MediaPlayerListener {
        /**
         * @param result - result indicates the status of data read operation
         */
        public void mediaDataReadOperationCompleted(int result);

        /**
         * Called from openMediaPlayer right after prepareAsync, while the new player is still
         * preparing, so a listener can attach to it before onPrepared fires.
         */
        public void intMediaPlayerCompleted(MediaPlayer mp);

        public void mediaSeekComplete(MediaPlayer mp);

        /**
         * Receives the framework's buffering percentage (0 to 100) unchanged from
         * onBufferingUpdateListener.
         */
        public void mediaBufferUpdate(MediaPlayer mp, int percent);

        /**
         * Sent by onPrepared when a listener is set and the app is in the foreground; the
         * setSelectedBundleId overloads also re-send it for a player that is already playing, so a
         * newly attached listener can pick it up.
         */
        public void mediaPrepared(MediaPlayer mp);

        /**
         * Its return value becomes the return value of onErrorListener. This class also calls it
         * directly with what and extra both -1, and the player passed may then be null.
         */
        public boolean mediaError(MediaPlayer mp, int what, int extra);

        /**
         * Sent before the player advances, so the listener still sees the old articleIndex.
         */
        public void mediaCompleted(MediaPlayer mp);

        /**
         * This class always passes an empty string, and only for a player not tagged
         * "secondaryPlayer" that holds audio focus.
         */
        public void mediaStarted(String mediaName);

        /**
         * Sent only by the "primaryPlayer" instance, always with an empty string.
         */
        public void mediaPaused(String mediaName);
    }

    /**
     * Written by the bundle loaders; getSelectedBundleId does not read it and derives the id from
     * the current article's hash id instead.
     */
    private String selectedBundleId;
    private Bundles bundle;
    /**
     * Assigned by the bundle and article loaders but not by the favorites loader, so it stays null
     * for a favorites-only player, and the non-favorite branch of updateRecentArticleTable then
     * skips the update.
     */
    private BundlesDao bundleDao;
    /**
     * Index into articleList of the article to open; -1 means nothing is selected, and
     * openMediaPlayer then only releases the old player.
     */
    private int articleIndex;
    private AudioManager audioManager;
    private MediaPlayerListener mediaPlayerListener;
    /**
     * Set on network loss when the player was ready, and read when the network returns to decide
     * whether to reopen.
     */
    private boolean shouldRestart;
    private MediaService mediaService;
    /**
     * Consulted only when playerType is PLAYER_TYPE_FAVORITE_ARTICLE, to decide whether a played
     * favorite goes into the recent table.
     */
    private boolean shouldInsertToRecentTable;

    /**
     * Becomes true once a loader finds at least one article; nothing in this class sets it back to
     * false.
     */
    private boolean isDataReady;
    private Bundles currentBundle;
    private Artists currentArtist;

    /**
     * Lets per-article lookups (current bundle, cover image, artist) resolve a bundle from the
     * article's hash id. The favorites, article-id and single-bundle loaders key it by hash id,
     * the multi-bundle loader by the bundle id it loaded.
     */
    private ConcurrentHashMap<String, Bundles> bundlesHashMap = new ConcurrentHashMap<>();

    /**
     * Starts true, is set true again by both constructors, and is changed afterwards only by
     * onNetworkStatusChanged.
     */
    private boolean isNetworkAvailable = true;

    /**
     * Compared with "primaryPlayer" and "secondaryPlayer": only the primary instance requests
     * focus and builds a media session, and the secondary one is paused straight after each start.
     */
    private String tag;
    private boolean shuffleState;

    // contstant
    private final static int STATE_ERROR = -1;
    /**
     * currentState holds one of these values. isInPlaybackState treats ERROR, IDLE and PREPARING
     * as not ready, so start, pause, seek and the getters act only in PREPARED, PLAYING, PAUSED or
     * PLAYBACK_COMPLETED.
     */
    private final static int STATE_IDLE = 0;
    private final static int STATE_PREPARING = 1;
    private final static int STATE_PREPARED = 2;
    private final static int STATE_PLAYING = 3;
    private final static int STATE_PAUSED = 4;
    private final static int STATE_PLAYBACK_COMPLETED = 5;
    /**
     * The playlist. Most loaders clear and refill it in place; the single-bundle loader replaces
     * it with the bundle's own article list.
     */
    private List<Articles> articleList;
    /**
     * Playback position in ms, cached by pause and getCurrentPosition; reset to 0 on completion
     * and when a different index is opened.
     */
    private int currentPosition;
    private int currentState;
    /**
     * The state callers want next. pause and keepStateAndReleasePlayer set it to PLAYING,
     * release(true) sets IDLE and a failed open sets ERROR; in this class it is otherwise only
     * read through getTargetState.
     */
    private int targetState;
    private MediaPlayer mediaPlayer;
    /**
     * Derived from the current article's mime type in openMediaPlayer; the notification check
     * there compares it with StreamTypes.AUDIO.
     */
    private int streamType;
    /**
     * Stored by the constructors and setters; the three-argument setSelectedBundleId overloads use
     * their parameter to decide whether to reload.
     */
    private boolean shouldStart;

    /**
     * Position in ms to resume from. onPrepared seeks there when it is not zero;
     * keepStateAndReleasePlayer saves it, and it is cleared on completion and whenever
     * setArticleIndex changes the index.
     */
    private int lastPlayPosition;
    private int lastKnownPosition;
    /**
     * Holds either the result of the last requestAudioFocus call or the last value from the focus
     * listener; start and getAudioFocus compare it with AUDIOFOCUS_GAIN to decide whether to ask
     * again.
     */
    private int audioFocusResult;
    /**
     * Taken from the session's controller in setupMediaSession; media keys other than the headset
     * hook go through it so they reach mediaSessionCallBack.
     */
    private MediaControllerCompat.TransportControls mTransportController;
    /**
     * Event time of the last headset press that toggled play/pause, or 0 after a press that
     * skipped; the two constants below are the gaps in ms used to tell presses apart.
     */
    private long mLastClickTime;
    private static final long DOUBLE_CLICK = 500;
    private static final long PREV_CLICK = 200;

    private String articleTranscodedUrl;
    /**
     * One of the AppConstants player types. It picks the loader in the list constructor, decides
     * whether the recent loader shuffles, selects the branch in updateRecentArticleTable and is
     * sent in the data-ready broadcast.
     */
    private int playerType;
    /**
     * Every loader resets it to false. When true, completion, next and previous all jump to a
     * random index other than the current one.
     */
    private boolean isShuffleEnabled;
    private String searchTag;
    /**
     * Created by setupMediaSession on each primary open and released in release, so it is rebuilt
     * for every article.
     */
    private MediaSessionCompat mediaSessionCompact;
    /**
     * Index last handed to prepareAsync; loaders and reset set it back to -1 so that the first
     * open after them does not zero currentPosition.
     */
    private int lastPlayedIndex=-1;



    /**
     * Moves to STATE_ERROR and lets the listener choose the return value; without a listener it
     * returns false and removes the notification if one is showing. When the framework calls it
     * and gets false, MediaPlayer goes on to call onCompletionListener, which advances to the next
     * article.
     */
    private MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Logger.d(TAG, "onError");
            setState(STATE_ERROR,"onErrorListener");

            boolean result = false;
            if (mediaPlayerListener != null) {
                result = mediaPlayerListener.mediaError(mp, what, extra);
            } else {
                if (mediaService.isNotificationAppeared()) {
                    mediaService.removeNotification("primaryPlayer");
                }
            }
            return result;
        }
    };

    /**
     * Fires both for caller seeks through seekTo and for the resume seek that onPrepared makes.
     */
    private MediaPlayer.OnSeekCompleteListener onSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            Logger.d(TAG, "onSeekComplete");
            if (mediaPlayerListener != null) {
                mediaPlayerListener.mediaSeekComplete(mp);
            }
        }
    };

    /**
     * Forwards only when a listener is set; otherwise buffering progress is dropped.
     */
    private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            if (mediaPlayerListener != null) {
                mediaPlayerListener.mediaBufferUpdate(mp, percent);
            }

        }
    };

    /**
     * Seeks to lastPlayPosition first, then picks who starts playback. With no listener, or with
     * the app in the background, audio starts at once and shows the notification, while video is
     * released with its position kept. Otherwise the listener is told and decides when to start.
     */
    private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            Logger.d(TAG, "onPrepared");
            setState(STATE_PREPARED,"onPreparedListener");

            if (lastPlayPosition != 0) {
                mediaPlayer.seekTo(lastPlayPosition);
            }

            if (!(mediaPlayerListener != null) || !(BTTApplication.IS_APP_FOREGROUND)) {
                Logger.d(TAG, "onPrepared- Player Listener - null");
                if (getMediaStreamType() == StreamTypes.AUDIO) {
                    mediaPlayer.start();
                     mediaService.showNotification(tag);
                } else {
                    // keepStateAndReleasePlayer marks the prepared player PAUSED with target
                    // PLAYING and saves its position into lastPlayPosition, so a later
                    // openMediaPlayer for this index resumes there.
                    keepStateAndReleasePlayer();
                }
            } else {
                Logger.d(TAG, "onPrepared- Player Listener not null");
                mediaPlayerListener.mediaPrepared(mp);


            }

            // Runs after every successful prepare, so reopening the same article, for example
            // after a network return, reports it again.
            updateRecentArticleTable(getCurrentArticle());

        }
    };


    /**
     * Any change other than AUDIOFOCUS_GAIN pauses, including values handled only by the default
     * branch. Regaining focus does not resume playback; the stored value only tells start whether
     * to ask again.
     */
    private AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Logger.d(TAG, "Audio focus changed:" + focusChange);
            audioFocusResult = focusChange;
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS:
                default:
                    pause();
                    break;
            }
        }
    };



    /**
     * Zeroes both positions so the next article starts at its beginning, reports completion, then
     * advances. With shuffle on, a different random index is opened directly; otherwise
     * handleNextArticle steps forward and wraps, so a one-article list replays index 0.
     */
    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            Logger.d(TAG, "onCompletionL");
            currentPosition = 0;
            lastPlayPosition = 0;
            setState(STATE_PLAYBACK_COMPLETED,"onCompletionListener");
            if (mediaPlayerListener != null) {
                mediaPlayerListener.mediaCompleted(mp);
            }

            if(isShuffleEnabled) {
                articleIndex=getShuffledIndex();
                openMediaPlayer("setSelectedBundleId");
            }
            else {
                handleNextArticle();
            }
        }
    };


    /**
     * Receives transport commands for the session built in setupMediaSession. Play, pause, next
     * and previous call this player's own methods before the super call; the other overrides only
     * delegate to the base class.
     */
    private MediaSessionCompat.Callback mediaSessionCallBack = new MediaSessionCompat.Callback() {
        @Override
        public void onCommand(String command, Bundle extras, ResultReceiver cb) {
            super.onCommand(command, extras, cb);
        }

        @Override
        public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
            // Handles ACTION_MEDIA_BUTTON intents itself; anything else, or an intent with no
            // KeyEvent, goes to the base class.
            String intentAction = mediaButtonEvent.getAction();
            Logger.d(TAG, "onMediaButtonEvent:" + intentAction);
            if (Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
                KeyEvent event = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                if (event == null) {
                    return super.onMediaButtonEvent(mediaButtonEvent);
                }
                int keycode = event.getKeyCode();
                int action = event.getAction();
                long eventtime = event.getEventTime();

                // Only the first down event of a press is handled; key-up events and auto-repeats
                // while the key is held fall through to the base class.
                if (event.getRepeatCount() == 0 && action == KeyEvent.ACTION_DOWN) {
                    switch (keycode) {
                        case KeyEvent.KEYCODE_HEADSETHOOK:
                            // a very quick second press goes back, a quick one goes ahead, otherwise play/pause
                            Logger.d(TAG, "KeyEventTime:" + (eventtime - mLastClickTime));
                            // Example: with the last toggle at 10,000 ms, a press at 10,150 (gap
                            // 150) goes back, one at 10,400 (gap 400) goes forward, and one at
                            // 10,700 (gap 700) toggles. Skipping resets mLastClickTime to 0, so
                            // the next press is a toggle again.
                            if ((eventtime - mLastClickTime) < PREV_CLICK) {
                                handlePrevArticle();
                                mLastClickTime = 0;
                                Logger.d(TAG, "PREV");
                            } else if ((eventtime - mLastClickTime) < DOUBLE_CLICK) {
                                handleNextArticle();
                                mLastClickTime = 0;
                                Logger.d(TAG, "NEXT");
                            } else {
                                Logger.d(TAG, "PLAY/PAUSE");
                                if (isPlaying()) {
                                    pause();
                                } else {
                                    start();
                                }
                                mLastClickTime = eventtime;
                            }
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                            // Ignored until the player is prepared; otherwise it goes through the
                            // transport controls, so onPlay or onPause below does the work.
                            if (isInPlaybackState()) {
                                if (isPlaying()) {
                                    mTransportController.pause();
                                } else {
                                    mTransportController.play();

                                }

                            }
                            break;
                        case KeyEvent.KEYCODE_MEDIA_STOP:
                            // Reaches onStop, which only calls the base class here, so the player
                            // keeps its current state.
                            mTransportController.stop();
                            break;
                        case KeyEvent.KEYCODE_MEDIA_NEXT:
                            mTransportController.skipToNext();
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                            mTransportController.skipToPrevious();
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PLAY:
                            mTransportController.play();
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PAUSE:
                            mTransportController.pause();
                            break;
                        default:
                            // Any other key is left to the base class, which may map it to the
                            // callbacks below.
                            return super.onMediaButtonEvent(mediaButtonEvent);
                    }
                    // handled here: the session must not handle the same press again
                    return true;
                }
            }
            return super.onMediaButtonEvent(mediaButtonEvent);
        }

        @Override
        public void onPlay() {
            Logger.d(TAG, "onPlay:");
            start();
            super.onPlay();
        }

        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            super.onPlayFromMediaId(mediaId, extras);
        }

        @Override
        public void onPlayFromSearch(String query, Bundle extras) {
            super.onPlayFromSearch(query, extras);
        }

        @Override
        public void onPlayFromUri(Uri uri, Bundle extras) {
            super.onPlayFromUri(uri, extras);
        }

        @Override
        public void onSkipToQueueItem(long id) {
            super.onSkipToQueueItem(id);
        }

        @Override
        public void onPause() {
            // pause returns false and changes nothing when the player is not yet prepared.
            Logger.d(TAG, "onPause:");
            pause();
            super.onPause();

        }

        @Override
        public void onSkipToNext() {
            // Also reached through the transport controls from KEYCODE_MEDIA_NEXT, while the
            // headset hook calls handleNextArticle directly.
            Logger.d(TAG, "onSkipToNext:");
            handleNextArticle();
            super.onSkipToNext();
        }

        @Override
        public void onSkipToPrevious() {
            Logger.d(TAG, "onSkipToPrevious:");
            handlePrevArticle();
            super.onSkipToPrevious();
        }

        @Override
        public void onFastForward() {
            super.onFastForward();
        }

        @Override
        public void onRewind() {
            super.onRewind();
        }

        @Override
        public void onStop() {
            super.onStop();
        }

        @Override
        public void onSeekTo(long pos) {
            super.onSeekTo(pos);
        }

        @Override
        public void onSetRating(RatingCompat rating) {
            super.onSetRating(rating);
        }

        @Override
        public void onCustomAction(String action, Bundle extras) {
            super.onCustomAction(action, extras);
        }


    };


    /**
     * Loading runs inside the constructor: setSelectedBundleId reads the database, broadcasts and
     * opens the first article before the network listener is registered, so the tag and player
     * type must be set first.
     */
    public BundlePlayer(MediaService context, String bundleId, boolean shouldStart, String tagKey, int playerType) {
        this.mediaService = context;
        this.shouldStart = shouldStart;
        this.tag = tagKey;
        this.playerType=playerType;

        setNetworkAvailable(true);
        setSelectedBundleId(bundleId);
        NetworkStateReceiver.registerOnNetworkChangeListener(this);
    }

    /**
     * Chooses the loader from playerType: favorite types read the ids as favorite bundle ids,
     * recent types as article ids, and any other type as bundle ids.
     */
    public BundlePlayer(MediaService context, ArrayList<String> idList,boolean shouldStart, String tagKey, int playerType) {
        this.mediaService = context;
        this.shouldStart = shouldStart;
        this.tag = tagKey;
        this.playerType=playerType;

        setNetworkAvailable(true);
        if(playerType ==AppConstants.PLAYER_TYPE_FAVORITE_ARTICLE || playerType==AppConstants.PLAYER_TYPE_FAVORITE_SHUFFLE_PLAY) {
            setSelectedFavoriteArticles(idList);
        } else if(playerType == AppConstants.PLAYER_TYPE_RECENT_ARTICLE_SHUFFLE_PLAY || playerType ==AppConstants.PLAYER_TYPE_RECENT_ARTICLE) {
            setSelectedArticleId(idList);
        } else {
            setSelectedBundleId(idList);
        }
        NetworkStateReceiver.registerOnNetworkChangeListener(this);
    }

    private void setNetworkAvailable(boolean status) {
        this.isNetworkAvailable = status;
    }

    private boolean isNetworkAvailable() {
        return this.isNetworkAvailable;
    }


    /**
     * Builds Bundles and Articles objects from the favorites tables. Each id is loaded as a
     * FavoriteBundleDetail and turned into a Bundles keyed by its hash, and its favorite articles
     * are appended in order. An id whose key is already in the map is skipped, so a duplicate id
     * adds its articles once; a bundle with a null article list is neither copied nor mapped.
     */
    private void setSelectedFavoriteArticles(ArrayList<String> bundleIdList) {

        FavoriteBundleDetailDao bundleDetailDao;

        // Uses DBManager when BTTApplication.getInstance() returns null, and the application's
        // DAOs otherwise.
        if (BTTApplication.getInstance() == null) {
            bundleDetailDao = DBManager.getInstance(mediaService).getFavoriteBundleDetailDao();
            DBManager.getInstance(mediaService).getFavoriteArticleDetailDao();
        } else {
            bundleDetailDao = BTTApplication.getInstance().getFavoriteBundleDetailDao();
            BTTApplication.getInstance().getFavoriteArticleDetailDao();
        }

        FavoriteBundleDetail favoriteBundleDetail;
        Bundles bundleObject;
        Articles articles;
        bundlesHashMap.clear();
        if (articleList == null) {
            articleList = new ArrayList<>();
        }
        articleList.clear();

        for (String articleId : bundleIdList) {
            //getting bundle details per id
            favoriteBundleDetail = bundleDetailDao.load(articleId);
            if (favoriteBundleDetail != null) {

                //setting bundle details
                bundleObject = new Bundles();
                bundleObject.setId(favoriteBundleDetail.getFavBundleId());

                bundleObject.setTitle(favoriteBundleDetail.getFavBundleName());
                bundleObject.setCoverImgUrl(favoriteBundleDetail.getFavBundleCoverImg());
                bundleObject.setBgImgUrl(favoriteBundleDetail.getFavBundleBackgroundImg());
                // An empty hash falls back to the bundle id as text; for example id 42 with no
                // hash gets hash id "42", and its articles carry the same key.
                if (TextUtils.isEmpty(favoriteBundleDetail.getFavBundleHash())) {
                    bundleObject.setHashId("" + favoriteBundleDetail.getFavBundleId());
                } else {
                    bundleObject.setHashId("" + favoriteBundleDetail.getFavBundleHash());
                }

                Artists artists = new Artists();
                // The artist id is the current time in ms as text, so two loads of the same
                // favorite produce different ids.
                artists.setArtistId("" + System.currentTimeMillis());
                artists.setName(favoriteBundleDetail.getArtistName());
                bundleObject.setBundleArtist(artists);

                if (bundlesHashMap.get(bundleObject.getHashId()) == null) {

                    List<FavoriteArticleDetail> favoriteArticleDetailArrayList = favoriteBundleDetail.getFavBundleArticles();

                    if(favoriteArticleDetailArrayList!=null) {

                        for (FavoriteArticleDetail favoriteArticleDetail : favoriteArticleDetailArrayList) {
                            articles = new Articles();
                            articles.setArticleId(favoriteArticleDetail.getFile_id());
                            articles.setId(favoriteArticleDetail.getFile_id());
                            articles.setFilename(favoriteArticleDetail.getArticleName());
                            articles.setMimetype(favoriteArticleDetail.getMimeType());
                            articles.setHashId(bundleObject.getHashId());
                            articles.setTranscoded(favoriteArticleDetail.getTranscoded());
                            articles.setPath(favoriteArticleDetail.getPath());
                            articles.setBundleId(favoriteBundleDetail.getFavBundleId());

                            // A missing or non-numeric count becomes 0: "12" gives 12, while "12a"
                            // is caught and leaves 0.
                            int playCount=0;
                            if(!TextUtils.isEmpty(favoriteArticleDetail.getPlays())) {
                                try {
                                    playCount = Integer.parseInt(favoriteArticleDetail.getPlays());
                                }catch(NumberFormatException ex) {
                                    //Do nothing
                                }
                            }

                            articles.setPlays(playCount);
                            articles.setThumbnail(favoriteArticleDetail.getThumbnail());
                            articles.setArticleChannel(favoriteArticleDetail.getFavoriteArticleChannel());
                            articleList.add(articles);

                        }
                        bundlesHashMap.put(bundleObject.getHashId(), bundleObject);
                    }
                }
            }
        }
        // Shuffle mode is off after every load, whatever the player type.
        setShuffleState(false);

        // The broadcast goes out before setArticleIndex(0) starts an asynchronous prepare, so
        // start, called right after, normally finds the player still preparing and takes its error
        // path, which sets targetState to PLAYING; onPrepared later replaces the state with
        // PREPARED.
        if (articleList != null && !(articleList.isEmpty())) {
            isDataReady = true;
            Intent intent = new Intent();
            intent.setAction("android.btt.com.bittorrentapp.PLAYER_DATA_READY");
            intent.putExtra("playerName", tag);
            intent.putExtra("bundlePlayerType", playerType);
            LocalBroadcastManager.getInstance(mediaService).sendBroadcast(intent);


            Logger.d(TAG, "setSelectedBundleId: artistListSize:" + articleList.size() );
            setArticleIndex(0);
            start();

        } else {
            Logger.d(TAG, "setSelectedBundleId: artistListEmpty");
            // With no articles, setArticleIndex(-1) still reaches openMediaPlayer, which releases
            // any previous player and returns false.
            setArticleIndex(-1);

        }

    }

    /**
     * Asks for lasting focus on the music stream and stores the result; openMediaPlayer calls it
     * for the primary player, and start calls it when the recorded value is not AUDIOFOCUS_GAIN.
     */
    private void requestForAudioFocus() {
        if (audioManager == null) {
            initAudioManager();
        }
        audioFocusResult = audioManager.requestAudioFocus(onAudioFocusChangeListener,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);
    }


    /**
     * Loads each article id and keeps the article only if its bundle, looked up by the article's
     * hash id, exists; the bundle is mapped under that hash id. The list follows the order of the
     * ids unless the type is the recent shuffle type.
     */
    private void setSelectedArticleId(ArrayList<String> articleIdList) {
        lastPlayedIndex=-1;
        ArticlesDao articleDao;
        if (BTTApplication.getInstance() == null) {
            bundleDao = DBManager.getInstance(mediaService).getBundleDao();
            articleDao = DBManager.getInstance(mediaService).getArticleDao();
        } else {
            bundleDao = BTTApplication.getInstance().getBundleDao();
            articleDao = BTTApplication.getInstance().getArticleDao();
        }

        Articles articles;
        Bundles bundleObject;

        bundlesHashMap.clear();
        if (articleList == null) {
            articleList = new ArrayList<>();
        }
        articleList.clear();

        for (String articleId : articleIdList) {
            articles = articleDao.load(articleId);
                if(articles!=null) {
                    bundleObject = bundleDao.load(articles.getHashId());
                    if(bundleObject!=null) {
                        bundlesHashMap.put(articles.getHashId(),bundleObject);
                        articleList.add(articles);
                }
            }
        }
        // The recent shuffle type shuffles the list once here, while the per-step shuffle flag
        // below stays off, so playback then steps through the shuffled order.
        if(playerType==AppConstants.PLAYER_TYPE_RECENT_ARTICLE_SHUFFLE_PLAY) {
            Collections.shuffle(articleList);

        }
        setShuffleState(false);

        if (articleList != null && !(articleList.isEmpty())) {
            isDataReady = true;
            Intent intent = new Intent();
            intent.setAction("android.btt.com.bittorrentapp.PLAYER_DATA_READY");
            intent.putExtra("playerName", tag);
            intent.putExtra("bundlePlayerType", playerType);
            LocalBroadcastManager.getInstance(mediaService).sendBroadcast(intent);


            Logger.d(TAG, "setSelectedBundleId: artistListSize:" + articleList.size() );
            setArticleIndex(0);
            start();

        } else {
            Logger.d(TAG, "setSelectedBundleId: artistListEmpty");
            setArticleIndex(-1);

        }

    }

    /**
     * Concatenates the articles of every bundle found, in id order, then shuffles the whole list;
     * currentBundle and selectedBundleId end on the last bundle found. The list must not be empty,
     * since get(0) throws IndexOutOfBoundsException on an empty list.
     */
    private void setSelectedBundleId(ArrayList<String> bundleIdList) {
        lastPlayedIndex=-1;

        if (BTTApplication.getInstance() == null) {
            bundleDao = DBManager.getInstance(mediaService).getBundleDao();
        } else {
            bundleDao = BTTApplication.getInstance().getBundleDao();
        }

        this.selectedBundleId = bundleIdList.get(0);
        bundlesHashMap.clear();
        if (articleList == null) {
            articleList = new ArrayList<>();
        }
        articleList.clear();

        for (String bundleId : bundleIdList) {
            Bundles bundles = bundleDao.load(bundleId);
            if(bundles!=null) {

                bundlesHashMap.put(bundleId,bundles);

                currentBundle = bundles;
                selectedBundleId = bundleId;

                articleList.addAll(currentBundle.getBundleArticles());
            }
        }
        // Shuffles whether or not shuffle mode is on; for example two bundles of 3 articles each
        // give one 6-article list in random order.
        Collections.shuffle(articleList);

        currentArtist = currentBundle != null ? currentBundle.getBundleArtist() : null;
        setShuffleState(false);

        if (articleList != null && !(articleList.isEmpty())) {
            isDataReady = true;
            Intent intent = new Intent();
            intent.setAction("android.btt.com.bittorrentapp.PLAYER_DATA_READY");
            intent.putExtra("playerName", tag);
            intent.putExtra("bundlePlayerType", playerType);
            LocalBroadcastManager.getInstance(mediaService).sendBroadcast(intent);


            Logger.d(TAG, "setSelectedBundleId: artistListSize:" + articleList.size() );
            setArticleIndex(0);
            start();

        } else {
            Logger.d(TAG, "setSelectedBundleId: artistListEmpty");
            setArticleIndex(-1);

        }

    }

    public int getPlayerType() {
        return playerType;
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Saves where a prepared player was and that it should play, then releases it without clearing
     * targetState; it always returns true. If the player was not ready, lastPlayPosition keeps
     * whatever value it held before.
     */
    public boolean keepStateAndReleasePlayer() {
        if (isInPlaybackState()) {
            setState(STATE_PAUSED,"keepStateAndReleasePlayer");
            targetState = STATE_PLAYING;
            lastPlayPosition = mediaPlayer.getCurrentPosition();
        }
        return release(false);
    }

    /**
     * Logs each transition with the caller's label. start writes currentState directly, so its
     * PLAYING and PAUSED changes do not appear in this log.
     */
    private void setState(int state,String from) {
        currentState=state;
        Logger.d("state","TagName:"+tag+"State:"+state+",from:"+from);

    }

    /**
     * Looks up the map by the current article's hash id, so it returns null when there is no
     * current article or when no entry has that key.
     */
    public Bundles getCurrentBundle() {
        return bundlesHashMap.get(getSelectedBundleId());
    }

    public void setShoudlStart(boolean shoudlStart) {
        this.shouldStart = shoudlStart;
    }


    /**
     * Events are only forwarded while a listener is set; a null listener changes the onPrepared
     * and onError paths.
     */
    public void setMediaPlayerListener(MediaPlayerListener listener) {
        mediaPlayerListener = listener;
    }

    /**
     * With shouldStart true it always reloads. With false, a player already in playback state is
     * kept and, if playing, mediaPrepared is re-sent; a player that is not ready is reloaded.
     * Every reload ends with start.
     */
    public void setSelectedBundleId(String id, boolean shouldStart, int playerType) {
        this.shouldStart=shouldStart;
        this.playerType=playerType;

        if(shouldStart) {
            setSelectedBundleId(id);
        }
        else if(isInPlaybackState()) {
                if(isPlaying()) {
                    if(mediaPlayerListener!=null) {
                        mediaPlayerListener.mediaPrepared(mediaPlayer);
                    }
                }

        }
        else {
            setSelectedBundleId(id);
        }

    }

    /**
     * Same rule as the single-id overload, but a reload goes through the multi-bundle loader,
     * which shuffles the combined list.
     */
    public void setSelectedBundleId(ArrayList<String> bundleIdList, boolean shouldStart, int playerType) {
        this.shouldStart=shouldStart;
        this.playerType=playerType;
        if(shouldStart) {
            setSelectedBundleId(bundleIdList);
        }
        else if(isInPlaybackState()) {
            if(isPlaying()) {
                if(mediaPlayerListener!=null) {
                    mediaPlayerListener.mediaPrepared(mediaPlayer);
                }
            }

        }
        else {
            setSelectedBundleId(bundleIdList);
        }
    }


    /**
     * Same result as getCurrentArtist, both resolved through getCurrentBundle.
     */
    private Artists getCurrentArtists() {
            return getCurrentBundle() != null  ? getCurrentBundle().getBundleArtist(): null;
    }

    /**
     * A change of index clears lastPlayPosition, so only reopening the same index resumes. The
     * player opens when the index is -1 (which only releases) or below the list size; with 3
     * articles, index 5 is stored but nothing opens and false is returned.
     */
    public boolean setArticleIndex(int index) {
        boolean result = false;
        if (articleIndex != index) {
            lastPlayPosition = 0;
        }
        this.articleIndex = index;

        if (-1 == index || articleList == null || index < articleList.size()) {
            result = openMediaPlayer("setArticleIndex");
        }
        return result;
    }

    /**
     * Only the "primaryPlayer" instance asks again, and only when the recorded focus value is not
     * AUDIOFOCUS_GAIN.
     */
    private void getAudioFocus() {
        if (audioFocusResult != AudioManager.AUDIOFOCUS_GAIN) {
            if (TextUtils.equals(tag, "primaryPlayer")) {
                initAudioManager();
            }
        }

    }

    /**
     * The primary player first re-requests focus unless it already holds GAIN. If the player is
     * not prepared or the network is down, start takes the error path, records targetState PLAYING
     * and returns false; otherwise it starts. It returns true even when it then pauses again
     * because the player is secondary or lacks focus.
     */
    public boolean start() {
        boolean result = true;
        if (TextUtils.equals("primaryPlayer",tag)) {
            if (audioFocusResult != AudioManager.AUDIOFOCUS_GAIN) {
                requestForAudioFocus();
            }
        }

        // onErrorListener also removes the notification when no listener is set, and it may
        // receive a null player here.
        if (!isInPlaybackState() || !isNetworkAvailable()) {
            onErrorListener.onError(mediaPlayer, -1, -1);
            this.targetState = STATE_PLAYING;
            result = false;
        }
        else {
                mediaPlayer.start();
                currentState = STATE_PLAYING;

                // The secondary player starts and pauses at once, so it ends prepared and PAUSED
                // at its current position.
                if (TextUtils.equals("secondaryPlayer",tag)) {
                    pause();
                    currentState = STATE_PAUSED;

                }
                else {
                    // With focus, the listener is told and an already showing notification is
                    // refreshed; without focus, playback is paused again.
                    if (audioFocusResult == AudioManager.AUDIOFOCUS_GAIN) {
                        if(mediaPlayerListener!=null) {
                            mediaPlayerListener.mediaStarted("");

                        }
                        if (mediaService.isNotificationAppeared()) {
                            mediaService.showNotification(tag);
                        }

                    } else {
                        pause();
                    }
                }



        }

        return result;

    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * mSec is in ms; before prepare the call is ignored and returns false.
     */
    public boolean seekTo(int mSec) {
        boolean result;
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(mSec);
            result = true;
        } else {
            result = false;
        }
        return result;
    }


    /**
     * Returns 0 until prepared; audio articles also report 0 from the player.
     */
    public int getVideoHeight() {
        return isInPlaybackState() ? mediaPlayer.getVideoHeight() : 0;
    }

    public int getVideoWidth() {
        return isInPlaybackState() ? mediaPlayer.getVideoWidth() : 0;
    }


    private int getCurrentState() {
        return currentState;
    }

    /**
     * Ready means a player exists and its state is PREPARED, PLAYING, PAUSED or
     * PLAYBACK_COMPLETED.
     */
    public boolean isInPlaybackState() {
        return mediaPlayer != null && getCurrentState() != STATE_ERROR &&
                getCurrentState() != STATE_IDLE && getCurrentState() != STATE_PREPARING;
    }


    /**
     * Abandons focus and releases the media session even when no player exists, then releases the
     * player; targetState is reset to IDLE only when asked. currentState is left alone, but
     * isInPlaybackState reads false once mediaPlayer is null. It always returns true.
     */
    private boolean release(boolean cleartargetstate) {
        Logger.d(TAG, "release :" + cleartargetstate+",PlayerName:"+tag);
        if (audioManager!=null) {
            audioManager.abandonAudioFocus(onAudioFocusChangeListener);
        }
        if(mediaSessionCompact!=null) {
            mediaSessionCompact.release();

        }

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            if (cleartargetstate) {
                targetState = STATE_IDLE;
            }
        }
        return true;
    }

    /**
     * Used for a full stop: unlike keepStateAndReleasePlayer it clears targetState to IDLE.
     */
    public boolean releaseMediaPlayer() {
        return release(true);
    }

    /**
     * Returns STATE_PLAYING while a ready player is actually playing, and currentState otherwise,
     * so a paused or completed player reports its recorded state.
     */
    public int getMediaPlayerState() {
        return isInPlaybackState() ? mediaPlayer.isPlaying() ? STATE_PLAYING : currentState : currentState;
    }

    /**
     * Draws random indexes until one differs from articleIndex; with 0 or 1 articles it returns 0.
     * For example with 4 articles at index 2 the result is 0, 1 or 3.
     */
    private int getShuffledIndex() {
        int i = 0;
        if (articleList != null && articleList.size() > 1) {
            do {
                Random random = new Random();
                i = random.nextInt(articleList.size());
            } while (articleIndex == i);
        }
        Logger.d(TAG, "ShuffleIndex:" + i);
        return i;
    }

    /**
     * Creates the AudioManager only once but requests focus on every call, storing the result.
     */
    private void initAudioManager() {
        if (audioManager == null) {
            audioManager = (AudioManager) mediaService.getSystemService(Context.AUDIO_SERVICE);
        }
        audioFocusResult = audioManager.requestAudioFocus(onAudioFocusChangeListener,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);


    }


    /**
     * Always releases the current player, media session and focus first, so every open starts from
     * scratch and returns true only when prepareAsync was reached.
     */
    public boolean openMediaPlayer(String from) {
        release(false);
        boolean result=false;
        Logger.d(TAG, "openMediaPlayer-" + from);

        // With nothing to play it returns false, leaving the previous player released.
        if (articleList == null || articleList.isEmpty() || getArticleIndex() == -1) {
            result = false;
        }
        else {
            // The session is rebuilt before the new player exists, so its initial state is built
            // from a null player.
            if(TextUtils.equals(tag,"primaryPlayer")) {
                requestForAudioFocus();
                setupMediaSession();
            }
            // Offline, the error path runs with a null player and no new player is created.
            if(!isNetworkAvailable()) {
                onErrorListener.onError(mediaPlayer,-1,-1);
                result=false;
            }
            else {
                try {
                    mediaPlayer = new MediaPlayer();
                    // Listeners are attached before the data source is set, so errors raised
                    // during prepare reach onErrorListener.
                    streamType=Utils.getArticleType(articleList.get(getArticleIndex()).getMimetype());

                    mediaPlayer.setOnPreparedListener(onPreparedListener);
                    mediaPlayer.setOnCompletionListener(onCompletionListener);
                    mediaPlayer.setOnSeekCompleteListener(onSeekCompleteListener);
                    mediaPlayer.setOnBufferingUpdateListener(onBufferingUpdateListener);
                    mediaPlayer.setOnErrorListener(onErrorListener);

                    // Articles whose type is not 2 are never prepared while the notification is
                    // showing. If the list holds a type 2 article, they go through the completion
                    // path instead, which advances to the next or a shuffled article.
                    if(streamType != StreamTypes.AUDIO && mediaService.isNotificationAppeared()) {
                        if (hasAudioArticle()) {
                            onCompletionListener.onCompletion(mediaPlayer);
                        }
                        result=false;

                    }
                    else {
                        getStreamingUrl();
                        // The data source is the current article's transcoded path appended to a
                        // fixed base, with spaces encoded; see getStreamingUrl.
                        mediaPlayer.setDataSource(getStreamingUrl());
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mediaPlayer.prepareAsync();
                        // The state becomes PREPARING only after prepareAsync returns; onPrepared
                        // later moves it to PREPARED through the listener.
                        setState(STATE_PREPARING,"openMediaPlayer:"+from);

                        // Example: with lastPlayedIndex 2, opening index 3 zeroes currentPosition,
                        // while reopening index 3 afterwards keeps it.
                        if(lastPlayedIndex!=-1 && lastPlayedIndex!=getArticleIndex()) {
                            currentPosition=0;
                        }
                        lastPlayedIndex=getArticleIndex();

                        if(mediaPlayerListener!=null) {
                            mediaPlayerListener.intMediaPlayerCompleted(mediaPlayer);

                        }
                        // In the background, an audio article shows the notification already
                        // during prepare.
                        if(!BTTApplication.IS_APP_FOREGROUND) {
                            if (getMediaStreamType() == StreamTypes.AUDIO) {

                                mediaService.showNotification(tag);
                            }
                        }


                        result = true;
                    }
                } catch (IOException ex) {
                    Logger.d(TAG, "initMediaPlayer()- IOException:" + ex);
                    setState(STATE_ERROR,"openMediaPlayer:"+from+","+ex);
                    targetState = STATE_ERROR;
                    result = false;
                } catch (IllegalArgumentException ex) {
                    Logger.d(TAG, "initMediaPlayer()- IllegalArgumentException:" + ex);
                    setState(STATE_ERROR,"openMediaPlayer:"+from+","+ex);
                    targetState = STATE_ERROR;
                    result = false;
                }
            }

        }

        return result;
    }

    /**
     * Scans the list in order and stops at the first article whose mime type maps to
     * StreamTypes.AUDIO.
     */
    private boolean hasAudioArticle() {
        for (Articles article : articleList) {
            if (Utils.getArticleType(article.getMimetype()) == StreamTypes.AUDIO) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reports the play to the server, and only on success updates the local recent table.
     * Non-favorite players reload the bundle by the article's hash id; the favorite-article type
     * does so only when shouldInsertToRecentTable is set, loading the favorite bundle by the
     * article's bundle id. The callback reads playerType when the response arrives, so a type
     * change in between selects the other branch.
     */
    private void updateRecentArticleTable(final Articles selectedArticle) {
        if (selectedArticle == null) {
            Logger.d(TAG, "Article is null");
            return;
        }

        BTTNetworkService.getService().callUpdateRecentlyPlayedApi(selectedArticle.getId(), new Callback<Object>() {
            @Override
            public void success(final Object object, final Response response) {
                if(playerType!=AppConstants.PLAYER_TYPE_FAVORITE_ARTICLE) {
                    if (bundleDao != null && selectedArticle != null && selectedArticle.getHashId() != null) {
                        final Bundles selectedBundle = bundleDao.load(selectedArticle.getHashId());
                        insertRecentArticle(selectedBundle);
                    }
                }
                else {
                    if(shouldInsertToRecentTable) {
                        FavoriteBundleDetailDao favoriteBundleDetailDao;

                        if (BTTApplication.getInstance() == null) {
                            favoriteBundleDetailDao = DBManager.getInstance(mediaService).getFavoriteBundleDetailDao();
                        } else {
                            favoriteBundleDetailDao = BTTApplication.getInstance().getFavoriteBundleDetailDao();
                        }

                        final FavoriteBundleDetail favoriteBundleDetail = favoriteBundleDetailDao.load(selectedArticle.getBundleId());

                        insertRecentArticle(favoriteBundleDetail);

                    }
                }


            }

            @Override
            public void failure(RetrofitError error) {
                // On failure only a log line is written, so the recent table stays unchanged for
                // that play.
                Logger.d(TAG, "Failed:" + error);
            }
        });

    }


    /**
     * Keeps at most 3 rows. The row for this bundle id is removed first; then, if 3 or more
     * remain, the first row loadAll returns is deleted before the insert. With rows A, B, C,
     * playing B gives A, C, B, while playing D gives B, C, D.
     */
    private void insertRecentArticle(final Bundles selectedBundle) {

        // A bundle with no id leaves the table unchanged.
        if (selectedBundle.getId() != null) {
            RecommendedRecentDao recentDao = BTTApplication.getInstance().getRecommendedRecentDao();
            List<RecommendedRecent> list = recentDao.queryBuilder()
                    .where(RecommendedRecentDao.Properties.RecentBundleId.eq(selectedBundle.getId())).list();

            if (!list.isEmpty()) {
                recentDao.delete(list.get(0));
            }

            List<RecommendedRecent> recentList = recentDao.loadAll();
            if (recentList.size() >= 3) {
                recentDao.delete(recentList.get(0));
            }

            RecommendedRecent recommendedRecentObj = new RecommendedRecent();
            recommendedRecentObj.setRecentBundleId(selectedBundle.getId());
            recommendedRecentObj.setRecentAuthorName(selectedBundle.getAuthor());
            recommendedRecentObj.setRecentBundleHash(selectedBundle.getHashId());

            recommendedRecentObj.setRecentPlays(selectedBundle.getPlay() + "");


            recommendedRecentObj.setRecentBundleId(selectedBundle.getId());
            recommendedRecentObj.setRecentImgUrl(selectedBundle.getCoverImgUrl());
            recommendedRecentObj.setRecentBundleName(selectedBundle.getTitle());
            if (selectedBundle.getTags() != null) {
                try {
                    // Tags are parsed as a JSON array and written back as text; invalid JSON
                    // leaves the tags unset and only prints the stack trace.
                    JSONArray j = new JSONArray(selectedBundle.getTags());
                    recommendedRecentObj.setRecentTags(j.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            recentDao.insertOrReplace(recommendedRecentObj);
        }
    }

    /**
     * Same 3-row rule as the Bundles overload, keyed by the favorite bundle id and filled from the
     * favorite's fields.
     */
    private void insertRecentArticle(final FavoriteBundleDetail selectedBundle) {

        if (selectedBundle.getFavBundleId() != null) {
            RecommendedRecentDao recentDao = BTTApplication.getInstance().getRecommendedRecentDao();
            List<RecommendedRecent> list = recentDao.queryBuilder()
                    .where(RecommendedRecentDao.Properties.RecentBundleId.eq(selectedBundle.getFavBundleId())).list();

            if (!list.isEmpty()) {
                recentDao.delete(list.get(0));
            }

            List<RecommendedRecent> recentList = recentDao.loadAll();
            if (recentList.size() >= 3) {
                recentDao.delete(recentList.get(0));
            }

            RecommendedRecent recommendedRecentObj = new RecommendedRecent();
            recommendedRecentObj.setRecentBundleId(selectedBundle.getFavBundleId());
            recommendedRecentObj.setRecentAuthorName(selectedBundle.getArtistName());
            recommendedRecentObj.setRecentBundleHash(selectedBundle.getFavBundleHash());

            recommendedRecentObj.setRecentPlays(selectedBundle.getPlays() + "");


            recommendedRecentObj.setRecentImgUrl(selectedBundle.getFavBundleCoverImg());
            recommendedRecentObj.setRecentBundleName(selectedBundle.getFavBundleName());
            if (selectedBundle.getTags() != null) {
                try {
                    JSONArray j = new JSONArray(selectedBundle.getTags());
                    recommendedRecentObj.setRecentTags(j.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            recentDao.insertOrReplace(recommendedRecentObj);
        }
    }
    /**
     * Appends the current article's transcoded path to a fixed base and replaces each space with
     * %20; for example the path "a b.mp3" becomes the base followed by "a%20b.mp3". It returns an
     * empty string when articleIndex is not below the list size.
     */
    private String getStreamingUrl() {
        String str1 = "";
        String url = "";

        if (articleList != null && articleIndex < articleList.size()) {
            str1 = "http://media-storage.example/content/";
            url = articleList.get(articleIndex).getTranscoded();

            url = str1 + url;
            url = url.replace(" ", "%20");

        }
        return url;
    }

    /**
     * Resolves the bundle through the current article's trimmed hash id; it returns an empty
     * string when there is no current article or no matching bundle.
     */
    public String getCoverImageUrl() {

        String bundleId = "";
        String url = "";

        if (getCurrentArticle() != null) {
            bundleId = getCurrentArticle().getHashId();
            Bundles bundles = bundlesHashMap.get(bundleId.trim());
            if (bundles != null) {
                url = bundles.getCoverImgUrl();

                url = "http://media-storage.example/content/" + Utils.generateValidUrl(url);

            }

        }
        return url;
    }

    /**
     * Saves the position and pauses, leaving state PAUSED with target PLAYING; only the primary
     * player tells the listener, and an already showing notification is refreshed. It returns
     * false when the player is not prepared.
     */
    public boolean pause() {
        boolean result = false;
        if (isInPlaybackState()) {
            currentPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
            setState(STATE_PAUSED,"pause");
            targetState = STATE_PLAYING;
            if(TextUtils.equals(tag,"primaryPlayer")) {
                if (mediaPlayerListener != null) {
                    mediaPlayerListener.mediaPaused("");
                }
            }
            if(mediaService.isNotificationAppeared()) {
                mediaService.showNotification(tag);
            }

            result = true;
        }
        return result;
    }

    /**
     * True only for two or more articles.
     */
    public boolean isNextIsRequired() {
        return !(articleList == null || articleList.isEmpty() || (articleList.size()) < 2);
    }


    /**
     * With shuffle on, a random other index is opened. Otherwise the index steps forward and
     * wraps: with 3 articles index 2 goes to 0, and a list of 0 or 1 articles uses 0. It always
     * reopens, so a one-article list restarts, and an empty list returns false.
     */
    public boolean handleNextArticle() {
        if(isShuffleEnabled) {
            articleIndex=getShuffledIndex();
        }
        else {
            if (!isNextIsRequired()) {
                articleIndex = 0;
            } else {
                articleIndex++;
                if (articleIndex >= articleList.size()) {
                    articleIndex = 0;

                }
            }
        }
        return openMediaPlayer("setArticleIndex");
    }

    /**
     * Same condition as isNextIsRequired: two or more articles.
     */
    public boolean isPrevIsRequired() {
        return articleList != null && articleList.size() >= 2 && !articleList.isEmpty();
    }

    /**
     * Steps back and wraps, so with 3 articles index 0 goes to 2. Unlike next, a list with fewer
     * than 2 articles returns false without touching the player, unless shuffle is on.
     */
    public boolean handlePrevArticle() {
        if(isShuffleEnabled) {
            articleIndex=getShuffledIndex();
        }
        else {
            if (!isPrevIsRequired()) {
                if(articleList!=null && articleList.size()>1) {
                    articleIndex = articleList.size() - 1;

                }
                else {
                    return false;
                }
            } else {
                articleIndex--;
                if (articleIndex < 0) {
                    articleIndex = articleList.size() - 1;
                }
            }
        }
        return openMediaPlayer("handlePrevArticle");
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    /**
     * Also refreshes the cached currentPosition and sets it to 0 when the player is not ready.
     */
    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            currentPosition = mediaPlayer.getCurrentPosition();
        } else {
            currentPosition = 0;
        }
        return currentPosition;
    }

    /**
     * Duration in ms from the player, or 0 until prepared.
     */
    public int getDuration() {
        return isInPlaybackState() ? mediaPlayer.getDuration() : 0;
    }


    /**
     * Returns the hash id of the current article, or an empty string when there is none.
     */
    public String getBundleId() {
        Articles articles = getCurrentArticle();
        return articles != null ? articles.getHashId() : "";
    }

    /**
     * Returns null when there is no list, the index is -1, the list is empty or the index is past
     * the end.
     */
    public Articles getCurrentArticle() {
        return !(articleList == null || getArticleIndex() == -1 || articleList.isEmpty() || articleList.size() <= getArticleIndex()) ? articleList.get(getArticleIndex()) : null;
    }

    /**
     * Callers receive the field itself, so any change they make alters the playlist.
     */
    public List<Articles> getCurrentArticleList() {
        return articleList;
    }

    public Artists getCurrentArtist() {
        Bundles currentBundle = getCurrentBundle();
        if (currentBundle != null) {
            return currentBundle.getBundleArtist();
        }
        return null;
    }


    public boolean getShuffleState() {
        return isShuffleEnabled;
    }

    /**
     * Stores the flag and always returns true; the next completion, next or previous uses it.
     */
    public boolean setShuffleState(boolean shuffleState) {
        isShuffleEnabled = shuffleState;
        return true;
    }

    public int getArticleIndex() {
        return articleIndex;
    }

    /**
     * The clearing is posted to the main thread and this returns true before it is done.
     * setArticleIndex(-1) releases the player there, and the list is cleared there too.
     */
    public boolean reset() {
        // The time taken here is only used to log how long the posted work waited and ran.
        final long time = System.currentTimeMillis();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                lastPlayedIndex=-1;
                setArticleIndex(-1);
                currentPosition=0;
                if(articleList!=null) {
                    articleList.clear();
                }
                if(bundlesHashMap!=null) {
                    bundlesHashMap.clear();
                }
                Logger.d("time","Thread ExecutionTime:"+(System.currentTimeMillis()-time));
            }
        });
        return true;
    }

    /**
     * Returns StreamTypes.UNKNOWN when there is no list or the index is -1.
     */
    public int getMediaStreamType() {
        return (!(articleList == null || getArticleIndex() == -1) ?
                Utils.getArticleType(articleList.get(getArticleIndex()).getMimetype())
                : StreamTypes.UNKNOWN);
    }

    /**
     * Derived from the current article, not from the selectedBundleId field.
     */
    public String getSelectedBundleId() {
        return getBundleId();
    }


    /**
     * Uses the bundle's own article list as the playlist, unshuffled, and maps the bundle under
     * its hash id. A bundle that is missing or has no articles leaves the old list in place and
     * only releases the player.
     */
    private void setSelectedBundleId(String selectedBundleId) {
        lastPlayedIndex=-1;
        this.selectedBundleId = selectedBundleId;
        bundlesHashMap.clear();
        if (BTTApplication.getInstance() == null) {
            bundleDao = DBManager.getInstance(mediaService).getBundleDao();
        } else {
            bundleDao = BTTApplication.getInstance().getBundleDao();
        }
        currentBundle = bundleDao.load(selectedBundleId);

        if (currentBundle != null && currentBundle.getBundleArticles() != null && !currentBundle.getBundleArticles().isEmpty()) {
            articleList = currentBundle.getBundleArticles();
            currentArtist = currentBundle.getBundleArtist();
            bundlesHashMap.put(currentBundle.getHashId(), currentBundle);
            setShuffleState(false);

            Logger.d(TAG, "setSelectedBundleId:" + selectedBundleId + " artistListSize:" + articleList.size());


            isDataReady = true;
            Intent intent = new Intent();
            intent.setAction("android.btt.com.bittorrentapp.PLAYER_DATA_READY");
            intent.putExtra("playerName", tag);
            intent.putExtra("bundlePlayerType", playerType);
            LocalBroadcastManager.getInstance(mediaService).sendBroadcast(intent);

            //reset Article Index
            setArticleIndex(-1);

            // Going through -1 before 0 makes setArticleIndex see an index change, which clears
            // lastPlayPosition, so the first article starts at its beginning even if articleIndex
            // was already 0.
            setArticleIndex(0);
            start();

        } else {
            Logger.d(TAG, "setSelectedBundleId: artistListEmpty");
            setArticleIndex(-1);

        }

    }


    /**
     * Becomes true after the first successful load and stays true.
     */
    public boolean getDataReadyStatus() {
        return isDataReady;
    }

    public int getTargetState() {
        return targetState;
    }

    public void setTargetState(int mTargetState) {
        this.targetState = mTargetState;
    }

    /**
     * Builds an image URL by prefixing the current article's transcoded path with a fixed image
     * base; with no current article the path is empty and the prefix is still returned.
     */
    public String getArticleTransCodeUrl() {
        String url = "";
        if (!(getCurrentArticleList() == null) && !getCurrentArticleList().isEmpty() && getArticleIndex() >= 0) {
            url = getCurrentArticleList().get(getArticleIndex()).getTranscoded();
        }
        return "https://thumbs.media-cdn.example/app/video/upload/f_jpg,w_220,so_09.5p,c_scale/content/" + Utils.generateValidUrl(url);
    }

    /**
     * Same fixed prefix as getArticleTransCodeUrl, applied to the current article's thumbnail
     * path.
     */
    public String getThumbnailUrl() {
        String url = "";
        if (!(getCurrentArticleList() == null) && !getCurrentArticleList().isEmpty() && getArticleIndex() >= 0) {
            url = getCurrentArticleList().get(getArticleIndex()).getThumbnail();
        }
        url = "https://thumbs.media-cdn.example/app/video/upload/f_jpg,w_220,so_09.5p,c_scale/content/" + Utils.generateValidUrl(url);
        Logger.d("thumb", "ThumbUrl:" + url);
        return url;
    }

    public String getSearchTag() {
        return searchTag;
    }

    public void setSearchTag(String searchTag) {
        this.searchTag = searchTag;
    }

    /**
     * For the primary player only, creates a session bound to MediaButtonActionReceiver that
     * handles transport controls and media buttons. It publishes the allowed actions and an
     * initial state with speed 1, attaches the callback and session activity, activates it, sets
     * metadata and caches the transport controls. Called from openMediaPlayer after release, so
     * the state is PAUSED at position 0 and the duration in the metadata is 0.
     */
    private void setupMediaSession() {
        Logger.d(TAG, "setupMediaSession:");


        if(!TextUtils.equals(tag, "primaryPlayer")) {
            Logger.d(TAG, "Setup Media Session is Failed- Playre Name is not matching");
        }
        else {
            if (audioManager == null) {
                initAudioManager();
            }
            ComponentName remoteControlResponder = new ComponentName(mediaService.getPackageName(),
                    MediaButtonActionReceiver.class.getName());

            Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            mediaButtonIntent.setComponent(remoteControlResponder);


            mediaSessionCompact = new MediaSessionCompat(mediaService, "MusicStreamingService", remoteControlResponder, null);
            mediaSessionCompact.setFlags(MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS |
                    MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS);

            PlaybackStateCompat state = new PlaybackStateCompat.Builder()
                    .setActions(
                            PlaybackStateCompat.ACTION_STOP
                                    | PlaybackStateCompat.ACTION_PAUSE
                                    | PlaybackStateCompat.ACTION_PLAY
                                    | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                                    | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                                    | PlaybackStateCompat.ACTION_SEEK_TO)
                    .setState(
                            isPlaying() ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED,
                            getCurrentPosition(), 1)
                    .build();

            mediaSessionCompact.setPlaybackState(state);
            mediaSessionCompact.setCallback(mediaSessionCallBack);
            mediaSessionCompact.setSessionActivity(mediaService.getActivityPendingIntent(this));
            mediaSessionCompact.setActive(true);

            updateMediaSessionMetaData();
            mTransportController=mediaSessionCompact.getController().getTransportControls();
        }
    }

    /**
     * Fills artist, album (the bundle title), title (the file name) and duration, leaving out any
     * entry that cannot be resolved; nothing is set when no session exists.
     */
    private void updateMediaSessionMetaData() {

        MediaMetadataCompat.Builder metaData = new MediaMetadataCompat.Builder();
        if (getCurrentArtists() != null) {
            metaData.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, getCurrentArtist().getName());
        }

        if (getCurrentBundle() != null) {
            metaData.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, getCurrentBundle().getTitle());
        }

        if (getCurrentArticle() != null) {
            metaData.putString(MediaMetadataCompat.METADATA_KEY_TITLE, getCurrentArticle().getFilename());
        }

        metaData.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, getDuration());
        if (mediaSessionCompact != null) {
            mediaSessionCompact.setMetadata(metaData.build());
        }
    }

    /**
     * Returns the token of the session built by the last primary open; each open replaces that
     * session.
     */
    public MediaSessionCompat.Token getMediaSession() {
        return mediaSessionCompact.getSessionToken();
    }

    /**
     * On loss, the player is flagged for restart if it was ready, released with its resume
     * position kept, and an error is reported with a null player. On return, a flagged player
     * reopens the current index and onPrepared seeks back. For example, playing at 65,000 ms when
     * the network drops sets lastPlayPosition to 65,000, and the reopened article resumes there.
     */
    @Override
    public void onNetworkStatusChanged(boolean status) {
        setNetworkAvailable(status);
        Logger.d(TAG,"onNetworkStatusChanged:"+status+"shouldRestart:"+shouldRestart);
        if(!status) {
            //if network was there before loosing it we should continue from our position where we end up
            if(isInPlaybackState()) {
                this.shouldRestart=true;
            }
            keepStateAndReleasePlayer();

            onErrorListener.onError(mediaPlayer,-1,-1);
        }
        else {
            //when network resumed we should continue from our position where we end up
            if(this.shouldRestart) {
                openMediaPlayer("onNetworkStatusChanged");
            }
        }
    }

    /**
     * Read only by the favorite-article branch of updateRecentArticleTable when a server report
     * succeeds.
     */
    public void setShouldInsertIntoRecentTable(boolean shouldInsertIntoRecentTable) {
        this.shouldInsertToRecentTable=shouldInsertIntoRecentTable;

    }

    /**
     * Starts at -1 and changes only through setAdArticleIndex.
     */
    private int adArticleIndex=-1;

    public void setAdArticleIndex(int adArticleIndex) {
        this.adArticleIndex=adArticleIndex;

    }

    public int getAdArticleIndex() {
        return this.adArticleIndex;
    }
}
