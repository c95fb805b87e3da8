/*
 * Holds the server base URLs and the relative endpoint paths that the Retrofit interface
 * annotations reference, so each path is defined in one place.
 */
package com.brinodex.bundle.retrofit;

public class APIConstants {
    /**
     * Resolved once at class initialization: the bundle.api.url system property if set, otherwise
     * the default URL. Later property changes have no effect.
     */
    public static final String productionURL = System.getProperty("bundle.api.url", "https://api.example/api/v1");
    public static final String stagingURL = "https://staging.api.example";
    /**
     * Not final, so any code can reassign it at runtime.
     */
    public static String MEDIAURL = "https://staging.media.example/api/v1/";

  public static  final boolean isProduction = true;

    public abstract static class ServerEndPoint {
        public static final String SIGNUP = "/auth/signup";
        public static final String LOGIN = "/auth/login";
        public static final String GOOGLE_LOGIN = "/auth/google/login";

        public static final String FACEBOOK_LOGIN = "/auth/facebook/login";
        public static final String FORGOTPASSWORD = "/auth/password/reset";
        public static final String CHANGE_PASSWORD = "/user/password";

        /**
         * RECOMMENDED, SHUFFLE_PLAY and BUNDLE_DETAIL share /bundles, and ARTIST and SEARCH share
         * /search/bundles. Calls on them differ only by HTTP method and query parameters.
         */
        public static final String RECOMMENDED = "/bundles";
        public static final String FANS_BUNDLE = "/bundles/{bundleHashId}/similar";
        public static final String ARTIST = "/search/bundles";

        public static final String TRENDS = "/trends";
        public static final String TAGS = "/tags";
        public static final String SEARCH = "/search/bundles";
        public static final String CHANNELS = "/channels";
        public static final String SHUFFLE_PLAY = "/bundles";

        public static final String BUNDLEDETAIL = "/bundles/{bundleHashId}";
        public static final String FILES  = "/files";
        public static final String FAVORITE_BUNDLES = "/favorites/bundles";
        public static final String FAVORITE_ARTICLES = "/favorites/files";
        public static final String FAVORITE_A_BUNDLE = "/favorites/bundles/{bundleId}";
        public static final String FAVORITE_AN_ARTICLE = "/favorites/files/{articleId}";
        public static final String FOLLOWS_BUNDLE = "/follows/bundles";
        public static final String FOLLOW_ARTIST = "/follows/{id}";
        public static final String FOLLOWS = "/follows";
        public static final String BUNDLE_DETAIL = "/bundles";
        public static final String UPDATE_RECENTLY_PLAYED = "/files/{articleId}/plays";
        public static final String RECENTLY_PLAYED = "/user/plays";
        public static final String LOGOUT = "/auth/logout";
        public static final String USER = "/user";
        public static final String USERS = "/users/{userId}";
        public static final String RECOMMENDED_ARTISTS = "/user/recommended-artists";

    }
}
