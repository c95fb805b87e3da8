/*
 * Shows a screen with a button that opens a mail app, and finishes sign-up when a deep-link Uri
 * carrying session cookies is delivered to it. getSignUpSuccessCookies parses the Uri, stores the
 * two cookie values in PrefsHelper and, when online, asks the presenter for the user's details.
 * setUserData receives those details and stores the id and e-mail. It then either asks the
 * activity to show the home screen or finishes the activity with a result. The presenter is only
 * created in callInitialApi, so that must run before a Uri is delivered.
 */
package com.brinodex.bundle.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinodex.bundle.R;
import com.brinodex.bundle.custom.BTTProgress;
import com.brinodex.bundle.global.AppConstants;
import com.brinodex.bundle.ui.listeners.views.CheckEmailView;
import com.brinodex.bundle.ui.models.response.User.SignInUserResponse;
import com.brinodex.bundle.ui.presenter.VideoActivityPresenter;
import com.brinodex.bundle.ui.presenter.VideoActivityPresenterImpl;
import com.brinodex.bundle.utils.Logger;
import com.brinodex.bundle.utils.PrefsHelper;
import com.brinodex.bundle.utils.UIUtils;
import com.brinodex.bundle.utils.Utils;
import com.google.common.base.Splitter;

import java.util.Map;

public class CheckEmailFragment extends BaseFragment implements CheckEmailView
{
    public static final String TAG = CheckEmailFragment.class.getSimpleName();
    private VideoActivityPresenter presenter;
    private BTTProgress loadingProgressBar;

    public static CheckEmailFragment newInstance(Bundle bundle)
    {
        CheckEmailFragment checkEmailFragment = new CheckEmailFragment();
        checkEmailFragment.setArguments(bundle);

        return checkEmailFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_check_email, container, false);
    }

    @Override
    protected void initialiseView(View mView, Bundle savedInstanceState)
    {
        loadingProgressBar = mView.findViewById(R.id.CHECKEMAIL_loadingProgressBar);
    }

    @Override
    protected void bindListeners(View mView)
    {
        mView.findViewById(R.id.CHECKEMAIL_checkEmailBtn).setOnClickListener(this);
    }

    @Override
    protected void callInitialApi()
    {
        presenter = new VideoActivityPresenterImpl();
    }

    @Override
    public boolean handleMessage(Message message)
    {
        switch(message.what)
        {
            // Only the title bar's back button is handled, and only while the fragment is still
            // attached to its activity; every message returns false.
            case R.id.TITLE_back_btn:
                if(isAdded())
                    getCurrActivity().onBackPressed();

                break;

            default :
                break;
        }

        return false;
    }

    @Override
    public void onClicked(View v)
    {
        switch(v.getId())
        {
            case R.id.CHECKEMAIL_checkEmailBtn:
                openMailApp();
                break;

            default:
                break;
        }
    }

    @Override
    public void onNetworkStatusChanged(boolean mNetworkStatus)
    {
        if(!isAdded())
            return;
    }

    // opens the mail app so the user can check the confirmation e-mail
    private void openMailApp()
    {
        // getLaunchIntentForPackage returns null when no app with that package is installed or it
        // has no launch entry, and in that case the click does nothing.
        Intent launchIntent = getCurrActivity().getPackageManager().getLaunchIntentForPackage("com.google.android.gm");
        if(launchIntent != null)
            startActivity(launchIntent);
    }

    @Override
    public void getSignUpSuccessCookies(Uri data)
    {
        // Nothing is requested unless both cookies were stored; when offline the user only sees a
        // toast and the Uri is not kept for a retry.
        if(savingCookies(data))
        {
            if(getNetworkStatus())
                presenter.getUserDetail(this, AppConstants.AllScreens.LAUNCH_CHECKEMAIL_SCREEN);
            else
                UIUtils.showToast(getString(R.string.ERROR_offline_msg));
        }
    }

    /**
     * Returns true only when both connect.sid and connect.sid.sig are present and non-empty; a
     * null Uri, a malformed list or a missing value all return false without writing preferences.
     */
    private boolean savingCookies(Uri data)
    {
        boolean isCookiesSaved = false;
        if(data != null)
        {
            Logger.d(TAG, "data received");
            String uri = data.toString().replace("btnow://", "");
            Map<String, String> map;
            try
            {
                // Guava's map splitter throws IllegalArgumentException when an entry has no '=' or
                // a key appears twice, e.g. connect.sid=abc&flag.
                map = Splitter.on('&').trimResults().withKeyValueSeparator("=").split(uri);
            }
            catch(IllegalArgumentException e)
            {
                Logger.d(TAG, "Cookies data is malformed");
                return isCookiesSaved;
            }
            String connectSID = map.get("connect.sid");
            String connectSID_SIG = map.get("connect.sid.sig");

            if(!TextUtils.isEmpty(connectSID) && !TextUtils.isEmpty(connectSID_SIG))
            {
                PrefsHelper.setCookiesConnectSid(connectSID);
                PrefsHelper.setCookiesConnectSidSig(connectSID_SIG);
                isCookiesSaved = true;
            }

            else
                Logger.d(TAG, "Cookies data is coming null");
        }

        else
            Logger.d(TAG, "Cookies data : " + data);

        return isCookiesSaved;
    }

    @Override
    public void setUserData(SignInUserResponse signInUserResponse)
    {
        // The id and e-mail are stored even when the fragment is detached; only the navigation
        // that follows requires isAdded.
        if(signInUserResponse != null && signInUserResponse.getId() != null && signInUserResponse.getEmail() != null)
        {
            PrefsHelper.setUserId(signInUserResponse.getId());
            PrefsHelper.setEmailId(signInUserResponse.getEmail());

            if(isAdded())
            {
                //finishing current screen after storing userId & displaying home page
                int launchingFrom = PrefsHelper.getLaunchingFrom();
                // LAUNCH_DEFAULT_SCREEN leads to the activity being told to open home; any other
                // value is reset to the default and the caller gets RESULT_OK with its original
                // requestFrom value.
                if(launchingFrom == AppConstants.AllScreens.LAUNCH_DEFAULT_SCREEN)
                    getCurrActivity().handleMessage(Utils.getMessage(AppConstants.AllScreens.LAUNCH_HOME_SCREEN));
                else
                {
                    PrefsHelper.setLaunchingFrom(AppConstants.AllScreens.LAUNCH_DEFAULT_SCREEN); // making launching from value -1 which means everything is back to normal

                    Intent intent = new Intent();
                    // Bundle.getInt yields 0 when the arguments have no requestFrom entry.
                    intent.putExtra("requestFrom", getArguments().getInt("requestFrom"));
                    // The result carries SignInFragment's simple name as its from value, not this
                    // class's name.
                    intent.putExtra("from", SignInFragment.class.getSimpleName());

                    getCurrActivity().setResult(Activity.RESULT_OK, intent);
                    getCurrActivity().finish();
                }
            }
        }
    }

    @Override
    public void showProgress(boolean need2TouchBlock)
    {
        // The progress is only shown while attached; both show and hide pass TAG along with the
        // call.
        if(isAdded())
            loadingProgressBar.showGIFProgress(TAG, need2TouchBlock);
    }

    @Override
    public void hideProgress()
    {
        loadingProgressBar.hideGIFProgress(TAG);
    }

    /**
     * Left empty, as is hidePaginationProgress: this screen only uses the GIF progress.
     */
    @Override
    public void showPaginationProgress()
    {

    }

    @Override
    public void hidePaginationProgress()
    {

    }
}
