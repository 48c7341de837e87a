// Stand-in for Facebook's AccessToken: the token a handed-in login result carries (see
// CallbackManager).
package com.facebook;

public final class AccessToken {
    private final String token;

    AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
