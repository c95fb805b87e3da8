// Stand-in for Play services' Auth entry points for Google sign-in: the sign-in intent opens the
// sign-in stand-in's screen (standin.SignInActivity); a result that carries its account is a
// successful sign-in, a cancelled or empty one a failed sign-in.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;

import standin.SignInActivity;

public final class Auth {

    public static final Object GOOGLE_SIGN_IN_API = new Object();

    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static class SignInApi {

        public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.STAND_IN_SIGN_IN";

        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent(ACTION_SIGN_IN);
        }

        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            String email = data == null ? null : data.getStringExtra(SignInActivity.EXTRA_EMAIL);
            return new GoogleSignInResult(email == null ? null
                    : new GoogleSignInAccount(data.getStringExtra(SignInActivity.EXTRA_NAME), email));
        }

        /**
         * No account is remembered between sign-ins here, so there is nothing to clear.
         */
        public void signOut(GoogleApiClient client) {
        }
    }
}
