// Stand-in for Play services' GoogleSignInResult: a sign-in outcome, successful when it holds an
// account.
package com.google.android.gms.auth.api.signin;

/**
 * Success means a non-null account here; Play services takes it from the Status.
 */
public class GoogleSignInResult {

    private final GoogleSignInAccount account;

    public GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean isSuccess() {
        return account != null;
    }

    public Status getStatus() {
        return new Status(isSuccess());
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }

    public static class Status {

        private final boolean success;

        Status(boolean success) {
            this.success = success;
        }

        public boolean isSuccess() {
            return success;
        }
    }
}
