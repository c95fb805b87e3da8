/*
 * Validates sign-up input and posts it to the sign-up endpoint, reporting every outcome through
 * the SignUpFinishedListener passed in. signUp first runs validateData, which asks the listener
 * about connectivity and pushes field errors to it. Only when nothing failed does signUp build a
 * JSON body and hand it to signUpUserAPI. The result arrives on a Retrofit callback, which calls
 * onSignUpSuccess or signUpFailure with either the server's email error text or a generic message.
 * The class keeps no state between calls.
 */
package com.brinodex.bundle.ui.interactor;

import android.text.TextUtils;
import android.util.Log;

import com.brinodex.bundle.R;
import com.brinodex.bundle.global.AppConstants;
import com.brinodex.bundle.retrofit.BTTNetworkService;
import com.brinodex.bundle.ui.listeners.finished.SignUpFinishedListener;
import com.brinodex.bundle.ui.models.SignUpResponse;
import com.brinodex.bundle.ui.models.response.signin.SignUpFailureResponse;
import com.brinodex.bundle.utils.Logger;
import com.brinodex.bundle.utils.Utils;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

public class SignUpInteractorImpl implements SignUpInteractor {

    private static final String TAG = SignUpInteractorImpl.class.getSimpleName();

    @Override
    public void signUp(SignUpResponse signUpResponse, SignUpFinishedListener listener) {
        // Nothing is sent unless validateData returns true, and by then any error callbacks have
        // already reached the listener.
        if (validateData(signUpResponse, listener)) {
            TypedInput signUpcredentials = null;
            try {
                JSONObject params = new JSONObject();
                // Name and email are trimmed before sending, while validateData checked the
                // untrimmed values; role_name is always the fixed value consumer.
                params.put("name", signUpResponse.getName().trim());
                params.put("email", signUpResponse.getEmail().trim());
                params.put("role_name", "consumer");
                Log.d(TAG, "params " + params.toString());
                // The body goes out as raw UTF-8 JSON bytes with an application/json type, not as
                // form fields.
                signUpcredentials = new TypedByteArray("application/json", params.toString().getBytes("UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            signUpUserAPI(signUpcredentials, listener);
        }
    }

    private void signUpUserAPI(TypedInput signUpcredentials, final SignUpFinishedListener listener) {
        // The callback is typed Void, so any success body is discarded and the listener only
        // learns that the call succeeded.
        BTTNetworkService.getService().callSignUpApi(signUpcredentials, new Callback<Void>() {
            @Override
            public void success(Void aVoid, Response response) {
                Logger.d(TAG, response.toString());
                listener.onSignUpSuccess();
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    error.printStackTrace();
                    Logger.d(TAG, "ERROR: " + error.toString());
                    // The error body is read as SignUpFailureResponse. Its email message is shown
                    // only when the response, its error and that message are all present and
                    // non-empty; otherwise, or if anything in this block throws, the generic
                    // string is used.
                    SignUpFailureResponse response = (SignUpFailureResponse) error.getBodyAs(SignUpFailureResponse.class);
                    if (response != null && response.getError() != null && !TextUtils.isEmpty(response.getError().getEmail())) {
                        listener.signUpFailure(response.getError().getEmail());
                    } else {
                        listener.signUpFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                    }
                } catch (Exception e) {
                    listener.signUpFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                }
            }
        });
    }

    /**
     * Returns true only when no check failed. When offline, the name checks are skipped but the
     * email checks still run, so one pass can report both a network error and an email error. Each
     * field reports at most one error: emptiness is tested first, then the content rule.
     */
    private boolean validateData(SignUpResponse user, SignUpFinishedListener listener) {
        boolean error = false;

        if (!listener.signUpNetworkConnected()) {
            listener.signUpNetworkError();
            error = true;
        } else {
            if (TextUtils.isEmpty(user.getName())) {
                listener.onNameError(R.string.ERROR_name);
                error = true;
            } else if (Utils.containsSpecialCharacters(user.getName(), AppConstants.Validation.NAME)) {
                listener.onNameError(R.string.ERROR_cannot_contain_special_chars);
                error = true;
            }
        }
        if (TextUtils.isEmpty(user.getEmail())) {
            listener.onEmailError(R.string.ERROR_email);
            error = true;
        } else if (!Utils.validateEmail(user.getEmail())) {
            error = true;
            listener.onEmailError(R.string.ERROR_invalid_email);
        }
        return !error;
    }
}
