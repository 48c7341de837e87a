/*
 * Signs the user in with Google, exchanges the account's ID token for a Firebase credential and
 * reports success to the caller. On success it also sets the backup preference to 1. onCreate
 * builds the sign-in client and launches the Google picker with request code 1000 when Firebase
 * has no current user. onActivityResult hands the account to firebaseAuthWithGoogle, whose
 * SignInCompleteListener passes the signed-in user to onFirebaseUserReady. onFirebaseUserReady is
 * the one success path for both the already-signed-in case and a fresh sign-in.
 */
package invoice.maker.receipt.print.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

import invoice.maker.receipt.print.AppConfig.AppPreferences;
import invoice.maker.receipt.print.R;

public class GoogleSignin extends Activity {
    /**
     * Set in onCreate and read later by the listener and by onFirebaseUserReady.
     */
    private FirebaseAuth firebaseAuth;
    GoogleSignInClient googleSignInClient;

    /**
     * An inner class, so it can reach firebaseAuth and this activity's setResult and finish.
     */
    class SignInCompleteListener implements OnCompleteListener<Object> {
        @Override
        public void onComplete(Task<Object> task) {
            // Any failed credential sign-in passes null, which does nothing, so this screen then
            // finishes with 0.
            if (task.isSuccessful()) {
                // On success the user is read back from the shared auth instance rather than from
                // the task result.
                FirebaseUser user = firebaseAuth.getCurrentUser();
                onFirebaseUserReady(user);
                return;
            }
            onFirebaseUserReady(null);
            setResult(RESULT_CANCELED, new Intent());
            finish();
        }
    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Log.d("Error", "firebaseAuthWithGoogle:" + acct.getId());
        // The access token is passed as null. The listener is registered with this activity, so it
        // is tied to the activity's lifecycle.
        firebaseAuth.signInWithCredential(GoogleAuthProvider.getCredential(acct.getIdToken(), null)).addOnCompleteListener(this, new SignInCompleteListener());
    }

    /**
     * Does nothing for a null user. For a non-null user it sets the backup flag, returns RESULT_OK
     * and closes.
     */
    private void onFirebaseUserReady(FirebaseUser firebaseUser) {
        if (firebaseUser != null) {
            new AppPreferences(getApplicationContext()).setIsBackup(1);

            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 matches the request code used when launching the picker in onCreate.
        if (requestCode == 1000) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult rethrows a failed Google sign-in as ApiException, which sends control
                // to the catch block.
                firebaseAuthWithGoogle(task.getResult(ApiException.class));
            } catch (ApiException e) {
                // A failed Google sign-in is logged, and the activity finishes with 0.
                Log.w("Error", "Google sign in failed", e);
                setResult(RESULT_CANCELED, new Intent());
                finish();
            }
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.google_signin);
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        // Requesting an ID token makes the returned account carry the token that
        // firebaseAuthWithGoogle exchanges.
        builder.requestIdToken(getString(R.string.default_web_client_id));
        builder.requestEmail();
        this.googleSignInClient = GoogleSignIn.getClient(this, builder.build());
        this.firebaseAuth = FirebaseAuth.getInstance();
        // The sign-in screen opens only without a current user; with one, the activity finishes at
        // once.
        if (this.firebaseAuth.getCurrentUser() == null) startActivityForResult(this.googleSignInClient.getSignInIntent(), 1000);
        // Runs in both cases. With no user yet it does nothing, and the activity waits for
        // onActivityResult.
        onFirebaseUserReady(this.firebaseAuth.getCurrentUser());
    }
}
