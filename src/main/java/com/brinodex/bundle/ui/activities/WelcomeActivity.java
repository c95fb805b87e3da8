/*
 * Hosts the sign-in flow as fragments swapped inside one activity (welcome, sign in, sign up,
 * forgot password, check email, reset password and a web page) and hands off to DiscoveryActivity
 * when the flow ends. onCreate reads the stored launching-from value and the requestFrom extra,
 * binds MediaService and shows the first fragment. Once the service connects, the primary player
 * is paused if playing, its state is kept and its notification removed. After that, message codes
 * reaching handleMessage switch screens, and back presses are routed by the same stored value and
 * the visible fragment's type. Deep links arriving in onNewIntent pick a screen by matching text
 * in the URL.
 */
package com.brinodex.bundle.ui.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.apptentive.android.sdk.Apptentive;
import com.brinodex.bundle.R;
import com.brinodex.bundle.global.AppConstants;
import com.brinodex.bundle.media.MediaService;
import com.brinodex.bundle.ui.fragments.BaseFragment;
import com.brinodex.bundle.ui.fragments.CheckEmailFragment;
import com.brinodex.bundle.ui.fragments.ForgotPasswordFragment;
import com.brinodex.bundle.ui.fragments.ResetPasswordFragment;
import com.brinodex.bundle.ui.fragments.SignInFragment;
import com.brinodex.bundle.ui.fragments.SignUpFragment;
import com.brinodex.bundle.ui.fragments.WebFragment;
import com.brinodex.bundle.ui.fragments.WelcomeFragment;
import com.brinodex.bundle.utils.Logger;
import com.brinodex.bundle.utils.PrefsHelper;
import com.brinodex.bundle.utils.UIUtils;
import com.brinodex.bundle.utils.Utils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Extends BaseActivity, which supplies the replaceFragment, addFragment, removeAllFragments and
 * updateTitleBar helpers and the displayedFragment and networkStatus fields used throughout.
 */
public class WelcomeActivity extends BaseActivity {

    private static final String TAG = WelcomeActivity.class.getSimpleName();
    /**
     * Set from the return of bindService, so it is true as soon as the bind request is accepted,
     * before onServiceConnected has filled mediaService; unbindService clears it so a second call
     * does not unbind again.
     */
    private boolean isMediaServiceBind;

    /** Screen that requested this activity, passed on to the fragments */
    private int requestScreenFrom = AppConstants.AllScreens.LAUNCH_DEFAULT_SCREEN;

    /** Instance of Service */
    private MediaService mediaService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        // Read from stored preferences rather than the intent; handleMessage and the back handling
        // re-read it each time, so one value steers the whole visit.
        int launchingFrom = PrefsHelper.getLaunchingFrom();
        // Falls back to LAUNCH_DEFAULT_SCREEN when the extra is absent; the value is forwarded to
        // the welcome, sign-in and check-email fragments in their argument bundles.
        requestScreenFrom = getIntent().getIntExtra("requestFrom", AppConstants.AllScreens.LAUNCH_DEFAULT_SCREEN);

        // Binding is asynchronous: the player is only quieted later, in onServiceConnected, so the
        // first fragment is shown without waiting for the service.
        bindService();

