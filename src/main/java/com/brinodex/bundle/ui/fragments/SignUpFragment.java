/*
 * Collects a name and an email for account creation, checks them as the user types and when each
 * field loses focus, and hands them to the presenter as a SignUpResponse. The text watchers and
 * focus listeners set the shared correctness flags, and enableCreateAccountButton turns those
 * flags into the button state and the email field's Go action. The button and the Go action both
 * check the network before calling signUp. The presenter is given this fragment as its SignUpView.
 * If sign-up finishes while the app is not in the foreground, onResume opens the check-email
 * screen later.
 */
package com.brinodex.bundle.ui.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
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
import com.brinodex.bundle.ui.listeners.views.SignUpView;
import com.brinodex.bundle.ui.models.SignUpResponse;
import com.brinodex.bundle.ui.presenter.SignUpPresenter;
import com.brinodex.bundle.ui.presenter.SignUpPresenterImpl;
import com.brinodex.bundle.utils.Logger;
import com.brinodex.bundle.utils.PrefsHelper;
import com.brinodex.bundle.utils.UIUtils;
import com.brinodex.bundle.utils.Utils;

public class SignUpFragment extends BaseFragment implements SignUpView{

	public static final String TAG = SignUpFragment.class.getSimpleName();

	//Private Variables
	private TextInputLayout nameInputLayout, emailInputLayout;
	private Button createAccountBtn;
	private EditText nameEdt, emailEdt;
	private TextView logInTxt;
	private BTTProgress loadingProgressBar;

	/**
	 * These flags are written by both the focus listeners and the text watchers.
	 * enableCreateAccountButton reads them after every change.
	 */
	private Boolean isNameCorrect = false;
	private Boolean isPasswordCorrect = false;
	private Boolean isEmailCorrect = false;
	private SignUpPresenter presenter;
	/**
	 * Set when sign-up finishes while the app is not in the foreground, so that onResume can open
	 * the check-email screen; it is cleared as soon as that screen is launched.
	 */
	private boolean isRequestCompleted;

