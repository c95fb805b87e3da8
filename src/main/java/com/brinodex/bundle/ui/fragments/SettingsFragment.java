/*
 * Builds the settings screen and turns each row tap into a navigation message sent to the hosting
 * activity through getCurrActivity().handleMessage. Profile and notification rows navigate at
 * once. The help, terms, privacy, licence and notice rows first check the network, then send
 * LAUNCH_WEB_SCREEN with a Bundle holding a title resource id and a URL. Logout comes in as a
 * message rather than a click and goes to the presenter, which calls back onLogOutApiSuccess. If
 * the app is in the background at that moment, the navigation waits in isRequestCompleted until
 * onResume.
 */
package com.brinodex.bundle.ui.fragments;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apptentive.android.sdk.Apptentive;
import com.brinodex.bundle.R;
import com.brinodex.bundle.custom.BTTProgress;
import com.brinodex.bundle.global.AppConstants;
import com.brinodex.bundle.global.BTTApplication;
import com.brinodex.bundle.ui.listeners.views.SettingsView;
import com.brinodex.bundle.ui.presenter.VideoActivityPresenter;
import com.brinodex.bundle.ui.presenter.VideoActivityPresenterImpl;
import com.brinodex.bundle.utils.UIUtils;
import com.brinodex.bundle.utils.Utils;

/**
 * Implements SettingsView so the presenter can drive the progress indicator and report a finished
 * logout back to this fragment.
 */
