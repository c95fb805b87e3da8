/*
 * Declares the app's REST calls for Retrofit 1: each method maps an HTTP verb and a path from
 * APIConstants to a request, and Retrofit builds the implementation at runtime. Every method
 * returns void and takes a Callback last, so calls run asynchronously and deliver the parsed body
 * or a failure to that callback. Callers supply request bodies already serialized as TypedInput,
 * while path and query values are strings filled into the URL.
 */
package com.brinodex.bundle.retrofit;

import com.brinodex.bundle.ui.models.response.ArticleDetail.ArticleDetailResponse;
import com.brinodex.bundle.ui.models.response.ArtistResponse.ArtistDetailResponse;
import com.brinodex.bundle.ui.models.response.BundleFollow.FollowBundleResponse;
import com.brinodex.bundle.ui.models.response.RecommendedArtistsResponse;
import com.brinodex.bundle.ui.models.response.Search.SearchResponse;
import com.brinodex.bundle.ui.models.response.Search.TagsResponse;
import com.brinodex.bundle.ui.models.response.Settings.UploadPhotoResponse;
import com.brinodex.bundle.ui.models.response.ShufflePlay.ShufflePlay;
import com.brinodex.bundle.ui.models.response.User.SignInUserResponse;
import com.brinodex.bundle.ui.models.response.bundledetail.BundleDetailResponse;
import com.brinodex.bundle.ui.models.response.bundledetail.Channel;
import com.brinodex.bundle.ui.models.response.fansBundle.FansBundleResponse;
import com.brinodex.bundle.ui.models.response.favoriteResponse.FavoriteResponse;
import com.brinodex.bundle.ui.models.response.recentlyPlayed.RecentlyPlayed;
import com.brinodex.bundle.ui.models.response.recommended.RecommendedResponse;
import com.brinodex.bundle.ui.models.response.signin.SignInResponse;
import com.brinodex.bundle.ui.models.response.trends.TrendsResponse;
import com.brinodex.bundle.ui.models.response.userProfile.ArtistFollowResponse;
import com.brinodex.bundle.ui.models.response.userProfile.ArtistFollowsResponse;
import com.brinodex.bundle.ui.models.response.users.UsersResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedInput;

public interface BTTNetworkAPIs {

    /**
     * Callback<Void> discards the response body, so only success or failure reaches the caller.
     */
    @POST(APIConstants.ServerEndPoint.SIGNUP)
    void callSignUpApi(@Body TypedInput body, Callback<Void> cb);

    @POST(APIConstants.ServerEndPoint.LOGIN)
    void callLogInApi(@Body TypedInput body, Callback<SignInResponse> cb);

    @POST(APIConstants.ServerEndPoint.GOOGLE_LOGIN)
    void callGoogleLogInApi(@Body TypedInput body, Callback<SignInResponse> cb);

    @POST(APIConstants.ServerEndPoint.FACEBOOK_LOGIN)
    void callFacebookLogInApi(@Body TypedInput body, Callback<SignInResponse> cb);

    @POST(APIConstants.ServerEndPoint.FORGOTPASSWORD)
    void callForgotPasswordApi(@Body TypedInput body, Callback<Void> cb);

    /**
     * The page goes as a string query, so "2" gives /bundles?page=2, and the reply is parsed as an
     * array.
     */
    @GET(APIConstants.ServerEndPoint.RECOMMENDED)
    void callRecommendedApi(@Query(value = "page") String page, Callback<RecommendedResponse[]> cb);

    /**
     * Uses a literal path equal to the USER constant, and the same GET /user is declared again
     * below with a different response type.
     */
    @GET("/user")
    void callUserApi(Callback<SignInUserResponse> cb);

    /**
     * Retrofit URL-encodes the path value before substituting it.
     */
    @GET(APIConstants.ServerEndPoint.FANS_BUNDLE)
    void callFansBundleDetailApi(@Path("bundleHashId") String bundleHashId, Callback<FansBundleResponse[]> cb);

    /**
     * Shares /search/bundles with the two search calls below, but sends only the query parameter
     * and parses results as artist details.
     */
    @GET(APIConstants.ServerEndPoint.ARTIST)
    void callArtistBundleDetailApi(@Query("query") String name, Callback<ArtistDetailResponse[]> cb);

    @GET(APIConstants.ServerEndPoint.TRENDS)
    void callTrends(@Query("page") String page, @Query("size") String size, Callback<TrendsResponse[]> cb);

    @GET(APIConstants.ServerEndPoint.TAGS)
    void callGetTagsApi(Callback<TagsResponse[]> cb);

    @GET(APIConstants.ServerEndPoint.SEARCH)
    void callSearchApi(@Query("query") String query, @Query("size") String size, @Query("from") String from, Callback<SearchResponse[]> cb);

    /**
     * Same search as above, without the query parameter.
     */
    @GET(APIConstants.ServerEndPoint.SEARCH)
    void callSearchRecommendedApi(@Query("size") String size, @Query("from") String from, Callback<SearchResponse[]> cb);

    @GET(APIConstants.ServerEndPoint.CHANNELS)
    void callUpdateChannelInformation(Callback<Channel[]> cb);

    /**
     * This call and the next send the same GET /bundles with a where filter string, but each
     * parses the reply into a different model array.
     */
    @GET(APIConstants.ServerEndPoint.SHUFFLE_PLAY)
    void callShufflePlayApi(@Query("where") String where, Callback<ShufflePlay[]> cb);

