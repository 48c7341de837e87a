/*
 * Shows a form for a client's name, phone, email and address, prefilled from InvoiceDatabase by
 * the id in the "CLIENT_ID" extra. onCreate loads that record and ties the done button's state to
 * the name field through UiHelper.updateButtonState. Tapping done saves the edited record with
 * saveBillTo and returns it with RESULT_OK. Up navigation finishes without setting a result.
 */
package invoice.maker.receipt.print.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.invoice.db.InvoiceDatabase;
import app.model.InvoiceInfo;
import invoice.maker.receipt.print.AppConfig.UiHelper;
import invoice.maker.receipt.print.R;

import java.util.Objects;

public class ClientinfoActivity extends AppCompatActivity  implements View.OnClickListener {
    Toolbar toolbar;
    EditText nameField, phoneField, emailField, addressField;
    Button doneButton;
    /**
     * Replaced in onCreate: with the extra's value, or with "no" when the extras lack "CLIENT_ID".
     */
    String clientId = "";

    /**
     * The record keeps the id read in onCreate, so the save uses the same key that getBillTo was
     * queried with.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.DoneBnt) {
            InvoiceInfo invoiceInfo = new InvoiceInfo();
            invoiceInfo.setId(this.clientId);

            invoiceInfo.setName(this.nameField.getText().toString());
            invoiceInfo.setPhone(this.phoneField.getText().toString());
            invoiceInfo.setEmail(this.emailField.getText().toString());
            invoiceInfo.setAddress(this.addressField.getText().toString());
             // Field text is stored as typed, and an empty field is saved as an empty string.
             new InvoiceDatabase(getApplicationContext()).saveBillTo(invoiceInfo);
            Intent intent = new Intent();
            intent.putExtra("Model", invoiceInfo);
            // The caller gets the edited record under the "Model" extra.
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.client_info_activity);
        getWindow().setBackgroundDrawable(null);
        // requireNonNull throws NullPointerException if the activity was started with no extras at
        // all.
        this.clientId = Objects.requireNonNull(getIntent().getExtras()).getString("CLIENT_ID", "no");
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.Clientinfo));
        }
        this.nameField = (EditText) findViewById(R.id.NAME_ED);
        this.phoneField = (EditText) findViewById(R.id.PHONE_ED);
        this.emailField = (EditText) findViewById(R.id.EMAIL_ED);
        this.addressField = (EditText) findViewById(R.id.ADDESS_ED);
        this.doneButton = (Button) findViewById(R.id.DoneBnt);

        // When no record is found, the fields stay empty and the button state is not set until the
        // name is first edited.
        InvoiceInfo savedInfo = new InvoiceDatabase(getApplicationContext()).getBillTo(this.clientId);
        if (savedInfo!=null) {
            this.nameField.setText(savedInfo.getName());
            this.phoneField.setText(savedInfo.getPhone());
            this.emailField.setText(savedInfo.getEmail());
            this.addressField.setText(savedInfo.getAddress());
            // Needed because the text watcher is attached only after this prefill, so the setText
            // calls above do not trigger it.
            new UiHelper().updateButtonState(getApplicationContext(),this.nameField,this.doneButton);
        }
        this.doneButton.setOnClickListener(this);
        // Every edit of the name re-evaluates the done button. The other fields never affect it.
        this.nameField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                new UiHelper().updateButtonState(getApplicationContext(), ClientinfoActivity.this.nameField, ClientinfoActivity.this.doneButton);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    /**
     * Returns true for every item, which marks all menu items as handled even though only home
     * acts.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}
