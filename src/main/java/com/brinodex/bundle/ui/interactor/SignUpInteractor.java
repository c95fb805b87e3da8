/*
 * Declares the sign-up step, which takes the entered details and reports the result to a listener.
 */
package com.brinodex.bundle.ui.interactor;

import com.brinodex.bundle.ui.listeners.finished.SignUpFinishedListener;
import com.brinodex.bundle.ui.models.SignUpResponse;

public interface SignUpInteractor {
    void signUp(SignUpResponse signUpResponse, SignUpFinishedListener listener);

}
