/*
 * Runs the search screen's network requests (keyword or tag search, the recommended list, the tag
 * list, bundle detail and shuffle play) through Retrofit callbacks and reports each outcome to the
 * SearchFinishedListener passed into the call. Most public entry points first ask the listener
 * whether the network is up; if it is not, they call searchNetworkError and send no request.
 * Bundle detail and shuffle play responses are written into the DAOs held by BTTApplication.
 * Articles from torrents with gate type "N" go in first, with their channels, and the bundle row,
 * artist and social links are written only when at least one article was stored. Bundle detail
 * then chains an artist request before reporting success, while shuffle play does its writes on an
 * AsyncTask and reports through a weak reference to the listener. Each failure callback tries to
 * read an ErrorResponse body and falls back to a generic message, with status 0 if reading the
 * error throws.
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
import com.brinodex.bundle.ui.db.SocialLinksDao;
import com.brinodex.bundle.ui.listeners.finished.SearchFinishedListener;
import com.brinodex.bundle.ui.listeners.views.AbsView;
import com.brinodex.bundle.ui.models.response.ErrorResponse;
import com.brinodex.bundle.ui.models.response.Search.SearchResponse;
import com.brinodex.bundle.ui.models.response.Search.TagsResponse;
import com.brinodex.bundle.ui.models.response.ShufflePlay.ShufflePlay;
import com.brinodex.bundle.ui.models.response.bundledetail.BundleDetailResponse;
import com.brinodex.bundle.ui.models.response.bundledetail.Files;
import com.brinodex.bundle.ui.models.response.bundledetail.SocialLinks;
import com.brinodex.bundle.ui.models.response.bundledetail.Torrents;
import com.brinodex.bundle.ui.models.response.bundledetail.User;
import com.brinodex.bundle.ui.models.response.users.UsersResponse;
import com.brinodex.bundle.utils.Logger;
import com.brinodex.bundle.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Holds no mutable state besides the constant log tag, so its methods can be called in any order;
 * each call gets its own listener.
 */
public class SearchInteractorImpl implements SearchInteractor {

    private final String TAG = SearchInteractorImpl.class.getSimpleName();

    /**
     * Search By Tag
     */
    @Override
    public void searchTag(String selected_srchTag, int offset, boolean isFromTagList, SearchFinishedListener listener) {
        // validateAll returns false after it has already told the listener about the missing
        // network, so nothing more is done here in that case.
        if (validateAll(listener)) {
            if (isFromTagList) {
                // Entries picked from the tag list are turned into a tag query, so "rock" is sent
                // as "tags:rock"; free text typed by the user is sent unchanged.
                selected_srchTag = "tags:" + selected_srchTag;
            }
            // The offset becomes the request's "from" value; the page size is fixed inside
            // fetchSearchApi.
            fetchSearchApi(selected_srchTag, offset, listener);
        }
    }

    /**
     * Search RecomendedList
     */
    @Override
    public void fetchSearchRecomendedList(SearchFinishedListener listener, int offset) {
        // Same network gate as searchTag; when offline only searchNetworkError reaches the
        // listener.
        if (validateAll(listener)) {
            fetchRecommendedList(listener, offset);
        }
    }


    /**
     * Get TagList
     */
    @Override
    public void getTags(SearchFinishedListener listener) {
        // The tag list request takes no paging values and goes out only when the listener reports
        // a connection.
        if (validateAll(listener)) {
            fetchTags(listener);
        }
    }

    /**
     * To call Bundle Details API and To refer Local DB To perform Details
     *
     * @param selectedHashId Selected Bundle HashId
     */
    @Override
    public void callBundleDetail(String selectedHashId, SearchFinishedListener listener, int playerScreenType) {
        Logger.d(TAG, "SelectedHashId: " + selectedHashId);
        // Performs the same check as validateAll inline, so an offline call produces
        // searchNetworkError and no request.
        if (!listener.searchNetworkConnected()) {
            listener.searchNetworkError();
        } else {
            fetchBundleDetail(selectedHashId, listener, playerScreenType);
        }
    }

