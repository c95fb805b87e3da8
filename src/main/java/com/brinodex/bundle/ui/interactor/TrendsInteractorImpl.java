/*
 * Fetches pages of trending bundles and single-bundle details over Retrofit, writes them into the
 * app's local DAO tables, then tells the TrendsFinishedListener to read from there. Both public
 * entry points first pass validateAll, which checks only connectivity. The trends path runs
 * fetchAllTrends and then savingTrends. The detail path runs fetchBundleDetail, which stores
 * bundle, articles, artist and social links through savingBundleDetail and then chains
 * callArtistApi to refresh follow data. The endReached field is the only instance state and is
 * overwritten by each trends response.
 */
package com.brinodex.bundle.ui.interactor;

import android.text.TextUtils;

import com.brinodex.bundle.R;
import com.brinodex.bundle.global.BTTApplication;
import com.brinodex.bundle.manager.DBManager;
import com.brinodex.bundle.retrofit.BTTNetworkService;
import com.brinodex.bundle.ui.db.Articles;
import com.brinodex.bundle.ui.db.ArticlesDao;
import com.brinodex.bundle.ui.db.Artists;
import com.brinodex.bundle.ui.db.ArtistsDao;
import com.brinodex.bundle.ui.db.Bundles;
import com.brinodex.bundle.ui.db.BundlesDao;
import com.brinodex.bundle.ui.db.SocialLinksDao;
import com.brinodex.bundle.ui.db.Trending;
import com.brinodex.bundle.ui.db.TrendingDao;
import com.brinodex.bundle.ui.listeners.finished.TrendsFinishedListener;
import com.brinodex.bundle.ui.models.response.ErrorResponse;
import com.brinodex.bundle.ui.models.response.bundledetail.BundleDetailResponse;
import com.brinodex.bundle.ui.models.response.bundledetail.Files;
import com.brinodex.bundle.ui.models.response.bundledetail.SocialLinks;
import com.brinodex.bundle.ui.models.response.bundledetail.Torrents;
import com.brinodex.bundle.ui.models.response.bundledetail.User;
import com.brinodex.bundle.ui.models.response.trends.TrendsResponse;
import com.brinodex.bundle.ui.models.response.users.UsersResponse;
import com.brinodex.bundle.utils.Logger;
import com.brinodex.bundle.utils.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TrendsInteractorImpl implements TrendsInteractor {

    private final String TAG = TrendsInteractorImpl.class.getSimpleName();
    /**
     * Set from the most recent trends response: true when that page came back empty. Overlapping
     * requests on the same instance overwrite it in the order their responses arrive.
     */
    private boolean endReached = false;

    public TrendsInteractorImpl() {
    }

    @Override
    public void callTrendsList(TrendsFinishedListener listener, int page, String size, boolean clearDB) {
        if (validateAll(listener)) {
            fetchAllTrends(listener, page, size, clearDB);
        }
    }

    /* (non-Javadoc)
     * @see com.brinodex.bundle.ui.interactor.TrendsInteractor#
     * callBundleDetail(java.lang.String,
     * com.brinodex.bundle.ui.listeners.finished.TrendsFinishedListener)
	 */
    @Override
    public void callBundleDetail(String bundleHashId, TrendsFinishedListener listener) {
        if (validateAll(listener)) {
            fetchBundleDetail(bundleHashId, listener);
        }

    }

    /**
     * Bundle detail is a two-step chain: the detail call, then the artist call.
     * onBundleDetailSuccess fires only after both succeed, or after the detail call alone when the
     * response has no user. A failure in either step goes to
     * trendFailure.
     */
    private void fetchBundleDetail(final String bundleHashId, final TrendsFinishedListener listener) {

        // savingBundleDetail runs before the listener hears anything, so whatever it stored is
        // already in the database when either success path reaches the listener.
        BTTNetworkService.getService().callBundleDetailApi(bundleHashId, new Callback<BundleDetailResponse>() {
            @Override
            public void success(BundleDetailResponse detailResponse, Response response) {
                savingBundleDetail(detailResponse);
                Logger.d(TAG, "detailResponse : " + detailResponse.toString());
                User user = detailResponse.getUser();
                if (user == null) {
                    listener.onBundleDetailSuccess(bundleHashId);
                    return;
                }
                Logger.d(TAG, "ARTIST ID" + user.get_id());
                // The artist call uses user.getId(), the same key saveArtistDetails used, so
                // callArtistApi can find the row stored just before whenever the bundle had
                // articles.
                callArtistApi(user.getId(), listener, bundleHashId);
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    error.printStackTrace();
                    Logger.d(getClass().getSimpleName(), "ERROR: " + error.toString());
                    // The error body is read as ErrorResponse. A non-empty error string is passed
                    // on, and anything else, including an exception while reading it, falls back
                    // to the generic message.
                    ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                    if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getError())) {
                        listener.trendFailure(errorResponse.getError());
                    } else {
                        listener.trendFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                    }
                } catch (Exception e) {
                    listener.trendFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                }
            }
        });
    }

    /**
     * Second step of the detail chain. It only updates an artist row that already exists, keyed by
     * the response id, setting follower count and follow state; it never creates one.
     * onBundleDetailSuccess fires even when the DAO is null or the row is missing.
     */
    private void callArtistApi(String userId, final TrendsFinishedListener listener, final String bundleHashId) {

        BTTNetworkService.getService().callUsersApi(userId, new Callback<UsersResponse>() {
            @Override
            public void success(UsersResponse response, Response response2) {
                ArtistsDao artistDao = BTTApplication.getInstance().getArtistDao();
                if (artistDao != null) {
                    Artists artists = artistDao.load(response.getId());
                    if (artists != null) {
                        artists.setFollowsCount(response.getFollowers());
                        artists.setIsFollowed(response.getIsFollowing());
                        artistDao.insertOrReplace(artists);
                    }
                }
                listener.onBundleDetailSuccess(bundleHashId);
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    error.printStackTrace();
                    Logger.d(getClass().getSimpleName(), "ERROR: " + error.toString());
                    // Same fallback rules as the detail failure, so the listener cannot tell which
                    // step of the chain failed.
                    ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                    if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getError())) {
                        listener.trendFailure(errorResponse.getError());
                    } else {
                        listener.trendFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                    }
                } catch (Exception e) {
                    listener.trendFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                }
            }
        });
    }

    /**
     * Maps the detail response onto a Bundles row. Stats are copied only when both stats and its
     * play value are non-null, so download and page view also stay unset when play is missing.
     * Tags are stored as a JSON array string; a JSONException leaves tags unset, but the save
     * continues.
     */
    private void savingBundleDetail(BundleDetailResponse detailResponse) {

        if (detailResponse != null) {
            BundlesDao bundleDao = BTTApplication.getInstance().getBundleDao();
            Bundles bundle = new Bundles();
            bundle.setHashId(detailResponse.getHash());
            bundle.setTitle(detailResponse.getTitle());
            bundle.setCoverImgUrl(detailResponse.getCover());
            bundle.setDescription(detailResponse.getDescription());
            bundle.setAuthor(detailResponse.getAuthor());
            bundle.setBgImgUrl(detailResponse.getBackground());
            if (detailResponse.getStats() != null && detailResponse.getStats().getPlay() != null) {
                bundle.setPlay(detailResponse.getStats().getPlay());
                bundle.setDownload(detailResponse.getStats().getDownload());
                bundle.setPageView(detailResponse.getStats().getPageview());
            }
            bundle.setSlug(detailResponse.getSlug());
            bundle.setId(detailResponse.getId());
            if (detailResponse.getUser() != null) {
                bundle.setArtistId(detailResponse.getUser().getId());
            }

            if (detailResponse.getTags() != null) {
                try {
                    bundle.setTags(new JSONArray(detailResponse.getTags()).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // saveTorrentInfo writes article rows and channels before this check, so those rows
            // exist even when the count is 0 and the bundle, artist and social links are not
            // saved.
            int articleCount = saveTorrentInfo(detailResponse);
            if (articleCount > 0) { // saving only those bundles which have at least one article.
                bundleDao.insertOrReplace(bundle);
                saveArtistDetails(detailResponse.getUser());
                saveSocialLinks(detailResponse);
            }
        }

    }

    /**
     * Each link is stored under its own id and tied to the bundle by the bundle hash.
     * insertOrReplace makes a repeated id overwrite the earlier row, and links stored before that
     * are absent from this response stay in place.
     */
    private void saveSocialLinks(BundleDetailResponse detailResponse) {

        String bundleId = detailResponse.getHash();
        SocialLinks[] socialLinks = detailResponse.getSocialLinks();
        if (socialLinks != null && socialLinks.length > 0) {
            SocialLinksDao socialLinksDao = BTTApplication.getInstance().getSocialLinkDao();
            for (SocialLinks socialLink : socialLinks) {
                // The fully qualified name picks the database entity, since the simple name
                // SocialLinks refers to the imported response model.
                com.brinodex.bundle.ui.db.SocialLinks socialLinkRow = new com.brinodex.bundle.ui.db.SocialLinks();
                socialLinkRow.setName(socialLink.getName());
                socialLinkRow.setHashId(bundleId);
                socialLinkRow.setId(socialLink.get_id());
                socialLinkRow.setUrl(socialLink.getUrl());
                socialLinksDao.insertOrReplace(socialLinkRow);
            }
        }
    }

    private void saveChannel(String[] bundleChannels, String articleId) {
        DBManager.saveChannel(bundleChannels, articleId);
    }

    /**
     * Returns 0 when the response has no torrents; otherwise it returns the number of article rows
     * written.
     */
    private int saveTorrentInfo(BundleDetailResponse detailResponse) {

        String bundleId = detailResponse.getHash();
        int count = 0;
        Torrents torrents[] = detailResponse.getTorrents();
        if (torrents != null && torrents.length > 0) {
            count = getSavingFilesCount(torrents, bundleId, detailResponse);
        }
        return count;
    }

    /**
     * Stores and counts articles only from torrents whose gate type is exactly N; all other
     * torrents are skipped. Within them, a file becomes an article only if Utils.isValidArticle
     * accepts its mimetype. Example: two N torrents with 3 and 2 files, of which 4 pass the
     * mimetype check, return 4.
     */
    public int getSavingFilesCount(Torrents torrents[], String bundleId, BundleDetailResponse detailResponse) {
        int count = 0;
        for (Torrents torrentsFile : torrents) {
            if (torrentsFile.getGateType().equals("N")) {
                Files[] files = torrentsFile.getFiles();
                if (files != null && files.length > 0) {
                    ArticlesDao articleDao = BTTApplication.getInstance().getArticleDao();
                    for (Files torrentFile : files) {
                        if (Utils.isValidArticle(torrentFile.getMimetype())) {
                            Articles article = new Articles();
                            // The file's _id serves both as articleId and as the row id.
                            article.setArticleId(torrentFile.get_id());
                            article.setHashId(bundleId);
                            article.setMimetype(torrentFile.getMimetype());
                            article.setPath(torrentFile.getPath());
                            // The playlist value wins; the transcoded value is used only when the
                            // playlist is null.
                            String transcoding = getTranscodingFileName(torrentFile);
                            if (transcoding == null) {
                                transcoding = torrentFile.getTranscoded();
                            }
                            article.setTranscoded(transcoding);
                            article.setRaw(torrentFile.getRaw());
                            article.setSize(torrentFile.getSize());
                            article.setProgress(torrentFile.getProgress());
                            article.setFilename(torrentFile.getFilename());
                            article.setId(torrentFile.get_id());
                            article.setThumbnail(torrentFile.getThumbnail());
                            int playCount = 0;
                            // Plays arrives as a string: "12" stores 12, while an empty or
                            // non-numeric value such as "abc" stores 0.
                            if (!TextUtils.isEmpty(torrentFile.getPlays()))
                                try {
                                    playCount = Integer.parseInt(torrentFile.getPlays());
                                } catch (NumberFormatException e) { }
                            article.setPlays(playCount);
                            articleDao.insertOrReplace(article);
                            // Channels are saved against the article id after the article row
                            // exists.
                            saveChannel(torrentFile.getBundleChannels(), article.getArticleId());
                            count++;
                        }
                    }
                }
            }
        }
        return count;
    }

    /**
     * Returns the file's playlist, or null when the file itself is null.
     */
    private String getTranscodingFileName(Files torrentFile) {
        if (torrentFile != null) {
            String playlist = torrentFile.getPlaylist();
            return (playlist != null) ? playlist : null;
        } else {
            return null;
        }
    }

    /**
     * Loads any existing artist first, so fields set elsewhere, such as follow count and follow
     * state from callArtistApi, are kept; only id, name, email and photo are overwritten.
     */
    private void saveArtistDetails(User user) {

        if (user != null) {
            ArtistsDao artistsDao = BTTApplication.getInstance().getArtistDao();
            Artists artists = artistsDao.load(user.getId());
            if (artists == null) {
                artists = new Artists();
            }
            artists.setArtistId(user.getId());
            artists.setName(user.getName());
            artists.setEmail(user.getEmail());
            artists.setPhoto(user.getPhoto());
            artistsDao.insertOrReplace(artists);
        }
    }

    private void fetchAllTrends(final TrendsFinishedListener listener, int page, String size, final boolean clearDB) {

        // An empty array marks the end of the list. savingTrends ignores an empty array, so on
        // that response clearDB has no effect and onTrendSuccess(true) fires with the stored data
        // untouched.
        BTTNetworkService.getService().callTrends(page + "", size, new Callback<TrendsResponse[]>() {
            @Override
            public void success(TrendsResponse[] trendsResponse, Response response) {
                Logger.d(TAG, trendsResponse.toString());
                if (trendsResponse.length > 0) {
                    endReached = false;
                } else {
                    endReached = true;
                }
                savingTrends(trendsResponse, clearDB);
                listener.onTrendSuccess(endReached);
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    error.printStackTrace();
                    Logger.d(getClass().getSimpleName(), "ERROR: " + error.toString());
                    // Same error-body fallback as the detail call.
                    ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                    if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getError())) {
                        listener.trendFailure(errorResponse.getError());
                    } else {
                        listener.trendFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                    }
                } catch (Exception e) {
                    listener.trendFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                }
            }
        });
    }

    /**
     * Saving Trends in local db.
     * @param trendsResponse
     * @param clearDB
     */
    private void savingTrends(TrendsResponse[] trendsResponse, boolean clearDB) {

        if (trendsResponse != null && trendsResponse.length > 0) {
            BundlesDao bundleDao = BTTApplication.getInstance().getBundleDao();
            TrendingDao trendingDao = BTTApplication.getInstance().getTrendingDao();
            // clearDB empties only the trending table. Bundle rows from earlier pages stay and are
            // overwritten per hash by insertOrReplace.
            if (clearDB) {
                trendingDao.deleteAll();
            }
            List<TrendsResponse> bundleList = Arrays.asList(trendsResponse);
            for (TrendsResponse bundleItem : bundleList) {
                Bundles bundle = new Bundles();
                bundle.setHashId(bundleItem.getHash());
                bundle.setTitle(bundleItem.getTitle());
                bundle.setCoverImgUrl(bundleItem.getCover());
                bundle.setDescription(bundleItem.getDescription());
                bundle.setAuthor(bundleItem.getAuthor());
                bundle.setBgImgUrl(bundleItem.getBackground());
                if (bundleItem.getStats() != null) {
                    bundle.setPlay(bundleItem.getStats().getPlay());
                }
                // Here the artist id is the list item's user string, whereas the detail path takes
                // the id from a user object.
                bundle.setArtistId(bundleItem.getUser());
                if (bundleItem.getSunrise() != null) {
                    // A sunrise value that getTimeStamp cannot parse stores a null timestamp.
                    bundle.setCreatedTimeStamp(getTimeStamp( bundleItem.getSunrise()));
                }
                if (bundleItem.getTags() != null) {
                    try {
                        bundle.setTags(new JSONArray(bundleItem.getTags()).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Each trending row holds only the bundle hash, marking which stored bundles
                // belong to the trend list.
                Trending trending = new Trending();
                trending.setHashId(bundleItem.getHash());
                trendingDao.insertOrReplace(trending);
                bundleDao.insertOrReplace(bundle);
            }
        }
    }

    /**
     * Parses a UTC string with milliseconds and a literal Z into epoch milliseconds. Because Z is
     * matched as a literal, the zone comes from setTimeZone(UTC), not from the string. Any other
     * layout, for instance one without the milliseconds part, throws ParseException and yields
     * null.
     */
    private Long getTimeStamp(String sunriseTime) {
        DateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = utcFormat.parse(sunriseTime);
            Logger.d(TAG, "Date : " + date);
            if (date != null)
                return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only connectivity is checked. When offline, trendNetworkError is reported and no request is
     * made.
     */
    private boolean validateAll(TrendsFinishedListener listener) {
        boolean error = false;
        if (!listener.trendNetworkConnected()) {
            listener.trendNetworkError();
            error = true;
        }
        return !error;
    }
}
