/*
 * Callbacks for the welcome flow: Google and Facebook errors as resource ids, login success,
 * network state.
 */
package com.brinodex.bundle.ui.listeners.finished;

public interface WelcomeFinishedListener extends AbsFinishedListener {
    void onGoogleError(int resId);

    void onFacebookError(int resId);

    void onLoginSuccess();

    boolean welcomeNetworkConnected();

    void welcomeNetworkError();


}
