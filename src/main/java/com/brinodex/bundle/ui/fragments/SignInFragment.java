/*
 * Runs the sign-in screen. Email and password are checked live as the user types and again when a
 * field loses focus. The result is kept in two flags, and enableSignInButton turns the button and
 * the keyboard Go action on only while both flags are true. Submitting checks the network and
 * passes the trimmed credentials to the presenter, which calls back onSignInSuccess. That callback
 * either navigates home (held in isRequestCompleted until onResume if the app is in the
 * background) or, when PrefsHelper records a non-default launch origin, finishes the activity with
 * RESULT_OK. Emoji input is filtered out of both fields, and the sign-up sentence colours its link
 * part.
 */
package com.brinodex.bundle.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brinodex.bundle.R;
import com.brinodex.bundle.custom.BTTProgress;
import com.brinodex.bundle.global.AppConstants;
import com.brinodex.bundle.global.BTTApplication;
import com.brinodex.bundle.ui.listeners.views.SignInView;
import com.brinodex.bundle.ui.presenter.SignInPresenter;
import com.brinodex.bundle.ui.presenter.SignInPresenterImpl;
import com.brinodex.bundle.utils.PrefsHelper;
import com.brinodex.bundle.utils.UIUtils;
import com.brinodex.bundle.utils.Utils;

public class SignInFragment extends BaseFragment implements SignInView {

    /**
     * Passed to the progress view's show and hide calls to identify this screen.
     */
    public static final String TAG = SignInFragment.class.getSimpleName();
    private EditText emailEdt;
    private EditText passwordEdt;
    private TextView signUpTxt;
    private Button signInBtn;
    private SignInPresenter signInPresenter;
    private BTTProgress loadingProgressBar;
    private TextInputLayout emailInputLayout;
    private TextInputLayout passwordInputLayout;
    private Boolean error = false;
    /**
     * Written by both the text watchers and the focus listeners; enableSignInButton reads it
     * together with isEmailCorrect.
     */
    private Boolean isPasswordCorrect = false;
    private Boolean isEmailCorrect = false;
    /**
     * Set when sign-in succeeds on the in-app path while the app is in the background, so
     * onResume can send the message that was deferred.
     */
    private boolean isRequestCompleted;

