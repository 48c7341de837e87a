/*
 * Manages the saved item list: a form for name, price and tax that inserts a new Item into
 * InvoiceDatabase or updates an existing one, then finishes without setting a result. The "Type"
 * extra is 0 for a new item; 1 loads the "Model" Item to fill the form. The delete row is shown
 * for any non-zero type and removes the item by its code. Done is recomputed only when name or
 * price text changes, so before any typing it keeps its layout-defined state.
 */
package invoice.maker.receipt.print.Activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import app.invoice.db.InvoiceDatabase;
import app.model.Item;
import invoice.maker.receipt.print.AppConfig.AppPreferences;
import invoice.maker.receipt.print.AppConfig.UiHelper;
import invoice.maker.receipt.print.R;

import java.util.Objects;
import java.util.UUID;

public class AddItemActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher {

    EditText nameInput, priceInput;
    TextView currencySymbol;
    Switch taxSwitch;
    Toolbar toolbar;
    Button doneButton;
    NestedScrollView scrollView;
    RelativeLayout deleteLayout;

    Item item;
    /**
     * Read from the "Type" extra with default 0; only 1 loads an item from the intent.
     */
    int itemType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.additem_activity);
        getWindow().setBackgroundDrawable(null);

        itemType = getIntent().getIntExtra("Type", 0);

        toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.AddItem));
        }

        nameInput = findViewById(R.id.ITEM_NAME);
        priceInput = findViewById(R.id.ITEM_RPICE);
        taxSwitch = findViewById(R.id.TAXSWITCH);
        doneButton = findViewById(R.id.DoneBnt);
        currencySymbol = findViewById(R.id.CurrencySymbol);
        deleteLayout = findViewById(R.id.DeleteItem);
        scrollView = findViewById(R.id.NESTED_VIEW);

        currencySymbol.setText(new AppPreferences(getApplicationContext()).getCurrencyObject());

        nameInput.addTextChangedListener(this);
        priceInput.addTextChangedListener(this);

        doneButton.setOnClickListener(this);

        deleteLayout.setOnClickListener(this);

        // Any touch on the scroll area hides the keyboard; returning false lets the scroll view
        // still handle the touch and scroll.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                new UiHelper().hideKeyboard(getApplicationContext(), v);

                return false;
            }
        });

        // Visibility depends only on type being 0, while the item that delete needs is loaded only
        // for type 1.
        if (itemType == 0){
            deleteLayout.setVisibility(View.GONE);
        } else {
            deleteLayout.setVisibility(View.VISIBLE);
        }

        if (itemType == 1){
            // requireNonNull throws only when the intent has no extras at all; setText here fires
            // the watcher, so Done reflects the loaded values.
            item = Objects.requireNonNull(getIntent().getExtras()).getParcelable("Model");
            nameInput.setText(item.getDescription());
            priceInput.setText(item.getPrice());
            if (item.getTaxable().equals("1")){
                taxSwitch.setChecked(true);
            } else {
                taxSwitch.setChecked(false);
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() ==  android.R.id.home) {
            finish();

        }
        return true;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Name and price each need a character other than a plain space; there is no quantity
        // field here.
        if (nameInput.getText().toString().replace(" ", "").length() <= 0 || priceInput.getText().toString().replace(" ", "").length() <= 0) {
            this.doneButton.setTextColor(getResources().getColor(R.color.colordiselect));
            this.doneButton.setEnabled(false);
        } else {
            this.doneButton.setTextColor(getResources().getColor(R.color.colorWhite));
            this.doneButton.setEnabled(true);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }



    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.DeleteItem:

                // Deletes by the code of the item loaded in onCreate, then falls through to
                // finish() below.
                new InvoiceDatabase(getApplicationContext()).deleteItem(item.getCode());
                break;
            case R.id.DoneBnt:{

                // Price is normalised as in AddInvoiceItem: empty gives "0", "." gives "0.0", and
                // "7" gives "7.0".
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

                // A new item gets a random UUID code; in both branches quantity is fixed at "1"
                // and taxable is stored as "1" or "0".
                if (itemType == 0){

                    Item item2 = new Item();
                    item2.setCode(UUID.randomUUID().toString());
                    item2.setDescription(nameInput.getText().toString());
                    item2.setPrice(itemPricce);
                    item2.setQuantity("1");

                    if (taxSwitch.isChecked()){
                        item2.setTaxable("1");

                    } else {
                        item2.setTaxable("0");
                    }

                    new InvoiceDatabase(getApplicationContext()).insertItem(item2);

                } else {

                    Item item2 = new Item();
                    // Reusing the loaded item's code keeps the stored item's id unchanged across
                    // the update.
                    item2.setCode(item.getCode());
                    item2.setDescription(nameInput.getText().toString());
                    item2.setPrice(itemPricce);
                    item2.setQuantity("1");

                    if (taxSwitch.isChecked()){
                        item2.setTaxable("1");

                    } else {
                        item2.setTaxable("0");
                    }

                    new InvoiceDatabase(getApplicationContext()).updateItem(item2, 0);


                }


            }
            break;
            // Taps on any other view return here without closing the screen.
            default:
                return;
        }



        // Reached after delete or Done; no result is set, so a caller waiting for a result
        // receives RESULT_CANCELED.
        finish();

    }
}
