/*
 * Adds a callback for a successful sign-in.
 */
package com.brinodex.bundle.ui.listeners.views;

public interface SignInView extends AbsView {

    void onSignInSuccess();

}
