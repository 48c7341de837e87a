// Stand-in for Facebook Login's LoginManager, which can't be had here. logInWithReadPermissions
// starts an intent (action "com.facebook.LOGIN", extra "permissions") for result under request
// code 64206 that opens nothing here; the result comes back only when a run or test hands one in
// (see com.facebook.CallbackManager).
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Any permission passes in this stub; the real call rejects publish permissions with a
     * FacebookException.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent("com.facebook.LOGIN").putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, CallbackManager.Impl.LOGIN_REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) callbackManager).setCallback(callback);
    }
}
