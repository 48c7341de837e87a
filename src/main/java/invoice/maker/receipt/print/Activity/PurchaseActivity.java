/*
 * Subscription screen that offers a yearly and a monthly plan through the anjlab BillingProcessor.
 * onCreate builds the processor and starts initialization. onBillingInitialized then fetches the
 * yearly listing and, inside its callback, the monthly one. Prices are shown only when both
 * arrive, and Subscribe is enabled only if AppPreferences records no purchase. A purchase, or an
 * active subscription found in restored history, sets the purchased flag to 1, turns ads off with
 * "0" and disables Subscribe. The two radio rows choose which product subscribe() is called with.
 */
package invoice.maker.receipt.print.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;

import invoice.maker.receipt.print.AppConfig.AppPreferences;
import invoice.maker.receipt.print.R;

import java.util.ArrayList;
import java.util.List;

public class PurchaseActivity extends AppCompatActivity implements View.OnClickListener, BillingProcessor.IBillingHandler {
    /**
     * These IDs go unchanged to subscribe, isSubscribed and the listing lookups, so purchase,
     * restore and price checks all refer to the same products.
     */
    public static String yearlyProductId = "com.netroz.invoice.maker.yearly";
    public static String monthlyProductId = "com.netroz.invoice.maker.monthly";
    Toolbar toolbar;
    RelativeLayout annualView;
    Button subscribeButton, restoreButton;
    RelativeLayout monthlyView;
    RadioButton annualRadio, monthlyRadio;
    TextView annualDesc, monthlyDesc;
    List<String> productIds;
    /**
     * Static, so it outlives this activity instance; each onCreate replaces it with a new
     * processor.
     */
    public static BillingProcessor billingProcessor;

    public PurchaseActivity() {
        productIds = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.purchase_activity);
        getWindow().setBackgroundDrawable(null);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.Subscription));
        }

        // Filled with the monthly ID, then the yearly one.
        productIds.add(monthlyProductId);
        productIds.add(yearlyProductId);
        subscribeButton = findViewById(R.id.SubscribeBnt);
        restoreButton = findViewById(R.id.RestoreBnt);
        annualView = findViewById(R.id.AnualView);
        monthlyView = findViewById(R.id.MonthlyView);
        annualRadio = findViewById(R.id.AnnualRadio);
        monthlyRadio = findViewById(R.id.MonthlyRadio);
        annualDesc = findViewById(R.id.AnnualDes);
        monthlyDesc = findViewById(R.id.MonthlyDes);

        subscribeButton.setOnClickListener(this);
        restoreButton.setOnClickListener(this);
        annualView.setOnClickListener(this);
        monthlyView.setOnClickListener(this);
        // Annual is the default, so tapping Subscribe without touching the rows buys the yearly
        // plan.
        annualRadio.setChecked(true);
        // Subscribe stays off until onBillingInitialized has both prices, so no purchase can start
        // before billing is ready.
        subscribeButton.setEnabled(false);
        subscribeButton.setClickable(false);

        // This activity is the handler, so initialization leads to onBillingInitialized, purchases
        // to onProductPurchased and errors to onBillingError.
        billingProcessor = new BillingProcessor(this, getString(R.string.PlayStorekey), this);
        billingProcessor.initialize();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.SubscribeBnt:
                // Annual is tested first; if neither radio is checked, nothing is bought.
                if (annualRadio.isChecked()) {
                    billingProcessor.subscribe(this, yearlyProductId);
                } else if (monthlyRadio.isChecked()) {
                    billingProcessor.subscribe(this, monthlyProductId);
                }
                break;
            case R.id.RestoreBnt:
                // Asks the store for owned purchases; the success callback adds no handling of its
                // own here.
                billingProcessor.loadOwnedPurchasesFromGoogleAsync(new BillingProcessor.IPurchasesResponseListener() {
                    @Override
                    public void onPurchasesError() {
                        Log.d("Error", "onPurchasesError");
                    }

                    @Override
                    public void onPurchasesSuccess() {
                    }
                });
                break;
            case R.id.MonthlyView:
                // Tapping anywhere on a row checks its radio, so the whole row works as the touch
                // target.
                monthlyRadio.setChecked(true);
                break;
            case R.id.AnualView:
                annualRadio.setChecked(true);
                break;


        }
    }

    // Marks the app as purchased when either subscription is active
    @Override
    public void onPurchaseHistoryRestored() {
        // Both branches do the same work, so the order only decides which ID is asked first. With
        // neither plan active nothing changes, so an earlier purchased flag is not cleared here.
        if (billingProcessor.isSubscribed(yearlyProductId)) {
            new AppPreferences(getApplicationContext()).setIsPurchased(1);
            new AppPreferences(getApplicationContext()).setIsAdsEnabled("0");
            subscribeButton.setEnabled(false);
            subscribeButton.setClickable(false);
        } else if (billingProcessor.isSubscribed(monthlyProductId)) {
            new AppPreferences(getApplicationContext()).setIsPurchased(1);
            new AppPreferences(getApplicationContext()).setIsAdsEnabled("0");
            subscribeButton.setEnabled(false);
            subscribeButton.setClickable(false);
        }
    }

    // Loads both subscription prices, then enables subscribing if nothing is purchased yet
    @Override
    public void onBillingInitialized() {
        billingProcessor.getSubscriptionListingDetailsAsync(yearlyProductId, new BillingProcessor.ISkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsError(String message) {
                Log.d("Error", "Annual error -> " + message);
            }

            @Override
            public void onSkuDetailsResponse(List<SkuDetails> products) {

                // A null or empty list means the monthly lookup never starts, and Subscribe stays
                // disabled.
                if (products != null && products.size() > 0) {
                    final SkuDetails annualSku = products.get(0);
                    // The monthly lookup is nested so that both SkuDetails are available together;
                    // annualSku is final so this inner callback can read it.
                    billingProcessor.getSubscriptionListingDetailsAsync(monthlyProductId, new BillingProcessor.ISkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsError(String message) {
                            Log.d("Error", "Monthly error -> " + message);
                        }

                        @Override
                        public void onSkuDetailsResponse(List<SkuDetails> products) {
                            if (products != null && products.size() > 0) {
                                SkuDetails monthlySku = products.get(0);
                                if (annualSku != null && monthlySku != null) {
                                    // priceText is the store's formatted price string, shown
                                    // followed by the localized per-year or per-month suffix.
                                    String annual = annualSku.priceText;
                                    String monthly = monthlySku.priceText;
                                    annualDesc.setText(annual + " " + getString(R.string.peryear));
                                    monthlyDesc.setText(monthly + " " + getString(R.string.permonth));
                                    // Enabled only when the stored flag is 0; a 1 from an earlier
                                    // purchase or restore keeps the button off.
                                    boolean enabled = new AppPreferences(getApplicationContext()).getIsPurchased() == 0;
                                    subscribeButton.setEnabled(enabled);
                                    subscribeButton.setClickable(enabled);
                                }
                            }
                        }
                    });

                }
            }
        });
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // productId is not checked, so buying either plan marks the app as purchased.
        new AppPreferences(getApplicationContext()).setIsPurchased(1);
        new AppPreferences(getApplicationContext()).setIsAdsEnabled("0");

        subscribeButton.setEnabled(false);
        subscribeButton.setClickable(false);
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        Log.d("Error", "onBillingError");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
