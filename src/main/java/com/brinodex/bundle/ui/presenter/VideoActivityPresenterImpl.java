/*
 * Connects a set of screen views to one interactor. Most request methods store the given view in
 * the field for its view type, show that view's progress and pass the presenter to the interactor
 * as the listener. The interactor later calls the listener methods here, which hide progress and
 * hand results or messages to the view held in the matching field. A callback therefore reaches
 * whichever view of that type made the latest request. Requests that take an AbsView pick a field
 * by instanceof checks, some callbacks get the view back to pick the branch again, and the
 * user-detail requests route their callbacks by screenId instead.
 */
package com.brinodex.bundle.ui.presenter;

import android.util.Log;

import com.brinodex.bundle.global.AppConstants;
import com.brinodex.bundle.ui.fragments.CheckEmailFragment;
import com.brinodex.bundle.ui.fragments.FollowingFragment;
import com.brinodex.bundle.ui.interactor.VideoActivityInteractor;
import com.brinodex.bundle.ui.interactor.VideoActivityInteractorImpl;
import com.brinodex.bundle.ui.listeners.finished.VideoActivityFinishedListener;
import com.brinodex.bundle.ui.listeners.views.AbsView;
import com.brinodex.bundle.ui.listeners.views.ArtistProfileView;
import com.brinodex.bundle.ui.listeners.views.ChangePasswordView;
import com.brinodex.bundle.ui.listeners.views.CheckEmailView;
import com.brinodex.bundle.ui.listeners.views.EditProfileView;
import com.brinodex.bundle.ui.listeners.views.FollowView;
import com.brinodex.bundle.ui.listeners.views.NotificationView;
import com.brinodex.bundle.ui.listeners.views.PlayerView;
import com.brinodex.bundle.ui.listeners.views.ProfileFavoriteView;
import com.brinodex.bundle.ui.listeners.views.ProfileFollowingView;
import com.brinodex.bundle.ui.listeners.views.ProfileRecentView;
import com.brinodex.bundle.ui.listeners.views.ProfileView;
import com.brinodex.bundle.ui.listeners.views.SettingsView;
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

import java.io.File;
import java.util.ArrayList;

/**
 * One instance plays both roles: views call its VideoActivityPresenter methods, and the interactor
 * reports back through its VideoActivityFinishedListener methods on the same object, which is why
 * requests pass this.
 */
public class VideoActivityPresenterImpl implements VideoActivityPresenter, VideoActivityFinishedListener {

    /**
     * Created once in the constructor and shared by every request this presenter sends, so all
     * screens served by one presenter go through the same interactor instance.
     */
    private VideoActivityInteractor interactor;
    /**
     * Each view field holds the latest view of its type passed to a request and starts null.
     * Callbacks without a null check require that a request for the same type has already stored a
     * view.
     */
    private ProfileView profileView;
    private FollowView followView;
    private PlayerView playerView;
    private ProfileFollowingView profileFollowingView;
    private ProfileRecentView profileRecentView;
    private ArtistProfileView artistProfileView;
    private CheckEmailView checkEmailView;
    private EditProfileView editProfileView;
    private SettingsView settingsView;
    private NotificationView notificationView;
    private ProfileFavoriteView favoriteView;
    private ChangePasswordView changePasswordView;

/// constructor ...

    public VideoActivityPresenterImpl(){
        // On a new instance the field is always null, so this check always passes and every
        // presenter gets its own new VideoActivityInteractorImpl.
        if(interactor==null){
            interactor=new VideoActivityInteractorImpl();
        }
    }

    /**
     * Stores the profile view before starting the fetch, because profileSuccess,
     * profileViewFailure and profileViewNetworkError all read profileView rather than taking a
     * view argument.
     */
    @Override
    // Profile ...
    public void getUserDetail(ProfileView view ,String userId){
        this.profileView=view;
        profileView.showProgress(true);
        interactor.getUserProfileDetail(this,userId);
    }


    /**
     * Both the full and the pagination progress are hidden before the data is set, so the screen
     * is cleared whichever indicator the request had shown.
     */
    @Override
    public void profileSuccess(UsersResponse response) {
        profileView.hideProgress();
        profileView.hidePaginationProgress();
        profileView.setData(response);
    }

    @Override
    public void profileViewFailure(String message) {
        profileView.hideProgress();
        profileView.hidePaginationProgress();
        profileView.showMessage(message);
    }

    /**
     * A network error and a server failure reach the profile view the same way: both indicators
     * hidden, then the message shown.
     */
    @Override
    public void profileViewNetworkError(String message) {
        profileView.hideProgress();
        profileView.hidePaginationProgress();
        profileView.showMessage(message);
    }

    /**
     * Answers from the stored view's own network check. It needs profileView to have been set by
     * getUserDetail first.
     */
    @Override
    public boolean profileViewNetworkConnected() {
        return profileView.getNetworkStatus();
    }


    //Artist Profile ...


    @Override
    public void getArtistDetail(ArtistProfileView artistProfileView, String UserId) {
        // getArtistDetail and getArtistBundles share artistProfileView, so each response goes to
        // whichever artist screen made the latest request of either kind.
        this.artistProfileView = artistProfileView;
        this.artistProfileView.showProgress(true);
        interactor.getArtistDetail(this, UserId);
    }

    /**
     * Passes the artist name to interactor.getBundleDetail. The resulting array reaches the view
     * through onArtistBundleSuccess, not through the bundle-detail callbacks further down.
     */
    @Override
    public void getArtistBundles(ArtistProfileView artistProfileView, String artistName) {
        this.artistProfileView = artistProfileView;
        this.artistProfileView.showProgress(true);
        interactor.getBundleDetail(this, artistName);
    }

