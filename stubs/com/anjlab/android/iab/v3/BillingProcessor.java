// Stand-in for the billing library com.anjlab.android.iab.v3 (Play billing can't be had here). It
// answers unpaid: initialize() reports onBillingInitialized(); subscribe buys nothing and reports
// onBillingError(3, ...) (billing unavailable); restoring finds nothing owned; nothing is subscribed
// and no subscription is listed unless a test's own call fills SUBSCRIBED or LISTINGS (empty by
// default; only a test touches them). Answers arrive on the main looper, as the library's do.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BillingProcessor {
    /** Stand-in hook for tests only: the subscription ids that count as subscribed. */
    public static final Set<String> SUBSCRIBED = new HashSet<>();
    /** Stand-in hook for tests only: the listing of each subscription id. */
    public static final Map<String, SkuDetails> LISTINGS = new HashMap<>();

    private final IBillingHandler handler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    public interface IPurchasesResponseListener {
        void onPurchasesSuccess();

        void onPurchasesError();
    }

    public interface ISkuDetailsResponseListener {
        void onSkuDetailsResponse(List<SkuDetails> products);

        void onSkuDetailsError(String error);
    }

    /**
     * The context and license key are ignored here; the library's processor uses the license key
     * to check the signature of each purchase.
     */
    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.handler = handler;
    }

    public void initialize() {
        mainHandler.post(() -> handler.onBillingInitialized());
    }

    public boolean subscribe(Activity activity, String productId) {
        mainHandler.post(() -> handler.onBillingError(3, new IllegalStateException("Stand-in: billing unavailable, nothing bought")));
        return false;
    }

    public void loadOwnedPurchasesFromGoogleAsync(IPurchasesResponseListener listener) {
        mainHandler.post(() -> listener.onPurchasesSuccess());
    }

    public boolean isSubscribed(String productId) {
        return SUBSCRIBED.contains(productId);
    }

    public void getSubscriptionListingDetailsAsync(String productId, ISkuDetailsResponseListener listener) {
        List<SkuDetails> products = new ArrayList<>();
        if (LISTINGS.containsKey(productId)) {
            products.add(LISTINGS.get(productId));
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(products));
    }

    /**
     * Does nothing in this stub; the library's release unbinds its connection to the billing
     * service.
     */
    public void release() {
    }
}