        // Example: a stored value of LAUNCH_HOME_FOLLOWING_SCREEN skips the welcome fragment and
        // opens sign up directly, while the default value opens the welcome fragment.
        if (launchingFrom == AppConstants.AllScreens.LAUNCH_DEFAULT_SCREEN) {
            // Launch welcome screen
            launchWelcomeScreen();
        } else {
            // Launch screen based on action performed in sign-in prompt
            decideOpeningScreenOnSignInPrompt(launchingFrom);
        }
    }

    /**
     * Runs only from onServiceConnected, after mediaService has been assigned; every call uses the
     * same "primaryPlayer" key.
     */
    private void handleMediaState() {
        if (isMediaServiceBind) {
            if (mediaService.isInPlaybackState("primaryPlayer")) {
                // Pause the media
                mediaService.pause("primaryPlayer");
            }
            // Keep media state on Welcome Screen
            mediaService.keepStateAndReleasePlayer("primaryPlayer");
            mediaService.removeNotification("primaryPlayer");
        }
    }

    /** Method to bind with Media Service. */
    private void bindService() {
        Intent intent = new Intent(this, MediaService.class);
        isMediaServiceBind = this.bindService(intent, mediaServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /** Method to unbind from Media Service. */
    private void unbindService() {
        // This one-argument call resolves to Context.unbindService, not to this private
        // no-argument method.
        if (isMediaServiceBind)
            unbindService(mediaServiceConnection);
        isMediaServiceBind = false;
    }

    /**
     * Called when the activity is becoming visible to the user.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Called when the activity is no longer visible to the user.
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Guarded by isMediaServiceBind, so this does nothing when the bind request made in
        // onCreate was refused.
        unbindService();
        super.onDestroy();
    }

    /**
     * Routes screen-change codes to the launch methods and re-sends any other code to the visible
     * fragment; it always returns false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case AppConstants.AllScreens.LAUNCH_SIGNUP_SCREEN:
                launchSignUpScreen();
                break;

            case AppConstants.AllScreens.LAUNCH_SIGNIN_SCREEN:
                launchSignInScreen();
                break;

            case AppConstants.AllScreens.LAUNCH_HOME_SCREEN:
                // Example: with the stored value LAUNCH_DEFAULT_SCREEN this code opens
                // DiscoveryActivity and finishes; with LAUNCH_HOME_SCREEN,
                // LAUNCH_VIDEO_DETAIL_SCREEN or LAUNCH_ARTIST_PROFILE_SCREEN it is handled as a
                // back step from displayedFragment instead.
                int launchedFrom = PrefsHelper.getLaunchingFrom();
                decideClosingScreenOnSignInPrompt(displayedFragment, launchedFrom);
                break;

            case AppConstants.AllScreens.LAUNCH_FORGOTPASSWORD_SCREEN:
                launchForgotPasswordScreen();
                break;

            case AppConstants.AllScreens.LAUNCH_CHECKEMAIL_SCREEN:
                launchCheckEmailScreen();
                break;

            case AppConstants.AllScreens.LAUNCH_RESETPASSWORD_SCREEN:
                launchResetPasswordScreen();
                break;

            case AppConstants.AllScreens.LAUNCH_WEB_SCREEN:
                if (msg.getData() != null) {
                    launchWebScreen(msg.getData());
                }
                break;

            default:
                // The visible fragment is looked up again and stored in the shared
                // displayedFragment field; when none is visible the message is dropped.
                displayedFragment = Utils.getCurrVisibleFragment(this);
                if (displayedFragment != null) {
                    // A new message is built from the same what and data with Utils.getMessage
                    // rather than passing msg itself on.
                    displayedFragment.handleMessage(Utils.getMessage(msg.what, msg.getData()));
                }
                break;
        }

        return false;
    }

    /**
     * ******************************************************************************************************
     * <p/>Launching Activities and Fragments
     * ******************************************************************************************************
     */
    private void launchHomeScreen() {

        // Start the discovery activity and close this one.
        Intent intent = new Intent(WelcomeActivity.this, DiscoveryActivity.class);
        startActivity(intent);
        finish();
        // Called right after startActivity and finish, which is when Android applies an overridden
        // transition, so Discovery slides in from the right.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void launchSignUpScreen() {
        replaceFragment(SignUpFragment.newInstance(), SignUpFragment.TAG);
        // Sign up, sign in and the password screens show the title bar and clear fullscreen,
        // undoing the flag the welcome screen sets.
        updateTitleBar(true, true, false, R.string.TITLE_signUp, Integer.MIN_VALUE, false, false, false);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void launchWelcomeScreen() {
        Bundle bundle = new Bundle();
        bundle.putInt("requestFrom", requestScreenFrom);
        // The only screen opened with the longer replaceFragment overload; its title bar call
        // passes Integer.MIN_VALUE in the title slots where other screens pass an R.string id.
        replaceFragment(WelcomeFragment.newInstance(bundle), WelcomeFragment.TAG, false, 0, 0, 0, 0);
        updateTitleBar(false, false, false, Integer.MIN_VALUE, Integer.MIN_VALUE, false, false, false);
        // Fullscreen is set here and cleared by every other launch method except launchWebScreen,
        // which leaves whatever state it finds.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void launchSignInScreen() {
        Bundle bundle = new Bundle();
        bundle.putInt("requestFrom", requestScreenFrom);
        replaceFragment(SignInFragment.newInstance(bundle), SignInFragment.TAG);
        updateTitleBar(true, true, false, R.string.TITLE_signIn, Integer.MIN_VALUE, false, false, false);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void launchForgotPasswordScreen() {
        // Forgot password, check email and reset password use addFragment instead of
        // replaceFragment; back from the first two resets the title to sign in or sign up and then
        // calls super.onBackPressed.
        addFragment(ForgotPasswordFragment.newInstance(), ForgotPasswordFragment.TAG, true);
        updateTitleBar(true, true, false, R.string.TITLE_resetPassword, Integer.MIN_VALUE, false, false, false);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void launchCheckEmailScreen() {
        Bundle bundle = new Bundle();
        bundle.putInt("requestFrom", requestScreenFrom);
        addFragment(CheckEmailFragment.newInstance(bundle), CheckEmailFragment.TAG, true);
        updateTitleBar(true, true, false, R.string.TITLE_resetPassword, Integer.MIN_VALUE, false, false, false);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void launchResetPasswordScreen() {
        addFragment(ResetPasswordFragment.newInstance(), ResetPasswordFragment.TAG, true);
        updateTitleBar(true, true, false, R.string.TITLE_resetPassword, Integer.MIN_VALUE, false, false, false);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void launchWebScreen(Bundle bundle) {
        // Bundle.getInt returns 0 when the key is missing, so a bundle without a title passes 0 as
        // the title resource.
        int titleResId = bundle.getInt("title");
        replaceFragment(WebFragment.newInstance(bundle), WebFragment.TAG, true);
        // Unlike the other screens, the last title-bar flag is true here, and the fullscreen flag
        // is left as it was.
        updateTitleBar(true, true, false, titleResId, Integer.MIN_VALUE, false, false, true);
    }

    /**
     * ******************************************************************************************************
     * <p/> Activity or Fragment Callback
     * ******************************************************************************************************
     */

    @Override
    public void onBackPressed() {
        handleFragmentsBack();
    }

    /**
     * Method to handle back button functionality of each
     * Fragment
     */
    private void handleFragmentsBack() {
        // Hides the keyboard first so it does not stay open over the screen being returned to.
        UIUtils.hideSoftKeyboard(this);
        int launchFrom = PrefsHelper.getLaunchingFrom();

        // Any stored source other than the default hands the decision to
        // decideClosingScreenOnSignInPrompt.
        if (launchFrom != AppConstants.AllScreens.LAUNCH_DEFAULT_SCREEN) {
            // Launch screen based on action performed in sign-in prompt
            displayedFragment = Utils.getCurrVisibleFragment(this);
            decideClosingScreenOnSignInPrompt(displayedFragment, launchFrom);
        } else {
            displayedFragment = Utils.getCurrVisibleFragment(this);

            // Sign in and sign up are replaced rather than stacked, so back re-opens the welcome
            // fragment instead of popping.
            if (displayedFragment instanceof SignUpFragment || displayedFragment instanceof SignInFragment) {
                launchWelcomeScreen();

            } else if (displayedFragment instanceof ForgotPasswordFragment) {
                updateTitleBar(true, true, false, R.string.TITLE_signIn, Integer.MIN_VALUE, false, false, false);
                super.onBackPressed();

            } else if (displayedFragment instanceof CheckEmailFragment) {
                updateTitleBar(true, true, false, R.string.TITLE_signUp, Integer.MIN_VALUE, false, false, false);
                super.onBackPressed();

            } else if (displayedFragment instanceof ResetPasswordFragment) {
                // Back does not leave the reset password screen
                updateTitleBar(true, true, false, R.string.TITLE_resetPassword, Integer.MIN_VALUE, false, false, false);

            } else if (displayedFragment instanceof WebFragment) {
                updateTitleBar(false, false, false, Integer.MIN_VALUE, Integer.MIN_VALUE, false, false, false);
                super.onBackPressed();

            } else {
                // Covers the welcome fragment and the case of no visible fragment, leaving the
                // choice to the superclass back handling.
                super.onBackPressed();
            }
        }
    }

    /**
     * Launches the welcome screen launching screen
     *
     * @param launchFrom From where welcome will be launched.
     */
    private void decideOpeningScreenOnSignInPrompt(int launchFrom) {
        // For a non-default stored source, three sources open the welcome fragment,
        // LAUNCH_HOME_FOLLOWING_SCREEN opens sign up, and any value not listed shows no fragment
        // at all.
        Logger.d(TAG, "Launching from : " + launchFrom);

        // ==> Re-launching Sign-In Prompt of this Screen
        switch (launchFrom) {
            case AppConstants.AllScreens.LAUNCH_HOME_SCREEN:
                launchWelcomeScreen();
                break;

            case AppConstants.AllScreens.LAUNCH_VIDEO_DETAIL_SCREEN:
                launchWelcomeScreen();
                break;

            case AppConstants.AllScreens.LAUNCH_ARTIST_PROFILE_SCREEN:
                launchWelcomeScreen();
                break;

            case AppConstants.AllScreens.LAUNCH_HOME_FOLLOWING_SCREEN:
                launchSignUpScreen();
                break;

            case AppConstants.AllScreens.LAUNCH_DEFAULT_SCREEN:
                // launch Discovery Screen
                launchHomeScreen();
                break;

            default:
                break;
        }
    }

    /**
     * Closes the current screen based on launching purpose
     *
     * @param displayedFragment Fragment currently displayed
     * @param launchFrom        From where it was launched
     */
    private void decideClosingScreenOnSignInPrompt(BaseFragment displayedFragment, int launchFrom) {
        Logger.d(TAG, "Launching from : " + launchFrom);

        // ==> Re-launching Sign-In Prompt of this Screen
        switch (launchFrom) {
            case AppConstants.AllScreens.LAUNCH_HOME_SCREEN:
            case AppConstants.AllScreens.LAUNCH_VIDEO_DETAIL_SCREEN:
            case AppConstants.AllScreens.LAUNCH_ARTIST_PROFILE_SCREEN:
                handleArtistProfileBackSignPrompt(displayedFragment);
                break;

            case AppConstants.AllScreens.LAUNCH_DEFAULT_SCREEN:
                // launch Discovery Screen
                launchHomeScreen();
                break;

            case AppConstants.AllScreens.LAUNCH_HOME_FOLLOWING_SCREEN:
                handleHomeFollowingBackSignPrompt(displayedFragment);
                break;

            default:
                break;
        }
    }

    /**
     * Same chain as the default branch of handleFragmentsBack, used for the home, video detail and
     * artist profile sources. super.onBackPressed here is the superclass method, so it does not
     * re-enter this activity's onBackPressed and handleFragmentsBack.
     */
    private void handleArtistProfileBackSignPrompt(BaseFragment displayedFragment) {
        // ==> Handle case while for normal operation when user has clicked Back

        // Back Click
        if (displayedFragment instanceof SignUpFragment || displayedFragment instanceof SignInFragment) {
            launchWelcomeScreen();

        } else if (displayedFragment instanceof ForgotPasswordFragment) {
            updateTitleBar(true, true, false, R.string.TITLE_signIn, Integer.MIN_VALUE, false, false, false);
            super.onBackPressed();

        } else if (displayedFragment instanceof CheckEmailFragment) {
            updateTitleBar(true, true, false, R.string.TITLE_signUp, Integer.MIN_VALUE, false, false, false);
            super.onBackPressed();

        } else if (displayedFragment instanceof ResetPasswordFragment) {
            // Back does not leave the reset password screen
            updateTitleBar(true, true, false, R.string.TITLE_resetPassword, Integer.MIN_VALUE, false, false, false);

        } else if (displayedFragment instanceof WebFragment) {
            updateTitleBar(false, false, false, Integer.MIN_VALUE, Integer.MIN_VALUE, false, false, false);
            super.onBackPressed();

        } else {
            super.onBackPressed();
        }
    }

    /**
     * Back handling for LAUNCH_HOME_FOLLOWING_SCREEN: sign in, sign up and web fragments have no
     * case and go straight to super.onBackPressed, so back from the sign-up screen opened for this
     * source does not return to the welcome fragment.
     */
    private void handleHomeFollowingBackSignPrompt(BaseFragment displayedFragment) {
        // ==> Handle case while for normal operation when user has clicked Back

        if (displayedFragment instanceof ForgotPasswordFragment) {
            updateTitleBar(true, true, false, R.string.TITLE_signIn, Integer.MIN_VALUE, false, false, false);
            super.onBackPressed();

        } else if (displayedFragment instanceof CheckEmailFragment) {
            updateTitleBar(true, true, false, R.string.TITLE_signUp, Integer.MIN_VALUE, false, false, false);
            super.onBackPressed();

        } else if (displayedFragment instanceof ResetPasswordFragment) {
            updateTitleBar(true, true, false, R.string.TITLE_resetPassword, Integer.MIN_VALUE, false, false, false);

        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onNetworkStatusChanged(boolean isEnabled) {
        super.onNetworkStatusChanged(isEnabled);
        // Stores the new state in the inherited networkStatus field before forwarding it to the
        // visible fragment, if any.
        networkStatus = isEnabled;
        displayedFragment = Utils.getCurrVisibleFragment(this);

        if (displayedFragment != null) {
            displayedFragment.onNetworkStatusChanged(networkStatus);
        }
    }

    /******************************************************************************************************
     *
     * </p> Life-Cycle Methods
     ******************************************************************************************************/

    /**
     * Wraps the base context for Calligraphy fonts
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // The context is wrapped before it reaches super, so the activity's resources and inflated
        // layouts go through the Calligraphy wrapper.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Service connection to get service instance
     */
    private ServiceConnection mediaServiceConnection = new ServiceConnection() {

        // Called on the main thread once the bind from onCreate completes; the binder is cast to
        // MediaService.MediaBinder to reach the service object directly.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mediaService = ((MediaService.MediaBinder) service).getService();
            Logger.d(TAG, "mediaServiceConnection- Service Connected");
            handleMediaState();
        }


        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.d(TAG, "mediaServiceConnection- onServiceDisconnected");
        }

    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            // Fires each time the window regains focus, for example after a dialog closes, so this
            // Apptentive event can be recorded more than once per visit.
            Apptentive.engage(this, "Welcome screen");
        }
    }

    /**
     * Handles the URI delivered to the already running activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Logger.d(getClass().getSimpleName(), "onNewIntent()");

        Uri data = null;
        if (intent != null) {
            data = intent.getData();
        }

        String url = data != null ? data.toString() : null;

        // TextUtils.isEmpty treats null as empty, so a missing intent or data Uri ends here with
        // nothing changed.
        if (!TextUtils.isEmpty(url)) {
            Log.d(getClass().getSimpleName(), data.toString());

            // Matched by substring and checked in order: a URL containing both
            // source=password_reset and source=signup opens sign in.
            if (url.contains("source=password_reset")) {
                // Reset - launch signIn screen
                launchSignInScreen();

            } else if (url.contains("source=signup")) {
                // Signup - launch Home page on success
                displayedFragment = Utils.getCurrVisibleFragment(this);
                // The sign-up cookies are passed to the visible fragment, if one is shown. The check
                // email screen loads the user with them and then opens Discovery (message 0).
                if (displayedFragment != null) {
                    displayedFragment.getSignUpSuccessCookies(data);
                }

            } else if (url.contains("undefined")) {
                // Every fragment is removed before the welcome fragment is shown, so nothing from
                // the earlier flow stays behind it.
                removeAllFragments();
                launchWelcomeScreen();
            }
        }
    }

}
