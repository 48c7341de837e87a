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

import c.b.a.a.a.i;
import c.b.a.a.a.k;
import c.b.a.a.a.n;

import invoice.maker.receipt.print.Activity.BusinessProfile;
import invoice.maker.receipt.print.Activity.CurrencyActivityV2;
import invoice.maker.receipt.print.Activity.ItemSearchActivity;
import invoice.maker.receipt.print.AppConfig.AppPreferences;
import invoice.maker.receipt.print.R;

import java.util.List;
import java.util.Objects;

public class SubscriptionFragment extends Fragment implements View.OnClickListener, i.o {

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
        fragment.r1(new Bundle());
        return fragment;
    }

    @Override
    public void F0() {
        super.F0();
        currencySymbolText.setText(new AppPreferences(w()).getCurrencyObject());
    }

    public static i billingClient;
    public static String yearlySku = "com.sampleco.invoice.maker.yearly";
    public static String monthlySku = "com.sampleco.invoice.maker.monthly";

    // Marks the app as purchased when the yearly or monthly subscription is owned
    @Override
    public void e() {
        if (billingClient.V(yearlySku)) {
            new AppPreferences(l()).setIsPurchased(1);
            new AppPreferences(w()).setIsAdsEnabled("0");
        } else if (billingClient.V(monthlySku))
        {
            new AppPreferences(w()).setIsPurchased(1);
            new AppPreferences(w()).setIsAdsEnabled("0");
        } else
            return;

        subscribeButton.setEnabled(false);
        subscribeButton.setClickable(false);
    }

    // Loads the yearly and then the monthly price into the plan descriptions
    @Override
    public void k() {
        billingClient.K(yearlySku, new i.q() {
            @Override
            public void a(String errorMessage) {
                Log.d("Error", "Annual error -> " + errorMessage);
            }
            @Override
            public void b(List<n> skus) {
                if(skus != null && skus.size() > 0) {
                    n yearlyDetails = skus.get(0);
                    billingClient.K(monthlySku, new i.q() {
                        @Override
                        public void a(String errorMessage) {
                            Log.d("Error", "Monthly error -> " + errorMessage);
                        }
                        @Override
                        public void b(List<n> skus) {
                            if(skus != null && skus.size() > 0) {
                                n monthlyDetails = skus.get(0);
                                if(yearlyDetails != null && monthlyDetails != null) {
                                    String annualPrice = yearlyDetails.y;
                                    String monthlyPrice = monthlyDetails.y;
                                    annualDescText.setText(annualPrice + " " + P(R.string.peryear));
                                    monthlyDescText.setText(monthlyPrice + " " + P(R.string.permonth));
                                    if(new AppPreferences(w()).getIsPurchased() == 0) {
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

        annualRadio.setChecked(true);
        subscribeButton.setEnabled(false);
        subscribeButton.setClickable(false);

        String licenseKey = P(R.string.PlayStorekey);
        billingClient = new i((Context)Objects.requireNonNull(l()), licenseKey, this);
        billingClient.Q();

        return rootView;
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.SubscribeBnt:
                if(annualRadio.isChecked())
                    billingClient.s0(l(), yearlySku);
                else if (monthlyRadio.isChecked())
                    billingClient.s0(l(), monthlySku);
                else
                    return;
                break;

            case R.id.AnualView:
                annualRadio.setChecked(true);
                break;

            case R.id.MonthlyView:
                monthlyRadio.setChecked(true);
                break;

            case R.id.BusinessProfil:
                intent = new Intent(l(), BusinessProfile.class);
                l().startActivity(intent);
                break;

            case R.id.Currency:
                intent = new Intent(l(), CurrencyActivityV2.class);
                l().startActivity(intent);
                break;

            case R.id.ItemCatelog:
                intent = new Intent(l(), ItemSearchActivity.class);
                l().startActivity(intent);
                break;

            case R.id.TERMS_OF_USE:
                intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://www.sampleco.example/terms-and-conditions.html"));
                startActivity(intent);
                break;

            case R.id.PrivacyPolicy:
                intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://www.sampleco.example/privacy.html"));
                startActivity(intent);
                break;

            case R.id.RestoreBnt:
                billingClient.e0(new i.p() {
                    @Override
                    public void a() {}
                    @Override
                    public void b() {}
                });
                break;
        }
    }

    // A subscription was bought: unlock the app and disable the subscribe button
    @Override
    public void s(String orderId, k transactionDetails) {
        new AppPreferences(w()).setIsPurchased(1);
        new AppPreferences(w()).setIsAdsEnabled("0");

        subscribeButton.setEnabled(false);
        subscribeButton.setClickable(false);
    }

    @Override
    public void t(int errorCode, Throwable error) {
        Log.d("Error", "onBillingError -> " + error.getMessage());
    }
}
