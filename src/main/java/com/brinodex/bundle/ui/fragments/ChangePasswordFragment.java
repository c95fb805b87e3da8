/*
 * Runs a change-password form with current, new and confirm fields. Text watchers re-evaluate
 * three validity flags on every keystroke and clear any error, while focus-loss listeners evaluate
 * the same rules and show error messages. Each path ends in enableSavePasswordBtn, which enables
 * the save button only when all three flags are true. A click checks connectivity and passes the
 * trimmed values to a VideoActivityPresenterImpl created in callInitialApi. The presenter reports
 * back through the ChangePasswordView callbacks at the end of the class.
 */
package com.brinodex.bundle.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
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
import com.brinodex.bundle.ui.listeners.views.ChangePasswordView;
import com.brinodex.bundle.ui.presenter.VideoActivityPresenter;
import com.brinodex.bundle.ui.presenter.VideoActivityPresenterImpl;
import com.brinodex.bundle.utils.UIUtils;
import com.brinodex.bundle.utils.Utils;

public class ChangePasswordFragment extends BaseFragment implements ChangePasswordView {
    public static final String TAG = ChangePasswordFragment.class.getSimpleName();

    private VideoActivityPresenter videoActivityPresenter;
    private Button savePasswordBtn;
    private EditText currentPasswordEdt, newPasswordEdt, confirmNewPasswordEdt;
    private BTTProgress loadingProgressBar;
    /**
     * All three flags start false and are changed only by the watchers and focus listeners. The
     * save button becomes enabled only after each flag has been set true by one of them.
     */
    private Boolean isPasswordCorrect = false, isNewPasswordCorrect = false, isConfirmPasswordCorrect = false;
    /**
     * These cached copies are compared by the confirm field's focus-loss check. Only the watchers
     * and savePassword refresh them, not that check itself.
     */
    private String newPassword, confirmNewPassword;
    private TextInputLayout currentPasswordInputLayout, newPasswordInputLayout, confirmNewPasswordInputLayout;

