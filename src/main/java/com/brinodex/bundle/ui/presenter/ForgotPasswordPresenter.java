/*
 * Declares one operation, changePassword, which takes an email address as text.
 */
package com.brinodex.bundle.ui.presenter;

public interface ForgotPasswordPresenter {
    void changePassword(String email);
}
