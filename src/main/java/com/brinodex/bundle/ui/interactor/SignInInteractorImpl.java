/*
 * Runs the sign-in flow for email, Google and Facebook accounts, then copies the user's followed
 * artists and favourites into the local database. Each entry point first checks connectivity for
 * the calling screen and sends a JSON body. On success it stores the user id, the email and the
 * session cookies. It then chains three requests in a fixed order: followed artists, favourite
 * bundles, favourite articles. Each step moves on to the next whether it succeeds or fails, and
 * the last step reports success either directly for email or through the per-screen social
 * callbacks, using the isFacebook field set by the provider callback.
 */
package com.brinodex.bundle.ui.interactor;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.brinodex.bundle.R;
import com.brinodex.bundle.global.AppConstants;
import com.brinodex.bundle.global.BTTApplication;
import com.brinodex.bundle.retrofit.BTTNetworkService;
import com.brinodex.bundle.ui.db.Artists;
import com.brinodex.bundle.ui.db.ArtistsDao;
import com.brinodex.bundle.ui.db.FavoriteArticle;
import com.brinodex.bundle.ui.db.FavoriteArticleDao;
import com.brinodex.bundle.ui.db.FavoriteBundle;
import com.brinodex.bundle.ui.db.FavoriteBundleDao;
import com.brinodex.bundle.ui.listeners.finished.SignInFinishedListener;
import com.brinodex.bundle.ui.models.response.ErrorResponse;
import com.brinodex.bundle.ui.models.response.favoriteResponse.FavoriteResponse;
import com.brinodex.bundle.ui.models.response.signin.SignInResponse;
import com.brinodex.bundle.ui.models.response.userProfile.ArtistFollowsResponse;
import com.brinodex.bundle.utils.Logger;
import com.brinodex.bundle.utils.PrefsHelper;
import com.brinodex.bundle.utils.Utils;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

public class SignInInteractorImpl implements SignInInteractor {

    private final String TAG = SignInInteractorImpl.class.getSimpleName();
    /**
     * Written by the provider success callbacks and read when the chain ends: isFacebook decides
     * which provider socialSuccessCallback reports, while isSignInWithEmail is copied into the
     * chain as a parameter.
     */
    private boolean isFacebook, isSignInWithEmail;

    @Override
    public void signIn(int screenId, String emailId, String password, final SignInFinishedListener listener) {
        // When the screen's connectivity check fails, no request is sent; that check has already
        // reported the offline message to the listener.
        if (validateNetworkConnection(screenId, listener)) {
            TypedInput signIncredentials = null;
            // If building the JSON body throws, the exception is only printed and
            // signIncredentials stays null, which is still passed on to fetchSignInApi.
            try {
                JSONObject params = new JSONObject();
                params.put("email", emailId);
                params.put("password", password);

                // The credentials go out as a raw UTF-8 JSON body of the form {"email": ...,
                // "password": ...} rather than as form fields.
                signIncredentials = new TypedByteArray("application/json", params.toString().getBytes("UTF-8"));

            } catch (Exception e) {
                e.printStackTrace();
            }
            fetchSignInApi(screenId, signIncredentials, listener);
        }
    }

