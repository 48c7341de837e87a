/*
 * Initialises the Google Mobile Ads SDK, using the app id string resource, and the Audience
 * Network ads SDK once when the application process starts.
 */
package invoice.maker.receipt.print.Activity;

import android.app.Application;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;

import invoice.maker.receipt.print.R;

public class AppInstance extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        MobileAds.initialize(this, getString(R.string.FirebaseAdsID));
        AudienceNetworkAds.initialize(this);
    }
}
