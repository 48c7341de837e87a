/*
 * Runs the Facebook login flow as a short-lived activity and exchanges its access token for a
 * Firebase sign-in. onCreate starts the login and registers the callback. The SDK's answer arrives
 * in onActivityResult, which forwards it to callbackManager so that onSuccess can hand the token
 * to handleAccessToken. The activity finishes with RESULT_OK once a Firebase user exists, and with
 * RESULT_CANCELED on cancel, error or a rejected credential.
 */
package invoice.maker.receipt.print.Login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import invoice.maker.receipt.print.R;

import java.util.Arrays;

public class FacebookSignin extends Activity {

    CallbackManager callbackManager;
    private FirebaseAuth auth;

    private void handleAccessToken(AccessToken token) {
        Log.d("AccessTokenManager", "handleFacebookAccessToken:" + token);
        // Wraps the Facebook token string as a Firebase credential.
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        // Passing the activity scopes the listener to it, so the listener is removed when the
        // activity stops and a later result is dropped.
        auth.signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<Object>() {
            @Override
            public void onComplete(Task<Object> task) {
                if (task.isSuccessful()) {
                    Log.d("Facebook", "signInWithCredential:success");
                    FirebaseUser user = auth.getCurrentUser();
                    updateUI(user);
                } else {
                    Log.w("Facebook", "signInWithCredential:failure", task.getException());
                    Toast.makeText(FacebookSignin.this, "Authentication failed.",
                            Toast.LENGTH_SHORT).show();
                    // updateUI(null) does nothing, so a failed Firebase exchange returns 0 here, as
                    // cancel and error do.
                    updateUI(null);
                    setResult(RESULT_CANCELED, new Intent());
                    finish();
                }
            }
        });
    }

    /**
     * Finishes only for a non-null user; null leaves the activity open so the login flow can still
     * report.
     */
    private void updateUI(FirebaseUser user) {
        if (user != null) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forward, the registered FacebookCallback never runs and the activity stays
        // open.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.google_signin);
        getWindow().setBackgroundDrawable(null);
        auth = FirebaseAuth.getInstance();
        callbackManager = CallbackManager.Factory.create();
        // The login screen is launched before the callback is registered, which works because both
        // happen in onCreate, before any result can return.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                handleAccessToken(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();
            }

            @Override
            public void onError(FacebookException exception) {
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        FirebaseUser currentUser = auth.getCurrentUser();
        // Runs after onCreate has already launched the Facebook login, so an existing Firebase
        // user ends the activity with RESULT_OK at this point.
        updateUI(currentUser);
    }
}