    @Override
    public void onArtistDetailSuccess(UsersResponse usersResponse) {
        artistProfileView.hideProgress();
        artistProfileView.hidePaginationProgress();
        artistProfileView.setArtistDetail(usersResponse);
    }

    @Override
    public void onArtistBundleSuccess(ArtistDetailResponse[] bundleResponse) {
        artistProfileView.hideProgress();
        artistProfileView.hidePaginationProgress();
        artistProfileView.setArtistBundles(bundleResponse);
    }

    /**
     * Reads the network status of the artist view last stored by any artist request, shuffle,
     * follow or bundle-detail call.
     */
    @Override
    public boolean artistProfileViewNetworkConnected() {
        return artistProfileView.getNetworkStatus();
    }

    @Override
    public void artistProfileViewNetworkError(String s) {
        artistProfileView.hideProgress();
        artistProfileView.hidePaginationProgress();
        artistProfileView.showMessage(s);
    }

    @Override
    public void artistProfileViewFailure(String s) {
        artistProfileView.hideProgress();
        artistProfileView.hidePaginationProgress();
        artistProfileView.showMessage(s);
    }

    /**
     * Unlike the other artist requests, this one stores the view but shows no progress before
     * calling the interactor.
     */
    @Override
    public void setFollowing(ArtistProfileView artistProfileView, String artistId) {
        this.artistProfileView=artistProfileView;
        interactor.setFollowing(this,artistId);
    }

    @Override
    public void getShufflePlay(AbsView view, ArrayList<String> hashId) {

        // Tests run in this order and the first match wins. A view of none of the three types is
        // still sent to the interactor, but no field is updated and no progress is shown.
        if(view instanceof ArtistProfileView){
            this.artistProfileView =(ArtistProfileView) view;
            this.artistProfileView.showProgress(true);
        }else if(view instanceof ProfileRecentView){
            this.profileRecentView=(ProfileRecentView) view;
            this.profileRecentView.showProgress(true);
        }else if(view instanceof ProfileFavoriteView){
            this.favoriteView=(ProfileFavoriteView)view;
            this.favoriteView.showProgress(true);
        }
        interactor.getShufflePlay(view,this,hashId);
    }

    @Override
    public void shufflePlaySuccess(AbsView view, ShufflePlay[] shufflePlaysResponse) {

        // The view argument only picks the branch; the work is done on the fields stored by
        // getShufflePlay. For a ProfileRecentView, profileRecentView must already hold that view.
        if(view instanceof ArtistProfileView){
            this.artistProfileView.hideProgress();
            this.artistProfileView.hidePaginationProgress();
            this.artistProfileView.shufflePlay(shufflePlaysResponse);
        }else if(view instanceof ProfileRecentView){
            this.profileRecentView.hideProgress();
            this.profileRecentView.hidePaginationProgress();
            this.profileRecentView.shufflePlay(shufflePlaysResponse);
        }else if(view instanceof ProfileFavoriteView){
            this.favoriteView.hideProgress();
            this.favoriteView.hidePaginationProgress();
            this.favoriteView.shufflePlay(shufflePlaysResponse);
        }
    }

    @Override
    public void shufflePlayFailed(AbsView view, String s) {
        // Unlike the success path, each branch first stores the view argument in its field, so the
        // failure reaches the view the interactor reports even if the field changed meanwhile. The
        // favorite branch is tested before the recent one here and hides only the main progress.
        if(view instanceof ArtistProfileView){
           this.artistProfileView=(ArtistProfileView) view;
            this.artistProfileView.hideProgress();
            this.artistProfileView.showMessage(s);
        }else if(view instanceof ProfileFavoriteView){
            this.favoriteView=(ProfileFavoriteView)view;
            this.favoriteView.hideProgress();
            this.favoriteView.showMessage(s);
        }else if(view instanceof ProfileRecentView){
            this.profileRecentView=(ProfileRecentView) view;
            this.profileRecentView.hideProgress();
            this.profileRecentView.hidePaginationProgress();
            this.profileRecentView.showMessage(s);
        }
    }


    //Follow Bundle
    @Override
    public void getFollowBundle(FollowView view, String size, int page, boolean clearDb, boolean isRefreshing) {

        // Progress depends on page and isRefreshing. For example, page 1 shows full progress and
        // page 3 shows pagination progress. With isRefreshing true neither is shown, but the
        // request is still sent with clearDb unchanged.
        followView=view;
        if(!isRefreshing){
            if ( page== 1 ) {
                followView.showProgress(true);
            } else {
                followView.showPaginationProgress();
            }
        }
            interactor.getFollowBundle(this, size, page,clearDb);
    }

    @Override
    public boolean followViewNetworkConnected() {
        return followView.getNetworkStatus();
    }

    /**
     * Whichever indicator getFollowBundle showed, both are hidden here before the array reaches
     * the follow view.
     */
    @Override
    public void followBundleSucess(FollowBundleResponse[] response) {
        followView.hideProgress();
        followView.hidePaginationProgress();
        followView.setFollowBundleList(response);
    }

    @Override
    public void followViewFailure(String s) {
        followView.hideProgress();
        followView.hidePaginationProgress();
        followView.showMessage(s);
    }

    @Override
    public void followViewNetworkError(String s) {
        followView.hideProgress();
        followView.hidePaginationProgress();
        followView.showMessage(s);
    }

    //-------------Suggested Bundle only ---------------------------------------------------//

    @Override
    public void getSuggestedBundles(FollowView followView, int skip, int limit) {
        // Only a limit of exactly 10 shows progress. For example, skip 10 and limit 20 fetch
        // silently, yet onSuggestedBundleSuccess still hides both indicators.
        this.followView = followView;
        if(limit==10){
            this.followView.showProgress(true);
        }
        interactor.getSuggestedBundles(this,skip,limit);
    }

