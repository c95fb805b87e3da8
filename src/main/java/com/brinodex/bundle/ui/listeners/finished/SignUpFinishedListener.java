/*
 * Callbacks for sign-up: name, email and password errors as resource ids, success, failures, and
 * network state.
 */
package com.brinodex.bundle.ui.listeners.finished;

public interface SignUpFinishedListener extends AbsFinishedListener {
    void onNameError(int resId);

    void onEmailError(int resId);

    void onPasswordError(int resId);

    void onSignUpSuccess();

    void onSignUpError(int resId);

    void signUpFailure(String error);

    void signUpNetworkError();

    boolean signUpNetworkConnected();
}
