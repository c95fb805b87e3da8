/*
 * Declares a broad set of screen operations: recently played, following and unfollowing artists,
 * favoriting articles and bundles, suggested and recommended lists, notifications, user and artist
 * details, profile photo and password changes, logout and shuffle play. Unlike the sign-in and
 * sign-up presenters, no view is bound at construction. Each method takes the view that should
 * receive its results, so one implementation can serve many screens.
 */
package com.brinodex.bundle.ui.presenter;

import com.brinodex.bundle.ui.listeners.views.AbsView;
import com.brinodex.bundle.ui.listeners.views.ArtistProfileView;
import com.brinodex.bundle.ui.listeners.views.ChangePasswordView;
import com.brinodex.bundle.ui.listeners.views.EditProfileView;
import com.brinodex.bundle.ui.listeners.views.FollowView;
import com.brinodex.bundle.ui.listeners.views.NotificationView;
import com.brinodex.bundle.ui.listeners.views.PlayerView;
import com.brinodex.bundle.ui.listeners.views.ProfileFollowingView;
import com.brinodex.bundle.ui.listeners.views.ProfileRecentView;
import com.brinodex.bundle.ui.listeners.views.ProfileView;
import com.brinodex.bundle.ui.listeners.views.SettingsView;

import java.io.File;
import java.util.ArrayList;

public interface VideoActivityPresenter
{
    void updateRecentlyPlayed(AbsView videoListener, String hashId);

    void getRecentlyPlayed(AbsView videoListener, String bundleHashId, int position, boolean showProgressBar);

    void getBundleFollowArtist(String id, PlayerView playerView, int screenId);

    void getBundleUnFollowArtist(String id, PlayerView playerView, int screenId);

    void getFavoriteArticles(AbsView discoverActivityView);

    void getFavoriteArticleDetail(AbsView discoverActivityView, ArrayList<String> favoriteIds);

    void getFavoriteBundles(AbsView discoverActivityView);

    void getFavoriteBundleDetail(AbsView discoverActivityView, ArrayList<String> arrFavorites, boolean showProgressBar);

    void favoriteAnArticle(AbsView discoverActivityView, String articleId);

    void unFavoriteAnArticle(AbsView discoverActivityView, String articleId);

    void favoriteABundle(PlayerView playerView, String bundleId);

    void unFavoriteABundle(PlayerView playerView, String bundleId);

    void getSuggestedBundles(FollowView followView, int skip, int geo);

    void getFollowBundle(FollowView followView, String bundleHashId, int position, boolean isShow,
                         boolean isPullToRefresh);

    void callNotificationApi(NotificationView notificationView, boolean callNewService, boolean showProgressBar);

    void callNotificationUpdateApi(NotificationView notificationView);

    void getFollowArtist(String id, ProfileFollowingView followingView, int position);

    void getUserDetail(ProfileView followingView, String id);

    void getFollowsArtists(ProfileFollowingView followingView);

    /**
     * Overloaded with the ProfileFollowingView form below. Java picks the version from the static
     * type of the view argument.
     */
    void getRecommendedArtists(FollowView followView, int pageNumber);

    void getRecommendedArtists(ProfileFollowingView followingView, int pageNumber);

    void getArtistFollow(String id, ArtistProfileView view, int position);

    /**
     * Also overloaded by view type, with a ProfileFollowingView version next. Following is
     * declared separately as getArtistFollow and getFollowArtist.
     */
    void getArtistUnFollow(String id, ArtistProfileView view, int position);

    void getArtistUnFollow(String id, ProfileFollowingView view, int position);

    /**
     * Differs from the other getUserDetail by taking an AbsView and a page number instead of a
     * ProfileView and an id.
     */
    void getUserDetail(AbsView followingView, int pageNumber);

    void getArtistDetail(ArtistProfileView view, String artistId);

    void setFollowing(ArtistProfileView articleArtistProfileView, String id);

    void getArtistBundles(ArtistProfileView view, String artistId);

    void callArticleDetail(ProfileRecentView view, ArrayList<String> arrFavorites);

    void callBundleDetail(AbsView absView, String bundleHashId);

    void getRecommendedList(AbsView discoverActivityView, int lastPage);

    void uploadPhoto(EditProfileView editProfileView, File fileToUpload, String userId, int size);

    /**
     * Like saveUserData and logOut, takes an int sizeOfLikes along with its main arguments.
     */
    void removePhoto(EditProfileView editProfileView, String userID, String imageUrl, int sizeOfLikes);

    void changePassword(String currentPassword, String newPassword, String confirmPassword, ChangePasswordView changePasswordView);

    void saveUserData(String filePath, String screenName, EditProfileView editProfileView, int sizeOfLikes);

    void logOut(SettingsView settingsView, int sizeOfLikes);

    /**
     * Counterparts of getFollowArtist and getArtistUnFollow that report to a FollowView rather
     * than a profile view.
     */
    void getFollowArtistFromDF(String id, FollowView followView, int position);

    void getArtistUnFollowFromDF(String id, FollowView followView, int position);

    void getFansBundle(PlayerView followingView, String bundleHashId);

    /**
     * Takes a list of string ids, as getFavoriteBundleDetail and callArticleDetail do.
     */
    void getShufflePlay(AbsView discoverActivityView, ArrayList<String> arrFavorites);
}
