package invoice.maker.receipt.print.Login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import c.c.b.c.i.d_2;
import c.c.b.c.i.i;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import invoice.maker.receipt.print.R;

import java.util.Arrays;

/**
 * Logs in with Facebook, exchanges the token for a Firebase credential, and finishes with -1
 * (RESULT_OK) on success or 0 (RESULT_CANCELED) on cancel or error.
 */
public class FacebookSignin extends Activity {

    CallbackManager callbackManager;
    private FirebaseAuth auth;

    private void handleAccessToken(AccessToken token) {
        Log.d("AccessTokenManager", "handleFacebookAccessToken:" + token);
        // The Facebook token string becomes the Firebase credential, so a Firebase user only
        // exists after Facebook succeeded.
        AuthCredential credential = FacebookAuthProvider.a(token.q());
        auth.h(credential).b(this, new d_2<Object>() {
            @Override
            public void a(i<Object> task) {
                if (task.q()) {
                    Log.d("Facebook", "signInWithCredential:success");
                    FirebaseUser user = auth.e();
                    updateUI(user);
                } else {
                    Log.w("Facebook", "signInWithCredential:failure", task.l());
                    Toast.makeText(FacebookSignin.this, "Authentication failed.",
                            Toast.LENGTH_SHORT).show();
                    // updateUI(null) does nothing, so after a failed Firebase exchange only the
                    // toast shows and no result is set.
                    updateUI(null);
                }
            }
        });
    }

    private void updateUI(FirebaseUser user) {
        if (user != null) {
            Intent intent = new Intent();
            // LoginActivity treats -1 under request code 1001 as a successful login.
            setResult(-1, intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the callback manager; without this the Facebook callbacks
        // registered in onCreate never fire.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.google_signin);
        getWindow().setBackgroundDrawable(null);
        auth = FirebaseAuth.getInstance();
        callbackManager = CallbackManager.Factory.a();
        // The requested permissions are public_profile and email.
        LoginManager.e().j((Activity) this, Arrays.asList("public_profile", "email"));
        LoginManager.e().n(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void b(LoginResult loginResult) {
                handleAccessToken(loginResult.a());
            }

            @Override
            public void c() {
                Intent intent = new Intent();
                // Cancel and error both return 0, so LoginActivity passes a cancelled result to
                // its own caller.
                setResult(0, intent);
                finish();
            }

            @Override
            public void d(FacebookException exception) {
                Intent intent = new Intent();
                setResult(0, intent);
                finish();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // A non-null user here makes the activity finish at once with -1, before any Facebook
        // result arrives.
        FirebaseUser currentUser = auth.e();
        updateUI(currentUser);
    }
}
