/*
 * Turns requests from its caller into Retrofit calls through BTTNetworkService, stores parts of
 * each answer in the greenDAO tables reached through BTTApplication, and reports back through a
 * VideoActivityFinishedListener. Most listener-facing methods first ask the listener whether the
 * network is up for one screen, picked either by the runtime AbsView subtype or by an AppConstants
 * screen id. When it is not, they report the offline string and make no request. Success handlers
 * write bundles, articles, artists, social links, favorites, follows or recent plays, some of them
 * on AsyncTask background threads, before or after calling the matching listener callback. Most
 * failure handlers follow one pattern: read an ErrorResponse from the error body, pass on its
 * non-empty message, and otherwise use the generic string resource. The class holds no state but a
 * log tag; the state it shares lives in the database, in preferences and in an application-level
 * row counter.
 */
package com.brinodex.bundle.ui.interactor;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.brinodex.bundle.R;
import com.brinodex.bundle.global.AppConstants;
import com.brinodex.bundle.global.BTTApplication;
import com.brinodex.bundle.manager.DBManager;
import com.brinodex.bundle.retrofit.BTTNetworkService;
import com.brinodex.bundle.ui.db.Articles;
import com.brinodex.bundle.ui.db.ArticlesDao;
import com.brinodex.bundle.ui.db.Artists;
import com.brinodex.bundle.ui.db.ArtistsDao;
import com.brinodex.bundle.ui.db.Bundles;
import com.brinodex.bundle.ui.db.BundlesDao;
import com.brinodex.bundle.ui.db.FansBundles;
import com.brinodex.bundle.ui.db.FansBundlesDao;
import com.brinodex.bundle.ui.db.FavoriteArticle;
import com.brinodex.bundle.ui.db.FavoriteArticleDao;
import com.brinodex.bundle.ui.db.FavoriteArticleDetail;
import com.brinodex.bundle.ui.db.FavoriteArticleDetailDao;
import com.brinodex.bundle.ui.db.FavoriteBundle;
import com.brinodex.bundle.ui.db.FavoriteBundleDao;
import com.brinodex.bundle.ui.db.FavoriteBundleDetail;
import com.brinodex.bundle.ui.db.FavoriteBundleDetailDao;
import com.brinodex.bundle.ui.db.Following;
import com.brinodex.bundle.ui.db.FollowingDao;
import com.brinodex.bundle.ui.db.RecentArticle;
import com.brinodex.bundle.ui.db.RecentArticleDao;
import com.brinodex.bundle.ui.db.SocialLinksDao;
import com.brinodex.bundle.ui.db.Users;
import com.brinodex.bundle.ui.db.UsersDao;
import com.brinodex.bundle.ui.listeners.finished.VideoActivityFinishedListener;
import com.brinodex.bundle.ui.listeners.views.AbsView;
import com.brinodex.bundle.ui.listeners.views.ArtistProfileView;
import com.brinodex.bundle.ui.listeners.views.FollowView;
import com.brinodex.bundle.ui.listeners.views.PlayerView;
import com.brinodex.bundle.ui.listeners.views.ProfileFavoriteView;
import com.brinodex.bundle.ui.listeners.views.ProfileRecentView;
import com.brinodex.bundle.ui.models.response.ArticleDetail.ArticleDetailResponse;
import com.brinodex.bundle.ui.models.response.ArtistResponse.ArtistDetailResponse;
import com.brinodex.bundle.ui.models.response.BundleFollow.FollowBundleResponse;
import com.brinodex.bundle.ui.models.response.ErrorResponse;
import com.brinodex.bundle.ui.models.response.RecommendedArtistsResponse;
import com.brinodex.bundle.ui.models.response.Search.SearchResponse;
import com.brinodex.bundle.ui.models.response.Settings.UploadPhotoResponse;
import com.brinodex.bundle.ui.models.response.ShufflePlay.ShufflePlay;
import com.brinodex.bundle.ui.models.response.User.SignInUserResponse;
import com.brinodex.bundle.ui.models.response.bundledetail.BundleDetailResponse;
import com.brinodex.bundle.ui.models.response.bundledetail.Files;
import com.brinodex.bundle.ui.models.response.bundledetail.SocialLinks;
import com.brinodex.bundle.ui.models.response.bundledetail.Torrents;
import com.brinodex.bundle.ui.models.response.bundledetail.User;
import com.brinodex.bundle.ui.models.response.fansBundle.FansBundleResponse;
import com.brinodex.bundle.ui.models.response.favoriteResponse.FavoriteResponse;
import com.brinodex.bundle.ui.models.response.recentlyPlayed.RecentlyPlayed;
import com.brinodex.bundle.ui.models.response.recommended.RecommendedResponse;
import com.brinodex.bundle.ui.models.response.userProfile.ArtistFollowResponse;
import com.brinodex.bundle.ui.models.response.userProfile.ArtistFollowsResponse;
import com.brinodex.bundle.ui.models.response.users.UsersResponse;
import com.brinodex.bundle.utils.Logger;
import com.brinodex.bundle.utils.PrefsHelper;
import com.brinodex.bundle.utils.Utils;

import java.io.File;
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
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedInput;

public class VideoActivityInteractorImpl implements VideoActivityInteractor {

    /**
     * Log tag built from the class name. Several handlers use it, while others log under the
     * anonymous callback's own simple name.
     */
    private final String TAG = VideoActivityInteractorImpl.class.getSimpleName();

    /**
     * Checks connectivity through the listener's profile-view hook. When offline it reports the
     * offline string and sends nothing; otherwise getUserProfileData fetches and caches the user.
     */
    @Override
    public void getUserProfileDetail(VideoActivityFinishedListener listener, String UserId) {
        if (!listener.profileViewNetworkConnected()) {
            listener.profileViewNetworkError(Utils.getString(R.string.ERROR_offline_msg));
        } else {
            getUserProfileData(listener, UserId);
        }

    }

    /**
     * Requests the user record for UserId and writes it to the Users table before profileSuccess
     * fires, so the cached row is already there when the listener runs.
     */
    private void getUserProfileData(final VideoActivityFinishedListener listener, String UserId) {
        // The same users endpoint also serves getArtistData and callArtistApi; only this path
        // caches the result in the Users table.
        BTTNetworkService.getService().callUsersApi(UserId, new Callback<UsersResponse>() {
            @Override
            public void success(UsersResponse usersResponse, Response response) {
                // Saving comes first so that the email, name and photo for this id are already in
                // the database when the listener reads them.
                saveUserData(usersResponse);
                listener.profileSuccess(usersResponse);
            }

            @Override
            public void failure(RetrofitError error) {
                // An exception raised while reading the error, such as a body that cannot be
                // turned into an ErrorResponse, lands in the catch and still produces a failure
                // callback with the generic message.
                try {
                    error.printStackTrace();
                    Logger.d(getClass().getSimpleName(), "ERROR: " + error.toString());
                    // In this Retrofit version getBodyAs converts the error body with the
                    // service's converter. It returns null when there was no response at all, as
                    // after a network failure, and throws when the body cannot be converted.
                    ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                    // TextUtils.isEmpty is true for null as well, so a missing or blank server
                    // message falls back to the generic string either way.
                    if (errorResponse != null && errorResponse.getError() != null
                            && !TextUtils.isEmpty(errorResponse.getError())) {
                        listener.profileViewFailure(errorResponse.getError());
                    } else {
                        listener.profileViewFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                    }
                } catch (Exception e) {
                    listener.profileViewFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                }
            }
        });
    }

    /**
     * Copies only id, email, name and photo into a new Users entity and upserts it. Because
     * insertOrReplace replaces the whole row, any other column of an earlier row with the same key
     * comes back at the entity's defaults.
     */
    private void saveUserData(UsersResponse usersResponse) {
        Users users = new Users();
        users.setId(usersResponse.getId());
        users.setEmail(usersResponse.getEmail());
        users.setName(usersResponse.getName());
        users.setPhoto(usersResponse.getPhoto());
        UsersDao usersDao = BTTApplication.getInstance().getUserDao();
        usersDao.insertOrReplace(users);

    }

    /**
     * Uses the same connectivity gate as the profile path but through the artist-profile hooks.
     * The fetched user is passed on without being cached.
     */
    @Override
    public void getArtistDetail(VideoActivityFinishedListener listener, String UserId) {
        if (!listener.artistProfileViewNetworkConnected()) {
            listener.artistProfileViewNetworkError(Utils.getString(R.string.ERROR_offline_msg));
        } else {
            getArtistData(listener, UserId);
        }
    }

