// Stand-in for Google Sign-In (play-services-auth), which can't be had here.
// The sign-in result intent carries the account as string extras: "id" (the account is there only
// when "id" is), "idToken", "email", "displayName" and "photoUrl" (optional). Without an account the
// returned Task fails with ApiException (status 12501, sign-in cancelled). With one, its idToken is
// registered for the Firebase Auth stand-in (AuthCredential.PROFILES) under uid "id".
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseUser;

public final class GoogleSignIn {
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("id") == null) {
            return Tasks.forException(new ApiException(new Status(12501)));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("idToken"));
        if (account.getIdToken() != null) {
            String photo = data.getStringExtra("photoUrl");
            // Only this stub stores the profile; the real library keeps no such table, and
            // Firebase Auth checks the ID token with Google itself.
            AuthCredential.PROFILES.put(account.getIdToken(), new FirebaseUser(account.getId(),
                    data.getStringExtra("displayName"), data.getStringExtra("email"), photo == null ? null : Uri.parse(photo)));
        }
        return Tasks.forResult(account);
    }
}
