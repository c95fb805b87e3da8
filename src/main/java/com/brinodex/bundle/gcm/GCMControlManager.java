package com.brinodex.bundle.gcm;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.brinodex.bundle.R;
import com.brinodex.bundle.global.AppConstants;
import com.brinodex.bundle.ui.activities.BaseActivity;
import com.brinodex.bundle.utils.Logger;
import com.brinodex.bundle.utils.PrefsHelper;
import com.brinodex.bundle.utils.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Registers this device with GCM once per app version code and keeps the ID in prefs. The activity
 * passed in supplies the package manager, the Play Services dialog host and the GCM context.
 */
public class GCMControlManager {

    private static final String TAG = GCMControlManager.class.getSimpleName();
    private GoogleCloudMessaging gcm;
    private String mRegistrationId;
    private final BaseActivity mActivity;


    public GCMControlManager(BaseActivity activity) {
        this.mActivity = activity;
    }

     /**
     * Gets the current registration ID from prefs for application.
     * registration ID if it exists, otherwise an empty string.
     */
     private String getRegistrationIdFromPrefs(Context context) {
        // An empty stored ID means there is no registration; returning "" makes setupGCM start a
        // new one.
        String registrationId = PrefsHelper.getGCMRegistrationId();
        if (registrationId.isEmpty()) {
            Logger.i(TAG, "Registration not found.");
            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = PrefsHelper.getAppVersionCode();
        // The stored ID is only valid for the version code saved with it. Any difference, upgrade
        // or downgrade, returns "" so that a new ID is requested.
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Logger.i(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }



    /**
     * @return Application's version code from the {@code PackageManager}.
     */
     private int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = mActivity.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // The catch below turns NameNotFoundException into an unchecked exception, so callers
            // never receive a fallback version.
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }


    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, then start an error dialog to direct the user to to get it.
     * - Is the Google Play Services APK is available
     */
     private boolean checkPlayServices() {
        int resultCode;
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        boolean result = true;
        // On any result other than SUCCESS this returns false and no registration is attempted. A
        // resolvable error also shows a dialog whose result comes back to the activity under
        // PLAY_SERVICES_RESOLUTION_REQUEST.
        resultCode = googleAPI.isGooglePlayServicesAvailable(mActivity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(resultCode)) {
                googleAPI.getErrorDialog(mActivity, resultCode, AppConstants.PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            result = false;
        }
        return result;
    }




    /**
     * Register the application for GCM and store the registration ID in prefs.
     * - Register the application for Push Notification
     * - Runs in an AsyncTask
     */
    private void registerInBackground() {
        new AsyncTask<Void, String, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg;
                try {
                    // setupGCM normally sets gcm before this runs; the check covers a null
                    // instance.
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(mActivity);
                    }
                    // register blocks on the network, hence doInBackground. An IOException skips
                    // the store, so the next setupGCM call retries.
                    mRegistrationId = gcm.register(Utils.getString(R.string.GCM_project_number));
                    msg = "Device registered, registration ID=" + mRegistrationId;
                    //After successfully registering with the GCM servers, store the returned mRegistrationId.
                    // Save the regid - no need to register again.
                    storeRegistrationIdIntoPrefs(mActivity, mRegistrationId);
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            // Runs on the UI thread and only logs the result, success or error text.
            @Override
            protected void onPostExecute(String msg) {
                Logger.d(TAG, "\nRegistration ID : " + msg + "\n");
            }
        }.execute(null, null, null);
    }





    /**
     * Stores mRegistrationId in {@code SharedPreferences}.
     *
     * @param context application's context.
     * @param regId   registration ID
     */
    private void storeRegistrationIdIntoPrefs(Context context, String regId) {
        // The version code is stored next to the ID so that getRegistrationIdFromPrefs can detect
        // an app update.
        int appVersion = getAppVersion(context);
        Logger.d(TAG, "Saving regId on app version " + appVersion);
        PrefsHelper.setGCMRegistrationId(regId);
        PrefsHelper.setAppVersionCode(appVersion);
    }




    /**
     * Register to Google Cloud Messaging
     * - Registers in the background only when no valid registration ID is stored
     */
    public void setupGCM() {

        if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(mActivity);
            mRegistrationId = getRegistrationIdFromPrefs(mActivity);
            Logger.d(TAG, "mRegistrationId : " + mRegistrationId);
            // A valid stored ID is reused without contacting the server.
            if (mRegistrationId.isEmpty()) {
                registerInBackground();
            }
        } else {
            Logger.d(TAG, "No valid Google Play Services APK found.");
        }
    }



}
