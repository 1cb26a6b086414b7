// Stand-in for Google Sign-In, which this build cannot reach. It keeps the one signed-in account
// of this process. Nobody is signed in at first; the interactive sign-in signs in the account that
// the result Intent names under EXTRA_ACCOUNT_NAME and fails when it names none.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    public static final String EXTRA_ACCOUNT_NAME = "authAccount";
    /** The status code of a sign-in that the user left without choosing an account. */
    static final int SIGN_IN_CANCELLED = 12501;

    static GoogleSignInAccount signedIn;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signedIn;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT_NAME);
        if (name == null) return Task.forException(new ApiException(SIGN_IN_CANCELLED, "no account chosen"));
        signedIn = new GoogleSignInAccount(name);
        return Task.forResult(signedIn);
    }
}
