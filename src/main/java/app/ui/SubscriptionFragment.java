/*
 * Serves as the settings screen, with links to the business profile, currency and item catalog
 * screens and to two external pages. It also runs a two-plan subscription flow through an anjlab
 * BillingProcessor that onCreateView creates and stores in a static field. The subscribe button
 * starts out disabled. Initializing the processor calls onBillingInitialized, which fetches the
 * yearly and then the monthly price and enables the button only if the stored purchase flag is 0.
 * A completed purchase or a restored subscription sets the purchase flag to 1, turns ads off in
 * AppPreferences, and disables the button again.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;

import invoice.maker.receipt.print.Activity.BusinessProfile;
import invoice.maker.receipt.print.Activity.CurrencyActivityV2;
import invoice.maker.receipt.print.Activity.ItemSearchActivity;
import invoice.maker.receipt.print.AppConfig.AppPreferences;
import invoice.maker.receipt.print.R;

import java.util.List;
import java.util.Objects;

public class SubscriptionFragment extends Fragment implements View.OnClickListener, BillingProcessor.IBillingHandler {

    View rootView;
    RelativeLayout businessProfileView;
    RadioButton annualRadio;
    RadioButton monthlyRadio;
    RelativeLayout currencyView;
    RelativeLayout itemCatalogView;
    RelativeLayout termsView;
    RelativeLayout privacyView;
    RelativeLayout annualView;
    RelativeLayout monthlyView;
    TextView currencySymbolText;
    Button subscribeButton;
    Button restoreButton;
    TextView annualDescText;
    TextView monthlyDescText;

    public static SubscriptionFragment newInstance() {
        SubscriptionFragment fragment = new SubscriptionFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the saved currency on every resume, so a currency picked in the screen this
        // fragment opens shows up on return.
        currencySymbolText.setText(new AppPreferences(getContext()).getCurrencyObject());
    }

    /**
     * Static, so it belongs to the most recently created view and is shared by every instance of
     * this fragment.
     */
    public static BillingProcessor billingClient;
    public static String yearlySku = "com.sampleco.invoice.maker.yearly";
    public static String monthlySku = "com.sampleco.invoice.maker.monthly";

    // Marks the app as purchased when the yearly or monthly subscription is owned
    @Override
    public void onPurchaseHistoryRestored() {
        // The yearly plan is checked before the monthly one. Both lead to the same preference
        // writes, and only finding neither leaves the button untouched.
        if (billingClient.isSubscribed(yearlySku)) {
            new AppPreferences(getActivity()).setIsPurchased(1);
            new AppPreferences(getContext()).setIsAdsEnabled("0");
        } else if (billingClient.isSubscribed(monthlySku))
        {
            new AppPreferences(getContext()).setIsPurchased(1);
            new AppPreferences(getContext()).setIsAdsEnabled("0");
        } else
            return;

        subscribeButton.setEnabled(false);
        subscribeButton.setClickable(false);
    }

    // Loads the yearly and then the monthly price into the plan descriptions
    @Override
    public void onBillingInitialized() {
        billingClient.getSubscriptionListingDetailsAsync(yearlySku, new BillingProcessor.ISkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsError(String errorMessage) {
                Log.d("Error", "Annual error -> " + errorMessage);
            }
            @Override
            public void onSkuDetailsResponse(List<SkuDetails> skus) {
                // The monthly lookup starts only after the yearly one returns a non-empty list. A
                // failure or empty result at either step leaves both descriptions unchanged and
                // the button disabled, as onCreateView set it.
                if(skus != null && skus.size() > 0) {
                    SkuDetails yearlyDetails = skus.get(0);
                    billingClient.getSubscriptionListingDetailsAsync(monthlySku, new BillingProcessor.ISkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsError(String errorMessage) {
                            Log.d("Error", "Monthly error -> " + errorMessage);
                        }
                        @Override
                        public void onSkuDetailsResponse(List<SkuDetails> skus) {
                            if(skus != null && skus.size() > 0) {
                                SkuDetails monthlyDetails = skus.get(0);
                                // The price strings come preformatted from the store listing, with
                                // their currency, so they are shown as they are.
                                if(yearlyDetails != null && monthlyDetails != null) {
                                    String annualPrice = yearlyDetails.priceText;
                                    String monthlyPrice = monthlyDetails.priceText;
                                    annualDescText.setText(annualPrice + " " + getString(R.string.peryear));
                                    monthlyDescText.setText(monthlyPrice + " " + getString(R.string.permonth));
                                    if(new AppPreferences(getContext()).getIsPurchased() == 0) {
                                        subscribeButton.setEnabled(true);
                                        subscribeButton.setClickable(true);
                                    }
                                    else {
                                        subscribeButton.setEnabled(false);
                                        subscribeButton.setClickable(false);
                                    }
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.settings_fragment, container, false);
        businessProfileView = rootView.findViewById(R.id.BusinessProfil);
        currencyView = rootView.findViewById(R.id.Currency);
        itemCatalogView = rootView.findViewById(R.id.ItemCatelog);
        currencySymbolText = rootView.findViewById(R.id.CurrencySymbol);
        termsView = rootView.findViewById(R.id.TERMS_OF_USE);
        privacyView = rootView.findViewById(R.id.PrivacyPolicy);
        subscribeButton = rootView.findViewById(R.id.SubscribeBnt);
        restoreButton = rootView.findViewById(R.id.RestoreBnt);
        annualView = rootView.findViewById(R.id.AnualView);
        monthlyView = rootView.findViewById(R.id.MonthlyView);
        annualRadio = rootView.findViewById(R.id.AnnualRadio);
        monthlyRadio = rootView.findViewById(R.id.MonthlyRadio);
        annualDescText = rootView.findViewById(R.id.AnnualDes);
        monthlyDescText = rootView.findViewById(R.id.MonthlyDes);

        businessProfileView.setOnClickListener(this);
        currencyView.setOnClickListener(this);
        itemCatalogView.setOnClickListener(this);
        termsView.setOnClickListener(this);
        privacyView.setOnClickListener(this);
        subscribeButton.setOnClickListener(this);
        restoreButton.setOnClickListener(this);
        annualView.setOnClickListener(this);
        monthlyView.setOnClickListener(this);

        // Annual is the default plan.
        annualRadio.setChecked(true);
        // Disabled until onBillingInitialized has loaded both prices.
        subscribeButton.setEnabled(false);
        subscribeButton.setClickable(false);

        // The license key for the processor comes from a string resource. initialize() starts the
        // connection whose callbacks land in the IBillingHandler methods of this class.
        String licenseKey = getString(R.string.PlayStorekey);
        billingClient = new BillingProcessor((Context)Objects.requireNonNull(getActivity()), licenseKey, this);
        billingClient.initialize();

        return rootView;
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.SubscribeBnt:
                // The plan is picked by radio state, with annual winning if both report checked.
                // If neither is checked, the method returns without starting a purchase.
                if(annualRadio.isChecked())
                    billingClient.subscribe(getActivity(), yearlySku);
                else if (monthlyRadio.isChecked())
                    billingClient.subscribe(getActivity(), monthlySku);
                else
                    return;
                break;

            case R.id.AnualView:
                // Tapping a plan row checks its radio, so the whole row acts as the selector.
                annualRadio.setChecked(true);
                break;

            case R.id.MonthlyView:
                monthlyRadio.setChecked(true);
                break;

            case R.id.BusinessProfil:
                intent = new Intent(getActivity(), BusinessProfile.class);
                getActivity().startActivity(intent);
                break;

            case R.id.Currency:
                intent = new Intent(getActivity(), CurrencyActivityV2.class);
                getActivity().startActivity(intent);
                break;

            case R.id.ItemCatelog:
                intent = new Intent(getActivity(), ItemSearchActivity.class);
                getActivity().startActivity(intent);
                break;

            case R.id.TERMS_OF_USE:
                // Opens the page in whatever app handles ACTION_VIEW for the link, usually a
                // browser.
                intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://www.sampleco.example/terms-and-conditions.html"));
                startActivity(intent);
                break;

            case R.id.PrivacyPolicy:
                intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://www.sampleco.example/privacy.html"));
                startActivity(intent);
                break;

            case R.id.RestoreBnt:
                // Both listener methods are empty, so nothing in this branch itself changes the
                // preferences or the button.
                billingClient.loadOwnedPurchasesFromGoogleAsync(new BillingProcessor.IPurchasesResponseListener() {
                    @Override
                    public void onPurchasesError() {}
                    @Override
                    public void onPurchasesSuccess() {}
                });
                break;
        }
    }

    // A subscription was bought: unlock the app and disable the subscribe button
    @Override
    public void onProductPurchased(String orderId, TransactionDetails transactionDetails) {
        // Which product was bought is ignored: any purchase unlocks the app the same way.
        new AppPreferences(getContext()).setIsPurchased(1);
        new AppPreferences(getContext()).setIsAdsEnabled("0");

        subscribeButton.setEnabled(false);
        subscribeButton.setClickable(false);
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        // Only logs. The button and the stored flags are left as they were.
        Log.d("Error", "onBillingError -> " + error.getMessage());
    }
}