    @Override
    public void onSuggestedBundleSuccess(RecommendedResponse[] suggestedBundleResponse) {
        followView.hideProgress();
        followView.hidePaginationProgress();
        followView.setSuggestedBundleList(suggestedBundleResponse);
    }


    //---------------------Fans Bundle only ---------------------------//

    @Override
    public boolean playerViewNetworkConnected() {
        // Both this method and bundleDetailViewNetworkConnected read the same playerView, so they
        // answer for whichever player view was last stored.
        return playerView.getNetworkStatus();
    }

    @Override
    public void onPlayerFansSuccess(FansBundleResponse[] fansBundleResponses) {
        // Writes a debug log line with the tag "onSearch" and the text "Recommended" before the
        // fans list is delivered.
        Log.d("onSearch","Recommended");
        playerView.hideProgress();
        playerView.hidePaginationProgress();
        playerView.setFansBundleList(fansBundleResponses);
    }

    @Override
    public void getFansBundle(PlayerView view, String bundleHashId) {
        // Stores the player view but shows no progress. The success and error callbacks still hide
        // both indicators.
        this.playerView=view;
        interactor.getFansBundle(this,bundleHashId);
    }

    @Override
    public void playerViewNetworkError(String message) {
        playerView.hideProgress();
        playerView.hidePaginationProgress();
        playerView.showMessage(message);
    }

    @Override
    public void playerViewFailure(String message) {
        playerView.hideProgress();
        playerView.hidePaginationProgress();
        playerView.showMessage(message);
    }

    //---------------------Following artists from the follow screen ---------------------------//

    @Override
    public void getRecommendedArtists(FollowView view, int screenId) {
        // This overload and the ProfileFollowingView overload call the same interactor method with
        // screenId. Whether recommendedArtistSuccessForDF or recommendedArtistSuccess follows is
        // not decided in this class.
        this.followView=view;
        this.followView.showProgress(false);
        interactor.getRecommendedArtists(this,screenId);
    }

    /**
     * The follow screen, following screen, player and artist profile all use
     * interactor.getFollowArtistAPI and are told apart only by screenId. The screenId must match
     * the view stored here for the result to land on it.
     */
    @Override
    public void getFollowArtistFromDF(String artistId, FollowView view, int screenId) {
        this.followView=view;
        this.followView.showProgress(true);
        interactor.getFollowArtistAPI(artistId,this,screenId);
    }

    @Override
    public void getArtistUnFollowFromDF(String artistId, FollowView view, int screenId) {
        this.followView=view;
        this.followView.showProgress(true);
        interactor.getUnfollowArtistAPI(artistId,this,screenId);
    }

    @Override
    public void recommendedArtistSuccessForDF() {
        followView.hideProgress();
        followView.hidePaginationProgress();
        followView.setRecommendedArtists();
    }

    /**
     * FollowView.updateFollowState takes the flag first: true after a follow, false after an
     * unfollow. ProfileFollowingView takes the artist id first.
     */
    @Override
    public void artistFollowSuccessForDF(String artistId) {
        followView.hideProgress();
        followView.hidePaginationProgress();
        followView.updateFollowState(true,artistId);
    }

    @Override
    public void artistUnFollowSuccessForDF(String artistId) {
        followView.hideProgress();
        followView.hidePaginationProgress();
        followView.updateFollowState(false,artistId);
    }

    @Override
    public void artistUnFollowFailureForDF(String message) {
        followView.hideProgress();
        followView.hidePaginationProgress();
        followView.showMessage(message);
    }

    @Override
    public void artistFollowFailureForDF(String message) {
        followView.hideProgress();
        followView.hidePaginationProgress();
        followView.showMessage(message);
    }

    @Override
    public void getRecommendedList(AbsView view, int limit) {

        // Only recent and favorite views are stored, both with showProgress(false). Results for
        // the recent view arrive through onSearchRecommendedSuccess, and results for the favorite
        // view through recommendedSuccess.
        if(view instanceof ProfileRecentView){
            this.profileRecentView=(ProfileRecentView) view;
            this.profileRecentView.showProgress(false);
        }else if(view instanceof ProfileFavoriteView){
            this.favoriteView=(ProfileFavoriteView)view;
            this.favoriteView.showProgress(false);
        }
        interactor.getRecommendedList(view,this,limit);
    }

    @Override
    public boolean profileRecentViewNetworkConnected() {
        // Used for the recent-screen requests; it needs profileRecentView to have been stored by
        // one of them.
        return profileRecentView.getNetworkStatus();
    }

    @Override
    public void profileRecentViewNetworkError(String message) {
        profileRecentView.hideProgress();
        profileRecentView.hidePaginationProgress();
        profileRecentView.showMessage(message);
    }

    @Override
    public void onSearchRecommendedSuccess(SearchResponse[] searchResponse) {
        Log.d("onSearch","Recommended");
        profileRecentView.hideProgress();
        profileRecentView.hidePaginationProgress();
        profileRecentView.setRecommendedList(searchResponse);
    }

    @Override
    public void profileRecentViewFailure(String message) {
        profileRecentView.hideProgress();
        profileRecentView.hidePaginationProgress();
        profileRecentView.showMessage(message);
    }


    //Following Screen...
    @Override
    public void getRecommendedArtists(ProfileFollowingView profileFollowingView, int screenId) {
        // Stores the following-screen view; the interactor call is the same one used for the
        // follow screen.
        this.profileFollowingView=profileFollowingView;
        this.profileFollowingView.showProgress(false);
        interactor.getRecommendedArtists(this,screenId);
    }

