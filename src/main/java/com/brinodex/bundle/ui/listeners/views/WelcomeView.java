/*
 * Adds a home-screen callback that is told whether the user is new.
 */
package com.brinodex.bundle.ui.listeners.views;

public interface WelcomeView extends AbsView {
    void openHomeScreen(boolean newUser);
}
