/*
 * Adds a callback that opens the home screen after social sign-up.
 */
package com.brinodex.bundle.ui.listeners.views;

public interface SignUpFacebookView extends AbsView{
    void openHomeScreen();
}
