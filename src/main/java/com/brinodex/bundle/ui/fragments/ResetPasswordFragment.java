/*
 * Collects a new password twice, keeps emoji out of both fields, and checks the pair when the send
 * button is tapped. resetPasswordValidation sets the error flag and the field errors, and
 * onClicked continues to launchScreen only while the flag stays false. A
 * ForgotPasswordPresenterImpl is created in initialiseView with this fragment as its view, the
 * progress callbacks toggle the GIF progress view, and a back-button message returns to the
 * previous screen.
 */
package com.brinodex.bundle.ui.fragments;

import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brinodex.bundle.R;
import com.brinodex.bundle.custom.BTTProgress;
import com.brinodex.bundle.ui.listeners.views.ForgotPasswordView;
import com.brinodex.bundle.ui.presenter.ForgotPasswordPresenter;
import com.brinodex.bundle.ui.presenter.ForgotPasswordPresenterImpl;

public class ResetPasswordFragment extends BaseFragment implements ForgotPasswordView {

    public static final String TAG = ResetPasswordFragment.class.getSimpleName();
    private EditText newPasswordEdt, confirmNewPasswordEdt;
    /**
     * Set by resetPasswordValidation on each send tap and read right after it in onClicked.
     */
    private Boolean error = false;
    private BTTProgress gifProgressBar;
    private ForgotPasswordPresenter forgotPasswordPresenter;

    // Rejects input containing surrogate or symbol characters (emoji)
    InputFilter EMOJI_FILTER = new InputFilter() {
            @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
                    // Each inserted character from start to end is checked. Returning "" drops the
                    // whole insertion, while null keeps it unchanged. An emoji outside the Basic
                    // Multilingual Plane is stored as a surrogate pair, so pasting "ab" plus such
                    // an emoji inserts nothing at all.
                    for (int index = start; index < end; index++) {

                        int type = Character.getType(source.charAt(index));

                        if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                            return "";
                        }
            }
            return null;
        }
        };

    public static ResetPasswordFragment newInstance() {
        return new ResetPasswordFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reset_password, container, false);
    }

    @Override
    protected void initialiseView(View view, Bundle savedInstanceState) {
        gifProgressBar = view.findViewById(R.id.RESETPASSWORD_progress_gif);
        newPasswordEdt = view.findViewById(R.id.RESETPASSWORD_newPasswordEdt);
        confirmNewPasswordEdt = view.findViewById(R.id.RESETPASSWORD_confirmNewPasswordEdt);
        forgotPasswordPresenter = new ForgotPasswordPresenterImpl(this);
    }

    @Override
    protected void bindListeners(View view) {
        // The fragment itself is the click listener, and the tap is handled in onClicked.
        view.findViewById(R.id.RESETPASSWORD_sendBtn).setOnClickListener(this);

        // setFilters replaces the field's whole filter array, so any filters declared in the
        // layout no longer apply.
        newPasswordEdt.setFilters(new InputFilter[] { EMOJI_FILTER });
        confirmNewPasswordEdt.setFilters(new InputFilter[] { EMOJI_FILTER });
    }

    @Override
    protected void callInitialApi() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only the back-button message is handled, and only while the fragment is attached; the
        // method always returns false.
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

            case R.id.RESETPASSWORD_sendBtn:
                resetPasswordValidation();
                // Continues only when both fields are non-empty and match.
                if (!error)
                    launchScreen();
                break;
        }
    }

    @Override
    public void onNetworkStatusChanged(boolean mNetworkStatus) {
        if (!isAdded())
            return;

    }

    private void launchScreen() {
        String newPassword = newPasswordEdt.getText().toString().trim();
        String confirmNewPassword = confirmNewPasswordEdt.getText().toString().trim();
    }

    private void resetPasswordValidation(){
        // The flag and old field errors are reset first, so a previous failed attempt does not
        // block a corrected one.
        error = false;
        newPasswordEdt.setError(null);
        confirmNewPasswordEdt.setError(null);

        if (TextUtils.isEmpty(newPasswordEdt.getText().toString().trim())) {
            newPasswordEdt.setError(getString(R.string.ERROR_password));
            error = true;
        }
        // Both fields are checked on their own, so both can show an error at the same time.
        if (TextUtils.isEmpty(confirmNewPasswordEdt.getText().toString().trim())) {
            confirmNewPasswordEdt.setError(getString(R.string.ERROR_password));
            error = true;
        }
        // The match test runs only when both fields are filled, and it compares trimmed text, so
        // "abc " and "abc" count as equal.
        if (!error && !newPasswordEdt.getText().toString().trim()
                .equals(confirmNewPasswordEdt.getText().toString().trim())) {
            confirmNewPasswordEdt.setError("Password is not matching");
            error = true;
        }
    }

    @Override
    public void openCheckEmailScreen() {

    }

    @Override
    public void showProgress(boolean touchBlock) {
        // The isAdded check keeps a late presenter callback from touching a detached fragment.
        if(isAdded())
            gifProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        gifProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void showPaginationProgress() {

    }

    @Override
    public void hidePaginationProgress() {

    }
}
