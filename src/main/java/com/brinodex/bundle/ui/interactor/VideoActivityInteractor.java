/*
 * Declares the operations behind the video screen and related account screens: bundle, article and
 * artist lookups; recently played, suggested and recommended lists; follow and favorite toggles;
 * profile, photo, password and notification updates; and logout. Every method returns void and
 * takes a VideoActivityFinishedListener, so results come back through that listener rather than as
 * return values. Several methods also take an AbsView alongside the listener.
 */
package com.brinodex.bundle.ui.interactor;

import com.brinodex.bundle.ui.listeners.finished.VideoActivityFinishedListener;
import com.brinodex.bundle.ui.listeners.views.AbsView;

import java.io.File;
import java.util.ArrayList;

public interface VideoActivityInteractor {


    public void getBundleDetail(VideoActivityFinishedListener listener, String bundleHashId);

    public void callBundleDetail(AbsView view, VideoActivityFinishedListener listener, String bundleHashId);

    /**
     * The final modifiers on parameters in these declarations are not part of the method signature
     * and do not bind implementing classes or callers.
     */
    public void getFollowsArtistsApi(final VideoActivityFinishedListener listener);

    public void getArticleDetail(AbsView view,
                                 VideoActivityFinishedListener listener,
                                 ArrayList<String> articleIds);

    /**
     * shouldRefreshDB is a flag handed to the implementation together with the list of bundle ids.
     */
    void fetchBundleDetailFromId(AbsView view,
                                 VideoActivityFinishedListener listener,
                                 ArrayList<String> bundleIds,
                                 boolean shouldRefreshDB);

    public void getArtistDetail(final VideoActivityFinishedListener listener,
                                String artistid);

    public void getUserDetail(VideoActivityFinishedListener listener, int userId);

    public void getRecommendedList(final AbsView view,
                                   final VideoActivityFinishedListener listener,
                                   int id);

    public void getShufflePlay(AbsView view,
                               final VideoActivityFinishedListener listener,
                               ArrayList<String> bundleIds);

    /**
     * Besides the page number and forceRefresh flag, this takes an errorMsg string supplied by the
     * caller.
     */
    public void getRecentlyPlayed(AbsView view,
                                  VideoActivityFinishedListener listener,
                                  String errorMsg, final int pageNumber, final boolean forceRefresh);

    public void getFansBundle(final VideoActivityFinishedListener listener,
                              String artistId);

    public void getSuggestedBundles(final VideoActivityFinishedListener listener,
                                    int pageNumber,
                                    int size);

    public void updateRecentlyPlayed(final AbsView view,
                                     final VideoActivityFinishedListener listener,
                                     String bundleId);

    public void getRecommendedArtists(VideoActivityFinishedListener listener, int page);

    /**
     * Follow and unfollow take identical arguments, including a position int passed to the
     * implementation with the request.
     */
    public void getFollowArtistAPI(String artistId, VideoActivityFinishedListener listener, int position);

    public void getUnfollowArtistAPI(String artistId, VideoActivityFinishedListener listener, int position);

    public void getFavoriteBundles(AbsView view, VideoActivityFinishedListener listener);

    public void callLogoutApi(final VideoActivityFinishedListener listener);

    public void favoriteAnArticle(AbsView view, VideoActivityFinishedListener listener, String articleId);

    public void unFavoriteAnArticle(AbsView view, VideoActivityFinishedListener listener, String articleId);

    public void getFollowBundle(final VideoActivityFinishedListener listener, String id, final int position, final boolean forceRefresh);

    public void setFollowing(final VideoActivityFinishedListener listener, String artistId);

    public void following(final VideoActivityFinishedListener listener);

    public void getFavoriteArticles(AbsView view, VideoActivityFinishedListener listener);

    public void getUserProfileDetail(final VideoActivityFinishedListener listener, String id);

    public void favoriteABundle(final VideoActivityFinishedListener listener, String hashId);

    public void unFavoriteABundle(final VideoActivityFinishedListener listener, String hashId);

    /**
     * The account methods name their listener logInFinishedListener, but its type is
     * VideoActivityFinishedListener like every other method here; the photo calls also pass a
     * LOAD_IMAGE_FOR int.
     */
    void callUploadPhotoApi(VideoActivityFinishedListener logInFinishedListener, File imageFile, String userId, int LOAD_IMAGE_FOR);

    void callUpdateUserApi(VideoActivityFinishedListener logInFinishedListener, String name, String userId, int LOAD_IMAGE_FOR);

    void callChangePasswordApi(VideoActivityFinishedListener logInFinishedListener, String oldPassword, String newPassword, String confirmPassword);

    void callRemovePhotoApi(VideoActivityFinishedListener logInFinishedListener, String removePhotoUrl, String userId, int LOAD_IMAGE_FOR);

    /**
     * notificationApi carries the two preference flags, while callNotificationApi takes only the
     * listener.
     */
    void notificationApi(VideoActivityFinishedListener resultListener, boolean recieveNotifications, boolean acceptEmails);

    void callNotificationApi(VideoActivityFinishedListener resultListener);
}