    @Override
    public boolean profileFollowingViewNetworkConnected() {
        return profileFollowingView.getNetworkStatus();
    }

    @Override
    public void profileFollowingViewNetworkError(String message) {
        profileFollowingView.hideProgress();
        profileFollowingView.hidePaginationProgress();
        profileFollowingView.showMessage(message);
    }

    @Override
    public void recommendedArtistSuccess() {
        profileFollowingView.hideProgress();
        profileFollowingView.hidePaginationProgress();
        profileFollowingView.setRecommendedArtists();
    }

    @Override
    public void artistFollowSuccess(String artistId) {
        // These following-screen callbacks check profileFollowingView for null and do nothing when
        // no following screen has asked. Most other callbacks have no such check.
        if(profileFollowingView!=null){
            profileFollowingView.hideProgress();
            profileFollowingView.hidePaginationProgress();
            profileFollowingView.updateFollowState(artistId,true);
        }
    }

    @Override
    public void artistUnFollowSuccess(String artistId) {
        if(profileFollowingView!=null){
            profileFollowingView.hideProgress();
            profileFollowingView.hidePaginationProgress();
            profileFollowingView.updateFollowState(artistId,false);
        }
    }


    @Override
    public void onFollowsArtistsSuccess() {
        if(profileFollowingView!=null) {
            profileFollowingView.hideProgress();
            profileFollowingView.hidePaginationProgress();
            profileFollowingView.setFollowsArtists();
        }
    }

    @Override
    public void profileFollowingViewFailure(String message) {
        if(profileFollowingView!=null) {
            profileFollowingView.hideProgress();
            profileFollowingView.hidePaginationProgress();
            profileFollowingView.showMessage(message);
        }
    }

    //Call Api...
    @Override
    public void getFollowArtist(String artistId, ProfileFollowingView profileFollowingView, int screenId) {
        // Shows full progress before the follow call; artistFollowSuccess or
        // profileFollowingViewFailure later hides it.
        this.profileFollowingView=profileFollowingView;
        this.profileFollowingView.showProgress(true);
        interactor.getFollowArtistAPI(artistId, this, screenId);
    }

    @Override
    public void getArtistUnFollow(String artistId, ProfileFollowingView profileFollowingView, int screenId) {
        this.profileFollowingView=profileFollowingView;
        this.profileFollowingView.showProgress(true);
        interactor.getUnfollowArtistAPI(artistId,this, screenId);
    }


    @Override
    public void getFollowsArtists(ProfileFollowingView profileFollowingView) {
        // Fetches the artists the user follows. onFollowsArtistsSuccess only tells the view to
        // refresh; no data is passed through this class.
        this.profileFollowingView=profileFollowingView;
        this.profileFollowingView.showProgress(false);
        interactor.getFollowsArtistsApi(this);
    }

// player ---> bundle detail view.......*****

    @Override
    public void getBundleFollowArtist(String artistId, PlayerView view, int screenId) {
        // The player screen's follow and unfollow share the interactor calls above. Their results
        // come through bundleArtistFollowSuccess, bundleArtistUnFollowSuccess or
        // bundleFollowingViewFailure.
        this.playerView=view;
        this.playerView.showProgress(true);
        interactor.getFollowArtistAPI(artistId,this,screenId);
    }

    @Override
    public void getBundleUnFollowArtist(String artistId, PlayerView view, int screenId) {
        this.playerView=view;
        this.playerView.showProgress(true);
        interactor.getUnfollowArtistAPI(artistId,this,screenId);
    }

    @Override
    public boolean bundleDetailViewNetworkConnected() {
        return playerView.getNetworkStatus();
    }

    @Override
    public void bundleDetailViewNetworkError(String message) {
        playerView.hideProgress();
        playerView.hidePaginationProgress();
        playerView.showMessage(message);
    }

    /**
     * onFollowingSuccess takes true after a follow and false after an unfollow, with the artist
     * id, so the player can update that one artist.
     */
    @Override
    public void bundleArtistFollowSuccess(String artistId) {
        playerView.hideProgress();
        playerView.hidePaginationProgress();
        playerView.onFollowingSuccess(true,artistId);
    }

    @Override
    public void bundleArtistUnFollowSuccess(String artistId) {
        playerView.hideProgress();
        playerView.hidePaginationProgress();
        playerView.onFollowingSuccess(false,artistId);
    }

    /**
     * A failure here goes to onFollowingFailure rather than showMessage, leaving it to the player
     * view to display or revert the state.
     */
    @Override
    public void bundleFollowingViewFailure(String message) {
        playerView.hideProgress();
        playerView.hidePaginationProgress();
        playerView.onFollowingFailure(message);
    }

    @Override
    public void getArtistFollow(String artistId, ArtistProfileView view, int screenId) {
        this.artistProfileView=view;
        this.artistProfileView.showProgress(true);
        interactor.getFollowArtistAPI(artistId,this,screenId);
    }

    @Override
    public void getArtistUnFollow(String artistId, ArtistProfileView view, int screenId) {
        this.artistProfileView=view;
        this.artistProfileView.showProgress(true);
        interactor.getUnfollowArtistAPI(artistId,this,screenId);
    }

    /**
     * updateFollowState is given true with the id after a follow; the unfollow callback below
     * passes false.
     */
    @Override
    public void artistProfileFollowSuccess(String artistId) {
        artistProfileView.hideProgress();
        artistProfileView.hidePaginationProgress();
        artistProfileView.updateFollowState(true,artistId);


    }

    @Override
    public void artistProfileUnFollowSuccess(String artistId) {
        artistProfileView.hideProgress();
        artistProfileView.hidePaginationProgress();
        artistProfileView.updateFollowState(false,artistId);
    }

