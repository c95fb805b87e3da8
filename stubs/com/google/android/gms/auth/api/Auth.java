// Stand-in for Play services' Auth entry points for Google sign-in: the sign-in intent is a plain
// action that nothing resolves here (the host delivers its result), and every result read from it
// is a successful sign-in as the local account (standin.LocalAccount).
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;

import standin.LocalAccount;

public final class Auth {

    public static final Object GOOGLE_SIGN_IN_API = new Object();

    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static class SignInApi {

        public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.STAND_IN_SIGN_IN";

        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent(ACTION_SIGN_IN);
        }

        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            return new GoogleSignInResult(new GoogleSignInAccount(LocalAccount.NAME, LocalAccount.EMAIL));
        }

        /**
         * No account is remembered between sign-ins here, so there is nothing to clear.
         */
        public void signOut(GoogleApiClient client) {
        }
    }
}
