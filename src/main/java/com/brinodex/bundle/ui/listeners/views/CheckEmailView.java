/*
 * Adds delivery of signed-in user data to the shared view callbacks.
 */
package com.brinodex.bundle.ui.listeners.views;

import com.brinodex.bundle.ui.models.response.User.SignInUserResponse;

public interface CheckEmailView extends AbsView {

    void setUserData(SignInUserResponse responseModal);
}
