/*
 * Declares a forgot-password request that takes an email and reports its result to a listener.
 */
package com.brinodex.bundle.ui.interactor;

import com.brinodex.bundle.ui.listeners.finished.ForgotPasswordFinishedListener;

public interface ForgotPasswordInteractor {

    void callForgotPasswordApi(String email, ForgotPasswordFinishedListener forgotPasswordFinishedListener);

}
