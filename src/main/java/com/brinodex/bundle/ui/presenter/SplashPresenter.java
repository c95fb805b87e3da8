/*
 * Declares the call that shows a splash and then notifies its view.
 */
package com.brinodex.bundle.ui.presenter;

import com.brinodex.bundle.ui.listeners.views.SplashView;

public interface SplashPresenter
{
    void showSplash(SplashView listener);
}
