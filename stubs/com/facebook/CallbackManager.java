// Stand-in for Facebook Login's CallbackManager (facebook-core), which can't be had here.
// onActivityResult takes the login result under request code 64206 (the one LoginManager's
// stand-in starts with) and delivers it to the registered FacebookCallback: onCancel when
// resultCode is RESULT_CANCELED; onSuccess only when the data carries the string extra "token"
// (the access token; optional extras "id", "displayName", "email", "photoUrl" describe the user,
// registered for the Firebase Auth stand-in under that token with uid "id", else the token);
// onError otherwise.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.login.LoginResult;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseUser;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new Impl();
        }
    }

    /** Stand-in only: the implementation LoginManager registers its callback with. */
    final class Impl implements CallbackManager {
        public static final int LOGIN_REQUEST_CODE = 64206;
        FacebookCallback<LoginResult> callback;

        Impl() {
        }

        public void setCallback(FacebookCallback<LoginResult> callback) {
            this.callback = callback;
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != LOGIN_REQUEST_CODE || callback == null) {
                return false;
            }
            String token = data == null ? null : data.getStringExtra("token");
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else if (token != null) {
                String id = data.getStringExtra("id");
                String photo = data.getStringExtra("photoUrl");
                // Only this stub records the profile; the real Facebook SDK knows nothing of
                // Firebase, and Firebase Auth checks the token with Facebook itself.
                AuthCredential.PROFILES.put(token, new FirebaseUser(id != null ? id : token,
                        data.getStringExtra("displayName"), data.getStringExtra("email"), photo == null ? null : Uri.parse(photo)));
                callback.onSuccess(new LoginResult(new AccessToken(token)));
            } else {
                callback.onError(new FacebookException("Stand-in: the login result holds no token"));
            }
            return true;
        }
    }
}