    @Override
    public void artistProfileFollowingViewFailure(String message) {
        artistProfileView.hideProgress();
        artistProfileView.hidePaginationProgress();
        artistProfileView.showMessage(message);
    }

    //Player Screen API calls ...
    @Override
    public void callBundleDetail(AbsView view, String bundleHashId) {
        // Tests run in this order and only the first match is stored and shows progress. For
        // example, a view that is both a ProfileRecentView and a FollowView is treated as recent.
        if(view instanceof ArtistProfileView){
            this.artistProfileView=(ArtistProfileView) view;
            this.artistProfileView.showProgress(true);
        }else if(view instanceof ProfileRecentView){
            this.profileRecentView=(ProfileRecentView) view;
            this.profileRecentView.showProgress(true);
        }
        else if(view instanceof FollowView){
            this.followView=(FollowView) view;
            this.followView.showProgress(true);
        }else if(view instanceof ProfileFavoriteView){
            this.favoriteView=(ProfileFavoriteView)view;
            this.favoriteView.showProgress(true);
        }

        interactor.callBundleDetail(view,this,bundleHashId);
    }

    @Override
    public void onBundleDetailSuccess(AbsView view, String bundleHashId) {
        // The third branch tests the concrete FollowingFragment class, not the FollowView
        // interface. A FollowView of another class gets no update here, and a FollowingFragment is
        // served through the followView field.
        if(view instanceof ArtistProfileView){
            this.artistProfileView.hideProgress();
            this.artistProfileView.hidePaginationProgress();
            this.artistProfileView.onBundleDetailSuccess(bundleHashId);
        }else if(view instanceof ProfileRecentView){

            this.profileRecentView.hideProgress();
            this.profileRecentView.hidePaginationProgress();
            this.profileRecentView.onBundleDetailSuccess(bundleHashId);

        }else if(view instanceof FollowingFragment){
            this.followView.hideProgress();
            this.followView.hidePaginationProgress();
            this.followView.onBundleDetailSuccess(bundleHashId);

        }else if(view instanceof ProfileFavoriteView){

            this.favoriteView.hideProgress();
            this.favoriteView.hidePaginationProgress();
            this.favoriteView.onBundleDetailSuccess(bundleHashId);

        }

    }


    /**
     * Passes the view to the interactor together with the list of article ids. The result returns
     * through profileRecentArticleDetailSuccess, which uses profileRecentView.
     */
    @Override
    public void callArticleDetail(ProfileRecentView view, ArrayList<String> articleId) {
        profileRecentView=view;
        profileRecentView.showProgress(true);
        interactor.getArticleDetail(view,this,articleId);
    }

    @Override
    public void profileRecentArticleDetailSuccess(ArticleDetailResponse[] articleDetailResponses) {
        profileRecentView.hideProgress();
        profileRecentView.hidePaginationProgress();
        // Both indicators are hidden before the article details are handed to the recent view.
        profileRecentView.setArticleDetail(articleDetailResponses);
    }


    // ---------------- Onboarding Part  --- _Check Email(6) -----------//
    @Override
    public void getUserDetail(AbsView view, int screenId) {
        // The check-email branch tests the concrete CheckEmailFragment class and then casts to
        // CheckEmailView. Only the screenId is passed on, and the callbacks use it to choose the
        // stored view.
        if(view instanceof EditProfileView){
            this.editProfileView =(EditProfileView) view;
            this.editProfileView.showProgress(true);
        }else if(view instanceof CheckEmailFragment){
            this.checkEmailView =(CheckEmailView) view;
            this.checkEmailView.showProgress(true);
        }

        interactor.getUserDetail(this,screenId);
    }

    // Screen ids: LAUNCH_EDIT_PROFILE_SCREEN and LAUNCH_CHECKEMAIL_SCREEN
    @Override
    public void onUserApiSuccess(SignInUserResponse signInUserResponse, int screenId) {

        // The screenId, not the view, picks the target. It must name the same screen whose view
        // getUserDetail stored; for example, LAUNCH_CHECKEMAIL_SCREEN needs checkEmailView set.
        switch (screenId){
            case AppConstants.AllScreens.LAUNCH_EDIT_PROFILE_SCREEN:
                editProfileView.hideProgress();
                editProfileView.setUserData(signInUserResponse);
                break;

            case AppConstants.AllScreens.LAUNCH_CHECKEMAIL_SCREEN:
                checkEmailView.hideProgress();
                checkEmailView.setUserData(signInUserResponse);
                break;
        }

    }

    @Override
    public void onUserApiFailure(String message, int screenId) {

        // Mirrors onUserApiSuccess: the same two screen ids, each hiding progress on its own view
        // and then showing the message.
        switch (screenId){
            case AppConstants.AllScreens.LAUNCH_EDIT_PROFILE_SCREEN:
                editProfileView.hideProgress();
                editProfileView.showMessage(message);
                break;

            case AppConstants.AllScreens.LAUNCH_CHECKEMAIL_SCREEN:
                checkEmailView.hideProgress();
                checkEmailView.showMessage(message);
                break;
        }
    }

    /**
     * Any screen id other than LAUNCH_EDIT_PROFILE_SCREEN or LAUNCH_CHECKEMAIL_SCREEN reports not
     * connected. For such ids, onUserApiSuccess, onUserApiFailure and viewNetworkError do nothing.
     */
    @Override
    public boolean viewNetworkConnected(int screenId) {
        boolean connected = false;
        switch (screenId){
            case AppConstants.AllScreens.LAUNCH_EDIT_PROFILE_SCREEN:
                connected = editProfileView.getNetworkStatus();
                break;

            case AppConstants.AllScreens.LAUNCH_CHECKEMAIL_SCREEN:
                connected = checkEmailView.getNetworkStatus();
                break;
        }
        return connected;
    }

