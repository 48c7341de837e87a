/*
 * Edits the business profile stored in AppPreferences: onCreate fills five fields from the stored
 * values, and Done writes all five back and closes the screen. Whether Done is enabled depends
 * only on the business name, through UiHelper.updateButtonState, which runs once at start and
 * again on each change to that field. The other fields may be left blank. The up button closes
 * without saving.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import invoice.maker.receipt.print.AppConfig.AppPreferences;
import invoice.maker.receipt.print.AppConfig.UiHelper;
import invoice.maker.receipt.print.R;

public class BusinessProfile extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    NestedScrollView scrollView;
    Button doneButton;
    EditText businessNameInput, ownerNameInput,
    phoneInput, emailInput, addressInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_profile);
        getWindow().setBackgroundDrawable(null);


        toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.BussProfile));
        }

        toolbar = findViewById(R.id.toolbar);
        scrollView = findViewById(R.id.NESTED_VIEW);

        businessNameInput = findViewById(R.id.BusNameED);
        ownerNameInput = findViewById(R.id.NAME_ED);
        phoneInput = findViewById(R.id.PHONE_ED);
        emailInput = findViewById(R.id.EMAIL_ED);
        addressInput = findViewById(R.id.ADDESS_ED);
        doneButton = findViewById(R.id.DoneBnt);

        // Each read and write creates its own AppPreferences on the application context; the
        // activity keeps no shared instance.
        businessNameInput.setText(new AppPreferences(getApplicationContext()).getBusinessName());
        ownerNameInput.setText(new AppPreferences(getApplicationContext()).getName());
        phoneInput.setText(new AppPreferences(getApplicationContext()).getPhone());
        emailInput.setText(new AppPreferences(getApplicationContext()).getEmail());
        addressInput.setText(new AppPreferences(getApplicationContext()).getAddress());

        // Sets Done from the stored business name, because the setText calls above ran before the
        // watcher was attached and did not trigger it.
        new UiHelper().updateButtonState(getApplicationContext(), businessNameInput, doneButton);

        businessNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                new UiHelper().updateButtonState(getApplicationContext(), businessNameInput, doneButton);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Hides the keyboard on any touch in the scroll area; returning false lets the scroll view
        // still scroll.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                new UiHelper().hideKeyboard(getApplicationContext(), v);

                return false;
            }
        });


        doneButton.setOnClickListener(this);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the screen without writing any field, so edits are discarded.
        if (item.getItemId() ==  android.R.id.home) {
            finish();

        }
        return true;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.DoneBnt: {

                // All five fields are saved as typed, empty strings included, before the screen
                // closes.
                new AppPreferences(getApplicationContext()).setBusinessName(businessNameInput.getText().toString());
                new AppPreferences(getApplicationContext()).setEmail(emailInput.getText().toString());
                new AppPreferences(getApplicationContext()).setAddress(addressInput.getText().toString());
                new AppPreferences(getApplicationContext()).setPhone(phoneInput.getText().toString());
                new AppPreferences(getApplicationContext()).setName(ownerNameInput.getText().toString());

                finish();


            }
            break;
        }


    }
}
