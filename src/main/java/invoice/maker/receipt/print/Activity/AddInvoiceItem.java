/*
 * Edits one invoice line and hands the result back to the caller as an Item under the "Model"
 * extra. The "Type" extra picks the mode: 1 loads an existing Item from "Model" and fills the
 * form, any other value starts blank. Each watched text change and each discount-switch toggle
 * runs updateDoneState, which keeps Done disabled until the required fields hold text. Done builds
 * a fresh Item from the form and, when the save switch is on, writes it to InvoiceDatabase: insert
 * for type 0, update otherwise. It then finishes with RESULT_OK, while the up button finishes with
 * RESULT_CANCELED.
 */
package invoice.maker.receipt.print.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.invoice.db.InvoiceDatabase;
import app.model.Item;
import invoice.maker.receipt.print.AppConfig.AppPreferences;
import invoice.maker.receipt.print.R;

import java.util.Objects;
import java.util.UUID;

public class AddInvoiceItem extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, TextWatcher {

    Toolbar toolbar;
    /**
     * Holds "per" or "val" and is changed only by selectDiscountType; it reaches the item only
     * while the discount switch is on, otherwise "no" is stored instead.
     */
    private String discountType = "per";
    TextView currencySymbol;
    Button percentButton, amountButton;
    LinearLayout discountLayout;
    Switch discountSwitch, taxSwitch, saveSwitch;
    EditText discountInput, nameInput, priceInput, quantityInput, detailsInput;
    Button doneButton;
    Item item;
    /**
     * Read from the "Type" extra with default 0; 1 means an existing item was passed in for
     * editing.
     */
    int itemType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addinvoice_item);
        getWindow().setBackgroundDrawable(null);

        itemType = getIntent().getIntExtra("Type", 0);


        toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.Items));
        }

        currencySymbol =findViewById(R.id.CurrencySymbol);

        percentButton = findViewById(R.id.PerDisBNY);
        amountButton = findViewById(R.id.AmountDisBNT);
        discountSwitch = findViewById(R.id.DiscountSwitch);
        discountLayout = findViewById(R.id.DiscountView);
        doneButton = findViewById(R.id.DoneBnt);
        discountInput = findViewById(R.id.DiscountAMT);

        nameInput = findViewById(R.id.ITEM_NAME);
        priceInput = findViewById(R.id.ITEM_RPICE);
        quantityInput = findViewById(R.id.ITEM_QTY);
        detailsInput = findViewById(R.id.ITEM_DETAILS);

        taxSwitch = findViewById(R.id.TAXSWITCH);
        saveSwitch = findViewById(R.id.SaveSwitch);


        percentButton.setOnClickListener(this);
        amountButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        discountSwitch.setOnCheckedChangeListener(this);


        nameInput.addTextChangedListener(this);
        priceInput.addTextChangedListener(this);
        quantityInput.addTextChangedListener(this);
        discountInput.addTextChangedListener(this);


        // The currency text from preferences labels both the fixed-amount segment button and the
        // symbol beside the price field.
        amountButton.setText(new AppPreferences(getApplicationContext()).getCurrencyObject());
        currencySymbol.setText(new AppPreferences(getApplicationContext()).getCurrencyObject());

        // Type 1 edits an existing item passed in the intent
        if (itemType == 1){
            // requireNonNull throws only when the intent carries no extras at all; the "Model"
            // value itself is used unchecked.
            item = Objects.requireNonNull(getIntent().getExtras()).getParcelable("Model");

            // Editing starts with saving on, so Done writes the change back to the stored item
            // unless the user turns the switch off.
            saveSwitch.setChecked(true);
            nameInput.setText(item.getDescription());
            priceInput.setText(item.getPrice());
            quantityInput.setText(item.getQuantity());
            detailsInput.setText(item.getDetails());

            // Taxable is kept as a string; only "1" shows as on, and any other value shows as off.
            if (item.getTaxable().equals("1")){
                taxSwitch.setChecked(true);
            } else {
                taxSwitch.setChecked(false);
            }

            // A null discount leaves the discount switch and layout as the layout file defines
            // them.
            if (item.getDiscount() != null){
                if (!item.getDiscountType().equals("no")){
                    // The checked listener is already registered, so this also runs
                    // onCheckedChanged, which enables the discount input.
                    discountSwitch.setChecked(true);
                    discountLayout.setVisibility(View.VISIBLE);
                    // "per" selects percent; any other type that is not "no", such as "val",
                    // selects fixed amount.
                    if (item.getDiscountType().equals("per")) {
                        selectDiscountType(0);
                    }
                    else {
                        selectDiscountType(1);
                    }
                    discountInput.setText(item.getDiscount());

                } else {
                    discountSwitch.setChecked(false);
                    discountLayout.setVisibility(View.GONE);
                }

            }


        }


        // The setText calls above already fired the text watchers, but this call also covers a
        // blank new item, so Done starts disabled.
        updateDoneState();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item2) {
        if (item2.getItemId() ==  android.R.id.home) {
            Intent i = new Intent();
            setResult(RESULT_CANCELED, i);
            finish();

        }
        // Returns true for every menu item, so no other handler sees any of them.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.PerDisBNY:
                selectDiscountType(0);
                break;
            case R.id.AmountDisBNT:
                selectDiscountType(1);
                break;
            case R.id.DoneBnt: {

                // Normalises the price text: empty becomes "0", a lone "." becomes "0.0", and
                // anything else is parsed and re-printed by Double, e.g. "7" gives "7.0" and ".5"
                // gives "0.5".
                String itemPricce;
                if (priceInput.getText().toString().isEmpty()) {
                    itemPricce = "0";
                } else {
                    if (priceInput.getText().toString().equals(".")) {
                        itemPricce = "0.0";
                    } else {
                        itemPricce = String.valueOf(Double.parseDouble(priceInput.getText().toString()));
                    }


                }

                Item item2 = new Item();
                // A new item gets a fresh random id; an edited one keeps its id, so the caller can
                // replace its line with it whether or not it is saved.
                item2.setCode(itemType == 1 ? item.getCode() : UUID.randomUUID().toString());
                item2.setDescription(nameInput.getText().toString());
                item2.setPrice(itemPricce);
                item2.setDetails(detailsInput.getText().toString());

                // Quantity is stored exactly as typed; it is not normalised the way price and
                // discount are.
                item2.setQuantity(quantityInput.getText().toString());

                if (taxSwitch.isChecked()){
                    item2.setTaxable("1");
                } else {
                    item2.setTaxable("0");
                }

                String type;
                // When the discount is on, its text is normalised the same way as price. When off,
                // the discount is "0" with type "no", which the edit path reads to keep the switch
                // off when the item is reopened.
                if (discountSwitch.isChecked()) {

                    String s = "0.0";
                    if (discountInput.getText().toString().isEmpty()) {
                        s = "0";
                    } else {
                        if (discountInput.getText().toString().equals(".")) {
                            s = "0.0";
                        } else {
                            s = String.valueOf(Double.parseDouble(discountInput.getText().toString()));
                        }

                    }
                    item2.setDiscount(s);
                    type = discountType;
                } else {
                    item2.setDiscount("0");
                    type = "no";
                }

                item2.setDiscountType(type);


                // Saving is separate from returning the result: the item below is sent back to the
                // caller whether or not it was stored.
                if (saveSwitch.isChecked()){

                    // Type 0 inserts a new row; any other type updates using the original item's
                    // code.
                    if (itemType == 0){
                        new InvoiceDatabase(getApplicationContext()).insertItem(item2);
                    } else {
                        item2.setCode(item.getCode());
                        new InvoiceDatabase(getApplicationContext()).updateItem(item2,1);
                    }

                }

                // The built item goes back under the same "Model" key that the edit mode reads on
                // the way in.
                Intent i = new Intent();
                i.putExtra("Model", item2);
                setResult(RESULT_OK, i);
                finish();

            }
            break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the discount switch is handled. Turning it off clears the amount, so turning it on
        // again starts empty and blocks Done until a value is typed.
        switch (buttonView.getId()) {
            case R.id.DiscountSwitch:
                if (isChecked) {
                    discountInput.setEnabled(true);
                    discountLayout.setVisibility(View.VISIBLE);
                } else {
                    discountInput.setText("");
                    discountInput.setEnabled(false);
                    discountLayout.setVisibility(View.GONE);
                }
                updateDoneState();
                break;
        }

    }

    private void updateDoneState() {
        // Done is enabled only when name, price and quantity each hold a character other than a
        // plain space, and also the discount when its switch is on. For example, "  " counts as
        // empty, but a tab does not, because replace strips only ' '.
        if (nameInput.getText().toString().replace(" ", "").length() <= 0 || priceInput.getText().toString().replace(" ", "").length() <= 0 || quantityInput.getText().toString().replace(" ", "").length() <= 0 || (discountSwitch.isChecked() && discountInput.getText().toString().replace(" ", "").length() <= 0)) {
            this.doneButton.setTextColor(getResources().getColor(R.color.colordiselect));
            this.doneButton.setEnabled(false);
            return;
        }
        this.doneButton.setTextColor(getResources().getColor(R.color.colorWhite));
        this.doneButton.setEnabled(true);
    }

    // 0 selects a percentage discount, anything else a fixed amount
    private void selectDiscountType(int i) {
        // 0 selects percent, with "%" as the input hint; any other value selects amount, with the
        // currency text as the hint. Both paths swap the segment drawables and text colours so
        // exactly one button looks selected.
        if (i == 0) {
            this.discountInput.setHint("%");
            this.discountType = "per";
            this.amountButton.setBackground(getApplication().getDrawable(R.drawable.segment_unselected));
            this.amountButton.setTextColor(getResources().getColor(R.color.colorPrimary));
            this.percentButton.setBackground(getApplication().getDrawable(R.drawable.segment_selected));
            this.percentButton.setTextColor(getResources().getColor(R.color.colorWhite));
            return;
        }
        this.discountInput.setHint(new AppPreferences(getApplicationContext()).getCurrencyObject());
        this.discountType = "val";
        this.percentButton.setBackground(getApplication().getDrawable(R.drawable.segment_unselected));
        this.percentButton.setTextColor(getResources().getColor(R.color.colorPrimary));
        this.amountButton.setBackground(getApplication().getDrawable(R.drawable.segment_selected));
        this.amountButton.setTextColor(getResources().getColor(R.color.colorWhite));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Runs for name, price, quantity and discount; details is not watched, so it never affects
     * Done.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateDoneState();
    }
}
