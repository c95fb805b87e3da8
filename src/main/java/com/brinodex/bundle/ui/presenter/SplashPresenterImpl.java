/*
 * Waits about two seconds on an Android CountDownTimer, then calls openNextScreen once on the
 * given view.
 */
package com.brinodex.bundle.ui.presenter;

import android.os.CountDownTimer;

import com.brinodex.bundle.ui.listeners.views.SplashView;

public class SplashPresenterImpl implements SplashPresenter
{

    @Override
    public void showSplash(final SplashView listener)
    {

        // Total time and tick interval are both 2000 ms. onTick does nothing, so only onFinish has
        // an effect.
        new CountDownTimer(2000, 2000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
            }

            @Override
            public void onFinish()
            {
                listener.openNextScreen();
            }
        }.start();
    }
}
