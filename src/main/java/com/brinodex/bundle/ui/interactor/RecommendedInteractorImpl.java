/*
 * Fetches recommended bundles, bundle details and shuffle-play bundles through Retrofit callbacks,
 * turns each response into local database rows for bundles, recommendations, articles, artists,
 * social links and channels, and reports the outcome to a RecommendedFinishedListener. Each public
 * entry point first asks the listener whether the network is connected and only then starts its
 * request. Success is reported only after the rows are written, so the listener can read them back
 * from the database. Bundle rows from detail and shuffle responses are kept only when at least one
 * article was saved for them. Loading a recommended page also triggers a channel refresh, which
 * runs at most once per 47-hour window.
 */
package com.brinodex.bundle.ui.interactor;

import android.os.AsyncTask;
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
import com.brinodex.bundle.ui.db.Channels;
import com.brinodex.bundle.ui.db.ChannelsDao;
import com.brinodex.bundle.ui.db.Recommendation;
import com.brinodex.bundle.ui.db.RecommendationDao;
import com.brinodex.bundle.ui.db.SocialLinksDao;
import com.brinodex.bundle.ui.listeners.finished.RecommendedFinishedListener;
import com.brinodex.bundle.ui.listeners.views.AbsView;
import com.brinodex.bundle.ui.models.response.ErrorResponse;
import com.brinodex.bundle.ui.models.response.ShufflePlay.ShufflePlay;
import com.brinodex.bundle.ui.models.response.bundledetail.BundleDetailResponse;
import com.brinodex.bundle.ui.models.response.bundledetail.Channel;
import com.brinodex.bundle.ui.models.response.bundledetail.Files;
import com.brinodex.bundle.ui.models.response.bundledetail.SocialLinks;
import com.brinodex.bundle.ui.models.response.bundledetail.Torrents;
import com.brinodex.bundle.ui.models.response.bundledetail.User;
import com.brinodex.bundle.ui.models.response.recommended.RecommendedResponse;
import com.brinodex.bundle.ui.models.response.users.UsersResponse;
import com.brinodex.bundle.utils.Logger;
import com.brinodex.bundle.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RecommendedInteractorImpl implements RecommendedInteractor {

    private final String TAG = RecommendedInteractorImpl.class.getSimpleName();

    /**
     * Reset on every successful recommended page: true when the server returned an empty array, so
     * the listener knows paging is over. Failures leave it unchanged.
     */
    private boolean endReached = false;

    /**
     * Pages through recommended bundles with skip/limit; clearDB asks for the stored
     * recommendation list to be replaced rather than extended.
     */
    @Override

    public void callRecommendedApi(RecommendedFinishedListener listener, int skip, int limit, boolean clearDB) {
        if (validateAll(listener)) {
            fetchAllRecommended(listener, skip, limit, clearDB);
        }
    }

    /**
     * This API is to fetch the recommended data
     */
    private void fetchAllRecommended(final RecommendedFinishedListener listener, final int skip, final int limit, final boolean clearDB) {

        JSONObject pageJsonObject = new JSONObject();
        JSONObject whereJsonObject = new JSONObject();
        JSONObject weightJsonObject = new JSONObject();
        JSONObject sortJsonObject = new JSONObject();
        JSONObject filterJsonObject = new JSONObject();

        try {
            pageJsonObject.put("skip", skip);
            pageJsonObject.put("limit", limit);

            whereJsonObject.put("weight", weightJsonObject.put("$gte", 99).toString());

            sortJsonObject.put("weight", -1);
            sortJsonObject.put("published", -1);

            filterJsonObject.put("title", 1);
            filterJsonObject.put("author", 1);
            filterJsonObject.put("user", 1);
            filterJsonObject.put("cover", 1);
            filterJsonObject.put("background", 1);
            filterJsonObject.put("url", 1);
            filterJsonObject.put("description", 1);
            filterJsonObject.put("weight", 1);
            filterJsonObject.put("slug", 1);
            filterJsonObject.put("hash", 1);
            filterJsonObject.put("stats", 1);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The serialized page object is passed to the service; for example, skip 20 and limit 10
        // becomes {"skip":20,"limit":10}.
        BTTNetworkService.getService().callRecommendedApi(pageJsonObject.toString(), new Callback<RecommendedResponse[]>() {
            @Override
            public void success(RecommendedResponse[] recommendedResponse, Response response) {
                // An empty array marks the end of paging; any non-empty page, even a short one,
                // keeps paging open.
                if (recommendedResponse.length > 0) {
                    endReached = false;
                } else {
                    endReached = true;
                }
                // Rows are written before the listener is notified, so a listener that reloads
                // from the database sees the new page.
                saveRecommended(recommendedResponse, clearDB);
                listener.onSuccessResponse(endReached);
                // The channel refresh starts only after a page loads successfully and runs
                // independently of the listener.
                getAllChannelInformation();

            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    error.printStackTrace();
                    Logger.d(getClass().getSimpleName(), "ERROR: " + error.toString());
                    // getBodyAs can throw when the error body is missing or not parseable; the
                    // catch below then falls back to the generic message, so the listener always
                    // gets exactly one failure call.
                    final ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                    if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getError())) {
                        listener.recommendedFailure(errorResponse.getError());
                    } else {
                        listener.recommendedFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                    }
                } catch (Exception e1) {
                    listener.recommendedFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                }
            }
        });
    }

    /**
     * Function to get the channel information
     */
    public void getAllChannelInformation() {

        // The stored channel table doubles as the refresh clock: its rows carry the time they were
        // last written.
        ChannelsDao channelsDao = BTTApplication.getInstance().getChannelsDao();
        List<Channels> channelList = channelsDao.loadAll();

        // Check if its two days then only we will call channel information API
        final int CHANNEL_REFRESH_HOURS=47;
        // With no stored channels there is no timestamp to compare, so the request always goes
        // out.
        if (channelList != null && !channelList.isEmpty()) {
            // Only the first row is checked; this is enough because handleChannelInfoApiResp
            // stamps every row in a batch with the same time.
            Channels localChannel = channelList.get(0);
            long lastTime = localChannel.getLastUpdateTime();
            long currentTime = System.currentTimeMillis();
            long timeDiff = currentTime - lastTime;
            // Integer division floors to whole hours: 46 h 59 min gives 46 and skips the refresh,
            // while exactly 47 h gives 47 and refreshes. remainderMs is used only in the log.
            int hours = (int) (timeDiff / (1000 * 60 * 60));
            int remainderMs = (int) ((timeDiff) % (1000 * 60 * 60));
            Logger.d(TAG, "Time:" + hours + ":" + remainderMs);
            if (hours < CHANNEL_REFRESH_HOURS) {
                Logger.d(TAG, "No need to update");
                return;
            }
        }

        // A failed request is not reported to any listener and leaves the stored channels
        // unchanged, so the next recommended page load tries again.
        BTTNetworkService.getService().callUpdateChannelInformation(new Callback<Channel[]>() {
            @Override
            public void success(Channel[] channel, Response response) {
                handleChannelInfoApiResp(channel);
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * This function is to insert channel information
     */
    private void handleChannelInfoApiResp(Channel[] channel) {
        // A null or empty response writes nothing, so the old rows and their timestamp stay in
        // place.
        if (channel == null || channel.length == 0) {
            Logger.d(TAG, "Channel info is not available");
            return;
        }

        ChannelsDao channelsDao = BTTApplication.getInstance().getChannelsDao();

        // One timestamp is taken for the whole batch, keeping every row's lastUpdateTime equal for
        // the age check in getAllChannelInformation.
        long time = System.currentTimeMillis();


        for (Channel localChannel : channel) {
            Channels channels = new Channels();
            channels.set_id(localChannel.get_id());
            channels.setChannelId(localChannel.getChannelId());
            channels.setPlatform(localChannel.getPlatform());
            channels.setAdsPerFile(localChannel.getAdsPerFile());
            channels.setChannelName(localChannel.getChannelName());
            channels.setProvider(localChannel.getProvider());
            channels.setLastUpdateTime(time);

            // Only entries whose platform string contains "android" are stored; a value like
            // "ios,android" matches. If none match, the table can stay empty and every later page
            // load requests channels again.
            if (!TextUtils.isEmpty(localChannel.getPlatform()) && localChannel.getPlatform().contains("android")) {
                channelsDao.insertOrReplace(channels);
            }

        }


    }

    /**
     * Writes one Bundles row and one Recommendation row per item. Recommendation rows get
     * increasing row ids from a counter kept on the application object, which preserves server
     * order across pages.
     */
    private void saveRecommended(RecommendedResponse[] recommendedResponse, boolean clearDB) {
        if (recommendedResponse != null && recommendedResponse.length > 0) {
            BundlesDao bundleDao = BTTApplication.getInstance().getBundleDao();
            RecommendationDao recommendationDao = BTTApplication.getInstance().getRecommendationDao();

            // Clearing happens only inside the non-empty branch, so an empty first page with
            // clearDB set keeps the old recommendations. Bundle rows are not deleted, only the
            // recommendation list and its counter.
            if (clearDB) {
                recommendationDao.deleteAll();
                BTTApplication.getInstance().setRecommendedRowid(0L);
            }

            List<RecommendedResponse> bundleList = Arrays.asList(recommendedResponse);
            for (RecommendedResponse bundleItem : bundleList) {
                Bundles bundle = new Bundles();
                bundle.setHashId(bundleItem.getHash());
                bundle.setBgImgUrl(bundleItem.getBackground());
                bundle.setCoverImgUrl(bundleItem.getCover());
                bundle.setTitle(bundleItem.getTitle());
                bundle.setDescription(bundleItem.getDescription());
                bundle.setAuthor(bundleItem.getAuthor());
                // Stats and user may be absent; the matching columns are then left unset instead
                // of failing the whole item.
                if (bundleItem.getStats() != null) {
                    bundle.setPlay(bundleItem.getStats().getPlay());
                }
                if (bundleItem.getUser() != null) {
                    bundle.setArtistId(bundleItem.getUser().getId());
                }

                // Tags are stored as JSON array text; if building the array throws, the bundle is
                // still saved, just without tags.
                if (bundleItem.getTags() != null) {
                    try {
                        bundle.setTags(new JSONArray(bundleItem.getTags()).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                Recommendation recommendation = new Recommendation();
                recommendation.setHashId(bundleItem.getHash());
                recommendation.setWeight(bundleItem.getWeight());
                // Row ids continue from the counter: after a cleared first page of 3 items, the
                // ids are 0, 1 and 2 and the counter is 3, so the next page starts at 3.
                recommendation.setRowId(BTTApplication.getInstance().getRecommendedRowid());
                BTTApplication.getInstance().setRecommendedRowid(BTTApplication.getInstance().getRecommendedRowid() + 1);
                recommendationDao.insertOrReplace(recommendation);
                bundleDao.insertOrReplace(bundle);
            }
        }
    }

    /**
     * The only check is connectivity, and it is delegated to the listener; on failure the listener
     * is also told about the network error, and the caller skips the request.
     */
    private boolean validateAll(RecommendedFinishedListener listener) {
        boolean error = false;

        if (!listener.recommendedNetworkConnected()) {
            listener.recommendedNetworkError();
            error = true;
        }
        return !error;
    }

    /**
     * Loads one bundle by hash, stores it with its articles, artist and social links, then
     * refreshes the artist's follow data before reporting success.
     */
    @Override
    public void callBundleDetail(final String bundleHashId, final RecommendedFinishedListener listener) {
        if (validateAll(listener)) {
            fetchBundleDetail(bundleHashId, listener);
        }
    }

    private void fetchBundleDetail(final String bundleHashId, final RecommendedFinishedListener listener) {
        BTTNetworkService.getService().callBundleDetailApi(bundleHashId, new Callback<BundleDetailResponse>() {
            @Override
            public void success(BundleDetailResponse detailResponse, Response response) {
                // Saved first, so both success paths below report a bundle that is already in the
                // database when it qualified for storage.
                savingBundleDetail(detailResponse);
                Logger.d(TAG, "detailResponse : " + detailResponse.toString());
                User user = detailResponse.getUser();
                // Without a user there is no artist to refresh, so success is reported right away.
                if (user == null) {
                    listener.onBundleDetailSuccess(bundleHashId);
                    return;
                }
                Logger.d(TAG, "ARTIST ID" + user.get_id());
                // Success is deferred to callArtistApi, so the listener hears about this bundle
                // only after the artist request finishes, either as onBundleDetailSuccess or as
                // recommendedFailure.
                callArtistApi(user.getId(), listener, bundleHashId);
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    error.printStackTrace();
                    Logger.d(getClass().getSimpleName(), "ERROR: " + error.toString());
                    final ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                    if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getError())) {
                        listener.recommendedFailure(errorResponse.getError());
                    } else {
                        listener.recommendedFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                    }
                } catch (Exception e) {
                    listener.recommendedFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                }
            }
        });
    }

    /**
     * Calling artist API
     */
    private void callArtistApi(String userId, final RecommendedFinishedListener listener, final String bundleHashId) {
        // Updates follower count and follow state on an artist row that already exists; it does
        // not create one.
        BTTNetworkService.getService().callUsersApi(userId, new Callback<UsersResponse>() {
            @Override
            public void success(UsersResponse response, Response response2) {
                ArtistsDao artistDao = BTTApplication.getInstance().getArtistDao();
                if (artistDao != null) {
                    Artists artists = artistDao.load(response.getId());
                    // The artist row exists only if savingBundleDetail saved at least one article
                    // for the bundle; otherwise the follow data is dropped but success is still
                    // reported.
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
                    final ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                    if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getError())) {
                        listener.recommendedFailure(errorResponse.getError());
                    } else {
                        listener.recommendedFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                    }
                } catch (Exception e) {
                    listener.recommendedFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                }
            }
        });
    }

    /**
     * Saving the bundle detail info
     */
    private void savingBundleDetail(BundleDetailResponse detailResponse) {
        // Builds the bundle row, but the bundle, artist and social links are written only when
        // saveTorrentInfo stored at least one article. Article rows are written before the bundle
        // row.
        if (detailResponse != null) {
            BundlesDao bundleDao = BTTApplication.getInstance().getBundleDao();
            Bundles bundle = new Bundles();
            bundle.setHashId(detailResponse.getHash());
            bundle.setTitle(detailResponse.getTitle());
            bundle.setCoverImgUrl(detailResponse.getCover());
            bundle.setDescription(detailResponse.getDescription());
            bundle.setAuthor(detailResponse.getAuthor());
            bundle.setBgImgUrl(detailResponse.getBackground());

            // The detail response also carries download and page-view counts, which the
            // recommended list path does not set.
            if (detailResponse.getStats() != null) {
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

            int articleCount = saveTorrentInfo(detailResponse);

            // A bundle with no playable articles, for example one whose only torrents have another
            // gate type, leaves no bundle, artist or social-link rows behind, though nothing
            // already stored is removed.
            if (articleCount > 0) {
                bundleDao.insertOrReplace(bundle);

                saveArtistDetails(detailResponse.getUser());
                saveSocialLinks(detailResponse);
            }
        }
    }

    /**
     * Returns how many article rows were written for this bundle's torrents, or 0 when there are
     * none.
     */
    private int saveTorrentInfo(BundleDetailResponse detailResponse) {
        String bundleId = detailResponse.getHash();

        int count = 0;
        Torrents[] torrents = detailResponse.getTorrents();
        if (torrents != null && torrents.length > 0) {
            count = getSavingFilesCount(torrents, bundleId, detailResponse);
        }

        return count;
    }

    /**
     * Walks every torrent and stores each file that passes Utils.isValidArticle as an Articles row
     * tied to bundleId. It returns the total across torrents: for example, two "N" torrents with 3
     * and 2 valid files give 5.
     */
    public int getSavingFilesCount(Torrents[] torrents, String bundleId, BundleDetailResponse detailResponse) {
        int count = 0;
        for (Torrents torrentsFile : torrents) {
            // Only torrents with gate type "N" contribute; files of any other gate type are
            // neither stored nor counted.
            if (torrentsFile.getGateType().equals("N")) {
                Files[] torrentFiles = torrentsFile.getFiles();
                if (torrentFiles != null && torrentFiles.length > 0) {
                    // The DAO is fetched once per torrent that has files, not once per file.
                    ArticlesDao articleDao = BTTApplication.getInstance().getArticleDao();

                    for (Files torrentFile : torrentFiles) {

                        if (Utils.isValidArticle(torrentFile.getMimetype())) {
                            Articles article = new Articles();
                            article.setArticleId(torrentFile.get_id());
                            article.setHashId(bundleId);
                            article.setMimetype(torrentFile.getMimetype());
                            article.setPath(torrentFile.getPath());
                            // The playlist value takes priority; the transcoded value is used only
                            // when the file has no playlist.
                            String transcoding = getTranscodingFileName(torrentFile);
                            if (transcoding == null) {
                                transcoding = torrentFile.getTranscoded();
                            }
                            article.setTranscoded(transcoding);
                            article.setThumbnail(torrentFile.getThumbnail());
                            article.setRaw(torrentFile.getRaw());
                            article.setSize(torrentFile.getSize());
                            article.setProgress(torrentFile.getProgress());
                            article.setFilename(torrentFile.getFilename());
                            article.setId(torrentFile.get_id());
                            int playCount = 0;
                            // Play counts arrive as text: "12" gives 12, while null, empty or
                            // non-numeric text such as "abc" gives 0.
                            if (!TextUtils.isEmpty(torrentFile.getPlays())) {
                                try {
                                    playCount = Integer.parseInt(torrentFile.getPlays());
                                } catch (NumberFormatException e) {
                                    playCount = 0;
                                }

                            }
                            article.setPlays(playCount);
                            articleDao.insertOrReplace(article);
                            // Channel links are written after the article row, keyed by the
                            // article id set just above.
                            saveChannel(torrentFile.getBundleChannels(), article.getArticleId());
                            // Only files that were actually written are counted, which is the
                            // count the caller's "at least one article" check relies on.
                            count++;
                        }
                    }
                }
            }
        }

        return count;
    }

    /**
     * Returns the file's playlist, or null when the file or its playlist is null, letting the
     * caller fall back to the transcoded value.
     */
    private String getTranscodingFileName(Files torrentFile) {
        if (torrentFile != null) {
            String playlist = torrentFile.getPlaylist();
            if (playlist != null) {
                return playlist;
            }

        }
        return null;
    }

    /**
     * Loading the existing row first keeps columns this method does not set, such as follow count
     * and follow state, when name, email and photo are overwritten.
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

    /**
     * Writes one row per social link, tied to the bundle through its hash.
     */
    private void saveSocialLinks(BundleDetailResponse detailResponse) {
        String bundleId = detailResponse.getHash();
        SocialLinks[] socialLinks = detailResponse.getSocialLinks();

        if (socialLinks != null && socialLinks.length > 0) {
            SocialLinksDao socialLinksDao = BTTApplication.getInstance().getSocialLinkDao();
            for (SocialLinks socialLink : socialLinks) {
                // The fully qualified name separates the database row class from the response
                // SocialLinks type imported above.
                com.brinodex.bundle.ui.db.SocialLinks socialLinkRow = new com.brinodex.bundle.ui.db.SocialLinks();
                socialLinkRow.setName(socialLink.getName());
                socialLinkRow.setHashId(bundleId);
                socialLinkRow.setId(socialLink.get_id());
                socialLinkRow.setUrl(socialLink.getUrl());
                socialLinksDao.insertOrReplace(socialLinkRow);
            }
        }

    }

    /**
     * Delegates to DBManager, which receives the article id together with the channel ids listed
     * for that file.
     */
    private void saveChannel(String[] channelId, String articleId) {
        DBManager.saveChannel(channelId, articleId);
    }


    /**
     * Requests the given bundle hashes in one call for shuffle play; nothing is sent when the
     * listener reports no network.
     */
    @Override
    public void getShufflePlay(final AbsView view, final RecommendedFinishedListener listener, final ArrayList<String> hashId) {
        if (validateAll(listener))
            callShufflePlayApi(view, listener, hashId);
    }

    private void callShufflePlayApi(final AbsView view, final RecommendedFinishedListener listener, final ArrayList<String> hashId) {

        JSONObject jsonObject = new JSONObject();
        JSONObject whereJsonObject = new JSONObject();
        try {
            // The query selects bundles whose hash is in the list; for example, ["a1","b2"]
            // becomes {"hash":{"$in":["a1","b2"]}}.
            whereJsonObject.put("$in", new JSONArray(hashId));
            jsonObject.put("hash", whereJsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        BTTNetworkService.getService().callShufflePlayApi(jsonObject.toString(), new Callback<ShufflePlay[]>() {
            @Override
            public void success(ShufflePlay[] shufflePlaysResponse, Response response) {
                // Storage and the listener callback both happen in the task below; a null response
                // ends without any listener call.
                savingBundleDetail(view, shufflePlaysResponse, listener);
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    error.printStackTrace();
                    Logger.d(getClass().getSimpleName(), "ERROR: " + error.toString());
                    final ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                    if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getError())) {
                        listener.recommendedFailure(errorResponse.getError());
                    } else {
                        listener.recommendedFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                    }
                } catch (Exception e) {
                    listener.recommendedFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                }
            }
        });
    }


    /**
     * Stores each shuffled bundle the same way savingBundleDetail does for a single detail
     * response, then reports on the main thread.
     */
    private void savingBundleDetail(final AbsView view, final ShufflePlay[] shufflePlaysResponse, RecommendedFinishedListener finishedListener) {
        if (shufflePlaysResponse == null) {
            return;
        }

        // A weak reference lets the listener be collected while the task runs; if it is gone by
        // the time the task finishes, the result is dropped.
        final WeakReference<RecommendedFinishedListener> listenerWeakReference = new WeakReference<RecommendedFinishedListener>(finishedListener);

        // Database writes run in doInBackground off the main thread; onPostExecute runs on the
        // main thread, where the listener is called.
        AsyncTask<Void, Void, Boolean> asyncTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                // Becomes true once any bundle in the response stores at least one article; an
                // empty array leaves it false.
                boolean status = false;
                for (ShufflePlay shufflePlay : shufflePlaysResponse) {
                    // Save shuffle play details into db
                    BundlesDao bundleDao = BTTApplication.getInstance().getBundleDao();
                    Bundles bundle = new Bundles();
                    bundle.setHashId(shufflePlay.getHash());
                    bundle.setTitle(shufflePlay.getTitle());
                    bundle.setCoverImgUrl(shufflePlay.getCover());
                    bundle.setDescription(shufflePlay.getDescription());
                    bundle.setAuthor(shufflePlay.getAuthor());
                    bundle.setBgImgUrl(shufflePlay.getBackground());
                    bundle.setId(shufflePlay.getId());
                    if (shufflePlay.getStats() != null) {
                        bundle.setPlay(shufflePlay.getStats().getPlay());
                        bundle.setDownload(shufflePlay.getStats().getDownload());
                        bundle.setPageView(shufflePlay.getStats().getPageview());
                    }

                    bundle.setArtistId(shufflePlay.getUser().getId());

                    if (shufflePlay.getTags() != null) {
                        try {
                            bundle.setTags(new JSONArray(shufflePlay.getTags()).toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // These calls resolve to the ShufflePlay overloads further down, which mirror
                    // the detail-response versions.
                    int articleCount = saveTorrentInfo(shufflePlay);

                    // As with a single detail, a shuffled bundle without stored articles is
                    // skipped entirely, and it does not affect status.
                    if (articleCount > 0) {
                        bundleDao.insertOrReplace(bundle);
                        saveArtistDetails(shufflePlay.getUser());
                        saveSocialLinks(shufflePlay);
                        status = true;
                    }
                }
                return status;
            }

            @Override
            protected void onPostExecute(Boolean status) {
                super.onPostExecute(status);

                // The whole response array is passed on success, including bundles that were
                // skipped for having no articles.
                if (listenerWeakReference != null && listenerWeakReference.get() != null) {
                    if (status) {
                        listenerWeakReference.get().shufflePlaySuccess(view, shufflePlaysResponse);
                    } else {
                        // Failure here means no bundle in the response had a playable file to
                        // store.
                        listenerWeakReference.get().shufflePlayFailed(view, Utils.getString(R.string.ERROR_no_file_available));
                    }

                }


            }
        };

        // Runs the task with AsyncTask's default executor; this method returns before the writes
        // finish.
        asyncTask.execute();


    }


    /**
     * Same mapping as the detail-response overload, reading links and hash from a shuffle entry.
     */
    private void saveSocialLinks(ShufflePlay shufflePlay) {
        String bundleId = shufflePlay.getHash();
        SocialLinks[] socialLinks = shufflePlay.getSocialLinks();

        if (socialLinks != null && socialLinks.length > 0) {
            SocialLinksDao socialLinksDao = BTTApplication.getInstance().getSocialLinkDao();
            for (SocialLinks socialLink : socialLinks) {
                com.brinodex.bundle.ui.db.SocialLinks socialLinkRow = new com.brinodex.bundle.ui.db.SocialLinks();
                socialLinkRow.setName(socialLink.getName());
                socialLinkRow.setHashId(bundleId);
                socialLinkRow.setId(socialLink.get_id());
                socialLinkRow.setUrl(socialLink.getUrl());
                socialLinksDao.insertOrReplace(socialLinkRow);
            }
        }
    }

    /**
     * Counterpart of saveTorrentInfo for shuffle entries; it returns 0 when the entry has no
     * torrents.
     */
    private int saveTorrentInfo(ShufflePlay shufflePlay) {
        String bundleId = shufflePlay.getHash();

        int count = 0;
        Torrents[] torrents = shufflePlay.getTorrents();
        if (torrents != null && torrents.length > 0) {
            count = getSavingFilesCount(torrents, bundleId, shufflePlay);
        }

        return count;
    }

    /**
     * Mirrors the detail-response overload: the same "N" gate filter, playlist-first transcoding,
     * play-count parsing and per-article channel save, and it returns the number of articles
     * written.
     */
    public int getSavingFilesCount(Torrents[] torrents, String bundleId, ShufflePlay shufflePlay) {
        int count = 0;
        for (Torrents torrentsFile : torrents) {
            if (torrentsFile.getGateType().equals("N")) {
                Files[] torrentFiles = torrentsFile.getFiles();
                if (torrentFiles != null && torrentFiles.length > 0) {
                    ArticlesDao articleDao = BTTApplication.getInstance().getArticleDao();

                    for (Files torrentFile : torrentFiles) {

                        if (Utils.isValidArticle(torrentFile.getMimetype())) {
                            Articles article = new Articles();
                            article.setArticleId(torrentFile.get_id());
                            article.setHashId(bundleId);
                            article.setMimetype(torrentFile.getMimetype());
                            article.setPath(torrentFile.getPath());
                            String transcoding = getTranscodingFileName(torrentFile);
                            if (transcoding == null) {
                                transcoding = torrentFile.getTranscoded();
                            }
                            article.setTranscoded(transcoding);
                            article.setThumbnail(torrentFile.getThumbnail());
                            article.setRaw(torrentFile.getRaw());
                            article.setSize(torrentFile.getSize());
                            article.setProgress(torrentFile.getProgress());
                            article.setFilename(torrentFile.getFilename());
                            article.setId(torrentFile.get_id());
                            int playCount = 0;
                            if (!TextUtils.isEmpty(torrentFile.getPlays())) {
                                try {
                                    playCount = Integer.parseInt(torrentFile.getPlays());
                                } catch (NumberFormatException e) {
                                    playCount = 0;
                                }

                            }
                            article.setPlays(playCount);
                            articleDao.insertOrReplace(article);
                            saveChannel(torrentFile.getBundleChannels(), article.getArticleId());
                            count++;
                        }
                    }
                }
            }
        }

        return count;
    }

}
