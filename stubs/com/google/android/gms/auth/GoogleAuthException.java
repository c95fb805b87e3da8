// Stand-in for Play services' GoogleAuthException: a failed token request (GoogleAuthUtil).
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {

    public GoogleAuthException(String message) {
        super(message);
    }
}
