// Stand-in for Firebase Auth (com.google.firebase.auth.FirebaseAuth), which can't be had here.
// Signing in with a credential succeeds only for a token that the Google or Facebook sign-in
// stand-in received in a result handed in (see AuthCredential); the user then stays current
// until signOut().
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * The real call gives a Task of AuthResult; in this stub the task's result is the FirebaseUser
     * itself.
     */
    public Task<Object> signInWithCredential(AuthCredential credential) {
        FirebaseUser user = credential.token == null ? null : AuthCredential.PROFILES.get(credential.token);
        if (user == null) {
            return Tasks.forException(new Exception("Stand-in: no " + credential.provider + " sign-in result holds this token"));
        }
        currentUser = user;
        return Tasks.forResult(user);
    }

    public void signOut() {
        currentUser = null;
    }
}