    /**
     * Calls the same users endpoint as getUserProfileData but stores nothing;
     * onArtistDetailSuccess receives the raw response.
     */
    private void getArtistData(final VideoActivityFinishedListener listener, String UserId) {
        BTTNetworkService.getService().callUsersApi(UserId, new Callback<UsersResponse>() {
            @Override
            public void success(UsersResponse usersResponse, Response response) {
                listener.onArtistDetailSuccess(usersResponse);
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    error.printStackTrace();
                    Logger.d(getClass().getSimpleName(), "ERROR: " + error.toString());
                    ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                    if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getError())) {
                        listener.artistProfileViewFailure(errorResponse.getError());
                    } else {
                        listener.artistProfileViewFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                    }
                } catch (Exception e) {
                    listener.artistProfileViewFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                }
            }
        });
    }


    /**
     * Although it loads bundles, this is gated by the artist-profile connectivity hook, so its
     * offline message and its failures go to the artist-profile callbacks.
     */
    @Override
    public void getBundleDetail(VideoActivityFinishedListener listener, String UserName) {
        if (!listener.artistProfileViewNetworkConnected()) {
            listener.artistProfileViewNetworkError(Utils.getString(R.string.ERROR_offline_msg));
        } else {
            getArtistBundleData(listener, UserName);
        }
    }

    /**
     * Builds the query text by wrapping the user name in author:'…'. For the name abc the query
     * sent is author:'abc'.
     */
    private void getArtistBundleData(final VideoActivityFinishedListener listener, String userName) {
        String queryVal = "author:'" + userName + "'";
        // The array from the server is handed on unchanged, even when it is empty; nothing from
        // this call is stored.
        BTTNetworkService.getService().callArtistBundleDetailApi(queryVal, new Callback<ArtistDetailResponse[]>() {
            @Override
            public void success(ArtistDetailResponse[] bundleDetailResponses, Response response) {
                listener.onArtistBundleSuccess(bundleDetailResponses);
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    error.printStackTrace();
                    Logger.d(getClass().getSimpleName(), "ERROR: " + error.toString());
                    ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                    if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getError())) {
                        listener.artistProfileViewFailure(errorResponse.getError());
                    } else {
                        listener.artistProfileViewFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                    }
                } catch (Exception e) {
                    listener.artistProfileViewFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                }
            }
        });
    }

    @Override
    public void setFollowing(VideoActivityFinishedListener listener, String userId) {

    }

    @Override
    public void following(VideoActivityFinishedListener listener) {

    }

    /**
     * Picks the connectivity hook and offline callback by the runtime type of view: artist
     * profile, recent, or favorite. Any other AbsView subtype matches no branch, so nothing is
     * requested and nothing is reported.
     */
    @Override
    public void getShufflePlay(final AbsView view, final VideoActivityFinishedListener listener, final ArrayList<String> hashId) {
        if (view instanceof ArtistProfileView) {
            if (listener.artistProfileViewNetworkConnected()) {
                fetchShufflePlay(view, listener, hashId);
            } else {
                listener.artistProfileViewNetworkError(Utils
                        .getString(R.string.ERROR_offline_msg));
            }
        } else if (view instanceof ProfileRecentView) {
            if (listener.profileRecentViewNetworkConnected()) {
                fetchShufflePlay(view, listener, hashId);
            } else {
                listener.profileRecentViewNetworkError(Utils
                        .getString(R.string.ERROR_offline_msg));
            }
        } else if (view instanceof ProfileFavoriteView) {
            if (listener.favoriteNetworkConnected()) {
                fetchShufflePlay(view, listener, hashId);
            } else {
                listener.favoriteNetworkError(Utils
                        .getString(R.string.ERROR_offline_msg));
            }
        }
    }

    /**
     * Sends a Mongo-style filter on the hash field. For hash ids a and b the body text is
     * {"hash":{"$in":["a","b"]}}.
     */
    private void fetchShufflePlay(final AbsView view, final VideoActivityFinishedListener listener,
                                  final ArrayList<String> hashId) {
        JSONObject hashJsonObject = new JSONObject();
        JSONObject inFilter = new JSONObject();
        try {
            // A JSONArray built from the list keeps the ids in list order.
            inFilter.put("$in", new JSONArray(hashId));
            hashJsonObject.put("hash", inFilter);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The success path does not call the listener directly. savingBundleDetail chooses between
        // shufflePlaySuccess and shufflePlayFailed once the bundles are stored.
        BTTNetworkService.getService().callShufflePlayApi(hashJsonObject.toString(), new Callback<ShufflePlay[]>() {
            @Override
            public void success(ShufflePlay[] shufflePlaysResponse, Response response) {
                savingBundleDetail(view, shufflePlaysResponse, listener);
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    error.printStackTrace();
                    Logger.d(getClass().getSimpleName(), "FormedUrl: " + error.getUrl());
                    Logger.d(getClass().getSimpleName(), "ERROR: " + error.toString());
                    ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                    if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getError())) {
                        // Failure routing uses the same three view types as the connectivity check
                        // in getShufflePlay. A view of any other type gets no failure callback.
                        if (view instanceof ArtistProfileView) {
                            listener.artistProfileViewFailure(errorResponse.getError());
                        } else if (view instanceof ProfileRecentView) {
                            listener.profileRecentViewFailure(errorResponse.getError());
                        } else if (view instanceof ProfileFavoriteView) {
                            listener.favoriteApiFailure(errorResponse.getError());
                        }
                    } else {
                        if (view instanceof ArtistProfileView) {
                            listener.artistProfileViewFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                        } else if (view instanceof ProfileRecentView) {
                            listener.profileRecentViewFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                        } else if (view instanceof ProfileFavoriteView) {
                            listener.favoriteApiFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                        }
                    }
                } catch (Exception e) {
                    if (view instanceof ArtistProfileView) {
                        listener.artistProfileViewFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                    } else if (view instanceof ProfileRecentView) {
                        listener.profileRecentViewFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                    } else if (view instanceof ProfileFavoriteView) {
                        listener.favoriteApiFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                    }
                }
            }
        });
    }

    /**
     * Writes each returned bundle, with its articles, artist and social links, on an AsyncTask
     * background thread. It then reports on the UI thread whether at least one bundle had a
     * playable article. A null response array skips everything, including the listener callback.
     */
    private void savingBundleDetail(final AbsView view,
                                    final ShufflePlay[] shufflePlaysResponse, VideoActivityFinishedListener listener) {
        if (shufflePlaysResponse != null) {
            // The task holds the listener only weakly. If the listener has been garbage-collected
            // by the time the work is done, the result is dropped without a callback.
            final WeakReference<VideoActivityFinishedListener> listenerWeakReference =
                    new WeakReference<>(listener);
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... voids) {
                    // Turns true once any bundle is stored. If no bundle qualifies, or the
                    // response array is empty, it stays false and onPostExecute reports
                    // ERROR_no_file_available.
                    boolean isBundleInserted = false;

                    for (ShufflePlay aShufflePlaysResponse : shufflePlaysResponse) {
                        BundlesDao bundleDao = BTTApplication.getInstance().getBundleDao();
                        Bundles bundle = new Bundles();
                        bundle.setHashId(aShufflePlaysResponse.getHash());
                        bundle.setTitle(aShufflePlaysResponse.getTitle());
                        bundle.setCoverImgUrl(aShufflePlaysResponse.getCover());
                        bundle.setDescription(aShufflePlaysResponse.getDescription());
                        bundle.setAuthor(aShufflePlaysResponse.getAuthor());
                        bundle.setBgImgUrl(aShufflePlaysResponse.getBackground());
                        bundle.setId(aShufflePlaysResponse.getId());
                        // Stats are optional in the response. Without them, the play, download and
                        // page-view fields keep whatever a new Bundles entity starts with.
                        if (aShufflePlaysResponse.getStats() != null) {
                            bundle.setPlay(aShufflePlaysResponse.getStats().getPlay());
                            bundle.setDownload(aShufflePlaysResponse.getStats().getDownload());
                            bundle.setPageView(aShufflePlaysResponse.getStats().getPageview());
                        }
                        bundle.setArtistId(aShufflePlaysResponse.getUser().getId());

                        if (aShufflePlaysResponse.getTags() != null) {
                            try {
                                // Tags are stored as JSON array text produced by JSONArray. If the
                                // conversion throws a JSONException, the bundle is still saved,
                                // with its tags column unset.
                                bundle.setTags(new JSONArray(aShufflePlaysResponse.getTags()).toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // a bundle is only stored when it has at least one playable article
                        int articleCount = saveTorrentInfo(aShufflePlaysResponse);
                        // saveTorrentInfo both writes the article rows and returns how many it
                        // wrote, so articles land in the database before their bundle row. With a
                        // count of 0, no article, bundle, artist or link row is written for this
                        // item.
                        if (articleCount > 0) {
                            bundleDao.insertOrReplace(bundle);
                            saveArtistDetails(aShufflePlaysResponse.getUser());
                            saveSocialLinks(aShufflePlaysResponse);
                            isBundleInserted = true;
                        }
                    }

                    return isBundleInserted;
                }

                @Override
                protected void onPostExecute(Boolean status) {
                    super.onPostExecute(status);
                    // get() returns null once the listener has been collected, so the result is
                    // checked against the referent rather than the reference.
                    if (listenerWeakReference != null
                            && listenerWeakReference.get() != null) {
                        // On success the full response array is passed on, including bundles
                        // skipped here for having no qualifying article.
                        if (status) {
                            listenerWeakReference.get().shufflePlaySuccess(
                                    view, shufflePlaysResponse);
                        } else {
                            listenerWeakReference.get().shufflePlayFailed(view,
                                    Utils.getString(R.string.ERROR_no_file_available));
                        }
                    }
                }
            }.execute();
        }
    }

    /**
     * Upserts each social link as a database SocialLinks row tagged with the bundle hash. A null
     * or empty link array writes nothing.
     */
    private void saveSocialLinks(ShufflePlay shufflePlay) {
        String bundleId = shufflePlay.getHash();
        SocialLinks[] socialLinks = shufflePlay.getSocialLinks();
        if (socialLinks != null && socialLinks.length > 0) {
            SocialLinksDao socialLinksDao = BTTApplication.getInstance().getSocialLinkDao();
            for (SocialLinks socialLink : socialLinks) {
                // The database entity has the same simple name as the imported response model, so
                // it is written out in full here.
                com.brinodex.bundle.ui.db.SocialLinks socialLinkRow =
                        new com.brinodex.bundle.ui.db.SocialLinks();
                socialLinkRow.setName(socialLink.getName());
                socialLinkRow.setHashId(bundleId);
                socialLinkRow.setId(socialLink.get_id());
                socialLinkRow.setUrl(socialLink.getUrl());
                socialLinksDao.insertOrReplace(socialLinkRow);
            }
        }
    }

    /**
     * Returns 0 without touching the database when the response has no torrents. Otherwise it
     * hands off to the ShufflePlay overload of getSavingFilesCount, which writes the articles and
     * counts them.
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
     * Recognises four view types, each with its own connectivity hook and offline callback. Since
     * the tests form an else-if chain, a view that implements several of these interfaces is
     * handled by the first match, and a view that matches none gets neither a request nor a
     * callback.
     */
    @Override
    public void callBundleDetail(final AbsView view, final VideoActivityFinishedListener listener,
                                 String bundleHashId) {

        if (view instanceof ArtistProfileView) {
            if (listener.artistProfileViewNetworkConnected()) {
                fetchBundleDetail(view, bundleHashId, listener);
            } else {
                listener.artistProfileViewNetworkError(Utils
                        .getString(R.string.ERROR_offline_msg));
            }
        } else if (view instanceof ProfileRecentView) {
            if (listener.profileRecentViewNetworkConnected()) {
                fetchBundleDetail(view, bundleHashId, listener);
            } else {
                listener.profileRecentViewNetworkError(Utils
                        .getString(R.string.ERROR_offline_msg));
            }
        } else if (view instanceof FollowView) { // follow bundle
            if (listener.followViewNetworkConnected()) {
                fetchBundleDetail(view, bundleHashId, listener);
            } else {
                listener.followViewNetworkError(Utils
                        .getString(R.string.ERROR_offline_msg));
            }
        } else if (view instanceof ProfileFavoriteView) { // favorite Bundle
            if (listener.favoriteNetworkConnected()) {
                fetchBundleDetail(view, bundleHashId, listener);
            } else {
                listener.favoriteNetworkError(Utils
                        .getString(R.string.ERROR_offline_msg));
            }
        }
    }

    /**
     * Two requests in a row: the bundle detail is stored, then the artist's user record is fetched
     * to refresh follow data. onBundleDetailSuccess fires only after the second request succeeds,
     * or after the first alone when the response has no user; a failure of either request is routed by view type in the same way.
     */
    private void fetchBundleDetail(final AbsView view, final String bundleHashId,
                                   final VideoActivityFinishedListener listener) {
        // The hash id is both the request key and the value handed back to onBundleDetailSuccess.
        BTTNetworkService.getService().callBundleDetailApi(bundleHashId, new Callback<BundleDetailResponse>() {
            @Override
            public void success(BundleDetailResponse detailResponse, Response response) {
                // The bundle is stored before either callback path. So when onBundleDetailSuccess
                // runs, the bundle row is already there, provided the bundle had at least one
                // qualifying article.
                savingBundleDetail(detailResponse);
                Logger.d(TAG, "detailResponse : " + detailResponse.toString());
                User user = detailResponse.getUser();
                // With no user there is no artist to refresh, so success is reported at once and
                // the second request is skipped.
                if (user == null) {
                    listener.onBundleDetailSuccess(view, bundleHashId);
                    return;
                }
                Logger.d(TAG, "ARTIST ID" + user.get_id());
                // The second request looks up the artist by id so that callArtistApi can refresh
                // the stored follower count and follow flag.
                callArtistApi(user.getId(), listener, bundleHashId, view);
            }

            @Override
            public void failure(RetrofitError error) {
                // Failures of the first request are routed by the same four view types as
                // callBundleDetail, so no success callback follows a failure here.
                try {
                    error.printStackTrace();
                    Logger.d(getClass().getSimpleName(), "ERROR: " + error.toString());
                    ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                    if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getError())) {
                        if (view instanceof ArtistProfileView) {
                            listener.artistProfileViewFailure(errorResponse.getError());
                        } else if (view instanceof ProfileRecentView) {
                            listener.profileRecentViewFailure(errorResponse.getError());
                        } else if (view instanceof FollowView) {
                            listener.followViewFailure(errorResponse.getError());
                        } else if (view instanceof ProfileFavoriteView) {
                            listener.favoriteApiFailure(errorResponse.getError());
                        }
                    } else {
                        if (view instanceof ArtistProfileView) {
                            listener.artistProfileViewFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                        } else if (view instanceof ProfileRecentView) {
                            listener.profileRecentViewFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                        } else if (view instanceof FollowView) {
                            listener.followViewFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                        } else if (view instanceof ProfileFavoriteView) {
                            listener.favoriteApiFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                        }
                    }
                } catch (Exception e) {
                    if (view instanceof ArtistProfileView) {
                        listener.artistProfileViewFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                    } else if (view instanceof ProfileRecentView) {
                        listener.profileRecentViewFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                    } else if (view instanceof FollowView) {
                        listener.followViewFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                    } else if (view instanceof ProfileFavoriteView) {
                        listener.favoriteApiFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                    }
                }
            }
        });
    }

    /**
     * Refreshes the follower count and follow flag on an Artists row that is already stored. If
     * the DAO is null or no row loads for the id, nothing is written, but onBundleDetailSuccess
     * still fires.
     */
    private void callArtistApi(String userId, final VideoActivityFinishedListener listener,
                               final String bundleHashId, final AbsView view) {
        BTTNetworkService.getService().callUsersApi(userId, new Callback<UsersResponse>() {
            @Override
            public void success(UsersResponse response, Response response2) {
                ArtistsDao artistDao = BTTApplication.getInstance().getArtistDao();
                if (artistDao != null) {
                    // A missing row is left missing rather than created here, so only artists
                    // stored earlier, for example by saveArtistDetails, get their follow data
                    // refreshed.
                    Artists artists = artistDao.load(response.getId());
                    if (artists != null) {
                        artists.setFollowsCount(response.getFollowers());
                        artists.setIsFollowed(response.getIsFollowing());
                        artistDao.insertOrReplace(artists);
                    }
                }
                // Success is reported whether or not an artist row was updated.
                listener.onBundleDetailSuccess(view, bundleHashId);
            }

            @Override
            public void failure(RetrofitError error) {
                // A failure of this second request goes to the same view-specific failure
                // callbacks as a failure of the bundle request, so the listener cannot tell which
                // of the two failed.
                try {
                    error.printStackTrace();
                    Logger.d(getClass().getSimpleName(), "ERROR: " + error.toString());
                    ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                    if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getError())) {
                        if (view instanceof ArtistProfileView) {
                            listener.artistProfileViewFailure(errorResponse.getError());
                        } else if (view instanceof ProfileRecentView) {
                            listener.profileRecentViewFailure(errorResponse.getError());
                        } else if (view instanceof FollowView) {
                            listener.followViewFailure(errorResponse.getError());
                        } else if (view instanceof ProfileFavoriteView) {
                            listener.favoriteApiFailure(errorResponse.getError());
                        }
                    } else {
                        if (view instanceof ArtistProfileView) {
                            listener.artistProfileViewFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                        } else if (view instanceof ProfileRecentView) {
                            listener.profileRecentViewFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                        } else if (view instanceof FollowView) {
                            listener.followViewFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                        } else if (view instanceof ProfileFavoriteView) {
                            listener.favoriteApiFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                        }
                    }
                } catch (Exception e) {
                    if (view instanceof ArtistProfileView) {
                        listener.artistProfileViewFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                    } else if (view instanceof ProfileRecentView) {
                        listener.profileRecentViewFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                    } else if (view instanceof FollowView) {
                        listener.followViewFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                    } else if (view instanceof ProfileFavoriteView) {
                        listener.favoriteApiFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                    }
                }
            }
        });
    }


    /**
     * Runs on the calling thread, unlike the ShufflePlay version. It also copies the slug,
     * tolerates a null response and a null user, and uses the same rule that a bundle is stored
     * only when at least one article was written.
     */
    private void savingBundleDetail(final BundleDetailResponse detailResponse) {
        if (detailResponse != null) {
            BundlesDao bundleDao = BTTApplication.getInstance().getBundleDao();
            Bundles bundle = new Bundles();
            bundle.setHashId(detailResponse.getHash());
            bundle.setTitle(detailResponse.getTitle());
            bundle.setCoverImgUrl(detailResponse.getCover());
            bundle.setDescription(detailResponse.getDescription());
            bundle.setAuthor(detailResponse.getAuthor());
            bundle.setBgImgUrl(detailResponse.getBackground());
            if (detailResponse.getStats() != null) {
                bundle.setPlay(detailResponse.getStats().getPlay());
                bundle.setDownload(detailResponse.getStats().getDownload());
                bundle.setPageView(detailResponse.getStats().getPageview());
            }
            bundle.setSlug(detailResponse.getSlug());
            // A response without a user leaves the artist id unset, and saveArtistDetails then
            // writes nothing for it.
            if (detailResponse.getUser() != null) {
                bundle.setArtistId(detailResponse.getUser().getId());
            }
            bundle.setId(detailResponse.getId());

            if (detailResponse.getTags() != null) {
                try {
                    bundle.setTags(new JSONArray(detailResponse.getTags()).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Articles are written first by saveTorrentInfo. The bundle, artist and social links
            // follow only when at least one article was written.
            int articleCount = saveTorrentInfo(detailResponse);
            if (articleCount > 0) {
                bundleDao.insertOrReplace(bundle);
                saveArtistDetails(detailResponse.getUser());
                saveSocialLinks(detailResponse);
            }
        }
    }

    /**
     * Same as the ShufflePlay overload: no torrents gives 0 without any writes, and otherwise the
     * count comes from the matching getSavingFilesCount overload.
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
     * Walks every torrent and, for each whose gate type qualifies, every file whose mimetype
     * Utils.isValidArticle accepts. Each such file is upserted as an Articles row tied to
     * bundleId, and then its channels are saved. The return value counts the rows written across
     * all torrents: two qualifying torrents with 3 and 2 valid files give 5.
     */
    public int getSavingFilesCount(Torrents[] torrents, String bundleId,
                                   ShufflePlay detailResponse) {
        int count = 0;
        for (Torrents torrentsFile : torrents) {
            // only torrents with gate type "N" are stored
            if (torrentsFile.getGateType().equals("N")) {
                Files[] torrentFiles = torrentsFile.getFiles();

                if (torrentFiles != null && torrentFiles.length > 0) {
                    // The DAO is fetched once for each qualifying torrent that has files.
                    ArticlesDao articleDao = BTTApplication.getInstance().getArticleDao();

                    for (Files torrentFile : torrentFiles) {
                        if (Utils.isValidArticle(torrentFile.getMimetype())) {
                            Articles article = new Articles();
                            article.setArticleId(torrentFile.get_id());
                            article.setHashId(bundleId);
                            article.setMimetype(torrentFile.getMimetype());
                            article.setPath(torrentFile.getPath());

                            // plays arrives as text. Empty or non-numeric text counts as zero:
                            // "12" gives 12, while "" and "n/a" give 0.
                            int playCount = 0;
                            if (!TextUtils.isEmpty(torrentFile.getPlays())) {
                                try {
                                    playCount = Integer.parseInt(torrentFile.getPlays());
                                } catch (NumberFormatException e) {
                                    // keep zero plays
                                }
                            }
                            article.setPlays(playCount);

                            // A playlist, when present, takes priority over the transcoded field.
                            // Only a null playlist falls back, so an empty playlist string is
                            // stored as it is.
                            String transcoding = getTranscodingFileName(torrentFile);
                            if (transcoding == null) {
                                transcoding = torrentFile.getTranscoded();
                            }

                            article.setTranscoded(transcoding);
                            article.setRaw(torrentFile.getRaw());
                            article.setSize(torrentFile.getSize());
                            article.setProgress(torrentFile.getProgress());
                            article.setFilename(torrentFile.getFilename());
                            // Both the article id and the row id come from the file's _id, so a
                            // file listed twice across torrents replaces its own row and is
                            // counted twice.
                            article.setId(torrentFile.get_id());
                            article.setThumbnail(torrentFile.getThumbnail());
                            articleDao.insertOrReplace(article);
                            // Channels are saved through DBManager after the article row, keyed by
                            // the file's _id.
                            saveChannel(torrentFile.getBundleChannels(), torrentFile.get_id());
                            count++;
                        }
                    }
                }
            }
        }
        return count;
    }

    /**
     * Same body as the ShufflePlay overload; Java picks between them by the static type of the
     * third argument. Because the bodies match, both flows store the same article columns.
     */
    public int getSavingFilesCount(Torrents[] torrents, String bundleId,
                                   BundleDetailResponse detailResponse) {
        int count = 0;
        for (Torrents torrentsFile : torrents) {
            // only torrents with gate type "N" are stored
            if (torrentsFile.getGateType().equals("N")) {
                Files[] torrentFiles = torrentsFile.getFiles();

                if (torrentFiles != null && torrentFiles.length > 0) {
                    ArticlesDao articleDao = BTTApplication.getInstance().getArticleDao();

                    // Only files with a mimetype accepted by Utils.isValidArticle are written or
                    // counted. A torrent made entirely of other files adds 0.
                    for (Files torrentFile : torrentFiles) {
                        if (Utils.isValidArticle(torrentFile.getMimetype())) {
                            Articles article = new Articles();
                            article.setArticleId(torrentFile.get_id());
                            article.setHashId(bundleId);
                            article.setMimetype(torrentFile.getMimetype());
                            article.setPath(torrentFile.getPath());

                            int playCount = 0;
                            if (!TextUtils.isEmpty(torrentFile.getPlays())) {
                                try {
                                    playCount = Integer.parseInt(torrentFile.getPlays());
                                } catch (NumberFormatException e) {
                                    // keep zero plays
                                }
                            }
                            article.setPlays(playCount);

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
                            articleDao.insertOrReplace(article);
                            saveChannel(torrentFile.getBundleChannels(), torrentFile.get_id());
                            count++;
                        }
                    }
                }
            }
        }
        return count;
    }

    /**
     * Returns the file's playlist value, or null when the file or its playlist is null. Callers
     * take null as the signal to fall back to the transcoded field.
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
     * Merges into the stored Artists row when one loads for the user id, so fields set elsewhere,
     * such as the follow flag, bio or tags, survive. Only artist id, name, email and photo are
     * overwritten. A null user writes nothing.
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

    private void saveSocialLinks(BundleDetailResponse detailResponse) {
        String bundleId = detailResponse.getHash();
        SocialLinks[] socialLinks = detailResponse.getSocialLinks();
        if (socialLinks != null && socialLinks.length > 0) {
            SocialLinksDao socialLinksDao = BTTApplication.getInstance().getSocialLinkDao();
            for (SocialLinks socialLink : socialLinks) {
                com.brinodex.bundle.ui.db.SocialLinks socialLinkRow =
                        new com.brinodex.bundle.ui.db.SocialLinks();
                socialLinkRow.setName(socialLink.getName());
                socialLinkRow.setHashId(bundleId);
                socialLinkRow.setId(socialLink.get_id());
                socialLinkRow.setUrl(socialLink.getUrl());
                socialLinksDao.insertOrReplace(socialLinkRow);
            }
        }
    }

    /**
     * Passes the channel list and article id on to DBManager.saveChannel.
     */
    private void saveChannel(String[] bundleChannels, String articleId) {
        DBManager.saveChannel(bundleChannels, articleId);
    }

    /**
     * Connectivity is checked only for the profile screen and the home following screen; any other
     * screen id goes straight to the request. A success callback is made only for the home
     * following and profile following screen ids. Every failure goes through
     * profileFollowingViewFailure, whatever the screen.
     */
    @Override
    public void getRecommendedArtists(final VideoActivityFinishedListener listener, final int screenId) {
        if (screenId == AppConstants.AllScreens.LAUNCH_PROFILE_SCREEN) {
            if (!listener.profileFollowingViewNetworkConnected()) {
                listener.profileFollowingViewNetworkError(Utils.getString(R.string.ERROR_offline_msg));
                return;
            }
        } else if (screenId == AppConstants.AllScreens.LAUNCH_HOME_FOLLOWING_SCREEN) {
            if (!listener.followViewNetworkConnected()) {
                listener.followViewNetworkError(Utils.getString(R.string.ERROR_offline_msg));
                return;
            }
        }

        BTTNetworkService.getService().callRecommendedArtistsApi(new Callback<RecommendedArtistsResponse[]>() {
            @Override
            public void success(RecommendedArtistsResponse[] artistsResponses, Response response) {
                Logger.d(TAG, " Response : " + artistsResponses.toString());
                // Passing false marks every recommended artist as not followed, overwriting any
                // follow flag stored for the same artist.
                savingRecommendedArtists(artistsResponses, false);
                if (screenId == AppConstants.AllScreens.LAUNCH_HOME_FOLLOWING_SCREEN) {
                    listener.recommendedArtistSuccessForDF();
                } else if (screenId == AppConstants.AllScreens.LAUNCH_PROFILE_FOLLOWING_SCREEN) {
                    listener.recommendedArtistSuccess();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    error.printStackTrace();
                    Logger.d(getClass().getSimpleName(), "ERROR: " + error.toString());
                    ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                    if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getError())) {
                        listener.profileFollowingViewFailure(errorResponse.getError());
                    } else {
                        listener.profileFollowingViewFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.profileFollowingViewFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                }
            }
        });
    }

    /**
     * Upserts each recommended artist, reusing the stored row when one loads for the id, so fields
     * not touched here, such as email and follow counts, survive. Tags are replaced only when the
     * response has them, and a null or empty array writes nothing.
     */
    private void savingRecommendedArtists(RecommendedArtistsResponse[] artistsResponses, boolean followStatus) {

        ArtistsDao artistsDao;
        artistsDao = BTTApplication.getInstance().getArtistDao();
        if (artistsResponses != null && artistsResponses.length > 0) {
            List<RecommendedArtistsResponse> listResponse = Arrays.asList(artistsResponses);
            for (RecommendedArtistsResponse artistResponse : listResponse) {
                Artists artists = artistsDao.load(artistResponse.get_id());
                if (artists == null) {
                    artists = new Artists();
                }
                artists.setArtistId(artistResponse.get_id());
                artists.setName(artistResponse.getName());
                artists.setBio(artistResponse.getBio());
                artists.setPhoto(artistResponse.getPhoto());
                artists.setIsFollowed(followStatus);
                if (artistResponse.getTags() != null) {
                    artists.setTags(getTags(artistResponse.getTags()));
                }

                artistsDao.insertOrReplace(artists);
            }
        }
    }

    /**
     * The screen id selects the connectivity hook, the success callback and the failure callback.
     * An unknown screen id skips the check, still sends the request and updates the database, but
     * is never reported to the listener.
     */
    @Override
    public void getFollowArtistAPI(String artistId, final VideoActivityFinishedListener listener, final int screen_id) {
        if (screen_id == AppConstants.AllScreens.LAUNCH_PROFILE_SCREEN) {
            if (!listener.profileFollowingViewNetworkConnected()) {
                listener.profileFollowingViewNetworkError(Utils.getString(R.string.ERROR_offline_msg));
                return;
            }
        } else if (screen_id == AppConstants.AllScreens.LAUNCH_VIDEO_DETAIL_SCREEN) {
            if (!listener.bundleDetailViewNetworkConnected()) {
                listener.bundleFollowingViewFailure(Utils.getString(R.string.ERROR_offline_msg));
                return;
            }
        } else if (screen_id == AppConstants.AllScreens.LAUNCH_ARTIST_PROFILE_SCREEN) {
            if (!listener.artistProfileViewNetworkConnected()) {
                listener.artistProfileViewNetworkError(Utils.getString(R.string.ERROR_offline_msg));
                return;
            }
        } else if (screen_id == AppConstants.AllScreens.LAUNCH_HOME_FOLLOWING_SCREEN) {
            if (!listener.followViewNetworkConnected()) {
                listener.followViewNetworkError(Utils.getString(R.string.ERROR_offline_msg));
                return;
            }
        }

        BTTNetworkService.getService().callFollowArtistApi(artistId, new Callback<ArtistFollowResponse>() {
            @Override
            public void success(ArtistFollowResponse followResponse, Response response) {
                Logger.d(TAG, " Response : " + followResponse.toString());
                // The stored follow flag and count are updated before any callback, so the
                // listener already sees the increased count; see savingFollowArtistStatus.
                savingFollowArtistStatus(artistId, true);

                if (screen_id == AppConstants.AllScreens.LAUNCH_PROFILE_SCREEN) {
                    listener.artistFollowSuccess(artistId);
                } else if (screen_id == AppConstants.AllScreens.LAUNCH_VIDEO_DETAIL_SCREEN) {
                    listener.bundleArtistFollowSuccess(artistId);
                } else if (screen_id == AppConstants.AllScreens.LAUNCH_ARTIST_PROFILE_SCREEN) {
                    listener.artistProfileFollowSuccess(artistId);
                } else if (screen_id == AppConstants.AllScreens.LAUNCH_HOME_FOLLOWING_SCREEN) {
                    listener.artistFollowSuccessForDF(artistId);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    error.printStackTrace();
                    Logger.d(getClass().getSimpleName(), "ERROR: " + error.toString());
                    ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);

                    // Failures are routed by screen. Only the video-detail screen also brings the
                    // stored follow state in line with the server's message.
                    if (screen_id == AppConstants.AllScreens.LAUNCH_PROFILE_SCREEN) {
                        if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getError())) {
                            listener.profileFollowingViewFailure(errorResponse.getError());
                        } else {
                            listener.profileFollowingViewFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                        }
                    } else if (screen_id == AppConstants.AllScreens.LAUNCH_VIDEO_DETAIL_SCREEN) {
                        if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getError())) {
                            // keep the local follow state in line with the server's answer
                            if (errorResponse.getError().equalsIgnoreCase("Already following")) {
                                // The comparison is case-insensitive over the whole message, so
                                // already following also matches but text around the phrase does
                                // not. This path also adds one to the stored follower count.
                                savingFollowArtistStatus(artistId, true);
                            } else if (errorResponse.getError().equalsIgnoreCase("Not following")) {
                                // A Not following answer clears the flag and takes one off the
                                // stored count, unless that would go below zero.
                                savingFollowArtistStatus(artistId, false);
                            }
                            listener.bundleFollowingViewFailure(errorResponse.getError());
                        } else {
                            listener.bundleFollowingViewFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                        }
                    } else if (screen_id == AppConstants.AllScreens.LAUNCH_ARTIST_PROFILE_SCREEN) {
                        if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getError())) {
                            listener.artistProfileFollowingViewFailure(errorResponse.getError());
                        } else {
                            listener.artistProfileFollowingViewFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                        }
                    } else if (screen_id == AppConstants.AllScreens.LAUNCH_HOME_FOLLOWING_SCREEN) {
                        if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getError())) {
                            listener.artistFollowFailureForDF(errorResponse.getError());
                        } else {
                            listener.artistFollowFailureForDF(Utils.getString(R.string.ERROR_something_went_wrong));
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (screen_id == AppConstants.AllScreens.LAUNCH_PROFILE_SCREEN) {
                        listener.profileFollowingViewFailure(Utils
                                .getString(R.string.ERROR_something_went_wrong));
                    } else if (screen_id == AppConstants.AllScreens.LAUNCH_VIDEO_DETAIL_SCREEN) {
                        listener.bundleFollowingViewFailure(Utils
                                .getString(R.string.ERROR_something_went_wrong));
                    } else if (screen_id == AppConstants.AllScreens.LAUNCH_ARTIST_PROFILE_SCREEN) {
                        listener.artistProfileFollowingViewFailure(Utils
                                .getString(R.string.ERROR_something_went_wrong));
                    } else if (screen_id == AppConstants.AllScreens.LAUNCH_HOME_FOLLOWING_SCREEN) {
                        listener.artistFollowFailureForDF(Utils.getString(R.string.ERROR_something_went_wrong));
                    }
                }
            }
        });
    }

    /**
     * Sets the follow flag on a stored artist and moves the follower count one step the same way.
     * A null stored count counts as 0, and a result below zero is not written, so the old value
     * stays. For example: 3 followed gives 4, 3 unfollowed gives 2, 0 unfollowed stays 0, null
     * followed gives 1, and null unfollowed stays null. A null id or a missing row writes nothing.
     */
    private void savingFollowArtistStatus(final String artistId, boolean isFollowed) {
        int followCount = 0;
        ArtistsDao artistsDao = BTTApplication.getInstance().getArtistDao();
        if (artistId != null) {
            Artists artists = BTTApplication.getInstance().getArtistDao().load(artistId);
            if (artists != null) {
                artists.setIsFollowed(isFollowed);

                if (artists.getFollowsCount() == null) {
                    followCount = 0;
                } else {
                    followCount = artists.getFollowsCount();
                }

                if (isFollowed) {
                    followCount++;
                } else {
                    followCount--;
                }

                if (followCount >= 0) {
                    artists.setFollowsCount(followCount);
                }

                artistsDao.insertOrReplace(artists);
            }
        }
    }

    /**
     * Mirrors getFollowArtistAPI, with the unfollow endpoint and the unfollow callbacks. On
     * success it also removes this artist's cached bundles from the Following table.
     */
    @Override
    public void getUnfollowArtistAPI(final String artistId, final VideoActivityFinishedListener listener,
                                     final int screen_id) {
        if (screen_id == AppConstants.AllScreens.LAUNCH_PROFILE_SCREEN) {
            if (!listener.profileFollowingViewNetworkConnected()) {
                listener.profileFollowingViewNetworkError(Utils.getString(R.string.ERROR_offline_msg));
                return;
            }
        } else if (screen_id == AppConstants.AllScreens.LAUNCH_VIDEO_DETAIL_SCREEN) {
            if (!listener.bundleDetailViewNetworkConnected()) {
                listener.bundleFollowingViewFailure(Utils.getString(R.string.ERROR_offline_msg));
                return;
            }
        } else if (screen_id == AppConstants.AllScreens.LAUNCH_ARTIST_PROFILE_SCREEN) {
            if (!listener.artistProfileViewNetworkConnected()) {
                listener.artistProfileViewNetworkError(Utils.getString(R.string.ERROR_offline_msg));
                return;
            }
        } else if (screen_id == AppConstants.AllScreens.LAUNCH_HOME_FOLLOWING_SCREEN) {
            if (!listener.followViewNetworkConnected()) {
                listener.followViewNetworkError(Utils.getString(R.string.ERROR_offline_msg));
                return;
            }
        }

        BTTNetworkService.getService().callUnFollowArtistApi(artistId, new Callback<ArtistFollowResponse>() {
            @Override
            public void success(ArtistFollowResponse followResponse, Response response) {
                Logger.d(TAG, " Response : " + followResponse.toString());
                // Local state is updated before the listener hears of success, as in the follow
                // path.
                savingFollowArtistStatus(artistId, false);
                // Every Following row whose ArtistId matches is deleted one at a time, so no
                // cached followed bundle of this artist is left.
                FollowingDao followingDao = BTTApplication.getInstance().getFollowingDao();
                List<Following> followingList =
                        followingDao.queryBuilder().where(FollowingDao.Properties.ArtistId
                                .eq(artistId)).list();
                for (Following following : followingList) {
                    followingDao.delete(following);
                }
                if (screen_id == AppConstants.AllScreens.LAUNCH_PROFILE_SCREEN) {
                    listener.artistUnFollowSuccess(artistId);
                } else if (screen_id == AppConstants.AllScreens.LAUNCH_VIDEO_DETAIL_SCREEN) {
                    listener.bundleArtistUnFollowSuccess(artistId);
                } else if (screen_id == AppConstants.AllScreens.LAUNCH_ARTIST_PROFILE_SCREEN) {
                    listener.artistProfileUnFollowSuccess(artistId);
                } else if (screen_id == AppConstants.AllScreens.LAUNCH_HOME_FOLLOWING_SCREEN) {
                    listener.artistUnFollowSuccessForDF(artistId);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    error.printStackTrace();
                    Logger.d(getClass().getSimpleName(), "ERROR: " + error.toString());
                    ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);

                    if (screen_id == AppConstants.AllScreens.LAUNCH_PROFILE_SCREEN) {
                        if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getError())) {
                            listener.profileFollowingViewFailure(errorResponse.getError());
                        } else {
                            listener.profileFollowingViewFailure(Utils
                                    .getString(R.string.ERROR_something_went_wrong));
                        }
                    } else if (screen_id == AppConstants.AllScreens.LAUNCH_VIDEO_DETAIL_SCREEN) {
                        if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getError())) {
                            // keep the local follow state in line with the server's answer
                            if (errorResponse.getError().equalsIgnoreCase("Already following")) {
                                savingFollowArtistStatus(artistId, true);
                            } else if (errorResponse.getError().equalsIgnoreCase("Not following")) {
                                savingFollowArtistStatus(artistId, false);
                            }
                            listener.bundleFollowingViewFailure(errorResponse.getError());
                        } else {
                            listener.bundleFollowingViewFailure(Utils
                                    .getString(R.string.ERROR_something_went_wrong));
                        }
                    } else if (screen_id == AppConstants.AllScreens.LAUNCH_ARTIST_PROFILE_SCREEN) {
                        if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getError())) {
                            listener.artistProfileFollowingViewFailure(errorResponse.getError());
                        } else {
                            listener.artistProfileFollowingViewFailure(Utils
                                    .getString(R.string.ERROR_something_went_wrong));
                        }
                    } else if (screen_id == AppConstants.AllScreens.LAUNCH_HOME_FOLLOWING_SCREEN) {
                        if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getError())) {
                            listener.artistUnFollowFailureForDF(errorResponse.getError());
                        } else {
                            listener.artistUnFollowFailureForDF(Utils
                                    .getString(R.string.ERROR_something_went_wrong));
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (screen_id == AppConstants.AllScreens.LAUNCH_PROFILE_SCREEN) {
                        listener.profileFollowingViewFailure(Utils
                                .getString(R.string.ERROR_something_went_wrong));
                    } else if (screen_id == AppConstants.AllScreens.LAUNCH_VIDEO_DETAIL_SCREEN) {
                        listener.bundleFollowingViewFailure(Utils
                                .getString(R.string.ERROR_something_went_wrong));
                    } else if (screen_id == AppConstants.AllScreens.LAUNCH_ARTIST_PROFILE_SCREEN) {
                        listener.artistProfileFollowingViewFailure(Utils
                                .getString(R.string.ERROR_something_went_wrong));
                    } else if (screen_id == AppConstants.AllScreens.LAUNCH_HOME_FOLLOWING_SCREEN) {
                        listener.artistUnFollowFailureForDF(Utils
                                .getString(R.string.ERROR_something_went_wrong));
                    }
                }
            }
        });
    }

    /**
     * Gated by the profile-following hook. On success every returned artist is stored as followed
     * before onFollowsArtistsSuccess fires.
     */
    @Override
    public void getFollowsArtistsApi(final VideoActivityFinishedListener listener) {
        if (!listener.profileFollowingViewNetworkConnected()) {
            listener.profileFollowingViewNetworkError(Utils
                    .getString(R.string.ERROR_offline_msg));
        } else {
            BTTNetworkService.getService().callFollowsArtistsApi(new Callback<ArtistFollowsResponse[]>() {
                @Override
                public void success(ArtistFollowsResponse[] artistsResponse, Response response) {
                    Logger.d(TAG, " Response : " + artistsResponse.toString());
                    savingFollowsArtists(artistsResponse);
                    listener.onFollowsArtistsSuccess();
                }

                @Override
                public void failure(RetrofitError error) {
                    try {
                        error.printStackTrace();
                        Logger.d(getClass().getSimpleName(), "ERROR: " + error.toString());
                        ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                        if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getError())) {
                            listener.profileFollowingViewFailure(errorResponse.getError());
                        } else if (error.getKind() == RetrofitError.Kind.NETWORK) {
                            listener.profileFollowingViewFailure(Utils
                                    .getString(R.string.ERROR_offline_msg));
                        } else {
                            listener.profileFollowingViewFailure(Utils
                                    .getString(R.string.ERROR_something_went_wrong));
                            Logger.d(TAG, error.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.profileFollowingViewFailure(Utils
                                .getString(R.string.ERROR_something_went_wrong));
                    }
                }
            });
        }
    }

    /**
     * Marks every returned artist as followed and sets both followers and followsCount to the
     * server's follower number. Later follow or unfollow actions adjust that count locally in
     * savingFollowArtistStatus. Tags are replaced only when the response has at least one.
     */
    private void savingFollowsArtists(ArtistFollowsResponse[] artistsResponse) {
        ArtistsDao artistsDao = BTTApplication.getInstance().getArtistDao();

        if (artistsResponse != null && artistsResponse.length > 0) {
            List<ArtistFollowsResponse> listResponse = Arrays.asList(artistsResponse);
            for (ArtistFollowsResponse artistResponse : listResponse) {
                Artists artists = artistsDao.load(artistResponse.get_id());
                if (artists == null) {
                    artists = new Artists();
                }
                artists.setArtistId(artistResponse.get_id());
                artists.setName(artistResponse.getName());
                artists.setEmail(artistResponse.getEmail());
                artists.setBio(artistResponse.getBio());
                artists.setPhoto(artistResponse.getPhoto());
                artists.setFollowers(artistResponse.getFollowers());
                artists.setFollowsCount(artistResponse.getFollowers());
                artists.setIsFollowed(true);
                if (artistResponse.getTags() != null && artistResponse.getTags().length > 0) {
                    artists.setTags(getTags(artistResponse.getTags()));
                }

                artistsDao.insertOrReplace(artists);
            }
        }
    }

    /**
     * Joins the tags with a comma and space and upper-cases the result. ["rock","live"] gives
     * "ROCK, LIVE", one tag gives that tag alone, and an empty array gives an empty builder.
     */
    private String getTags(String[] tempTags) {
        int size = tempTags.length;
        StringBuilder tags = new StringBuilder("");
        for (int i = 0; i < size; i++) {
            tags.append(tempTags[i]);
            // Breaking before the separator on the last element leaves no trailing comma.
            if (i + 1 == size) {
                break;
            }
            tags.append(", ");
        }
        // toUpperCase without a Locale argument follows the device's default locale.
        return tags.toString().toUpperCase();
    }

    /**
     * limit is sent as the from parameter while the page size is fixed at 20, so a limit of 40
     * asks for 20 items starting at 40. Only recent and favorite views are gated; other views skip
     * the check and get no callback of either kind.
     */
    @Override
    public void getRecommendedList(final AbsView view, final VideoActivityFinishedListener listener, int limit) {

        if (view instanceof ProfileRecentView) {
            if (!listener.profileRecentViewNetworkConnected()) {
                listener.profileRecentViewNetworkError(Utils.getString(R.string.ERROR_offline_msg));
                return;
            }
        } else if (view instanceof ProfileFavoriteView) {
            if (!listener.favoriteNetworkConnected()) {
                listener.favoriteNetworkError(Utils.getString(R.string.ERROR_offline_msg));
                return;
            }
        }

        // Both paging values go out as strings.
        String size = "20";
        String from = limit + "";

        BTTNetworkService.getService().callSearchRecommendedApi(size, from, new Callback<SearchResponse[]>() {
            @Override
            public void success(SearchResponse[] searchResponses, Response response) {
                Logger.d(TAG, String.valueOf(searchResponses.length));
                // Recent and favorite views get different success callbacks for the same search
                // results; nothing is stored.
                if (view instanceof ProfileRecentView) {
                    listener.onSearchRecommendedSuccess(searchResponses);
                } else if (view instanceof ProfileFavoriteView) {
                    listener.recommendedSuccess(searchResponses);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    error.printStackTrace();
                    Logger.d(getClass().getSimpleName(), "ERROR: " + error.toString());
                    ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);

                    if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getError())) {
                        if (view instanceof ProfileRecentView) {
                            listener.profileRecentViewFailure(errorResponse.getError());
                        } else if (view instanceof ProfileFavoriteView) {
                            listener.favoriteApiFailure(errorResponse.getError());
                        }
                    } else {
                        if (view instanceof ProfileRecentView) {
                            listener.profileRecentViewFailure(Utils
                                    .getString(R.string.ERROR_something_went_wrong));
                        } else if (view instanceof ProfileFavoriteView) {
                            listener.favoriteApiFailure(Utils
                                    .getString(R.string.ERROR_something_went_wrong));
                        }
                    }
                } catch (Exception e) {
                    if (view instanceof ProfileRecentView) {
                        listener.profileRecentViewFailure(Utils
                                .getString(R.string.ERROR_something_went_wrong));
                    } else if (view instanceof ProfileFavoriteView) {
                        listener.favoriteApiFailure(Utils
                                .getString(R.string.ERROR_something_went_wrong));
                    }
                }
            }
        });
    }


    /**
     * Gated for recent and favorite views only. Recent views just get the details; favorite views
     * first have three favorite tables refreshed from them.
     */
    @Override
    public void getArticleDetail(final AbsView view, final VideoActivityFinishedListener listener, ArrayList<String> articleID) {

        if (view instanceof ProfileRecentView) {
            if (!listener.profileRecentViewNetworkConnected()) {
                listener.profileRecentViewNetworkError(Utils.getString(R.string.ERROR_offline_msg));
                return;
            }
        } else if (view instanceof ProfileFavoriteView) {
            if (!listener.favoriteNetworkConnected()) {
                listener.favoriteNetworkError(Utils.getString(R.string.ERROR_offline_msg));
                return;
            }
        }


        TypedInput articleIdsBody = null;
        try {
            JSONObject params = new JSONObject();
            // The ids travel as a UTF-8 JSON body: ids x and y produce {"ids":["x","y"]}.
            params.put("ids", new JSONArray(articleID));
            articleIdsBody = new TypedByteArray("application/json", params.toString().getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        BTTNetworkService.getService().callArticleDetailApi(articleIdsBody, new Callback<ArticleDetailResponse[]>() {
            @Override
            public void success(ArticleDetailResponse[] articleDetailResponses, Response response) {
                // For favorite views the favorite article and favorite detail tables are updated
                // on the callback thread, before favoriteArticleDetailSuccess is called.
                if (view instanceof ProfileRecentView) {
                    listener.profileRecentArticleDetailSuccess(articleDetailResponses);
                } else if (view instanceof ProfileFavoriteView) {
                    populateFavoriteTable(articleDetailResponses);
                    populateFavoriteArticleDetailTable(articleDetailResponses);
                    listener.favoriteArticleDetailSuccess(articleDetailResponses);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    error.printStackTrace();
                    Logger.d(getClass().getSimpleName(), "FormedUrl: " + error.getUrl());
                    Logger.d(getClass().getSimpleName(), "ERROR: " + error.toString());
                    ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);

                    if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getError())) {
                        if (view instanceof ProfileRecentView) {
                            listener.profileRecentViewFailure(errorResponse.getError());
                        } else if (view instanceof ProfileFavoriteView) {
                            listener.favoriteApiFailure(errorResponse.getError());
                        }
                    } else {
                        if (view instanceof ProfileRecentView) {
                            listener.profileRecentViewFailure(Utils
                                    .getString(R.string.ERROR_something_went_wrong));
                        } else if (view instanceof ProfileFavoriteView) {
                            listener.favoriteApiFailure(Utils
                                    .getString(R.string.ERROR_something_went_wrong));
                        }
                    }
                } catch (Exception e) {
                    if (view instanceof ProfileRecentView) {
                        listener.profileRecentViewFailure(Utils
                                .getString(R.string.ERROR_something_went_wrong));
                    } else if (view instanceof ProfileFavoriteView) {
                        listener.favoriteApiFailure(Utils
                                .getString(R.string.ERROR_something_went_wrong));
                    }
                }
            }
        });
    }

    /**
     * Updates only favorite articles already stored under the response id. Articles not found are
     * skipped, so this refreshes display fields but never adds a favorite.
     */
    private void populateFavoriteTable(ArticleDetailResponse[] articleDetailResponse) {
        FavoriteArticle favoriteArticle;
        FavoriteArticleDao favArticleDao = BTTApplication.getInstance().getFavArticleDao();
        for (ArticleDetailResponse anArticleDetailResponse : articleDetailResponse) {
            favoriteArticle = favArticleDao.load(anArticleDetailResponse.getId());
            if (favoriteArticle != null) {
                favoriteArticle.setArticleName(anArticleDetailResponse.getFilename());
                favoriteArticle.setBundleName(anArticleDetailResponse.getBundleTitle());
                favoriteArticle.setBundleId(anArticleDetailResponse.getBundleId());
                favoriteArticle.setBundleCoverImg(anArticleDetailResponse.getBundleCover());
                favoriteArticle.setMimeType(anArticleDetailResponse.getMimetype());
                favoriteArticle.setTranscoded(anArticleDetailResponse.getTranscoded());
                favoriteArticle.setPath(anArticleDetailResponse.getPath());
                favoriteArticle.setPlays(anArticleDetailResponse.getPlays());
                favArticleDao.insertOrReplace(favoriteArticle);

            }
        }
    }

    /**
     * For each article, upserts a FavoriteBundleDetail keyed by the article's bundle id and a
     * FavoriteArticleDetail keyed by the article id, then saves its channels. Articles from the
     * same bundle rewrite one bundle detail row in turn, so the last article's bundle fields win.
     */
    private void populateFavoriteArticleDetailTable(ArticleDetailResponse[] articleDetailResponse) {
        FavoriteBundleDetail favoriteBundleDetail;
        FavoriteBundleDetailDao favBundleDetailDao =
                BTTApplication.getInstance().getFavoriteBundleDetailDao();
        for (ArticleDetailResponse anArticleDetailResponse : articleDetailResponse) {

            if (favBundleDetailDao.load(anArticleDetailResponse.getBundleId()) != null) {
                favoriteBundleDetail = favBundleDetailDao.load(anArticleDetailResponse.getBundleId());
            } else {
                favoriteBundleDetail = new FavoriteBundleDetail();
            }

            if (favoriteBundleDetail != null) {
                favoriteBundleDetail.setFavBundleId(anArticleDetailResponse.getBundleId());
                favoriteBundleDetail.setFavBundleName(anArticleDetailResponse.getBundleTitle());
                // The bundle hash, plays and tags are set to empty strings on every pass, which
                // overwrites any values a bundle-based refresh stored earlier.
                favoriteBundleDetail.setFavBundleHash("");
                favoriteBundleDetail.setPlays("");
                favoriteBundleDetail.setTags("");
                favoriteBundleDetail.setFavBundleCoverImg(anArticleDetailResponse.getBundleCover());
                favoriteBundleDetail.setFavBundleBackgroundImg(anArticleDetailResponse.getBundleBackground());
                favoriteBundleDetail.setArtistName(anArticleDetailResponse.getBundleAuthor());
                favBundleDetailDao.insertOrReplace(favoriteBundleDetail);
            }

            FavoriteArticleDetail favoriteArticleDetail;
            FavoriteArticleDetailDao favArticleDetailDao =
                    BTTApplication.getInstance().getFavoriteArticleDetailDao();

            if (favArticleDetailDao.load(anArticleDetailResponse.getId()) != null) {
                favoriteArticleDetail = favArticleDetailDao.load(anArticleDetailResponse.getId());
            } else {
                favoriteArticleDetail = new FavoriteArticleDetail();
            }

            if (favoriteArticleDetail != null) {
                // file_id is taken from get_id while the row was loaded by getId. The channels are
                // keyed by this file_id.
                favoriteArticleDetail.setFile_id(anArticleDetailResponse.get_id());
                favoriteArticleDetail.setFavBundleId(anArticleDetailResponse.getBundleId());
                favoriteArticleDetail.setArticleName(anArticleDetailResponse.getFilename());
                favoriteArticleDetail.setMimeType(anArticleDetailResponse.getMimetype());
                favoriteArticleDetail.setTranscoded(anArticleDetailResponse.getTranscoded());
                favoriteArticleDetail.setThumbnail(anArticleDetailResponse.getThumbnail());
                favoriteArticleDetail.setPath(anArticleDetailResponse.getPath());
                favoriteArticleDetail.setPlays(anArticleDetailResponse.getPlays());
                favArticleDetailDao.insertOrReplace(favoriteArticleDetail);
                DBManager.saveChannel(anArticleDetailResponse.getBundleChannels(),
                        favoriteArticleDetail.getFile_id());
            }
        }
    }


    /**
     * Loads one page of followed bundles. When clearDb is true the Following table is emptied
     * first, so it ends up holding only this page. The page number is sent as a string.
     */
    @Override
    public void getFollowBundle(final VideoActivityFinishedListener listener, String size,
                                int page, final boolean clearDb) {
        if (!listener.followViewNetworkConnected()) {
            listener.followViewNetworkError(Utils.getString(R.string.ERROR_offline_msg));
        } else {
            BTTNetworkService.getService().callFollowsBundleApi(size, page + "",
                    new Callback<FollowBundleResponse[]>() {
                @Override
                public void success(FollowBundleResponse[] followBundleResponses, Response response) {
                    if (clearDb) {
                        // Clearing first also means every row of this page is new to
                        // saveFollowingData and therefore starts unread.
                        BTTApplication.getInstance().getFollowingDao().deleteAll();
                    }
                    saveFollowingData(followBundleResponses);
                    listener.followBundleSucess(followBundleResponses);
                }

                @Override
                public void failure(RetrofitError error) {
                    try {
                        error.printStackTrace();
                        Logger.d(getClass().getSimpleName(), "FormedUrl: " + error.getUrl());
                        Logger.d(getClass().getSimpleName(), "ERROR: " + error.toString());
                        ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                        if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getError())) {
                            listener.followViewFailure(errorResponse.getError());
                        } else {
                            listener.followViewFailure(Utils
                                    .getString(R.string.ERROR_something_went_wrong));
                        }
                    } catch (Exception e) {
                        listener.followViewFailure(Utils
                                .getString(R.string.ERROR_something_went_wrong));
                    }
                }
            });
        }

    }

    /**
     * Sends the request without a connectivity check. On success the response is filtered and
     * stored on an AsyncTask background thread. onPlayerFansSuccess then gets only the bundles
     * that had at least one valid article, and only if the listener has not been collected.
     */
    @Override
    public void getFansBundle(final VideoActivityFinishedListener listener, final String hashId) {
        BTTNetworkService.getService().callFansBundleDetailApi(hashId,
                new Callback<FansBundleResponse[]>() {
            @Override
            public void success(final FansBundleResponse[] detailResponse,
                                Response response) {
                // A weak reference taken inside the success handler, so the background task does
                // not keep the listener alive.
                final WeakReference<VideoActivityFinishedListener> weakReference =
                        new WeakReference<>(listener);
                new AsyncTask<Void, Void, FansBundleResponse[]>() {

                    @Override
                    protected FansBundleResponse[] doInBackground(Void... voids) {
                        FansBundleResponse[] fansBundleArray =
                                savingFansBundle(detailResponse, hashId);
                        Logger.d(TAG, "detailResponse : " + detailResponse.toString());
                        return fansBundleArray;
                    }

                    @Override
                    protected void onPostExecute(FansBundleResponse[] fansBundleResponses) {
                        super.onPostExecute(fansBundleResponses);
                        if (weakReference != null && weakReference.get() != null) {
                            weakReference.get().onPlayerFansSuccess(fansBundleResponses);
                        }
                    }
                }.execute();
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    error.printStackTrace();
                    Logger.d(getClass().getSimpleName(), "ERROR: " + error.toString());
                    ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                    // a non-empty server error message is passed on, otherwise the generic one
                    if (errorResponse == null || TextUtils.isEmpty(errorResponse.getError())) {
                        listener.playerViewFailure(Utils
                                .getString(R.string.ERROR_something_went_wrong));
                    } else {
                        listener.playerViewFailure(errorResponse.getError());
                    }

                } catch (Exception e) {
                    listener.playerViewFailure(Utils
                            .getString(R.string.ERROR_something_went_wrong));
                }
            }
        });
    }

    /**
     * Returns the stored subset of bundles in response order. A null or empty input gives an empty
     * array, not null. Each stored bundle is linked to hashId through a FansBundles row.
     */
    private FansBundleResponse[] savingFansBundle(
            FansBundleResponse[] detailResponse, String hashId) {
        ArrayList<FansBundleResponse> fansBundleList = new ArrayList<>();
        if (detailResponse != null && detailResponse.length > 0) {
            BundlesDao bundleDao = BTTApplication.getInstance().getBundleDao();
            FansBundlesDao fansBundlesDao =
                    BTTApplication.getInstance().getFansBundlesDao();

            List<FansBundleResponse> bundleList = Arrays.asList(detailResponse);
            for (FansBundleResponse bundleItem : bundleList) {
                Bundles bundle = new Bundles();
                bundle.setHashId(bundleItem.getHash());
                bundle.setTitle(bundleItem.getTitle());
                bundle.setCoverImgUrl(bundleItem.getCover());
                bundle.setDescription(bundleItem.getDescription());
                bundle.setAuthor(bundleItem.getAuthor());
                bundle.setBgImgUrl(bundleItem.getBackground());
                bundle.setArtistId(bundleItem.getUser().getId());
                bundle.setId(bundleItem.getId());

                if (bundleItem.getTags() != null) {
                    try {
                        bundle.setTags(
                                new JSONArray(bundleItem.getTags()).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Article rows are written by saveFansTorrentInfo before the decision, the same
                // ordering used for the other bundle sources.
                int articleCount = saveFansTorrentInfo(bundleItem);
                if (articleCount > 0) {
                    fansBundleList.add(bundleItem);
                    bundleDao.insertOrReplace(bundle);
                    saveFansArtistDetails(bundleItem.getUser());
                    saveFansSocialLinks(bundleItem);

                    // Looks for an existing link with the same bundle id and similar id before
                    // inserting.
                    List<FansBundles> fansBundlesList =
                            BTTApplication.getInstance().getFansBundlesDao().queryBuilder()
                                    .where(
                                            FansBundlesDao.Properties.BundleId.eq(hashId),
                                            FansBundlesDao.Properties.SimilarId
                                                    .eq(bundleItem.getHash())).build()
                                    .list();

                    // link the similar bundle to the bundle only once
                    FansBundles fansBundles = new FansBundles();
                    fansBundles.setSimilarId(bundleItem.getHash());
                    fansBundles.setBundleId(hashId);
                    // Because the query comes before the insert, loading the same similar bundle a
                    // second time finds the earlier row and adds nothing.
                    if (fansBundlesList.isEmpty()) {
                        fansBundlesDao.insertOrReplace(fansBundles);
                    }
                }
                Logger.d(TAG, "res" + String.valueOf(bundleDao.load(bundle.getHashId())));
            }
        }

        // toArray fills the presized array and returns it, so the result has exactly as many
        // elements as bundles were stored.
        FansBundleResponse[] fansBundleArray =
                new FansBundleResponse[fansBundleList.size()];
        fansBundleArray = fansBundleList.toArray(fansBundleArray);

        return fansBundleArray;
    }

    /**
     * Works like saveArtistDetails but does not write the photo, so a photo stored earlier for
     * this artist stays.
     */
    private void saveFansArtistDetails(
            com.brinodex.bundle.ui.models.response.fansBundle.User user) {
        if (user != null) {
            ArtistsDao artistsDao = BTTApplication.getInstance().getArtistDao();
            Artists artists = artistsDao.load(user.getId());

            if (artists == null) {
                artists = new Artists();
            }

            artists.setArtistId(user.getId());
            artists.setName(user.getName());
            artists.setEmail(user.getEmail());
            artistsDao.insertOrReplace(artists);
        }
    }

    /**
     * Same as the other social link writers: each link is upserted with the bundle hash, and a
     * null or empty array writes nothing.
     */
    private void saveFansSocialLinks(FansBundleResponse detailResponse) {
        String bundleId = detailResponse.getHash();
        com.brinodex.bundle.ui.models.response.fansBundle.SocialLinks[] socialLinks =
                detailResponse.getSocialLinks();
        if (socialLinks != null && socialLinks.length > 0) {
            SocialLinksDao socialLinksDao = BTTApplication.getInstance().getSocialLinkDao();
            for (com.brinodex.bundle.ui.models.response.fansBundle.SocialLinks socialLink : socialLinks) {
                com.brinodex.bundle.ui.db.SocialLinks socialLinkRow =
                        new com.brinodex.bundle.ui.db.SocialLinks();
                socialLinkRow.setName(socialLink.getName());
                socialLinkRow.setHashId(bundleId);
                socialLinkRow.setId(socialLink.get_id());
                socialLinkRow.setUrl(socialLink.getUrl());
                socialLinksDao.insertOrReplace(socialLinkRow);
            }
        }
    }

    /**
     * Unlike getSavingFilesCount, it does not check the gate type and copies transcoded directly,
     * without preferring a playlist. The count is the number of valid files written.
     */
    private int saveFansTorrentInfo(FansBundleResponse detailResponse) {
        String bundleId = detailResponse.getHash();
        int count = 0;
        com.brinodex.bundle.ui.models.response.fansBundle.Torrents[] torrents =
                detailResponse.getTorrents();
        if (torrents != null && torrents.length > 0) {
            // only the first torrent's files are stored
            com.brinodex.bundle.ui.models.response.fansBundle.Files[] torrentFiles =
                    torrents[0].getFiles();
            // A first torrent with no files yields 0, so the bundle is not stored even if later
            // torrents have files.
            if (torrentFiles != null && torrentFiles.length > 0) {
                ArticlesDao articleDao;
                articleDao = BTTApplication.getInstance().getArticleDao();

                for (com.brinodex.bundle.ui.models.response.fansBundle.Files torrentFile : torrentFiles) {
                    if (Utils.isValidArticle(torrentFile.getMimetype())) {
                        Articles article = new Articles();
                        article.setArticleId(torrentFile.get_id());
                        article.setId(torrentFile.get_id());
                        article.setHashId(bundleId);
                        article.setMimetype(torrentFile.getMimetype());
                        article.setPath(torrentFile.getPath());
                        article.setTranscoded(torrentFile.getTranscoded());
                        article.setRaw(torrentFile.getRaw());
                        article.setSize(torrentFile.getSize());
                        article.setProgress(torrentFile.getProgress());
                        article.setFilename(torrentFile.getFilename());

                        int playCount = 0;
                        if (!TextUtils.isEmpty(torrentFile.getPlays())) {
                            try {
                                playCount = Integer.parseInt(torrentFile.getPlays());
                            } catch (NumberFormatException e) {
                                // keep zero plays
                            }
                        }
                        article.setPlays(playCount);
                        article.setThumbnail(torrentFile.getThumbnail());

                        articleDao.insertOrReplace(article);
                        // Channels are keyed by the article id, which here equals the file's _id.
                        saveChannel(torrentFile.getBundleChannels(), article.getArticleId());
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Rows are loaded by bundle hash. An existing row keeps its read flag while a new row starts
     * unread; every other field is overwritten from the response. A null or empty array writes
     * nothing.
     */
    private void saveFollowingData(FollowBundleResponse[] followBundleResponses) {
        if (followBundleResponses != null && followBundleResponses.length > 0) {
            FollowingDao followingDao = BTTApplication.getInstance().getFollowingDao();
            List<FollowBundleResponse> followingList = Arrays.asList(followBundleResponses);

            for (FollowBundleResponse followBundleResponse : followingList) {
                Following following = followingDao.load(followBundleResponse.getHash());
                if (following != null) {
                    following = getFollowingBundle(following, followBundleResponse, false);
                } else {
                    following = new Following();
                    following = getFollowingBundle(following, followBundleResponse, true);
                }
                followingDao.insertOrReplace(following);
            }
        }
    }

    /**
     * Fills the given entity in place and returns the same instance. setReadFlag true marks it
     * unread, and false leaves its stored flag as it was.
     */
    public Following getFollowingBundle(Following following,
                                        FollowBundleResponse followBundleResponse, boolean setReadFlag) {

        following.setHashId(followBundleResponse.getHash());
        following.setTitle(followBundleResponse.getTitle());
        following.setCoverImgUrl(followBundleResponse.getCover());
        following.setDescription(followBundleResponse.getDescription());
        following.setAuthor(followBundleResponse.getAuthor());
        following.setBgImgUrl(followBundleResponse.getBackground());
        // The published date text becomes a long through Utils.convertDate2Long.
        following.setPublished(Utils.convertDate2Long(followBundleResponse.getPublished()));
        following.setSunrise(followBundleResponse.getSunrise());
        following.setSunset(followBundleResponse.getSunset());
        following.setPlays(followBundleResponse.getPlays());
        // new bundles start unread, existing ones keep their read state
        if (setReadFlag) {
            following.setIsRead(false);
        } else {
            following.setIsRead(following.getIsRead());
        }
        // The response's user field goes straight into ArtistId; this is the column the unfollow
        // path queries on.
        following.setArtistId(followBundleResponse.getUser());
        if (followBundleResponse.getTags() != null) {
            try {
                following.setTags(new JSONArray(followBundleResponse.getTags()).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return following;
    }


    /**
     * Gated by the follow-view hook; the paging values go to fetchAllRecommended unchanged.
     */
    @Override
    public void getSuggestedBundles(final VideoActivityFinishedListener listener,
                                    int skip, int limit) {
        if (!listener.followViewNetworkConnected()) {
            listener.followViewNetworkError(Utils.getString(R.string.ERROR_offline_msg));
        } else {
            fetchAllRecommended(listener, skip, limit);
        }
    }


    /**
     * The request carries the page object as JSON text with skip and limit keys, and the answer is
     * passed to onSuggestedBundleSuccess without being stored.
     */
    private void fetchAllRecommended(final VideoActivityFinishedListener listener,
                                     int skip, int limit) {
        JSONObject pageJsonObject = new JSONObject();
        JSONObject whereJsonObject = new JSONObject();
        JSONObject weightJsonObject = new JSONObject();
        JSONObject sortJsonObject = new JSONObject();
        JSONObject filterJsonObject = new JSONObject();


        try {
            pageJsonObject.put("skip", skip);
            pageJsonObject.put("limit", limit);

            weightJsonObject.put("$gte", 99);
            whereJsonObject.put("weight", weightJsonObject.toString());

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

        BTTNetworkService.getService().callRecommendedApi(pageJsonObject.toString(), new Callback<RecommendedResponse[]>() {
            @Override
            public void success(RecommendedResponse[] recommendedResponse, Response response) {
                listener.onSuggestedBundleSuccess(recommendedResponse);
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    error.printStackTrace();
                    Logger.d(getClass().getSimpleName(), "ERROR: " + error.toString());
                    ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                    if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getError())) {
                        listener.followViewFailure(errorResponse.getError());
                    } else {
                        listener.followViewFailure(Utils
                                .getString(R.string.ERROR_something_went_wrong));
                    }
                } catch (Exception e) {
                    listener.followViewFailure(Utils
                            .getString(R.string.ERROR_something_went_wrong));
                }
            }
        });
    }

    /**
     * Connectivity and both callbacks take the screen id, so one listener method can serve several
     * screens; the id is passed back on success and on failure.
     */
    @Override
    public void getUserDetail(final VideoActivityFinishedListener listener, final int screenId) {

        if (!listener.viewNetworkConnected(screenId)) {
            listener.viewNetworkError(screenId, Utils.getString(R.string.ERROR_offline_msg));
        } else {
            BTTNetworkService.getService().callUserApi(new Callback<SignInUserResponse>() {
                @Override
                public void success(SignInUserResponse signInUserResponses, Response response) {
                    Log.d("SUCCESS", String.valueOf(signInUserResponses));
                    listener.onUserApiSuccess(signInUserResponses, screenId);

                }

                @Override
                public void failure(RetrofitError error) {
                    Log.d("ERROR", String.valueOf(error));
                    try {
                        error.printStackTrace();
                        Logger.d(getClass().getSimpleName(), "FormedUrl: " + error.getUrl());
                        Logger.d(getClass().getSimpleName(), "ERROR: " + error.toString());
                        ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);

                        if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getError())) {
                            listener.onUserApiFailure(errorResponse.getError(), screenId);
                        } else {
                            listener.onUserApiFailure(Utils
                                    .getString(R.string.ERROR_something_went_wrong), screenId);
                        }
                    } catch (Exception e) {
                        listener.onUserApiFailure(Utils
                                .getString(R.string.ERROR_something_went_wrong), screenId);
                    }
                }
            });

        }

    }


    /**
     * On success the favorite bundle table is cleared at once and refilled on a background thread
     * by insertFavBundlesToDb, while favoriteBundlesSuccess is called straight away. The listener
     * therefore cannot rely on the table being filled yet.
     */
    @Override
    public void getFavoriteBundles(final AbsView view, final VideoActivityFinishedListener listener) {

        if (view instanceof PlayerView) {
            if (!listener.playerViewNetworkConnected()) {
                listener.playerViewNetworkError(Utils.getString(R.string.ERROR_offline_msg));
                return;
            }
        } else if (view instanceof ProfileFavoriteView) {
            if (!listener.favoriteNetworkConnected()) {
                listener.favoriteNetworkError(Utils.getString(R.string.ERROR_offline_msg));
                return;
            }
        }

        BTTNetworkService.getService().callFavoriteBundlesApi(new Callback<FavoriteResponse[]>() {
            @Override
            public void success(FavoriteResponse[] favoriteResponses, Response response) {
                // This clear runs on the callback thread before the background task starts.
                BTTApplication.getInstance().getFavBundleDao().deleteAll();
                insertFavBundlesToDb(favoriteResponses);
                listener.favoriteBundlesSuccess(view, favoriteResponses);
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    error.printStackTrace();
                    Logger.d(getClass().getSimpleName(), "FormedUrl: " + error.getUrl());
                    Logger.d(getClass().getSimpleName(), "ERROR: " + error.toString());
                    ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);

                    if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getError())) {
                        if (view instanceof PlayerView) {
                            listener.playerViewFailure(errorResponse.getError());
                        } else if (view instanceof ProfileFavoriteView) {
                            listener.favoriteApiFailure(errorResponse.getError());
                        }
                    } else {
                        if (view instanceof PlayerView) {
                            listener.playerViewFailure(Utils
                                    .getString(R.string.ERROR_something_went_wrong));
                        } else if (view instanceof ProfileFavoriteView) {
                            listener.favoriteApiFailure(Utils
                                    .getString(R.string.ERROR_something_went_wrong));
                        }
                    }
                } catch (Exception e) {
                    if (view instanceof PlayerView) {
                        listener.playerViewFailure(Utils
                                .getString(R.string.ERROR_something_went_wrong));
                    } else if (view instanceof ProfileFavoriteView) {
                        listener.favoriteApiFailure(Utils
                                .getString(R.string.ERROR_something_went_wrong));
                    }
                }

            }
        });
    }

    /**
     * Clears the table again in the background and then inserts one row per response item, so
     * afterwards the table holds only the response's rows. When all rows are in, onPostExecute
     * sets the favorite-API flag in preferences on the UI thread.
     */
    private void insertFavBundlesToDb(final FavoriteResponse[] favoriteResponse) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                FavoriteBundleDao favoriteBundleDao = BTTApplication.getInstance().getFavBundleDao();
                favoriteBundleDao.deleteAll();
                for (FavoriteResponse favResponse : favoriteResponse) {
                    FavoriteBundle favoriteBundle = new FavoriteBundle();
                    favoriteBundle.setUser_id(favResponse.getUser_id());
                    favoriteBundle.setBundle_id(favResponse.getBundle_id());
                    favoriteBundle.set_id(favResponse.get_id());
                    favoriteBundle.set__v(favResponse.get__v());
                    favoriteBundleDao.insertOrReplace(favoriteBundle);
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // The same preference flag is set by insertFavArticlesToDb, so either task
                // finishing sets it.
                PrefsHelper.setFavApiStatus(true);
            }
        }.execute();
    }

    /**
     * Uses only the player view's hooks. On success a FavoriteBundle holding just the bundle id is
     * upserted, so the local table shows the new favorite before the listener is told.
     */
    @Override
    public void favoriteABundle(final VideoActivityFinishedListener listener, final String bundleId) {
        if (!listener.playerViewNetworkConnected()) {
            listener.playerViewNetworkError(Utils.getString(R.string.ERROR_offline_msg));
            return;
        } else {
            BTTNetworkService.getService().callFavoriteABundleApi(bundleId, new Callback<FavoriteResponse>() {
                @Override
                public void success(FavoriteResponse favoriteResponse, Response response) {
                    FavoriteBundleDao favoriteBundleDao = BTTApplication.getInstance().getFavBundleDao();
                    FavoriteBundle favoriteBundle = new FavoriteBundle();
                    favoriteBundle.setBundle_id(bundleId);
                    // Only the bundle id is set, so the stored row carries no user id, _id or
                    // version.
                    favoriteBundleDao.insertOrReplace(favoriteBundle);
                    listener.bundleFavoriteSuccess(bundleId);
                }

                @Override
                public void failure(RetrofitError error) {
                    try {
                        error.printStackTrace();
                        Logger.d(getClass().getSimpleName(), "FormedUrl: " + error.getUrl());
                        Logger.d(getClass().getSimpleName(), "ERROR: " + error.toString());
                        ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);

                        if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getError())) {
                            listener.playerViewFailure(errorResponse.getError());
                        } else {
                            listener.playerViewFailure(Utils
                                    .getString(R.string.ERROR_something_went_wrong));
                        }
                    } catch (Exception e) {
                        listener.playerViewFailure(Utils
                                .getString(R.string.ERROR_something_went_wrong));
                    }

                }
            });
        }
    }

    /**
     * Player-view hooks only. On success the local favorite is removed through an entity built
     * from the bundle id alone, and then the listener is told.
     */
    @Override
    public void unFavoriteABundle(final VideoActivityFinishedListener listener, final String bundleId) {
        if (!listener.playerViewNetworkConnected()) {
            listener.playerViewNetworkError(Utils.getString(R.string.ERROR_offline_msg));
            return;
        } else {
            BTTNetworkService.getService().callUnFavoriteBundleApi(bundleId, new Callback<FavoriteResponse>() {
                @Override
                public void success(FavoriteResponse favoriteResponse, Response response) {
                    FavoriteBundleDao favoriteBundleDao = BTTApplication.getInstance().getFavBundleDao();
                    FavoriteBundle favoriteBundle = new FavoriteBundle();
                    favoriteBundle.setBundle_id(bundleId);
                    favoriteBundleDao.delete(favoriteBundle);
                    listener.bundleUnFavoriteSuccess(bundleId);
                }

                @Override
                public void failure(RetrofitError error) {
                    try {
                        error.printStackTrace();
                        Logger.d(getClass().getSimpleName(), "FormedUrl: " + error.getUrl());
                        Logger.d(getClass().getSimpleName(), "ERROR: " + error.toString());
                        ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);

                        if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getError())) {
                            listener.playerViewFailure(errorResponse.getError());
                        } else {
                            listener.playerViewFailure(Utils
                                    .getString(R.string.ERROR_something_went_wrong));
                        }
                    } catch (Exception e) {
                        listener.playerViewFailure(Utils
                                .getString(R.string.ERROR_something_went_wrong));
                    }

                }
            });
        }
    }


    /**
     * Same flow as getFavoriteBundles, applied to articles. The table is cleared on the callback
     * thread, refilled in the background, and the listener is called without waiting for the
     * refill.
     */
    @Override
    public void getFavoriteArticles(final AbsView view, final VideoActivityFinishedListener listener) {
        if (view instanceof PlayerView) {
            if (!listener.playerViewNetworkConnected()) {
                listener.playerViewNetworkError(Utils.getString(R.string.ERROR_offline_msg));
                return;
            }
        } else if (view instanceof ProfileFavoriteView) {
            if (!listener.favoriteNetworkConnected()) {
                listener.favoriteNetworkError(Utils.getString(R.string.ERROR_offline_msg));
                return;
            }
        }
        BTTNetworkService.getService().callFavoriteArticlesApi(new Callback<FavoriteResponse[]>() {
            @Override
            public void success(FavoriteResponse[] favoriteResponses, Response response) {
                BTTApplication.getInstance().getFavArticleDao().deleteAll();
                insertFavArticlesToDb(favoriteResponses);
                listener.favoriteArticlesSuccess(view, favoriteResponses);
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    error.printStackTrace();
                    Logger.d(getClass().getSimpleName(), "FormedUrl: " + error.getUrl());
                    Logger.d(getClass().getSimpleName(), "ERROR: " + error.toString());
                    ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                    if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getError())) {
                        if (view instanceof PlayerView) {
                            listener.playerViewFailure(errorResponse.getError());
                        } else if (view instanceof ProfileFavoriteView) {
                            listener.favoriteApiFailure(errorResponse.getError());
                        }
                    } else {
                        if (view instanceof PlayerView) {
                            listener.playerViewFailure(Utils
                                    .getString(R.string.ERROR_something_went_wrong));
                        } else if (view instanceof ProfileFavoriteView) {
                            listener.favoriteApiFailure(Utils
                                    .getString(R.string.ERROR_something_went_wrong));
                        }
                    }
                } catch (Exception e) {
                    if (view instanceof PlayerView) {
                        listener.playerViewFailure(Utils
                                .getString(R.string.ERROR_something_went_wrong));
                    } else if (view instanceof ProfileFavoriteView) {
                        listener.favoriteApiFailure(Utils
                                .getString(R.string.ERROR_something_went_wrong));
                    }
                }

            }
        });
    }

    /**
     * Clears the favorite article table in the background and inserts one row per response item.
     * When done it sets the preference flag it shares with insertFavBundlesToDb.
     */
    private void insertFavArticlesToDb(final FavoriteResponse[] favoriteResponse) {

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                FavoriteArticleDao favArticleDao = BTTApplication.getInstance().getFavArticleDao();
                favArticleDao.deleteAll();

                for (FavoriteResponse favResponse : favoriteResponse) {
                    FavoriteArticle favoriteArticle = new FavoriteArticle();
                    favoriteArticle.setUser_id(favResponse.getUser_id());
                    favoriteArticle.setFile_id(favResponse.getFile_id());
                    favoriteArticle.set_id(favResponse.get_id());
                    favoriteArticle.set__v(favResponse.get__v());
                    favArticleDao.insertOrReplace(favoriteArticle);
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {

                PrefsHelper.setFavApiStatus(true);
            }
        }.execute();
    }

    /**
     * Gated for player and recent views. Other views skip the check and get no failure callback,
     * but the success callback is made for any view.
     */
    @Override
    public void favoriteAnArticle(final AbsView view, final VideoActivityFinishedListener listener, final String articleId) {
        if (view instanceof PlayerView) {
            if (!listener.playerViewNetworkConnected()) {
                listener.playerViewNetworkError(Utils.getString(R.string.ERROR_offline_msg));
                return;
            }
        } else if (view instanceof ProfileRecentView) {
            if (!listener.profileRecentViewNetworkConnected()) {
                listener.profileRecentViewNetworkError(Utils.getString(R.string.ERROR_offline_msg));
                return;
            }
        }
        BTTNetworkService.getService().callFavoriteAnArticleApi(articleId, new Callback<FavoriteResponse>() {
            @Override
            public void success(FavoriteResponse favoriteResponse, Response response) {
                FavoriteArticleDao favoriteArticleDao = BTTApplication.getInstance().getFavArticleDao();
                FavoriteArticle favoriteArticle = new FavoriteArticle();
                // The local favorite row holds only the file id, set from the argument rather than
                // from the response.
                favoriteArticle.setFile_id(articleId);
                favoriteArticleDao.insertOrReplace(favoriteArticle);
                listener.articleFavoriteSuccess(view, articleId);
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    error.printStackTrace();
                    Logger.d(getClass().getSimpleName(), "FormedUrl: " + error.getUrl());
                    Logger.d(getClass().getSimpleName(), "ERROR: " + error.toString());
                    ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                    if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getError())) {
                        if (view instanceof PlayerView) {
                            listener.playerViewFailure(errorResponse.getError());
                        } else if (view instanceof ProfileRecentView) {
                            listener.profileRecentViewFailure(errorResponse.getError());
                        }
                    } else {
                        if (view instanceof PlayerView) {
                            listener.playerViewFailure(Utils
                                    .getString(R.string.ERROR_something_went_wrong));
                        } else if (view instanceof ProfileRecentView) {
                            listener.profileRecentViewFailure(Utils
                                    .getString(R.string.ERROR_something_went_wrong));
                        }
                    }
                } catch (Exception e) {
                    if (view instanceof PlayerView) {
                        listener.playerViewFailure(Utils
                                .getString(R.string.ERROR_something_went_wrong));
                    } else if (view instanceof ProfileRecentView) {
                        listener.profileRecentViewFailure(Utils
                                .getString(R.string.ERROR_something_went_wrong));
                    }
                }
            }
        });
    }

    /**
     * Mirrors favoriteAnArticle: the same two gated view types, and a success callback for any
     * view after the local row is deleted.
     */
    @Override
    public void unFavoriteAnArticle(final AbsView view, final VideoActivityFinishedListener listener, final String articleId) {
        if (view instanceof PlayerView) {
            if (!listener.playerViewNetworkConnected()) {
                listener.playerViewNetworkError(Utils.getString(R.string.ERROR_offline_msg));
                return;
            }
        } else if (view instanceof ProfileRecentView) {
            if (!listener.profileRecentViewNetworkConnected()) {
                listener.profileRecentViewNetworkError(Utils.getString(R.string.ERROR_offline_msg));
                return;
            }
        }

        BTTNetworkService.getService().callUnFavoriteAnArticleApi(articleId, new Callback<FavoriteResponse>() {
            @Override
            public void success(FavoriteResponse favoriteResponse, Response response) {
                FavoriteArticleDao favoriteArticleDao = BTTApplication.getInstance().getFavArticleDao();
                FavoriteArticle favoriteArticle = new FavoriteArticle();
                favoriteArticle.setFile_id(articleId);
                favoriteArticleDao.delete(favoriteArticle);
                listener.articleUnFavoriteSuccess(view, articleId);
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    error.printStackTrace();
                    Logger.d(getClass().getSimpleName(), "FormedUrl: " + error.getUrl());
                    Logger.d(getClass().getSimpleName(), "ERROR: " + error.toString());
                    ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                    if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getError())) {
                        if (view instanceof PlayerView) {
                            listener.playerViewFailure(errorResponse.getError());
                        } else if (view instanceof ProfileRecentView) {
                            listener.profileRecentViewFailure(errorResponse.getError());
                        }
                    } else {
                        if (view instanceof PlayerView) {
                            listener.playerViewFailure(Utils
                                    .getString(R.string.ERROR_something_went_wrong));
                        } else if (view instanceof ProfileRecentView) {
                            listener.profileRecentViewFailure(Utils
                                    .getString(R.string.ERROR_something_went_wrong));
                        }
                    }
                } catch (Exception e) {
                    if (view instanceof PlayerView) {
                        listener.playerViewFailure(Utils
                                .getString(R.string.ERROR_something_went_wrong));
                    } else if (view instanceof ProfileRecentView) {
                        listener.profileRecentViewFailure(Utils
                                .getString(R.string.ERROR_something_went_wrong));
                    }
                }
            }
        });
    }

    /**
     * Uses two separate if statements rather than else-if, so a view that is both a
     * ProfileFavoriteView and a PlayerView triggers two requests. A view of neither type triggers
     * none.
     */
    @Override
    public void fetchBundleDetailFromId(final AbsView view, final VideoActivityFinishedListener listener, ArrayList<String> bundleID,
                                        final boolean persistData) {
        if (view instanceof ProfileFavoriteView) {
            if (listener.favoriteNetworkConnected()) {
                fetchBundles(view, listener, bundleID, persistData);
            } else {
                listener.favoriteNetworkError(Utils.getString(R.string.ERROR_offline_msg));
            }
        }

        if (view instanceof PlayerView) {
            if (listener.playerViewNetworkConnected()) {
                fetchBundles(view, listener, bundleID, persistData);
            } else {
                listener.playerViewNetworkError(Utils.getString(R.string.ERROR_offline_msg));
            }
        }
    }

    /**
     * Asks for bundles by _id with a filter such as {"_id":{"$in":["a","b"]}}. On success the rows
     * are written in the background, and favoriteBundleDetailSucess follows on the UI thread once
     * the whole array is processed.
     */
    private void fetchBundles(final AbsView view, final VideoActivityFinishedListener listener, ArrayList<String> bundleID,
                              final boolean persistData) {
        final JSONObject idFilter = new JSONObject();
        final JSONObject inFilter = new JSONObject();
        try {
            inFilter.put("$in", new JSONArray(bundleID));
            idFilter.put("_id", inFilter);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        BTTNetworkService.getService().callgetBundleDetailApi(idFilter.toString(), new Callback<BundleDetailResponse[]>() {
            @Override
            public void success(final BundleDetailResponse[] bundleDetailResponses, Response response) {
                // All database work for the array runs in doInBackground, and the listener is
                // called only afterwards in onPostExecute.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        for (BundleDetailResponse bundleDetailResponse : bundleDetailResponses) {
                            // With persistData, only favorites already stored under the bundle id
                            // are updated. Each match runs populateFavoriteArticleDetailTable over
                            // the whole response array, not just this bundle.
                            if (persistData) {
                                FavoriteBundleDao favoriteBundleDao = BTTApplication.getInstance().getFavBundleDao();
                                FavoriteBundle favoriteBundle = favoriteBundleDao.load(bundleDetailResponse.getId());
                                if (favoriteBundle != null) {
                                    favoriteBundle.setBundleName(bundleDetailResponse.getTitle());
                                    favoriteBundle.setBundleCoverImg(bundleDetailResponse.getCover());
                                    favoriteBundle.setBundleBackgroundImg(bundleDetailResponse.getBackground());
                                    favoriteBundle.setAuthorName(bundleDetailResponse.getAuthor());
                                    favoriteBundleDao.insertOrReplace(favoriteBundle);
                                    populateFavoriteArticleDetailTable(bundleDetailResponses);
                                }
                            }
                            // Every bundle in the response is also stored in the general bundle
                            // tables, with or without persistData.
                            savingBundleDetail(bundleDetailResponse);

                        }

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        // Here the task holds the listener strongly, unlike the weak references
                        // used in savingBundleDetail and getFansBundle.
                        if(listener!=null){
                            listener.favoriteBundleDetailSucess(view, bundleDetailResponses, persistData);
                        }

                    }
                }.execute();

            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    error.printStackTrace();
                    Logger.d(getClass().getSimpleName(), "ERROR: " + error.toString());
                    ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                    if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getError())) {
                        // Also two separate ifs, as in fetchBundleDetailFromId, so a view of both
                        // types gets both failure callbacks.
                        if (view instanceof ProfileFavoriteView) {
                            listener.favoriteApiFailure(errorResponse.getError());
                        }
                        if (view instanceof PlayerView) {
                            listener.playerViewFailure(errorResponse.getError());
                        }
                    } else {
                        if (view instanceof ProfileFavoriteView) {
                            listener.favoriteApiFailure(Utils
                                    .getString(R.string.ERROR_something_went_wrong));
                        }
                        if (view instanceof PlayerView) {
                            listener.playerViewFailure(Utils
                                    .getString(R.string.ERROR_something_went_wrong));
                        }
                    }
                } catch (Exception e) {
                    if (view instanceof ProfileFavoriteView) {
                        listener.favoriteApiFailure(Utils
                                .getString(R.string.ERROR_something_went_wrong));
                    }
                    if (view instanceof PlayerView) {
                        listener.playerViewFailure(Utils
                                .getString(R.string.ERROR_something_went_wrong));
                    }
                }
            }
        });
    }

    /**
     * Fills a FavoriteBundleDetail from each bundle: id, title, hash, play count as text, tags as
     * JSON text, images and artist name. The row is written only when saveFavTorrent stored at
     * least one file, while the file rows are written by saveFavTorrent either way.
     */
    private void populateFavoriteArticleDetailTable(BundleDetailResponse[] bundleDetailResponse) {
        FavoriteBundleDetail favoriteBundleDetail;
        FavoriteBundleDetailDao favBundleDetailDao = BTTApplication.getInstance().getFavoriteBundleDetailDao();
        for (BundleDetailResponse aBundleDetailResponse : bundleDetailResponse) {

            if (favBundleDetailDao.load(aBundleDetailResponse.getId()) != null) {
                favoriteBundleDetail = favBundleDetailDao.load(aBundleDetailResponse.getId());
            } else {
                favoriteBundleDetail = new FavoriteBundleDetail();
            }

            if (favoriteBundleDetail != null) {
                favoriteBundleDetail.setFavBundleId(aBundleDetailResponse.getId());
                favoriteBundleDetail.setFavBundleName(aBundleDetailResponse.getTitle());
                favoriteBundleDetail.setFavBundleHash(aBundleDetailResponse.getHash());
                if (aBundleDetailResponse.getStats() != null) {
                    // Concatenating with an empty string turns the play count into text, so 42
                    // becomes "42". Without stats the plays field keeps its earlier value.
                    favoriteBundleDetail.setPlays("" + aBundleDetailResponse.getStats().getPlay());
                }
                if (aBundleDetailResponse.getTags() != null) {
                    try {
                        favoriteBundleDetail.setTags(
                                new JSONArray(aBundleDetailResponse.getTags()).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                favoriteBundleDetail.setFavBundleCoverImg(aBundleDetailResponse.getCover());
                favoriteBundleDetail.setFavBundleBackgroundImg(aBundleDetailResponse.getBackground());
                favoriteBundleDetail.setArtistName(aBundleDetailResponse.getUser().getName());
            }
            // Files are counted and written before the bundle row, the same order as the general
            // bundle store.
            int articleCount = saveFavTorrent(aBundleDetailResponse);
            if (articleCount > 0) {
                favBundleDetailDao.insertOrReplace(favoriteBundleDetail);
            }
        }
    }

    /**
     * Uses the bundle's id, not its hash, as the bundle key of favorite detail rows, matching
     * setFavBundleId in the caller. No torrents gives 0 with no writes.
     */
    private int saveFavTorrent(BundleDetailResponse detailResponse) {
        String bundleId = detailResponse.getId();
        int count = 0;
        Torrents[] torrents = detailResponse.getTorrents();
        if (torrents != null && torrents.length > 0) {
            count = saveFavFiles(torrents, bundleId);
        }
        return count;
    }

    /**
     * Counts like getSavingFilesCount, but writes FavoriteArticleDetail rows, copies plays as the
     * raw string and saves no channels. The result is the number of qualifying files across all
     * torrents.
     */
    public int saveFavFiles(Torrents[] torrents, String bundleId) {
        int count = 0;
        for (Torrents torrentsFile : torrents) {
            // only torrents with gate type "N" are stored
            if (torrentsFile.getGateType().equals("N")) {
                Files[] torrentFiles = torrentsFile.getFiles();

                if (torrentFiles != null && torrentFiles.length > 0) {
                    FavoriteArticleDetail favoriteArticleDetail;
                    FavoriteArticleDetailDao favArticleDetailDao =
                            BTTApplication.getInstance().getFavoriteArticleDetailDao();
                    for (Files torrentFile : torrentFiles) {
                        if (Utils.isValidArticle(torrentFile.getMimetype())) {
                            // A detail row stored under the bundle id is reused if one loads,
                            // otherwise a new one is made; every field set below is then
                            // overwritten from the current file.
                            if (favArticleDetailDao.load(bundleId) != null) {
                                favoriteArticleDetail = favArticleDetailDao.load(bundleId);
                            } else {
                                favoriteArticleDetail = new FavoriteArticleDetail();
                            }

                            if (favoriteArticleDetail != null) {
                                favoriteArticleDetail.setFile_id(torrentFile.get_id());
                                favoriteArticleDetail.setFavBundleId(bundleId);
                                favoriteArticleDetail.setArticleName(torrentFile.getFilename());
                                favoriteArticleDetail.setMimeType(torrentFile.getMimetype());
                                // Same playlist-first rule as the general article store: a
                                // non-null playlist is used, otherwise the transcoded field.
                                String transcoding = getTranscodingFileName(torrentFile);
                                if (transcoding == null) {
                                    transcoding = torrentFile.getTranscoded();
                                }
                                favoriteArticleDetail.setTranscoded(transcoding);
                                favoriteArticleDetail.setPath(torrentFile.getPath());
                                favoriteArticleDetail.setPlays(torrentFile.getPlays());
                                favoriteArticleDetail.setThumbnail(torrentFile.getThumbnail());
                                favArticleDetailDao.insertOrReplace(favoriteArticleDetail);
                                count++;
                            }
                        }
                    }
                }
            }
        }
        return count;
    }


    /**
     * Calls the notification endpoint with no body and passes the UsersResponse straight to
     * notificationApiSuccess; nothing is stored.
     */
    @Override
    public void callNotificationApi(final VideoActivityFinishedListener listener) {
        if (!listener.notificationViewNetworkConnected()) {
            listener.notificationViewNetworkError(Utils.getString(R.string.ERROR_offline_msg));
        } else {
            BTTNetworkService.getService().NotificationApi(new Callback<UsersResponse>() {
                @Override
                public void success(UsersResponse usersResponse, Response response) {
                    listener.notificationApiSuccess(usersResponse);
                }

                @Override
                public void failure(RetrofitError error) {
                    try {
                        error.printStackTrace();
                        Logger.d(getClass().getSimpleName(), "ERROR: " + error.toString());
                        ErrorResponse errorResponse =
                                (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                        if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getError())) {
                            listener.notificationApiFailure(errorResponse.getError());
                        } else {
                            listener.notificationApiFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                        }
                    } catch (Exception e) {
                        listener.notificationApiFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                    }
                }
            });
        }
    }

    /**
     * isArtistFollow picks which key is sent, artistFollowNotification or
     * artistSuggestionNotification, and isFollowed becomes its boolean value. With isArtistFollow
     * false and isFollowed true, the body is {"artistSuggestionNotification":true}.
     */
    @Override
    public void notificationApi(final VideoActivityFinishedListener listener, boolean isFollowed,
                                boolean isArtistFollow) {
        if (!listener.notificationViewNetworkConnected()) {
            listener.notificationViewNetworkError(Utils.getString(R.string.ERROR_offline_msg));
        } else {
            if (isArtistFollow) {
                TypedInput followed = null;
                try {
                    JSONObject params = new JSONObject();
                    params.put("artistFollowNotification", isFollowed);
                    Log.d(TAG, "params " + params.toString());
                    // The JSON text is sent as UTF-8 bytes labelled application/json.
                    followed = new TypedByteArray("application/json", params.toString().getBytes("UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callNotificationApi(followed, listener, isArtistFollow, isFollowed);
            } else {
                TypedInput followed = null;
                try {
                    JSONObject params = new JSONObject();
                    params.put("artistSuggestionNotification", isFollowed);
                    Log.d(TAG, "params " + params.toString());
                    followed = new TypedByteArray("application/json", params.toString().getBytes("UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                callNotificationApi(followed, listener, isArtistFollow, isFollowed);
            }
        }
    }


    /**
     * Both flags are passed back on failure, so the listener learns which setting and which value
     * the failed request carried. Success reports through onApiSuccess without the response.
     */
    private void callNotificationApi(TypedInput input, final VideoActivityFinishedListener listener,
                                     final boolean isArtistFollowed, final boolean isFollowed) {

        Logger.d(TAG, input.toString());

        BTTNetworkService.getService().callNotificationApi(input, new Callback<UsersResponse>() {
            @Override
            public void success(UsersResponse usersResponse, Response response) {
                Logger.d(TAG, String.valueOf(usersResponse));
                listener.onApiSuccess();
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    error.printStackTrace();
                    Logger.d(getClass().getSimpleName(), "ERROR: " + error.toString());
                    ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);

                    if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getError())) {
                        listener.onApiFailure(errorResponse.getError(), isArtistFollowed,
                                isFollowed);
                    } else {
                        listener.onApiFailure(Utils.getString(R.string.ERROR_something_went_wrong),
                                isArtistFollowed, isFollowed);
                    }

                } catch (Exception e) {
                    listener.onApiFailure(Utils.getString(R.string.ERROR_something_went_wrong),
                            isArtistFollowed, isFollowed);
                }

            }
        });
    }

    /**
     * Sends the stored email from PrefsHelper together with the current, new and confirmed
     * passwords as a JSON body. This method does not compare the new password with its
     * confirmation; it sends both as given.
     */
    @Override
    public void callChangePasswordApi(final VideoActivityFinishedListener listener,
                                      String currentPassword, String newPassword, String confirmNewPassword) {

        if (!listener.changePasswordViewNetworkConnected()) {
            listener.changePasswordViewNetworkError(Utils.getString(R.string.ERROR_offline_msg));
        } else {
            TypedInput changePasswordcredentials = null;
            try {
                JSONObject params = new JSONObject();
                params.put("email", PrefsHelper.getEmailId());
                params.put("current_password", currentPassword);
                params.put("password", newPassword);
                params.put("password_confirm", confirmNewPassword);
                changePasswordcredentials = new TypedByteArray("application/json", params.toString().getBytes("UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The Void callback type means success carries no body, so only
            // onPasswordChangeSuccess is signalled.
            BTTNetworkService.getService().callChangePasswordApi(changePasswordcredentials, new Callback<Void>() {
                @Override
                public void success(Void aVoid, Response response) {
                    listener.onPasswordChangeSuccess();
                }

                @Override
                public void failure(RetrofitError error) {
                    try {
                        error.printStackTrace();
                        Logger.d(getClass().getSimpleName(), "ERROR: " + error.toString());
                        ErrorResponse errorResponse =
                                (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                        if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getError())) {
                            listener.onPasswordChangeFailure(errorResponse.getError());
                        } else {
                            listener.onPasswordChangeFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                        }
                    } catch (Exception e) {
                        listener.onPasswordChangeFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                    }
                }
            });
        }

    }

    /**
     * Sends the new email and name as a JSON body. The response is not stored, and success is
     * signalled through onSavingUserData without it.
     */
    @Override
    public void callUpdateUserApi(final VideoActivityFinishedListener listener,
                                  String name, String email, final int screenId) {
        if (!listener.viewNetworkConnected(screenId)) {
            listener.viewNetworkError(screenId, Utils.getString(R.string.ERROR_offline_msg));
        } else {
            TypedInput saveUserData = null;
            try {
                JSONObject params = new JSONObject();
                params.put("email", email);
                params.put("name", name);
                Log.d(TAG, "params " + params.toString());
                saveUserData = new TypedByteArray("application/json", params.toString().getBytes("UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            BTTNetworkService.getService().callUpdateUserApi(saveUserData, new Callback<UsersResponse>() {
                @Override
                public void success(UsersResponse usersResponse, Response response) {
                    listener.onSavingUserData();
                }

                @Override
                public void failure(RetrofitError error) {
                    try {
                        error.printStackTrace();
                        Logger.d(getClass().getSimpleName(), "ERROR: " + error.toString());
                        ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                        if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getError())) {
                            listener.saveApiFailure(errorResponse.getError());
                        } else {
                            listener.saveApiFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                        }
                    } catch (Exception e) {
                        listener.saveApiFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                    }
                }
            });
        }

    }

    /**
     * Wraps the file as a TypedFile labelled multipart/form-data and sends it with the name.
     * Success passes a fixed English message rather than a string resource.
     */
    @Override
    public void callUploadPhotoApi(final VideoActivityFinishedListener listener, File photoFile,
                                   String name, final int screenId) {
        if (!listener.viewNetworkConnected(screenId)) {
            listener.viewNetworkError(screenId, Utils.getString(R.string.ERROR_offline_msg));
        } else {
            TypedFile file = new TypedFile("multipart/form-data", photoFile);
            BTTNetworkService.getService().callUploadPhotoApi(file, name, new Callback<UploadPhotoResponse>() {
                @Override
                public void success(UploadPhotoResponse usersResponse, Response response) {
                    listener.uploadPhotoSuccess("Photo Successfully uploaded");
                }

                @Override
                public void failure(RetrofitError error) {
                    try {
                        error.printStackTrace();
                        Logger.d(getClass().getSimpleName(), "ERROR: " + error.toString());
                        ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                        if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getError())) {
                            listener.uploadPhotoFailure(errorResponse.getError());
                        } else {
                            listener.uploadPhotoFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                        }
                    } catch (Exception e) {
                        listener.uploadPhotoFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                    }
                }
            });
        }

    }

    /**
     * Sends the name and photo values as a JSON body; success carries no data to the listener.
     */
    @Override
    public void callRemovePhotoApi(final VideoActivityFinishedListener listener,
                                   String name, String photo, final int screenId) {
        if (!listener.viewNetworkConnected(screenId)) {
            listener.viewNetworkError(screenId, Utils.getString(R.string.ERROR_offline_msg));
        } else {
            TypedInput removePhotoBody = null;
            try {
                JSONObject params = new JSONObject();
                params.put("name", name);
                params.put("photo", photo);
                Log.d(TAG, "params " + params.toString());
                removePhotoBody = new TypedByteArray("application/json", params.toString().getBytes("UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            BTTNetworkService.getService().callRemovePhotoApi(removePhotoBody, new Callback<UsersResponse>() {
                @Override
                public void success(UsersResponse response, Response response2) {
                    listener.removedPhotoSuccess();
                }

                @Override
                public void failure(RetrofitError error) {
                    try {
                        error.printStackTrace();
                        Logger.d(getClass().getSimpleName(), "ERROR: " + error.toString());
                        ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                        if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getError())) {
                            listener.removePhotoFailure(errorResponse.getError());
                        } else {
                            listener.removePhotoFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                        }
                    } catch (Exception e) {
                        listener.removePhotoFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                    }
                }
            });
        }
    }

    /**
     * Gated by the settings-view hook. Success and failure each call one logout callback, and no
     * local data is cleared here.
     */
    @Override
    public void callLogoutApi(final VideoActivityFinishedListener listener) {
        if (!listener.settingsViewNetworkConnected()) {
            listener.settingsViewNetworkFailure(Utils.getString(R.string.ERROR_offline_msg));
        } else {
            BTTNetworkService.getService().callLogOutApi(new Callback<Void>() {
                @Override
                public void success(Void aVoid, Response response) {
                    listener.logOutSuccess();
                }

                @Override
                public void failure(RetrofitError error) {
                    try {
                        error.printStackTrace();
                        Logger.d(getClass().getSimpleName(), "ERROR: " + error.toString());
                        ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                        if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getError())) {
                            listener.logOutApiFailure(errorResponse.getError());
                        } else {
                            listener.logOutApiFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                        }
                    } catch (Exception e) {
                        listener.logOutApiFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                    }
                }
            });
        }
    }

    /**
     * Bundles and articles from the response are written by a background AsyncTask. Meanwhile the
     * RecentArticle rows are written on the callback thread, and recentlyPlayedSuccess fires after
     * that loop without waiting for the task. Only ProfileRecentView is gated and gets failures,
     * while success is reported for any view.
     */
    @Override
    public void getRecentlyPlayed(final AbsView view, final VideoActivityFinishedListener listener, String size,
                                  int page, final boolean clearDb) {
        if (view instanceof ProfileRecentView) {
            if (!listener.profileRecentViewNetworkConnected()) {
                listener.profileRecentViewNetworkError(Utils.getString(R.string.ERROR_offline_msg));
                return;
            }
        }

        BTTNetworkService.getService().callRecentlyPlayedApi(size, page + "",
                new Callback<RecentlyPlayed[]>() {
            @Override
            public void success(final RecentlyPlayed[] recentlyPlayed, Response response) {
                // The task's onPostExecute does nothing, so nothing signals when the bundle and
                // article writes have finished.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        saveRecentlyPlayed(recentlyPlayed);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {

                    }
                }.execute();

                RecentArticle recentArticle;
                RecentArticleDao recentArticleDao = BTTApplication.getInstance().getRecentArticleDao();
                // With clearDb true, the recent rows are wiped before this page is written, so the
                // table holds only this page.
                if (clearDb) {
                    recentArticleDao.deleteAll();
                }
                for (RecentlyPlayed aRecentlyPlayed : recentlyPlayed) {

                    recentArticle = new RecentArticle();
                    recentArticle.setImgUrl(aRecentlyPlayed.getBundle().getCover());
                    recentArticle.setBundleHash(aRecentlyPlayed.getBundle().getHash());
                    // The stored time is the bundle's accepted-at date converted by
                    // Utils.convertDate2Long.
                    recentArticle.setTimeInMilli(
                            Utils.convertDate2Long(aRecentlyPlayed.getBundle().getAcceptedAt()));
                    recentArticle.setArticleName(aRecentlyPlayed.getFile().getFilename());
                    recentArticle.setMimeType(aRecentlyPlayed.getFile().getMimetype());
                    recentArticle.setPlays(aRecentlyPlayed.getFile().getPlays());
                    recentArticle.setBundleName(aRecentlyPlayed.getBundle().getTitle());
                    recentArticle.setFile_id(aRecentlyPlayed.getFile_id());
                    // ArticleId holds the torrent id here, while the file id goes into file_id.
                    recentArticle.setArticleId(aRecentlyPlayed.getTorrent_id());
                    recentArticle.setAuthorName(aRecentlyPlayed.getBundle().getAuthor());
                    recentArticle.setTranscoded(aRecentlyPlayed.getFile().getTranscoded());
                    recentArticle.setThumbnail(aRecentlyPlayed.getFile().getThumbnail());

                    if (aRecentlyPlayed.getBundle().getTags() != null) {
                        try {
                            recentArticle.setTags(
                                    new JSONArray(aRecentlyPlayed.getBundle().getTags()).toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                    // row ids keep the order in which the items were received
                    recentArticle.setRowId(
                            BTTApplication.getInstance().getRecentArticleRowid());

                    // Each row takes the current application counter and then raises it by one, so
                    // rows keep their arrival order across pages: with the counter at 5, three
                    // items get 5, 6 and 7, and the counter ends at 8.
                    BTTApplication.getInstance().setRecentArticleRowid(BTTApplication.getInstance().getRecentArticleRowid() + 1);

                    recentArticleDao.insertOrReplace(recentArticle);
                }
                listener.recentlyPlayedSuccess(view, recentlyPlayed);
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    error.printStackTrace();
                    Logger.d(getClass().getSimpleName(), "FormedUrl: " + error.getUrl());
                    Logger.d(getClass().getSimpleName(), "ERROR: " + error.toString());
                    ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                    if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getError())) {
                        if (view instanceof ProfileRecentView) {
                            listener.profileRecentViewFailure(errorResponse.getError());
                        }
                    } else {
                        if (view instanceof ProfileRecentView) {
                            listener.profileRecentViewFailure(Utils
                                    .getString(R.string.ERROR_something_went_wrong));
                        }
                    }
                } catch (Exception e) {
                    if (view instanceof ProfileRecentView) {
                        listener.profileRecentViewFailure(Utils
                                .getString(R.string.ERROR_something_went_wrong));
                    }
                }
            }
        });
    }

    /**
     * Upserts a Bundles row for every item with play, download and page view set to zero,
     * overwriting any stats stored under the same key by a fuller bundle fetch. An Articles row
     * follows only when the torrent's gate type is "N" and the mimetype is valid. Social links are
     * written for every item.
     */
    private void saveRecentlyPlayed(RecentlyPlayed[] recentlyPlayed) {
        for (RecentlyPlayed aRecentlyPlayed : recentlyPlayed) {
            if (recentlyPlayed != null) {
                BundlesDao bundleDao = BTTApplication.getInstance().getBundleDao();
                Bundles bundle = new Bundles();
                bundle.setHashId(aRecentlyPlayed.getBundle().getHash());
                bundle.setTitle(aRecentlyPlayed.getBundle().getTitle());
                bundle.setCoverImgUrl(aRecentlyPlayed.getBundle().getCover());
                bundle.setDescription(aRecentlyPlayed.getBundle().getDescription());
                bundle.setAuthor(aRecentlyPlayed.getBundle().getAuthor());
                bundle.setBgImgUrl(aRecentlyPlayed.getBundle().getBackground());
                bundle.setPlay(0l);
                bundle.setSlug(aRecentlyPlayed.getBundle().getSlug());
                bundle.setArtistId(aRecentlyPlayed.getBundle().getUser());
                bundle.setId(aRecentlyPlayed.getBundle().get_id());

                if (aRecentlyPlayed.getBundle().getTags() != null) {
                    try {
                        bundle.setTags(
                                new JSONArray(aRecentlyPlayed.getBundle().getTags()).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                bundle.setDownload(0l);
                bundle.setPageView(0l);
                bundleDao.insertOrReplace(bundle);
                if (aRecentlyPlayed.getTorrent().getGateType()
                        .equals("N")) {
                    ArticlesDao articleDao;
                    articleDao = BTTApplication.getInstance().getArticleDao();
                    if (Utils.isValidArticle(aRecentlyPlayed.getFile().getMimetype())) {
                        Articles article = new Articles();
                        article.setArticleId(aRecentlyPlayed.getFile().get_id());
                        article.setHashId(aRecentlyPlayed.getBundle().getHash());
                        article.setMimetype(aRecentlyPlayed.getFile().getMimetype());
                        article.setPath(aRecentlyPlayed.getFile().getPath());
                        article.setRaw(aRecentlyPlayed.getFile().getRaw());
                        // Size arrives as text. A value that cannot be parsed, null included, is
                        // stored as null rather than zero, while "2048" is stored as 2048.
                        Long fileSize = null;
                        try {
                            fileSize = Long.valueOf(aRecentlyPlayed.getFile().getSize());
                        } catch (NumberFormatException e) {
                            // size stays unknown
                        }
                        article.setSize(fileSize);
                        article.setProgress(aRecentlyPlayed.getFile().getProgress());
                        article.setFilename(aRecentlyPlayed.getFile().getFilename());
                        article.setId(aRecentlyPlayed.getFile().get_id());
                        article.setTranscoded(aRecentlyPlayed.getFile().getTranscoded());
                        // plays text is parsed with the same rule as elsewhere: empty or
                        // non-numeric text becomes 0.
                        int count = 0;
                        if (!TextUtils.isEmpty(aRecentlyPlayed.getFile().getPlays())) {
                            try {
                                count = Integer.parseInt(aRecentlyPlayed.getFile().getPlays());
                            } catch (NumberFormatException e) {
                                // keep zero plays
                            }
                        }
                        article.setThumbnail(aRecentlyPlayed.getFile().getThumbnail());
                        article.setPlays(count);
                        articleDao.insertOrReplace(article);

                    }
                }

                // Unlike the other social link writers, these rows get no bundle hash.
                com.brinodex.bundle.ui.models.response.recentlyPlayed.SocialLinks[] socialLinks =
                        aRecentlyPlayed.getSocialLinks();
                if (socialLinks != null && socialLinks.length > 0) {
                    SocialLinksDao socialLinksDao = BTTApplication
                            .getInstance().getSocialLinkDao();
                    for (com.brinodex.bundle.ui.models.response.recentlyPlayed.SocialLinks socialLink : socialLinks) {
                        com.brinodex.bundle.ui.db.SocialLinks socialLinkRow
                                = new com.brinodex.bundle.ui.db.SocialLinks();
                        socialLinkRow.setName(socialLink.getName());
                        socialLinkRow.setId(socialLink.get_id());
                        socialLinkRow.setUrl(socialLink.getUrl());
                        socialLinksDao.insertOrReplace(socialLinkRow);
                    }
                }
            }
        }
    }


    /**
     * Sends one article id to the recently-played update endpoint. Only PlayerView is gated and
     * gets failures, while updateRecentlyPlayed is called for any view on success.
     */
    @Override
    public void updateRecentlyPlayed(final AbsView view, final VideoActivityFinishedListener listener, String articleID) {
        if (view instanceof PlayerView) {
            if (!listener.playerViewNetworkConnected()) {
                listener.playerViewNetworkError(Utils.getString(R.string.ERROR_offline_msg));
                return;
            }
        }

        // The body is read as a plain Object and ignored; success only tells the listener that the
        // update went through.
        BTTNetworkService.getService().callUpdateRecentlyPlayedApi(articleID, new Callback<Object>() {
            @Override
            public void success(Object object, Response response) {
                listener.updateRecentlyPlayed(view);
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    error.printStackTrace();
                    Logger.d(getClass().getSimpleName(), "FormedUrl: " + error.getUrl());
                    Logger.d(getClass().getSimpleName(), "ERROR: " + error.toString());
                    ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                    if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getError())) {
                        if (view instanceof PlayerView) {
                            listener.playerViewFailure(errorResponse.getError());
                        }
                    } else {
                        if (view instanceof PlayerView) {
                            listener.playerViewFailure(Utils
                                    .getString(R.string.ERROR_something_went_wrong));
                        }
                    }
                } catch (Exception e) {
                    if (view instanceof PlayerView) {
                        listener.playerViewFailure(Utils
                                .getString(R.string.ERROR_something_went_wrong));
                    }
                }
            }
        });
    }
}