public class SettingsFragment extends BaseFragment implements SettingsView {
    private View dummyView;
    /**
     * Passed to showGIFProgress and hideGIFProgress so the progress view knows which screen is
     * asking.
     */
    public static final String TAG = SettingsFragment.class.getSimpleName();
    private BTTProgress loadingProgressBar;
    /**
     * Stays null until callInitialApi runs, so logOut depends on callInitialApi having been called
     * first.
     */
    private VideoActivityPresenter presenter;
    /**
     * Set only when logout succeeds while the app is in the background; onResume reads it and then
     * clears it.
     */
    private boolean isRequestCompleted;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    /**
     * initialiseView
     */
    @Override
    protected void initialiseView(View view, Bundle SavedInstance) {
        // Records the screen-launch analytics event each time the view is initialised.
        Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_settings),
                Utils.getString(R.string.GA_action_launch));
        loadingProgressBar = view.findViewById(R.id.SETTINGS_loadingProgressBar);
        TextView feedbackTxt = view.findViewById(R.id.SETTINGS_feedbackTxt);
        // The feedback row is shown only when the message center is available; GONE also removes
        // its space from the layout, so no blank row is left.
        if (Apptentive.canShowMessageCenter()) {
            feedbackTxt.setVisibility(View.VISIBLE);
            feedbackTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Apptentive.showMessageCenter(getCurrActivity());
                }
            });
        } else {
            feedbackTxt.setVisibility(View.GONE);
        }
    }

    /**
     * bindListeners
     */
    @Override
    protected void bindListeners(View view) {
        // Each row registers this fragment as its click listener; the ids here match the cases in
        // onClicked's switch.
        view.findViewById(R.id.SETTINGS_profileTxt).setOnClickListener(this);
        view.findViewById(R.id.SETTINGS_notificationTxt).setOnClickListener(this);
        view.findViewById(R.id.SETTINGS_helpTxt).setOnClickListener(this);
        view.findViewById(R.id.SETTINGS_termsTxt).setOnClickListener(this);
        view.findViewById(R.id.SETTINGS_privacyTxt).setOnClickListener(this);
        view.findViewById(R.id.SETTINGS_licenceTxt).setOnClickListener(this);
        view.findViewById(R.id.SETTINGS_noticeTxt).setOnClickListener(this);
    }

    /**
     * callInitialApi
     */
    @Override
    protected void callInitialApi() {
        presenter = new VideoActivityPresenterImpl();
    }

    /**
     * handleMessage
     *
     * @param message message object
     */
    @Override
    public boolean handleMessage(Message message) {
        // message.what carries the id of the title bar's right-hand text, which acts as the logout
        // button. The method returns false for every message.
        switch (message.what) {
            case R.id.TITLE_rightTxt:  //Logout
                Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_settings),
                        Utils.getString(R.string.GA_action_logout_event));
                logOut();
                break;
        }
        return false;
    }

    /**
     * onClicked
     *
     * @param v view object
     */
    @Override
    public void onClicked(View v) {
        // Profile and notification rows send their analytics event and navigate with no network
        // check. The five web-content rows send their event only when online; offline they just
        // show the offline message.
        switch (v.getId()) {
            case R.id.SETTINGS_profileTxt: //edit profile screen
                Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_settings),
                        Utils.getString(R.string.GA_action_editprofile_event));
                launchEditProfileScreen();
                break;
            case R.id.SETTINGS_notificationTxt://launch notification screen
                Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_settings),
                        Utils.getString(R.string.GA_action_notification_event));
                launchNotificationScreen();
                break;
            case R.id.SETTINGS_helpTxt:  //Launch web view with help url
                if (getNetworkStatus()) {
                    Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_settings),
                            Utils.getString(R.string.GA_action_help_event));
                    launchHelpScreen();
                } else {
                    showMessage(Utils.getString(R.string.ERROR_offline_msg));
                }
                break;
            case R.id.SETTINGS_termsTxt: //Launch web view with terms of use url
                if (getNetworkStatus()) {
                    Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_settings),
                            Utils.getString(R.string.GA_action_terms_event));
                    launchTermsScreen();
                } else {
                    showMessage(Utils.getString(R.string.ERROR_offline_msg));
                }

                break;
            case R.id.SETTINGS_privacyTxt: //Launch web view with privacy url

                if (getNetworkStatus()) {
                    Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_settings),
                            Utils.getString(R.string.GA_action_privacy_event));
                    launchPrivacyScreen();
                } else {
                    showMessage(Utils.getString(R.string.ERROR_offline_msg));
                }
                break;
            case R.id.SETTINGS_licenceTxt: //Launch web view with licence url

                if (getNetworkStatus()) {
                    Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_settings),
                            Utils.getString(R.string.GA_action_licence_event));
                    launchLicenseScreen();
                } else {
                    showMessage(Utils.getString(R.string.ERROR_offline_msg));
                }
                break;
            case R.id.SETTINGS_noticeTxt:  //Launch web view with copyright notice url

                if (getNetworkStatus()) {
                    Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_settings),
                            Utils.getString(R.string.GA_action_dmcanotice_event));
                    launchNoticeScreen();
                } else {
                    showMessage(Utils.getString(R.string.ERROR_offline_msg));
                }
                break;
        }
    }

    /**
     * onNetworkStatusChanged
     *
     * @param status indicate online or offline
     */
    @Override
    public void onNetworkStatusChanged(boolean status) {
    }

    /**
     * logOut
     */
    private void logOut() {
        // Offline, the toast is shown directly through UIUtils, and the presenter is never called.
        if (getNetworkStatus()) {
            // Passes this fragment as the view so the presenter can call onLogOutApiSuccess, along
            // with the settings screen constant that identifies the caller.
            presenter.logOut(this, AppConstants.AllScreens.LAUNCH_SETTINGS_SCREEN);
        } else {
            UIUtils.showToast(getString(R.string.ERROR_offline_msg));
        }
    }

    @Override
    public void onLogOutApiSuccess() {
        // The callback can arrive after the fragment is detached; in that case nothing is sent and
        // no flag is set.
        if (isAdded()) {
            // Navigating while the app is in the background is postponed: the flag makes onResume
            // send LAUNCH_LOG_OUT_SCREEN later.
            if (BTTApplication.IS_APP_FOREGROUND) {
                getCurrActivity().handleMessage(Utils.getMessage(AppConstants.AllScreens.LAUNCH_LOG_OUT_SCREEN));
            } else {
                isRequestCompleted = true;
            }
        }
    }

    /**
     * launch editProfile screen
     */
    private void launchEditProfileScreen() {
        // isAdded guards every navigation helper so getCurrActivity is never used after the
        // fragment has left its activity.
        if (isAdded()) {
            getCurrActivity().handleMessage(Utils.getMessage(AppConstants.AllScreens.LAUNCH_EDIT_PROFILE_SCREEN));
        }
    }

    /**
     * launch Notification Screen
     */
    private void launchNotificationScreen() {
        if (isAdded()) {
            getCurrActivity().handleMessage(Utils.getMessage(AppConstants.AllScreens.LAUNCH_NOTIFICATION_SCREEN));
        }
    }

    /**
     * launch Feedback screen
     */
    private void launchFeedbackScreen() {
        if (isAdded()) {
            getCurrActivity().handleMessage(Utils.getMessage(AppConstants.AllScreens.LAUNCH_FEEDBACK_SCREEN));
        }
    }

    /**
     * launch help screen
     */
    private void launchHelpScreen() {
        if (isAdded()) {
            // The web screen receives "title" as an int string-resource id and "webUrl" as an
            // already resolved string. The terms, privacy, licence and notice helpers below use
            // the same two keys, so the receiver must read exactly these.
            Bundle bundle = new Bundle();
            bundle.putInt("title", R.string.TITLE_help);
            bundle.putString("webUrl", Utils.getString(R.string.SETTING_helpurl));
            getCurrActivity().handleMessage(Utils.getMessage(AppConstants.AllScreens.LAUNCH_WEB_SCREEN, bundle));
        }
    }

    /**
     * launch term screen
     */
    private void launchTermsScreen() {
        if (isAdded()) {
            Bundle bundle = new Bundle();
            bundle.putInt("title", R.string.TITLE_terms);
            bundle.putString("webUrl", Utils.getString(R.string.SETTING_terms_of_useurl));
            getCurrActivity().handleMessage(Utils.getMessage(AppConstants.AllScreens.LAUNCH_WEB_SCREEN, bundle));
        }
    }

    /**
     * launch Privacy Screen
     */
    private void launchPrivacyScreen() {
        if (isAdded()) {
            Bundle bundle = new Bundle();
            bundle.putInt("title", R.string.TITLE_privacy);
            bundle.putString("webUrl", Utils.getString(R.string.SETTING_privacyurl));
            getCurrActivity().handleMessage(Utils.getMessage(AppConstants.AllScreens.LAUNCH_WEB_SCREEN, bundle));
        }
    }

    /**
     * launch License Screen
     */
    private void launchLicenseScreen() {
        if (isAdded()) {
            Bundle bundle = new Bundle();
            bundle.putInt("title", R.string.TITLE_eula);
            bundle.putString("webUrl", Utils.getString(R.string.SETTING_licenceurl));
            getCurrActivity().handleMessage(Utils.getMessage(AppConstants.AllScreens.LAUNCH_WEB_SCREEN, bundle));
        }
    }

    /**
     * launch Notice Screen
     */
    private void launchNoticeScreen() {
        if (isAdded()) {
            Bundle bundle = new Bundle();
            bundle.putInt("title", R.string.TITLE_copyright);
            bundle.putString("webUrl", Utils.getString(R.string.SETTING_copyrighturl));
            getCurrActivity().handleMessage(Utils.getMessage(AppConstants.AllScreens.LAUNCH_WEB_SCREEN, bundle));
        }
    }

    /**
     * showProgress
     */
    @Override
    public void showProgress(boolean isTouchBlock) {
        if (isAdded()) {
            loadingProgressBar.showGIFProgress(TAG, isTouchBlock);
        }
    }

    /**
     * hideProgress
     */
    @Override
    public void hideProgress() {
        // loadingProgressBar is assigned in initialiseView, so this must not run before the view
        // is initialised.
        loadingProgressBar.hideGIFProgress(TAG);
    }

    /**
     * HideProgress for pagination
     */
    @Override
    public void hidePaginationProgress() {

    }

    /**
     * ShowProgress for pagination
     */
    @Override
    public void showPaginationProgress() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before dispatching, so one background logout triggers exactly one
        // deferred navigation.
        if (isRequestCompleted) {
            isRequestCompleted = false;
            getCurrActivity().handleMessage(Utils.getMessage(AppConstants.AllScreens.LAUNCH_LOG_OUT_SCREEN));
        }
    }
}
