/*
 * Runs the welcome screen, where the user signs in with Facebook, Google or email, or skips
 * sign-in. Clicks on the provider buttons start an external login activity, and onActivityResult
 * sends each result by request code to Google result handling, to the Google token consent retry,
 * or to the Facebook callback manager. Both provider paths end by handing an access token to the
 * sign-in presenter, which reports back through the WelcomeView methods such as openHomeScreen.
 * openHomeScreen stores the token and then either finishes the activity with a result or moves to
 * the home screen, waiting for onResume if the app is in the background. The Google API client is
 * shared through the application singleton, and the lifecycle methods connect, sign out,
 * disconnect and release it.
 */
package com.brinodex.bundle.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinodex.bundle.R;
import com.brinodex.bundle.custom.BTTProgress;
import com.brinodex.bundle.global.AppConstants;
import com.brinodex.bundle.global.BTTApplication;
import com.brinodex.bundle.ui.listeners.views.WelcomeView;
import com.brinodex.bundle.ui.presenter.SignInPresenter;
import com.brinodex.bundle.ui.presenter.SignInPresenterImpl;
import com.brinodex.bundle.utils.Logger;
import com.brinodex.bundle.utils.PrefsHelper;
import com.brinodex.bundle.utils.UIUtils;
import com.brinodex.bundle.utils.Utils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.IOException;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the view the presenter reports to and as the connection listener of the Google client,
 * so the same instance is registered when the client is built and unregistered in onDestroy.
 */
