/*
 * Drives the new-invoice screen end to end under Robolectric. Each test builds NewInvoiceActivity,
 * feeds it a client and lines by answering the search screens it starts, then reads totals, dates
 * and the Done button's state off its views. addLine and pickClient skip the search screens by
 * returning a chosen Item or InvoiceInfo. chooseDueTerm and setInvoiceDate work the bottom sheet
 * and the date dialog, and type edits fields so the screen's text listeners recompute. The first
 * test instead walks the catalogue path and checks what lands in InvoiceDatabase and
 * AppPreferences.
 */
package invoice.maker.receipt.print.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.invoice.db.InvoiceDatabase;
import app.model.Invoice;
import app.model.InvoiceInfo;
import app.model.Item;
import app.ui.DueDateBottomSheet;
import invoice.maker.receipt.print.AppConfig.AppPreferences;
import invoice.maker.receipt.print.R;

@RunWith(RobolectricTestRunner.class)
public class NewInvoiceTest {
    /**
     * The Robolectric application. AppPreferences and InvoiceDatabase built from it share one
     * store within a test, so a value written before an activity starts is the one that activity
     * reads.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void allTabAddCreatesInvoiceWithCatalogueLineAndOpensInvoiceViewAndTheNextStartsWithItsDueTerm() {
        // A saved business name keeps TabActivity from starting its first-run screen, so the next
        // started activity is the one AddNav opens.
        new AppPreferences(context).setBusinessName("Shop");
        // Price 10, quantity 2, no discount, taxable: a line of 20, which the 10% tax below turns
        // into 2.
        Item pen = item("10", "2", "no", "0", "1");
        pen.setDescription("Pen");
        new InvoiceDatabase(context).insertItem(pen);
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        shadowOf(tabs).clickMenuItem(R.id.AddNav);
        // Built from the intent TabActivity actually started, so the new screen gets whatever
        // extras the tab passes.
        NewInvoiceActivity activity = Robolectric.buildActivity(NewInvoiceActivity.class,
                shadowOf(tabs).getNextStartedActivity()).setup().get();
        // No number is saved yet, so the proposal starts at 0001.
        assertEquals("0001", text(activity, R.id.InvoiceNOED));

        pickClient(activity, "c1", "Acme");
        activity.findViewById(R.id.ADDITEM_BNT).performClick();
        Intent searchIntent = shadowOf(activity).getNextStartedActivity();
        ItemSearchActivity search = Robolectric.buildActivity(ItemSearchActivity.class, searchIntent).setup().get();
        // The first catalogue row is the stored pen, and tapping it starts AddInvoiceItem for that
        // item.
        tapFirstRow(search.findViewById(R.id.ManageReclyer));
        Intent lineIntent = shadowOf(search).getNextStartedActivity();
        AddInvoiceItem line = Robolectric.buildActivity(AddInvoiceItem.class, lineIntent).setup().get();
        line.findViewById(R.id.DoneBnt).performClick();
        // Results travel back up the chain in order: the line screen's result goes to the search
        // screen, whose own result then reaches the invoice screen. Each receiveResult must name
        // the intent its receiver started.
        shadowOf(search).receiveResult(lineIntent, Activity.RESULT_OK, shadowOf(line).getResultIntent());
        shadowOf(activity).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).getResultIntent());

        activity.findViewById(R.id.TaxSwitch).performClick();
        type(activity, R.id.TaxAMTED, "10");
        chooseDueTerm(activity, R.id.Days15);
        // Subtotal 20, tax 10% of 20 = 2, total 22.
        assertEquals("Subtotal: $20", text(activity, R.id.SubTotalAmt));
        assertEquals("$22", text(activity, R.id.TotalAmount));
        // Kept to compare with the stored invoice and with the next invoice's default due date.
        String due = text(activity, R.id.DUEDATEBNT);
        activity.findViewById(R.id.DoneBnt).performClick();

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(InvoiceViewActivity.class.getName(), view.getComponent().getClassName());
        // The saved row is read back through the model's getters as they map here: the number
        // through getDate, the client name through getNotes, the client id through getReference,
        // the due date text through getAddress, the tax 2 through getPaid and the total 22 through
        // getBalance.
        Invoice saved = new InvoiceDatabase(context).getInvoicesById(activity.invoiceId).get(0);
        assertEquals("0001", saved.getDate());
        assertEquals("Acme", saved.getNotes());
        assertEquals("c1", saved.getReference());
        assertEquals("15", saved.getDueTerm());
        assertEquals(due, saved.getAddress());
        assertEquals(2.0, Double.parseDouble(saved.getPaid()), 0.001);
        assertEquals(22.0, Double.parseDouble(saved.getBalance()), 0.001);
        assertEquals("Pen", new InvoiceDatabase(context).getItemsByInvoiceId(activity.invoiceId).get(0).getDescription());
        assertEquals("0001", new AppPreferences(context).getInvoiceNo());
        assertEquals(activity.invoiceId, ((Invoice) view.getParcelableExtra("Model")).getNumber());
        assertTrue(activity.isFinishing());

        shadowOf(tabs).clickMenuItem(R.id.AddNav);
        NewInvoiceActivity next = Robolectric.buildActivity(NewInvoiceActivity.class,
                shadowOf(tabs).getNextStartedActivity()).setup().get();
        // The second invoice opens on the same day with the 15-day term carried over, so its due
        // date text equals the first one's.
        assertEquals(due, text(next, R.id.DUEDATEBNT));
        pickClient(next, "c1", "Acme");
        addLine(next, item("5", "1", "no", "0", "0"));
        next.findViewById(R.id.DoneBnt).performClick();
        Invoice nextSaved = new InvoiceDatabase(context).getInvoicesById(next.invoiceId).get(0);
        assertEquals("15", nextSaved.getDueTerm());
        assertEquals(due, nextSaved.getAddress());
    }

    @Test
    public void totalsApplyLineDiscountsInvoiceDiscountAndExclusiveOrInclusiveTax() {
        NewInvoiceActivity activity = newInvoice();
        addLine(activity, item("100", "2", "per", "10", "1"));
        addLine(activity, item("50", "1", "val", "5", "0"));
        assertEquals("Subtotal: $225", text(activity, R.id.SubTotalAmt));

        activity.findViewById(R.id.DiscountSwitch).performClick();
        // A lone "." leaves the total at 225 instead of breaking the calculation.
        type(activity, R.id.DiscountAMT, ".");
        assertEquals("$225", text(activity, R.id.TotalAmount));
        // Percent mode: 10% of 225 is 22.5, leaving 202.5.
        type(activity, R.id.DiscountAMT, "10");
        assertEquals("$22.5", text(activity, R.id.DiscountTOTAMT));
        assertEquals("$202.5", text(activity, R.id.TotalAmount));
        // Amount mode reuses the typed 10 as a flat 10 off, so the total becomes 215.
        activity.findViewById(R.id.AmountDisBNT).performClick();
        assertEquals("$10", text(activity, R.id.DiscountTOTAMT));
        assertEquals("$215", text(activity, R.id.TotalAmount));

        activity.findViewById(R.id.TaxSwitch).performClick();
        type(activity, R.id.TaxAMTED, ".");
        assertEquals("$215", text(activity, R.id.TotalAmount));
        // Exclusive 5% comes to 8.5, which is 5% of 170: the taxable 180 less the flat 10. It is
        // added on top, giving 223.5.
        type(activity, R.id.TaxAMTED, "5");
        assertEquals("$8.5", text(activity, R.id.TaxAmount));
        assertEquals("$223.5", text(activity, R.id.TotalAmount));
        // Inclusive mode backs the tax out of the taxable 180 instead: 180 × 5 / 105 ≈ 8.57. The
        // total stays 215 because the tax is already inside it.
        activity.findViewById(R.id.IxcTaxBNT).performClick();
        assertEquals("$8.57", text(activity, R.id.TaxAmount));
        assertEquals("$215", text(activity, R.id.TotalAmount));

        // A flat discount larger than the subtotal is not capped: 225 − 300 gives −75, with the
        // sign before the symbol.
        type(activity, R.id.DiscountAMT, "300");
        assertEquals("-$75", text(activity, R.id.TotalAmount));
    }

    @Test
    public void proposedNumberFollowsTheSavedOneKeepingZerosOrAppendsOne() {
        // Numeric numbers are incremented keeping their width (0009 → 0010) and gain a digit only
        // on overflow (9999 → 10000). An empty one starts at 0001, and one with non-digits gets 1
        // appended (INV-7 → INV-71).
        String[][] savedAndProposed = {{"", "0001"}, {"0009", "0010"}, {"0099", "0100"}, {"9999", "10000"}, {"INV-7", "INV-71"}};
        for (String[] pair : savedAndProposed) {
            new AppPreferences(context).setInvoiceNo(pair[0]);
            assertEquals(pair[1], text(newInvoice(), R.id.InvoiceNOED));
        }
    }

    @Test
    public void dueTermsAddDaysToTheInvoiceDateAndFollowItsChange() {
        NewInvoiceActivity activity = newInvoice();
        // The month is zero-based, as in DatePickerDialog, so 0 is January.
        setInvoiceDate(activity, 2024, 0, 25);
        assertEquals("Jan 25, 2024", text(activity, R.id.DATEBNT));
        // Jan 25 + 10 days is Feb 04, + 15 is Feb 09, and + 30 runs past January's 31 days to Feb
        // 24.
        chooseDueTerm(activity, R.id.Days10);
        assertEquals("Feb 04, 2024", text(activity, R.id.DUEDATEBNT));
        chooseDueTerm(activity, R.id.Days15);
        assertEquals("Feb 09, 2024", text(activity, R.id.DUEDATEBNT));
        chooseDueTerm(activity, R.id.Days30);
        assertEquals("Feb 24, 2024", text(activity, R.id.DUEDATEBNT));
        // Changing the invoice date re-applies the current 30-day term: Dec 25, 2024 + 30 is Jan
        // 24, 2025.
        setInvoiceDate(activity, 2024, 11, 25);
        assertEquals("Jan 24, 2025", text(activity, R.id.DUEDATEBNT));
        chooseDueTerm(activity, R.id.OnReceipt);
        assertEquals("Due on receipt", text(activity, R.id.DUEDATEBNT));
        chooseDueTerm(activity, R.id.NoDueDate);
        assertEquals("None", text(activity, R.id.DUEDATEBNT));
        // The choice is also kept in the static field, which lasts beyond this screen instance.
        assertEquals("No", NewInvoiceActivity.dueTerm);
    }

    @Test
    public void doneStaysDisabledUntilClientNumberAndLineArePresent() {
        NewInvoiceActivity activity = newInvoice();
        View done = activity.findViewById(R.id.DoneBnt);
        assertFalse(done.isEnabled());
        pickClient(activity, "c2", "Bob");
        assertFalse(done.isEnabled());
        addLine(activity, item("5", "1", "no", "0", "0"));
        assertTrue(done.isEnabled());
        type(activity, R.id.InvoiceNOED, "  ");
        assertFalse(done.isEnabled());
        type(activity, R.id.InvoiceNOED, "7");
        assertTrue(done.isEnabled());
        activity.findViewById(R.id.DiscountSwitch).performClick();
        type(activity, R.id.DiscountAMT, " ");
        assertFalse(done.isEnabled());
        type(activity, R.id.DiscountAMT, "1");
        assertTrue(done.isEnabled());
    }

    private NewInvoiceActivity newInvoice() {
        // Opens NewInvoiceActivity directly with the Type extra at 0 instead of going through
        // TabActivity.
        Intent intent = new Intent(context, NewInvoiceActivity.class).putExtra("Type", 0);
        return Robolectric.buildActivity(NewInvoiceActivity.class, intent).setup().get();
    }

    /**
     * All values are strings. discountType is no, per (percent) or val (flat amount), as the
     * totals test shows, and taxable is 1 or 0.
     */
    private static Item item(String price, String quantity, String discountType, String discount, String taxable) {
        Item item = new Item();
        item.setCode("code");
        item.setDescription("Line");
        item.setDetails("");
        item.setPrice(price);
        item.setQuantity(quantity);
        item.setDiscountType(discountType);
        item.setDiscount(discount);
        item.setTaxable(taxable);
        return item;
    }

