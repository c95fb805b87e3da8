/*
 * Sends a forgot-password request for an email address and reports the outcome through a listener.
 * callForgotPasswordApi first asks the listener whether the network is connected, and if it is
 * not, the listener gets the offline message and the call stops. Otherwise the email is wrapped in
 * a JSON object, encoded as UTF-8 bytes with an application/json type, and handed to the network
 * service. The asynchronous callback then calls either the listener's success hook or its error
 * hook, with a message chosen from the kind of failure.
 */
package com.brinodex.bundle.ui.interactor;

import android.text.TextUtils;
import android.util.Log;

import com.brinodex.bundle.R;
import com.brinodex.bundle.retrofit.BTTNetworkService;
import com.brinodex.bundle.ui.listeners.finished.ForgotPasswordFinishedListener;
import com.brinodex.bundle.ui.models.response.ErrorResponse;
import com.brinodex.bundle.utils.Logger;
import com.brinodex.bundle.utils.Utils;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

public class ForgotPasswordInteractorImpl implements ForgotPasswordInteractor {

    private final String TAG = ForgotPasswordInteractorImpl.class.getSimpleName();

    @Override
    public void callForgotPasswordApi(String email, ForgotPasswordFinishedListener forgotPasswordFinishedListener) {
        // Nothing is sent when the listener reports no connection, because validateAll has already
        // delivered the offline message through forgotPwdNetworkError.
        if (validateAll(forgotPasswordFinishedListener)) {
            TypedInput body = null;
            try {
                JSONObject args = new JSONObject();
                args.put("email", email);

                Log.d(TAG, "params " + args.toString());
                // The body is the JSON text with a single email key, stored as UTF-8 bytes.
                body = new TypedByteArray("application/json", args.toString().getBytes("UTF-8"));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            forgotPassword(body, forgotPasswordFinishedListener);
        }
    }

    private void forgotPassword(TypedInput body, final ForgotPasswordFinishedListener listener) {
        BTTNetworkService.getService().callForgotPasswordApi(body, new Callback<Void>() {

            @Override
            public void success(Void aVoid, Response response) {
                Log.d("Response", String.valueOf(response));
                listener.onForgotPasswordSuccess();
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    error.printStackTrace();
                    Logger.d(TAG, "ERROR: " + error.toString());
                    // Reads the error body as an ErrorResponse so that an error string sent by the
                    // server takes priority over the generic messages below.
                    ErrorResponse errorresponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);

                    if (errorresponse != null && !TextUtils.isEmpty(errorresponse.getError())) {
                        listener.onFogotPasswordError(errorresponse.getError());
                    } else if (error.getKind() == RetrofitError.Kind.NETWORK) {
                        listener.onFogotPasswordError(Utils.getString(R.string.ERROR_offline_msg));
                    } else {
                        listener.onFogotPasswordError(Utils.getString(R.string.ERROR_something_went_wrong));
                        Logger.d(TAG, error.getMessage());
                    }
                } catch (Exception e) {
                    // If reading the failure throws, the listener still receives the generic
                    // error, so every failure ends in an error callback.
                    listener.onFogotPasswordError(Utils.getString(R.string.ERROR_something_went_wrong));
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns true only when the listener says the network is connected; before returning false,
     * it has already sent the offline message to the listener.
     */
    private boolean validateAll(ForgotPasswordFinishedListener listener) {
        boolean networkError = false;
        if (!listener.forgotPwdNetworkConnected()) {
            listener.forgotPwdNetworkError(Utils.getString(R.string.ERROR_offline_msg));
            networkError = true;
        }
        return !networkError;
    }

}