public class WelcomeFragment extends BaseFragment implements WelcomeView,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Also used as the owner key for the progress bar, so showProgress and hideProgress refer to
     * the same progress owner.
     */
    public static final String TAG = WelcomeFragment.class.getSimpleName();

    // Views on the UI
    private Button skipLoginBtn;
    private TextView termsAndConditionTxt;
    private BTTProgress loadingProgressBar;             // for showing loading progress
    /**
     * Receives the request codes that onActivityResult does not claim for Google, which lets the
     * Facebook login result reach the callback registered in connectToFacebook.
     */
    private CallbackManager callbackManager;
    private RelativeLayout relativeLayout, profileHeader;
    private ImageView settingImg, closeImg;
    /**
     * Each token is held here from the moment it is obtained until openHomeScreen saves the one
     * for the provider the presenter reports.
     */
    private String facebookAccessToken, googleAccessToken;
    private SignInPresenter signInPresenter;
    /**
     * Non-null only when this instance built the shared client, so that onDestroy releases a
     * client only if this fragment created it.
     */
    private GoogleApiClient ownGoogleApiClient;
    /**
     * Email of the last successful Google sign-in, kept so the token task can run again for the
     * same account after the consent screen returns.
     */
    private String googleAccountName;
    // ------------------------------------------------------------------------------------//
    //All Static Methods                                                            //
    // ----------------------------------------------------------------------------------//

    public static WelcomeFragment newInstance(Bundle args) {
        // The arguments are read again in openHomeScreen, which copies their "requestFrom" int
        // into the result intent.
        WelcomeFragment fragment = new WelcomeFragment();
        fragment.setArguments(args);
        return fragment;
    }
    // ------------------------------------------------------------------------------------//
    // Overriding Methods                                                                 //
    // ------------------------------------------------------------------------------------//

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_welcome, container, false);
    }

    @Override
    public boolean handleMessage(Message msg) {

        // Only the back button message is acted on, and false is returned in every case, including
        // the one that was handled.
        switch (msg.what) {
            case R.id.TITLE_back_btn:
                if (isAdded())
                    getCurrActivity().onBackPressed();
                break;
        }
        return false;
    }


    /**
     * Set by openHomeScreen when sign-in finishes while the app is in the background, and consumed
     * by onResume, which then opens the home screen.
     */
    private boolean isRequestCompleted;

    @Override
    protected void initialiseView(View view, Bundle savedInstanceState) {
        // Set Tracking on Google Analytics

        Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_welcome), Utils.getString(R.string.GA_action_launch));

        termsAndConditionTxt = view.findViewById(R.id.WELCOME_termsAndConditionTxt);
        relativeLayout = view.findViewById(R.id.WELCOME_relativeLayout);
        profileHeader = view.findViewById(R.id.PROFILE_rowLayout);
        ImageView appLogoImg = view.findViewById(R.id.WELCOME_appLogoImg);
        TextView appDescriptionTxt = view.findViewById(R.id.WELCOME_appDescriptionTxt);

        skipLoginBtn = view.findViewById(R.id.WELCOME_skipLoginBtn);
        // Created before any Facebook login can start, because onActivityResult forwards results
        // to it without a null check.
        callbackManager = CallbackManager.Factory.create();
        loadingProgressBar = view.findViewById(R.id.WELCOME_loadingProgressBar);

        // The launch origin decides the layout: for example, when the screen is opened from a
        // screen other than the default, artist profile or video detail, the logo is centred 70 dp
        // from the top and the skip button is hidden.
        int launchFrom = PrefsHelper.getLaunchingFrom();
        if (launchFrom != AppConstants.AllScreens.LAUNCH_DEFAULT_SCREEN) {
            if (launchFrom != AppConstants.AllScreens.LAUNCH_ARTIST_PROFILE_SCREEN && launchFrom != AppConstants.AllScreens.LAUNCH_VIDEO_DETAIL_SCREEN) {

                RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) appLogoImg.getLayoutParams());
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                params.setMargins(0, (int) Utils.dp2px(getContext(), 70), 0, 0);
                appLogoImg.setLayoutParams(params);

                relativeLayout.setBackgroundColor(Utils.getColor(R.color.colorPrimary));
                appLogoImg.setImageResource(R.drawable.ic_artist_placeholder);
                appDescriptionTxt.setText(R.string.SIGNINPROMPT_notsignin);
                skipLoginBtn.setVisibility(View.INVISIBLE);
                profileHeader.setVisibility(View.VISIBLE);
                // Clearing the fullscreen flag brings back the status bar for this prompt-style
                // layout.
                getCurrActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        // The terms text view must already be found above, because the spans are set on it.
        setSpanToTermsAndCondition();
        initGoogleSignInAPI();
    }

    /**
     * The client is kept in the application singleton and built only when none exists. The
     * instance that built it releases it at destroy, so a later instance builds its own.
     */
    private void initGoogleSignInAPI() {
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        if (getCurrActivity() != null && BTTApplication.getInstance().getGoogleApiClient() == null) {
            // Auto-management ties the client's connection to the activity, and this fragment also
            // receives its connection and failure callbacks.
            GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(getCurrActivity())
                    .enableAutoManage(getCurrActivity() , this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
            BTTApplication.getInstance().setGoogleApiClient(mGoogleApiClient);
            ownGoogleApiClient = mGoogleApiClient;
        }
    }

    /**
     * Request code that separates Google sign-in results from the token consent result and
     * everything else, which is forwarded to the Facebook callback manager.
     */
    private static final int GET_AUTH_CODE = AppConstants.GOOGLE_SIGN_IN;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        // Both sign-in flows show a progress indicator before launching, so it is hidden first for
        // any returning result.
        hideProgress();
        if (requestCode == GET_AUTH_CODE) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(imageReturnedIntent);
            Logger.d(TAG, "onActivityResult:GET_AUTH_CODE:success:" + result.getStatus().isSuccess());
            handleSignInResult(result);
        } else if (requestCode == RetrieveTokenTask.REQ_SIGN_IN_REQUIRED) {
            // Only an accepted consent retries the token fetch, and it reuses the account name
            // saved from the sign-in result.
            if (resultCode == Activity.RESULT_OK)
                new RetrieveTokenTask().execute(googleAccountName);
        } else {
            // Every other request code is treated as a Facebook login result.
            callbackManager.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {
        Logger.d(TAG, "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            // The result is ignored when the fragment is no longer attached, because the token
            // task reports back to this fragment.
            if (isAdded()) {
                // Signed in successfully, show authenticated UI.
                Logger.d(TAG, "Signed in successfully, show authenticated UI.");
                hideProgress();
                GoogleSignInAccount acct = result.getSignInAccount();
                Logger.d(TAG, "name : " + acct.getDisplayName() + " email : " + acct.getEmail() + " Image UrL : " + acct.getPhotoUrl());
                if (acct.getPhotoUrl() != null) {
                    // The photo address is stored only when the account has one.
                    PrefsHelper.setGooglePhoto(acct.getPhotoUrl().toString());
                }
                Logger.d(TAG, "Auth Code present : " + (acct.getServerAuthCode() != null));
                googleAccountName = acct.getEmail();
                // The token is fetched in a background task, since GoogleAuthUtil.getToken blocks
                // and must not run on the main thread.
                new RetrieveTokenTask().execute(googleAccountName);
            }
        } else {
            hideProgress();
            // Signed out, show unauthenticated UI.
            Logger.d(TAG, "Signed out, show unauthenticated UI.");
        }
    }

// ------------------------------------------------------------------------------------//
// Setting Listeners                                                                  //
// ------------------------------------------------------------------------------------//

    @Override
    protected void bindListeners(View view) {
        // All four buttons go to onClicked, which tells them apart by view id.
        view.findViewById(R.id.WELCOME_connectFBBtn).setOnClickListener(this);
        view.findViewById(R.id.WELCOME_connectGoogleBtn).setOnClickListener(this);
        view.findViewById(R.id.WELCOME_connectEmailBtn).setOnClickListener(this);
        view.findViewById(R.id.WELCOME_skipLoginBtn).setOnClickListener(this);
    }

    @Override
    protected void callInitialApi() {
        // Creating the presenter here is required before the Facebook callback or the token task
        // calls signInPresenter.getAccessToken.
        signInPresenter = new SignInPresenterImpl();
    }

    @Override
    public void onClicked(View v) {

        switch (v.getId()) {
            case R.id.WELCOME_connectFBBtn:
                // Only the Facebook and Google buttons check the network; the email and skip paths
                // go ahead while offline.
                if (getNetworkStatus()) {
                    Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_welcome), Utils.getString(R.string.GA_action_signinwithFB));
                    connectToFacebook();
                } else
                    showMessage(getString(R.string.ERROR_offline_msg));
                break;
            case R.id.WELCOME_connectGoogleBtn:
                if (getNetworkStatus()) {
                    Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_welcome), Utils.getString(R.string.GA_action_signinwithGoogle));
                    connectGoogle();
                } else
                    showMessage(getString(R.string.ERROR_offline_msg));
                break;
            case R.id.WELCOME_connectEmailBtn:
                Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_welcome), Utils.getString(R.string.GA_action_signinwithEmail));
                signUpWithEmail();
                break;
            case R.id.WELCOME_skipLoginBtn:
                Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_welcome), Utils.getString(R.string.GA_action_skipsignin));
                skipLogin();
                break;
        }
    }

    @Override
    public void onNetworkStatusChanged(boolean mNetworkStatus) {

        // Returns early when detached, and takes no action when attached either.
        if (!isAdded())
            return;

    }
    // ---------------------------------------------------------------------------//
    // User Defined Methods                                                        //
    // --------------------------------------------------------------------------//


    private void signUpWithEmail() {
        // Navigation is left to the host activity, which opens the sign-up screen for this
        // message.
        if (isAdded())
            getCurrActivity().handleMessage(Utils.getMessage(AppConstants.AllScreens.LAUNCH_SIGNUP_SCREEN));

    }


    // function to redirect on the sign in screen.
    private void signIn() {
        if (isAdded())
            getCurrActivity().handleMessage(Utils.getMessage(AppConstants.AllScreens.LAUNCH_SIGNIN_SCREEN));
    }

    private void skipLogin() {
        // Stores a marker string for the skipped sign-in, then opens the home screen without
        // checking that the fragment is attached.
        PrefsHelper.setSkipLoginId("Skip Login");
        getCurrActivity().handleMessage(Utils.getMessage(AppConstants.AllScreens.LAUNCH_HOME_SCREEN));
    }


    private void connectGoogle() {
        // The progress blocks touches while the Google account picker is open, and
        // onActivityResult hides it again.
        showProgress(true);
        // Uses the client kept in the application singleton, so initGoogleSignInAPI must have
        // stored one before this click.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(BTTApplication.getInstance().getGoogleApiClient());
        startActivityForResult(signInIntent, GET_AUTH_CODE);
    }

    // function to connect to facebook using SDK.
    private void connectToFacebook() {
        // The login asks only for the email read permission.
        HashSet<String> permissions = new HashSet<>();
        permissions.add(Utils.getString(R.string.FB_key_email));
        // The callback is registered on the shared LoginManager each time the button is tapped,
        // using this fragment's callback manager.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The progress shown here is hidden when the profile request completes.
                showProgress(true);
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject jsonObject, GraphResponse response) {
                        hideProgress();
                        try {

                            Logger.i(TAG, jsonObject.toString());
                            AccessToken accessToken = AccessToken.getCurrentAccessToken();
                            String fbToken = accessToken.getToken();
                            // Only whether a token is present gets logged, not the token itself.
                            Log.d("FBToken", "present: " + (fbToken != null));

                            // Facebook Id is stored in the json object
                            String id = jsonObject.getString("id");
                            // The profile picture address is built from the Facebook user id with
                            // the large picture size and stored for later display.
                            String imageURL = "https://graph.facebook.com/" + id + "/picture?type=large";
                            Log.d("URL: ", imageURL);
                            if (imageURL != null) {
                                PrefsHelper.setFbPhoto(imageURL);
                            }


                            if (fbToken != null) {
                                facebookAccessToken = fbToken;
                                // The Facebook path passes false as the third argument, while the
                                // Google token path passes true.
                                signInPresenter.getAccessToken(fbToken, WelcomeFragment.this, false, AppConstants.AllScreens.LAUNCH_WELCOME_SCREEN);
                            } else {
                                Logger.d(TAG, "AccessToken is null");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                Bundle parameters = new Bundle();
                // Limits the profile request to the name and email fields, and the response is
                // handled in onCompleted above.
                parameters.putString("fields", "name, email");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                hideProgress();
                Logger.i(TAG, "onCancel");
            }

            @Override
            public void onError(FacebookException e) {
                hideProgress();
                Logger.i(TAG, "onError: " + e.toString());
            }
        });
        // Logging out first means each login starts with no current Facebook session.
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().logInWithReadPermissions(WelcomeFragment.this, permissions);
    }

    // Builds a bundle with the Facebook user's name, token and email.
    public Bundle createFacebookDataBundle(JSONObject jsonFBObject) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        String fbToken = accessToken.getToken();
        Log.d("FBToken", "present: " + (fbToken != null));

        String fullName = null, facebookEmail = "";
        try {
            fullName = jsonFBObject.getString(Utils.getString(R.string.FB_key_name));
            facebookEmail = jsonFBObject.getString(Utils.getString(R.string.FB_key_email));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Bundle data = new Bundle();
        data.putString(Utils.getString(R.string.FB_name), fullName);
        data.putString(Utils.getString(R.string.FB_token), fbToken);
        data.putString(Utils.getString(R.string.FB_email), facebookEmail);

        return data;
    }

    private void setSpanToTermsAndCondition() {
        // Both link phrases must appear in this text: indexOf returns -1 for a missing phrase, and
        // that would give setSpan a negative start.
        String termsAndConditionString = getResources().getString(R.string.WELCOME_termsandcondition);
        SpannableString spannableString = new SpannableString(termsAndConditionString);

        ClickableSpan clickableSpanTerms = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Utils.sendTrackingDetail((Utils.getString(R.string.GA_screen_welcome)), Utils.getString(R.string.GA_action_terms_event));
                launchTermsScreen();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The links are drawn in the blue colour without an underline.
                ds.setUnderlineText(false);
                ds.setColor(ContextCompat.getColor(getContext(), R.color.blue));
            }
        };

        ClickableSpan clickableSpanPolicy = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_welcome), Utils.getString(R.string.GA_action_privacy_event));
                launchPrivacyScreen();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(ContextCompat.getColor(getContext(), R.color.blue));
            }
        };

        String privacyPhrase = getResources().getString(R.string.WELCOME_privacy_policy);

        // The end index is the start plus the phrase length; for example, a phrase of length 14
        // found at 30 spans from 30 to 44.
        int startIndexPolicy = termsAndConditionString.indexOf(privacyPhrase);
        int endIndexPolicy = startIndexPolicy + privacyPhrase.length();

        String termsPhrase = getResources().getString(R.string.WELCOME_terms_of_service);

        int startIndexTerms = termsAndConditionString.indexOf(termsPhrase);
        int endIndexTerms = startIndexTerms + termsPhrase.length();

        spannableString.setSpan(clickableSpanTerms, startIndexTerms, endIndexTerms, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpanPolicy, startIndexPolicy, endIndexPolicy, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsAndConditionTxt.setText(spannableString);
        // LinkMovementMethod is what makes the clickable spans respond to taps.
        termsAndConditionTxt.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the selection box that tapping a link would otherwise
        // draw.
        termsAndConditionTxt.setHighlightColor(Color.TRANSPARENT);

    }


