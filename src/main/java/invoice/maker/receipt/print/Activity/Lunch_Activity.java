/*
 * First-run screen that asks for a business name and a currency. If a non-blank business name is
 * already stored, it opens TabActivity and finishes at once. Otherwise the Done button is enabled
 * only while the typed name has a non-space character, and pressing it stores the name and
 * finishes. The currency row opens CurrencyActivityV2, and onResume reads the chosen symbol back
 * from AppPreferences so it is current after that screen closes.
 */
package invoice.maker.receipt.print.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import invoice.maker.receipt.print.AppConfig.AppPreferences;
import invoice.maker.receipt.print.R;

public class Lunch_Activity extends AppCompatActivity implements View.OnClickListener {
    Button doneButton;
    EditText businessNameField;
    RelativeLayout currencyLayout;
    TextView currencySymbol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lunch_activity);
        getWindow().setBackgroundDrawable(null);
        AppPreferences appPreferences = new AppPreferences(getApplicationContext());
        // Removing spaces makes a name of only spaces count as empty: "   " becomes "" with length
        // 0. finish() does not return early, so the view setup below still runs.
        if (appPreferences.getBusinessName().replace(" ", "").length() != 0) {
            startActivity(new Intent(getApplicationContext(), TabActivity.class));
            finish();
        }
        doneButton = findViewById(R.id.DoneBnt);
        businessNameField = findViewById(R.id.BusNameED);
        currencySymbol = findViewById(R.id.CurrencySymbol);
        currencyLayout = findViewById(R.id.Currency);
        businessNameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the same blank test as the stored-name check, so the button is enabled
                // exactly when Done would save the name.
                if (businessNameField.getText().toString().replace(" ", "").length() > 0) {
                    doneButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                    doneButton.setEnabled(true);
                } else {
                    doneButton.setTextColor(getResources().getColor(R.color.colordiselect));
                    doneButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        doneButton.setOnClickListener(this);
        currencyLayout.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppPreferences appPreferences = new AppPreferences(getApplicationContext());
        // Runs on every resume, so a currency picked in CurrencyActivityV2 is shown once that
        // screen closes.
        currencySymbol.setText(appPreferences.getCurrencyObject());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Currency:
                startActivity(new Intent(getApplicationContext(), CurrencyActivityV2.class));
                break;
            case R.id.DoneBnt:
                // The name is saved as typed, spaces included; the spaces are dropped only for the
                // blank test.
                if (businessNameField.getText().toString().replace(" ", "").length() > 0) {
                    AppPreferences appPreferences = new AppPreferences(getApplicationContext());
                    appPreferences.setBusinessName(businessNameField.getText().toString());
                    finish();
                }
                break;
        }
    }
}
