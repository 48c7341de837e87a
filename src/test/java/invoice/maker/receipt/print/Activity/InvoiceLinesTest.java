/*
 * Robolectric tests of the line list in NewInvoiceActivity. A new line starts at the invoice's add
 * button and passes through ItemSearchActivity, whose add menu opens the AddInvoiceItem form. Done
 * on the form returns a result that the search screen passes on to the invoice, and the tests
 * relay both results by hand in that order. Tapping a listed line opens the form straight from the
 * invoice with the line filled in. The fields searchIntent, formIntent and search carry this state
 * between the open and return helpers, so each return must follow the open of the same form.
 */
package invoice.maker.receipt.print.Activity;

import static invoice.maker.receipt.print.Activity.CatalogueAndClientsTest.layout;
import static invoice.maker.receipt.print.Activity.CatalogueAndClientsTest.rows;
import static invoice.maker.receipt.print.Activity.CatalogueAndClientsTest.tap;
import static invoice.maker.receipt.print.Activity.CatalogueAndClientsTest.text;
import static invoice.maker.receipt.print.Activity.CatalogueAndClientsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import invoice.maker.receipt.print.AppConfig.AppPreferences;
import invoice.maker.receipt.print.R;

/** Job 8: invoice lines in NewInvoiceActivity, and a line's way back from AddInvoiceItem. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceLinesTest {
    /**
     * Rebuilt before every test by openNewInvoice.
     */
    private NewInvoiceActivity invoice;
    private RecyclerView lines;

    /**
     * Opens a new invoice with Type 0, whereas the view screen's edit path opens this activity
     * with Type 1 on a saved invoice.
     */
    static NewInvoiceActivity newInvoice() {
        Context context = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(NewInvoiceActivity.class, new Intent(context, NewInvoiceActivity.class).putExtra("Type", 0)).setup().get();
    }

    @Before
    public void openNewInvoice() {
        // The currency is saved before the activity is built, so every amount shown carries "€".
        new AppPreferences(RuntimeEnvironment.getApplication()).setCurrencyObject("€");
        invoice = newInvoice();
        lines = invoice.findViewById(R.id.ITEMS_RECLYER);
    }

    @Test
    public void newLineComesBackWithItsQuantityPriceDiscountAndTax() {
        AddInvoiceItem form = openNewLineForm();
        // Worked example: 3 x 12.5 = 37.5, less the 5 discount, gives the €32.5 line.
        fill(form, "Chair", "12.5", "3");
        type(form, R.id.ITEM_DETAILS, "oak");
        ((Switch) form.findViewById(R.id.DiscountSwitch)).setChecked(true);
        // Picks a fixed amount off, so the 5 is subtracted as money rather than as a percentage.
        form.findViewById(R.id.AmountDisBNT).performClick();
        type(form, R.id.DiscountAMT, "5");
        ((Switch) form.findViewById(R.id.TAXSWITCH)).setChecked(true);
        // Only Chair has its tax switch on; the Delivery line that follows stays untaxed.
        returnLine(form);
        // The form variable is reused, and returnLine answers whichever form the helper opened
        // last.
        fill(form = openNewLineForm(), "Delivery", "10", "1");
        returnLine(form);

        // Each row reads name, details, line total, then "qty x price" and any discount; the
        // quantity-1 Delivery line shows only its total.
        assertEquals("[Chair oak €32.5 3 x €12.5 - €5.0 DISC, Delivery €10]", rows(lines));
        ((Switch) invoice.findViewById(R.id.TaxSwitch)).setChecked(true);
        type(invoice, R.id.TaxAMTED, "10");
        // The 10 percent tax applies only to the taxable Chair line, 32.5 x 0.10 = 3.25, so the
        // total is 32.5 + 10 + 3.25 = 45.75.
        assertEquals("€3.25", text(invoice, R.id.TaxAmount));
        assertEquals("€45.75", text(invoice, R.id.TotalAmount));
    }

    @Test
    public void tappedLineOpensFilledInAndItsEditReplacesIt() {
        fillAndReturn("Chair", "12.5", "3");
        AddInvoiceItem form = openTappedLine(0);
        assertEquals("Chair", text(form, R.id.ITEM_NAME));
        assertEquals("12.5", text(form, R.id.ITEM_RPICE));
        assertEquals("3", text(form, R.id.ITEM_QTY));
        type(form, R.id.ITEM_QTY, "4");
        returnEdit(form);
        assertEquals("[Chair €50 4 x €12.5]", rows(lines));
    }

    @Test
    public void editOfALineNotSavedToTheCatalogueStillReplacesIt() {
        fillAndReturn("Chair", "12.5", "3");
        AddInvoiceItem form = openTappedLine(0);
        ((Switch) form.findViewById(R.id.SaveSwitch)).setChecked(false);
        // With catalogue saving turned off, the edit must still reach the invoice: 2 x 12.5 = 25.
        type(form, R.id.ITEM_QTY, "2");
        returnEdit(form);
        assertEquals("[Chair €25 2 x €12.5]", rows(lines));
    }

    @Test
    public void swipedLineIsRemovedAndUndoPutsItBackInPlace() throws Exception {
        fillAndReturn("Chair", "10", "1");
        fillAndReturn("Desk", "5", "2");
        // The subtotal label comes from resources, so the check does not depend on the wording.
        String subtotal = invoice.getString(R.string.Subtotal) + ": €";
        // 1 x 10 + 2 x 5 = 20.
        assertEquals(subtotal + "20", text(invoice, R.id.SubTotalAmt));

        // Rows must be laid out for position 0 to have a view holder to swipe.
        layout(lines);
        // Calling the callback's onSwiped directly stands in for dragging the row left.
        swipeCallback().onSwiped(lines.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        // Runs anything the swipe posted to the main looper before the list and snackbar are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[Desk €10 2 x €5.0]", rows(lines));
        assertEquals(subtotal + "10", text(invoice, R.id.SubTotalAmt));
        assertEquals(invoice.getString(R.string.itemremoved), text(invoice, com.google.android.material.R.id.snackbar_text));

        // The snackbar's undo action must put Chair back at position 0, ahead of Desk, and restore
        // the subtotal of 20.
        invoice.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals("[Chair €10, Desk €10 2 x €5.0]", rows(lines));
        assertEquals(subtotal + "20", text(invoice, R.id.SubTotalAmt));
    }

    @Test
    public void lineFormNeedsNamePriceQuantityAndADiscountWhenSwitchedOn() {
        AddInvoiceItem form = openNewLineForm();
        View done = form.findViewById(R.id.DoneBnt);
        // A quantity of a single space counts as missing.
        fill(form, "Chair", "12", " ");
        assertFalse(done.isEnabled());
        type(form, R.id.ITEM_QTY, "1");
        assertTrue(done.isEnabled());
        ((Switch) form.findViewById(R.id.DiscountSwitch)).setChecked(true);
        // Switching the discount on makes its amount required, so Done turns off until one is
        // typed.
        assertFalse(done.isEnabled());
        type(form, R.id.DiscountAMT, "5");
        assertTrue(done.isEnabled());
    }

    /**
     * ItemTouchHelper attaches itself as an item decoration, so the list's decorations are scanned
     * for it and its private mCallback field is read by reflection. The AssertionError means no
     * swipe helper is attached.
     */
    private ItemTouchHelper.Callback swipeCallback() throws Exception {
        for (int i = 0; i < lines.getItemDecorationCount(); i++) {
            if (lines.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
                callback.setAccessible(true);
                return (ItemTouchHelper.Callback) callback.get(lines.getItemDecorationAt(i));
            }
        }
        throw new AssertionError("no swipe on the lines");
    }

    private Intent searchIntent, formIntent;
    private ItemSearchActivity search;

    /** Add item → item search (invoice mode) → add new → the line form. */
    private AddInvoiceItem openNewLineForm() {
        // The started intent is kept so the search screen's result can later be delivered against
        // it.
        invoice.findViewById(R.id.ADDITEM_BNT).performClick();
        searchIntent = shadowOf(invoice).getNextStartedActivity();
        search = Robolectric.buildActivity(ItemSearchActivity.class, searchIntent).setup().get();
        // The add menu item on the search screen opens a blank line form.
        shadowOf(search).clickMenuItem(R.id.AddNav);
        formIntent = shadowOf(search).getNextStartedActivity();
        return Robolectric.buildActivity(AddInvoiceItem.class, formIntent).setup().get();
    }

    private void returnLine(AddInvoiceItem form) {
        form.findViewById(R.id.DoneBnt).performClick();
        // Results are relayed in the app's order: the form's to the search screen first, then the
        // search screen's to the invoice.
        shadowOf(search).receiveResult(formIntent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        shadowOf(invoice).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }

    private void fillAndReturn(String name, String price, String quantity) {
        AddInvoiceItem form = openNewLineForm();
        fill(form, name, price, quantity);
        returnLine(form);
    }

    private static void fill(AddInvoiceItem form, String name, String price, String quantity) {
        type(form, R.id.ITEM_NAME, name);
        type(form, R.id.ITEM_RPICE, price);
        type(form, R.id.ITEM_QTY, quantity);
    }

    private AddInvoiceItem openTappedLine(int position) {
        // The tap is expected to open the form straight from the invoice; formIntent is replaced
        // so that returnEdit answers this start.
        tap(lines, position);
        formIntent = shadowOf(invoice).getNextStartedActivity();
        return Robolectric.buildActivity(AddInvoiceItem.class, formIntent).setup().get();
    }

    private void returnEdit(AddInvoiceItem form) {
        form.findViewById(R.id.DoneBnt).performClick();
        // No search screen sits between the form and the invoice here, so the form's result goes
        // straight back.
        shadowOf(invoice).receiveResult(formIntent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }
}
