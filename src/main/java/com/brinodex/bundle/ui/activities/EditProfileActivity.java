/*
 * Hosts the profile-editing flow, starting with EditProfileFragment and replacing it with
 * ChangePasswordFragment on request. On creation it binds MediaService, and once connected it
 * pauses the "primaryPlayer" if it is playing, releases it while keeping its state, and removes
 * its notification. The binding is undone in onDestroy. Messages other than the change-password
 * request, and network changes, are forwarded to whichever fragment is visible. Back presses
 * restore the edit-profile title when leaving the password screen, and save data when leaving the
 * profile screen.
 */
package com.brinodex.bundle.ui.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;

import com.brinodex.bundle.R;
import com.brinodex.bundle.global.AppConstants;
import com.brinodex.bundle.media.MediaService;
import com.brinodex.bundle.ui.fragments.ChangePasswordFragment;
import com.brinodex.bundle.ui.fragments.EditProfileFragment;
import com.brinodex.bundle.utils.Logger;
import com.brinodex.bundle.utils.Utils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class EditProfileActivity extends BaseActivity {
    private static final String TAG = EditProfileActivity.class.getSimpleName();

    //region Private members
    private boolean isMediaServiceBind;
    /**
     * Stays null until onServiceConnected delivers the binder.
     */
    private MediaService mediaService;

    private ServiceConnection mediaServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            mediaService = ((MediaService.MediaBinder) iBinder).getService();

            Logger.d(TAG, "mediaServiceConnection- Service Connected");

            // Runs only once the service is connected, because handleMediaState dereferences
            // mediaService.
            handleMediaState();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Logger.d(TAG, "mediaServiceConnection- onServiceDisconnected");
        }
    };
    //endregion

    //region Protected methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        bindService();

        launchEditProfileScreen();
    }
    //endregion

    //region Private methods
    private void handleMediaState() {
        // The flag comes from the return value of bindService in onCreate, so media is touched
        // only when the bind request succeeded.
        if (isMediaServiceBind) {
            if (mediaService.isInPlaybackState("primaryPlayer")) {
                mediaService.pause("primaryPlayer");
            }

            mediaService.keepStateAndReleasePlayer("primaryPlayer");

            mediaService.removeNotification("primaryPlayer");
        }
    }

    private void bindService() {
        Intent intent = new Intent(this, MediaService.class);
        // BIND_AUTO_CREATE starts the service if it is not already running; the connection
        // callback fires later, not inside this call.
        isMediaServiceBind = bindService(intent, mediaServiceConnection, BIND_AUTO_CREATE);
    }

    private void unbindService() {
        if (isMediaServiceBind) {
            unbindService(mediaServiceConnection);
        }
        // Cleared after unbinding, so a second call does not unbind the connection again.
        isMediaServiceBind = false;
    }
    //endregion

    //region Override methods
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        unbindService();
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // change password requested
            case AppConstants.AllScreens.LAUNCH_CHANGEPASSWORD_SCREEN:
                launchChangePasswordScreen();
                break;
            default:
                // The visible fragment is looked up fresh for each message, and the message is
                // rebuilt with the same what and data before being forwarded.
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
    private void launchEditProfileScreen() {
        // Zero animation ids show the first screen without a transition, and with no back stack
        // entry it is the root screen.
        replaceFragment(EditProfileFragment.newInstance(), EditProfileFragment.TAG, false, 0, 0, 0, 0);
        // Because the right-text flag is false, the save label id is not written and the right
        // text stays hidden.
        updateTitleBar(true, true, false, R.string.TITLE_editprofile, R.string.TITLE_save, false, false, true);
    }

    private void launchChangePasswordScreen() {
        // Added to the back stack, so back pops it and returns to the profile screen.
        replaceFragment(ChangePasswordFragment.newInstance(), ChangePasswordFragment.TAG, true);
        // The sentinel leaves the right text unchanged.
        updateTitleBar(true, true, false, R.string.TITLE_changepasword, Integer.MIN_VALUE, false, false, true);
    }
    //endregion

    //region Override NetworkStateReceiver listener
    @Override
    public void onNetworkStatusChanged(boolean isNetworkConnected) {
        super.onNetworkStatusChanged(isNetworkConnected);
        networkStatus = isNetworkConnected;

        // The base call logs and stores the status; the visible fragment is then told so it can
        // react.
        displayedFragment = Utils.getCurrVisibleFragment(this);
        if (displayedFragment != null) {
            displayedFragment.onNetworkStatusChanged(networkStatus);
        }
    }
    //endregion

    //region Calligraphy context wrapping
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so font styling applies to this activity's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    //endregion

    //region BackPress
    @Override
    public void onBackPressed() {
        handleBackFragments();
    }

    private void handleBackFragments() {
        displayedFragment = Utils.getCurrVisibleFragment(this);

        // The title is reset before the pop, so the toolbar already reads "edit profile" when that
        // screen reappears.
        if (displayedFragment instanceof ChangePasswordFragment) {
            //Update title of header
            updateTitleBar(true, true, false, R.string.TITLE_editprofile, R.string.TITLE_save, false, false, true);
            super.onBackPressed();

        } else if (displayedFragment instanceof EditProfileFragment) {
            // Data is saved before super.onBackPressed; with an empty back stack that call
            // finishes the activity.
            displayedFragment.saveData();
            super.onBackPressed();

        } else {
            super.onBackPressed();
        }
    }
    //endregion
}
