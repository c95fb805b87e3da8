/*
 * Handles the welcome-screen connect actions. Each one checks connectivity through the listener,
 * then reports login success directly; no network request is made here.
 */
package com.brinodex.bundle.ui.interactor;

import com.brinodex.bundle.ui.listeners.finished.WelcomeFinishedListener;

public class WelcomeInteractorImpl implements WelcomeInteractor {

    private static final String TAG = WelcomeInteractorImpl.class.getSimpleName();

    @Override
    public void doConnectFB(WelcomeFinishedListener listener) {

        if (validateData(listener)) {
            makeConnectFB(listener);
        }

    }

    private void makeConnectFB(WelcomeFinishedListener listener) {
        listener.onLoginSuccess();
    }

    @Override
    public void doConnectGoogle(WelcomeFinishedListener listener) {

        if (validateData(listener)) {
            makeConnectGoogle(listener);
        }
    }

    private void makeConnectGoogle(WelcomeFinishedListener listener) {
        listener.onLoginSuccess();
    }

    /**
     * Reports welcomeNetworkError and returns false when offline; no other check is made.
     */
    private boolean validateData(WelcomeFinishedListener listener) {
        boolean error = false;
        if (!listener.welcomeNetworkConnected()) {
            listener.welcomeNetworkError();
            error = true;
        }
        return !error;
    }
}
