/*
 * Declares the sign-in contract: password and social sign-in, plus offset-paged fetches of
 * favourite articles, favourite bundles and followed artists, each reporting its outcome to the
 * SignInFinishedListener passed with the call.
 */
package com.brinodex.bundle.ui.interactor;

import com.brinodex.bundle.ui.listeners.finished.SignInFinishedListener;

public interface SignInInteractor {

    void signIn(int actionId, String userName, String userPassword, SignInFinishedListener listener);

    void socialSignIn(int actionId, String socialToken, SignInFinishedListener listener, boolean isGoogleSignIn);

    void getFavoriteArticles(int offSet, SignInFinishedListener listener, boolean isSync);

    void getFavoriteBundles(int offSet, SignInFinishedListener listener, boolean isSync);

    void getFollowArtists(int offSet, SignInFinishedListener listener, boolean isSync);
}