    @Override
    public void viewNetworkError(int screenId, String message) {
        switch (screenId){
            case AppConstants.AllScreens.LAUNCH_EDIT_PROFILE_SCREEN:
                editProfileView.hideProgress();
                editProfileView.showMessage(message);
                break;

            case AppConstants.AllScreens.LAUNCH_CHECKEMAIL_SCREEN:
                checkEmailView.hideProgress();
                checkEmailView.showMessage(message);

                break;
        }
    }

    @Override
    public void getFavoriteBundles(AbsView view) {

        // A player view is stored without showing progress, while a favorite view shows progress
        // with false. Other view types are still sent to the interactor without being stored.
        if(view instanceof PlayerView){
           this.playerView=(PlayerView)view;
        }else if(view instanceof ProfileFavoriteView){
            this.favoriteView=(ProfileFavoriteView)view;
            this.favoriteView.showProgress(false);
        }
        interactor.getFavoriteBundles(view,this);
    }

    /**
     * The PlayerView branch only reports completion and never sees the response array. The favorite
     * view gets the array, and its progress is not hidden here.
     */
    @Override
    public void favoriteBundlesSuccess(AbsView view, FavoriteResponse[] response) {
        if(view instanceof PlayerView){
            this.playerView.favoriteBundlesSuccess();
            this.playerView.hideProgress();
        }else if(view instanceof ProfileFavoriteView){
            this.favoriteView.onFavoriteBundleSuccess(response);
        }

    }

    @Override
    public void getFavoriteArticles(AbsView view) {

        // Follows the same rules as getFavoriteBundles, storing a player view silently and showing
        // progress only for a favorite view.
        if(view instanceof PlayerView)
            this.playerView=(PlayerView)view;
        else if(view instanceof ProfileFavoriteView){
            this.favoriteView=(ProfileFavoriteView)view;
            this.favoriteView.showProgress(false);
        }
        interactor.getFavoriteArticles(view,this);
    }


    @Override
    public void favoriteArticlesSuccess(AbsView view, FavoriteResponse[] response) {
        // As with bundles, the player view only learns that articles loaded, while the favorite
        // view receives the array and its progress is not hidden here.
        if(view instanceof PlayerView){
            this.playerView.favoriteArticlesSuccess();
            this.playerView.hideProgress();
        }else if(view instanceof ProfileFavoriteView){
            this.favoriteView.onFavoriteArticleSuccess(response);
        }
    }

    @Override
    public void favoriteABundle(PlayerView view, String bundleId) {
        // Stores the player view before the request, because bundleFavoriteSuccess reads
        // playerView to report which bundle id succeeded.
        this.playerView = view;
        playerView.showProgress(true);
        interactor.favoriteABundle(this, bundleId);
    }

    @Override
    public void bundleFavoriteSuccess(String bundleId) {
        playerView.hideProgress();
        playerView.hidePaginationProgress();
        playerView.setFavoriteBundleSuccess(bundleId);
    }

    @Override
    public void unFavoriteABundle(PlayerView view, String bundleId) {
        this.playerView = view;
        playerView.showProgress(true);
        interactor.unFavoriteABundle(this, bundleId);
    }

    @Override
    public void bundleUnFavoriteSuccess(String bundleId) {
        // Unlike bundleFavoriteSuccess, this hides only the main progress before reporting the
        // unfavorited bundle id.
        playerView.hideProgress();
        playerView.setUnFavoriteBundleSuccess(bundleId);
    }

    @Override
    public void favoriteAnArticle(AbsView view, String articleId) {

        // Stores and shows progress only for the first matching type: player, then recent, then
        // favorite. The view goes to the interactor so it can come back to articleFavoriteSuccess.
        if(view instanceof PlayerView){
            this.playerView = (PlayerView)view;
            playerView.showProgress(true);
        }else if(view instanceof ProfileRecentView){
            this.profileRecentView=(ProfileRecentView)view;
            this.profileRecentView.showProgress(true);
        }else if(view instanceof ProfileFavoriteView){
            this.favoriteView=(ProfileFavoriteView)view;
            this.favoriteView.showProgress(true);
        }

        interactor.favoriteAnArticle(view,this,articleId);
    }

    @Override
    public void articleFavoriteSuccess(AbsView view, String articleId) {

        // The player branch hides only the main progress, while the recent and favorite branches
        // also hide pagination progress.
        if(view instanceof PlayerView){
            this.playerView.hideProgress();
            this.playerView.setFavoriteArticleSuccess(articleId);
        }else if(view instanceof ProfileRecentView){
            this.profileRecentView.hideProgress();
            this.profileRecentView.hidePaginationProgress();
            this.profileRecentView.setFavoriteArticleSuccess(articleId);
        }else if(view instanceof ProfileFavoriteView){
            this.favoriteView.hideProgress();
            this.favoriteView.hidePaginationProgress();
            this.favoriteView.setFavoriteArticleSuccess(articleId);
        }
    }

    @Override
    public void unFavoriteAnArticle(AbsView view, String articleId) {

        if(view instanceof PlayerView){
            this.playerView = (PlayerView)view;
            playerView.showProgress(true);
        }else if(view instanceof ProfileRecentView){
            this.profileRecentView=(ProfileRecentView)view;
            this.profileRecentView.showProgress(true);
        }else if(view instanceof ProfileFavoriteView){
            this.favoriteView=(ProfileFavoriteView)view;
            this.favoriteView.showProgress(true);
        }
        interactor.unFavoriteAnArticle(view,this,articleId);
    }

