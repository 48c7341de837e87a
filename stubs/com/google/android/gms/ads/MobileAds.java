// Stand-in for Google Mobile Ads (play-services-ads), which can't be had here: no ad ever loads.
// Initialising does nothing; the rewarded video ad never loads, shows nothing and never calls its
// listener.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd() {
            public void loadAd(String adUnitId, AdRequest adRequest) {
            }

            public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            }

            public boolean isLoaded() {
                return false;
            }

            public void show() {
            }

            public void pause(Context context) {
            }

            public void resume(Context context) {
            }

            public void destroy(Context context) {
            }
        };
    }
}