    /**
     * Two chained requests: the detail response is stored first, then the artist is fetched. The
     * listener hears of success only after the artist request succeeds, or after the detail
     * request alone when the response has no user.
     */
    private void fetchBundleDetail(final String selectedHashId, final SearchFinishedListener listener, final int playerType) {
        // The request is keyed by the bundle hash, and that same hash is handed back to the
        // listener on success together with the caller's player screen type.
        BTTNetworkService.getService().callBundleDetailApi(selectedHashId, new Callback<BundleDetailResponse>() {
            @Override
            public void success(BundleDetailResponse bundleDetailResponse, Response response) {
                // Stored before the user check, so the local bundle data is in place even when the
                // later artist request fails and the listener receives searchFailure.
                savingBundleDetail(bundleDetailResponse);
                Logger.d(TAG, "detailResponse : " + bundleDetailResponse.toString());

                User mUser = bundleDetailResponse.getUser();
                if (mUser == null) {
                    // With no user there is no artist to fetch, so success is reported straight
                    // away and the chain ends here.
                    listener.onSearchBundleDetailSuccess(selectedHashId, playerType);
                    return;
                }
                Logger.d(TAG, "ARTIST ID" + mUser.get_id());
                // The listener's success callback is deferred to callArtistApi, which fires it
                // only after the artist response has been handled.
                callArtistApi(mUser.getId(), listener, selectedHashId, playerType);
            }

            @Override
            public void failure(RetrofitError error) {
                // If reading the error body or the HTTP status throws, for example when the
                // failure carries no HTTP response, the catch below reports the generic message
                // with status 0.
                try {
                    error.printStackTrace();
                    Logger.d(getClass().getSimpleName(), "ERROR: " + error.toString());
                    ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                    int statusCode = error.getResponse().getStatus();
                    if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getError()))
                        listener.searchFailure(errorResponse.getError(), statusCode);
                    else
                        listener.searchFailure(Utils.getString(R.string.ERROR_something_went_wrong), statusCode);
                } catch (Exception e) {
                    listener.searchFailure(Utils.getString(R.string.ERROR_something_went_wrong), 0);
                }
            }
        });
    }

    /**
     * Second step of the bundle detail chain: it refreshes follow data on an artist row that
     * savingBundleDetail may have written and then signals detail success.
     */
    private void callArtistApi(String artistId, final SearchFinishedListener listener, final String hashId, final int playerType) {
        BTTNetworkService.getService().callUsersApi(artistId, new Callback<UsersResponse>() {
            @Override
            public void success(UsersResponse usersResponse, Response response) {
                // Only an artist row that already exists is updated; if load returns null, for
                // instance because the bundle had no stored articles and saveArtistDetails never
                // ran, nothing is written.
                ArtistsDao artistsDao = BTTApplication.getInstance().getArtistDao();
                if (artistsDao != null) {
                    Artists artists = artistsDao.load(usersResponse.getId());
                    if (artists != null) {
                        // Follower count and followed flag come only from this users response,
                        // because saveArtistDetails writes only id, name, email and photo.
                        artists.setFollowsCount(usersResponse.getFollowers());
                        artists.setIsFollowed(usersResponse.getIsFollowing());
                        artistsDao.insertOrReplace(artists);
                    }
                }
                // Reached whether or not the artist row was found or the DAO was available, so a
                // missing local artist does not block the detail screen.
                listener.onSearchBundleDetailSuccess(hashId, playerType);
            }

            @Override
            public void failure(RetrofitError error) {
                // A failure here still leaves the bundle, articles and artist from the detail step
                // stored, but the listener receives searchFailure instead of detail success.
                try {
                    error.printStackTrace();
                    Logger.d(getClass().getSimpleName(), "ERROR: " + error.toString());
                    ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                    int statusCode = error.getResponse().getStatus();
                    if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getError()))
                        listener.searchFailure(errorResponse.getError(), statusCode);
                    else
                        listener.searchFailure(Utils.getString(R.string.ERROR_something_went_wrong), statusCode);
                } catch (Exception e) {
                    listener.searchFailure(Utils.getString(R.string.ERROR_something_went_wrong), 0);
                }
            }
        });
    }

    /**
     * Saving Bundle Detail and Its related information
     */
    private void savingBundleDetail(BundleDetailResponse detailResponse) {
        // A null response is skipped without writing anything.
        if (detailResponse != null) {
            // Saving Bundle, Artist and Articles using Details Response
            BundlesDao bundlesDao = BTTApplication.getInstance().getBundleDao();
            // Built in memory first; it is persisted only after the article count below is known.
            Bundles bundles = new Bundles();
            bundles.setHashId(detailResponse.getHash());
            bundles.setTitle(detailResponse.getTitle());
            bundles.setCoverImgUrl(detailResponse.getCover());
            bundles.setDescription(detailResponse.getDescription());
            bundles.setAuthor(detailResponse.getAuthor());
            bundles.setBgImgUrl(detailResponse.getBackground());

            // Stats are optional; without them play, download and page view stay unset on the new
            // row.
            if (detailResponse.getStats() != null) {
                bundles.setPlay(detailResponse.getStats().getPlay());
                bundles.setDownload(detailResponse.getStats().getDownload());
                bundles.setPageView(detailResponse.getStats().getPageview());
            }
            bundles.setId(detailResponse.getId());
            // The artist link is set only when the response carries a user; fetchBundleDetail
            // treats the same null user as the cue to skip the artist request.
            if (detailResponse.getUser() != null) {
                bundles.setArtistId(detailResponse.getUser().getId());
            }
            if (detailResponse.getTags() != null) {
                // Tags are stored as a JSON array string; if the conversion throws, the tags stay
                // unset and the rest of the bundle is still saved.
                try {
                    bundles.setTags(new JSONArray(detailResponse.getTags()).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Saving Articles
            int articlesCount = saveTorrentInfo(detailResponse);
            // Articles are written inside saveTorrentInfo before this check, and the bundle,
            // artist and social links follow only when at least one was stored. A bundle whose
            // torrents all have a gate type other than "N" gives a count of 0, and then none of
            // these rows is written.
            if (articlesCount > 0) {
                bundlesDao.insertOrReplace(bundles);
                // Saving User
                saveArtistDetails(detailResponse.getUser());

                // Saving Social Links
                saveSocialLinks(detailResponse);
            }
        }
    }

    /**
     * Shuffle-play counterpart of the detail saver: it handles a whole array of bundles on a
     * background thread, and the view is passed through only so it can be handed back in
     * shufflePlayFailed.
     */
    private void savingBundleDetail(final AbsView view, final ShufflePlay[] shufflePlaysResponse, SearchFinishedListener listener)
    {
        if (shufflePlaysResponse != null) {
            // The weak reference keeps the background task from holding the listener alive; if the
            // listener has been collected by the time the task ends, no callback is made.
            final WeakReference<SearchFinishedListener> searchFinishedListenerWeakReference = new WeakReference<SearchFinishedListener>(listener);
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {

                    // Becomes true as soon as any one bundle in the batch stores at least one
                    // article, so a batch of five where only one qualifies still counts as
                    // success.
                    boolean isBundleInserted = false;

                    for (ShufflePlay shufflePlayResponse : shufflePlaysResponse) {
                        // Saving Bundle, Artist and Articles using Details Response
                        BundlesDao bundlesDao = BTTApplication.getInstance().getBundleDao();
                        Bundles bundles = new Bundles();
                        bundles.setHashId(shufflePlayResponse.getHash());
                        bundles.setTitle(shufflePlayResponse.getTitle());
                        bundles.setCoverImgUrl(shufflePlayResponse.getCover());
                        bundles.setDescription(shufflePlayResponse.getDescription());
                        bundles.setAuthor(shufflePlayResponse.getAuthor());
                        bundles.setBgImgUrl(shufflePlayResponse.getBackground());

                        if (shufflePlayResponse.getStats() != null) {
                            bundles.setPlay(shufflePlayResponse.getStats().getPlay());
                            bundles.setDownload(shufflePlayResponse.getStats().getDownload());
                            bundles.setPageView(shufflePlayResponse.getStats().getPageview());
                        }
                        bundles.setId(shufflePlayResponse.getId());
                        bundles.setArtistId(shufflePlayResponse.getUser().getId());
                        if (shufflePlayResponse.getTags() != null) {
                            try {
                                bundles.setTags(new JSONArray(shufflePlayResponse.getTags()).toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Saving Articles
                        int articlesCount = saveTorrentInfo(shufflePlayResponse);
                        // Each bundle is judged alone: bundles without stored articles are skipped
                        // while the loop goes on with the rest.
                        if (articlesCount > 0) {
                            isBundleInserted = true;
                            bundlesDao.insertOrReplace(bundles);
                            // Saving User
                            saveArtistDetails(shufflePlayResponse.getUser());

                            // Saving Social Links
                            saveSocialLinks(shufflePlayResponse);
                        }
                    }
                    // This result decides in onPostExecute whether the listener hears success or
                    // failure.
                    return isBundleInserted;
                }

                @Override
                protected void onPostExecute(Boolean status) {
                    // onPostExecute runs on the main thread, so the listener's callbacks can touch
                    // views directly.
                    super.onPostExecute(status);
                    if (searchFinishedListenerWeakReference != null && searchFinishedListenerWeakReference.get() != null) {
                        if (status) {
                            // The full response array is passed on, including bundles that were
                            // not stored because they had no valid articles.
                            searchFinishedListenerWeakReference.get().shufflePlaySuccess(shufflePlaysResponse);
                        } else {
                            // Sent when no bundle in the batch produced an article, including when
                            // the response array is empty.
                            searchFinishedListenerWeakReference.get().shufflePlayFailed(view, "No articles found");
                        }
                    }
                }
            }.execute();
        }
    }

    /**
     * Saving Social link i.e., Parent key is bundle HashId
     */
    private void saveSocialLinks(BundleDetailResponse detailResponse) {
        // Each link is stored under the parent bundle's hash, so the links can be looked up by
        // bundle.
        String bundleId = detailResponse.getHash();
        SocialLinks[] socialLinksResponse = detailResponse.getSocialLinks();
        // A null or empty links array leaves the social links table untouched.
        if (socialLinksResponse != null && socialLinksResponse.length > 0) {
            SocialLinksDao socialLinksDao = BTTApplication.getInstance().getSocialLinkDao();
            for (SocialLinks socialLinks : socialLinksResponse) {
                // Fully qualified because the response model and the database entity share the
                // simple name SocialLinks.
                com.brinodex.bundle.ui.db.SocialLinks updatedSocialLink = new com.brinodex.bundle.ui.db.SocialLinks();
                updatedSocialLink.setName(socialLinks.getName());
                updatedSocialLink.setHashId(bundleId);
                updatedSocialLink.setId(socialLinks.get_id());
                updatedSocialLink.setUrl(socialLinks.getUrl());
                // Written with insertOrReplace, so a repeat save of a link with the same key
                // overwrites the earlier row.
                socialLinksDao.insertOrReplace(updatedSocialLink);
            }
        }
    }

    /**
     * Saving BundleDetail Channels
     *
     * @param bundleChannels channels in BundleDetail
     * @param articleId      parentId of Channel
     */
    private void saveChannel(String[] bundleChannels, String articleId) {
        // Channels are saved under the article id, so they must be written after the article they
        // belong to, as getSavingFilesCount does.
        DBManager.saveChannel(bundleChannels, articleId);
    }

    /**
     * Saving Social link i.e., Parent key is bundle HashId
     *
     * @param shufflePlayResponse Shuffle PlayResponse
     */
    private void saveSocialLinks(ShufflePlay shufflePlayResponse) {
        // Same mapping as the BundleDetailResponse overload, reading the hash and links from a
        // shuffle play item.
        String bundleId = shufflePlayResponse.getHash();
        SocialLinks[] socialLinksResponse = shufflePlayResponse.getSocialLinks();
        if (socialLinksResponse != null && socialLinksResponse.length > 0) {
            SocialLinksDao socialLinksDao = BTTApplication.getInstance().getSocialLinkDao();
            for (SocialLinks socialLinks : socialLinksResponse) {
                com.brinodex.bundle.ui.db.SocialLinks updatedSocialLink = new com.brinodex.bundle.ui.db.SocialLinks();
                updatedSocialLink.setName(socialLinks.getName());
                updatedSocialLink.setHashId(bundleId);
                updatedSocialLink.setId(socialLinks.get_id());
                updatedSocialLink.setUrl(socialLinks.getUrl());
                socialLinksDao.insertOrReplace(updatedSocialLink);
            }
        }
    }

    /**
     * Returns 0 without touching the database when the response has no torrents; otherwise returns
     * the number of articles written.
     */
    private int saveTorrentInfo(final BundleDetailResponse detailResponse) {
        int filesCount = 0;
        String bundleId = detailResponse.getHash();
        Torrents[] torrentsResponse = detailResponse.getTorrents();
        if (torrentsResponse != null && torrentsResponse.length > 0) {
            filesCount = getSavingFilesCount(torrentsResponse, bundleId, detailResponse);
        }
        return filesCount;
    }

    /**
     * Walks every torrent and every file in it, writing one article row per accepted file, and
     * returns how many rows were written; that count decides whether the caller saves the bundle.
     */
    public int getSavingFilesCount(Torrents[] torrentsResponse, String bundleId, BundleDetailResponse detailResponse) {
        int filesCount = 0;
        for (Torrents torrentsFile : torrentsResponse) {
            // Only torrents with gate type "N" contribute articles; files in any other torrent are
            // ignored and not counted.
            if (torrentsFile.getGateType().equals("N")) {
                Files[] filesResponse = torrentsFile.getFiles();
                if (filesResponse != null && filesResponse.length > 0) {
                    ArticlesDao articlesDao = BTTApplication.getInstance().getArticleDao();
                    for (Files torrentFile : filesResponse) {
                        // Files are filtered by MIME type through Utils.isValidArticle, so a
                        // torrent with three files of which two pass adds 2 to the count.
                        if (Utils.isValidArticle(torrentFile.getMimetype())) {
                            Articles updatedFiles = new Articles();
                            updatedFiles.setArticleId(torrentFile.get_id());
                            updatedFiles.setHashId(bundleId);
                            updatedFiles.setMimetype(torrentFile.getMimetype());
                            updatedFiles.setPath(torrentFile.getPath());
                            // The playlist path takes precedence over the transcoded field; the
                            // transcoded field is used only when the file has no playlist.
                            String transcodedFileName = getTranscodingFileName(torrentFile);
                            transcodedFileName = transcodedFileName != null ? transcodedFileName : torrentFile.getTranscoded();
                            updatedFiles.setTranscoded(transcodedFileName);
                            updatedFiles.setRaw(torrentFile.getRaw());
                            updatedFiles.setSize(torrentFile.getSize());
                            updatedFiles.setProgress(torrentFile.getProgress());
                            updatedFiles.setFilename(torrentFile.getFilename());
                            // Both the article id and the row id come from the file's _id, so
                            // reloading the same file replaces its row instead of adding another.
                            updatedFiles.setId(torrentFile.get_id());
                            updatedFiles.setThumbnail(torrentFile.getThumbnail());
                            int count = 0;
                            // A null or empty play count stays 0; "12" is stored as 12.
                            if (!TextUtils.isEmpty(torrentFile.getPlays())) {
                                try {
                                    count = Integer.parseInt(torrentFile.getPlays());
                                } catch (NumberFormatException ne) {
                                    // a non-numeric play count stays 0
                                }
                            }
                            updatedFiles.setPlays(count);
                            articlesDao.insertOrReplace(updatedFiles);
                            // Channels are saved only after the article row exists, keyed by that
                            // article's id.
                            saveChannel(torrentFile.getBundleChannels(), updatedFiles.getArticleId());
                            // Counted only after the article and its channels have been written.
                            filesCount = filesCount + 1;
                        }
                    }
                }
            }
        }
        return filesCount;
    }


    /**
     * Same article mapping as the BundleDetailResponse overload, used on the shuffle play path
     * inside the background task.
     */
    public int getSavingFilesCount(Torrents[] torrentsResponse, String bundleId, ShufflePlay shufflePlay) {
        int filesCount = 0;
        for (Torrents torrentsFile : torrentsResponse) {
            // As in the other overload, only gate type "N" torrents yield articles.
            if (torrentsFile.getGateType().equals("N")) {
                Files[] filesResponse = torrentsFile.getFiles();
                if (filesResponse != null && filesResponse.length > 0) {
                    ArticlesDao articlesDao = BTTApplication.getInstance().getArticleDao();
                    for (Files torrentFile : filesResponse) {
                        if (Utils.isValidArticle(torrentFile.getMimetype())) {
                            Articles updatedFiles = new Articles();
                            updatedFiles.setArticleId(torrentFile.get_id());
                            updatedFiles.setHashId(bundleId);
                            updatedFiles.setMimetype(torrentFile.getMimetype());
                            updatedFiles.setPath(torrentFile.getPath());
                            // Playlist path first, falling back to the transcoded field, matching
                            // the detail path.
                            String transcodedFileName = getTranscodingFileName(torrentFile);
                            transcodedFileName = transcodedFileName != null ? transcodedFileName : torrentFile.getTranscoded();
                            updatedFiles.setTranscoded(transcodedFileName);
                            updatedFiles.setRaw(torrentFile.getRaw());
                            updatedFiles.setSize(torrentFile.getSize());
                            updatedFiles.setProgress(torrentFile.getProgress());
                            updatedFiles.setFilename(torrentFile.getFilename());
                            updatedFiles.setId(torrentFile.get_id());
                            updatedFiles.setThumbnail(torrentFile.getThumbnail());
                            int count = 0;
                            // Same play count rule: empty gives 0 and a numeric string is parsed.
                            if (!TextUtils.isEmpty(torrentFile.getPlays())) {
                                try {
                                    count = Integer.parseInt(torrentFile.getPlays());
                                } catch (NumberFormatException ne) {
                                    // a non-numeric play count stays 0
                                }
                            }
                            updatedFiles.setPlays(count);
                            articlesDao.insertOrReplace(updatedFiles);
                            // Channels follow their article, as in the detail overload.
                            saveChannel(torrentFile.getBundleChannels(), updatedFiles.getArticleId());
                            filesCount = filesCount + 1;
                        }
                    }
                }
            }
        }
        return filesCount;
    }

    /**
     * Returns the file's playlist path, or null when the file or its playlist is null, which tells
     * the callers to use the transcoded field instead.
     */
    private String getTranscodingFileName(Files torrentFile) {
        String transcodedFileName = null;
        if (torrentFile != null) {
            String playlistPath = torrentFile.getPlaylist();
            if (playlistPath != null)
                transcodedFileName = playlistPath;
        }
        return transcodedFileName;
    }

    /**
     * Shuffle-play twin of the detail saveTorrentInfo: returns 0 for null or empty torrents,
     * otherwise the count of stored articles.
     */
    private int saveTorrentInfo(final ShufflePlay shufflePlayResponse) {
        int filesCount = 0;
        String bundleId = shufflePlayResponse.getHash();
        Torrents[] torrentsResponse = shufflePlayResponse.getTorrents();
            if (torrentsResponse != null && torrentsResponse.length > 0) {
                filesCount = getSavingFilesCount(torrentsResponse, bundleId, shufflePlayResponse);
            }
        return filesCount;
    }

    /**
     * Saving Artist Detail which is available in BundeDetail
     *
     * @param user BundleDetail User
     */
    private void saveArtistDetails(User user) {
        // A null user writes nothing.
        if (user != null) {
            ArtistsDao artistsDao = BTTApplication.getInstance().getArtistDao();
            // An existing row is loaded and updated rather than replaced with a fresh entity, so
            // follower count and followed flag set by callArtistApi survive when name, email and
            // photo are refreshed.
            Artists artist = artistsDao.load(user.getId());

            if (artist == null) {
                artist = new Artists();
            }
            artist.setArtistId(user.getId());
            artist.setName(user.getName());
            artist.setEmail(user.getEmail());
            artist.setPhoto(user.getPhoto());
            artistsDao.insertOrReplace(artist);
        }
    }

    /**
     * Search Api Fetching
     */
    private void fetchSearchApi(String keyword, int offSet, final SearchFinishedListener listener) {
        // Paging is sent as strings with a fixed page size of 20; an offset of 40 gives from "40"
        // and size "20".
        int index = offSet;
        String size = "20";
        String from = index + "";
        BTTNetworkService.getService().callSearchApi(keyword, size, from, new Callback<SearchResponse[]>() {
            @Override
            public void success(SearchResponse[] searchResponse, Response response) {
                Logger.d(TAG, "fetchSearchApi" + searchResponse.toString());
                // The raw response array goes to the listener as it is; nothing from search
                // results is stored locally.
                listener.onSearchSuccess(searchResponse);
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    error.printStackTrace();
                    Logger.d(getClass().getSimpleName(), "ERROR: " + error.toString());
                    // Parsing the body can throw when there is no usable body; the catch turns
                    // that into the generic message with status 0.
                    ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                    int statusCode = error.getResponse().getStatus();
                    // An error body with a non-empty message is passed on; other failures are
                    // reported with the generic message.
                    if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getError()))
                        listener.searchFailure(errorResponse.getError(), statusCode);
                    else
                        listener.searchFailure(Utils.getString(R.string.ERROR_something_went_wrong), statusCode);
                } catch (Exception e) {
                    listener.searchFailure(Utils.getString(R.string.ERROR_something_went_wrong), 0);
                }
            }
        });
    }

    /**
     * Search RecomendedList Fetching
     */
    private void fetchRecommendedList(final SearchFinishedListener listener, int offset) {
        // Same fixed page size of 20 as keyword search, with the offset sent as the "from" string.
        int index = offset;
        String size = "20";
        String from = index + "";
        BTTNetworkService.getService().callSearchRecommendedApi(size, from, new Callback<SearchResponse[]>() {
            @Override
            public void success(SearchResponse[] searchResponse, Response response) {
                Logger.d(TAG, searchResponse.length + "");
                // Results go straight to the listener without being stored.
                listener.onSearchRecommendedSucess(searchResponse);
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    error.printStackTrace();
                    Logger.d(getClass().getSimpleName(), "ERROR: " + error.toString());
                    ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                    int statusCode = error.getResponse().getStatus();
                    if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getError()))
                        listener.searchFailure(errorResponse.getError(), statusCode);
                    else
                        listener.searchFailure(Utils.getString(R.string.ERROR_something_went_wrong), statusCode);
                } catch (Exception e) {
                    listener.searchFailure(Utils.getString(R.string.ERROR_something_went_wrong), 0);
                }
            }
        });
    }

    /**
     * Fetching TagList
     */
    private void fetchTags(final SearchFinishedListener listener) {
        // The tag list has no paging and is not stored; the whole array goes to onTagsSuccess.
        BTTNetworkService.getService().callGetTagsApi(new Callback<TagsResponse[]>() {
            @Override
            public void success(TagsResponse[] tagsResponseList, Response response) {
                listener.onTagsSuccess(tagsResponseList);

            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    error.printStackTrace();
                    Logger.d(TAG, "ERROR: " + error.toString());
                    ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                    // If the failure has no HTTP response, this line throws and the catch reports
                    // status 0.
                    int statusCode = error.getResponse().getStatus();
                    if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getError()))
                        listener.searchFailure(errorResponse.getError(), statusCode);
                    else
                        listener.searchFailure(Utils.getString(R.string.ERROR_something_went_wrong), statusCode);
                } catch (Exception e) {
                    listener.searchFailure(Utils.getString(R.string.ERROR_something_went_wrong), 0);
                }
            }
        });
    }

    /**
     * Unlike the other public entry points, this makes no network check before sending the
     * request.
     */
    @Override
    public void getShufflePlay(final AbsView view, final SearchFinishedListener listener, ArrayList<String> hashIds) {
        // Builds a filter object of the form {"hash":{"$in":[...]}}; for the ids ["a1","b2"] the
        // request body is {"hash":{"$in":["a1","b2"]}}.
        JSONArray jsonArray = null;
        JSONObject jsonObject = new JSONObject();
        JSONObject jSHash = new JSONObject();
        try {
            jsonArray = new JSONArray(hashIds);
            jSHash.put("$in", jsonArray);
            jsonObject.put("hash", jSHash);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BTTNetworkService.getService().callShufflePlayApi(jsonObject.toString(), new Callback<ShufflePlay[]>() {
            @Override
            public void success(ShufflePlay[] shufflePlaysResponse, Response response) {
                // Success does not go straight to the listener; the background saver decides
                // between shufflePlaySuccess and shufflePlayFailed after storing.
                savingBundleDetail(view,shufflePlaysResponse, listener);
            }

            @Override
            public void failure(RetrofitError error) {
                // Request failures reach the listener through searchFailure, not
                // shufflePlayFailed, which is used only when the saved batch had no articles.
                try {
                    error.printStackTrace();
                    // The request URL is logged as well, since the hash filter is part of the
                    // request.
                    Logger.d(getClass().getSimpleName(), "FormedUrl: " + error.getUrl());
                    Logger.d(getClass().getSimpleName(), "ERROR: " + error.toString());
                    ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                    int statusCode = error.getResponse().getStatus();
                    if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getError()))
                        listener.searchFailure(errorResponse.getError(), statusCode);
                    else
                        listener.searchFailure(Utils.getString(R.string.ERROR_something_went_wrong),  statusCode);
                } catch (Exception e) {
                    listener.searchFailure(Utils.getString(R.string.ERROR_something_went_wrong), 0);
                }
            }
        });
    }

    /**
     * Common function for Validation
     */
    private boolean validateAll(SearchFinishedListener listener) {
        // Returns true when the listener reports a connection; otherwise it calls
        // searchNetworkError as a side effect and returns false, so callers only need to skip
        // their request.
        boolean isAnyError = false;
        if (!listener.searchNetworkConnected()) {
            isAnyError = true;
            listener.searchNetworkError();
        }
        return !isAnyError;
    }
}
