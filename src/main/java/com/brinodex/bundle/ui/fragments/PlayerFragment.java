/*
 * Runs one named media player screen whose playback lives in MediaService. The fragment starts and
 * binds the service, waits for the connection and for a data-ready broadcast, then copies the
 * current bundle, artist and article list from the service into a detail list and a swipe pager
 * with one player page per article. Each page reports its Surface through intrSurfaceListener, and
 * openMediaPlayer attaches that surface (video) or cover art (audio) to the service's MediaPlayer
 * for the service's current article index. Playback events come back through intrMediaPlayer, and
 * one Handler drives a 500 ms control refresh loop, timed hiding of controls, tool tip dismissal
 * and a sensor unlock. Ads run in a child AdviewFragment, orientation follows a debounced sensor
 * listener, and a draggable holder switches between maximized and minimized.
 */
package com.brinodex.bundle.ui.fragments;

import android.animation.AnimatorSet;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.apptentive.android.sdk.Apptentive;
import com.brinodex.bundle.R;
import com.brinodex.bundle.constants.StreamTypes;
import com.brinodex.bundle.custom.BTTProgress;
import com.brinodex.bundle.custom.SwipePager;
import com.brinodex.bundle.global.AppConstants;
import com.brinodex.bundle.global.BTTApplication;
import com.brinodex.bundle.interfaces.IDataModel;
import com.brinodex.bundle.interfaces.IntrAdListener;
import com.brinodex.bundle.manager.BundlePlayer;
import com.brinodex.bundle.manager.ToolTipViewManager;
import com.brinodex.bundle.media.MediaService;
import com.brinodex.bundle.ui.activities.BaseActivity;
import com.brinodex.bundle.ui.activities.DiscoveryActivity;
import com.brinodex.bundle.ui.adapters.BundlePlayerAdapter;
import com.brinodex.bundle.ui.adapters.VideoDetailAdapter;
import com.brinodex.bundle.ui.db.ArticleChannel;
import com.brinodex.bundle.ui.db.Articles;
import com.brinodex.bundle.ui.db.Artists;
import com.brinodex.bundle.ui.db.Bundles;
import com.brinodex.bundle.ui.db.Channels;
import com.brinodex.bundle.ui.db.FansBundles;
import com.brinodex.bundle.ui.listeners.views.PlayerView;
import com.brinodex.bundle.ui.models.BundleItemInfo;
import com.brinodex.bundle.ui.models.BundleTagInfo;
import com.brinodex.bundle.ui.models.VideoArtistHeaderInfo;
import com.brinodex.bundle.ui.models.VideoFooterInfo;
import com.brinodex.bundle.ui.models.VideoFooterTitle;
import com.brinodex.bundle.ui.models.VideoHeaderInfo;
import com.brinodex.bundle.ui.models.VideoProgressInfo;
import com.brinodex.bundle.ui.models.VideoRecentHeaderInfo;
import com.brinodex.bundle.ui.models.response.bundledetail.BundleDetailResponse;
import com.brinodex.bundle.ui.models.response.fansBundle.FansBundleResponse;
import com.brinodex.bundle.ui.presenter.VideoActivityPresenter;
import com.brinodex.bundle.ui.presenter.VideoActivityPresenterImpl;
import com.brinodex.bundle.ui.view.DraggableVideoHolder;
import com.brinodex.bundle.ui.view.GifView;
import com.brinodex.bundle.ui.viewholders.video_detail_view_holders.BundleArticleViewHolder;
import com.brinodex.bundle.ui.viewholders.video_detail_view_holders.BundleTitleViewHolder;
import com.brinodex.bundle.ui.viewholders.video_detail_view_holders.RecommendationViewHolder;
import com.brinodex.bundle.utils.Logger;
import com.brinodex.bundle.utils.PrefsHelper;
import com.brinodex.bundle.utils.ToolTipPrefManager;
import com.brinodex.bundle.utils.UIUtils;
import com.brinodex.bundle.utils.Utils;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlayerFragment extends BaseFragment implements PlayerView
{
    /**
     * Milliseconds the controls stay up after showVideoControls(true) or a finished seek before
     * HIDE_VIDEO_CONTROL hides them. showVideoControls removes any pending hide first, so each new
     * show restarts this 3 s window.
     */
    private static final long HIDE_VIDEO_CONTROL_DELAY = 3000;
    /**
     * Delay before the favorite tool tip and, through registerDismissTimer, the artist follow tool
     * tip are dismissed on their own.
     */
    private static final long TOOL_TIP_DELAY = 15000;
    /**
     * Period of the control refresh loop. Each UPDATE_VIDEO_CONTROL message posts the next one
     * after 500 ms, so times and progress bars update about twice a second until the message is
     * removed.
     */
    private static final int UPDATE_VIDEO_CONTROL_DELAY=500;
    /**
     * Handler message codes. They only need to differ from each other, because the handler's
     * switch dispatches on them and removeMessages cancels them one code at a time.
     */
    private static final int DISMISS_TOOL_TIP_FAVORITE_VIEW=200;
    private static final int DISMISS_TOOL_TIP_ARTIST_FOLLOW=201;
    private static final int HIDE_VIDEO_CONTROL=102;
    private static final int SHOW_VIDEO_CONTROL=103;
    private static final int UPDATE_VIDEO_CONTROL=100;
    private static final int SHOW_FAVORITE_TOOL_TIP=300;
    private static final int UNLOCK_ORIENTATION_SENSOR=400;


    private long SPOTX_ADVIEW_LOCK_PERIOD = 500;
    private int articleDuration;
    private SwipePager swipeArticlePager;
    private TextView textElapsedTimeCenter,txtVideoTitle,txtTotalTime,txtElapsedTime,txtError,articleNameTxt,artistNameTxt;
    private ImageView fullScreenImg,favImg,btnPlayPause,btnBundle,imgPrevBtn,imgNextBtn,shareBtn;
    private View parentContainer,btnMinimize;
    private TextureView textureVideo;
    private ProgressBar horizontalProgress;
    private DraggableVideoHolder videoDragHolder;
    private GifView videoBusyProgress;
    private OrientationEventListener mOrientationEventListener;
    private LinearLayout layoutPlayerClose;
    private FrameLayout playerLayout;
    private ImageView coverImage,audioCoverImage,shuffleBtn;
    private LinearLayout toolTipContainer;
    private SeekBar seekBar;
    private RecyclerView recyclerView;
    /**
     * One row model per article of videoArticle, in the same order. A position in this list
     * therefore equals an article index in the service. updateBundleList rebuilds it and
     * updateBundleArticleListState moves its playing flag.
     */
    private ArrayList<BundleItemInfo> bundleItemList = new ArrayList<>();
    /**
     * Backing list of videoListAdapter. It holds a header row chosen by playerType, then the
     * article rows from bundleItemList, then either a progress row or a footer title followed by
     * one row per similar bundle.
     */
    private ArrayList<IDataModel> videoBundleInfoList = new ArrayList<>();
    private GridLayoutManager layoutManager;
    private VideoDetailAdapter videoListAdapter;
    /**
     * Pager adapter, null until the first updateBundleList. While it is null, openMediaPlayer
     * binds the service again instead of opening the player.
     */
    private BundlePlayerAdapter bundlePlayerAdapter;
    private BTTProgress loadingProgressBar;
    /**
     * Label views from the list row whose follow button was tapped. They are kept so the follow
     * result arriving later can update that row.
     */
    private TextView selectedFollowTxt;
    private TextView selectedFollowingTxt;
    private TextView selectedFollowersTxt;
    /**
     * Copies of the service's current bundle, artist and article list for this player, refreshed
     * by updateUI and read by the list, share, shuffle and arrow logic.
     */
    private Bundles videoBundle;
    private Artists videoArtist;
    private List<Articles> videoArticle;
    /**
     * Last non-empty similar-bundle response. It is kept so updateBundleList can add the footer
     * rows again after it clears videoBundleInfoList.
     */
    private List<FansBundleResponse> fansBundleResponse;
    /**
     * MediaPlayer taken from the service for this player name. The fragment sets its surface and
     * screen-on flag, while release goes through service calls.
     */
    private MediaPlayer mediaPlayer;
    private boolean isShufflePlayOpen;
    /**
     * True while the artist follow tool tip is up, so a touch on the touch container also
     * dismisses it.
     */
    private boolean isArtistFollowToolTipShowed;
    private VideoActivityPresenter presenter;
    /**
     * isMediaServiceBind holds the result of bindService and isMediaServiceConnected follows the
     * ServiceConnection callbacks. isServiceAttached needs both flags plus a non-null mediaService
     * before any service call is made.
     */
    private boolean isMediaServiceBind;
    private boolean isMediaServiceConnected;
    private boolean isPlayerMinimized;
    private MediaService mediaService;
    private View videoControls, videoTitleLayout;
    /**
     * True while the user drags the seek bar. The refresh loop then leaves the seek progress and
     * elapsed text alone so it does not overwrite the dragged value, and showVideoControls
     * schedules no hide.
     */
    private boolean isSeeking;
    private MediaPlayer adVideoPlayer;
    private String playerName;
    /**
     * One of the AppConstants.PLAYER_TYPE_* values from the arguments. It picks the extras sent to
     * the service, the init path after connecting, the header row of the list and whether similar
     * bundles are fetched.
     */
    private int playerType;
    /**
     * Stream type of the current article, cached in openMediaPlayer. updateViewSize reads it to
     * resize either the cover image (AUDIO) or the TextureView (VIDEO).
     */
    private int streamType;
    private int followCount;
    /**
     * Surface of the current pager page, taken in initAdapterComponents. A video cannot open while
     * it is null.
     */
    private Surface surfaceVideo;
    /**
     * Most recent ad fragment. isReadyOpeningMediaPlayer blocks opening while it holds an
     * available ad for the current article index.
     */
    private AdviewFragment adviewFragment;
    private DiscoveryActivity.FragmentAttachListener fragmentAttachListener;

    private long spotXAdViewLockTime;
    private final String TAG = PlayerFragment.class.getSimpleName();
    /**
     * Media size used for aspect fitting in updateViewSize. It holds the video size after prepare,
     * or the cover layout size after a placeholder is set. While either value is 0, no fitting is
     * done.
     */
    private int viewHeight, viewWidth;
    /**
     * Last playback state this fragment recorded. The code writes 1 when opening, 3 after start, 4
     * after a pause, 5 on completion and -1 on error, and checks for 4 to keep controls visible
     * while paused.
     */
    private int currentState = 0;
    private int targetState = 10;
    /**
     * Article row last marked as playing, so updateBundleArticleListState can clear that row's
     * flag when the index changes.
     */
    private int lastPlayedIndex;
    private int advertisementState = 0;
    /**
     * Count of consecutive sensor readings inside the portrait or the landscape band. A reading in
     * one band resets the other counter, and more than 10 in a row are needed before the screen
     * turns, which filters out brief tilts.
     */
    private int portraitCounter = 0, landscapeCounter = 0;
    /**
     * Set by the full-screen button. A manual portrait choice blocks sensor-driven landscape until
     * the sensor has counted the device in portrait, and a manual landscape choice blocks
     * sensor-driven portrait the same way.
     */
    private boolean portraitChangedManually = false, landscapeChangedManually = false;
    /**
     * Holds either a Configuration.ORIENTATION_* value (portrait at start) or the
     * ActivityInfo.SCREEN_ORIENTATION_* value last given to setOrientation. Different checks
     * compare it with constants of each kind.
     */
    private int currentOrientation = Configuration.ORIENTATION_PORTRAIT;
    private int favCount = 0;
    private Tracker mTracker;
    private List<FansBundles> fansBundlesList;
    /**
     * isShowControls flips on each tap on the player and is cleared by the auto-hide, and
     * showVideoControls shows the controls only while it is true. isActionFromUser tells the drag
     * listener whether a drag to minimized came from the user.
     */
    private boolean isShowControls = true, isActionFromUser = true, isFansApiCalled = false;
    /**
     * Set once the touch container has its listener, so showArtistFollowToolTip wires it only
     * once.
     */
    private boolean isTouchContainerInIt ;
    /**
     * Set when a follow or unfollow request is sent. It is cleared by onFollowingSuccess or by any
     * showMessage.
     */
    private boolean isAPIInProgress;
    private boolean isNetworkConnected = true;

    /**
     * While true, the orientation listener ignores readings. handleBundleClick sets it when
     * forcing portrait, and UNLOCK_ORIENTATION_SENSOR clears it.
     */
    private boolean shouldLockSensor=false;

    /**
     * Set from the service's data-ready status on connect or from a matching PLAYER_DATA_READY
     * broadcast. Each init*Player method does nothing until it is true.
     */
    private boolean playerDataReady=false;


    /**
     * Article index of the last ad that started for this player, restored from the service on
     * connect. Ads are launched only for an index that differs from it.
     */
    private AdShowSetting adShowSetting=new AdShowSetting();

    /**
     * Picasso keeps only a weak reference to a Target, so the cover target is held in this field
     * until its load calls back.
     */
    private Target coverTarget;

    //Handler for the player control, tool tip and orientation sensor messages
    private Handler handler = new Handler(new Handler.Callback()
    {
        // Each UPDATE_VIDEO_CONTROL message posts the next one, so the loop runs until
        // removeMessages(UPDATE_VIDEO_CONTROL) in onPause or handleMediaCompletion. Every extra
        // sendEmptyMessage(UPDATE_VIDEO_CONTROL) starts its own repeating chain until that
        // removal.
        @Override
        public boolean handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case UPDATE_VIDEO_CONTROL:
                    updateVideoControls();

                    handler.sendEmptyMessageDelayed(UPDATE_VIDEO_CONTROL,UPDATE_VIDEO_CONTROL_DELAY);
                    break;
                case DISMISS_TOOL_TIP_FAVORITE_VIEW:
                    dismissToolTipFavorite("handler-DISMISS_TOOL_TIP_FAVORITE_VIEW");
                    break;
                case SHOW_FAVORITE_TOOL_TIP:
                    initToolTipFavoriteView();
                    break;
                case DISMISS_TOOL_TIP_ARTIST_FOLLOW:
                    if (videoListAdapter!=null)
                    {
                        dismissArtistFollowToolTip("handler-DISMISS_TOOL_TIP_ARTIST_FOLLOW");
                    }
                    break;
                // The auto-hide also clears isShowControls. The next tap on the player flips it
                // back to true and shows the controls again.
                case HIDE_VIDEO_CONTROL:
                    showVideoControls(false);
                    isShowControls = false;
                    break;
                case SHOW_VIDEO_CONTROL:
                    showVideoControls(true);

                    break;
                case UNLOCK_ORIENTATION_SENSOR:
                    shouldLockSensor=false;
                    break;
                default:
                    break;

            }
            // Returning false lets Handler fall through to its own handleMessage, which does
            // nothing for a plain Handler.
            return false;
        }
    });
    private BundleArticleViewHolder.OnBundleListClickListener onBundleListClickListener = new BundleArticleViewHolder.OnBundleListClickListener() {
        @Override
        public void onBundleItemClick(IDataModel obj, int pos) {

            if(obj instanceof BundleItemInfo){
                // True only when this fragment is not the primary player and the activity reports
                // that it removed the primary one.
                boolean status=removePrimaryPlayer();

                BundleItemInfo bundleItem = (BundleItemInfo) obj;
                int bundlePos = bundleItemList.indexOf(bundleItem);

                if (videoArticle!=null)
                {
                    for (int i=0;i<videoArticle.size();i++)
                    {
                        Articles article=videoArticle.get(i);
                        if (TextUtils.equals(article.getArticleId(),bundleItem.getArticleId()))
                        {
                            bundlePos=i;
                            break;
                        }
                    }
                }



                // After taking over from a removed primary player, playback starts. If the tapped
                // article is not the one the last ad ran for, an ad is also launched. For example,
                // with adShowSetting.index 2, a tap on article 5 sets index 5, flips the icon to
                // pause and launches the ad.
                if (status&&isServiceAttached())
                {
                    start();

                    if (adShowSetting.index!=bundlePos)
                    {
                        setArticleIndex(bundlePos);
                        updatePlayState(true);
                        launchAdViewFragment("onBundleItemClick");
                    }
                    else
                    {
                        setArticleIndex(bundlePos);
                    }
                }
                else if ((getArticleIndex() != bundlePos&&isServiceAttached())||(isServiceAttached()&&mediaService.getMediaPlayerState(getPlayerName())==-1))
                {
                    setArticleIndex(bundlePos);
                }
                // Moves the pager to the chosen article; onPageSelected is where the media player
                // for a newly selected page is opened.
                setBundlePlayerArticle(bundlePos);
            }
        }
    };

    private RecommendationViewHolder.OnFansBundleListClickListener onFansBundleClickListener = new RecommendationViewHolder.OnFansBundleListClickListener() {
        @Override
        public void onFansBundleClick(IDataModel obj, int pos, String hashId) {
            // A similar-bundle tile opens its bundle only while the fragment is attached and only
            // when the tile carries a hash id.
            if (isAdded() && hashId != null) {
                showBundleView(hashId);

            }


        }
    };
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Previous, next and favorite need the network and show the offline message without
            // it. The other buttons work offline.
            switch (v.getId()) {
                case R.id.VD_closeLayout:
                    handlePlayerCloseClick(true);
                    break;
                case R.id.VD_prevVideoView:
                    if (getNetworkStatus())
                    {
                        handlePrevTorrentBtnClick();
                    }else
                    {
                        showMessage(Utils.getString(R.string.ERROR_offline_msg));
                    }

                    break;
                case R.id.VD_nextVideoView:
                    if (getNetworkStatus())
                    {
                        handleNextTorrentClick();
                    }else
                    {
                        showMessage(Utils.getString(R.string.ERROR_offline_msg));
                    }

                    break;
                case R.id.VD_playPauseBtn:
                    handlePlayPauseClick();
                    break;
                case R.id.VD_videoShuffle:
                    Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_player), Utils.getString(R.string.GA_action_shuffle_play));
                    handleShuffleClick();
                    break;
                case R.id.VD_fullScreenImg:
                    handleFullScreenClick();
                    break;
                case R.id.btn_favorite:
                    if (getNetworkStatus())
                    {
                        handleFavoriteClick((ImageView) v);
                    }else
                    {
                        showMessage(Utils.getString(R.string.ERROR_offline_msg));
                    }

                    break;
                case R.id.btn_share:
                    Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_player), Utils.getString(R.string.GA_action_share));
                    handleShareClick();
                    break;
                case R.id.btn_bundle:
                    Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_player), Utils.getString(R.string.GA_action_viewbundle));
                    handleBundleClick();
                    break;
                case R.id.btn_minimize:
                    minimizeBundlePlayer(true);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Registered in startService or bindService for the artist-following and PLAYER_DATA_READY
     * actions. Data-ready broadcasts for another player name are ignored. A matching one sets
     * playerDataReady, and launches the player only when its bundlePlayerType equals this
     * fragment's playerType.
     */
    private BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent!=null)
            {
                String action=intent.getAction();

                Logger.d(TAG,"broadcastReceiver:"+action);


                // A follow-state change sent from anywhere refreshes the list only when it
                // concerns the current artist.
                if (TextUtils.equals(action,"android.btt.com.bittorrentapp.artistFollowing"))
                {
                    updateArtistFollowingState(intent);
                }
                else if (TextUtils.equals(action, "android.btt.com.bittorrentapp.PLAYER_DATA_READY")) {


                    String playerName=intent.getStringExtra("playerName");

                    if (!TextUtils.equals(playerName,getPlayerName()))
                    {
                        Logger.d(TAG,"Player Names not matching");
                    }
                    else
                    {
                        playerDataReady=true;
                        int type = intent.getIntExtra("bundlePlayerType", -1);

                        if (type == playerType) {
                            handleDataReady(type,"handleDataReady");
                        }
                    }

                }



            }

        }
    };

    private void handleDataReady(int type,String from)
    {
        launchPlayer(type,"handleDataReady");
    }

    /**
     * Routes a player type to its init path. The four article types share initArticlePlayer and
     * the three shuffle bundle types share initShufflePlayPlayer, while unknown types do nothing.
     */
    private void launchPlayer(int type, String from) {

        switch (type)
        {
            case AppConstants.PLAYER_TYPE_BUNDLE:
                initBundlePlayer(from);
                break;
            case AppConstants.PLAYER_TYPE_TAG_SHUFFLE_PLAY:
            case AppConstants.PLAYER_TYPE_ARTIST_SHUFFLE_PLAY:
            case AppConstants.PLAYER_TYPE_FAVORITE_BUNDLE_SHUFFLE_PLAY:
                initShufflePlayPlayer(from);
                break;
            case AppConstants.PLAYER_TYPE_BUNDLE_LIST:
                initBundleListPlayer(from);
                break;
            case AppConstants.PLAYER_TYPE_RECENT_ARTICLE_SHUFFLE_PLAY:
            case AppConstants.PLAYER_TYPE_RECENT_ARTICLE:
            case AppConstants.PLAYER_TYPE_FAVORITE_ARTICLE:
            case AppConstants.PLAYER_TYPE_FAVORITE_SHUFFLE_PLAY:
                initArticlePlayer(from);
                break;
            default:
                break;
        }
    }

    /**
     * Only the primary player shows ads, and only for a valid article index that differs from the
     * last ad index. Returning to the article the last ad ran for therefore shows no new ad.
     */
    private void launchAd(String from)
    {
        if(TextUtils.equals(getPlayerName(),"primaryPlayer")) {
            if (isServiceAttached()&&mediaService.getArticleIndex(getPlayerName()) != -1&&mediaService.getArticleIndex(getPlayerName()) != adShowSetting.index) {
                launchAdViewFragment(from);
            }
        }
    }

    /**
     * Builds the AdviewFragment arguments from the current article. The channel id from
     * Utils.getValidChannelId must pass TextUtils.isDigitsOnly before it is parsed as an int. A
     * missing article, an empty channel list or a failing channel gives null, and the caller then
     * skips the ad.
     */
    public Bundle createAdBundle(String from)
    {
        Logger.d(AdviewFragment.TAG,"launchAdTran From:"+from);

        Bundle bundle=null;

        if (isServiceAttached()&&mediaService.getCurrentArticle(getPlayerName())!=null)
        {
            bundle=new Bundle();
            String bundleId=getCurrentBundleId();
            Articles articles=mediaService.getCurrentArticle(getPlayerName());
            List<ArticleChannel> channel=articles.getArticleChannel();

            if (channel != null&&!channel.isEmpty()) {

                Channels channels=Utils.getValidChannelId(channel);

                if (channels!=null&&TextUtils.isDigitsOnly(channels.getChannelId()))
                {
                    int adChannelId=Integer.parseInt(channels.getChannelId());
                    bundle.putInt("channelId",adChannelId);
                    bundle.putString("bundleId",bundleId);
                    bundle.putString("fileId", mediaService.getCurrentArticle(getPlayerName()).getArticleId());
                    Artists publisher=mediaService.getCurrentArtist(getPlayerName());
                    // publisherId is null when the service has no current artist for this player.
                    bundle.putString("publisherId",publisher!=null?publisher.getArtistId():null);

                    Logger.d(BundleTitleViewHolder.class.getSimpleName(),""+adChannelId);

                }
                else
                {
                    bundle=null;
                }
            }
            else
            {
                bundle=null;
            }
        }
        return bundle;
    }

    /**
     * No ad fragment is created when no argument bundle can be built.
     */
    private void launchAdViewFragment(String from)
    {
        Bundle adBundle=createAdBundle(from);
        if (adBundle!=null)
        {
            initAdviewPlayer(adBundle);
            return;
        }

        Logger.d(TAG,"Channel object is coming null, skip ad");
    }

    private void updateArtistFollowingState(Intent intent)
    {
        // The artist id in the broadcast is compared with the service's current artist. On a match
        // the whole list is redrawn with notifyDataSetChanged.
        String artistId=intent.getStringExtra("artist");
        boolean followStatus=intent.getBooleanExtra("followStatus",false);

        if (isServiceAttached())
        {
            Artists artists=mediaService.getCurrentArtist(getPlayerName());
            if (artists!= null&&!TextUtils.isEmpty(artistId))
            {
                if (TextUtils.equals(artistId,artists.getArtistId()))
                {
                    videoListAdapter.notifyDataSetChanged();
                }
            }
        }

    }

    /**
     * Rebuilds the thumb as a new BitmapDrawable with bounds set to its intrinsic size. The
     * resource must decode to a BitmapDrawable, or the cast throws ClassCastException.
     */
    private void updateSeekBarGlowThumb(int id)
    {
        Resources res = getResources();
        Drawable thumb = ContextCompat.getDrawable(getContext(),id);
        int iconSize= (int) (20 * getResources().getDisplayMetrics().density);
        Bitmap bmpOrg = ((BitmapDrawable)thumb).getBitmap();
        Drawable newThumb = new BitmapDrawable(res, bmpOrg);
        newThumb.setBounds(0, 0, newThumb.getIntrinsicWidth(), newThumb.getIntrinsicHeight());
        seekBar.setThumb(newThumb);

    }
    /**
     * Same conversion as the glow variant. It puts the normal scrubber thumb back when dragging
     * stops.
     */
    private void updateSeekBarDotThumb(int id)
    {
        Resources res = getResources();
        Drawable thumb = ContextCompat.getDrawable(getContext(),id);
        Bitmap bmpOrg = ((BitmapDrawable)thumb).getBitmap();
        Drawable newThumb = new BitmapDrawable(res, bmpOrg);
        newThumb.setBounds(0, 0, newThumb.getIntrinsicWidth(), newThumb.getIntrinsicHeight());
        seekBar.setThumb(newThumb);

    }

    /**
     * When the arguments carry a start position under key "0", that position is used unless
     * selectedArticleId is found in the service's article list, in which case the matching index
     * wins. For example, position 0 with the selected id at index 3 starts at 3. This runs on
     * every call, so a later data-ready broadcast sets the index again.
     */
    private void initArticlePlayer(String from)
    {
        if (isServiceAttached()&&playerDataReady)
        {

            // The default of -1 tells a missing position apart from position 0.
            if (getArguments().getInt("0", -1) != -1)
            {

                String selectedArticleId=getArguments().getString("selectedArticleId");
                int pos=getArguments().getInt("0");

                if (!TextUtils.isEmpty(selectedArticleId))
                {
                    List<Articles> articlesList=mediaService.getCurrentArticleList(getPlayerName());

                    if (articlesList!=null&&!articlesList.isEmpty())
                    {
                        int i=0;
                        for (Articles articles:articlesList)
                        {
                            if (TextUtils.equals(articles.getArticleId(),selectedArticleId))
                            {
                                pos=i;
                                break;
                            }
                            i++;
                        }
                    }
                }

                mediaService.setArticleIndex(getPlayerName(),pos);
            }

            // Shuffle is switched on here only for the two shuffle-play article types. The plain
            // recent and favorite types keep the service's shuffle state.
            if (playerType == AppConstants.PLAYER_TYPE_RECENT_ARTICLE_SHUFFLE_PLAY||playerType==AppConstants.PLAYER_TYPE_FAVORITE_SHUFFLE_PLAY)
            {
                mediaService.setShuffleState(getPlayerName(),true);
            }



            // updateUI rebuilds the list and the pager before openMediaPlayer, which needs the
            // pager page for the current index.
            updateUI(false);
            openMediaPlayer(false,"initShufflePlayPlayer");

        }
        else
        {
            Logger.d(TAG, "Article Player is not ready");
        }

    }

    /**
     * Takes the service's MediaPlayer and refreshes the list and its playing marker without
     * opening the player. onServiceConnected, the page's onSurfaceReady and onPageSelected do the
     * opening.
     */
    private void initBundlePlayer(String from)
    {
        if (playerDataReady&&isServiceAttached())
        {
            mediaPlayer = mediaService.getMediaPlayer(getPlayerName());
            Logger.d("list","initBundlePlayer:"+from);
            updateUI();
            updateBundleArticleListState();

        }
    }

    /**
     * Minimized here means the drag holder sits exactly at offset 1.0. The isPlayerMinimized field
     * uses a looser threshold of 0.75, set while dragging.
     */
    public boolean isPlayerMinimized()
    {
        return videoDragHolder!=null&&videoDragHolder.getDragOffset()==1.0f;
    }

    /**
     * In landscape the screen is first forced to portrait and the sensor locked. After 500 ms the
     * bundle view opens, and 500 ms after that the lock is lifted, so the sensor cannot rotate
     * back during the change.
     */
    private void handleBundleClick()
    {

        if (currentOrientation!=Configuration.ORIENTATION_PORTRAIT)
        {
            setOrientation(Configuration.ORIENTATION_PORTRAIT);
            shouldLockSensor=true;

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    launchViewBundle(getBundleId());
                    handler.sendEmptyMessageDelayed(UNLOCK_ORIENTATION_SENSOR,500);
                }
            },500);
        }
        else
        {
            launchViewBundle(getBundleId());
        }
    }

    /**
     * For the two favorite-article types the id comes from the current article. Other types ask
     * the service for this player's bundle id. The result is an empty string while the service is
     * not attached.
     */
    private String getBundleId()
    {
        String bundleId="";
        if (isServiceAttached())
        {
            if (playerType==AppConstants.PLAYER_TYPE_FAVORITE_SHUFFLE_PLAY||playerType==AppConstants.PLAYER_TYPE_FAVORITE_ARTICLE)
            {
                if (mediaService.getCurrentArticle(getPlayerName())!=null)
                {
                    bundleId=mediaService.getCurrentArticle(getPlayerName()).getBundleId();
                }

            }
            else
            {
                bundleId=mediaService.getBundleId(getPlayerName());
            }

        }
        return bundleId;
    }

    /**
     * For favorite-article types the bundle detail is fetched first, and setViewBundle opens it
     * with the hash from the response. Other types open the id directly. An empty id shows a
     * generic error.
     */
    private void launchViewBundle(String bundleId)
    {
        if (!TextUtils.isEmpty(bundleId))
        {
            if (playerType==AppConstants.PLAYER_TYPE_FAVORITE_SHUFFLE_PLAY||playerType==AppConstants.PLAYER_TYPE_FAVORITE_ARTICLE)
            {
                callViewBundleApi(bundleId);
            }
            else
            {
                showBundleView(bundleId);
            }

        }
        else
        {
            showMessage(Utils.getString(R.string.ERROR_something_went_wrong));
        }
    }

    /**
     * Minimizes this player with isFromUser true before asking the activity to select the bundle.
     * For a non-primary player, reaching offset 1 that way also closes it through onDragged.
     */
    public void showBundleView(String bundleId)
    {


        if (getActivity() instanceof DiscoveryActivity)
        {
            minimizeBundlePlayer(true);
            ((DiscoveryActivity) getActivity()).setSelectedBundle(bundleId, AppConstants.PLAYER_TYPE_BUNDLE, "");
        }
    }

    /**
     * Shuffle is switched on for these types before the list is built and the player opened.
     */
    private void initShufflePlayPlayer(String from)
    {
        if (playerDataReady && isServiceAttached()) {
            mediaService.setShuffleState(getPlayerName(), true);
            updateUI(false);
            openMediaPlayer(false, "initShufflePlayPlayer");
        }
    }

    private void initBundleListPlayer(String from)
    {
        if (playerDataReady&&isServiceAttached())
        {
            mediaService.setShuffleState(getPlayerName(),true);
            updateUI(false);
            openMediaPlayer(false,"initShufflePlayPlayer");
        }
    }

    /**
     * Returns -1 when value is null or not a valid int, because Integer.parseInt throws
     * NumberFormatException for both.
     */
    private int getIntFromString(String value)
    {
        int result=-1;
        try
        {
            result=Integer.parseInt(value);
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The index lives in the service. It reads -1 while the service is not attached, and callers
     * treat -1 as no current article.
     */
    public int getArticleIndex()
    {
        int articleIndex=-1;

        if (isServiceAttached())
        {
            articleIndex=mediaService.getArticleIndex(getPlayerName());
        }
        return articleIndex;
    }

    /**
     * Ignored while the service is not attached, so the index cannot be set before
     * onServiceConnected.
     */
    public void setArticleIndex(int index)
    {
        Logger.d(TAG,"Player-setArticleIndex:"+index);

        if (isServiceAttached())
        {
            mediaService.setArticleIndex(getPlayerName(),index);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


        // A retained fragment keeps this instance, with its player name, service reference and
        // lists, across activity recreation, while its views are created again.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_player, container, false);
    }

    /**
     * The favorite refresh receiver is registered with the view and unregistered in onDestroyView.
     * playerType must be read before initRecyclerView, because the adapter constructor receives
     * it.
     */
    @Override
    protected void initialiseView(View view, Bundle savedInstanceState)
    {

        Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_player), Utils.getString(R.string.GA_action_launch));
        IntentFilter intentFilter = new IntentFilter("com.brinodex.bundle.player");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshFavBroadcastReceiver, intentFilter);


        playerType = getArguments().getInt("bundlePlayerType");

        initPlayerView(view);
        initRecyclerView(view);
        initDragViewListener();
        initOrientationListener();
    }

    @Override
    protected void bindListeners(View view)
    {
        shareBtn.setOnClickListener(mOnClickListener);
    }

    /**
     * The presenter is created here, so favorite, follow and bundle detail calls depend on this
     * having run. Similar bundles are fetched only for the single-bundle type and only while none
     * are held. isFansApiCalled makes updateBundleList add a progress row until setFansBundleList
     * replaces it.
     */
    @Override
    protected void callInitialApi()
    {
        presenter = new VideoActivityPresenterImpl();

        if (getNetworkStatus())
        {
            if ((fansBundlesList == null || fansBundlesList.size() == 0) && getArguments().getInt("bundlePlayerType") == AppConstants.PLAYER_TYPE_BUNDLE) {
                isFansApiCalled = true;
                presenter.getFansBundle(this, getArguments().getString("bundleId"));
            }
        }else
        {
            UIUtils.showToast(getString(R.string.ERROR_offline_msg));
        }
    }

    @Override
    public void onNetworkStatusChanged(boolean mNetworkStatus)
    {
        if (!isAdded())
        {
            return;
        }



    }

    /**
     * The service is started before binding whenever no MediaService reference is held. A started
     * service keeps running after unbindService, so playback can outlive this view. startService
     * also registers the broadcast receiver; with a reference held it is registered here instead.
     */
    private void bindService(boolean shouldRestart)
    {
        if (getActivity()==null)
        {
            Logger.d(TAG,"bindService- getActivity() is null, Cant start service");
        }
        else
        {
            if (mediaService==null)
            {

                startService(shouldRestart);
            }
            else
            {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.btt.com.bittorrentapp.artistFollowing");
                intentFilter.addAction("android.btt.com.bittorrentapp.PLAYER_DATA_READY");
                // Unregistering first leaves a single registration when bindService runs again, as
                // it does from openMediaPlayer.
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
                LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, intentFilter);
            }

            Intent intent=new Intent(getActivity(), MediaService.class);
            // BIND_AUTO_CREATE creates the service if it is not running. The returned flag is one
            // of the three conditions of isServiceAttached.
            isMediaServiceBind= getActivity().bindService(intent, mediaServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {


        super.onActivityCreated(savedInstanceState);
        // The blocking progress shown here is hidden in onServiceConnected.
        showProgress(true);
        boolean shouldRestart= getArguments().getBoolean("media_service_should_restart");
        bindService(shouldRestart);
        Logger.d(TAG,"onActivityCreated");
    }

    /**
     * Creates a new ad fragment on each call and replaces whatever occupies VD_adViewContainer.
     * commitAllowingStateLoss lets the transaction run after state was saved, at the cost of
     * losing it if the activity is later restored.
     */
    private void initAdviewPlayer(Bundle adBundle)
    {
        adviewFragment=new AdviewFragment();
        adviewFragment.setArguments(adBundle);

        adviewFragment.setIntrAdListener(new IntrAdListener() {
            @Override
            public void adInit() {

            }

            @Override
            public void adStarted() {

                if (isServiceAttached())
                {
                    // When the ad starts, the service keeps this player's state and releases it,
                    // and stores the ad index so a reconnecting fragment restores it.
                    mediaService.keepStateAndReleasePlayer(getPlayerName());
                    mediaService.setAdViewArticleIndex(getPlayerName(),getArticleIndex());
                }
                // The index is recorded when the ad starts, not when it is launched, so an ad that
                // never starts does not block a later attempt for the same article.
                adShowSetting.index=getArticleIndex();

            }

            @Override
            public void adCompleted()
            {
                if (isAdded())
                {
                    if (adviewFragment!=null)
                    {
                        getChildFragmentManager().beginTransaction().remove(adviewFragment).commitAllowingStateLoss();
                    }
                    // isCompleted marks that the ad finished while the same article is still
                    // current.
                    if (adShowSetting.index==getArticleIndex())
                    {
                        adShowSetting.isCompleted=true;
                    }

                    handleAdCompletion();
                }
            }
        });
        getChildFragmentManager().beginTransaction().replace(R.id.VD_adViewContainer,adviewFragment).commitAllowingStateLoss();
    }

    /**
     * Reopens with a reset, since adStarted released the player. start is called at once only if
     * the service already reports a playback state; otherwise handleMediaPrepared starts playback
     * when the player is ready.
     */
    private void handleAdCompletion()
    {
        openMediaPlayer(true,"AdCompleted");

        if (isServiceAttached()&&mediaService.isInPlaybackState(getPlayerName()))
        {
            mediaService.start(getPlayerName());
        }
    }

    /**
     * Reports the player name to the activity listener. setFragmentAttachListener and
     * setPlayerName must be called before the fragment attaches for this to report anything.
     */
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        if(fragmentAttachListener != null){
            fragmentAttachListener.fragmentAttach(getPlayerName());
        }
    }

    public void setFragmentAttachListener(DiscoveryActivity.FragmentAttachListener listener) {
        this.fragmentAttachListener = listener;
    }



    /**
     * Releases only the Surface last taken from a pager page. The MediaPlayer is left to the
     * service.
     */
    public void releaseAllResource() {
        if (surfaceVideo != null)
            surfaceVideo.release();

    }

    private void initOrientationListener()
    {
        // Readings are in degrees: 0 is the natural upright position, 90 means the left side is up
        // and 270 the right side. Readings from 331 to 359 and from 0 to 29 count as portrait, and
        // readings within 30 of 90 or 270 count as landscape. Other readings change no counter.
        mOrientationEventListener = new OrientationEventListener(getActivity(), SensorManager.SENSOR_DELAY_UI) {

            @Override
            public void onOrientationChanged(int orientation) {

                // Follows the device rotation only when auto-rotate is on and the primary player is maximized
                if (Settings.System.getInt(getActivity().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                    // Only a visible, fully maximized (offset 0) primary player follows the
                    // sensor, and not while shouldLockSensor is set.
                    if (videoDragHolder.getDragOffset() == 0&&TextUtils.equals(getPlayerName(),"primaryPlayer")&&!shouldLockSensor&&videoDragHolder.getVisibility()==View.VISIBLE) {
                        if (orientation == ORIENTATION_UNKNOWN) {
                            return;
                        }
                        if (orientation > 330 || (orientation >= 0 && orientation < 30)) {
                            landscapeCounter = 0;
                            portraitCounter++;
                            if (portraitCounter > 10) {
                                portraitCounter = 0;
                                portraitChangedManually = false;
                                if (!landscapeChangedManually)
                                    setOrientation(Configuration.ORIENTATION_PORTRAIT);
                            }
                        } else if (Math.abs(90 - orientation) < 30 || Math.abs(270 - orientation) < 30) {
                            landscapeCounter++;
                            portraitCounter = 0;
                            // For example, a steady reading of 95 raises landscapeCounter on every
                            // event. On the eleventh it resets to 0 and, unless portrait was
                            // chosen by hand, reverse landscape is requested because 95 is within
                            // 30 of 90.
                            if (landscapeCounter > 10) {
                                landscapeCounter = 0;
                                landscapeChangedManually = false;
                                if (!portraitChangedManually && Math.abs(90 - orientation) < 30) {
                                    setOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                                } else if (!portraitChangedManually && Math.abs(270 - orientation) < 30) {
                                    setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                }
                            }
                        }
                    }
                }
            }
        };
    }


    private void initDragViewListener() {
        videoDragHolder.setPlayerFragment(this);
        videoDragHolder.setDragListener(new DraggableVideoHolder.DragListener() {
            // Any drag away from maximized hides the controls. At offset 0 the thin progress bar
            // hides and the controls come back only if paused (state 4). At offset 1 a non-primary
            // player dragged there by the user closes itself; minimizeBundlePlayer(false) avoids
            // that close.
            @Override
            public void onDragged(float dragOffset) {


                if (dragOffset>0)
                {
                    showVideoControls(false);
                }

                // Above 0.75 already counts as minimized for this field.
                isPlayerMinimized=dragOffset>0.75;

                if (dragOffset == 0) {
                    horizontalProgress.setVisibility(View.INVISIBLE);
                    if (currentState == 4)
                        showVideoControls(true);
                } else if (dragOffset == 1) {
                    horizontalProgress.setVisibility(View.VISIBLE);

                     if (!TextUtils.equals(getPlayerName(),"primaryPlayer")&&isActionFromUser) {
                        handlePlayerCloseClick(false);
                    }


                } else {
                    horizontalProgress.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * Two-column grid in which only similar-bundle rows take a single column, so they sit in
     * pairs. Headers, article rows and the other rows span both columns.
     */
    private void initRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.BD_descRV);

        layoutManager = new GridLayoutManager(recyclerView.getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter constructor takes the host activity cast to BaseActivity, so the host must
        // extend it.
        videoListAdapter = new VideoDetailAdapter(videoBundleInfoList, onBundleListClickListener, (BaseActivity) getActivity(),this,onFansBundleClickListener, playerType);


        recyclerView.setAdapter(videoListAdapter);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                int spanSize = 2;

                switch (videoListAdapter.getItemViewType(position)) {

                    case VideoDetailAdapter.FANS_BUNDLE:
                        spanSize = 1;
                        break;
                    default:
                        break;
                }

                return spanSize;
            }
        });
    }

    /**
     * textureVideo and coverImage found here are replaced by the current page's views in
     * initAdapterComponents. audioCoverImage is not looked up here and stays null until a page
     * provides it.
     */
    private void initPlayerView(View view)
    {
        coverImage=view.findViewById(R.id.VD_coverImage);

        videoControls = view.findViewById(R.id.VD_videoControlsLayout);


        seekBar=videoControls.findViewById(R.id.VD_videoSeekBar);
        seekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);

        shuffleBtn=videoControls.findViewById(R.id.VD_videoShuffle);
        shuffleBtn.setOnClickListener(mOnClickListener);

        txtElapsedTime =videoControls.findViewById(R.id.VD_timeElapsedTxt);
        textElapsedTimeCenter=view.findViewById(R.id.VD_textElapsedTime);

        txtTotalTime =videoControls.findViewById(R.id.VD_totalTimeTxt);
        videoDragHolder = view.findViewById(R.id.drag_layout);





        View  titleLayout=view.findViewById(R.id.VD_videoTitleLayout);
        videoTitleLayout = view.findViewById(R.id.layout_title_controls);
        txtVideoTitle=view.findViewById(R.id.txt_title);
        shareBtn=view.findViewById(R.id.btn_share);
        favImg=view.findViewById(R.id.btn_favorite);
        favImg.setOnClickListener(mOnClickListener);
        btnMinimize=view.findViewById(R.id.btn_minimize);
        btnMinimize.setOnClickListener(mOnClickListener);
        view.findViewById(R.id.btn_share).setOnClickListener(mOnClickListener);
        btnBundle=view.findViewById(R.id.btn_bundle);
        btnBundle.setOnClickListener(mOnClickListener);

        textureVideo=view.findViewById(R.id.VD_videoViewTexture);

        btnPlayPause = view.findViewById(R.id.VD_playPauseBtn);
        btnPlayPause.setOnClickListener(mOnClickListener);
        playerLayout =view.findViewById(R.id.VD_playerLayout);
        playerLayout.setOnTouchListener(textureTouchListener);
        txtError =view.findViewById(R.id.VD_errorTxt);


        imgPrevBtn = view.findViewById(R.id.VD_prevVideoView);
        imgNextBtn = view.findViewById(R.id.VD_nextVideoView);
        imgNextBtn.setOnClickListener(mOnClickListener);
        imgPrevBtn.setOnClickListener(mOnClickListener);
        videoBusyProgress =view.findViewById(R.id.VD_videoBusyProgress);
        articleNameTxt=view.findViewById(R.id.VD_articleNameTxt);
        artistNameTxt=view.findViewById(R.id.VD_artistNameTxt);



        layoutPlayerClose = view.findViewById(R.id.VD_closeLayout);
        layoutPlayerClose.setOnClickListener(mOnClickListener);

        horizontalProgress =view.findViewById(R.id.horizontalProgress);

        fullScreenImg =view.findViewById(R.id.VD_fullScreenImg);
        fullScreenImg.setOnClickListener(mOnClickListener);


        swipeArticlePager=view.findViewById(R.id.BD_articleSwipePager);
        swipeArticlePager.addOnPageChangeListener(onPageChangeListener);
        videoDragHolder.setSwipePager(swipeArticlePager);

        toolTipContainer =titleLayout.findViewById(R.id.FAVORITE_tool_tip_container);
        loadingProgressBar = view.findViewById(R.id.BD_loadingProgressBar);
        // The favorite tool tip container starts hidden until initToolTipFavoriteView fills it.
        toolTipContainer.setVisibility(View.GONE);
    }

    private SwipePager.OnPageChangeListener onPageChangeListener=new SwipePager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            if (isServiceAttached())
            {
                Logger.d(TAG,"onPageSelected:"+position+",Current ArticleIndex:"+getArticleIndex());

                if (getArticleIndex()!=position)
                {
                    mediaService.setArticleIndex(getPlayerName(),position);
                }

                boolean shouldReset;
                shouldReset=mediaService.getMediaStreamType(getPlayerName())==StreamTypes.VIDEO;
                openMediaPlayer(shouldReset,"onPageSelected");
            }


        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Shown until the favoriteToolTip preference is written, and only on a maximized primary
     * player. The margin differs between the single-bundle type and the others. Auto-dismiss is
     * scheduled after TOOL_TIP_DELAY, and the touch container is wired so any touch also dismisses
     * it.
     */
    private void initToolTipFavoriteView()
    {
        boolean isShowedToolTip=ToolTipPrefManager.getInstance(getContext()).readPreference("favoriteToolTip",false);

        if (!isShowedToolTip&& TextUtils.equals(getPlayerName(),"primaryPlayer")&&!isPlayerMinimized())
        {
            View view;

            int margin = 0;
            if(playerType == AppConstants.PLAYER_TYPE_BUNDLE) {

                margin = getResources().getInteger(R.integer.favtooltipmargin);
            }else {
                margin = getResources().getInteger(R.integer.favtootipmargin2);
            }
            view = ToolTipViewManager.getFavoriteToolTip(getActivity(), margin);

            toolTipContainer.setVisibility(View.VISIBLE);
            toolTipContainer.removeAllViews();
            toolTipContainer.addView(view);
            AnimatorSet animatorSet = ToolTipViewManager.getToolTipAnimation(view);
            animatorSet.start();
            Drawable drawable= getActivity().getDrawable(R.drawable.animator_like);
            GifView gifView=view.findViewById(R.id.tool_tip_gifview);
            gifView.setMovieResource(R.drawable.gif_favourite);
            gifView.setVisibility(View.VISIBLE);

            if (drawable instanceof Animatable)
            {
                Logger.d("test","Animatable");
                ((Animatable) drawable).start();

            }
            else
            {
                Logger.d("test","Not Animatable");
            }
            handler.sendEmptyMessageDelayed(DISMISS_TOOL_TIP_FAVORITE_VIEW,TOOL_TIP_DELAY);
            initPlayerTouchContainer();
            // The controls are shown together with the tool tip. While the tool tip is visible,
            // showVideoControls hides views with INVISIBLE instead of GONE, so the layout keeps
            // its space.
            showVideoControls(true);
        }
        else
        {
            toolTipContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Acts only while the tool tip is visible, so repeated calls from touches, minimizing and the
     * timer do nothing extra. The preference is written at dismissal, not at display, so a tool
     * tip that is never dismissed shows again later. The controls hide one second after dismissal
     * starts.
     */
    private void dismissToolTipFavorite(String from) {

        if (toolTipContainer != null && toolTipContainer.getVisibility() == View.VISIBLE){
            ToolTipViewManager.dismissToolTip(toolTipContainer);
            Logger.d(TAG,"dismissToolTipFavorites:"+from);
            ToolTipPrefManager.getInstance(BTTApplication.getAppContext()).writePreference("favoriteToolTip", true);

            toolTipContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showVideoControls(false);
                }
            },1000);
        }
    }



    /**
     * Only the primary player can go full screen. The toggle follows the actual configuration
     * rather than currentOrientation, and records which orientation was chosen by hand for the
     * sensor listener.
     */
    private void handleFullScreenClick()
    {
        if (TextUtils.equals(getPlayerName(),"primaryPlayer"))
        {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                portraitChangedManually = true;
                landscapeChangedManually = false;
                setOrientation(Configuration.ORIENTATION_PORTRAIT);
            }
            else
            {
                portraitChangedManually = false;
                landscapeChangedManually = true;
                setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);


            }
        }

    }

    /**
     * Detaches the media listener before asking the activity to remove this fragment, so service
     * callbacks stop reaching it. isClosedByUser is stored for the activity, and any ad is
     * destroyed and removed.
     */
    private void handlePlayerCloseClick(boolean isClosedByUser)
    {
        if (getActivity() instanceof DiscoveryActivity)
        {
            if (isServiceAttached())
            {
                mediaService.setIntrMediaPlayer(getPlayerName(), null);
            }
            setIsClosedByUser(isClosedByUser);
            ((DiscoveryActivity) getActivity()).removePrimaryFragment(this);

            if (adviewFragment!=null)
            {

                adviewFragment.destroyAdview();
                getChildFragmentManager().beginTransaction().remove(adviewFragment).commitAllowingStateLoss();
            }
        }
    }

    public boolean isClosedByUser() {
        return isClosedByUser;
    }

    private boolean isClosedByUser=false;

    private void setIsClosedByUser(boolean stat) {
        this.isClosedByUser=stat;
    }

    /**
     * Shuffle toggles only for lists with more than one article. The state lives in the service
     * and the icon is redrawn from it.
     */
    private void handleShuffleClick() {
        if (videoArticle!=null&&videoArticle.size()>1&&isServiceAttached())
        {

            mediaService.setShuffleState(getPlayerName(),!mediaService.getShuffleState(getPlayerName()));
            updateShuffleState();

        }
    }

    private void updateShuffleState() {
        if (isServiceAttached())
        {
            boolean shuffleState= mediaService.getShuffleState(getPlayerName());
            int iconRes=shuffleState?R.drawable.shuffleoff_active :R.drawable.shuffle_off;
            shuffleBtn.setImageResource(iconRes);
        }

    }

    /**
     * All three must hold: bindService succeeded, onServiceConnected ran with no later disconnect,
     * and the service was taken from the binder.
     */
    private boolean isServiceAttached()
    {
        return isMediaServiceBind&&isMediaServiceConnected&&mediaService!=null;
    }

    /**
     * The service moves its index and reports whether it could. Only then is the pager moved, and
     * if this player just replaced the primary one, an ad is launched.
     */
    private void handleNextTorrentClick()
    {
        if (isServiceAttached())
        {
            boolean status=removePrimaryPlayer();

            if (mediaService.handleNextArticle(getPlayerName()))
            {
                setBundlePlayerArticle(mediaService.getArticleIndex(getPlayerName()));
                updateNextBtn(true);

                if (status)
                {
                    launchAdViewFragment("handleNextTorrentClick");
                }
            }
        }

    }

    private void handlePrevTorrentBtnClick()
    {
        if (isServiceAttached())
        {
            boolean status=removePrimaryPlayer();

            if (mediaService.handlePrevArticle(getPlayerName()))
            {
                setBundlePlayerArticle(mediaService.getArticleIndex(getPlayerName()));
                updatePrevBtn(true);

                if (status)
                {
                    launchAdViewFragment("handlePrevTorrentBtnClick");
                }

            }
        }
    }

    public void setActionFromUser(boolean isFromUser)
    {
        this.isActionFromUser=isFromUser;
    }

    /**
     * The flag is stored before sliding, because onDragged reads isActionFromUser when offset 1 is
     * reached.
     */
    public void minimizeBundlePlayer(boolean isFromUser)
    {
        this.isActionFromUser=isFromUser;

        if (videoDragHolder!=null)
            videoDragHolder.smoothSlideTo(1.0f);

        dismissToolTipFavorite("minimizeBundlePlayer");
    }

    /**
     * Slides back to offset 0 after a 100 ms delay posted on the holder.
     */
    public void maximizeBundlePlayer()
    {
        if (videoDragHolder!=null)
        {
            videoDragHolder.postDelayed(new Runnable() {
                @Override
                public void run() {

                    videoDragHolder.smoothSlideTo(0);
                }
            },100);

        }
    }

    /**
     * Only a non-primary player asks the activity to remove the primary one. The result is the
     * activity's answer, and always false for the primary player itself.
     */
    private boolean removePrimaryPlayer()
    {
        boolean result=false;


        if (!TextUtils.equals(getPlayerName(),"primaryPlayer"))
        {
            if (getActivity() instanceof DiscoveryActivity) {
                result=((DiscoveryActivity) getActivity()).removePrimaryFragment("primaryPlayer");
            }
        }

        return result;
    }

    /**
     * Sets the play or pause icon 300 ms later from the given flag, without asking the service for
     * the real state.
     */
    private void updatePlayState(final boolean isPlaying) {
        long delay=300;
        btnPlayPause.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (isPlaying)
                {
                    btnPlayPause.setImageResource(R.drawable.pause);
                }
                else
                {
                    btnPlayPause.setImageResource(R.drawable.play);
                }

            }
        },delay);
    }

    /**
     * A secondary player tapped while a primary player exists launches an ad first. Then the tap
     * acts on the service state: a playing player not in state 5 pauses, and states 4, 5 and 2
     * start playback.
     */
    private void handlePlayPauseClick()
    {
        // The unchecked cast requires the host activity to be DiscoveryActivity.
        if (((DiscoveryActivity) getActivity()).isPrimaryPlayerExisting()&&TextUtils.equals(getPlayerName(),"secondaryPlayer"))
        {
            updatePlayState(true);
            launchAdViewFragment("handlePlayPauseClick");
        }

        removePrimaryPlayer();

        if (isInPlaybackState()&&isServiceAttached())
        {
            if (mediaService.isPlaying(getPlayerName())&&mediaService.getMediaPlayerState(getPlayerName())!=5)
            {

                mediaService.pause(getPlayerName());
                // 4 is the value this fragment stores for paused. The drag listener and
                // updateSystemControls check it to keep the controls visible.
                currentState = 4;
                btnPlayPause.setImageResource(R.drawable.play);
                showVideoControls(true);


            }
            else if (mediaService.getMediaPlayerState(getPlayerName())==4)
            {
                start();
                btnPlayPause.setImageResource(R.drawable.pause);
                showVideoControls(false);

            }
            else if (mediaService.getMediaPlayerState(getPlayerName())==5)
            {
                Logger.d("url","STATE_PLAYBACK_COMPLETED");

                start();
                showVideoControls(false);

            }
            else if (mediaService.getMediaPlayerState(getPlayerName())==2)
            {
                start();
                btnPlayPause.setImageResource(R.drawable.pause);
                showVideoControls(false);
            }


        }


    }

    /**
     * The shared text uses the bundle slug, falling back to the hash id when the slug is null.
     * Nothing is shared before a bundle has been loaded.
     */
    private void handleShareClick()
    {
        if (videoBundle==null)
        {
            return;
        }
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        if(videoBundle.getSlug()==null){
            sendIntent.putExtra(Intent.EXTRA_TEXT, "https://share.example/bundles/"+videoBundle.getHashId());
        }else {
            sendIntent.putExtra(Intent.EXTRA_TEXT, "https://share.example/bundles/"+videoBundle.getSlug());
        }


        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.KEY_send_to)));
    }

    /**
     * A user with no stored user id gets the sign-in dialog. A signed-in user toggles based on
     * isFavoriteArticle, and the icon changes only when the presenter reports success.
     */
    private void handleFavoriteClick(ImageView v)
    {
        if (!TextUtils.isEmpty(PrefsHelper.getUserId()))
        {
            if (isServiceAttached())
            {
                Articles currentArticle = mediaService.getCurrentArticle(getPlayerName());

                if ((currentArticle != null) && (getActivity() != null))
                {
                    if (getNetworkStatus())
                    {
                        if (isFavoriteArticle())
                        {
                            Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_player), Utils.getString(R.string.GA_action_unfav_file));
                            presenter.unFavoriteAnArticle(this, currentArticle.getId());
                        }
                        else
                        {
                            Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_player), Utils.getString(R.string.GA_action_fav_file));
                            presenter.favoriteAnArticle(this, currentArticle.getId());
                        }
                    }
                }
            }
        }
        else
        {
            showAlertDialog();
        }

    }

    /**
     * Audio in a playback state, while getShowState holds, always shows every control and ignores
     * isShow, so audio controls do not auto-hide. Otherwise the views are shown only when isShow,
     * getShowState and isShowControls all hold.
     */
    private void showVideoControls(boolean isShow)
    {

        if (isServiceAttached()&&mediaService.getMediaStreamType(getPlayerName())==StreamTypes.AUDIO&&getShowState()&&isInPlaybackState())
        {
            videoControls.setVisibility(View.VISIBLE);
            btnPlayPause.setVisibility(View.VISIBLE);
            videoTitleLayout.setVisibility(View.VISIBLE);
            showErrorVideoPlayerError(false);
            updateVideoControls();
            updatePrevBtn(true);
            updateNextBtn(true);
        }
        else
        {
            // The hidden value is GONE normally but INVISIBLE while the favorite tool tip is up.
            // In that case the title bar stays visible whenever getShowState holds, so the tool
            // tip keeps its anchor.
            boolean isToolTip=!(toolTipContainer!=null&&toolTipContainer.getVisibility()==View.VISIBLE);
            int hide=isToolTip?View.GONE:View.INVISIBLE;
            int visibility=(isShow&&getShowState()&&isShowControls)?View.VISIBLE:hide;

            if (isToolTip)
            {
                videoTitleLayout.setVisibility(visibility);
            }
            else
            {
                videoTitleLayout.setVisibility(getShowState()?View.VISIBLE:visibility);
            }


            if(isInPlaybackState())
            {
                videoControls.setVisibility(visibility);
                btnPlayPause.setVisibility(visibility);

                showErrorVideoPlayerError(false);
            }
            else if (isInLandScapeMode()&&mediaService.getMediaPlayerState(getPlayerName())==-1)
            {
                videoControls.setVisibility(View.VISIBLE);
            }
            else
            {
                btnPlayPause.setVisibility(View.GONE);
                videoControls.setVisibility(View.GONE);
            }
            // Any pending hide is cancelled. A new one is scheduled only for a primary player that
            // is not paused (state 4) and not seeking, so a paused player keeps its controls.
            handler.removeMessages(HIDE_VIDEO_CONTROL);

            if (isShow&&getShowState())
            {
                updateVideoControls();

                if (currentState!=4&&!isSeeking&&TextUtils.equals(getPlayerName(),"primaryPlayer"))
                {

                    handler.sendEmptyMessageDelayed(HIDE_VIDEO_CONTROL, HIDE_VIDEO_CONTROL_DELAY);
                }

            }

            // The & on booleans evaluates all three operands and gives the same result as && here.
            updatePrevBtn(getShowState()&isShow&isShowControls);
            updateNextBtn(getShowState()&isShow&isShowControls);

        }

    }

    /**
     * Service durations are in milliseconds. The seek bar works in whole seconds, while the thin
     * progress bar keeps milliseconds. For example, duration 215400 and position 61200 give a seek
     * bar max of 215 and progress 61, and elapsed text built from 61200.
     */
    private void updateVideoControls()
    {

        if (isInPlaybackState())
        {
            int duration=mediaService.getDuration(getPlayerName());
            int currentPos=mediaService.getCurrentPosition(getPlayerName());

            txtTotalTime.setText(Utils.stringForTime(duration));



            if (!isSeeking)
            {
                seekBar.setProgress(currentPos/1000);
                txtElapsedTime.setText(Utils.stringForTime(currentPos));
            }

            seekBar.setMax(duration/1000);
            // Secondary progress is set to the full duration, so the whole track is drawn in the
            // secondary tint.
            seekBar.setSecondaryProgress(duration/1000);
            seekBar.setProgressTintList(ColorStateList.valueOf(Utils.getColor(R.color.blue_33)));
            seekBar.setBackgroundTintList(ColorStateList.valueOf(Utils.getColor(R.color.white)));
            seekBar.setSecondaryProgressTintList(ColorStateList.valueOf(Utils.getColor(R.color.white_40_opacity)));


            horizontalProgress.setMax(duration);
            horizontalProgress.setProgress(currentPos);
            horizontalProgress.setSecondaryProgress(duration);
            horizontalProgress.setProgressTintList(ColorStateList.valueOf(Utils.getColor(R.color.blue_33)));
            horizontalProgress.setSecondaryProgressTintList(ColorStateList.valueOf(Utils.getColor(R.color.white_40_opacity)));



            if (mediaService.isPlaying(getPlayerName()))
            {
                btnPlayPause.setImageResource(R.drawable.pause);
            }
            else
            {
                btnPlayPause.setImageResource(R.drawable.play);
            }

            // After 20 s of playback the favorite tool tip is requested, unless the preference
            // says it was dismissed or it is already showing. Removing a pending SHOW message
            // first keeps only one queued.
            if (currentPos>20000)
            {
                boolean isShowedToolTipFavorite=ToolTipPrefManager.getInstance(getContext()).readPreference("favoriteToolTip",false);
                if (!isShowedToolTipFavorite&&toolTipContainer.getVisibility()!=View.VISIBLE)
                {
                    handler.removeMessages(SHOW_FAVORITE_TOOL_TIP);
                    handler.sendEmptyMessage(SHOW_FAVORITE_TOOL_TIP);
                }

            }
        }

    }


    /**
     * Both clauses need the follow tool tip not yet dismissed, a primary player, a valid index,
     * the single-bundle type, portrait, and the favorite tool tip already dismissed. The first
     * clause only adds index != 0, so the result equals the second clause, and the follow tool tip
     * appears only after the favorite one.
     */
    public boolean isArtistFollowToolTipShouldShow()
    {
        boolean isToolTipShowed= ToolTipPrefManager.getInstance(getActivity()).readPreference("artistFollowToolTip", false);
        boolean isFavoriteToolTipShowed=ToolTipPrefManager.getInstance(getActivity()).readPreference("favoriteToolTip", false);
        boolean showForAnyArticle=false;



        if (isFavoriteToolTipShowed)
        {
            showForAnyArticle=true;
        }
        return (((!isToolTipShowed&&TextUtils.equals(getPlayerName(),"primaryPlayer"))&&(getArticleIndex()!=-1&&isFavoriteToolTipShowed)&&(getArticleIndex()!=0)&&(playerType==AppConstants.PLAYER_TYPE_BUNDLE)&&(currentOrientation == Configuration.ORIENTATION_PORTRAIT)||
                (!isToolTipShowed&&TextUtils.equals(getPlayerName(),"primaryPlayer"))&&(getArticleIndex()!=-1&&showForAnyArticle)&&(playerType==AppConstants.PLAYER_TYPE_BUNDLE)&&(currentOrientation == Configuration.ORIENTATION_PORTRAIT)));

    }
    /**
     * False only when currentOrientation is portrait and the holder is dragged past 0.75. For
     * example, portrait at offset 0.9 gives false, so the controls stay hidden on a minimized
     * player, while any other orientation value gives true.
     */
    private boolean getShowState()
    {
        return ((currentOrientation==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)||((!((videoDragHolder.getDragOffset()>0.75f)))||(!(currentOrientation==Configuration.ORIENTATION_PORTRAIT))));
    }

    /**
     * False while detached, when the service has no MediaPlayer for this name, or when its state
     * is -1, 0 or 1. Any other state allows duration, position, seek and start calls.
     */
    private boolean isInPlaybackState()
    {
        boolean result=true;

        if (isServiceAttached())
        {
            if(mediaService.getMediaPlayer(getPlayerName()) == null
                    || mediaService.getMediaPlayerState(getPlayerName()) == -1
                    || mediaService.getMediaPlayerState(getPlayerName()) == 0
                    || mediaService.getMediaPlayerState(getPlayerName()) == 1)
            {
                result=false;
            }
        }
        else
        {
            result=false;
        }

        return result;
    }

    /**
     * True in a playback state or when the service state is exactly 1; false while detached.
     * handleAudioPlay uses it to decide on the background notification.
     */
    private boolean shouldShowNotification()
    {
        boolean result=true;

        if (!isInPlaybackState())
        {
            if (isServiceAttached())
            {
                if (mediaService.getMediaPlayerState(getPlayerName())!= 1)
                {
                    result=false;
                }
            }
            else
            {
                result=false;
            }
        }

        return result;
    }

    /**
     * In landscape the full screen size is used, with width and height swapped if the metrics
     * still report portrait, because setOrientation calls this right after requesting the
     * rotation. In portrait the height is fixed at 200 dp: for example, 1080x1920 px at density 3
     * becomes 1080x600.
     */
    private void updateViewSize(boolean isLandScape)
    {
        int id=isLandScape?R.drawable.ic_shrink:R.drawable.expand;
        fullScreenImg.setImageResource(id);


        int width=getResources().getDisplayMetrics().widthPixels;
        int height=getResources().getDisplayMetrics().heightPixels;


        if (isLandScape&&height>width)
        {
            int w=width;
            width=height;
            height=w;
        }

        if (!isLandScape)
        {
            height= (int) (200 * getResources().getDisplayMetrics().density);
        }

        updateViewSize("ScreenChange-VideoTexture",width,height);


    }

    private void updateViewSize(String from,int width,int height)
    {

        // Keeps the media aspect ratio inside the available area
        if (viewHeight>0 && viewWidth >0)
        {
            // For example, media 1280x720 in a 1080x600 area gives 1280*600 = 768000 < 720*1080 =
            // 777600, so width becomes 1280*600/720 = 1066 while height stays 600. Integer
            // division truncates.
            if (viewWidth * height < viewHeight * width) {
                width = viewWidth * height / viewHeight;
            } else if (viewWidth * height > viewHeight * width) {
                height = viewHeight * width / viewWidth;
            }
        }

        // Only the view matching the cached streamType is resized, and only when its size changes,
        // which avoids extra layout passes and updateSystemControls calls.
        if (StreamTypes.AUDIO==streamType)
        {



            FrameLayout.LayoutParams coverImageLayout = (FrameLayout.LayoutParams) coverImage.getLayoutParams();

            if(coverImageLayout.height != height || coverImageLayout.width != width) {

                coverImageLayout.height = height;
                coverImageLayout.width = width;

                coverImage.setLayoutParams(coverImageLayout);
                coverImage.requestLayout();
                updateSystemControls();
            }

        }
        else if (StreamTypes.VIDEO==streamType)
        {

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textureVideo.getLayoutParams();




            if(layoutParams.height != height || layoutParams.width != width) {

                layoutParams.height = height;
                layoutParams.width = width;
                updateSystemControls();

                textureVideo.setLayoutParams(layoutParams);
                textureVideo.requestLayout();
            }


        }
    }

    /**
     * Sends this player's key, type and search tag, plus the ids its type needs: one bundleId, a
     * list of shuffle bundle ids, a bundle list, or an article list. The favorite types send their
     * bundleIdList argument under the articleList key. The receiver is registered before the start
     * request, so a data-ready broadcast sent in reply is received.
     */
    private void startService(boolean shouldRestart)
    {
        Intent intent = new Intent(getActivity(), MediaService.class);
        intent.setAction("com.brinodex.bundle.media.action.main");
        intent.putExtra("media_service_should_restart", shouldRestart);
        intent.putExtra("bundlePlayerKey",getPlayerName());
        intent.putExtra("bundlePlayerType",playerType);
        intent.putExtra("searchTag",getArguments().getString("searchTag"));

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.btt.com.bittorrentapp.artistFollowing");
        intentFilter.addAction("android.btt.com.bittorrentapp.PLAYER_DATA_READY");

        switch (playerType)
        {
            case AppConstants.PLAYER_TYPE_BUNDLE:
                intent.putExtra("bundleId",getArguments().getString("bundleId"));
                break;
            case AppConstants.PLAYER_TYPE_TAG_SHUFFLE_PLAY:
            case AppConstants.PLAYER_TYPE_ARTIST_SHUFFLE_PLAY:
            case AppConstants.PLAYER_TYPE_FAVORITE_BUNDLE_SHUFFLE_PLAY:
                intent.putStringArrayListExtra("shuffleBundleId",getArguments().getStringArrayList("shuffleBundleId"));
                break;

            case AppConstants.PLAYER_TYPE_BUNDLE_LIST:
                intent.putStringArrayListExtra("multipleBundleList", getArguments().getStringArrayList("multipleBundleList"));
                break;

            case AppConstants.PLAYER_TYPE_RECENT_ARTICLE_SHUFFLE_PLAY:
            case AppConstants.PLAYER_TYPE_RECENT_ARTICLE:
                intent.putExtra("insertToRecentTable",getArguments().getBoolean("insertToRecentTable"));
                intent.putStringArrayListExtra("articleList", getArguments().getStringArrayList("articleList"));

                break;

            case AppConstants.PLAYER_TYPE_FAVORITE_ARTICLE:
            case AppConstants.PLAYER_TYPE_FAVORITE_SHUFFLE_PLAY:
                intent.putExtra("insertToRecentTable",getArguments().getBoolean("insertToRecentTable"));
                intent.putStringArrayListExtra("articleList", getArguments().getStringArrayList("bundleIdList"));

                break;

            default:
                intent.putExtra("bundleId",getArguments().getString("bundleId"));
                break;
        }
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, intentFilter);
        getActivity().startService(intent);




    }

    /**
     * Starts the service with only the restart flag, the player key and shuffleBundleId read as a
     * String array.
     */
    private void startServiceForShufflePlay(boolean shouldRestart)
    {

        Intent intent = new Intent(getActivity(), MediaService.class);
        intent.setAction("com.brinodex.bundle.media.action.main");
        intent.putExtra("media_service_should_restart", shouldRestart);
        intent.putExtra("shuffleBundleId",getArguments().getStringArray("shuffleBundleId"));
        intent.putExtra("bundlePlayerKey",getPlayerName());
        getActivity().startService(intent);
    }



    private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener=new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            isSeeking = fromUser;
            if (fromUser && isInPlaybackState())
            {
                Logger.d("seek","Progress:"+Utils.stringForTime(progress*1000));
                txtElapsedTime.setText(Utils.stringForTime(progress*1000));
                textElapsedTimeCenter.setText(Utils.stringForTime(progress*1000));
                videoControls.setVisibility(View.VISIBLE);
                seekBar.setVisibility(View.VISIBLE);

            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {



            textElapsedTimeCenter.setVisibility(View.VISIBLE);
            updateSeekBarGlowThumb(R.drawable.dot_glow);
        }

        // On release, a position at or past the duration is handled as completion through
        // intrMediaPlayer instead of a seek. For example, duration 215400 ms released at 216 s
        // gives 216000 ≥ 215400. Otherwise the service seeks and the busy icon shows until
        // mediaSeekComplete hides it.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {
            isSeeking = false;
            updateSeekBarDotThumb(R.drawable.scrubber);
            textElapsedTimeCenter.setVisibility(View.GONE);
            handler.sendEmptyMessageDelayed(HIDE_VIDEO_CONTROL, HIDE_VIDEO_CONTROL_DELAY);

            if (isInPlaybackState())
            {
                int progress=seekBar.getProgress()*1000;


                if (progress>=mediaService.getDuration(getPlayerName()))
                {
                    intrMediaPlayer.mediaCompleted(mediaPlayer);
                }
                else
                {
                    txtElapsedTime.setVisibility(View.VISIBLE);
                    shuffleBtn.setVisibility(View.VISIBLE);
                    txtTotalTime.setVisibility(View.VISIBLE);
                    fullScreenImg.setVisibility(View.VISIBLE);
                    showVideoControls(true);
                    mediaService.seekTo(getPlayerName(), progress);
                    showBusyIcon(true);
                }
            }
        }
    };

    private ServiceConnection mediaServiceConnection=new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mediaService=((MediaService.MediaBinder)service).getService();


            isMediaServiceConnected=true;
            mediaService.setIntrMediaPlayer(getPlayerName(), intrMediaPlayer);
            mediaService.removeNotification(getPlayerName());
            playerDataReady=mediaService.getDataReadyStatus(getPlayerName());

            adShowSetting.index=mediaService.getAdViewArticleIndex(getPlayerName());

            String bundleId = getArguments().getString("bundleId");
            if(playerType == AppConstants.PLAYER_TYPE_BUNDLE) {
                initBundlePlayer("mediaServiceConnection");
            }else if(playerType == AppConstants.PLAYER_TYPE_TAG_SHUFFLE_PLAY) {

                initShufflePlayPlayer("mediaServiceConnection");
            }else if(playerType == AppConstants.PLAYER_TYPE_ARTIST_SHUFFLE_PLAY) {
                initShufflePlayPlayer("mediaServiceConnection");
            }else if(playerType == AppConstants.PLAYER_TYPE_FAVORITE_BUNDLE_SHUFFLE_PLAY) {
                initShufflePlayPlayer("mediaServiceConnection");
            }else if(playerType == AppConstants.PLAYER_TYPE_RECENT_ARTICLE_SHUFFLE_PLAY||playerType==AppConstants.PLAYER_TYPE_RECENT_ARTICLE||playerType==AppConstants.PLAYER_TYPE_FAVORITE_ARTICLE||playerType==AppConstants.PLAYER_TYPE_FAVORITE_SHUFFLE_PLAY) {

                initArticlePlayer("mediaServiceConnection");
            }
            else if (playerType==AppConstants.PLAYER_TYPE_BUNDLE_LIST) {

                initBundleListPlayer("mediaServiceConnection");
            }
            else{
                UIUtils.showToast("BundleId empty");

            }

            hideProgress();
            // Tried after every init path, even one that did nothing because the data was not
            // ready.
            openMediaPlayer(false,"ServiceConnection");

            Logger.d(TAG,"mediaServiceConnection- Service Connected:"+playerType+",playerDataReady:"+playerDataReady);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isMediaServiceConnected=false;

            Logger.d(TAG,"mediaServiceConnection- onServiceDisconnected");
        }
    };

    /**
     * Unbinds only when the bind call had succeeded. A started service keeps running after
     * unbinding.
     */
    private void unbindService()
    {
        if(isMediaServiceBind) {
            getActivity().unbindService(mediaServiceConnection);
        }
        isMediaServiceBind = false;
    }

    /**
     * Stops the started service, which then ends once no client remains bound.
     */
    private void stopMediaService()
    {
        Intent intent=new Intent(getActivity(), MediaService.class);
        intent.setAction("com.brinodex.bundle.media.action.close");
        getActivity().stopService(intent);

    }

    /**
     * Unbinds without stopping the service, so a started service and its playback can continue
     * after the view is gone. Both receivers and any ad view are released here.
     */
    @Override
    public void onDestroyView()
    {
        if (isServiceAttached())
        {
            mediaService.getMediaPlayerState(getPlayerName());

            unbindService();
        }
        if (broadcastReceiver!=null)
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        if (refreshFavBroadcastReceiver != null)
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshFavBroadcastReceiver);

        if (adviewFragment!=null)
        {
            adviewFragment.destroyAdview();
        }

        super.onDestroyView();
    }



    private void showBusyIcon(boolean isShow)
    {
        int visibility=isShow?View.VISIBLE:View.GONE;
        videoBusyProgress.setVisibility(visibility);
    }

    private void handleMediaBufferUpdate(int percent) {

    }

    /**
     * Stores 5, the state handlePlayPauseClick restarts from, and shows the arrows so the user can
     * move to another article.
     */
    private void handleMediaCompletion(MediaPlayer mp) {

        // Removing UPDATE_VIDEO_CONTROL stops the refresh loop after completion.
        handler.removeMessages(UPDATE_VIDEO_CONTROL);
        currentState = 5;
        btnPlayPause.setImageResource(R.drawable.play);

        updatePrevBtn(true);
        updateNextBtn(true);

    }


    private void setBundlePlayerArticle(final  int pos)
    {
        swipeArticlePager.setCurrentItem(pos);
    }

    /**
     * Checks every condition so each failure is logged: no index or no articles, no Surface for a
     * video, a page surface not ready, or an available ad whose index matches the current article.
     * An ad for another article is only logged.
     */
    private boolean isReadyOpeningMediaPlayer(BundlePlayerFragment bundlePlayerFragment) {
        boolean status=true;
        if (getArticleIndex()==-1||videoArticle==null||videoArticle.isEmpty())
        {
            Logger.d(TAG,"Opening media player Failed- article list problem");
            status=false;
        }

        if (surfaceVideo==null&&StreamTypes.VIDEO==streamType) {

            Logger.d(TAG,"Opening media player Failed- Surface problem");
            status=false;
        }

        if (!bundlePlayerFragment.isSurfaceReady()) {
            Logger.d(TAG,"Opening media player Failed- bundle player Cover image is null");
            status=false;
        }

        if (adviewFragment==null||!adviewFragment.isAdAvailable())
        {
            Logger.d(TAG,"Opening media player AdView is not available");
        }
        else
        {
            if (adShowSetting.index!=getArticleIndex())
            {
                Logger.d(TAG,"Opening media player AdView Index is not matching");
            }
            else
            {
                status=false;

            }


        }

        return status;
    }

    /**
     * Main open path, used by connect, resume, page selection, surface readiness, ad completion
     * and track completion. isReset asks the service to open a fresh player; otherwise the
     * existing one is attached to the current views. Returns true only when a MediaPlayer was set
     * up without IllegalArgumentException. Without the service or pager adapter it binds the
     * service instead.
     */
    private boolean openMediaPlayer(boolean isReset,String from)
    {
        boolean opened=false;

        if (isServiceAttached()&&bundlePlayerAdapter!=null)
        {

            BundlePlayerFragment bundlePlayerFragment=bundlePlayerAdapter.getPlayerFragment(getArticleIndex());

            if (bundlePlayerFragment==null) {
                Logger.d(TAG, "Player Is not ready");
            }
            else
            {
                // Points textureVideo, surfaceVideo, coverImage and audioCoverImage at the current
                // page's views before they are used below.
                initAdapterComponents(getArticleIndex(),"openMediaPlayer");

                horizontalProgress.setProgress(0);
                seekBar.setProgress(0);

                if (!isReadyOpeningMediaPlayer(bundlePlayerFragment))
                {
                    Logger.d(TAG,"OpenMedia Player failed");
                }
                else
                {
                    // Cached here for updateViewSize and the readiness check of the next call.
                    streamType=mediaService.getMediaStreamType(getPlayerName());

                    if (StreamTypes.VIDEO==streamType&&textureVideo.getVisibility()!=View.VISIBLE)
                    {
                        textureVideo.setVisibility(View.VISIBLE);
                        Logger.d(TAG,"openMediaPlayer()- textureVideoIsVisible");
                    }

                    Logger.d(TAG,"openMediaPlayer()- "+isReset+"From:"+from);

                    if (isReset)
                    {
                        mediaService.openMediaPlayer(getPlayerName(),"PlayerFragment");
                    }

                    mediaPlayer = mediaService.getMediaPlayer(getPlayerName());



                    if (mediaPlayer==null)
                    {
                        showErrorVideoPlayerError(true);
                    }
                    else
                    {
                        try
                        {

                            if (StreamTypes.VIDEO==streamType)
                            {
                                // For video, the surface goes to the player and the texture stays
                                // transparent until handleMediaPrepared sets alpha 1; the window
                                // is also kept awake. For audio, keep-screen-on is cleared and the
                                // texture is hidden.
                                mediaPlayer.setSurface(surfaceVideo);
                                textureVideo.setAlpha(0);
                                mediaPlayer.setScreenOnWhilePlaying(true);
                                audioCoverImage.setVisibility(View.GONE);

                                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            }
                            else if (StreamTypes.AUDIO==streamType)
                            {
                                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                coverImage.setVisibility(View.VISIBLE);
                                audioCoverImage.setVisibility(View.GONE);
                                textureVideo.setVisibility(View.GONE);
                                textureVideo.setAlpha(0);
                            }

                            showCoverImage(true);
                            updateCoverImage();
                            currentState=1;


                            showErrorVideoPlayerError(false);

                            showVideoControls(false);
                            // A player that is not yet playable shows the busy icon until
                            // mediaPrepared. One already playable, for example attached again on
                            // resume, starts the refresh loop now.
                            if (!isInPlaybackState())
                            {
                                showBusyIcon(true);

                            }
                            else
                            {
                                showBusyIcon(false);
                                handler.sendEmptyMessage(UPDATE_VIDEO_CONTROL);
                            }

                            updateBundleArticleListState();
                            updateTorrentDetails();
                            showArtistFollowToolTip();

                            // After a successful open, an ad is considered when the current
                            // article differs from the last ad's.
                            if (adShowSetting.index!=getArticleIndex()&&getArticleIndex()!=-1)
                            {
                                Logger.d(TAG,"AdviewIndex:"+adShowSetting.index+",ArticleIndex:"+getArticleIndex());
                                launchAd(from);
                            }

                            opened=true;
                        }
                        catch (IllegalArgumentException ex)
                        {

                            Logger.d(TAG,"openMediaPlayer()- IllegalArgumentException:"+ex);
                            // An IllegalArgumentException from any call above sets both states to
                            // -1 and shows the error text.
                            currentState = -1;
                            targetState=  -1;
                            showErrorVideoPlayerError(true);
                        }
                    }
                }
            }
        }
        else
        {
            bindService(false);
        }

        return opened;
    }


    /**
     * Redraws row 0, which for the single-bundle type is the header holding the follow button. The
     * touch container is wired once so a touch can dismiss the tool tip.
     */
    private void showArtistFollowToolTip() {

        if (isArtistFollowToolTipShouldShow())
        {
            videoListAdapter.notifyItemChanged(0);
            isArtistFollowToolTipShowed=true;
            if (!isTouchContainerInIt)
            {
                initPlayerTouchContainer();
            }
        }

    }

    /**
     * Moves the playing marker from lastPlayedIndex to the current index. For example, last 2 and
     * current 4 set row 2 to false and row 4 to true, and lastPlayedIndex becomes 4. The title and
     * list refresh only if a flag changed.
     */
    private void updateBundleArticleListState()
    {
        if (!TextUtils.isEmpty(PrefsHelper.getUserId()))
        {
            setFavoriteIcon(isFavoriteArticle());
        }

        boolean status=false;

        Logger.d("playstate","LastPlayedIndex:"+lastPlayedIndex+",CurrentArticleIndex:"+getArticleIndex());

        if (lastPlayedIndex!=-1&&lastPlayedIndex!=getArticleIndex()&&!bundleItemList.isEmpty())
        {
            bundleItemList.get(lastPlayedIndex).setIsPlaying(false);
            ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            status=true;
        }

        lastPlayedIndex=getArticleIndex();

        if (bundleItemList != null && !bundleItemList.isEmpty() && getArticleIndex() != -1
                && getArticleIndex() < bundleItemList.size())
        {
            bundleItemList.get(getArticleIndex()).setIsPlaying(true);
            status=true;

        }

        if (status)
        {
            txtVideoTitle.setText(getArticleName());

            if (videoListAdapter!=null)
            {
                videoListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Shows the file name without its last extension, so a.b.mp4 becomes a.b. The second line
     * reads "Artist - Title", or only the title when the bundle has no artist.
     */
    private void updateTorrentDetails()
    {
        if (isServiceAttached())
        {
            Articles articles = mediaService.getCurrentArticle(getPlayerName());

            if (articles!=null)
            {
                String articleName=articles.getFilename();

                if (!TextUtils.isEmpty(articleName)&&articleName.contains("."))
                {
                    articleName=articleName.substring(0,articleName.lastIndexOf("."));
                }

                articleNameTxt.setText(articleName);
            }

            String artistName="";

            Bundles bundle = mediaService.getCurrentBundle(getPlayerName());
            if (bundle!=null)
            {
                Artists artists = bundle.getBundleArtist();

                if (artists != null)
                {
                    artistName+=artists.getName()+" - ";
                }

                artistName+=bundle.getTitle();
                artistNameTxt.setText(artistName);
            }
        }

    }

    /**
     * Video uses the service thumbnail and audio the cover URL. An empty URL goes straight to the
     * placeholder. Picasso calls onPrepareLoad before loading, so the placeholder also shows while
     * the image loads.
     */
    private void updateCoverImage()
    {


        String url;
        if (mediaService.getMediaStreamType(getPlayerName())==StreamTypes.VIDEO)
        {
            url=mediaService.getThumbnailUrl(getPlayerName());

        }
        else
        {
            url=getCoverImageUrl();
        }

        if (TextUtils.isEmpty(url))
        {
            updateCoverPlaceHolderImage();
        }
        else
        {
            Picasso
                    .with(getActivity())
                    .load(url)
                    .into(coverTarget=new Target() {


                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {


                            // The load can finish after the fragment lost its activity, so the
                            // activity and views are checked before any sizing.
                            if (getActivity()!=null&&coverImage!=null&&getResources()!=null)
                            {
                                int width=getResources().getDisplayMetrics().widthPixels;
                                int height=getResources().getDisplayMetrics().heightPixels;


                                // The cover spans the screen width, and in portrait it is 200 dp
                                // high; otherwise it takes the full screen height.
                                if (currentOrientation==Configuration.ORIENTATION_PORTRAIT)
                                {
                                    height= UIUtils.dpToPx(getResources(),200);
                                }


                                if (isServiceAttached()&&audioCoverImage!=null)
                                {

                                    int streamType=mediaService.getMediaStreamType(getPlayerName());


                                    // For audio the artwork goes into audioCoverImage over a
                                    // background image. For video it fills coverImage with center
                                    // crop.
                                    if (StreamTypes.AUDIO==streamType)
                                    {
                                        coverImage.setImageResource(R.drawable.hand_bg);
                                        audioCoverImage.setImageBitmap(bitmap);
                                        audioCoverImage.setVisibility(View.VISIBLE);
                                        coverImage.getLayoutParams().height=height;
                                        coverImage.getLayoutParams().width=width;
                                        coverImage.requestLayout();
                                    }
                                    else
                                    {
                                        audioCoverImage.setVisibility(View.GONE);
                                        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        coverImage.setImageBitmap(bitmap);
                                        coverImage.getLayoutParams().width=width;
                                        coverImage.getLayoutParams().height=height;
                                    }

                                }
                                else
                                {
                                    coverImage.setImageBitmap(bitmap);
                                }

                                Logger.d("bitmap","onBitmapLoaded:"+from);
                                updateViewSize("VideoPrepared-VideoTexture",width,height);
                            }
                            else
                            {
                                Logger.d("stat","Cover image is null");
                            }

                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                            updateCoverPlaceHolderImage();
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                            updateCoverPlaceHolderImage();
                        }
                    });

        }


    }

    /**
     * Besides choosing the placeholder image and scale type for audio or video, it records the
     * cover's layout size in viewWidth and viewHeight. updateViewSize then uses that size as the
     * aspect ratio, for example 1080x600 px in portrait at density 3.
     */
    private void updateCoverPlaceHolderImage()
    {
        if (coverImage==null)
        {
            Logger.d(TAG,"Cover image is null");
        }
        else
        {
            if (isServiceAttached()&&mediaService.getMediaStreamType(getPlayerName())==StreamTypes.AUDIO)
            {
                coverImage.setImageResource(R.drawable.hand_bg);
                coverImage.setScaleType(ImageView.ScaleType.FIT_XY);

                if (audioCoverImage!=null)
                {
                    audioCoverImage.setImageResource(R.drawable.play_list_placeholder);
                    audioCoverImage.setVisibility(View.VISIBLE);
                }

            }
            else
            {
                if (audioCoverImage!=null)
                {
                    audioCoverImage.setVisibility(View.GONE);
                }
                coverImage.setImageResource(R.drawable.play_list_placeholder);
                coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }


            int width=coverImage.getWidth();
            int height=coverImage.getHeight();

            if (getActivity()!=null&&getResources()!=null)
            {
                width=getResources().getDisplayMetrics().widthPixels;

                if (currentOrientation==Configuration.ORIENTATION_PORTRAIT)
                {
                    height=(int) (200 * getResources().getDisplayMetrics().density);
                }
                else
                {

                    height=getResources().getDisplayMetrics().heightPixels;
                }

                coverImage.getLayoutParams().width=width;
                coverImage.getLayoutParams().height=height;
                coverImage.requestLayout();
            }
            viewHeight = coverImage.getLayoutParams().height;
            viewWidth = coverImage.getLayoutParams().width;

            Logger.d(TAG,"onBitmapFailed");
            updateViewSize("VideoPrepared-VideoTexture",width,height);
        }
    }

    /**
     * The sensor listener runs only while resumed. A connected fragment registers its media
     * listener again (handleOnPause cleared it), drops the notification, sets target state 3, and
     * opens with a reset only when the service holds no MediaPlayer for this player.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        if (mOrientationEventListener.canDetectOrientation())
        {
            mOrientationEventListener.enable();
        }

        if (isServiceAttached())
        {


            if (textureVideo!=null)
            {
                textureVideo.setVisibility(View.VISIBLE);
            }

            mediaService.removeNotification(getPlayerName());
            mediaService.setIntrMediaPlayer(getPlayerName(), intrMediaPlayer);

            mediaService.setTargetState(getPlayerName(), 3);
            mediaService.getMediaStreamType(getPlayerName());

            boolean reset=mediaService.getMediaPlayer(getPlayerName())==null;

            openMediaPlayer(reset,"onResume");

            updateBundleArticleListState();
        }
        if (isInPlaybackState())
            handler.sendEmptyMessage(UPDATE_VIDEO_CONTROL);
    }

    @Override
    public void onPause()
    {
        Logger.d("state","OnPause:"+getPlayerName());
        // handleOnPause runs before the sensor listener and the refresh loop stop.
        handleOnPause();

        if (mOrientationEventListener.canDetectOrientation())
        {
            mOrientationEventListener.disable();
        }
        handler.removeMessages(UPDATE_VIDEO_CONTROL);

        super.onPause();
    }

    /**
     * On leaving the foreground the media listener is detached. The primary player keeps audio
     * going with a notification but pauses and releases video. A non-primary player is released
     * whatever it plays.
     */
    private void handleOnPause() {

        Logger.d("BundlePlayer","handleOnPause:"+isServiceAttached());

        if (isServiceAttached())
        {

            mediaService.setIntrMediaPlayer(getPlayerName(), null);

            if (TextUtils.equals(getPlayerName(),"primaryPlayer"))
            {
                int streamType=mediaService.getMediaStreamType(getPlayerName());

                if (StreamTypes.AUDIO==streamType)
                {
                    handleAudioPlay();
                }
                else
                {
                    handleVideoPlay();
                }
            }
            else
            {
                releasePlayer();
            }
        }
    }

    /**
     * Pauses only if this fragment also sees a playback state, then releases through the service.
     * onResume later checks getMediaPlayer to decide on a reset.
     */
    private void handleVideoPlay()
    {
        if (mediaService.isInPlaybackState(getPlayerName()))
        {
            if (isInPlaybackState())
                mediaService.pause(getPlayerName());

            releasePlayer();

            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        }
    }

    private void releasePlayer()
    {
        mediaService.keepStateAndReleasePlayer(getPlayerName());
    }

    /**
     * Shows the notification only when shouldShowNotification holds.
     */
    private void handleAudioPlay()
    {
        if (shouldShowNotification())
        {
            mediaService.setIntrMediaPlayer(getPlayerName(), null);

            mediaService.showNotification(getPlayerName());
        }
    }

    /**
     * In landscape the system UI is hidden and the controls are shown only while paused. In other
     * orientations the system UI and the controls are shown.
     */
    private void updateSystemControls()
    {

        if (currentOrientation==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        {
            hideSystemUI();

            if (currentState==4)
                showVideoControls(true);
        }
        else
        {

            showSystemUI();

            showVideoControls(true);
        }
    }

    private void showSystemUI()
    {

    }

    private void hideSystemUI()
    {

    }


    /**
     * Does nothing outside a playback state. After starting, currentState becomes 3, and for video
     * the cover is hidden so the texture can be seen.
     */
    public void start()
    {

        if (isInPlaybackState())
        {
            currentState=mediaService.getMediaPlayerState(getPlayerName());
            Logger.d(TAG,"Start MediaPlayer:"+currentState);
            mediaService.start(getPlayerName());
            currentState=3;

            if (mediaService.getMediaStreamType(getPlayerName())==StreamTypes.VIDEO)
            {
                showCoverImage(false);
            }
        }
    }

    public int getOrientation()
    {
        return currentOrientation;
    }

    /**
     * Requests the activity orientation, resizes the player, and hides the minimize button and
     * thin progress bar in landscape. In portrait the bar shows only when minimized.
     * Configuration.ORIENTATION_PORTRAIT and ActivityInfo.SCREEN_ORIENTATION_PORTRAIT are both 1,
     * so callers passing the Configuration value land in the portrait case; other unmatched values
     * are ignored.
     */
    public void setOrientation(int orientation) {

        int activityOrientation=getResources().getConfiguration().orientation;


        Logger.d(TAG,"ActivityOrientation:"+activityOrientation+",RequestedOrientation:"+orientation);

        switch (orientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                currentOrientation = orientation;
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                updateViewSize(true);
                horizontalProgress.setVisibility(View.GONE);
                updateMinimizeBtnVisibility(false);
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                currentOrientation = orientation;
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                updateViewSize(false);
                updateMinimizeBtnVisibility(true);


                if (videoDragHolder.getDragOffset()>=1.0)
                {
                    horizontalProgress.setVisibility(View.VISIBLE);
                }


                break;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                currentOrientation = orientation;
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                updateViewSize(true);
                updateMinimizeBtnVisibility(false);
                horizontalProgress.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    /**
     * INVISIBLE rather than GONE keeps the button's space in the layout.
     */
    private void updateMinimizeBtnVisibility(boolean shouldShow) {
        if (btnMinimize!=null)
        {
            int visibility=shouldShow?View.VISIBLE:View.INVISIBLE;
            btnMinimize.setVisibility(visibility);
        }

    }

    /**
     * Fills the file-loading message with the word for video or audio, chosen by the service's
     * stream type, and hides the busy icon.
     */
    private void showErrorVideoPlayerError(boolean stat)
    {
        if (stat)
        {
            txtError.setVisibility(View.VISIBLE);
            String s = (mediaService.getMediaStreamType(getPlayerName())==StreamTypes.VIDEO)?getString(R.string.KEY_video):getString(R.string.KEY_audio);
            String errorMessage = String.format(getString(R.string.ERROR_file_loading),s);
            txtError.setText(errorMessage);
            showBusyIcon(false);
        }
        else
        {
            txtError.setVisibility(View.GONE);
        }
    }


    /**
     * Any touch dismisses the favorite tool tip. On ACTION_DOWN the primary player flips
     * isShowControls and calls showVideoControls(true), which shows or hides depending on the new
     * flag; in portrait this needs the holder fully maximized. A non-primary player keeps the flag
     * true. Returning false lets the touch reach other handlers.
     */
    private TextureView.OnTouchListener textureTouchListener=new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            dismissToolTipFavorite("textureTouchListener");

            switch (event.getAction() & MotionEvent.ACTION_MASK)
            {

                case MotionEvent.ACTION_DOWN:

                    isShowControls = !isShowControls;

                    if (!TextUtils.equals(getPlayerName(),"primaryPlayer"))
                    {

                        isShowControls=true;
                        break;
                    }

                    if (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                    {
                        showVideoControls(true);
                    }
                    else
                    {
                        if (videoDragHolder.getDragOffset() == 0) {
                            showVideoControls(true);
                        }
                    }
                    break;

            }
            return false;
        }
    };

    /**
     * Rebuilds the whole list and the pager from the service data. A new BundlePlayerAdapter is
     * created on each call, so pages and their surfaces are created again, and the pager returns
     * to the service's index.
     */
    private void updateBundleList()
    {
        Logger.d("list","updateBundleList");

        if (isServiceAttached())
        {
            // 0 matches the first article row, which the loop below marks as playing.
            lastPlayedIndex=0;
        }



        videoBundleInfoList.clear();

        btnBundle.setVisibility(View.GONE);

        // The single-bundle header also carries whether the follow tool tip is still due. The
        // other header types make the bundle button visible, and the bundle-list type adds no
        // header.
        if (playerType == AppConstants.PLAYER_TYPE_BUNDLE) {
            VideoHeaderInfo videoHeaderInfo = new VideoHeaderInfo(videoBundle);
            boolean isShowedFollowToolTip=ToolTipPrefManager.getInstance(getActivity()).readPreference("artistFollowToolTip",false);
            videoHeaderInfo.setToolTipShow(!isShowedFollowToolTip);
            videoBundleInfoList.add(videoHeaderInfo);

        } else if (playerType == AppConstants.PLAYER_TYPE_ARTIST_SHUFFLE_PLAY) {

            videoBundleInfoList.add(new VideoArtistHeaderInfo(videoBundle));

            btnBundle.setVisibility(View.VISIBLE);

        } else if (playerType == AppConstants.PLAYER_TYPE_TAG_SHUFFLE_PLAY) {
            videoBundleInfoList.add(new BundleTagInfo(getArguments().getString("searchTag")));

            btnBundle.setVisibility(View.VISIBLE);

        } else if (playerType == AppConstants.PLAYER_TYPE_FAVORITE_BUNDLE_SHUFFLE_PLAY) {
            videoBundleInfoList.add(new VideoRecentHeaderInfo(getArguments().getString("searchTag")));

            btnBundle.setVisibility(View.VISIBLE);

        } else if (playerType == AppConstants.PLAYER_TYPE_RECENT_ARTICLE_SHUFFLE_PLAY||playerType==AppConstants.PLAYER_TYPE_RECENT_ARTICLE||playerType==AppConstants.PLAYER_TYPE_FAVORITE_SHUFFLE_PLAY||playerType==AppConstants.PLAYER_TYPE_FAVORITE_ARTICLE) {
            videoBundleInfoList.add(new VideoRecentHeaderInfo(getArguments().getString("searchTag")));

            btnBundle.setVisibility(View.VISIBLE);

        } else if (playerType == AppConstants.PLAYER_TYPE_BUNDLE_LIST) {

        }

        bundleItemList.clear();
        if (videoArticle != null) {
            for (int i = 0; i < videoArticle.size(); i++) {

                Articles article = videoArticle.get(i);
                BundleItemInfo bundleItemInfo = new BundleItemInfo(article);
                int articleType = Utils.getArticleType(article.getMimetype());
                if (StreamTypes.AUDIO == articleType) {
                        // Audio rows take the bundle cover as their image.
                        bundleItemInfo.setImageUrl(videoBundle.getCoverImgUrl());
                }
                if (i == 0) {
                    bundleItemInfo.setIsPlaying(true);
                }
                bundleItemList.add(bundleItemInfo);
            }
        }
        videoBundleInfoList.addAll(bundleItemList);

        if (isFansApiCalled) {
            videoBundleInfoList.add(new VideoProgressInfo());
        }
        // Similar bundles that came before this rebuild are shown again in place of the progress row.
        if (fansBundleResponse != null) {
            setFansBundleList(fansBundleResponse.toArray(new FansBundleResponse[0]));
        }

        recyclerView.setAdapter(videoListAdapter);

        bundlePlayerAdapter=new BundlePlayerAdapter(getChildFragmentManager(),videoBundle.getHashId(),videoArticle,intrSurfaceListener);
        swipeArticlePager.setAdapter(bundlePlayerAdapter);



        if (getArticleIndex()!=-1)
        {
            swipeArticlePager.setCurrentItem(getArticleIndex());
        }
    }

    /**
     * Stores the dismissal, redraws row 0 and cancels any pending auto-dismiss from
     * registerDismissTimer.
     */
    public void dismissArtistFollowToolTip(String from)
    {
        Logger.d("testA","DismissArtist FollowToolTip:"+from);

        ToolTipPrefManager.getInstance(BTTApplication.getAppContext()).writePreference("artistFollowToolTip", true);

        if (videoListAdapter!=null&&videoListAdapter.getItemCount()>0)
        {
            videoListAdapter.notifyItemChanged(0);
        }

        isArtistFollowToolTipShowed=false;
        handler.removeMessages(DISMISS_TOOL_TIP_ARTIST_FOLLOW);
    }

    /**
     * File name without its last extension. Empty while detached or when there is no current
     * article.
     */
    public String getArticleName()
    {
        String name="";

        if (isServiceAttached())
        {
            Articles articles=mediaService.getCurrentArticle(getPlayerName());
            if (articles!=null)
            {
                name=articles.getFilename();
                if (!TextUtils.isEmpty(name)&&name.contains("."))
                {
                    name=name.substring(0,name.lastIndexOf("."));
                }
            }
        }
        return name;
    }

    private boolean isInLandScapeMode()
    {
        return currentOrientation==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }
    /**
     * Either method shows both arrows, but each hides only its own arrow, so hiding is done by
     * calling both. The arrows appear only for lists with more than one article.
     */
    private void updatePrevBtn(boolean isShow) {
        if (videoArticle!=null&&videoArticle.size()>1&&isShow) {
            imgPrevBtn.setVisibility(View.VISIBLE);
            imgNextBtn.setVisibility(View.VISIBLE);
        }
        else
        {
            imgPrevBtn.setVisibility(View.GONE);
        }
    }




    private void updateNextBtn(boolean isShow) {
        if (videoArticle!=null&&videoArticle.size()>1&&isShow) {
            imgNextBtn.setVisibility(View.VISIBLE);
            imgPrevBtn.setVisibility(View.VISIBLE);
        }
        else
        {
            imgNextBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Works only for a service index inside the adapter's count; pos is only logged. It takes the
     * page's texture, surface and cover views so later updates target that page, then resizes for
     * the current orientation.
     */
    private void initAdapterComponents(int pos,String from)
    {
        if (bundlePlayerAdapter!=null&&getArticleIndex()<bundlePlayerAdapter.getCount()&&getArticleIndex()!=-1)
        {
            BundlePlayerFragment bundlePlayerFragment=bundlePlayerAdapter.getPlayerFragment(getArticleIndex());


            Logger.d(TAG,"initAdapterComponents:"+pos+",ArticleIndex:"+getArticleIndex());

            if (bundlePlayerFragment!=null)
            {
                textureVideo=bundlePlayerFragment.getTextureView();
                surfaceVideo=bundlePlayerFragment.getSurface();
                coverImage=bundlePlayerFragment.getCoverImage();
                audioCoverImage=bundlePlayerFragment.getAudioCoverImage();

                updateViewSize(isInLandScapeMode());
                if (mediaService.getMediaStreamType(getPlayerName())==StreamTypes.VIDEO)
                {
                }
            }
        }
    }

    /**
     * Copies bundle, artist and article list from the service. With articles it sets the title and
     * rebuilds the list and favorite icon. With none it shows an error and closes the player.
     * Nothing is rebuilt when the bundle is null.
     */
    public void updateUI()
    {
        txtVideoTitle.setText("");

        if (isServiceAttached())
        {
            videoBundle=mediaService.getCurrentBundle(getPlayerName());
            videoArtist=mediaService.getCurrentArtist(getPlayerName());
            videoArticle=mediaService.getCurrentArticleList(getPlayerName());
            updateShuffleState();

            if (videoBundle!=null)
            {
                Logger.d(TAG,"Selected Bundle detail : "+videoBundle.toString());

                if (videoArticle!=null&&videoArticle.size()!=0)
                {
                    txtVideoTitle.setText(videoBundle.getTitle());
                    updateBundleList();

                    if (!TextUtils.isEmpty(PrefsHelper.getUserId()))
                    {
                        setFavoriteIcon(isFavoriteArticle());
                    }
                }
                else
                {
                    Logger.d(TAG,"Video Streaming is null");
                    Toast.makeText(getActivity(),"No articles found",Toast.LENGTH_SHORT).show();
                    showErrorVideoPlayerError(true);
                    handlePlayerCloseClick(false);
                }
            }
        }
    }

    /**
     * Runs the same steps as updateUI().
     */
    public void updateUI(boolean shouldRestart)
    {
        txtVideoTitle.setText("");

        if (isServiceAttached())
        {
            videoBundle=mediaService.getCurrentBundle(getPlayerName());
            videoArtist=mediaService.getCurrentArtist(getPlayerName());
            videoArticle=mediaService.getCurrentArticleList(getPlayerName());
            updateShuffleState();

            if (videoBundle!=null)
            {
                Logger.d(TAG,"Selected Bundle detail : "+videoBundle.toString());

                if (videoArticle!=null&&videoArticle.size()!=0)
                {
                    txtVideoTitle.setText(videoBundle.getTitle());
                    updateBundleList();

                    if (!TextUtils.isEmpty(PrefsHelper.getUserId()))
                    {
                        setFavoriteIcon(isFavoriteArticle());
                    }
                }
                else
                {
                    Logger.d(TAG,"Video Streaming is null");
                    Toast.makeText(getActivity(),"No articles found",Toast.LENGTH_SHORT).show();
                    showErrorVideoPlayerError(true);
                    handlePlayerCloseClick(false);
                }
            }
        }
    }

    /**
     * Reports the detach to the activity listener so it can drop this fragment.
     */
    @Override
    public void onDetach()
    {
        super.onDetach();
        if (fragmentAttachListener!=null)
        {
            fragmentAttachListener.fragmentDetach(this);
        }
    }

    /**
     * Messages for this fragment run through the handler field's callback; this override always
     * returns false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * Set by the host with setPlayerName. The code compares it with "primaryPlayer" and
     * "secondaryPlayer" and uses it as the key for every service call, so it must be set before
     * the service is bound.
     */
    public String getPlayerName()
    {
        return playerName;
    }

    public void setPlayerName(String name)
    {
        this.playerName=name;
    }

    public String getBundleSlug()
    {
        String slug=null;

        if (videoBundle!=null)
        {
            slug=videoBundle.getSlug();
        }
        return slug;
    }

    /**
     * Shows the same sign-in dialog as showAlertDialog. The first button records this screen as
     * the launch origin and asks the activity to open the welcome screen.
     */
    public void onFollowClick()
    {
        Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_player), Utils.getString(R.string.GA_action_open_dialog));

        CustomAppDialogFragment customAppDialogFragment = CustomAppDialogFragment.newInstance(R.drawable.ic_scuba_steve, Utils.getString(R.string.DIALOG_description), Utils.getString(R.string.TITLE_signIn), Utils.getString(R.string.DIALOG_no_thanks_button), new CustomAppDialogFragment.OnDialogActionListener() {
            @Override
            public void onFirstButtonClicked() {
                if (isAdded()) {
                    PrefsHelper.setLaunchingFrom(AppConstants.AllScreens.LAUNCH_VIDEO_DETAIL_SCREEN);
                    getCurrActivity().handleMessage(Utils.getMessage(AppConstants.AllScreens.LAUNCH_WELCOME_SCREEN));
                }
            }

            @Override
            public void onSecondButtonClicked() {

            }
        });

        customAppDialogFragment.show(getFragmentManager(), TAG);
    }

    /**
     * index -1 means no ad has started for this player yet.
     */
    private class AdShowSetting
    {
        int index=-1;
        boolean isCompleted;
    }

    /**
     * Service callbacks for this player. Most of them check getActivity() and do nothing while the
     * fragment is detached.
     */
    private BundlePlayer.MediaPlayerListener intrMediaPlayer=new BundlePlayer.MediaPlayerListener() {


        @Override
        public void intMediaPlayerCompleted(MediaPlayer mp) {

            if (getActivity()!=null)
            {
                if (-1 != getArticleIndex()) {
                    swipeArticlePager.setCurrentItem(getArticleIndex());
                }
                txtTotalTime.setText(Utils.stringForTime(0));
                txtElapsedTime.setText(Utils.stringForTime(0));
                if (!openMediaPlayer(false,"intMediaPlayerCompleted"))
                {
                    updateBundleArticleListState();
                }

                Logger.d("playstate","Init Completed");
            }

        }

        @Override
        public void mediaPrepared(MediaPlayer mp)
        {
            if (getActivity()!=null)
            {
                handleMediaPrepared();
            }



        }

        @Override
        public void mediaCompleted(MediaPlayer mp) {
            if (getActivity()!=null)
            {
                Apptentive.engage(getCurrActivity(), "Finished_Song");
                handleMediaCompletion(mp);
            }
        }

        @Override
        public boolean mediaError(MediaPlayer mp, int what, int extra) {

            if (getActivity()!=null)
            {
                Logger.d(TAG,"onErrorListener: what"+what+",Extra:"+extra);
                currentState = -1;
                showErrorVideoPlayerError(true);

                mediaService.removeNotification(getPlayerName());

                if (isServiceAttached())
                {
                    mediaService.releaseMediaPlayer(getPlayerName());
                }

            }
            return true;
        }

        @Override
        public void mediaSeekComplete(MediaPlayer mp) {
            if (getActivity()!=null)
            {
                handler.sendEmptyMessage(UPDATE_VIDEO_CONTROL);
                showBusyIcon(false);

            }
        }

        @Override
        public void mediaBufferUpdate(MediaPlayer mp, int percent) {

            if (getActivity()!=null)
            {
                handleMediaBufferUpdate(percent);
            }

        }

        @Override
        public void mediaDataReadOperationCompleted(int player) {

            initShufflePlayPlayer("mediaDataReadOperationCompleted");
        }

        @Override
        public void mediaPaused(String value) {

            btnPlayPause.setImageResource(R.drawable.play);

        }

        @Override
        public void mediaStarted(String value) {

            btnPlayPause.setImageResource(R.drawable.pause);

            if (swipeArticlePager.getCurrentItem()!=getArticleIndex()&&getArticleIndex()!=-1)
            {
                swipeArticlePager.setCurrentItem(getArticleIndex());
                updateBundleArticleListState();
            }

        }
    };

    /**
     * Acts only on a cover view with a tag set. If the pager is not on the current article it
     * moves the pager instead of changing visibility. Without such a view it loads the page views
     * through initAdapterComponents and changes nothing else on this call.
     */
    private void showCoverImage(boolean isShow)
    {
        int visibility=isShow?View.VISIBLE:View.GONE;

        if (coverImage!=null&&coverImage.getTag()!=null)
        {
            if (swipeArticlePager.getCurrentItem()!=getArticleIndex())
            {
                Logger.d(TAG,"Index Mismatch,ViewPager:"+swipeArticlePager.getCurrentItem()+",articleIndex:"+getArticleIndex());
                setBundlePlayerArticle(getArticleIndex());
            }
            else
            {
                coverImage.setVisibility(visibility);
                Logger.d(TAG,"showCoverImage:"+isShow+",Pos:"+coverImage.getTag().toString()+",Article:"+getArticleIndex()+",ViewPager"+swipeArticlePager.getCurrentItem());
            }
        }
        else
        {
            initAdapterComponents(getArticleIndex(),"showCoverImage");
        }
    }

    /**
     * Starts playback. The primary player then shows the cover only for audio, while the secondary
     * player pauses at once with the cover shown, so it prepares but waits for a tap. For video
     * the texture turns opaque and is fitted to the video's own size; for audio with a cover URL
     * the artwork loads. The refresh loop starts last.
     */
    private void handleMediaPrepared()
    {

        currentState =mediaService.getMediaPlayerState(getPlayerName());
        start();
        showVideoControls(true);

        if (TextUtils.equals(getPlayerName(),"primaryPlayer"))
        {
            showCoverImage(mediaService.getMediaStreamType(getPlayerName())==StreamTypes.AUDIO);
        }
        else if (TextUtils.equals(getPlayerName(),"secondaryPlayer"))
        {
            mediaService.pause(getPlayerName());
            currentState=4;
            btnPlayPause.setImageResource(R.drawable.play);
            showCoverImage(true);

        }

        showBusyIcon(false);

        if (StreamTypes.VIDEO==mediaService.getMediaStreamType(getPlayerName())&&coverImage!=null)
        {

            textureVideo.setAlpha(1);

            viewHeight=mediaService.getVideoHeight(getPlayerName());
            viewWidth=mediaService.getVideoWidth(getPlayerName());
            int width= textureVideo.getWidth();
            int height= textureVideo.getHeight();
            updateViewSize("VideoPrepared-VideoTexture",width,height);

        }
        else if (StreamTypes.AUDIO==mediaService.getMediaStreamType(getPlayerName())&&coverImage!=null&&!TextUtils.isEmpty(getCoverImageUrl()))

        {
            updateCoverImage();

        }

        handler.sendEmptyMessage(UPDATE_VIDEO_CONTROL);
    }

    /**
     * Empty while the service is not attached.
     */
    private String getCoverImageUrl() {

        String url = "";

            if (isServiceAttached()) {
                url = mediaService.getCoverImageUrl(getPlayerName());
            }

        return url;
    }

    /**
     * Empty string when no bundle is loaded yet.
     */
    public String getCurrentBundleId() {
        return (videoBundle == null) ? "" : videoBundle.getHashId();
    }



    @Override
    public void onFollowingSuccess(Boolean followStatus, String artistId) {
        isAPIInProgress = false;
        if (isServiceAttached()) {

           Artists artist = BTTApplication.getInstance().getArtistDao().load(artistId);
            if(artist != null && !TextUtils.isEmpty(artist.getArtistId())){
                Intent intent = new Intent();
                intent.setAction("android.btt.com.bittorrentapp.artistFollowing");
                intent.putExtra("artist", artist.getArtistId());
                intent.putExtra("followStatus", followStatus);
                LocalBroadcastManager.getInstance(BTTApplication.getAppContext()).sendBroadcast(intent);
            }
        }
        videoArtist = mediaService.getBundlePlayer(getPlayerName()).getCurrentArtist();
        if (videoArtist != null)
        {

            if (videoArtist.getFollowsCount() != null)
                followCount = videoArtist.getFollowsCount();


            if (isAdded() && selectedFollowTxt != null && selectedFollowingTxt != null) {

                if (followStatus)
                {
                    selectedFollowTxt.setVisibility(View.INVISIBLE);
                    selectedFollowingTxt.setVisibility(View.VISIBLE);
                    selectedFollowersTxt.setText(followCount + " " + Utils.getString(R.string.ARTIST_followers));
                } else {
                    selectedFollowTxt.setVisibility(View.VISIBLE);
                    selectedFollowingTxt.setVisibility(View.INVISIBLE);
                    selectedFollowersTxt.setText(followCount + " " + Utils.getString(R.string.ARTIST_followers));
                }
            }
        }

    }

    @Override
    public void onFollowingFailure(String error)
    {
        if (isAdded()) {

            if (error.equalsIgnoreCase("Already following")) {
                showMessage(error);
                selectedFollowTxt.setVisibility(View.INVISIBLE);
                selectedFollowingTxt.setVisibility(View.VISIBLE);

            } else if (error.equalsIgnoreCase("Not following")) {
                showMessage(error);
                selectedFollowTxt.setVisibility(View.VISIBLE);
                selectedFollowingTxt.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Keeps the row's label views so the result arriving later can update them. A request is sent
     * only with an artist id and both follow label views.
     */
    public void onArtistFollowClick(String artId, TextView followTxt, TextView followingTxt,TextView followersTxt)
    {
        if (isAdded())
        {
            Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_player), Utils.getString(R.string.GA_action_artist_follow));

            if (!TextUtils.isEmpty(artId) && followTxt != null && followingTxt != null)
            {
                isAPIInProgress = true;
                selectedFollowTxt = followTxt;
                selectedFollowingTxt = followingTxt;
                selectedFollowersTxt = followersTxt;

                presenter.getBundleFollowArtist(artId, this,AppConstants.AllScreens.LAUNCH_VIDEO_DETAIL_SCREEN);
            }
        }

    }

    /**
     * Same as onArtistFollowClick, but sends an unfollow request.
     */
    public void onFollowsArtistUnFollowClick(String artId, TextView followTxt, TextView followingTxt, TextView followersTxt)
    {
        if (isAdded()) {
            Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_player), Utils.getString(R.string.GA_action_artist_following));

            if (!TextUtils.isEmpty(artId) && followTxt != null && followingTxt != null)
            {
                isAPIInProgress = true;
                selectedFollowTxt = followTxt;
                selectedFollowingTxt = followingTxt;
                selectedFollowersTxt = followersTxt;
                presenter.getBundleUnFollowArtist(artId, this,AppConstants.AllScreens.LAUNCH_VIDEO_DETAIL_SCREEN);
            }
        }
    }

    /**
     * Called by the presenter and from updateBundleList. A trailing progress row is removed first.
     * A non-empty response is stored and, for the single-bundle type only, added as a footer title
     * plus one row per bundle. A null or empty response keeps any stored one.
     */
    @Override
    public void setFansBundleList(FansBundleResponse[] bundleResponse)
    {

        if (isAdded()) {

            boolean shouldUpdate = false;

            if (videoBundleInfoList != null && !videoBundleInfoList.isEmpty())
            {
                Object object = videoBundleInfoList.get(videoBundleInfoList.size()-1);
                if (object instanceof VideoProgressInfo) {

                    videoBundleInfoList.remove(videoBundleInfoList.size()-1);

                    videoListAdapter.notifyItemChanged(videoBundleInfoList.size()-1);
                    shouldUpdate = true;
                }
            }

            if (bundleResponse != null && bundleResponse.length > 0)
            {
                fansBundleResponse = new ArrayList<>(Arrays.asList(bundleResponse));

                if (playerType == AppConstants.PLAYER_TYPE_BUNDLE)
                {

                    shouldUpdate = true;
                    videoBundleInfoList.add(new VideoFooterTitle());
                    for (FansBundleResponse response : fansBundleResponse)
                    {
                        videoBundleInfoList.add(new VideoFooterInfo(response));

                    }
                }
            }
            if (shouldUpdate&&videoListAdapter != null)
                videoListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Every message also clears the in-progress flag set by follow clicks.
     */
    @Override
    public void showMessage(String message)
    {
        isAPIInProgress=false;
           UIUtils.showToast(message);
    }

    @Override
    public void showPaginationProgress()
    {

    }

    @Override
    public void hidePaginationProgress() {

    }

    /**
     * False when detached or when the current article has no id. Until the favorites API status is
     * set, favorites are requested again and the answer comes from the article table looked up by
     * the article id.
     */
    private boolean isFavoriteArticle()
    {
        boolean result = true;

        if (isServiceAttached() && (mediaService.getCurrentArticle(getPlayerName()) != null) && !TextUtils.isEmpty(mediaService.getCurrentArticle(getPlayerName()).getId()))
        {
            if (PrefsHelper.getFavApiStatus()) {
                if (BTTApplication.getInstance().getFavArticleDao().load(mediaService.getCurrentArticle(getPlayerName()).getId()) == null) {
                    result = false;
                }
            } else {
                presenter.getFavoriteBundles(this);
                presenter.getFavoriteArticles(this);
                if (BTTApplication.getInstance().getFavArticleDao().load(mediaService.getCurrentArticle(getPlayerName()).getId()) == null) {
                    result = false;
                }
            }
        }
        else
        {
            result = false;
        }

        return result;
    }

    /**
     * The selected state picks the filled or empty favorite icon from the button's drawable
     * states.
     */
    private void setFavoriteIcon(boolean flag) {
        if (flag)
            favImg.setSelected(true);
        else
            favImg.setSelected(false);
    }

    /**
     * Listens for the player action. For a signed-in user it updates the favorite icon when the
     * broadcast's article_id matches a non-empty current article id, and redraws the list in
     * either case.
     */
    private BroadcastReceiver refreshFavBroadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent != null && TextUtils.equals(intent.getAction(), "com.brinodex.bundle.player"))
            {


                if (!TextUtils.isEmpty(PrefsHelper.getUserId()) && isAdded())
                {
                    String articleId="";

                    if (isServiceAttached())
                    {

                       if (mediaService.getCurrentArticle(getPlayerName())!=null)
                       {
                           articleId=mediaService.getCurrentArticle(getPlayerName()).getArticleId();
                       }
                       else
                       {
                           articleId = "";
                       }

                    }

                    Logger.d("###","" + intent.getExtras().getString("article_id"));

                    if (TextUtils.equals(intent.getExtras().getString("article_id"),articleId)&&!TextUtils.isEmpty(articleId))
                    {
                        setFavoriteIcon(isFavoriteArticle());
                    }

                    if (videoListAdapter != null)
                    {
                        videoListAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    /**
     * Each success sends the favorite broadcast for other screens and redraws the list.
     */
    @Override
    public void setFavoriteBundleSuccess(String bundleId)
    {
        if (isAdded())
        {
            sendFavoriteBroadcast();

            if (videoListAdapter!=null)
            {
                videoListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void setUnFavoriteBundleSuccess(String bundleId)
    {
        if (isAdded())
        {
            sendFavoriteBroadcast();
            if (videoListAdapter != null)
            {
                videoListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The icon changes only when the result concerns the article currently playing.
     */
    @Override
    public void setFavoriteArticleSuccess(String articleId)
    {
        if (isAdded())
        {
            sendFavoriteBroadcast();

            if (TextUtils.equals(articleId,mediaService.getCurrentArticle(getPlayerName()).getArticleId()))
            {
                favImg.setSelected(true);
            }
            if (videoListAdapter != null)
            {
                videoListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void setUnFavoriteArticleSuccess(String articleId)
    {
        if (isAdded())
        {
            sendFavoriteBroadcast();
            if (TextUtils.equals(articleId,mediaService.getCurrentArticle(getPlayerName()).getArticleId()))
            {
                favImg.setSelected(false);
            }
            if (videoListAdapter!=null)
            {
                videoListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void favoriteBundlesSuccess()
    {

    }

    @Override
    public void favoriteArticlesSuccess()
    {

    }

    /**
     * Entry points for list rows, each needing the network; the icon and list update in the
     * success callbacks.
     */
    public void favoriteArticle(String articleId)
    {
        if (getNetworkStatus())
        {
            presenter.favoriteAnArticle(this, articleId);
        }else
        {
            showMessage(Utils.getString(R.string.ERROR_offline_msg));
        }

    }

    public void unFavoriteArticle(String articleId)
    {
        if (getNetworkStatus())
        {
            presenter.unFavoriteAnArticle(this, articleId);

        }else
        {
            showMessage(Utils.getString(R.string.ERROR_offline_msg));
        }

    }

    public void callFavBundleApi(String bundleId)
    {
        if (getNetworkStatus())
        {
            presenter.favoriteABundle(this, bundleId);
        }
        else
        {
            showMessage(Utils.getString(R.string.ERROR_offline_msg));
        }
    }

    public void callUnFavBundleApi(String bundleId)
    {

        if (getNetworkStatus())
        {
            presenter.unFavoriteABundle(this, bundleId);
        }else
        {
            showMessage(Utils.getString(R.string.ERROR_offline_msg));
        }

    }

    /**
     * Sign-in prompt for users without a stored user id. The first button opens the welcome screen
     * and records this screen as the launch origin.
     */
    public void showAlertDialog()
    {
        CustomAppDialogFragment customAppDialogFragment = CustomAppDialogFragment.newInstance(R.drawable.ic_scuba_steve, Utils.getString(R.string.DIALOG_description), Utils.getString(R.string.TITLE_signIn), Utils.getString(R.string.DIALOG_no_thanks_button), new CustomAppDialogFragment.OnDialogActionListener() {
            @Override
            public void onFirstButtonClicked() {
                if (isAdded()) {
                    PrefsHelper.setLaunchingFrom(AppConstants.AllScreens.LAUNCH_VIDEO_DETAIL_SCREEN);
                    getCurrActivity().handleMessage(Utils.getMessage(AppConstants.AllScreens.LAUNCH_WELCOME_SCREEN));
                }
            }

            @Override
            public void onSecondButtonClicked() {

            }
        });

        customAppDialogFragment.show(getFragmentManager(), TAG);
    }

    /**
     * Called from outside this class to dismiss the artist follow tool tip after TOOL_TIP_DELAY.
     * The handler dismisses it only when the adapter exists.
     */
    public void registerDismissTimer() {
        handler.sendEmptyMessageDelayed(DISMISS_TOOL_TIP_ARTIST_FOLLOW, TOOL_TIP_DELAY);
    }

    /**
     * Uses a different action from refreshFavBroadcastReceiver, so it does not trigger this
     * fragment's own refresh.
     */
    private void sendFavoriteBroadcast()
    {
        Intent intent = new Intent();
        intent.setAction("com.brinodex.bundle.favorite");
        LocalBroadcastManager.getInstance(BTTApplication.getAppContext()).sendBroadcast(intent);
    }

    public BundlePlayerFragment.IntrSurfaceListener getSurfaceListener()
    {
        return intrSurfaceListener;
    }

    private BundlePlayerFragment.IntrSurfaceListener intrSurfaceListener=new BundlePlayerFragment.IntrSurfaceListener() {
        @Override
        public void onSurfaceReady(Surface surface, String articleId,final int pos)
        {
            Logger.d(TAG,"onSurfaceReady:"+pos);


            if (isServiceAttached()&&pos==getArticleIndex())
            {

                int streamType=mediaService.getMediaStreamType(getPlayerName());
                boolean reset;
                if (streamType== StreamTypes.VIDEO)
                {
                  reset=true;
                }
                else
                {
                    if (mediaService.getMediaPlayer(getPlayerName())!=null)
                    {
                        reset=false;
                    }
                    else
                    {
                        reset=true;
                    }
                }

                openMediaPlayer(reset,"onSurfaceReady");
            }

        }

        @Override
        public void onSurfaceDestroyed(Surface surface,String articleId,int pos) {

            Logger.d(TAG, "onSurfaceDestroyed:" + getPlayerName());

            if (mediaService.getArticleIndex(getPlayerName()) == pos && mediaService.getMediaStreamType(getPlayerName()) == StreamTypes.VIDEO) {
                if (mediaService.isInPlaybackState(getPlayerName())) {

                    mediaService.keepStateAndReleasePlayer(getPlayerName());
                }

            }

            if (surface != null)
            {
                surface.release();
            }


        }
    };

    /**
     * Shown only while attached; need2TouchBlock is passed through to the progress view.
     */
    @Override
    public void showProgress(boolean need2TouchBlock)
    {

        if (isAdded())
        {
            loadingProgressBar.showGIFProgress(TAG, need2TouchBlock);
        }

    }

    @Override
    public void hideProgress()
    {
        loadingProgressBar.hideGIFProgress(TAG);
    }

    /**
     * The listener returns false, so touches still reach the views below after both tool tips are
     * dismissed.
     */
    private void initPlayerTouchContainer() {

        if (getView() != null) {
            View view = getView().findViewById(R.id.PLAYER_touchContainer);
            if (view != null) {
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent)
                    {
                        dismissToolTipFavorite("ContainerTouch");

                        if (isArtistFollowToolTipShowed)
                        {
                            dismissArtistFollowToolTip("ContainerTouch");
                        }

                        return false;
                    }
                });
                isTouchContainerInIt = true;
            }
        }
    }

    /**
     * Fetches the detail of one bundle. setViewBundle then opens the hash of the first response.
     */
    public void callViewBundleApi(String bundleId)
    {
        ArrayList<String> idList=new ArrayList<>();
        idList.add(bundleId);

        if (getNetworkStatus())
        {
            presenter.getFavoriteBundleDetail(this,idList,false);
        }
        else
        {
            showMessage(Utils.getString(R.string.ERROR_offline_msg));
        }

    }

    @Override
    public void setViewBundle(BundleDetailResponse[] bundleDetailResponses) {
        Logger.d("###","inside player fragment");
        showBundleView(bundleDetailResponses[0].getHash());

    }
    /**
     * Callback for the drag state of a player, with MAXIMIZED 0 and MINIMIZED 1.
     */
    public interface IntrScreenDragChangeListener
    {
        int MAXIMIZED=0;
        int MINIMIZED=1;

        void screenSizeChanged(PlayerFragment fragment, int state);
    }
}
