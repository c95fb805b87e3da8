/*
 * Shows a sign-in prompt with Facebook, Google and email sign-up buttons, and turns a successful
 * social login into an access token that it passes to the sign-in presenter. For Google,
 * connectGoogle launches the sign-in intent. Its result comes back through onActivityResult to
 * handleSignInResult, and RetrieveTokenTask then fetches an OAuth token off the main thread. If
 * consent is needed, the consent screen returns under REQ_SIGN_IN_REQUIRED and the task runs again
 * for the saved account. For Facebook, connectToFacebook registers a callback on callbackManager,
 * and onActivityResult feeds the login result to it; a Graph "me" request then supplies the user
 * ID before the token is sent on. A single GoogleApiClient lives on the application object: it
 * connects in onStart, disconnects in onStop, and is torn down in onDestroy only by the instance
 * that built it.
 */
package com.brinodex.bundle.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
 * Implements the GoogleApiClient callbacks so it can register itself on the client it builds in
 * initGoogleSignInAPI, and WelcomeView so openHomeScreen and the progress methods can be driven
 * from outside.
 */
public class SignInPromptFragment extends BaseFragment implements WelcomeView,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    public static final String TAG = SignInPromptFragment.class.getSimpleName();

    private BTTProgress loadingProgressBar;
    private ImageView profileImg;
    private TextView termsAndConditionTxt;

    /**
     * Created in initialiseView. The same instance must be used for registering in
     * connectToFacebook and for forwarding in onActivityResult, or the Facebook login result never
     * reaches the registered callback.
     */
    private CallbackManager callbackManager;


    /**
     * Built in callInitialApi rather than in initialiseView; both token paths call it, so a login
     * that completes before callInitialApi has run would have no presenter to call.
     */
    private SignInPresenter signInPresenter;

    //Login Type FaceBook and Google
    private String facebookAccessToken;
    /**
     * Set just before each presenter call and read back in openHomeScreen, which persists the
     * Facebook or Google token according to its flag.
     */
    private String googleAccessToken;

    // Set only on the instance that built the application-wide client.
    private GoogleApiClient ownGoogleApiClient;
    // The account whose token is fetched, kept for the retry after the consent screen.
    private String googleAccountName;

    public static SignInPromptFragment newInstance() {
        return new SignInPromptFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sign_in_prompt, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The identity check means an instance that only reused the shared client leaves it
        // running. Clearing the application reference afterwards lets the next instance's
        // initGoogleSignInAPI build a fresh client.
        GoogleApiClient client = BTTApplication.getInstance().getGoogleApiClient();
        if (client != null && client == ownGoogleApiClient) {
            client.stopAutoManage(getCurrActivity());
            client.unregisterConnectionCallbacks(this);
            client.unregisterConnectionFailedListener(this);
            client.disconnect();
            BTTApplication.getInstance().setGoogleApiClient(null);
        }
        ownGoogleApiClient = null;
        super.onDestroy();
    }

    @Override
    protected void initialiseView(View view, Bundle savedInstanceState) {
        profileImg = view.findViewById(R.id.SIGINPROMPT_profileImg);
        termsAndConditionTxt = view.findViewById(R.id.SIGINPROMPT_termsAndConditionTxt);
        loadingProgressBar = view.findViewById(R.id.SIGNINPROMPT_loadingProgressBar);
        callbackManager = CallbackManager.Factory.create();
        // Must run after the view lookups above, because it writes into termsAndConditionTxt.
        setSpanToTermsAndCondition();
        initGoogleSignInAPI();
    }

    private void initGoogleSignInAPI() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // One GoogleApiClient is kept on the application and built again only after the fragment
        // that built it is destroyed, and only while an activity is attached. Later fragment
        // instances reuse it instead of registering another auto-managed client.
        if (getCurrActivity() != null && BTTApplication.getInstance().getGoogleApiClient() == null) {
            // Auto-manage ties the client's connection to the activity's lifecycle and reports
            // unresolved failures to this fragment's onConnectionFailed.
            GoogleApiClient googleApiClient = new GoogleApiClient.Builder(getCurrActivity())
                    .enableAutoManage(getCurrActivity(), this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
            BTTApplication.getInstance().setGoogleApiClient(googleApiClient);
            ownGoogleApiClient = googleApiClient;
        }
    }

    private void connectGoogle() {
        // Passing true blocks touches while the sign-in activity is up. onActivityResult hides the
        // progress for every request code, including a cancelled sign-in.
        showProgress(true);
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(BTTApplication.getInstance().getGoogleApiClient());
        startActivityForResult(signInIntent, AppConstants.GOOGLE_SIGN_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        hideProgress();
        // 9001 is the Google sign-in request and REQ_SIGN_IN_REQUIRED the token consent; everything
        // else goes to Facebook
        if (requestCode == AppConstants.GOOGLE_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(imageReturnedIntent);
            Logger.d(TAG, "onActivityResult:GET_AUTH_CODE:success:" + result.getStatus().isSuccess());
            handleSignInResult(result);
        } else if (requestCode == REQ_SIGN_IN_REQUIRED) {
            if (resultCode == Activity.RESULT_OK) {
                // Only an approved consent screen triggers the retry, using the account saved in
                // handleSignInResult. If the user declines, no token is fetched and nothing is
                // sent to the presenter.
                new RetrieveTokenTask().execute(googleAccountName);
            }
        } else {
            // Any other request code goes here, which lets the callback registered in
            // connectToFacebook receive the login result.
            callbackManager.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        }
    }

    /**
     * On success, stores the photo URL when the account has one and remembers the email as the
     * account name for a later consent retry, then starts the token fetch. On failure it only
     * clears the progress and logs.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Logger.d(TAG, "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            Logger.d(TAG, "Signed in successfully, show authenticated UI.");
            hideProgress();
            GoogleSignInAccount acct = result.getSignInAccount();
            Logger.d(TAG, "name " + acct.getDisplayName() + " email " + acct.getEmail() + " Image UrL " + acct.getPhotoUrl());
            if (acct.getPhotoUrl() != null)
                PrefsHelper.setGooglePhoto(acct.getPhotoUrl().toString());

            googleAccountName = acct.getEmail();
            new RetrieveTokenTask().execute(googleAccountName);
        } else {
            hideProgress();
            Logger.d(TAG, "Signed out, show unauthenticated UI.");
        }
    }

    /**
     * Runs GoogleAuthUtil.getToken on a background thread and returns null after an IO or auth
     * error. A recoverable auth error launches the consent screen and also returns null, so in
     * that case the token arrives later through the REQ_SIGN_IN_REQUIRED branch of
     * onActivityResult.
     */
    private class RetrieveTokenTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String accountName = params[0];
            // The "oauth2:" prefix tells GoogleAuthUtil that the rest is a space-separated list of
            // OAuth scopes, here profile and email.
            String scopes = "oauth2:profile email";
                String token = null;
            try {
                token = GoogleAuthUtil.getToken(getCurrActivity().getApplicationContext(), accountName, scopes);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            } catch (UserRecoverableAuthException e) {
                startActivityForResult(e.getIntent(), REQ_SIGN_IN_REQUIRED);
            } catch (GoogleAuthException e) {
                Log.e(TAG, e.getMessage());
            }
            return token;
        }

        @Override
        protected void onPostExecute(String accessToken) {
            super.onPostExecute(accessToken);
            // Runs on the main thread. A null token, from an error or a pending consent, is only
            // logged. Otherwise the token is kept for openHomeScreen and sent with true, whereas
            // the Facebook path sends false.
            if (accessToken != null) {
                googleAccessToken = accessToken;
                signInPresenter.getAccessToken(accessToken, SignInPromptFragment.this, true, AppConstants.AllScreens.LAUNCH_SIGNIN_PROMPT_SCREEN);
            } else {
                Logger.d(TAG, "accessToken is null");
            }
        }
    }



    /**
     * Request code for the token consent screen. It must differ from AppConstants.GOOGLE_SIGN_IN
     * and from Facebook's codes, because onActivityResult routes results by request code alone.
     */
    private static final int REQ_SIGN_IN_REQUIRED = 55664;


    @Override
    protected void bindListeners(View view) {
        view.findViewById(R.id.SIGINPROMPT_connectFBBtn).setOnClickListener(this);
        view.findViewById(R.id.SIGINPROMPT_connectGoogleBtn).setOnClickListener(this);
        view.findViewById(R.id.SIGINPROMPT_connectEmailBtn).setOnClickListener(this);
    }

    @Override
    public void onClicked(View v) {
        switch (v.getId()) {
            case R.id.SIGINPROMPT_connectFBBtn: {
                connectToFacebook();
                break;
            }
            case R.id.SIGINPROMPT_connectGoogleBtn: {
                connectGoogle();
                break;
            }
            case R.id.SIGINPROMPT_connectEmailBtn: {
                // Records where the sign-up flow was launched from before the activity switches to
                // the sign-up screen.
                PrefsHelper.setLaunchingFrom(AppConstants.AllScreens.LAUNCH_HOME_FOLLOWING_SCREEN);
                getCurrActivity().handleMessage(Utils.getMessage(AppConstants.AllScreens.LAUNCH_SIGNUP_SCREEN));
                break;
            }
        }
    }

    /**
     * Asks only for the email read permission. Logging out first clears the current Facebook
     * access token before the new login begins, and each call registers a fresh callback on the
     * same callbackManager.
     */
    private void connectToFacebook() {
        HashSet<String> permissions = new HashSet<>();
        permissions.add(Utils.getString(R.string.FB_key_email));
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        showProgress(true);
                        // The login result alone carries no user ID, so a Graph "me" request
                        // asking for name and email runs first. The progress shown here is hidden
                        // when that request completes.
                        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject jsonObject, GraphResponse response) {
                                        hideProgress();
                                        try {
                                            Logger.i(TAG, jsonObject.toString());

                                            // The token is read from
                                            // AccessToken.getCurrentAccessToken, which the login
                                            // has just set. Any exception, such as a null response
                                            // object or a missing "id", is caught below, so no
                                            // token is sent and the progress stays hidden.
                                            AccessToken accessToken = AccessToken.getCurrentAccessToken();
                                            String fbToken = accessToken.getToken();

                                            String userID = jsonObject.getString("id");

                                            // Builds the profile picture address from the Graph
                                            // user ID and saves it in preferences, as the Google
                                            // path does with the account photo URL.
                                            String imgUrl = "https://graph.facebook.com/" + userID + "/picture?type=large";
                                            Log.d("URL: ", imgUrl);
                                            if (imgUrl != null)
                                                PrefsHelper.setFbPhoto(imgUrl);

                                            if (fbToken != null) {
                                                facebookAccessToken = fbToken;
                                                signInPresenter.getAccessToken(fbToken, SignInPromptFragment.this, false, AppConstants.AllScreens.LAUNCH_SIGNIN_PROMPT_SCREEN);
                                            } else {
                                                Logger.d(TAG, "AccessToken is null");
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                        Bundle parameters = new Bundle();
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
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().logInWithReadPermissions(this, permissions);
    }

    /**
     * Packs name, email and the current Facebook token into a Bundle keyed by string resources.
     * Parsing stops at the first missing field: with no name, both the name and email lookups are
     * skipped, so name stays null and email stays an empty string. With a name but no email, email
     * stays empty.
     */
    public Bundle createFacebookDataBundle(JSONObject jsonFBObject) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        String fbToken = accessToken.getToken();
        String fullName = null, email = "";
        try {
            fullName = jsonFBObject.getString(Utils.getString(R.string.FB_key_name));
            email = jsonFBObject.getString(Utils.getString(R.string.FB_key_email));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bundle data = new Bundle();
        data.putString(Utils.getString(R.string.FB_name), fullName);
        data.putString(Utils.getString(R.string.FB_token), fbToken);
        data.putString(Utils.getString(R.string.FB_email), email);
        return data;
    }

    /**
     * Both phrases must occur in the full terms string, because a phrase that is not found gives
     * indexOf -1 and a negative span start. Each span is drawn blue without an underline and opens
     * its own web screen.
     */
    private void setSpanToTermsAndCondition() {
        String termsAndConditionString = getResources().getString(R.string.WELCOME_termsandcondition);
        SpannableString spannableString = new SpannableString(termsAndConditionString);
        ClickableSpan clickableSpanTerms = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                launchTermsScreen();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(ContextCompat.getColor(SignInPromptFragment.this.getContext(), R.color.blue));
            }
        };
        ClickableSpan clickableSpanPolicy = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                launchPrivacyScreen();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(ContextCompat.getColor(SignInPromptFragment.this.getContext(), R.color.blue));
            }
        };
        String privacyPhrase = getResources().getString(R.string.WELCOME_privacy_policy);
        int startIndexPolicy = termsAndConditionString.indexOf(privacyPhrase);
        int endIndexPolicy = startIndexPolicy + privacyPhrase.length();
        String termsPhrase = getResources().getString(R.string.WELCOME_terms_of_service);
        int startIndexTerms = termsAndConditionString.indexOf(termsPhrase);
        int endIndexTerms = startIndexTerms + termsPhrase.length();
        spannableString.setSpan(clickableSpanTerms, startIndexTerms, endIndexTerms,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpanPolicy, startIndexPolicy, endIndexPolicy,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsAndConditionTxt.setText(spannableString);
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod; the
        // transparent highlight removes the tap background.
        termsAndConditionTxt.setMovementMethod(LinkMovementMethod.getInstance());
        termsAndConditionTxt.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    protected void callInitialApi() {
        signInPresenter = new SignInPresenterImpl();
    }

    /**
     * Implements the WelcomeView network hook; the body does nothing whether or not the fragment
     * is added.
     */
    @Override
    public void onNetworkStatusChanged(boolean mNetworkStatus) {
        if (!isAdded()) {

        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * Signing out on every connect clears the previously chosen Google account, so the next
     * sign-in intent asks for an account again instead of reusing the last one.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Logger.d(TAG, "On Connected");
        Auth.GoogleSignInApi.signOut(BTTApplication.getInstance().getGoogleApiClient());
    }

    @Override
    public void onConnectionSuspended(int i) {
        Logger.d(TAG, "On Connection Suspended");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Also clears any progress started by connectGoogle, since sign-in cannot go ahead without
        // a connection.
        Logger.d(TAG, "onConnectionFailed:" + connectionResult);
        hideProgress();
    }

    /**
     * The token is saved even if the fragment has since been detached. The refresh messages to the
     * activity, and to a FollowingContainerFragment parent, are sent only while it is still added.
     */
    @Override
    public void openHomeScreen(boolean isFacebook) {
        if (isFacebook)
            PrefsHelper.setFacebookAccessToken(facebookAccessToken);
        else
            PrefsHelper.setGoogleAccessToken(googleAccessToken);
        if (isAdded()) {
            getCurrActivity().handleMessage(Utils.getMessage(AppConstants.AllScreens.REFRESH_SCREEN));
            if (getParentFragment() instanceof FollowingContainerFragment) {
                FollowingContainerFragment followingContainerFragment = (FollowingContainerFragment) getParentFragment();
                followingContainerFragment.refreshScreen();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connects only if a client exists; when no activity was attached at initialisation, none
        // may have been built.
        if (BTTApplication.getInstance().getGoogleApiClient() != null)
            BTTApplication.getInstance().getGoogleApiClient().connect();
    }

    @Override
    public void onStop() {
        // Disconnects only a connected client and also stops auto-management for the current
        // activity.
        if (BTTApplication.getInstance().getGoogleApiClient() != null &&
                BTTApplication.getInstance().getGoogleApiClient().isConnected()) {
            BTTApplication.getInstance().getGoogleApiClient().stopAutoManage(getCurrActivity());
            BTTApplication.getInstance().getGoogleApiClient().disconnect();
        }
        super.onStop();
    }

    private void launchTermsScreen() {
        // Tapping the link can happen after detach, so the guard keeps the message from reaching a
        // missing activity. The bundle carries the title resource and the page URL for the web
        // screen.
        if (isAdded()) {
            Bundle bundle = new Bundle();
            bundle.putInt("title", R.string.TITLE_terms);
            bundle.putString("webUrl", Utils.getString(R.string.SETTING_terms_of_useurl));
            getCurrActivity().handleMessage(Utils.getMessage(AppConstants.AllScreens.LAUNCH_WEB_SCREEN, bundle));
        }
    }

    private void launchPrivacyScreen() {
        // Same as launchTermsScreen, but with the privacy title and URL.
        if (isAdded()) {
            Bundle bundle = new Bundle();
            bundle.putInt("title", R.string.TITLE_privacy);
            bundle.putString("webUrl", Utils.getString(R.string.SETTING_privacyurl));
            getCurrActivity().handleMessage(Utils.getMessage(AppConstants.AllScreens.LAUNCH_WEB_SCREEN, bundle));
        }
    }

    @Override
    public boolean getNetworkStatus() {
        // Reports the activity's network status, so it needs an attached activity.
        return getCurrActivity().getNetworkStatus();
    }

    @Override
    public void showPaginationProgress() {
    }

    @Override
    public void hidePaginationProgress() {
    }

    @Override
    public void showMessage(String message) {
        // Messages are shown as a toast instead of in the layout.
        UIUtils.showToast(message);
    }

    @Override
    public void showProgress(boolean need2TouchBlock) {
        // The guard avoids showing progress on a fragment whose view is no longer attached.
        if (isAdded()) {
            loadingProgressBar.showGIFProgress(TAG, need2TouchBlock);
        }
    }

    @Override
    public void hideProgress() {
        // Unlike showProgress, this is not guarded by isAdded; it relies on loadingProgressBar
        // having been set in initialiseView.
        loadingProgressBar.hideGIFProgress(TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers a client that is already connected when the fragment resumes; onConnected handles
        // the sign-out for a client that connects later.
        if(BTTApplication.getInstance().getGoogleApiClient() != null && BTTApplication.getInstance().getGoogleApiClient().isConnected()){
            Auth.GoogleSignInApi.signOut(BTTApplication.getInstance().getGoogleApiClient());
        }
    }
}
