package com.brinodex.bundle.global;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;

import com.apptentive.android.sdk.Apptentive;
import com.brinodex.bundle.R;
import com.brinodex.bundle.manager.DBManager;
import com.brinodex.bundle.receivers.NetworkStateReceiver;
import com.brinodex.bundle.ui.activities.DiscoveryActivity;
import com.brinodex.bundle.ui.db.ArticlesDao;
import com.brinodex.bundle.ui.db.ArtistsDao;
import com.brinodex.bundle.ui.db.BundlesDao;
import com.brinodex.bundle.ui.db.ChannelsDao;
import com.brinodex.bundle.ui.db.DaoMaster;
import com.brinodex.bundle.ui.db.DaoSession;
import com.brinodex.bundle.ui.db.FansBundlesDao;
import com.brinodex.bundle.ui.db.FavoriteArticleDao;
import com.brinodex.bundle.ui.db.FavoriteArticleDetailDao;
import com.brinodex.bundle.ui.db.FavoriteBundleDao;
import com.brinodex.bundle.ui.db.FavoriteBundleDetailDao;
import com.brinodex.bundle.ui.db.FollowingDao;
import com.brinodex.bundle.ui.db.RecentArticleDao;
import com.brinodex.bundle.ui.db.RecommendationDao;
import com.brinodex.bundle.ui.db.RecommendedRecentDao;
import com.brinodex.bundle.ui.db.SocialLinksDao;
import com.brinodex.bundle.ui.db.TrendingDao;
import com.brinodex.bundle.ui.db.UsersDao;
import com.brinodex.bundle.utils.NetworkUtils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.GoogleApiClient;

import de.greenrobot.dao.AbstractDao;
import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * The application: opens the database session every screen shares, listens to connectivity for
 * the whole process, sets the default font and the feedback SDK, and keeps the few objects shared
 * across screens (the analytics tracker, the Google sign-in client, the running discovery
 * activity and the row counters of the recommended and recent tables).
 */
public class BTTApplication extends Application {

    private static final String APPTENTIVE_APP_KEY = "bundle-android";

    private static BTTApplication instance;

    /**
     * True while one of the app's activities is resumed. BaseActivity sets it in onResume and
     * clears it in onPause.
     */
    public static boolean IS_APP_FOREGROUND;

    private DaoSession daoSession;
    private Tracker tracker;
    private GoogleApiClient googleApiClient;
    private DiscoveryActivity videoDetailActivity;

    /**
     * Next row id of the recommended table; back to 0 when that table is cleared for a first
     * page.
     */
    private long recommendedRowid;

    /**
     * Next row id of the recent article table; it keeps counting for the whole process.
     */
    private long recentArticleRowid;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, DBManager.DB_NAME, null);
        SQLiteDatabase db = helper.getWritableDatabase();
        daoSession = new DaoMaster(db).newSession();

        // CONNECTIVITY_ACTION reaches only receivers registered in code on current Android.
        NetworkStateReceiver.setLastNetworkStatus(NetworkUtils.isInternetConnected(this));
        registerReceiver(new NetworkStateReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(getString(R.string.openSans_Light))
                .build());

        Apptentive.register(this, APPTENTIVE_APP_KEY);
    }

    public static BTTApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * Empties every table (logout). The row counters are left as they are.
     */
    public void clearDBCompletely() {
        for (AbstractDao<?, ?> dao : daoSession.getAllDaos()) {
            dao.deleteAll();
        }
    }

    public UsersDao getUserDao() {
        return daoSession.getUsersDao();
    }

    public BundlesDao getBundleDao() {
        return daoSession.getBundlesDao();
    }

    public ArtistsDao getArtistDao() {
        return daoSession.getArtistsDao();
    }

    public ArticlesDao getArticleDao() {
        return daoSession.getArticlesDao();
    }

    public SocialLinksDao getSocialLinkDao() {
        return daoSession.getSocialLinksDao();
    }

    public TrendingDao getTrendingDao() {
        return daoSession.getTrendingDao();
    }

    public RecommendationDao getRecommendationDao() {
        return daoSession.getRecommendationDao();
    }

    public RecentArticleDao getRecentArticleDao() {
        return daoSession.getRecentArticleDao();
    }

    public FansBundlesDao getFansBundlesDao() {
        return daoSession.getFansBundlesDao();
    }

    public FollowingDao getFollowingDao() {
        return daoSession.getFollowingDao();
    }

    public FavoriteBundleDao getFavBundleDao() {
        return daoSession.getFavoriteBundleDao();
    }

    public FavoriteArticleDao getFavArticleDao() {
        return daoSession.getFavoriteArticleDao();
    }

    public FavoriteArticleDetailDao getFavoriteArticleDetailDao() {
        return daoSession.getFavoriteArticleDetailDao();
    }

    public FavoriteBundleDetailDao getFavoriteBundleDetailDao() {
        return daoSession.getFavoriteBundleDetailDao();
    }

    public RecommendedRecentDao getRecommendedRecentDao() {
        return daoSession.getRecommendedRecentDao();
    }

    public ChannelsDao getChannelsDao() {
        return daoSession.getChannelsDao();
    }

    public long getRecommendedRowid() {
        return recommendedRowid;
    }

    public void setRecommendedRowid(long recommendedRowid) {
        this.recommendedRowid = recommendedRowid;
    }

    public long getRecentArticleRowid() {
        return recentArticleRowid;
    }

    public void setRecentArticleRowid(long recentArticleRowid) {
        this.recentArticleRowid = recentArticleRowid;
    }

    /**
     * The analytics tracker the screens send their events to, made on first use.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
        }
        return tracker;
    }

    public GoogleApiClient getGoogleApiClient() {
        return googleApiClient;
    }

    public void setGoogleApiClient(GoogleApiClient googleApiClient) {
        this.googleApiClient = googleApiClient;
    }

    /**
     * The running DiscoveryActivity (the player screens' host), or null; the media service closes
     * its players through it.
     */
    public DiscoveryActivity getVideoDetailActivity() {
        return videoDetailActivity;
    }

    public void setVideoDetailActivity(DiscoveryActivity videoDetailActivity) {
        this.videoDetailActivity = videoDetailActivity;
    }
}
