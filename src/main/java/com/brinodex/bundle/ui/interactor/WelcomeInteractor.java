/*
 * Declares Facebook and Google connect actions that report to a WelcomeFinishedListener.
 */
package com.brinodex.bundle.ui.interactor;

import com.brinodex.bundle.ui.listeners.finished.WelcomeFinishedListener;

public interface WelcomeInteractor {

	void doConnectFB(WelcomeFinishedListener listener);

	void doConnectGoogle(WelcomeFinishedListener listener);

}
