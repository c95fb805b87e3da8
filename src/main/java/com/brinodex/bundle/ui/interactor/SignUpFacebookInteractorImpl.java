/*
 * Registers a user from a Facebook sign-up. The name and email are validated, sent as a JSON body
 * to the sign-up endpoint, and the outcome is reported to the listener. validateAll must pass
 * before any request is made, and a failed request is turned into exactly one failure message.
 */
package com.brinodex.bundle.ui.interactor;

import android.text.TextUtils;
import android.util.Log;

import com.brinodex.bundle.R;
import com.brinodex.bundle.global.AppConstants;
import com.brinodex.bundle.retrofit.BTTNetworkService;
import com.brinodex.bundle.ui.listeners.finished.SignUpFacebookFinishedListener;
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

public class SignUpFacebookInteractorImpl implements SignUpFacebookInteractor {

    private static final String TAG = SignUpFacebookInteractorImpl.class.getSimpleName();

    @Override
    public void signUp(SignUpResponse signUpResponse, final SignUpFacebookFinishedListener signUpFacebookFinishedListener) {
        // If validation fails, the listener has already been told why and no request is sent.
        if (validateAll(signUpResponse, signUpFacebookFinishedListener)) {
            TypedInput signUpcredentials = null;
            try {
                JSONObject params = new JSONObject();
                // Name and email are trimmed before sending, e.g. " Ann " is sent as "Ann".
                params.put("name", signUpResponse.getName().trim());
                params.put("email", signUpResponse.getEmail().trim());
                Log.d(TAG, "params " + params.toString());
                signUpcredentials = new TypedByteArray("application/json", params.toString().getBytes("UTF-8"));

            } catch (Exception e) {
                e.printStackTrace();
            }

            signUpUserAPI(signUpcredentials, signUpFacebookFinishedListener);
        }
    }

    /**
     * The success body is Void, so onSignUpSuccess is reported as soon as the call succeeds, with
     * no response fields read.
     */
    private void signUpUserAPI(TypedInput signUpcredentials, final SignUpFacebookFinishedListener listener) {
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
                    SignUpFailureResponse response = (SignUpFailureResponse) error.getBodyAs(SignUpFailureResponse.class);

                    // Only an email-field error from the server is shown as it is; any other
                    // failure, or a body that fails to parse, becomes the generic message.
                    if (response != null && response.getError() != null && !TextUtils.isEmpty(response.getError().getEmail())) {
                        listener.signUpFBFailure(response.getError().getEmail());
                    } else {
                        listener.signUpFBFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                    }
                } catch (Exception e) {
                    listener.signUpFBFailure(Utils.getString(R.string.ERROR_something_went_wrong));
                }
            }
        });
    }

    /**
     * Runs every check instead of stopping at the first, so one call can report both the network
     * error and a name failure. It returns true only when none failed, and the email is not
     * checked here.
     */
    private boolean validateAll(SignUpResponse signUpResponse, final SignUpFacebookFinishedListener listener) {
        boolean error = false;
        if (!listener.signUpFBNetworkConnected()) {
            listener.signUpFBNetworkError();
            error = true;
        }
        if (TextUtils.isEmpty(signUpResponse.getName())) {
            listener.signUpFBFailure(Utils.getString(R.string.ERROR_name));
            error = true;
        } else if (Utils.containsSpecialCharacters(signUpResponse.getName(), AppConstants.Validation.NAME)) {
            listener.signUpFBFailure(Utils.getString(R.string.ERROR_cannot_contain_special_chars));
            error = true;
        }
        return !error;
    }
}
