/*
 * Declares the Facebook sign-up step, which reports its result to a
 * SignUpFacebookFinishedListener.
 */
package com.brinodex.bundle.ui.interactor;

import com.brinodex.bundle.ui.listeners.finished.SignUpFacebookFinishedListener;
import com.brinodex.bundle.ui.models.SignUpResponse;

public interface SignUpFacebookInteractor {
    void signUp(SignUpResponse signUpResponse, SignUpFacebookFinishedListener listener);
}
