/*
 * Lets the user pick a client for an invoice. It lists every bill-to record from InvoiceDatabase,
 * filters them as text is typed, and returns the tapped InvoiceInfo under "Model" with RESULT_OK.
 * The menu's add entry opens ClientinfoActivity with request code 1000, and a client returned from
 * there is passed straight back to this screen's caller. The list is reloaded in onResume, so a
 * record added there appears when the user returns.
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

import app.adapters.ClientListAdapter;
import app.invoice.db.InvoiceDatabase;
import app.model.InvoiceInfo;
import invoice.maker.receipt.print.AppConfig.RecyclerItemListener;
import invoice.maker.receipt.print.AppConfig.RecyclerItemTouchListener;
import invoice.maker.receipt.print.R;

import java.util.ArrayList;
import java.util.Objects;

public class ClientSearchActivity extends AppCompatActivity {

    EditText searchInput;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    Toolbar toolbar;
    ClientListAdapter adapter;
    ArrayList<InvoiceInfo> clients;
    /**
     * Read from "CLIENT_ID", defaulting to "no" when that key is absent; it is only forwarded to
     * ClientinfoActivity.
     */
    String clientId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_search);
        getWindow().setBackgroundDrawable(null);

        // requireNonNull throws when the intent has no extras at all, even though the key itself
        // has a default.
        clientId = Objects.requireNonNull(getIntent().getExtras()).getString("CLIENT_ID", "no");

        toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.Clientinfo));
        }

        clients = new ArrayList<>();
        searchInput = findViewById(R.id.SearchEditText);
        recyclerView = findViewById(R.id.ManageReclyer);
        layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is given the same list object that onResume clears and refills in place, so
        // notifyDataSetChanged sees the new rows.
        adapter = new ClientListAdapter(this, clients, 1);
        recyclerView.setAdapter(adapter);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-filters on the whole field text after every keystroke.
                adapter.getFilter().filter(searchInput.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        setupRecyclerView();

    }

    // Tapping a client returns it to the caller
    private void setupRecyclerView() {
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(this, recyclerView, new RecyclerItemListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The position indexes adapter.clients, the list the adapter shows, so after
                // filtering a tap returns the client that was visible at that row.
                InvoiceInfo clientInfo = adapter.clients.get(position);

                Intent i = new Intent();
                i.putExtra("Model", clientInfo);
                setResult(RESULT_OK, i);
                finish();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reacts only to the add screen's request code; a cancel or missing data leaves this
        // screen open.
        if (requestCode == 1000 && resultCode == RESULT_OK && data != null){

            // The client is forwarded as a plain Parcelable without being read.
            Parcelable invoiceInfo = data.getParcelableExtra("Model");

            Intent intent = new Intent();
            intent.putExtra("Model", invoiceInfo);
            setResult(RESULT_OK, intent);
            finish();

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_new, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() ==  android.R.id.home) {
            finish();

        }
        else if ( item.getItemId() == R.id.AddNav) {

            Intent intent = new Intent(getApplicationContext(), ClientinfoActivity.class);
            intent.putExtra("CLIENT_ID", clientId);
            startActivityForResult(intent, 1000);

        }

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again whenever the screen returns to the front, replacing the
        // whole list with the current database contents.
        clients.clear();
        clients.addAll(new InvoiceDatabase(getApplicationContext()).getAllBillTos());
        adapter.notifyDataSetChanged();
    }
}