    /**
     * Sends the email login request. On success it stores the identity and cookies and starts the
     * follow and favourite chain; on failure it reports exactly one message through signInFailure.
     */
    private void fetchSignInApi(final int screenId, TypedInput signIncredentials, final SignInFinishedListener listener) {
        BTTNetworkService.getService().callLogInApi(signIncredentials, new Callback<SignInResponse>() {
            @Override
            public void success(SignInResponse signInResponse, Response response) {
                Logger.d(TAG, String.valueOf(signInResponse));
                // User id and email are stored only when the response carries a non-empty id, but
                // the cookies are saved and the chain starts either way.
                if (signInResponse != null && !TextUtils.isEmpty(signInResponse.getId())) {
                    PrefsHelper.setUserId(signInResponse.getId());
                    PrefsHelper.setEmailId(signInResponse.getEmail());
                }
                // Marks the email path, so getFavoriteArticles ends with onSignInSuccess instead
                // of a social callback.
                isSignInWithEmail = true;
                // Cookies are stored before the chain starts, so they are already saved when the
                // follow and favourite requests go out.
                savingCookies(response);
                getFollowArtists(screenId, listener, isSignInWithEmail);
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    error.printStackTrace();
                    Logger.d(TAG, "ERROR: " + error.toString());
                    // getBodyAs parses the error body as ErrorResponse; if that throws, the catch
                    // below reports the generic message.
                    ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
                    // Message priority is the server's error text first, then the offline message
                    // for network-kind errors, then the generic message.
                    if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getError())) {
                        listener.signInFailure(errorResponse.getError());
                    } else {
                        if (error.getKind() == RetrofitError.Kind.NETWORK) {
                            listener.signInFailure(Utils.getString(R.string.ERROR_offline_msg));
                        } else {
                            listener.signInFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                            Logger.d(TAG, error.getMessage());
                        }
                    }
                } catch (Exception e) {
                    listener.signInFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Looks through every header named "Set-Cookie" (in any case) and stores the session id and its
     * signature. For "connect.sid=abc; Path=/; HttpOnly" it stores "abc" as connect.sid. Only the
     * first matching pair in each header is used.
     */
    private void savingCookies(Response response) {
        // count is shared across all headers and rises at most once per header because of the
        // breaks below, so the scan can end after values from two different headers.
        int count = 0;
        // A null response or an empty header list leaves the previously stored cookie values
        // unchanged.
        if (response != null && response.getHeaders() != null && response.getHeaders().size() > 0) {
            List<Header> cookiesList = response.getHeaders();
            for (int i = 0; i < cookiesList.size(); i++) {
                if (!TextUtils.isEmpty(cookiesList.get(i).getName()) && cookiesList.get(i).getName().equalsIgnoreCase("Set-Cookie")) {
                    // Splitting on ';' yields e.g. "connect.sid=abc", " Path=/", " HttpOnly".
                    // Segments after the first begin with a space, so the startsWith tests below
                    // only match the leading name=value pair.
                    for (String mycookieVal : cookiesList.get(i).getValue().split(";")) {
                        // The .sig name is tested first because "connect.sid.sig=..." also starts
                        // with "connect.sid"; the next branch excludes it with its contains check.
                        if (mycookieVal.startsWith("connect.sid.sig") && mycookieVal.contains("=") && mycookieVal.contains("connect.sid.sig")) {
                            // split("=")[1] takes the text after the first '=' up to any next '=';
                            // for "connect.sid.sig=xyz" it stores "xyz".
                            String connectSidSigVal = mycookieVal.split("=")[1];
                            Logger.d(getClass().getSimpleName(), "connect.sid.sig: " + connectSidSigVal);
                            PrefsHelper.setCookiesConnectSidSig(connectSidSigVal);
                            count++;
                            break;
                        } else if (mycookieVal.startsWith("connect.sid") && mycookieVal.contains("=") && !mycookieVal.contains("connect.sid.sig")) {
                            String connectSidVal = mycookieVal.split("=")[1];
                            PrefsHelper.setCookiesConnectSid(connectSidVal);
                            Logger.d(getClass().getSimpleName(), "connect.sid: " + connectSidVal);
                            count++;
                            break;
                        }
                    }
                }
                // Both session cookies found
                if (count >= 2) {
                    return;
                }
            }
        }
    }


    /**
     * Second step of the chain. It stores the favourite bundles and then calls getFavoriteArticles
     * on failure as well, so a failed request only skips the bundle insert.
     */
    @Override
    public void getFavoriteBundles(final int screenId, final SignInFinishedListener listener, final boolean isSignInWithEmail) {
        BTTNetworkService.getService().callFavoriteBundlesApi(new Callback<FavoriteResponse[]>() {
            @Override
            public void success(FavoriteResponse[] favoriteResponse, Response response) {
                // The insert runs in the background and is not awaited; getFavoriteArticles starts
                // right away.
                insertFavBundlesToDb(favoriteResponse);
                getFavoriteArticles(screenId, listener, isSignInWithEmail);
            }

            @Override
            public void failure(RetrofitError error) {
                getFavoriteArticles(screenId, listener, isSignInWithEmail);
                error.printStackTrace();
            }
        });
    }


    /**
     * Writes each favourite bundle with insertOrReplace on an AsyncTask, so repeating a sign-in
     * replaces rows that share a key instead of adding new ones.
     */
    private void insertFavBundlesToDb(FavoriteResponse[] favoriteResponse) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(final Void... params) {
                for (FavoriteResponse favResponse : favoriteResponse) {
                    FavoriteBundle favoriteBundle = new FavoriteBundle();
                    favoriteBundle.setUser_id(favResponse.getUser_id());
                    favoriteBundle.setBundle_id(favResponse.getBundle_id());
                    favoriteBundle.set_id(favResponse.get_id());
                    favoriteBundle.set__v(favResponse.get__v());
                    FavoriteBundleDao favoriteBundleDao = BTTApplication.getInstance().getFavBundleDao();
                    favoriteBundleDao.insertOrReplace(favoriteBundle);
                }
                return null;
            }

            @Override
            protected void onPostExecute(final Void aVoid) {
                // insertFavArticlesToDb sets the same flag, so it turns true as soon as either
                // background insert finishes.
                PrefsHelper.setFavApiStatus(true);
            }

        }.execute();
    }

