/*
 * Collects an email address for a password reset, checks it on every keystroke, and passes it to a
 * presenter once it passes. The text watcher set up in editTextwatcher writes the error text and
 * isEmailCorrect. It then calls enableSendButton, which switches the send button between a gray
 * disabled look and a white enabled look. A send click checks the network, validates the text
 * again and calls changePassword on the presenter built in callInitialApi. The presenter reports
 * back through openCheckEmailScreen, which asks the host activity to open the check-email screen.
 */
package com.brinodex.bundle.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.brinodex.bundle.ui.listeners.views.ForgotPasswordView;
import com.brinodex.bundle.ui.presenter.ForgotPasswordPresenter;
import com.brinodex.bundle.ui.presenter.ForgotPasswordPresenterImpl;
import com.brinodex.bundle.utils.UIUtils;
import com.brinodex.bundle.utils.Utils;

/**
 * This class is created for forgot password
 *
 */
public class ForgotPasswordFragment extends BaseFragment implements ForgotPasswordView {

    public static final String TAG = ForgotPasswordFragment.class.getSimpleName();
    private EditText emailEdt;
    private Button sendBtn;
    private TextInputLayout emailLayout;
    private ForgotPasswordPresenter forgotPasswordPresenter;
    private BTTProgress loadingProgressBar;
    /**
     * Boxed, and null until the first text change. It is read only by enableSendButton, which the
     * watcher calls only after setting it, so it is never unboxed while null.
     */
    private Boolean isEmailCorrect;

    public static ForgotPasswordFragment newInstance() {
        return new ForgotPasswordFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_forgot_password, container, false);
    }

    @Override
    protected void initialiseView(View view, Bundle savedInstanceState) {
        emailEdt = view.findViewById(R.id.FORGOTPASSWORD_emailEdt);
        emailLayout = view.findViewById(R.id.FORGOTPASSWORD_emailLayout);
        sendBtn = view.findViewById(R.id.FORGOTPASSWORD_sendBtn);
        loadingProgressBar = view.findViewById(R.id.FORGOTPASSWORD_loadingProgressBar);
        editTextwatcher();
    }

    private void editTextwatcher() {
        // Validation runs in onTextChanged, so the error and the button follow every edit,
        // including a delete that empties the field.
        emailEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is trimmed before both checks, and only non-blank text reaches
                // Utils.validateEmail. For example, three spaces trim to empty and show
                // ERROR_email rather than the invalid-email message.
                if (TextUtils.isEmpty(emailEdt.getText().toString().trim())) {
                    emailLayout.setError(getString(R.string.ERROR_email));
                    isEmailCorrect = false;
                } else if (!Utils.validateEmail(emailEdt.getText().toString().trim())) {
                    emailLayout.setError(getString(R.string.ERROR_invalid_email));
                    isEmailCorrect = false;
                } else {
                    isEmailCorrect = true;
                    emailLayout.setErrorEnabled(false);
                }
                enableSendButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void bindListeners(View view) {
        view.findViewById(R.id.FORGOTPASSWORD_sendBtn).setOnClickListener(this);
        // setFilters replaces the field's whole filter list, so the emoji filter becomes its only
        // input filter.
        emailEdt.setFilters(new InputFilter[]{EMOJI_FILTER});
    }

    @Override
    protected void callInitialApi() {
        forgotPasswordPresenter = new ForgotPasswordPresenterImpl(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only the title back button message is handled, and the method returns false in every
        // case.
        switch (msg.what) {
            case R.id.TITLE_back_btn:
                if (isAdded())
                    getCurrActivity().onBackPressed();
                break;
        }
        return false;
    }

    @Override
    public void onClicked(View v) {
        switch (v.getId()) {
            case R.id.FORGOTPASSWORD_sendBtn:
                // When offline, a tap only shows a toast, and no validation or request runs.
                if (getNetworkStatus()) {
                    forgotPasswordvalidation();
                } else {
                    showMessage(getString(R.string.ERROR_offline_msg));
                }
                break;
        }
    }

    @Override
    public void onNetworkStatusChanged(boolean mNetworkStatus) {
        if (!isAdded()) return;
    }

    private void launchCheckEmailScreen() {
        // Skipped when the fragment is not added, so a presenter callback that arrives after
        // leaving the screen opens nothing.
        if (isAdded())
            getCurrActivity().handleMessage(Utils.getMessage(AppConstants.AllScreens.LAUNCH_CHECKEMAIL_SCREEN));
    }

    /**
     * enable send button when all the validation errors are clear
     */
    private void enableSendButton() {
        if (!isEmailCorrect) {
            sendBtn.setEnabled(false);
            sendBtn.setTextColor(Utils.getColor(R.color.gray));
            sendBtn.setBackground(Utils.getDrawable(R.drawable.button_gray_bg));
        } else {
            sendBtn.setEnabled(true);
            sendBtn.setTextColor(Utils.getColor(R.color.white));
            sendBtn.setBackground(Utils.getDrawable(R.drawable.button_white_bg));

            // A new listener replaces the old one each time the email becomes valid. On the Go
            // action it only hides the keyboard, and returning false leaves the action unconsumed.
            emailEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_GO) {
                        InputMethodManager imm = (InputMethodManager) getCurrActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(emailEdt.getWindowToken(), 0);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * call forgot password api after validation
     */
    private void forgotPasswordvalidation() {
        // Clears an error set directly on the EditText; the messages below are shown on the
        // surrounding TextInputLayout instead.
        emailEdt.setError(null);
        // Repeats the watcher's checks, so a tap that comes without a fresh text change still
        // cannot send an empty or malformed address.
        if (TextUtils.isEmpty(emailEdt.getText().toString().trim())) {
            emailLayout.setError(getString(R.string.ERROR_email));
        } else if (!Utils.validateEmail(emailEdt.getText().toString().trim())) {
            emailLayout.setError(getString(R.string.ERROR_invalid_email));
        } else {
            // Sends the trimmed address, so spaces typed around it are not part of the request.
            forgotPasswordPresenter.changePassword(emailEdt.getText().toString().trim());
        }
    }

    @Override
    public void openCheckEmailScreen() {
        launchCheckEmailScreen();
    }

    /**
     * Rejects the whole insertion if any inserted char is a surrogate or an other-symbol char.
     * Surrogates are the halves of a pair that encodes a character outside the Basic Multilingual
     * Plane, which covers most emoji. For example, pasting "ab" plus one emoji returns "", so none
     * of the paste is inserted. Returning null keeps the input as typed.
     */
    InputFilter EMOJI_FILTER = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int index = start; index < end; index++) {
                int type = Character.getType(source.charAt(index));
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    return "";
                }
            }
            return null;
        }
    };

    @Override
    public void showProgress(boolean need2TouchBlock) {
        // Shown only while added; hideProgress has no such check.
        if (isAdded())
            loadingProgressBar.showGIFProgress(TAG, need2TouchBlock);
    }

    @Override
    public void hideProgress() {
        loadingProgressBar.hideGIFProgress(TAG);
    }

    @Override
    public void showPaginationProgress() {

    }

    @Override
    public void hidePaginationProgress() {

    }

    @Override
    public void showMessage(String message) {
        UIUtils.showToast(message);
    }

    @Override
    public boolean getNetworkStatus() {
        return getCurrActivity().getNetworkStatus();
    }
}
