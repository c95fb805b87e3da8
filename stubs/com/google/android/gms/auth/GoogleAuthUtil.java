// Stand-in for Play services' GoogleAuthUtil: getToken answers with the local account's token
// (standin.LocalAccount), which the API server stand-in accepts for that account.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

import standin.LocalAccount;

public class GoogleAuthUtil {

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        return LocalAccount.TOKEN;
    }
}