    public static ChangePasswordFragment newInstance() {
        return new ChangePasswordFragment();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_changepassword, container, false);
    }

    @Override
    protected void initialiseView(View view, Bundle savedInstanceState) {
        Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_change_password), Utils.getString(R.string.GA_action_launch));
        loadingProgressBar = view.findViewById(R.id.CP_loadingProgressBar);
        currentPasswordEdt = view.findViewById(R.id.CP_currentPasswordEdt);
        newPasswordEdt = view.findViewById(R.id.CP_newPasswordEdt);
        confirmNewPasswordEdt = view.findViewById(R.id.CP_confirmNewPasswordEdt);
        savePasswordBtn = view.findViewById(R.id.CP_savePasswordBtn);
        newPasswordInputLayout = view.findViewById(R.id.CP_newPasswordLayout);
        currentPasswordInputLayout = view.findViewById(R.id.CP_currentPasswordLayout);
        confirmNewPasswordInputLayout = view.findViewById(R.id.CP_confirmNewPasswordLayout);
        // The watchers and focus listeners call into the views found above, so they must be
        // installed after the findViewById calls.
        editTextWatcher();
        focusChangeListener();
    }

    @Override
    protected void bindListeners(View view) {
        view.findViewById(R.id.CP_savePasswordBtn).setOnClickListener(this);
    }

    @Override
    protected void callInitialApi() {
        // savePassword dereferences this presenter, so it must exist before the save button is
        // clicked.
        videoActivityPresenter = new VideoActivityPresenterImpl();
    }

    @Override
    public void onClicked(View view) {
        switch (view.getId()) {
            case R.id.CP_savePasswordBtn:
                // Connectivity is checked here and again inside savePassword. Either failure shows
                // the same offline message.
                if (getNetworkStatus())
                    savePassword();
                else
                    showMessage(getString(R.string.ERROR_offline_msg));
                break;
        }
    }

    @Override
    public void onNetworkStatusChanged(boolean mNetworkStatus) {

    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * Every value is trimmed before it is sent, so "  abc123 " is sent as "abc123". The same
     * trimmed values are also stored in the cached fields.
     */
    private void savePassword() {
        if (getNetworkStatus()) {
            String currentPassword = currentPasswordEdt.getText().toString().trim();
            newPassword = newPasswordEdt.getText().toString().trim();
            confirmNewPassword = confirmNewPasswordEdt.getText().toString().trim();
            videoActivityPresenter.changePassword(currentPassword, newPassword, confirmNewPassword, this);
        } else {
            showMessage(Utils.getString(R.string.ERROR_offline_msg));
        }
    }

    private void editTextWatcher() {
        currentPasswordEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Both branches disable the error, so typing hides any message from an earlier
                // focus loss. Any non-blank text, however short, makes the current password count
                // as valid.
                if (TextUtils.isEmpty(currentPasswordEdt.getText().toString().trim())) {
                    currentPasswordInputLayout.setErrorEnabled(false);
                    isPasswordCorrect = false;
                } else {
                    currentPasswordInputLayout.setErrorEnabled(false);
                    isPasswordCorrect = true;
                }
                enableSavePasswordBtn();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        newPasswordEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                // The trimmed length must be 6 to 20. For example, "abc12" (5 characters) fails,
                // "abc123" (6) passes, and 21 characters fail. Only the valid branch recomputes
                // the confirm match, so editing the new password after the confirm field updates
                // that flag. An invalid new password leaves the confirm flag unchanged, but the
                // button stays disabled because isNewPasswordCorrect is false.
                if (TextUtils.isEmpty(newPasswordEdt.getText().toString().trim())) {
                    newPasswordInputLayout.setErrorEnabled(false);
                    isNewPasswordCorrect = false;
                } else if (newPasswordEdt.getText().toString().trim().length() < 6) {
                    newPasswordInputLayout.setErrorEnabled(false);
                    isNewPasswordCorrect = false;
                } else if (newPasswordEdt.getText().toString().trim().length() > 20) {
                    newPasswordInputLayout.setErrorEnabled(false);
                    isNewPasswordCorrect = false;
                } else {
                    newPasswordInputLayout.setErrorEnabled(false);
                    isNewPasswordCorrect = true;
                    newPassword = newPasswordEdt.getText().toString().trim();
                    isConfirmPasswordCorrect = newPassword.equals(confirmNewPasswordEdt.getText().toString().trim());
                }
                enableSavePasswordBtn();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        confirmNewPasswordEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Both cached fields are refreshed from the views. The confirm flag is
                // re-evaluated when the confirm text changes, when the confirm field loses
                // focus, and when a valid new password is entered.
                confirmNewPassword = confirmNewPasswordEdt.getText().toString().trim();
                newPassword = newPasswordEdt.getText().toString().trim();
                // Blankness is tested on the new password, not on the confirm text. A blank
                // confirm with a non-blank new password still fails through the equality branch:
                // for example, "" does not equal "abc123", so the flag is false.
                if (TextUtils.isEmpty(newPasswordEdt.getText().toString().trim())) {
                    confirmNewPasswordInputLayout.setErrorEnabled(false);
                    isConfirmPasswordCorrect = false;
                } else if (!confirmNewPassword.equals(newPassword)) {
                    confirmNewPasswordInputLayout.setErrorEnabled(false);
                    isConfirmPasswordCorrect = false;
                } else {
                    confirmNewPasswordInputLayout.setErrorEnabled(false);
                    isConfirmPasswordCorrect = true;
                }
                enableSavePasswordBtn();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // One shared action-mode callback is set for text selection in all three fields.
        currentPasswordEdt.setCustomSelectionActionModeCallback(disablePasteAction);
        newPasswordEdt.setCustomSelectionActionModeCallback(disablePasteAction);
        confirmNewPasswordEdt.setCustomSelectionActionModeCallback(disablePasteAction);
    }

    private void focusChangeListener() {
        // These reads run once at setup, before any input. Later values come from the watchers.
        confirmNewPassword = confirmNewPasswordEdt.getText().toString().trim();
        newPassword = newPasswordEdt.getText().toString().trim();
        currentPasswordEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // A focused field is drawn in full white and reverts to the 60% opacity colour
                // when it loses focus. Validation and error display happen only on that loss of
                // focus.
                if (hasFocus) {
                    currentPasswordEdt.setTextColor(Utils.getColor(R.color.white));
                } else {

                    currentPasswordEdt.setTextColor(Utils.getColor(R.color.white_60_opacity));
                    if (TextUtils.isEmpty(currentPasswordEdt.getText().toString().trim())) {
                        isPasswordCorrect = false;
                        // Unlike the watcher, this path shows an error message. Typing in the
                        // field then clears it again.
                        currentPasswordInputLayout.setError(getString(R.string.ERROR_password));
                    } else {
                        isPasswordCorrect = true;
                        currentPasswordInputLayout.setErrorEnabled(false);
                    }
                    enableSavePasswordBtn();

                }
            }
        });

        newPasswordEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    newPasswordEdt.setTextColor(Utils.getColor(R.color.white));
                } else {

                    newPasswordEdt.setTextColor(Utils.getColor(R.color.white_60_opacity));

                    // The same 6 to 20 length rule as the watcher applies, with a separate message
                    // for blank, too short and too long input.
                    if (TextUtils.isEmpty(newPasswordEdt.getText().toString().trim())) {
                        isNewPasswordCorrect = false;
                        newPasswordInputLayout.setError(getString(R.string.ERROR_password));
                    } else if (newPasswordEdt.getText().toString().trim().length() < 6) {
                        newPasswordInputLayout.setError(getString(R.string.ERROR_passwordweak));
                        isNewPasswordCorrect = false;
                    } else if (newPasswordEdt.getText().toString().trim().length() > 20) {
                        newPasswordInputLayout.setError(getString(R.string.ERROR_passwordlong));
                        isNewPasswordCorrect = false;
                    } else {
                        isNewPasswordCorrect = true;
                        newPasswordInputLayout.setErrorEnabled(false);
                    }
                    enableSavePasswordBtn();
                }
            }
        });

        confirmNewPasswordEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    confirmNewPasswordEdt.setTextColor(Utils.getColor(R.color.white));
                } else {

                    confirmNewPasswordEdt.setTextColor(Utils.getColor(R.color.white_60_opacity));

                    if (TextUtils.isEmpty(confirmNewPasswordEdt.getText().toString().trim())) {
                        isConfirmPasswordCorrect = false;
                        confirmNewPasswordInputLayout.setError(getString(R.string.ERROR_password));
                    } else if (!confirmNewPassword.equals(newPassword)) {
                        confirmNewPasswordInputLayout.setError("Password is not matching");
                        isConfirmPasswordCorrect = false;
                    } else {
                        isConfirmPasswordCorrect = true;
                        confirmNewPasswordInputLayout.setErrorEnabled(false);
                    }

                    enableSavePasswordBtn();
                }
            }
        });
    }


    /**
     * This is the single gate for the button, reached from every watcher and focus listener.
     * Enabling also installs a fresh editor-action listener each time. Disabling does not remove
     * it, so once installed it stays attached.
     */
    private void enableSavePasswordBtn() {
        if (isPasswordCorrect && isNewPasswordCorrect && isConfirmPasswordCorrect) {
            savePasswordBtn.setEnabled(true);
            savePasswordBtn.setTextColor(Utils.getColor(R.color.white));
            savePasswordBtn.setBackground(Utils.getDrawable(R.drawable.button_white_bg));
            confirmNewPasswordEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                    // Only the GO action hides the keyboard. Returning false leaves the editor's
                    // default handling of the action in place.
                    if (actionId == EditorInfo.IME_ACTION_GO) {
                        InputMethodManager imm = (InputMethodManager) getCurrActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(confirmNewPasswordEdt.getWindowToken(), 0);
                    }
                    return false;
                }
            });
        } else {
            savePasswordBtn.setEnabled(false);
            savePasswordBtn.setTextColor(Utils.getColor(R.color.gray));
            savePasswordBtn.setBackground(Utils.getDrawable(R.drawable.button_gray_bg));
        }

    }

    @Override
    public void onPasswordChangeSuccess() {
        // The presenter may call back after the fragment has been detached, so the toast is shown
        // only while the fragment is added.
        if (isAdded()) {
            UIUtils.showToast("PasswordChanged");
        }
    }

    @Override
    public void showProgress(boolean need2TouchBlock) {
        if (isAdded()) {
            // need2TouchBlock is passed through to the progress view unchanged, and the progress
            // is registered under TAG. hideProgress removes it by that same TAG.
            loadingProgressBar.showGIFProgress(TAG, need2TouchBlock);
        }
    }

    @Override
    public void hideProgress() {
        loadingProgressBar.hideGIFProgress(TAG);
    }

    /**
     * This screen has no paging, so both pagination callbacks do nothing.
     */
    @Override
    public void showPaginationProgress() {

    }

    @Override
    public void hidePaginationProgress() {

    }
}