    /**
     * Last step of the chain. Success and failure end the same way: the email path calls
     * onSignInSuccess and the social paths go through socialSuccessCallback.
     */
    @Override
    public void getFavoriteArticles(final int screenId, final SignInFinishedListener listener, final boolean isSignInWithEmail) {
        BTTNetworkService.getService().callFavoriteArticlesApi(new Callback<FavoriteResponse[]>() {
            @Override
            public void success(FavoriteResponse[] favoriteResponse, Response response) {
                insertFavArticlesToDb(favoriteResponse);
                if (isSignInWithEmail) {
                    listener.onSignInSuccess();
                } else {
                    // isFacebook comes from the field rather than a parameter, so it holds
                    // whatever the provider callback last set.
                    socialSuccessCallback(screenId, listener, isFacebook);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (isSignInWithEmail) {
                    listener.onSignInSuccess();
                } else {
                    socialSuccessCallback(screenId, listener, isFacebook);
                }
                error.printStackTrace();
            }
        });
    }

    /**
     * First step after sign-in. It saves the followed artists and then calls getFavoriteBundles
     * whatever the outcome.
     */
    @Override
    public void getFollowArtists(final int screenId, final SignInFinishedListener listener, final boolean isSignInWithEmail) {
        BTTNetworkService.getService().callFollowsArtistsApi(new Callback<ArtistFollowsResponse[]>() {
            @Override
            public void success(ArtistFollowsResponse[] artistsResponse, Response response) {
                Logger.d(TAG, " Response : " + artistsResponse.toString());
                // savingFollowsArtists runs synchronously here, so the artist rows are written
                // before the bundle request is made.
                savingFollowsArtists(artistsResponse);
                getFavoriteBundles(screenId, listener, isSignInWithEmail);
            }

            @Override
            public void failure(RetrofitError error) {
              getFavoriteBundles(screenId, listener, isSignInWithEmail);
            }
        });
    }

    /**
     * Upserts each followed artist. A row that already exists is loaded by id and updated, so
     * fields not set here keep their stored values; otherwise a new row is created. A null or
     * empty array writes nothing.
     */
    private void savingFollowsArtists(ArtistFollowsResponse[] artistsResponse) {
        Artists artists;
        List<ArtistFollowsResponse> listResponse;
        ArtistsDao artistsDao = BTTApplication.getInstance().getArtistDao();
        if (artistsResponse != null && artistsResponse.length > 0) {
            listResponse = Arrays.asList(artistsResponse);
            for (ArtistFollowsResponse artistResponse : listResponse) {
                artists = artistsDao.load(artistResponse.get_id());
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
                // Each saved artist is marked as followed, whatever its earlier state in the
                // database.
                artists.setIsFollowed(true);
                // Tags are replaced only when the response has at least one, so an existing row
                // with no new tags keeps its old ones.
                if (artistResponse.getTags() != null && artistResponse.getTags().length > 0) {
                    artists.setTags(getTags(artistResponse.getTags()));
                }
                artistsDao.insertOrReplace(artists);
            }
        }
    }

    /**
     * Joins the tags with ", " and upper-cases the result, so ["rock", "indie"] becomes "ROCK,
     * INDIE". The break before the separator keeps a trailing ", " off the last tag.
     */
    private String getTags(final String[] tempTags) {
        StringBuilder tags = new StringBuilder("");
        final int size = tempTags.length;

        for (int i = 0; i < size; i++) {
            tags.append(tempTags[i]);
            if ((i + 1) == size) {
                break;
            }
            tags.append(", ");
        }
        return tags.toString().toUpperCase();
    }

    /**
     * Works like insertFavBundlesToDb, but copies file_id instead of bundle_id into
     * FavoriteArticle rows.
     */
    private void insertFavArticlesToDb(FavoriteResponse[] favoriteResponse) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(final Void... params) {
                for (FavoriteResponse favResponse : favoriteResponse) {
                    FavoriteArticle favoriteArticle = new FavoriteArticle();
                    favoriteArticle.setUser_id(favResponse.getUser_id());
                    favoriteArticle.setFile_id(favResponse.getFile_id());
                    favoriteArticle.set_id(favResponse.get_id());
                    favoriteArticle.set__v(favResponse.get__v());
                    FavoriteArticleDao favArticleDao = BTTApplication.getInstance().getFavArticleDao();
                    favArticleDao.insertOrReplace(favoriteArticle);
                }
                return null;
            }

            @Override
            protected void onPostExecute(final Void aVoid) {
                PrefsHelper.setFavApiStatus(true);
            }

        }.execute();
    }

    /**
     * Shared entry for Google and Facebook. Both send the provider token as {"access_token": ...}
     * and differ only in endpoint and callbacks; isGoogle picks between them.
     */
    @Override
    public void socialSignIn(final int screenId, String accessToken, final SignInFinishedListener listener, boolean isGoogle) {
        if (validateNetworkConnection(screenId, listener)) {
            TypedInput token = null;
            try {
                JSONObject params = new JSONObject();
                params.put("access_token", accessToken);

                token = new TypedByteArray("application/json", params.toString().getBytes("UTF-8"));

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isGoogle) {
                callGoogleSignInApi(screenId, token, listener);
            } else {
                callFacebookSignInApi(screenId, token, listener);
            }
        }
    }

    /**
     * Google login. Unlike the email path, failures go to socialFailureCallback, so the message
     * reaches the screen that started the sign-in.
     */
    private void callGoogleSignInApi(final int screenId, TypedInput accessToken, final SignInFinishedListener listener) {
        BTTNetworkService.getService().callGoogleLogInApi(accessToken, new Callback<SignInResponse>() {
            @Override
            public void success(SignInResponse signInResponse, Response response) {
                android.util.Log.d("RESPONSE", String.valueOf(response));
                // Both flags are cleared before the chain starts, so getFavoriteArticles ends with
                // socialSuccessCallback(..., false).
                isFacebook = false;
                isSignInWithEmail = false;
                if (signInResponse != null && !TextUtils.isEmpty(signInResponse.getId())) {
                    PrefsHelper.setUserId(signInResponse.getId());
                    PrefsHelper.setEmailId(signInResponse.getEmail());
                }
                savingCookies(response);
                getFollowArtists(screenId, listener, isSignInWithEmail);
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    error.printStackTrace();
                    Logger.d(TAG, "ERROR: " + error.toString());
                    ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);

                    if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getError())) {
                        socialFailureCallback(screenId, listener, errorResponse.getError());
                    } else {
                        if (error.getKind() == RetrofitError.Kind.NETWORK) {
                            socialFailureCallback(screenId, listener, Utils.getString(R.string.ERROR_offline_msg));
                        } else {
                            socialFailureCallback(screenId, listener, Utils.getString(R.string.ERROR_something_went_wrong));
                            Logger.d(TAG, error.getMessage());
                        }
                    }
                } catch (Exception e) {
                    socialFailureCallback(screenId, listener, Utils.getString(R.string.ERROR_something_went_wrong));
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Facebook login, handled like the Google path except that the flags are set only when the
     * response has a non-empty id.
     */
    private void callFacebookSignInApi(final int screenId, TypedInput accessToken, final SignInFinishedListener listener) {
        BTTNetworkService.getService().callFacebookLogInApi(accessToken, new Callback<SignInResponse>() {
            @Override
            public void success(SignInResponse signInResponse, Response response) {
                if (signInResponse != null && !TextUtils.isEmpty(signInResponse.getId())) {
                    // Setting isFacebook to true makes the final social callback report a Facebook
                    // sign-in.
                    isFacebook = true;
                    isSignInWithEmail = false;
                    PrefsHelper.setUserId(signInResponse.getId());
                    PrefsHelper.setEmailId(signInResponse.getEmail());
                }
                savingCookies(response);
                getFollowArtists(screenId, listener, isSignInWithEmail);
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    error.printStackTrace();
                    Logger.d(TAG, "ERROR: " + error.toString());
                    ErrorResponse errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);

                    if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getError())) {
                        socialFailureCallback(screenId, listener, errorResponse.getError());
                    } else {
                        if (error.getKind() == RetrofitError.Kind.NETWORK) {
                            socialFailureCallback(screenId, listener, Utils.getString(R.string.ERROR_offline_msg));
                        } else {
                            socialFailureCallback(screenId, listener, Utils.getString(R.string.ERROR_something_went_wrong));
                            Logger.d(TAG, error.getMessage());
                        }
                    }
                } catch (Exception e) {
                    socialFailureCallback(screenId, listener, Utils.getString(R.string.ERROR_something_went_wrong));
                    e.printStackTrace();
                }
            }
        });
    }


    // Screen ids: 2 = welcome screen, 22 = sign-in prompt, 4 = sign-in screen
    private void socialFailureCallback(int screenId, SignInFinishedListener listener, String error) {
        // Only the welcome and sign-in prompt screens receive a social failure; any other screen
        // id is dropped without a report.
        switch (screenId) {
            case AppConstants.AllScreens.LAUNCH_WELCOME_SCREEN:
                listener.welcomeViewSocialFailure(error);
                break;
            case AppConstants.AllScreens.LAUNCH_SIGNIN_PROMPT_SCREEN:
                listener.signInPromptSocialFailure(error);
                break;
            default:
                break;
        }
    }

    /**
     * Checks connectivity through the calling screen's own listener method. If offline, it reports
     * the offline message to that same screen and returns false. Screen ids outside the three
     * handled return true with no check.
     */
    private boolean validateNetworkConnection(final int screenId, final SignInFinishedListener listener) {
        if (screenId == AppConstants.AllScreens.LAUNCH_WELCOME_SCREEN) {
            if (!listener.welcomeNetworkConnected()) {
                listener.welcomeNetworkError(Utils.getString(R.string.ERROR_offline_msg));
                return false;
            }
        } else if (screenId == AppConstants.AllScreens.LAUNCH_SIGNIN_PROMPT_SCREEN) {
            if (!listener.signInPromptNetworkConnected()) {
                listener.signInPromptNetworkError(Utils.getString(R.string.ERROR_offline_msg));
                return false;
            }
        } else if (screenId == AppConstants.AllScreens.LAUNCH_SIGNIN_SCREEN) {
            if (!listener.signInNetworkConnected()) {
                listener.signInNetworkError(Utils.getString(R.string.ERROR_offline_msg));
                return false;
            }
        }
        return true;
    }

    /**
     * Routes the final social success, with its provider flag, to the calling screen; other screen
     * ids get no callback.
     */
    private void socialSuccessCallback(int screenId, SignInFinishedListener listener, boolean isFacebook) {
        switch (screenId) {
            case AppConstants.AllScreens.LAUNCH_WELCOME_SCREEN:
                listener.welcomeViewSocialSuccess(isFacebook);
                break;
            case AppConstants.AllScreens.LAUNCH_SIGNIN_PROMPT_SCREEN:
                listener.signInPromptSocialSuccess(isFacebook);
                break;
            default:
                break;
        }
    }

}