    @GET(APIConstants.ServerEndPoint.SHUFFLE_PLAY)
    void callgetBundleDetailApi(@Query("where") String where, Callback<BundleDetailResponse[]> cb);

    /**
     * Returns a single object, unlike the array-returning calls around it.
     */
    @GET(APIConstants.ServerEndPoint.BUNDLEDETAIL)
    void callBundleDetailApi(@Path("bundleHashId") String bundleHashId, Callback<BundleDetailResponse> bundleDetailResponse);

    /**
     * Three methods PUT to the same /user path. Only the body content decides what changes, and
     * all three parse the reply as UsersResponse.
     */
    @PUT(APIConstants.ServerEndPoint.USER)
    void callUpdateUserApi(@Body TypedInput body, Callback<UsersResponse> cb);

    @GET(APIConstants.ServerEndPoint.USERS)
    void callUsersApi(@Path("userId") String userId, Callback<UsersResponse> cb);

    @PUT(APIConstants.ServerEndPoint.USER)
    void callNotificationApi(@Body TypedInput body, Callback<UsersResponse> cb);

    /**
     * Reads /user parsed as UsersResponse, while callUserApi reads the same path as
     * SignInUserResponse.
     */
    @GET(APIConstants.ServerEndPoint.USER)
    void NotificationApi( Callback<UsersResponse> cb);

    @PUT(APIConstants.ServerEndPoint.USER)
    void callRemovePhotoApi(@Body TypedInput body, Callback<UsersResponse> cb);

    @GET(APIConstants.ServerEndPoint.FAVORITE_ARTICLES)
    void callFavoriteArticlesApi(Callback<FavoriteResponse[]> cb);

    @GET(APIConstants.ServerEndPoint.FAVORITE_BUNDLES)
    void callFavoriteBundlesApi(Callback<FavoriteResponse[]> cb);

    /**
     * Uses POST with a body rather than GET, and the reply is parsed as an array of article
     * details.
     */
    @POST(APIConstants.ServerEndPoint.FILES)
    void callArticleDetailApi(@Body TypedInput body, Callback<ArticleDetailResponse[]> cb);

    /**
     * Favoriting is a POST and unfavoriting a DELETE to the same path. The same pairing holds for
     * articles and for artist follows.
     */
    @POST(APIConstants.ServerEndPoint.FAVORITE_A_BUNDLE)
    void callFavoriteABundleApi(@Path("bundleId") String bundleId, Callback<FavoriteResponse> BundleId);

    @POST(APIConstants.ServerEndPoint.FAVORITE_AN_ARTICLE)
    void callFavoriteAnArticleApi(@Path("articleId") String articleId, Callback<FavoriteResponse> articleId1);

    @DELETE(APIConstants.ServerEndPoint.FAVORITE_AN_ARTICLE)
    void callUnFavoriteAnArticleApi(@Path("articleId") String articleId, Callback<FavoriteResponse> cb);

    @GET(APIConstants.ServerEndPoint.FOLLOWS_BUNDLE)
    void callFollowsBundleApi(@Query("size") String q, @Query("page") String page, Callback<FollowBundleResponse[]> cb);

    @GET(APIConstants.ServerEndPoint.FOLLOWS)
    void callFollowsArtistsApi(Callback<ArtistFollowsResponse[]> cb);

    @POST(APIConstants.ServerEndPoint.FOLLOW_ARTIST)
    void callFollowArtistApi(@Path("id") String id, Callback<ArtistFollowResponse> cb);

    @DELETE(APIConstants.ServerEndPoint.FOLLOW_ARTIST)
    void callUnFollowArtistApi(@Path("id") String id, Callback<ArtistFollowResponse> cb);

    /**
     * Multipart PUT to /user: the file goes as part photofile with its own MIME type, and the
     * string goes as part name.
     */
    @Multipart
    @PUT(APIConstants.ServerEndPoint.USER)
    void callUploadPhotoApi(@Part("photofile") TypedFile typedFile, @Part("name") String image, Callback<UploadPhotoResponse> cb);

    /**
     * Callback<Object> leaves the shape of the reply unspecified to the caller.
     */
    @POST(APIConstants.ServerEndPoint.UPDATE_RECENTLY_PLAYED)
    void callUpdateRecentlyPlayedApi(@Path("articleId") String articleId, Callback<Object> cb);

    /**
     * Argument order is size then page, the reverse of callTrends, so callers must pass them
     * accordingly.
     */
    @GET(APIConstants.ServerEndPoint.RECENTLY_PLAYED)
    void callRecentlyPlayedApi(@Query("size") String size, @Query("page")String page,Callback<RecentlyPlayed[]> cb);

    @DELETE(APIConstants.ServerEndPoint.FAVORITE_A_BUNDLE)
    void callUnFavoriteBundleApi(@Path("bundleId") String bundleId, Callback<FavoriteResponse> cb);

    /**
     * No body is sent, and the session is identified only by any cookies the request interceptor
     * adds.
     */
    @POST(APIConstants.ServerEndPoint.LOGOUT)
    void callLogOutApi(Callback<Void> cb);

    @POST(APIConstants.ServerEndPoint.CHANGE_PASSWORD)
    void callChangePasswordApi(@Body TypedInput body, Callback<Void> cb);

    @GET(APIConstants.ServerEndPoint.RECOMMENDED_ARTISTS)
    void callRecommendedArtistsApi(Callback<RecommendedArtistsResponse[]> cb);
}