    /**
     * newInstance
     */
    public static SignInFragment newInstance(Bundle bundle) {
        // On the non-default launch path, the bundle must carry an int "requestFrom", because
        // onSignInSuccess reads it from getArguments(). A null bundle would make that read throw.
        SignInFragment fragment = new SignInFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sign_in, container, false);
    }

    /**
     * initialiseView
     */
    @Override
    protected void initialiseView(View view, Bundle SavedInstance) {
        emailEdt = view.findViewById(R.id.SIGNIN_emailEdt);
        passwordEdt = view.findViewById(R.id.SIGNIN_passwordEdt);
        signUpTxt = view.findViewById(R.id.SIGNIN_signUpTxt);
        signInBtn = view.findViewById(R.id.SIGNIN_signInBtn);
        emailInputLayout = view.findViewById(R.id.SIGNIN_emailLayout);
        passwordInputLayout = view.findViewById(R.id.SIGNIN_passwordLayout);
        loadingProgressBar = view.findViewById(R.id.SIGNIN_loadingProgressBar);
        // Must follow the findViewById calls, because the span, the watchers and the focus
        // listeners all use the fields assigned just above.
        setSpanToSignUp();
        editTextwatcher();
        focusChangeListener();
        signInPresenter = new SignInPresenterImpl();
    }

    /**
     * bindListeners
     */
    @Override
    protected void bindListeners(View view) {
        view.findViewById(R.id.SIGNIN_fogotPasswordBtn).setOnClickListener(this);
        view.findViewById(R.id.SIGNIN_signUpTxt).setOnClickListener(this);
        view.findViewById(R.id.SIGNIN_signInBtn).setOnClickListener(this);
        // setFilters replaces the fields' existing filter array. This also relies on
        // initialiseView having already assigned emailEdt and passwordEdt.
        emailEdt.setFilters(new InputFilter[]{EMOJI_FILTER});
        passwordEdt.setFilters(new InputFilter[]{EMOJI_FILTER});
    }

    /**
     * callInitialApi
     */
    @Override
    protected void callInitialApi() {

    }

    /**
     * handleMessage
     *
     * @param message message object
     */
    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            // Back presses arrive from the title bar as a message and are forwarded to the
            // activity only while the fragment is attached.
            case R.id.TITLE_back_btn: //back button pressed
                if (isAdded()) {
                    getCurrActivity().onBackPressed();
                }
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
        switch (v.getId()) {
            case R.id.SIGNIN_fogotPasswordBtn:
                UIUtils.hideSoftKeyboard(getCurrActivity());
                launchForgotPasswordScreen();
                break;
            case R.id.SIGNIN_signInBtn://sign in button pressed
                UIUtils.hideSoftKeyboard(getCurrActivity());
                // Offline, only the offline message is shown and the presenter receives nothing.
                if (!error) {
                    if (getNetworkStatus()) {
                        signIn();
                    } else {
                        showMessage(Utils.getString(R.string.ERROR_offline_msg));
                    }
                }
                break;
            case R.id.SIGNIN_signUpTxt://launch sign up screen
                UIUtils.hideSoftKeyboard(getCurrActivity());
                launchSignUpScreen();
                break;
            default:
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
        if (!isAdded()) {
            return;
        }
    }

    /**
     * launch Forgot Password Screen
     */
    private void launchForgotPasswordScreen() {
        if (isAdded()) {
            // Clears errors set on the EditTexts themselves, which are separate from the
            // TextInputLayout errors managed by the listeners below.
            emailEdt.setError(null);
            passwordEdt.setError(null);
            getCurrActivity().handleMessage(Utils.getMessage(AppConstants.AllScreens.LAUNCH_FORGOTPASSWORD_SCREEN));
        }
    }

    /**
     * launch SignUp Screen
     */
    private void launchSignUpScreen() {
        if (isAdded()) {
            getCurrActivity().handleMessage(Utils.getMessage(AppConstants.AllScreens.LAUNCH_SIGNUP_SCREEN));

        }
    }

    /**
     * signIN
     */
    private void signIn() {
        String emailIdStr = emailEdt.getText().toString().trim();
        String passwordStr = passwordEdt.getText().toString().trim();
        signInPresenter.validateCredentials(AppConstants.AllScreens.LAUNCH_SIGNIN_SCREEN,
                emailIdStr, passwordStr, this);
    }


    /**
     * focusChangeListener
     */
    private void focusChangeListener() {
        // Gaining focus brightens the text. Losing focus dims it and shows a visible error: an
        // empty field gets ERROR_email and a malformed address gets ERROR_invalid_email. While
        // typing, the watcher instead keeps an empty field free of errors.
        emailEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    emailEdt.setTextColor(Utils.getColor(R.color.white));
                } else {
                    emailEdt.setTextColor(Utils.getColor(R.color.white_60_opacity));
                    if (TextUtils.isEmpty(emailEdt.getText().toString().trim())) {
                        emailInputLayout.setErrorEnabled(true);
                        emailInputLayout.setError(getString(R.string.ERROR_email));
                        isEmailCorrect = false;
                    } else if (!Utils.validateEmail(emailEdt.getText().toString().trim())) {
                        emailInputLayout.setError(getString(R.string.ERROR_invalid_email));
                        isEmailCorrect = false;
                    } else {
                        isEmailCorrect = true;
                        emailInputLayout.setErrorEnabled(false);
                    }
                    enableSignInButton();
                }
            }
        });

        passwordEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    passwordEdt.setTextColor(Utils.getColor(R.color.white));
                } else {
                    passwordEdt.setTextColor(Utils.getColor(R.color.white_60_opacity));
                    // A password is accepted as soon as its trimmed text is non-empty; no other
                    // rule is checked here.
                    if (TextUtils.isEmpty(passwordEdt.getText().toString().trim())) {
                        passwordInputLayout.setError(getString(R.string.ERROR_password));
                        isPasswordCorrect = false;
                    } else {
                        isPasswordCorrect = true;
                        passwordInputLayout.setErrorEnabled(false);
                    }
                    enableSignInButton();
                }
            }
        });
    }

    /**
     * if email and password is inserted correctly then signIn button will be enabled
     */
    private void enableSignInButton() {
        // Re-run after every keystroke and focus loss, so the button state and the Go-key listener
        // always follow the latest pair of flags.
        if (isEmailCorrect && isPasswordCorrect) {
            signInBtn.setEnabled(true);
            signInBtn.setTextColor(Utils.getColor(R.color.white));
            signInBtn.setBackground(Utils.getDrawable(R.drawable.button_white_bg));
            passwordEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only IME_ACTION_GO starts sign-in. Returning false lets the system go on
                    // with its default handling of the action.
                    if (actionId == EditorInfo.IME_ACTION_GO) {
                        if (getNetworkStatus()) {
                            signIn();
                        } else {
                            showMessage(Utils.getString(R.string.ERROR_offline_msg));
                        }
                        // The keyboard is hidden whether or not the network was available.
                        InputMethodManager imm = (InputMethodManager) getCurrActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(passwordEdt.getWindowToken(), 0);
                    }
                    return false;
                }
            });
        } else {
            signInBtn.setEnabled(false);
            signInBtn.setTextColor(Utils.getColor(R.color.gray));
            signInBtn.setBackground(Utils.getDrawable(R.drawable.button_gray_bg));
            // Removing the listener means the Go key does nothing special while either field is
            // invalid.
            passwordEdt.setOnEditorActionListener(null);
        }
    }

    /**
     * editTextwatcher
     */
    private void editTextwatcher() {
        emailEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the field hides the error instead of flagging it. A malformed address
                // only enables the error area here and sets no message text; the wording comes
                // from the focus listener.
                if (TextUtils.isEmpty(emailEdt.getText().toString().trim())) {
                    emailInputLayout.setErrorEnabled(false);
                    isEmailCorrect = false;
                } else if (!Utils.validateEmail(emailEdt.getText().toString().trim())) {
                    emailInputLayout.setErrorEnabled(true);
                    isEmailCorrect = false;
                } else {
                    isEmailCorrect = true;
                    emailInputLayout.setErrorEnabled(false);
                }
                enableSignInButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        passwordEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit re-checks the trimmed text, so deleting back to blank clears
                // isPasswordCorrect and disables the button again.
                if (TextUtils.isEmpty(passwordEdt.getText().toString().trim())) {
                    passwordInputLayout.setErrorEnabled(false);
                    isPasswordCorrect = false;
                } else {
                    isPasswordCorrect = true;
                    passwordInputLayout.setErrorEnabled(false);
                }
                enableSignInButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        passwordEdt.setCustomSelectionActionModeCallback(disablePasteAction);
    }

    /**
     * setSpanToSignUp
     */
    private void setSpanToSignUp() {
        // WELCOME_sign_up must occur inside WELCOME_dont_have_account. If it does not, indexOf
        // returns -1 and setSpan throws. For example, a link found at index 23 with length 7 gets
        // a span covering 23 to 30.
        String signUpSentence = getResources().getString(R.string.WELCOME_dont_have_account);
        SpannableString signUpSpannable = new SpannableString(signUpSentence);

        ClickableSpan clickableSpanSignUp = new ClickableSpan() {
            // The span's own onClick is empty; navigation to sign-up is attached to the whole
            // TextView in bindListeners.
            @Override
            public void onClick(View textView) {
            }

            @Override
            public void updateDrawState(TextPaint ds) {// override updateDrawState
                super.updateDrawState(ds);
                // Only the linked part of the sentence is repainted: blue and without the default
                // link underline.
                ds.setUnderlineText(false); // set to false to remove underline
                ds.setColor(ContextCompat.getColor(getContext(), R.color.blue));
            }
        };
        String signUpLink = getResources().getString(R.string.WELCOME_sign_up);

        int startIndexSignUp = signUpSentence.indexOf(signUpLink);
        int endIndexSignUp = startIndexSignUp + signUpLink.length();
        signUpSpannable.setSpan(clickableSpanSignUp, startIndexSignUp, endIndexSignUp, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        signUpTxt.setText(signUpSpannable);
        // LinkMovementMethod is needed for the ClickableSpan to receive touches. The transparent
        // highlight hides the tap highlight that follows.
        signUpTxt.setMovementMethod(LinkMovementMethod.getInstance());
        signUpTxt.setHighlightColor(Color.TRANSPARENT);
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
    public void showMessage(String message) {
        UIUtils.showToast(message);
    }


    @Override
    public boolean getNetworkStatus() {
        // After detach, getActivity() is null, so this reports offline instead of dereferencing a
        // missing activity.
        return getActivity() != null ? getCurrActivity().getNetworkStatus() : false;
    }

    @Override
    public void onSignInSuccess() {
        if (isAdded()) {
            // The default origin leads to the home screen. Any other origin is reset to default
            // first, so the next sign-in goes home, and the result is then handed back to the
            // calling activity.
            int launchingFrom = PrefsHelper.getLaunchingFrom();
            if (launchingFrom == AppConstants.AllScreens.LAUNCH_DEFAULT_SCREEN) {
                if (BTTApplication.IS_APP_FOREGROUND) {
                    getCurrActivity().handleMessage(Utils.getMessage(AppConstants.AllScreens.LAUNCH_HOME_SCREEN));
                } else {
                    isRequestCompleted = true;
                }
            } else {
                PrefsHelper.setLaunchingFrom(AppConstants.AllScreens.LAUNCH_DEFAULT_SCREEN);
                Intent intent = new Intent();
                // Reads the "requestFrom" argument given to newInstance and returns it with the
                // name of this class, so the caller can tell which request finished.
                intent.putExtra("requestFrom", getArguments().getInt("requestFrom"));
                intent.putExtra("from", SignInFragment.class.getSimpleName());
                getCurrActivity().setResult(Activity.RESULT_OK, intent);
                getCurrActivity().finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isRequestCompleted) {
            // Cleared before dispatching, so a sign-in that finished in the background launches
            // home only once.
            isRequestCompleted = false;
            getCurrActivity().handleMessage(Utils.getMessage(AppConstants.AllScreens.LAUNCH_HOME_SCREEN));
        }
    }

    /**
     * Rejects input containing surrogate (emoji) or other symbol characters
     */
    InputFilter EMOJI_FILTER = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Returning null keeps the inserted text as typed, while returning "" drops the whole
            // inserted chunk. For example, pasting "hi" followed by an emoji hits a surrogate at
            // index 2, and all of it is rejected, not just the emoji.
            CharSequence text = null;
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    text = "";
                    break;
                }
            }
            return text;
        }
    };
}
