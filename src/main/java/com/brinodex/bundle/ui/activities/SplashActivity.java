/*
 * Serves as the full-screen entry screen: it hides the toolbar and status bar, adds
 * SplashFragment, and logs any "message" string extra carried by the launching intent. Messages
 * from the fragment pick the next screen: LAUNCH_HOME_SCREEN opens DiscoveryActivity, and
 * LAUNCH_WELCOME_SCREEN records the launch origin and opens WelcomeActivity. Both paths finish
 * this activity, so back does not return to it. Any other message goes to the visible fragment.
 */
package com.brinodex.bundle.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.WindowManager;

import com.brinodex.bundle.R;
import com.brinodex.bundle.global.AppConstants;
import com.brinodex.bundle.ui.fragments.SplashFragment;
import com.brinodex.bundle.utils.Logger;
import com.brinodex.bundle.utils.PrefsHelper;
import com.brinodex.bundle.utils.Utils;

public class SplashActivity extends BaseActivity {
    private static final String TAG = SplashActivity.class.getSimpleName();

    //region Override methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        launchSplashScreen();

        String message = getIntent().getStringExtra("message");
        Logger.d(TAG, "Notification Message : " + message);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    //endregion

    //region Handler callback
    @Override
    public boolean handleMessage(Message msg) {
        // Hides the soft keyboard before dispatching.
        super.handleMessage(msg);

        switch (msg.what) {
            // splash timer finished
            case AppConstants.AllScreens.LAUNCH_HOME_SCREEN:
                launchHomeScreen();
                break;
            // welcome screen requested
            case AppConstants.AllScreens.LAUNCH_WELCOME_SCREEN:
                launchWelcomeScreen();
                break;
            default:
                displayedFragment = Utils.getCurrVisibleFragment(this);
                if (displayedFragment != null) {
                    displayedFragment.handleMessage(Utils.getMessage(msg.what, msg.getData()));
                }
                break;
        }
        return false;
    }
    //endregion

    //region Fragment operation
    private void launchSplashScreen() {
        // All flags false hides the toolbar and resets the container margin; the sentinel ids
        // leave both texts unchanged.
        updateTitleBar(false, false, false, Integer.MIN_VALUE, Integer.MIN_VALUE, false, false, false);
        // Added with no animations and no back stack entry.
        addFragment(SplashFragment.newInstance(), SplashFragment.TAG, false, 0, 0, 0, 0);

        /*Remove the status bar on splash screen*/
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void launchWelcomeScreen() {
        // Stores the launch origin before WelcomeActivity starts.
        PrefsHelper.setLaunchingFrom(AppConstants.AllScreens.LAUNCH_DEFAULT_SCREEN);
        Intent myIntent = new Intent(this, WelcomeActivity.class);
        startActivity(myIntent);
        // Finishing removes the splash from the task; the transition override after it applies the
        // slide pair to this switch.
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    //endregion

    //region Override NetworkStateReceiver listener
    @Override
    public void onNetworkStatusChanged(boolean isNetworkConnected) {
        super.onNetworkStatusChanged(isNetworkConnected);
        networkStatus = isNetworkConnected;

        // The base call stores the status, and the visible fragment is then notified.
        displayedFragment = Utils.getCurrVisibleFragment(this);
        if (displayedFragment != null) {
            displayedFragment.onNetworkStatusChanged(networkStatus);
        }
    }
    //endregion

    //region Home Screen navigation
    private void launchHomeScreen() {
        Intent intent = new Intent(this, DiscoveryActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
    //endregion
}
