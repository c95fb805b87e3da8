/*
 * Splash view with one navigation callback; it does not extend AbsView, so it has no progress or
 * message methods.
 */
package com.brinodex.bundle.ui.listeners.views;

public interface SplashView {

    void openNextScreen();
}
