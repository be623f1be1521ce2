// Stand-in for Google sign-in (play-services-auth, a sign-in service, not rebuilt here): the
// token calls that GoogleAccountCredential makes, answered from Android's AccountManager.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public final class GoogleAuthUtil {
    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    private GoogleAuthUtil() {
    }

    /**
     * The auth token of that Google account for that scope; GoogleAuthException when it has none.
     */
    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        String token = AccountManager.get(context).peekAuthToken(new Account(accountName, GOOGLE_ACCOUNT_TYPE), scope);
        if (token == null) {
            throw new GoogleAuthException("No token for " + accountName + " and " + scope);
        }
        return token;
    }

    public static void clearToken(Context context, String token) {
        AccountManager.get(context).invalidateAuthToken(GOOGLE_ACCOUNT_TYPE, token);
    }
}
