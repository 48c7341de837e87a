/*
 * Sets up a Google sign-in client that requests an ID token for the app's web client id plus the
 * email. It exchanges the returned account's ID token for a Firebase credential and signs in to
 * FirebaseAuth. Control runs from onCreate to the Google screen, then to onActivityResult for code
 * 1000, then to firebaseAuthWithGoogle. That method's completion listener ends the activity
 * through updateUI or a cancelled result.
 */
package invoice.maker.receipt.print.Login;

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
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

import invoice.maker.receipt.print.R;

/**
 * Opens the Google sign-in screen under request code 1000 and, once Firebase accepts the account,
 * finishes with -1; a failed sign-in finishes with 0.
 */
public class GoogleSignin extends Activity {
    private FirebaseAuth auth;
    GoogleSignInClient googleSignInClient;

    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Log.d("Error", "firebaseAuthWithGoogle:" + acct.getId());
        // The ID token requested in onCreate is the credential; no access token is passed.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        // The listener is tied to this activity and removed when it stops, so a completion that
        // arrives after that does not finish it.
        auth.signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<Object>() {
            @Override
            public void onComplete(Task<Object> task) {
                if (task.isSuccessful()) {
                    FirebaseUser user = auth.getCurrentUser();
                    updateUI(user);
                    return;
                }
                // updateUI(null) does nothing, so the cancelled result below is what ends the
                // activity after a rejected credential.
                updateUI(null);
                setResult(RESULT_CANCELED, new Intent());
                finish();
            }
        });
    }

    /**
     * Finishes with RESULT_OK only for a signed-in user; null leaves the activity running.
     */
    private void updateUI(FirebaseUser user) {
        if (user != null) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code are ignored, and the activity stays open.
        if (requestCode == 1000) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // A failed Google sign-in throws ApiException, which is logged; the activity then
                // finishes with 0.
                firebaseAuthWithGoogle(task.getResult(ApiException.class));
            } catch (ApiException e) {
                Log.w("Error", "Google sign in failed", e);
                setResult(RESULT_CANCELED, new Intent());
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.google_signin);
        getWindow().setBackgroundDrawable(null);
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        // Without requestIdToken the account would carry no ID token for GoogleAuthProvider.
        // default_web_client_id names the server client the token is issued for.
        builder.requestIdToken(getString(R.string.default_web_client_id));
        builder.requestEmail();
        googleSignInClient = GoogleSignIn.getClient(this, builder.build());
        auth = FirebaseAuth.getInstance();
        // The sign-in screen opens only when no user is present; a user who is already present
        // makes this finish with -1 straight away.
        if (auth.getCurrentUser() == null) startActivityForResult(googleSignInClient.getSignInIntent(), 1000);
        updateUI(auth.getCurrentUser());
    }
}
