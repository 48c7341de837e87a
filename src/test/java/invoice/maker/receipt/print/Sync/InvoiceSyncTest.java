/*
 * Checks two-way invoice sync between InvoiceDatabase and Firestore, where invoices sit under
 * SyncData_V1, then the user's uid, then Invoices. signIn sets uid, which cloudInvoices and
 * putInCloud use to reach that collection, so it must run before either of them. saveLocally and
 * putInCloud write matching invoices on each side, each carrying an update stamp. The tests then
 * sync through the Resync button, InvoiceSync directly, the paid switch or a deletion, and compare
 * both sides.
 */
package invoice.maker.receipt.print.Sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.impl.WorkManagerImpl;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.invoice.db.InvoiceDatabase;
import app.model.Invoice;
import app.model.Item;
import invoice.maker.receipt.print.Activity.InvoiceViewActivity;
import invoice.maker.receipt.print.Activity.TabActivity;
import invoice.maker.receipt.print.AppConfig.AppPreferences;
import invoice.maker.receipt.print.R;

@RunWith(RobolectricTestRunner.class)
public class InvoiceSyncTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by signIn and used by the cloud helpers to address the signed-in user's document.
     */
    private String uid;

    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void signIn(String user) {
        uid = user;
        // Prepares the Google account from an intent carrying the user id and id token, then signs
        // in to FirebaseAuth with a credential from the same token.
        GoogleSignIn.getSignedInAccountFromIntent(new Intent().putExtra("id", user).putExtra("idToken", "token-" + user));
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("token-" + user, null));
    }

    private Map<String, Map<String, Object>> cloudInvoices() {
        Map<String, Map<String, Object>> found = new HashMap<>();
        // getResult is read at once, so this relies on the query task having completed already.
        // Documents are keyed by their invoiceid field.
        for (QueryDocumentSnapshot document : FirebaseFirestore.getInstance().collection("SyncData_V1").document(uid).collection("Invoices").get().getResult()) {
            found.put((String) document.getData().get("invoiceid"), document.getData());
        }
        return found;
    }

    private void putInCloud(String number, String client, String updated, String item) {
        Map<String, Object> copy = new HashMap<>();
        // Flat key and value pairs. onupdate is the stamp the merge compares, and the rest
        // describes an unpaid invoice totalling 10 with no due date, discount or tax.
        String[] fields = {"invoiceid", number, "invoiceno", number, "billto", client, "clientname", client, "onupdate", updated, "paidstatus", "no",
                "dudatetype", "No", "discounttype", "no", "taxtype", "no", "subtotal", "10", "total", "10", "notes", ""};
        for (int i = 0; i < fields.length; i += 2) {
            copy.put(fields[i], fields[i + 1]);
        }
        // The single line is copied into a mutable ArrayList and HashMap, since List.of and Map.of
        // are immutable.
        copy.put("invoiceitem", new java.util.ArrayList<>(List.of(new HashMap<>(Map.of("name", item, "qty", "1", "price", "10", "itemdetail", "", "discounttype", "no")))));
        FirebaseFirestore.getInstance().collection("SyncData_V1").document(uid).collection("Invoices").document(number).set(copy);
    }

    private Invoice saveLocally(String number, String client, String updated, String itemName) {
        Invoice invoice = new Invoice();
        invoice.setNumber(number);
        invoice.setNotes(client);
        // The reference is the invoice number, and the merge test finds the bill-to client through
        // it.
        invoice.setReference(number);
        invoice.setDueTerm("No");
        invoice.setStatus("no");
        invoice.setDiscountType("no");
        invoice.setTaxType("no");
        invoice.setTotal("10");
        invoice.setBalance("10");
        invoice.setCurrency("");
        // The update stamp goes into both the payment mode and the signature fields. It is
        // compared with the cloud copy's onupdate.
        invoice.setPaymentMode(updated);
        invoice.setSignature(updated);
        new InvoiceDatabase(context).insertInvoiceIfAbsent(invoice);
        Item item = new Item();
        item.setDescription(itemName);
        item.setQuantity("1");
        item.setPrice("10");
        item.setDetails("");
        item.setDiscountType("no");
        new InvoiceDatabase(context).insertInvoiceItem(number, item);
        return invoice;
    }

    private Invoice local(String number) {
        return new InvoiceDatabase(context).getInvoicesById(number).get(0);
    }

    private TabActivity openTabs() {
        new AppPreferences(context).setBusinessName("Shop");
        return Robolectric.buildActivity(TabActivity.class).setup().get();
    }

    @Test
    public void resyncButtonAsksToLogInThenImportsNewerCloudInvoicesSkipsOlderAndUploadsLocalOnes() {
        saveLocally("41", "Local Acme", "200", "Local nails");
        saveLocally("42", "Old Bolt", "100", "Old bolts");
        TabActivity tabs = openTabs();
        // Before sign-in, Resync only shows a toast asking the user to log in.
        tabs.findViewById(R.id.ReSyncAction).performClick();
        assertEquals(tabs.getString(R.string.LoginToSync), ShadowToast.getTextOfLatestToast());
        signIn("sync-merge");
        putInCloud("41", "Cloud Acme", "150", "Cloud nails");
        putInCloud("42", "New Bolt", "300", "New bolts");
        putInCloud("43", "Crane", "50", "Cranes");

        tabs.findViewById(R.id.ReSyncAction).performClick();
        idle();

        assertEquals("Local Acme", local("41").getNotes());
        assertEquals("New Bolt", local("42").getNotes());
        assertEquals("Crane", local("43").getNotes());
        assertEquals(3, ((RecyclerView) tabs.findViewById(R.id.ITEMS_RECLYER)).getAdapter().getItemCount());
        Map<String, Object> uploaded = cloudInvoices().get("41");
        assertEquals("Local Acme", uploaded.get("billto"));
        assertEquals("Local nails", ((List<Map<String, Object>>) uploaded.get("invoiceitem")).get(0).get("name"));
    }

    @Test
    public void mergeTakesTheCloudCopyWhenBothWereUpdatedAtTheSameTime() {
        signIn("sync-rules");
        saveLocally("44", "Local Dune", "200", "Local sand");
        putInCloud("44", "Cloud Dune", "200", "Cloud sand");

        new InvoiceSync(context).downloadInvoices();
        idle();

        assertEquals("Cloud Dune", local("44").getNotes());
        assertEquals("Cloud sand", new InvoiceDatabase(context).getItemsByInvoiceId("44").get(0).getDescription());
        assertEquals("Cloud Dune", new InvoiceDatabase(context).getBillTo(local("44").getReference()).getName());
    }

    @Test
    public void paidSwitchUpdatesTheCloudCopy() {
        signIn("sync-paid");
        Invoice invoice = saveLocally("51", "Fig", "100", "Figs");
        putInCloud("51", "Fig", "100", "Figs");
        InvoiceViewActivity view = Robolectric.buildActivity(InvoiceViewActivity.class,
                new Intent(context, InvoiceViewActivity.class).putExtra("Model", invoice).putExtra("type", "update")).setup().get();

        // The switch marks the invoice paid locally and writes paidstatus "yes" to its cloud copy.
        view.findViewById(R.id.PaidSwitch).performClick();
        idle();

        assertEquals("yes", cloudInvoices().get("51").get("paidstatus"));
        assertEquals("yes", local("51").getStatus());
    }

    @Test
    public void deletingAnInvoiceQueuesWorkThatDeletesItsCloudCopy() throws Exception {
        // Runs androidx startup so WorkManager is initialised as in the app, giving the test its
        // context's ConnectivityManager.
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "invoice.maker.receipt.print.androidx-startup");
        ConnectivityManager network = WorkManagerImpl.getInstance(context).getApplicationContext().getSystemService(ConnectivityManager.class);
        // The active network is marked as having validated internet, so a connectivity constraint
        // on queued work can be met.
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), online);
        signIn("sync-delete");
        for (String number : new String[] {"61", "62"}) {
            saveLocally(number, "Gale", number, "Wind");
            putInCloud(number, "Gale", number, "Wind");
        }
        View all = openTabs().getSupportFragmentManager().findFragmentByTag("All").getView();
        RecyclerView list = all.findViewById(R.id.ITEMS_RECLYER);
        // Laying out the list creates the row views that findViewHolderForAdapterPosition needs.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);

        // Long-pressing selects position 1, which the asserts show is invoice 61. Toolbar delete
        // and the confirmation dialog then remove it.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.invoice_rl).performLongClick();
        all.findViewById(R.id.toolbar_delete_tv).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Callbacks registered on the shadow ConnectivityManager are told the network is up, so
        // the queued work's network condition is met.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(network).getNetworkCallbacks()) {
            callback.onCapabilitiesChanged(network.getActiveNetwork(), online);
        }
        // WorkManager runs work on background threads, so the test polls up to 100 times at 50 ms
        // (about 5 seconds), idling the looper each time, until 61 is gone from the cloud.
        for (int i = 0; i < 100 && cloudInvoices().containsKey("61"); i++) {
            Thread.sleep(50);
            idle();
        }

        // Only the deleted invoice's cloud copy is removed. 62 stays.
        assertFalse(cloudInvoices().containsKey("61"));
        assertTrue(cloudInvoices().containsKey("62"));
    }
}
