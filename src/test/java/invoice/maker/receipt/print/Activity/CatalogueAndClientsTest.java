/*
 * Exercises the item catalogue reached from the Settings tab (ItemSearchActivity and
 * AddItemActivity) and the client screens reached from a new invoice (ClientSearchActivity and
 * ClientinfoActivity). Each next screen is built from the intent its parent last started. Results
 * travel back by passing a finished screen's result code and intent to receiveResult on its
 * parent. The package-visible static helpers type, rows and tap settle the search filter, lay out
 * lists and send real touch events.
 */
package invoice.maker.receipt.print.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.invoice.db.InvoiceDatabase;
import app.model.InvoiceInfo;
import app.model.Item;
import invoice.maker.receipt.print.AppConfig.AppPreferences;
import invoice.maker.receipt.print.R;

/** Jobs 5 and 6: the item catalogue and the clients. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueAndClientsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Used both to seed clients and to check what the screens stored.
     */
    private final InvoiceDatabase database = new InvoiceDatabase(context);

    @Test
    public void settingsCatalogueAddsSearchesEditsAndDeletesItemsShowingTheCurrency() throws Exception {
        new AppPreferences(context).setBusinessName("Shop");
        // The stored currency "€" is what the form's symbol and each catalogue row show.
        new AppPreferences(context).setCurrencyObject("€");
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        ((BottomNavigationView) tabs.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.Settings);
        tabs.findViewById(R.id.ItemCatelog).performClick();
        // The catalogue is built from the intent that the Settings entry started.
        ActivityController<ItemSearchActivity> catalogue = Robolectric.buildActivity(ItemSearchActivity.class, shadowOf(tabs).getNextStartedActivity()).setup();
        RecyclerView list = catalogue.get().findViewById(R.id.ManageReclyer);

        shadowOf(catalogue.get()).clickMenuItem(R.id.AddNav);
        AddItemActivity form = open(AddItemActivity.class, catalogue.get());
        assertEquals("€", text(form, R.id.CurrencySymbol));
        saveItem(form, "Pen", "2.5");
        shadowOf(catalogue.get()).clickMenuItem(R.id.AddNav);
        saveItem(open(AddItemActivity.class, catalogue.get()), "Paper", "7");
        // Pause then resume, as on returning from the form, so the list shows the saved items.
        catalogue.pause().resume();
        // "7" is shown as "7.0", while "2.5" stays as typed.
        assertEquals("[Pen €2.5, Paper €7.0]", rows(list));

        // "pap" matches "Paper" regardless of case.
        type(catalogue.get(), R.id.SearchEditText, "pap");
        assertEquals("[Paper €7.0]", rows(list));
        tap(list, 0);
        form = open(AddItemActivity.class, catalogue.get());
        assertEquals("Paper", text(form, R.id.ITEM_NAME));
        // Saving the tapped item again updates it in place: still one row, with the price now 8.0.
        saveItem(form, "Paper", "8");
        catalogue.pause().resume();
        assertEquals("[Paper €8.0]", rows(list));

        tap(list, 0);
        form = open(AddItemActivity.class, catalogue.get());
        form.findViewById(R.id.DeleteItem).performClick();
        assertTrue(form.isFinishing());
        catalogue.pause().resume();
        // The list is empty because the "pap" search still applies; clearing it brings Pen back.
        assertEquals("[]", rows(list));
        type(catalogue.get(), R.id.SearchEditText, "");
        assertEquals("[Pen €2.5]", rows(list));
        assertEquals(1, database.getAllItems().size());
    }

    @Test
    public void itemFormNeedsNameAndPriceOffersNoDeleteForNewItemsAndStoresNormalisedPriceAndTax() {
        // "Type" 0 opens the form for a new item, which has no Delete button.
        AddItemActivity form = Robolectric.buildActivity(AddItemActivity.class, new Intent(context, AddItemActivity.class).putExtra("Type", 0)).setup().get();
        View done = form.findViewById(R.id.DoneBnt);
        assertEquals(View.GONE, form.findViewById(R.id.DeleteItem).getVisibility());
        type(form, R.id.ITEM_NAME, "Pen");
        // Done needs a non-blank name and a non-blank price; "." is accepted as a price,
        // whitespace is not.
        type(form, R.id.ITEM_RPICE, "  ");
        assertFalse(done.isEnabled());
        type(form, R.id.ITEM_RPICE, ".");
        assertTrue(done.isEnabled());
        type(form, R.id.ITEM_NAME, " ");
        assertFalse(done.isEnabled());
        type(form, R.id.ITEM_NAME, "Pen");
        ((Switch) form.findViewById(R.id.TAXSWITCH)).setChecked(true);
        done.performClick();
        Item stored = database.getAllItems().get(0);
        // The "." price is stored as "0.0", the quantity defaults to "1", and the tax switch
        // stores "1".
        assertEquals("0.0", stored.getPrice());
        assertEquals("1", stored.getQuantity());
        assertEquals("1", stored.getTaxable());
    }

    @Test
    public void clientAddedFromTheInvoiceIsStoredAndComesBackToIt() {
        NewInvoiceActivity invoice = InvoiceLinesTest.newInvoice();
        // Tapping the client field opens client search.
        invoice.findViewById(R.id.ClientED).performClick();
        Intent searchIntent = shadowOf(invoice).getNextStartedActivity();
        ClientSearchActivity search = Robolectric.buildActivity(ClientSearchActivity.class, searchIntent).setup().get();
        shadowOf(search).clickMenuItem(R.id.AddNav);
        Intent infoIntent = shadowOf(search).getNextStartedActivity();
        ClientinfoActivity info = Robolectric.buildActivity(ClientinfoActivity.class, infoIntent).setup().get();
        type(info, R.id.NAME_ED, "Acme Ltd");
        type(info, R.id.PHONE_ED, "555");
        info.findViewById(R.id.DoneBnt).performClick();

        // The info form's result reaches the search screen, which finishes and forwards its own
        // result to the invoice.
        shadowOf(search).receiveResult(infoIntent, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        assertTrue(search.isFinishing());
        shadowOf(invoice).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("Acme Ltd", text(invoice, R.id.ClientED));
        // The new client is stored under the CLIENT_ID that the invoice put in its search intent.
        InvoiceInfo stored = database.getBillTo(searchIntent.getStringExtra("CLIENT_ID"));
        assertEquals("Acme Ltd", stored.getName());
        assertEquals("555", stored.getPhone());
    }

    @Test
    public void tapAfterSearchReturnsTheTappedClientToTheInvoice() throws Exception {
        for (String name : new String[] {"Acme", "Beta", "Cobalt"}) {
            saveClient("id-" + name, name);
        }
        NewInvoiceActivity invoice = InvoiceLinesTest.newInvoice();
        invoice.findViewById(R.id.ClientED).performClick();
        Intent searchIntent = shadowOf(invoice).getNextStartedActivity();
        ClientSearchActivity search = Robolectric.buildActivity(ClientSearchActivity.class, searchIntent).setup().get();
        RecyclerView list = search.findViewById(R.id.ManageReclyer);
        // The rows come in the order Acme, Beta, Cobalt, each showing only the name.
        assertEquals("[Acme, Beta, Cobalt]", rows(list));
        type(search, R.id.SearchEditText, "co");
        assertEquals("[Cobalt]", rows(list));
        // Position 0 of the filtered list is Cobalt, so the tap picks it.
        tap(list, 0);

        assertTrue(search.isFinishing());
        shadowOf(invoice).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("Cobalt", text(invoice, R.id.ClientED));
        invoice.findViewById(R.id.ClientED).performClick();
        // Opening the search again passes the chosen client's id.
        assertEquals("id-Cobalt", shadowOf(invoice).getNextStartedActivity().getStringExtra("CLIENT_ID"));
    }

    @Test
    public void clientFormNeedsANameAndEditingAClientUpdatesItsRow() {
        saveClient("c1", "Acme");
        // Opening with an existing CLIENT_ID fills the form from that client.
        ClientinfoActivity info = Robolectric.buildActivity(ClientinfoActivity.class, new Intent(context, ClientinfoActivity.class).putExtra("CLIENT_ID", "c1")).setup().get();
        assertEquals("Acme", text(info, R.id.NAME_ED));
        assertTrue(info.findViewById(R.id.DoneBnt).isEnabled());
        type(info, R.id.NAME_ED, "  ");
        assertFalse(info.findViewById(R.id.DoneBnt).isEnabled());
        type(info, R.id.NAME_ED, "Acme Two");
        info.findViewById(R.id.DoneBnt).performClick();
        // Saving under the same id replaces the client's row instead of adding one.
        assertEquals(1, database.getAllBillTos().size());
        assertEquals("Acme Two", database.getBillTo("c1").getName());
    }

    private void saveClient(String id, String name) {
        InvoiceInfo client = new InvoiceInfo();
        client.setId(id);
        client.setName(name);
        database.saveBillTo(client);
    }

    private static <T extends Activity> T open(Class<T> screen, Activity from) {
        return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static void saveItem(AddItemActivity form, String name, String price) {
        type(form, R.id.ITEM_NAME, name);
        type(form, R.id.ITEM_RPICE, price);
        form.findViewById(R.id.DoneBnt).performClick();
        // The form finishing right after Done shows the item was accepted.
        assertTrue(form.isFinishing());
    }

    /** Types into a field and lets a search filter (its "Filter" thread, then the main looper) finish. */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // Only loopers on threads named "Filter" are idled, and one that has quit is passed
            // over.
            if (looper.getThread().getName().equals("Filter") && !shadowOf(looper).hasQuit()) shadowOf(looper).idle();
        }
        // The results the filter posts back are published on the main looper, so it is idled last.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The shown text of each row: its visible, non-empty texts with an id, joined by spaces. */
    static String rows(RecyclerView list) {
        layout(list);
        List<String> rows = new ArrayList<>();
        // Only children that the fixed-size layout put on screen are read, in their on-screen
        // order.
        for (int i = 0; i < list.getChildCount(); i++) {
            // trim drops the space that every text is prefixed with, so texts " A" and " B" give
            // "A B".
            rows.add(texts(list.getChildAt(i)).trim());
        }
        return rows.toString();
    }

    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        // Views without an id are skipped, as are empty texts, and any view that is not VISIBLE
        // hides its whole subtree.
        if (view instanceof TextView) return view.getId() != View.NO_ID && ((TextView) view).getText().length() > 0 ? " " + ((TextView) view).getText() : "";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    static void layout(RecyclerView list) {
        // layout makes RecyclerView bind the rows that fit in the fixed 1000 x 2000 area.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
    }

    /** A finger tap on the row at the position, through the list's touch listeners. */
    static void tap(RecyclerView list, int position) {
        layout(list);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // A point 5 pixels inside the row's top-left corner lands on that row.
        float x = row.getLeft() + 5, y = row.getTop() + 5;
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms later, with no movement, read as a single tap rather than a long
        // press. They go through the list's touch listeners, which performClick would bypass.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs what the tap posted, such as starting the next screen or finishing this one.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
