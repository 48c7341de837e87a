/*
 * Drives TabActivity's "All" and "Not Paid" fragments under Robolectric. Invoices are written
 * straight into InvoiceDatabase. The tests then read row texts, the amount header, started
 * intents, the multi-selection toolbar, the delete confirmation dialog and the WorkManager job
 * that a deletion queues. setUp gives each test a business name, an initialized WorkManager and no
 * leftover deletion work. The helpers below lay out lists, settle the main looper, and read dialog
 * and job state.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.invoice.db.InvoiceDatabase;
import app.model.Invoice;

import invoice.maker.receipt.print.Activity.InvoiceViewActivity;
import invoice.maker.receipt.print.Activity.TabActivity;
import invoice.maker.receipt.print.AppConfig.AppPreferences;
import invoice.maker.receipt.print.R;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** All and Not paid tabs: lists, sums, opening, selection and deletion. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceListsTest {
    private Context context;
    /**
     * Counter for storeInvoice, raised by one per stored invoice, so later invoices get larger
     * values; the lists show later-stored invoices first (Alice before Bob below).
     */
    private long created = 1700000000000L;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        new AppPreferences(context).setBusinessName("Shop");
        // Runs the androidx startup initializers, so the WorkManager.getInstance calls below find
        // an initialized instance.
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "invoice.maker.receipt.print.androidx-startup");
        // WorkManager is a JVM-wide singleton: drop work queued by earlier tests.
        WorkManager.getInstance(context).cancelAllWorkByTag("delete_invoices").getResult().get();
        // Cancelled work counts as finished, so pruning after the cancel removes those records
        // too; queuedDeletion expects exactly one job under the tag.
        WorkManager.getInstance(context).pruneWork().getResult().get();
    }

    @Test
    public void allTabShowsSumOpensInvoiceAndDeletesSelectedAfterConfirming() throws Exception {
        Invoice older = storeInvoice("Bob", "4.25", "yes", "No");
        Invoice newer = storeInvoice("Alice", "10.5", "no", "No");
        TabActivity activity = Robolectric.buildActivity(TabActivity.class).setup().get();
        View root = fragment(activity, "All").getView();
        RecyclerView list = root.findViewById(R.id.ITEMS_RECLYER);

        // The sum covers both invoices, paid or not: 4.25 + 10.5 = 14.75.
        assertEquals("This year: $14.75", text(root, R.id.AmountText));
        assertEquals("Alice", text(row(list, 0), R.id.Billto));
        assertEquals("$10.5", text(row(list, 0), R.id.TotalAmount));
        // Status "no" shows as "Not paid", and "yes" as "Paid".
        assertEquals("Not paid", text(row(list, 0), R.id.PaidStatus));
        assertEquals("Paid", text(row(list, 1), R.id.PaidStatus));

        row(list, 0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(InvoiceViewActivity.class.getName(), opened.getComponent().getClassName());
        // The opened screen gets the tapped invoice as the "Model" parcel.
        assertEquals(newer.getNumber(), ((Invoice) opened.getParcelableExtra("Model")).getNumber());

        // A long press enters selection mode: the custom toolbar is shown, the action bar hidden,
        // and the pressed row checked.
        row(list, 0).performLongClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.custom_toolbar_multiple_selection).getVisibility());
        assertFalse(activity.getSupportActionBar().isShowing());
        assertTrue(((CheckBox) row(list, 0).findViewById(R.id.select_cb)).isChecked());
        // Cancel leaves the mode and hides the row checkboxes again.
        root.findViewById(R.id.toolbar_cancel_tv).performClick();
        assertEquals(View.GONE, root.findViewById(R.id.custom_toolbar_multiple_selection).getVisibility());
        assertTrue(activity.getSupportActionBar().isShowing());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.cb_ll).getVisibility());

        row(list, 1).performLongClick();
        // Select-all also checks row 0, though only row 1 was long-pressed.
        root.findViewById(R.id.toolbar_all_cb).performClick();
        assertTrue(((CheckBox) row(list, 0).findViewById(R.id.select_cb)).isChecked());
        root.findViewById(R.id.toolbar_delete_tv).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);

        assertTrue(new InvoiceDatabase(context).getAllInvoices().isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, root.findViewById(R.id.ErrorView).getVisibility());
        assertTrue(activity.getSupportActionBar().isShowing());
        // The job's "DATA_OBJECT" input lists the deleted invoice numbers, comma-joined in list
        // order, newest first.
        assertEquals(newer.getNumber() + "," + older.getNumber(), queuedDeletion());
    }

    @Test
    public void notPaidTabListsUnpaidWithSumOpensInvoiceLeftByBackOrUpAndDeletesSelected() throws Exception {
        Invoice paid = storeInvoice("Carol", "100", "yes", "No");
        // Only the two "no" invoices appear on Not Paid; Carol's paid invoice is left off that
        // list but kept in the database.
        Invoice first = storeInvoice("Alice", "7.10", "no", "No");
        Invoice second = storeInvoice("Bob", "2", "no", "No");
        ActivityController<TabActivity> tabs = Robolectric.buildActivity(TabActivity.class).setup();
        TabActivity activity = tabs.get();
        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.NotPaid);
        View root = fragment(activity, "Not Paid").getView();
        RecyclerView list = root.findViewById(R.id.ITEMS_RECLYER);

        // 7.10 + 2 gives 9.1, shown without a trailing zero.
        assertEquals("Not paid: $9.1", text(root, R.id.AmountText));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Bob", text(row(list, 0), R.id.Billto));
        // Row 1 is Alice, who was stored before Bob.
        row(list, 1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(first.getNumber(), ((Invoice) opened.getParcelableExtra("Model")).getNumber());
        // The tab screen is paused and stopped, as when another activity covers it, and restarted
        // further down; this checks that the list and sum survive the round trip.
        tabs.pause().stop();
        InvoiceViewActivity view = Robolectric.buildActivity(InvoiceViewActivity.class, opened).setup().get();
        // Back and the Up (home) item each finish the invoice screen; a fresh instance is built
        // for the second check.
        view.onBackPressed();
        assertTrue(view.isFinishing());
        view = Robolectric.buildActivity(InvoiceViewActivity.class, opened).setup().get();
        shadowOf(view).clickMenuItem(android.R.id.home);
        assertTrue(view.isFinishing());
        tabs.restart().resume();
        assertEquals("Not paid: $9.1", text(root, R.id.AmountText));
        assertEquals(2, list.getAdapter().getItemCount());

        // In selection mode a plain click adds a row, so both unpaid rows end up selected.
        row(list, 0).performLongClick();
        row(list, 1).performClick();
        root.findViewById(R.id.toolbar_delete_tv).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);

        assertTrue(new InvoiceDatabase(context).getUnpaidInvoices().isEmpty());
        assertEquals(1, new InvoiceDatabase(context).getAllInvoices().size());
        assertEquals(View.VISIBLE, root.findViewById(R.id.ErrorView).getVisibility());
        // Bob was stored last, so his number comes first.
        assertEquals(second.getNumber() + "," + first.getNumber(), queuedDeletion());

        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.All);
        View all = fragment(activity, "All").getView();
        // All holds Carol alone after the unpaid invoices are deleted, with a sum of 100.
        assertEquals("This year: $100", text(all, R.id.AmountText));
        assertEquals("Carol", text(row(all.findViewById(R.id.ITEMS_RECLYER), 0), R.id.Billto));
    }

    @Test
    public void rowsShowDueTermAndNegativeBalancesAndUnpaidListTakesOnlyStatusNo() {
        // The due terms are "OnReceipt", a day count "10", and "No".
        storeInvoice("Paid", "1.25", "yes", "OnReceipt");
        storeInvoice("Ten", "-3.5", "no", "10");
        storeInvoice("None", "0", "no", "No");
        TabActivity activity = Robolectric.buildActivity(TabActivity.class).setup().get();
        View root = fragment(activity, "All").getView();
        RecyclerView list = root.findViewById(R.id.ITEMS_RECLYER);

        // 1.25 - 3.5 + 0 = -2.25, with the minus placed before the dollar sign and the text shown
        // in red.
        assertEquals("This year: -$2.25", text(root, R.id.AmountText));
        assertEquals(context.getColor(R.color.colorRed), ((TextView) root.findViewById(R.id.AmountText)).getCurrentTextColor());
        // Rows run newest first (None, Ten, Paid), and each line ends with the invoice date
        // "0001".
        assertEquals("No due date, 0001", text(row(list, 0), R.id.InvoiceDateNo));
        // The day-count term shows "Due: " followed by the value storeInvoice passes to
        // setAddress.
        assertEquals("Due: 11 Jan 2024, 0001", text(row(list, 1), R.id.InvoiceDateNo));
        assertEquals("-$3.5", text(row(list, 1), R.id.TotalAmount));
        assertEquals("Due on receipt, 0001", text(row(list, 2), R.id.InvoiceDateNo));
        // The title badge is the client's first letter.
        assertEquals("N", text(row(list, 0), R.id.TittleV));

        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.NotPaid);
        View notPaid = fragment(activity, "Not Paid").getView();
        // Ten and None have status "no", so the sum is -3.5 + 0 = -3.5, and a zero balance still
        // counts as a row.
        assertEquals("Not paid: -$3.5", text(notPaid, R.id.AmountText));
        assertEquals(2, ((RecyclerView) notPaid.findViewById(R.id.ITEMS_RECLYER)).getAdapter().getItemCount());
    }

    @Test
    public void deleteNeedsASelectionAndCancellingTheConfirmationKeepsRows() {
        storeInvoice("Alice", "5", "no", "No");
        storeInvoice("Bob", "6", "no", "No");
        TabActivity activity = Robolectric.buildActivity(TabActivity.class).setup().get();
        View root = fragment(activity, "All").getView();
        RecyclerView list = root.findViewById(R.id.ITEMS_RECLYER);
        CheckBox selectAll = root.findViewById(R.id.toolbar_all_cb);

        row(list, 0).performLongClick();
        // Clicking the only selected row unselects it, so delete has nothing to act on: a toast
        // appears and no dialog.
        row(list, 0).performClick();
        root.findViewById(R.id.toolbar_delete_tv).performClick();
        assertEquals("Please select an invoice to delete", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        selectAll.performClick();
        // Unselecting one row after select-all clears the select-all box.
        row(list, 1).performClick();
        assertFalse(selectAll.isChecked());
        root.findViewById(R.id.toolbar_delete_tv).performClick();
        // With the negative button nothing is deleted, and the screen stays in selection mode.
        confirm(DialogInterface.BUTTON_NEGATIVE);

        assertEquals(2, new InvoiceDatabase(context).getAllInvoices().size());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, root.findViewById(R.id.custom_toolbar_multiple_selection).getVisibility());
    }

    /**
     * Writes one invoice with fixed dates and a random UUID number, so invoices never share a
     * number. Payment mode and signature take the counter before its increment, and reference
     * takes the value after. Starting from N, the first invoice gets N, N and N + 1, and the next
     * gets N + 1, N + 1 and N + 2.
     */
    private Invoice storeInvoice(String client, String balance, String status, String dueTerm) {
        Invoice invoice = new Invoice();
        invoice.setNumber(UUID.randomUUID().toString());
        invoice.setDate("0001");
        invoice.setCustomer("01 Jan 2024");
        invoice.setPhone("1704067200000");
        invoice.setAddress("11 Jan 2024");
        invoice.setDueTerm(dueTerm);
        invoice.setNotes(client);
        invoice.setTerms("");
        invoice.setDiscountType("no");
        invoice.setTax("0.0");
        invoice.setDiscount("");
        invoice.setTaxType("no");
        invoice.setPaid("0.0");
        invoice.setTotal(balance);
        invoice.setBalance(balance);
        invoice.setCurrency("");
        invoice.setStatus(status);
        invoice.setPaymentMode(String.valueOf(created++));
        invoice.setSignature(invoice.getPaymentMode());
        invoice.setReference(String.valueOf(created));
        new InvoiceDatabase(context).insertInvoiceIfAbsent(invoice);
        return invoice;
    }

    private static Fragment fragment(TabActivity activity, String tag) {
        // Idling runs pending fragment transactions, such as a tab switch, before the lookup by
        // tag; without it the fragment may not be attached yet.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static View row(RecyclerView list, int position) {
        // RecyclerView binds rows only during layout, so the list is measured and laid out at a
        // fixed 1000 x 2000 before each lookup. Doing this on every call also picks up adapter
        // changes since the last one.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void confirm(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Both buttons' text colours must differ from the dialog's floating background, so neither
        // button is drawn invisibly; getColor falls back to 0 if the theme lacks the attribute.
        int background = dialog.getContext().obtainStyledAttributes(new int[] {android.R.attr.colorBackgroundFloating}).getColor(0, 0);
        assertNotEquals(background, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getCurrentTextColor());
        assertNotEquals(background, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getCurrentTextColor());
        dialog.getButton(button).performClick();
        // Idling lets the work the click posted to the main looper, such as the list refresh, run
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String queuedDeletion() throws Exception {
        List<WorkInfo> infos = WorkManager.getInstance(context).getWorkInfosByTag("delete_invoices").get();
        assertEquals(1, infos.size());
        String id = infos.get(0).getId().toString();
        // The job's input is read from WorkManager's own database on a separate single-thread
        // executor rather than on the test thread.
        return Executors.newSingleThreadExecutor().submit(() ->
                WorkManagerImpl.getInstance(context).getWorkDatabase().workSpecDao().getWorkSpec(id).input.getString("DATA_OBJECT")).get();
    }
}