	public static SignUpFragment newInstance() {
		return new SignUpFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_sign_up, null);
	}

	@Override
	public boolean handleMessage(Message message) {
		// Only the title-bar back button is handled, by passing it to the activity's back handling
		// while still attached; false is returned in every case.
		switch (message.what) {

			case R.id.TITLE_back_btn:
				if (isAdded()) {
					getCurrActivity().onBackPressed();
				}
				break;
		}
		return false;
	}

	@Override
	protected void initialiseView(View view, Bundle savedInstanceState) {
		//Google analytics tracking

		Utils.sendTrackingDetail(Utils.getString(R.string.GA_screen_sign_up), Utils.getString(R.string.GA_action_launch));

		nameEdt = view.findViewById(R.id.SIGNUP_nameEdt);
		emailEdt = view.findViewById(R.id.SIGNUP_emailEdt);
		logInTxt = view.findViewById(R.id.SIGNUP_loginTxt);
		createAccountBtn = view.findViewById(R.id.SIGNUP_createAccountBtn);

		nameInputLayout = view.findViewById(R.id.SIGNUP_nameLayout);
		emailInputLayout = view.findViewById(R.id.SIGNUP_emailLayout);

		loadingProgressBar = view.findViewById(R.id.SIGNUP_loadingProgressBar);

		// The span and listeners are set up after every view reference is found, since their
		// callbacks read these fields; the presenter is created last and is first used by signUp.
		setSpanToLogIn();

		editTextwatcher();
		focusChangeListener();
		presenter = new SignUpPresenterImpl(this);
	}

	/**
	 * Full validation with visible errors happens only when a field loses focus; while focused its
	 * text is fully white, and it is dimmed again on leaving.
	 */
	private void focusChangeListener() {

		nameEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					nameEdt.setTextColor(Utils.getColor(R.color.white));
				} else {
					nameEdt.setTextColor(Utils.getColor(R.color.white_60_opacity));
					// The trimmed text is checked, so a name of only spaces counts as empty.
					if (TextUtils.isEmpty(nameEdt.getText().toString().trim())) {
						nameInputLayout.setErrorEnabled(true);
						nameInputLayout.setError(getString(R.string.ERROR_name));
						isNameCorrect = false;
					} else if (Utils.containsSpecialCharacters(nameEdt.getText().toString().trim(), AppConstants.Validation.NAME))
					{
						nameInputLayout.setErrorEnabled(true);
						nameInputLayout.setError(getString(R.string.ERROR_cannot_contain_special_chars));
						isNameCorrect = false;
					}
					else {
						isNameCorrect = true;
						nameInputLayout.setErrorEnabled(false);
					}
					enableCreateAccountButton();
				}
			}
		});


		emailEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					emailEdt.setTextColor(Utils.getColor(R.color.white));
				} else {
					emailEdt.setTextColor(Utils.getColor(R.color.white_60_opacity));
					// Blank and malformed emails get different messages; only a value accepted by
					// Utils.validateEmail sets the flag.
					if (TextUtils.isEmpty(emailEdt.getText().toString().trim())) {
						emailInputLayout.setError(getString(R.string.ERROR_email));
						isEmailCorrect = false;
					} else if (!Utils.validateEmail(emailEdt.getText().toString().trim())) {
						emailInputLayout.setError(getString(R.string.ERROR_invalid_email));
						isEmailCorrect = false;
					} else {
						isEmailCorrect = true;
						emailInputLayout.setErrorEnabled(false);
					}
					enableCreateAccountButton();
				}
			}
		});
	}

	/**
	 * Rejects a whole insertion if any of its characters is a surrogate (as in most emoji) or an
	 * "other symbol"; returning "" drops the inserted text, while null keeps it unchanged. For
	 * example, pasting "hi" followed by one emoji inserts nothing at all, not just "hi".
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


	/**
	 * Unlike the focus listeners, these watchers run on every edit and only update the flags and
	 * hide any shown error, so an error appears only after a field loses focus and disappears as
	 * soon as the user edits it again.
	 */
	private void editTextwatcher() {

		nameEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// The field's own text is read here rather than s; both hold the same text at this
				// point.
				if (TextUtils.isEmpty(nameEdt.getText().toString().trim())) {
					nameInputLayout.setErrorEnabled(false);
					isNameCorrect = false;
				} else if (Utils.containsSpecialCharacters(nameEdt.getText().toString().trim(), AppConstants.Validation.NAME))
				{
					nameInputLayout.setErrorEnabled(false);
					isNameCorrect = false;
				}
				else {
					isNameCorrect = true;
					nameInputLayout.setErrorEnabled(false);
				}
				enableCreateAccountButton();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});


		emailEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				Logger.d(TAG, "beforeTextChanged" + s);
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Logger.d(TAG, "onTextChanged" + s);
				if (TextUtils.isEmpty(emailEdt.getText().toString().trim())) {
					emailInputLayout.setErrorEnabled(false);
					isEmailCorrect = false;
				} else if (!Utils.validateEmail(emailEdt.getText().toString().trim())) {
					emailInputLayout.setErrorEnabled(false);
					isEmailCorrect = false;
				} else {
					isEmailCorrect = true;
					emailInputLayout.setErrorEnabled(false);
				}
				enableCreateAccountButton();
			}

			@Override
			public void afterTextChanged(Editable s) {
				Logger.d(TAG, "afterTextChanged" + s);
			}
		});
	}

	/**
	 * Called after every flag change; the button is enabled only when both name and email are
	 * valid, and its colours and background follow that state.
	 */
	private void enableCreateAccountButton() {
		if (isEmailCorrect && isNameCorrect) {
			createAccountBtn.setEnabled(true);
			createAccountBtn.setTextColor(Utils.getColor(R.color.white));
			createAccountBtn.setBackground(Utils.getDrawable(R.drawable.button_white_bg));

			// The IME "Go" handler is attached only once both fields are valid. It is replaced on
			// every later valid edit, and removed when a field becomes invalid again.
			emailEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Only the Go action starts sign-up, with the same network check as the
					// button; the keyboard is hidden whether or not a request is sent. Returning
					// false lets the editor still run its default handling.
					if (actionId == EditorInfo.IME_ACTION_GO) {
						if (getNetworkStatus()) {
							signUp();
						} else {
							showMessage(Utils.getString(R.string.ERROR_offline_msg));
						}
						InputMethodManager imm = (InputMethodManager) getCurrActivity()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(emailEdt.getWindowToken(), 0);
					}
					return false;
				}
			});

		} else {
			createAccountBtn.setEnabled(false);
			createAccountBtn.setBackground(Utils.getDrawable(R.drawable.button_gray_bg));
			createAccountBtn.setTextColor(Utils.getColor(R.color.gray));
			emailEdt.setOnEditorActionListener(null);
		}
	}


	@Override
	protected void bindListeners(View contentView) {
		// Both clicks are routed to onClicked through this fragment.
		contentView.findViewById(R.id.SIGNUP_createAccountBtn).setOnClickListener(this);
		contentView.findViewById(R.id.SIGNUP_loginTxt).setOnClickListener(this);
		// setFilters replaces any filters set by the layout, so each field ends up with only the
		// emoji filter.
		nameEdt.setFilters(new InputFilter[]{EMOJI_FILTER});
		emailEdt.setFilters(new InputFilter[]{EMOJI_FILTER});
	}

	@Override
	protected void callInitialApi() {
	}

	@Override
	public void onClicked(View view) {
		switch (view.getId()) {

			// The button is disabled until both fields are valid, so this path only runs with
			// valid input; when offline a toast is shown instead of a request.
			case R.id.SIGNUP_createAccountBtn:
				UIUtils.hideSoftKeyboard(getCurrActivity());
				if (getNetworkStatus()) {
					signUp();
				} else {
					showMessage(Utils.getString(R.string.ERROR_offline_msg));
				}
				break;

			case R.id.SIGNUP_loginTxt:
				UIUtils.hideSoftKeyboard(getCurrActivity());
				launchSignInScreen();
				break;
		}
	}

	@Override
	public void onNetworkStatusChanged(boolean networkOn) {
		if (!isAdded()) return;
	}

	private void launchSignInScreen() {
		if (isAdded()) {
			getCurrActivity().handleMessage(Utils.getMessage(AppConstants.AllScreens.LAUNCH_SIGNIN_SCREEN));
		}
	}

	private void setSpanToLogIn() {
		String logInString = getResources().getString(R.string.WELCOME_have_account);
		SpannableString logIn = new SpannableString(logInString);
		ClickableSpan clickableSpanLogIn = new ClickableSpan() {
			@Override
			public void onClick(View textView) {
			}

			@Override
			public void updateDrawState(TextPaint ds) {// override updateDrawState
				super.updateDrawState(ds);
				ds.setUnderlineText(false); // set to false to remove underline
				ds.setColor(ContextCompat.getColor(getContext(), R.color.blue));
			}

		};

		String logInLink = getResources().getString(R.string.WELCOME_log_in);
		// The span covers the first occurrence of the log-in text inside the full sentence, so the
		// sentence resource must contain that text.
		int startIndexLogIn = logInString.indexOf(logInLink);
		int endIndexLogIn = startIndexLogIn + logInLink.length();

		logIn.setSpan(clickableSpanLogIn, startIndexLogIn, endIndexLogIn,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		logInTxt.setText(logIn);
		logInTxt.setMovementMethod(LinkMovementMethod.getInstance());
		// A transparent highlight keeps the link from flashing a colour when pressed.
		logInTxt.setHighlightColor(Color.TRANSPARENT);
	}

	@Override
	public void showProgress(boolean need2TouchBlock) {
		// Progress is shown only while the fragment is attached to an activity.
		if (!isAdded()) return;
		loadingProgressBar.showGIFProgress(TAG, need2TouchBlock);
	}

	@Override
	public void hideProgress() {
		loadingProgressBar.hideGIFProgress(TAG);
	}

	@Override
	public void setNameError(int idError) {
		// Presenter errors are shown on the EditText itself, separate from the layout errors set
		// on focus loss.
		nameEdt.setError(getString(idError));
	}

	@Override
	public void setEmailError(int idError) {
		emailEdt.setError(getString(idError));
	}

	@Override
	public void setPasswordError(int idError) {

	}

	@Override
	public void openCheckEmailScreen() {
		if (!isAdded()) return;
		PrefsHelper.getLaunchingFrom();

		// The flag is raised first; in the foreground it is lowered again and the check-email
		// screen opens now, otherwise onResume opens it later.
		isRequestCompleted = true;
		if (BTTApplication.IS_APP_FOREGROUND) {
			isRequestCompleted = false;
			getCurrActivity().handleMessage(Utils.getMessage(AppConstants.AllScreens.LAUNCH_CHECKEMAIL_SCREEN));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs once, for a request that finished while the app was in the background.
		if (isRequestCompleted) {
			isRequestCompleted = false;
			getCurrActivity().handleMessage(Utils.getMessage(AppConstants.AllScreens.LAUNCH_CHECKEMAIL_SCREEN));
		}
	}

	private void signUp() {
		// Values are trimmed the same way as during validation before going to the presenter.
		SignUpResponse model = new SignUpResponse();
		model.setName(nameEdt.getText().toString().trim());
		model.setEmail(emailEdt.getText().toString().trim());
		presenter.validateCredentials(model);
	}

	@Override
	public void showPaginationProgress() {

	}

	@Override
	public void hidePaginationProgress() {
	}

	@Override
	public void showMessage(String message) {
		Logger.d(TAG, "ERROR: " + message);
		UIUtils.showToast(message);
	}

	@Override
	public boolean getNetworkStatus() {
		// Delegates to the host activity, so the fragment must be attached.
		return getCurrActivity().getNetworkStatus();
	}

}
