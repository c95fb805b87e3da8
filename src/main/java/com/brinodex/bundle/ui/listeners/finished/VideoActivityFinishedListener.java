/*
 * Callbacks through which work for many screens reports back: profile, following, settings, artist
 * profiles, player, bundles, notifications, favorites, photos and password change. Many areas
 * repeat one pattern: a failure method taking error text, a boolean query for whether the network
 * is connected, and a network-error method. Success methods hand back response arrays, a single
 * response, relationship IDs, or nothing. Several methods also pass the AbsView alongside their
 * result or error.
 */
package com.brinodex.bundle.ui.listeners.finished;

import com.brinodex.bundle.ui.listeners.views.AbsView;
import com.brinodex.bundle.ui.models.response.ArticleDetail.ArticleDetailResponse;
import com.brinodex.bundle.ui.models.response.ArtistResponse.ArtistDetailResponse;
import com.brinodex.bundle.ui.models.response.BundleFollow.FollowBundleResponse;
import com.brinodex.bundle.ui.models.response.Search.SearchResponse;
import com.brinodex.bundle.ui.models.response.ShufflePlay.ShufflePlay;
import com.brinodex.bundle.ui.models.response.User.SignInUserResponse;
import com.brinodex.bundle.ui.models.response.bundledetail.BundleDetailResponse;
import com.brinodex.bundle.ui.models.response.fansBundle.FansBundleResponse;
import com.brinodex.bundle.ui.models.response.favoriteResponse.FavoriteResponse;
import com.brinodex.bundle.ui.models.response.recentlyPlayed.RecentlyPlayed;
import com.brinodex.bundle.ui.models.response.recommended.RecommendedResponse;
import com.brinodex.bundle.ui.models.response.users.UsersResponse;

public interface VideoActivityFinishedListener extends AbsFinishedListener {
    void profileFollowingViewFailure(String error);

    boolean profileFollowingViewNetworkConnected();

    void profileFollowingViewNetworkError(String error);

    void settingsViewNetworkFailure(String error);

    boolean settingsViewNetworkConnected();

    /**
     * Carries only the view, with no recently-played data; the array arrives through
     * recentlyPlayedSuccess.
     */
    void updateRecentlyPlayed(AbsView view);

    /**
     * Follow and unfollow successes return the relationship ID string rather than a response
     * object.
     */
    void artistFollowSuccess(String relationshipID);

    void artistUnFollowSuccess(String relationshipID);

    void onFollowsArtistsSuccess();

    void profileViewFailure(String error);

    boolean profileViewNetworkConnected();

    void profileViewNetworkError(String error);

    void profileRecentViewFailure(String error);

    boolean profileRecentViewNetworkConnected();

    void profileRecentViewNetworkError(String error);

    void favoriteApiFailure(String error);

    void recentlyPlayedSuccess(AbsView view, RecentlyPlayed[] recentlyPlayed);

    void logOutSuccess();

    void logOutApiFailure(String error);

    /**
     * Success and failure for the user API both carry an int resId next to their result.
     */
    void onUserApiSuccess(SignInUserResponse response, int resId);

    void onSearchRecommendedSuccess(SearchResponse[] response);

    void onBundleDetailSuccess(AbsView view, String id);

    void bundleFollowingViewFailure(String error);

    void onApiSuccess();

    /**
     * Unlike the other failure methods here, carries two flags, isOnline and withSnakeBar, beside
     * the message.
     */
    void onApiFailure(String error, boolean isOnline, boolean withSnakeBar);

    void onUserApiFailure(String error, int resId);

    void shufflePlaySuccess(AbsView view, ShufflePlay[] response);

    void shufflePlayFailed(AbsView view, String error);

    void artistProfileFollowSuccess(String relationshipID);

    void artistProfileUnFollowSuccess(String relationshipID);

    void artistProfileViewFailure(String error);

    boolean artistProfileViewNetworkConnected();

    void artistProfileViewNetworkError(String error);

    void profileSuccess(UsersResponse usersResponse);

    void favoriteArticlesSuccess(AbsView view, FavoriteResponse[] response);

    void playerViewFailure(String error);

    boolean playerViewNetworkConnected();

    void playerViewNetworkError(String error);

    void bundleArtistFollowSuccess(String relationshipID);

    void bundleArtistUnFollowSuccess(String relationshipID);

    void followBundleSucess(FollowBundleResponse[] response);

    void followViewFailure(String error);

    boolean followViewNetworkConnected();

    void followViewNetworkError(String error);

    void notificationApiFailure(String error);

    boolean notificationViewNetworkConnected();

    void notificationViewNetworkError(String error);

    void notificationApiSuccess(UsersResponse response);

    void recommendedArtistSuccess();

    void saveApiFailure(String error);

    void favoriteBundlesSuccess(AbsView view, FavoriteResponse[] response);

    boolean favoriteNetworkConnected();

    void favoriteNetworkError(String error);

    /**
     * This group mirrors the artist follow callbacks with the DF suffix and adds separate failure
     * methods for follow and unfollow.
     */
    void artistFollowSuccessForDF(String relationshipID);

    void artistUnFollowSuccessForDF(String relationshipID);

    void artistFollowFailureForDF(String error);

    void artistUnFollowFailureForDF(String error);

    void recommendedArtistSuccessForDF();

    void onArtistBundleSuccess(ArtistDetailResponse[] response);

    /**
     * Photo upload success hands back a URL string, while upload and removal failures carry their
     * error as strings.
     */
    void uploadPhotoSuccess(String uRL);

    void uploadPhotoFailure(String cloudinaryUploadError);

    void removedPhotoSuccess();

    void removePhotoFailure(String cloudinaryError);

    void onArtistDetailSuccess(UsersResponse usersResponse);

    void onPasswordChangeSuccess();

    void onPasswordChangeFailure(String error);

    void changePasswordViewNetworkError(String error);

    boolean changePasswordViewNetworkConnected();

    void recommendedSuccess(SearchResponse[] userFavoriteResponse);

    /**
     * Besides the view and the BundleDetailResponse array named violations, a putData flag is
     * passed through.
     */
    void favoriteBundleDetailSucess(AbsView view, BundleDetailResponse[] violations, boolean putData);

    void onSavingUserData();

    void onPlayerFansSuccess(FansBundleResponse[] response);

    void favoriteArticleDetailSuccess(ArticleDetailResponse[] response);

    void artistProfileFollowingViewFailure(String error);

    /**
     * Article favorite callbacks take the AbsView with the relationship ID, whereas the bundle
     * favorite callbacks below take only the ID.
     */
    void articleFavoriteSuccess(AbsView view, String relationshipID);

    void articleUnFavoriteSuccess(AbsView view, String relationshipID);

    void bundleUnFavoriteSuccess(String relationshipID);

    void bundleFavoriteSuccess(String relationshipID);

    void bundleDetailViewNetworkError(String error);

    boolean bundleDetailViewNetworkConnected();

    void profileRecentArticleDetailSuccess(ArticleDetailResponse[] response);

    void onSuggestedBundleSuccess(RecommendedResponse[] recommendedResponses);

    /**
     * Generic form of the per-view connectivity queries, keyed by an int viewId; viewNetworkError
     * below reports errors with the same key.
     */
    boolean viewNetworkConnected(int viewId);

    void viewNetworkError(int viewId, String error);
}
