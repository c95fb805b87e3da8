/*
 * Callbacks for a forgot-password request: success, error text, a boolean connectivity query, and
 * network error.
 */
package com.brinodex.bundle.ui.listeners.finished;

public interface ForgotPasswordFinishedListener extends AbsFinishedListener {
    void onForgotPasswordSuccess();

    void onFogotPasswordError(String error);

    boolean forgotPwdNetworkConnected();

    void forgotPwdNetworkError(String error);
}