    /**
     * The Add Item click only has to start the search screen, so its intent can be answered with
     * the given Item as the Model extra.
     */
    private static void addLine(NewInvoiceActivity activity, Item item) {
        activity.findViewById(R.id.ADDITEM_BNT).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("Model", item));
    }

    /**
     * Also checks that the client field opens ClientSearchActivity before answering it with an
     * InvoiceInfo.
     */
    private static void pickClient(NewInvoiceActivity activity, String id, String name) {
        InvoiceInfo client = new InvoiceInfo();
        client.setId(id);
        client.setName(name);
        activity.findViewById(R.id.ClientED).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClientSearchActivity.class.getName(), search.getComponent().getClassName());
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("Model", client));
    }

    private static void chooseDueTerm(NewInvoiceActivity activity, int termId) {
        activity.findViewById(R.id.DUEDATEBNT).performClick();
        // The sheet is added through the fragment manager, so the looper must run before the tag
        // lookup finds it. Idling again lets the chosen term's updates finish.
        shadowOf(Looper.getMainLooper()).idle();
        DueDateBottomSheet sheet = (DueDateBottomSheet) activity.getSupportFragmentManager().findFragmentByTag("Custom Bottom Sheet");
        sheet.requireView().findViewById(termId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void setInvoiceDate(NewInvoiceActivity activity, int year, int month, int day) {
        activity.findViewById(R.id.DATEBNT).performClick();
        // Pressing the dialog's positive button delivers the picked date to the screen's listener.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapFirstRow(RecyclerView list) {
        // Until it is measured and laid out, the list has no child views and getChildAt(0) would
        // be null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View row = list.getChildAt(0);
        float x = row.getLeft() + 5, y = row.getTop() + 5;
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same spot form a tap. It goes through the list's
        // touch handling instead of calling a click listener directly.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * setText fires the field's text watchers, which is how totals and the Done state update in
     * these tests.
     */
    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
