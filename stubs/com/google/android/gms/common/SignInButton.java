// Stand-in for Google Sign-In's SignInButton (play-services-base): a plain clickable view that a
// layout can inflate.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class SignInButton extends FrameLayout {
    public SignInButton(Context context) {
        super(context);
    }

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored here, unlike the real button, which changes its size.
     */
    public void setSize(int buttonSize) {
    }
}
