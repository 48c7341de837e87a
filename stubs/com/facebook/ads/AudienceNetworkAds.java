// Stand-in for Facebook Audience Network's AudienceNetworkAds: initialising does nothing; no ad
// ever loads here.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
