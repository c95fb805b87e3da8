/*
 * Callbacks for a Facebook sign-up: success, an error resource id, failure text, and network
 * state.
 */
package com.brinodex.bundle.ui.listeners.finished;

public interface SignUpFacebookFinishedListener extends AbsFinishedListener {
    void onSignUpSuccess();

    void onSignUpError(int errordId);

    void signUpFBFailure(String error);

    void signUpFBNetworkError();

    boolean signUpFBNetworkConnected();
}
