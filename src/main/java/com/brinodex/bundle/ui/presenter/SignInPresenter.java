/*
 * Declares credential validation with a type code, and an access token call with a social login
 * flag and type; each call takes the view as an argument.
 */
package com.brinodex.bundle.ui.presenter;

import com.brinodex.bundle.ui.listeners.views.SignInView;
import com.brinodex.bundle.ui.listeners.views.WelcomeView;

public interface SignInPresenter {
    void validateCredentials(int type, String email, String password, SignInView signInView);
    void getAccessToken(String accessToken, WelcomeView welcomeView, boolean isSocialLogin, int socialType);
}