// ------------------------------------------------------------------------------------//
// Interface Methods                                                                  //
// ------------------------------------------------------------------------------------//

    @Override
    public void showProgress(boolean need2TouchBlock) {

        // The progress is not shown after the view is gone, because callbacks may arrive once the
        // fragment is detached.
        if (!isAdded())
            return;

        loadingProgressBar.showGIFProgress(TAG, need2TouchBlock);
    }

    @Override
    public void hideProgress() {
        loadingProgressBar.hideGIFProgress(TAG);
    }

    @Override
    public void openHomeScreen(boolean mIsFacebook) {

        if (!isAdded())
            return;
        // Only the token of the provider the presenter reports is saved.
        if (mIsFacebook) {
            PrefsHelper.setFacebookAccessToken(facebookAccessToken);
        } else {
            PrefsHelper.setGoogleAccessToken(googleAccessToken);
        }
        int launchFrom = PrefsHelper.getLaunchingFrom();
        // When the screen was opened from somewhere else, the origin is reset to the default, the
        // caller receives RESULT_OK with "requestFrom" and this class name, and the activity
        // finishes.
        if (launchFrom != AppConstants.AllScreens.LAUNCH_DEFAULT_SCREEN) {
            PrefsHelper.setLaunchingFrom(AppConstants.AllScreens.LAUNCH_DEFAULT_SCREEN);
            Intent intent = new Intent();
            intent.putExtra("requestFrom", getArguments().getInt("requestFrom"));
            intent.putExtra("from", WelcomeFragment.class.getSimpleName());
            getCurrActivity().setResult(Activity.RESULT_OK, intent);
            getCurrActivity().finish();
        } else {
            PrefsHelper.setGoogleAccessToken(googleAccessToken);
            // While the app is in the background the navigation is not run; isRequestCompleted
            // defers it to onResume.
            if (BTTApplication.IS_APP_FOREGROUND) {
                getCurrActivity().handleMessage(Utils.getMessage(AppConstants.AllScreens.LAUNCH_HOME_SCREEN));
            } else {
                isRequestCompleted = true;
            }
        }
    }

    @Override
    public void showMessage(String message) {
        Logger.d(TAG, "ERROR: " + message);
        // Each message is logged and shown as a toast.
        UIUtils.showToast(message);
    }

    @Override
    public void showPaginationProgress() {

    }

    @Override
    public void hidePaginationProgress() {

    }

    @Override
    public boolean getNetworkStatus() {
        // The network state is taken from the host activity.
        return getCurrActivity().getNetworkStatus();
    }

    @Override
    public void onConnected(Bundle bundle) {
        Logger.d(TAG, "On Connected");
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Logger.d(TAG, "On Connection Suspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A failed connection also hides any progress that a Google sign-in attempt left showing.
        Logger.d(TAG, "onConnectionFailed:" + connectionResult);
        hideProgress();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connects the shared client when the fragment becomes visible, if one exists.
        if(BTTApplication.getInstance().getGoogleApiClient()!=null)
        BTTApplication.getInstance().getGoogleApiClient().connect();
    }

    @Override
    public void onStop() {
        // Auto-management is stopped and the client disconnected only when it is connected, before
        // the fragment stops.
        if (BTTApplication.getInstance().getGoogleApiClient() != null && BTTApplication.getInstance().getGoogleApiClient().isConnected()) {
            BTTApplication.getInstance().getGoogleApiClient().stopAutoManage(getCurrActivity());
            BTTApplication.getInstance().getGoogleApiClient().disconnect();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The client is released only if this instance built it and it is still the one in the
        // singleton; unregistering keeps a destroyed fragment from receiving callbacks, and
        // clearing the singleton lets the next instance build a new client.
        if (ownGoogleApiClient != null && BTTApplication.getInstance().getGoogleApiClient() == ownGoogleApiClient) {
            ownGoogleApiClient.stopAutoManage(getCurrActivity());
            ownGoogleApiClient.unregisterConnectionCallbacks(this);
            ownGoogleApiClient.unregisterConnectionFailedListener(this);
            BTTApplication.getInstance().setGoogleApiClient(null);
        }
        ownGoogleApiClient = null;
        super.onDestroy();
    }

    private void launchTermsScreen() {
        if (isAdded()) {
            // The web screen reads a title resource id and an address from this bundle.
            Bundle data = new Bundle();
            data.putInt("title", R.string.TITLE_terms);
            data.putString("webUrl", Utils.getString(R.string.SETTING_terms_of_useurl));

            getCurrActivity().handleMessage(Utils.getMessage(AppConstants.AllScreens.LAUNCH_WEB_SCREEN, data));
        }
    }

    private void launchPrivacyScreen() {
        if (isAdded()) {
            Bundle data = new Bundle();
            data.putInt("title", R.string.TITLE_privacy);
            data.putString("webUrl", Utils.getString(R.string.SETTING_privacyurl));
            getCurrActivity().handleMessage(Utils.getMessage(AppConstants.AllScreens.LAUNCH_WEB_SCREEN, data));
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Signing out on each resume clears the previously chosen Google account, so the next
        // sign-in intent asks for an account again.
        if (BTTApplication.getInstance().getGoogleApiClient() != null && BTTApplication.getInstance().getGoogleApiClient().isConnected()) {
            Auth.GoogleSignInApi.signOut(BTTApplication.getInstance().getGoogleApiClient());
        }
        // Runs the home-screen navigation that openHomeScreen deferred while the app was in the
        // background, and clears the flag so it runs once.
        if (isRequestCompleted) {
            isRequestCompleted = false;
            getCurrActivity().handleMessage(Utils.getMessage(AppConstants.AllScreens.LAUNCH_HOME_SCREEN));
        }
    }

    /**
     * Takes a Google account name, fetches an OAuth access token off the main thread, and hands it
     * to the presenter; a null result means no token was obtained.
     */
    private class RetrieveTokenTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String accountName = params[0];
            // Requests the profile and email scopes in the OAuth2 scope format that
            // GoogleAuthUtil.getToken expects.
            String scopes = "oauth2:profile email";
            String token = null;
            try {
                token = GoogleAuthUtil.getToken(BTTApplication.getAppContext(), accountName, scopes);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            } catch (UserRecoverableAuthException e) {
                // When user consent is needed, the consent intent is launched and the task returns
                // null; onActivityResult then runs the task again with the same account if the
                // user accepts.
                startActivityForResult(e.getIntent(), REQ_SIGN_IN_REQUIRED);
            } catch (GoogleAuthException e) {
                Log.e(TAG, e.getMessage());
            }
            return token;
        }

        @Override
        protected void onPostExecute(String accessToken) {
            super.onPostExecute(accessToken);
            // Only a non-null token is saved and sent to the presenter, with true marking the
            // Google path; a null token is just logged.
            if (accessToken != null) {
                googleAccessToken = accessToken;
                signInPresenter.getAccessToken(accessToken, WelcomeFragment.this, true, AppConstants.AllScreens.LAUNCH_WELCOME_SCREEN);

            } else {
                Logger.d(TAG, "accessToken is null");
            }
        }
        /**
         * Request code under which the consent result comes back, which onActivityResult checks to
         * decide whether to retry.
         */
        private static final int REQ_SIGN_IN_REQUIRED = 55664;
    }
}
