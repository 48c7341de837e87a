// Stand-in for Firebase Auth's GoogleAuthProvider: wraps the Google ID token (see AuthCredential).
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) {
        // The access token is ignored; only the ID token is kept.
        return new AuthCredential("google.com", idToken);
    }
}