    @Override
    public void articleUnFavoriteSuccess(AbsView view, String articleId) {
        // All three branches hide both indicators before reporting the article id to the stored
        // view of that type.
        if(view instanceof PlayerView){
            this.playerView.hideProgress();
            this.playerView.hidePaginationProgress();
            this.playerView.setUnFavoriteArticleSuccess(articleId);
        }else if(view instanceof ProfileRecentView) {
            this.profileRecentView.hideProgress();
            this.profileRecentView.hidePaginationProgress();
            this.profileRecentView.setUnFavoriteArticleSuccess(articleId);
        }else if(view instanceof ProfileFavoriteView){
            this.favoriteView.hideProgress();
            this.favoriteView.hidePaginationProgress();
            this.favoriteView.setUnFavoriteArticleSuccess(articleId);
        }

    }

    @Override
    public void callNotificationApi(NotificationView notificationView,boolean follow,boolean isArtistFollow) {
        // Forwards the two flags to the interactor unchanged. onApiFailure later returns a pair of
        // flags so the view can react to what was being set.
        this.notificationView=notificationView;
        this.notificationView.showProgress(true);
        interactor.notificationApi(this,follow,isArtistFollow);

    }

    /**
     * Shares notificationView and its network checks with callNotificationApi. Which success or
     * failure callback follows is decided by the interactor, not here.
     */
    @Override
    public void callNotificationUpdateApi(NotificationView notificationView) {
        this.notificationView=notificationView;
        this.notificationView.showProgress(true);
        interactor.callNotificationApi(this);
    }

    @Override
    public boolean notificationViewNetworkConnected() {
        return notificationView.getNetworkStatus();
    }

    @Override
    public void notificationViewNetworkError(String message) {
        notificationView.hideProgress();
        notificationView.hidePaginationProgress();
        notificationView.showMessage(message);
    }

    /**
     * onApiSuccess only signals completion, while notificationApiSuccess below passes the returned
     * UsersResponse to notificationUpdateSuccess.
     */
    @Override
    public void onApiSuccess() {
        notificationView.hideProgress();
        notificationView.notificationApiSuccess();
    }
    @Override
    public void notificationApiSuccess(UsersResponse response) {
        notificationView.hideProgress();
        notificationView.notificationUpdateSuccess(response);

    }

    @Override
    public void notificationApiFailure(String message) {
        notificationView.hideProgress();
        notificationView.showMessage(message);

    }

    /**
     * The flags arrive in the order isArtistFollowed, followed, the reverse of
     * callNotificationApi's follow, isArtistFollow. They are passed on after the message in that
     * same order.
     */
    @Override
    public void onApiFailure(String message,boolean isArtistFollowed,boolean followed) {
        notificationView.hideProgress();
        notificationView.showMessage(message);
        notificationView.notificationApiFailure(isArtistFollowed,followed);
    }

    @Override
    public void changePassword(String oldPass, String newPass, String confirmPass, ChangePasswordView changePasswordView) {
        // All three password strings are forwarded unchanged; no comparison between the new and
        // confirm values happens in this class.
        this.changePasswordView=changePasswordView;
        changePasswordView.showProgress(true);
        interactor.callChangePasswordApi(this,oldPass,newPass,confirmPass);
    }

    @Override
    public boolean changePasswordViewNetworkConnected() {
        return changePasswordView.getNetworkStatus();
    }

    @Override
    public void changePasswordViewNetworkError(String message) {
        changePasswordView.hideProgress();
        changePasswordView.showMessage(message);
    }

    @Override
    public void onPasswordChangeSuccess() {
        changePasswordView.hideProgress();
        changePasswordView.onPasswordChangeSuccess();
    }

    @Override
    public void onPasswordChangeFailure(String message) {
        changePasswordView.hideProgress();
        changePasswordView.showMessage(message);
    }

    //********************************* EDIT PROFILE SCREEN**************************//

    @Override
    public void saveUserData(String name, String email, EditProfileView editProfileView, int screenId) {
        // The screenId is forwarded to the interactor. onSavingUserData and saveApiFailure report
        // back to the editProfileView stored here.
        this.editProfileView =  editProfileView;
        this.editProfileView.showProgress(true);
        interactor.callUpdateUserApi(this,  name, email,screenId);
    }

    @Override
    public void uploadPhoto(EditProfileView editProfileView, File file, String name, int screenId) {
        this.editProfileView =  editProfileView;
        this.editProfileView.showProgress(true);
        interactor.callUploadPhotoApi(this, file,  name,screenId);
    }

    @Override
    public void onSavingUserData() {
        this.editProfileView.hideProgress();
        this.editProfileView.onSavingData();
    }

    @Override
    public void saveApiFailure(String message) {
        this.editProfileView.hideProgress();
        this.editProfileView.showMessage(message);
    }

    /**
     * The message argument is not used; the view is only told that the photo was uploaded.
     */
    @Override
    public void uploadPhotoSuccess(String message) {
        this.editProfileView.hideProgress();
        this.editProfileView.photoUploaded();
    }

    @Override
    public void uploadPhotoFailure(String message) {
        this.editProfileView.hideProgress();
        this.editProfileView.showMessage(message);
    }

    @Override
    public void removePhoto(EditProfileView editProfileView, String name, String photo, int screenId) {
        // Passes the user name and the photo value to the interactor. The outcome returns through
        // removedPhotoSuccess or removePhotoFailure on the same stored edit view.
        this.editProfileView =  editProfileView;
        this.editProfileView.showProgress(true);
        interactor.callRemovePhotoApi(this, name,  photo,screenId);
    }

