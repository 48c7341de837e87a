// Stand-in for Firebase Auth's AuthCredential: a provider token. PROFILES plays the identity
// providers' side: the Google and Facebook sign-in stand-ins put the account of each token they
// receive in a handed-in result there, and FirebaseAuth.signInWithCredential accepts only those.
package com.google.firebase.auth;

import java.util.HashMap;
import java.util.Map;

public class AuthCredential {
    public static final Map<String, FirebaseUser> PROFILES = new HashMap<>();
    final String provider;
    final String token;

    AuthCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }
}
