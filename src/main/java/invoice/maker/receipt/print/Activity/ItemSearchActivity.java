/*
 * Shows the saved items in a searchable list and sends a tapped item to one of two editors,
 * depending on the mode the caller passed as "Type". onResume reloads the shared items list from
 * InvoiceDatabase, refreshes the adapter and applies the current search text again. The
 * TextWatcher also feeds that text to the adapter's filter on every keystroke. In mode 0 the
 * editor is simply started. In any other mode it is started for result 1000, and a returned
 * "Model" is handed straight back to this activity's own caller before it finishes.
 */
package invoice.maker.receipt.print.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.CurrencyListAdapter;
import app.invoice.db.InvoiceDatabase;
import app.model.Item;

import invoice.maker.receipt.print.AppConfig.RecyclerItemListener;
import invoice.maker.receipt.print.AppConfig.RecyclerItemTouchListener;
import invoice.maker.receipt.print.R;

import java.util.ArrayList;

public class ItemSearchActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    CurrencyListAdapter adapter;
    /**
     * The adapter is built over this same list instance, so onResume fills it in place rather than
     * replacing it.
     */
    ArrayList<Item> items;
    EditText searchField;
    Toolbar toolbar;
    /**
     * 0 opens AddItemActivity without waiting for a result; any other value opens AddInvoiceItem
     * and forwards its result.
     */
    int itemMode;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the AddInvoiceItem request (code 1000) that carries data
        // is forwarded; a cancel leaves this screen open.
        if (requestCode == 1000 && resultCode == RESULT_OK && data != null) {
            Parcelable item = data.getParcelableExtra("Model");
            Intent intent = new Intent();
            intent.putExtra("Model", item);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void setupRecyclerClicks() {
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(this, recyclerView, new RecyclerItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                Item item = adapter.currencies.get(position);

                if (itemMode == 0) {
                    Intent addIntent = new Intent(getApplicationContext(), AddItemActivity.class);
                    // Type 1 is sent together with the tapped Model, while the add menu sends Type
                    // 0 without one.
                    addIntent.putExtra("Type", 1);
                    addIntent.putExtra("Model", item);
                    startActivity(addIntent);
                } else {
                    Intent itemIntent = new Intent(getApplicationContext(), AddInvoiceItem.class);
                    itemIntent.putExtra("Type", 1);
                    itemIntent.putExtra("Model", item);
                    // Request code 1000 is the value onActivityResult checks before passing the
                    // returned Model on.
                    startActivityForResult(itemIntent, 1000);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.itemsearch_activity);
        getWindow().setBackgroundDrawable(null);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // When the extra is missing this defaults to 0, the mode that only opens AddItemActivity.
        itemMode = getIntent().getIntExtra("Type",0);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.Items));
        }
        items = new ArrayList<>();
        searchField = findViewById(R.id.SearchEditText);
        recyclerView = findViewById(R.id.ManageReclyer);
        layoutManager = new LinearLayoutManager(getApplicationContext());
        adapter = new CurrencyListAdapter(this, items, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters by the field's full text rather than by s; here both hold the same text.
                adapter.getFilter().filter(searchField.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        setupRecyclerClicks();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_new, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.AddNav) {
            if (itemMode == 0) {
                Intent addIntent = new Intent(getApplicationContext(), AddItemActivity.class);
                addIntent.putExtra("Type", 0);
                startActivity(addIntent);
            } else {
                Intent itemIntent = new Intent(getApplicationContext(), AddInvoiceItem.class);
                itemIntent.putExtra("Type", 0);
                startActivityForResult(itemIntent, 1000);
            }
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared first, so returning from an editor does not append duplicates of rows already
        // shown.
        items.clear();
        InvoiceDatabase invoicesDatabase = new InvoiceDatabase(getApplicationContext());
        // Reloading on every resume makes items saved by either editor appear when the user comes
        // back.
        items.addAll(invoicesDatabase.getAllItems());
        adapter.refresh();
        // Re-runs the current search, so a list shown after a search has the reloaded items too.
        adapter.getFilter().filter(searchField.getText().toString());
    }
}