    @Override
    public void removedPhotoSuccess() {
        this.editProfileView.hideProgress();
        this.editProfileView.removedPhoto();
    }

    @Override
    public void removePhotoFailure(String message) {
        this.editProfileView.hideProgress();
        this.editProfileView.showMessage(message);
    }

    // ************************** Favorite Bundle Detail *******************//


    @Override
    public void getFavoriteBundleDetail(AbsView view, ArrayList<String> bundleId, boolean list) {

        // These are two separate if statements, not an else-if chain. A view that is both a
        // ProfileFavoriteView and a PlayerView is stored in both fields and shows progress twice.
        if(view instanceof ProfileFavoriteView){
            this.favoriteView=(ProfileFavoriteView) view;
            this.favoriteView.showProgress(true);
        }if(view instanceof PlayerView){
            this.playerView =  (PlayerView)view;
            this.playerView.showProgress(true);
        }

        interactor.fetchBundleDetailFromId(view,this, bundleId, list);
    }

    @Override
    public void favoriteBundleDetailSucess(AbsView view, BundleDetailResponse[] responses, boolean list) {
        // For the favorite view, list true calls setBundleDetail and false calls setViewBundle,
        // with progress hidden after the data. The player view always gets setViewBundle, whatever
        // list is.
        if(view instanceof ProfileFavoriteView){
            if(list)
               this.favoriteView.setBundleDetail(responses);
            else
                this.favoriteView.setViewBundle(responses);
            this.favoriteView.hideProgress();
            this.favoriteView.hidePaginationProgress();
        }if(view instanceof PlayerView){
            this.playerView.hideProgress();
            this.playerView.hidePaginationProgress();
            this.playerView.setViewBundle(responses);
        }
    }

    @Override
    public void getFavoriteArticleDetail(AbsView view, ArrayList<String> articleId) {
        // Uses the same interactor.getArticleDetail as callArticleDetail. Only the view passed to
        // it separates this result, favoriteArticleDetailSuccess, from the recent-screen one.
        if(view instanceof ProfileFavoriteView){
            this.favoriteView=(ProfileFavoriteView) view;
            this.favoriteView.showProgress(false);
        }
        interactor.getArticleDetail(view,this,articleId);
    }

    @Override
    public void favoriteArticleDetailSuccess(ArticleDetailResponse[] articleDetailResponses) {
        this.favoriteView.hideProgress();
        this.favoriteView.hidePaginationProgress();
        this.favoriteView.setArticleDetail(articleDetailResponses);
    }

    /**
     * Delivers recommendations to the favorite view. The recent view gets its recommendations
     * through onSearchRecommendedSuccess instead.
     */
    @Override
    public void recommendedSuccess(SearchResponse[] searchResponses) {
        this.favoriteView.hideProgress();
        this.favoriteView.hidePaginationProgress();
        this.favoriteView.setRecommendedList(searchResponses);
    }

    /**
     * Only the main progress is hidden here, whereas favoriteNetworkError also hides pagination
     * progress.
     */
    @Override
    public void favoriteApiFailure(String message) {

        this.favoriteView.hideProgress();
        this.favoriteView.showMessage(message);
    }


    @Override
    public boolean favoriteNetworkConnected() {
        return favoriteView.getNetworkStatus();
    }

    @Override
    public void favoriteNetworkError(String message) {
        this.favoriteView.hideProgress();
        this.favoriteView.hidePaginationProgress();
        this.favoriteView.showMessage(message);
    }

    @Override
    public void logOut(SettingsView view, int screenId) {
        // The screenId argument is not forwarded; the logout call gets only the listener.
        this.settingsView=view;
        this.settingsView.showProgress(true);
        interactor.callLogoutApi(this);
    }

    @Override
    public boolean settingsViewNetworkConnected() {
        return settingsView.getNetworkStatus();
    }

    @Override
    public void settingsViewNetworkFailure(String message) {
        this.settingsView.hideProgress();
        this.settingsView.showMessage(message);
    }

    @Override
    public void logOutSuccess() {
        this.settingsView.hideProgress();
        this.settingsView.onLogOutApiSuccess();
    }

    @Override
    public void logOutApiFailure(String message) {
        this.settingsView.hideProgress();
        this.settingsView.showMessage(message);
        // The logout still finishes on this device when the server's part fails.
        this.settingsView.onLogOutApiSuccess();
    }
    @Override
    public void getRecentlyPlayed(AbsView view, String size, int page,  boolean clearDb) {
        // Only a ProfileRecentView is stored. clearDb true shows full progress and false shows
        // pagination progress; for example, loading page 2 with clearDb false shows pagination
        // progress.
        if(view instanceof ProfileRecentView){

            this.profileRecentView=(ProfileRecentView)view;
            if(clearDb)
                this.profileRecentView.showProgress(false);
            else
                this.profileRecentView.showPaginationProgress();
        }
        interactor.getRecentlyPlayed(view,this,size,page,clearDb);

    }

    /**
     * The view argument is not checked. The result always goes to profileRecentView, which must
     * have been stored by getRecentlyPlayed.
     */
    @Override
    public void recentlyPlayedSuccess(AbsView view, RecentlyPlayed[] response) {
            this.profileRecentView.hideProgress();
            this.profileRecentView.hidePaginationProgress();
            this.profileRecentView.setRecentlyPlayed(response);
    }


    @Override
    public void updateRecentlyPlayed(AbsView view,String articleID) {
        // Sends the update with no progress shown and no view stored, so no view is touched before
        // the interactor reports back.
        interactor.updateRecentlyPlayed(view,this,articleID);
    }

    /**
     * The body is empty, so this overload sends no request and changes no view.
     */
    @Override
    public void updateRecentlyPlayed(AbsView view) {

    }


}
