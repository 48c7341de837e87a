/*
 * Robolectric tests of InvoiceViewActivity against a real InvoiceDatabase. openSavedInvoice stores
 * one invoice, one line and one client, then opens the view with that invoice as the "Model"
 * extra. It keeps the controller in opened so a test can recreate the activity. The tests read the
 * shown fields and the list row, toggle the paid switch and reread the stored status, and follow
 * the edit path through the reward sheet into NewInvoiceActivity and back. They also check sharing
 * and printing: since Robolectric's WebView neither renders nor prints, loadPagesWith swaps in a
 * provider that returns PdfWritingAdapter and fires the page-load callbacks.
 */
package invoice.maker.receipt.print.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.provider.OpenableColumns;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.invoice.db.InvoiceDatabase;
import app.model.Invoice;
import app.model.InvoiceInfo;
import app.model.Item;
import invoice.maker.receipt.print.AppConfig.AppPreferences;
import invoice.maker.receipt.print.AppConfig.GenericFileProvider;
import invoice.maker.receipt.print.R;

/** The invoice view: what it shows, the paid switch, editing, sharing as PDF and printing. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceViewTest {
    /**
     * Shared by the activity, the database and the preferences, so what the helpers store is what
     * the screens read.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by openSavedInvoice; the edit test recreates the activity through it.
     */
    private ActivityController<InvoiceViewActivity> opened;

    @Test
    public void viewShowsTheSavedInvoiceAndThePaidSwitchSavesYesOrNo() {
        InvoiceViewActivity view = openSavedInvoice();

        assertEquals("Ann Lee", text(view, R.id.BILL_TO));
        // "0007" is stored in the invoice's date field; the edit test shows that typing a new
        // number changes that same field.
        assertEquals("#0007 / Jan 01, 2024", text(view, R.id.INVOICE_NO_DATE));
        assertEquals("Due: Jan 16, 2024", text(view, R.id.DUE_DATE));
        View line = lineRow(view);
        assertEquals("Widget", text(line, R.id.itemName));
        assertEquals("2 x €10", text(line, R.id.itemvalueDetails));
        assertEquals("€20", text(line, R.id.itemValue));
        assertEquals("Subtotal: €20", text(view, R.id.SubTotalAmt));
        // Worked example: the line is 2 x 10 = 20, taking 2 off leaves 18, 5 percent tax on 18 is
        // 0.9, and the total is 18 + 0.9 = 18.9.
        assertEquals("€2", text(view, R.id.DiscountAmount));
        assertEquals("Tax 5%", text(view, R.id.TaxName));
        assertEquals("€0.9", text(view, R.id.TaxAmount));
        assertEquals("€18.9", text(view, R.id.TotalAmount));
        assertEquals("Thanks", text(view, R.id.NotesText));

        Switch paid = view.findViewById(R.id.PaidSwitch);
        assertFalse(paid.isChecked());
        // Each click is expected to write the status at once, so the database is reread rather
        // than the screen.
        paid.performClick();
        assertEquals("yes", storedInvoice().getStatus());
        paid.performClick();
        assertEquals("no", storedInvoice().getStatus());
    }

    @Test
    public void editAfterTheRewardSheetWithNoAdSavesChangesAndShowsThemOnReturn() {
        InvoiceViewActivity view = openSavedInvoice();
        shadowOf(view).clickMenuItem(R.id.EDIT_BNT);
        idle();
        // The edit menu first shows the reward sheet, found by its fragment tag; its watch button
        // leads on to the editor.
        BottomSheetDialogFragment sheet = (BottomSheetDialogFragment) view.getSupportFragmentManager().findFragmentByTag("Reward video ads");
        sheet.getView().findViewById(R.id.WATCH_VIDEOBNT).performClick();

        ShadowActivity.IntentForResult editorStart = shadowOf(view).getNextStartedActivityForResult();
        assertEquals(NewInvoiceActivity.class.getName(), editorStart.intent.getComponent().getClassName());
        // Type 1 opens NewInvoiceActivity on the saved invoice rather than a blank one.
        assertEquals(1, editorStart.intent.getIntExtra("Type", 0));
        NewInvoiceActivity editor = Robolectric.buildActivity(NewInvoiceActivity.class, editorStart.intent).setup().get();
        assertEquals("0007", ((EditText) editor.findViewById(R.id.InvoiceNOED)).getText().toString());
        ((EditText) editor.findViewById(R.id.InvoiceNOED)).setText("0008");
        ((EditText) editor.findViewById(R.id.PaymentsNotes)).setText("Pay by card");
        editor.findViewById(R.id.DoneBnt).performClick();
        // Runs work posted by Done before the database is read.
        idle();

        Invoice saved = storedInvoice();
        // The typed number lands in the date field and the payment notes in the currency field.
        assertEquals("0008", saved.getDate());
        assertEquals("Pay by card", saved.getCurrency());
        // The editor recomputes the same 18.9 from the one unchanged line.
        assertEquals("18.9", saved.getBalance());
        // One stored line shows that the save replaced the invoice's lines rather than appending
        // copies.
        assertEquals(1, new InvoiceDatabase(context).getItemsByInvoiceId("inv-1").size());
        // Delivering RESULT_OK to the view is what makes it show the edited number and notes.
        shadowOf(view).receiveResult(editorStart.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertEquals("#0008 / Jan 01, 2024", text(view, R.id.INVOICE_NO_DATE));
        assertEquals("Pay by card", text(view, R.id.NotesText));

        // The process dies with the sheet open and the system restores both: watching still opens the editor.
        shadowOf(view).clickMenuItem(R.id.EDIT_BNT);
        idle();
        // A static listener would not survive a real process death, so it is cleared before
        // recreating; the restored sheet must reach the editor without it.
        RewardAdSheet.rewardListener = null;
        // recreate saves and restores instance state, so the sheet comes back through the fragment
        // manager under the same tag.
        InvoiceViewActivity restored = opened.recreate().get();
        idle();
        restored.getSupportFragmentManager().findFragmentByTag("Reward video ads").getView().findViewById(R.id.WATCH_VIDEOBNT).performClick();
        assertEquals(NewInvoiceActivity.class.getName(), shadowOf(restored).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void sendSavesTheInvoicePageAsPdfAndOffersItsContentUriToShare() throws Exception {
        InvoiceViewActivity view = openSavedInvoice();
        // Pages load with an adapter that writes a small PDF successfully.
        loadPagesWith(view, new PdfWritingAdapter(true));

        view.findViewById(R.id.SendInvoice).performClick();
        idle();

        Intent chooser = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("application/pdf", share.getType());
        // The receiving app can read the file only through this granted URI permission.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri pdf = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("invoice.maker.receipt.print.provider", pdf.getAuthority());
        // Registers the app's file provider in Robolectric so the content URI can be queried.
        Robolectric.setupContentProvider(GenericFileProvider.class);
        try (Cursor file = context.getContentResolver().query(pdf, null, null, null, null)) {
            file.moveToFirst();
            assertEquals("Invoice.pdf", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            // 8 bytes is the length of "%PDF-1.4", the content PdfWritingAdapter writes, so the
            // shared file is exactly what the adapter produced.
            assertEquals(8, file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
        // The PDF is written into the app's private Invoice directory.
        File written = new File(context.getDir("Invoice", Context.MODE_PRIVATE), "Invoice.pdf");
        assertEquals("%PDF-1.4", new String(Files.readAllBytes(written.toPath()), "UTF-8"));
    }

    @Test
    public void printMenuHandsTheInvoicePageToThePrintService() throws Exception {
        InvoiceViewActivity view = openSavedInvoice();
        PdfWritingAdapter pageAdapter = new PdfWritingAdapter(true);
        loadPagesWith(view, pageAdapter);
        List<Object[]> printCalls = new ArrayList<>();
        // IPrintManager is a hidden interface, so it is loaded by name to build a proxy.
        Class<?> printService = Class.forName("android.print.IPrintManager");
        // Robolectric has no print service and builds the PrintManager on the application: give it this activity and a service that records jobs.
        Object printManager = view.getSystemService(Context.PRINT_SERVICE);
        ReflectionHelpers.setField(printManager, "mContext", view);
        ReflectionHelpers.setField(printManager, "mService",
                Proxy.newProxyInstance(printService.getClassLoader(), new Class<?>[]{printService}, (proxy, method, args) -> {
                    // Only print calls are recorded; every proxied method returns null.
                    if (method.getName().equals("print")) printCalls.add(args);
                    return null;
                }));

        shadowOf(view).clickMenuItem(R.id.SEND_BNT);
        idle();

        // One menu click must produce exactly one print job.
        assertEquals(1, printCalls.size());
        Object[] job = printCalls.get(0);
        assertEquals("Invoice", job[0]);
        // The job wraps the document adapter, and its mDocumentAdapter field must be the very
        // object the page returned.
        assertSame(pageAdapter, ReflectionHelpers.getField(job[1], "mDocumentAdapter"));
        assertEquals(PrintAttributes.MediaSize.ISO_A4, ((PrintAttributes) job[2]).getMediaSize());
        assertEquals(view.getPackageName(), job[3]);
        // Printing starts no activity, unlike sending.
        assertNull(shadowOf(view).getNextStartedActivity());
    }

    @Test
    public void invoicePageHoldsBusinessClientLinesAndTotalsAndThePaidStampOnceMarkedPaid() {
        InvoiceViewActivity view = openSavedInvoice();
        WebView page = view.findViewById(R.id.ManageWebView);

        view.findViewById(R.id.SendInvoice).performClick();
        // Clicking send reloads the page, and the HTML passed to the WebView is read back from its
        // shadow.
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        // Amounts are wrapped in ">" and "<" so they must match whole element text, not part of a
        // longer number.
        for (String expected : new String[]{"Shop", "Ann Lee", "555 0100", "#0007 / Jan 01, 2024 / Due: Jan 16, 2024", "Widget", "pcs",
                "2 x €10", ">€20<", ">€2<", "Tax 5%", ">€0.9<", ">€18.9<", "Thanks"}) {
            assertTrue(expected, html.contains(expected));
        }
        // The paid stamp's markup is expected only once the invoice is marked paid.
        assertFalse(html.contains("PaidView'>"));

        ((Switch) view.findViewById(R.id.PaidSwitch)).performClick();
        view.findViewById(R.id.SendInvoice).performClick();
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("PaidView'>"));
    }

    @Test
    public void failedPdfWriteShowsAnErrorAndSharesNothing() throws Exception {
        InvoiceViewActivity view = openSavedInvoice();
        loadPagesWith(view, new PdfWritingAdapter(false));

        view.findViewById(R.id.SendInvoice).performClick();
        idle();

        // A failed write must show the error toast and start no share chooser.
        assertEquals("An error", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(view).getNextStartedActivity());
    }

    /** Saves an invoice as NewInvoiceActivity's Done stores it (one InvoiceDatabase per call, as the app does) and opens it as the All tab does. */
    private InvoiceViewActivity openSavedInvoice() {
        // The business name and currency appear on the page and in every amount.
        AppPreferences preferences = new AppPreferences(context);
        preferences.setBusinessName("Shop");
        preferences.setCurrencyObject("€");
        Invoice invoice = new Invoice();
        invoice.setNumber("inv-1");
        invoice.setDate("0007");
        invoice.setCustomer("Jan 01, 2024");
        try {
            // The phone field holds the issue date as epoch milliseconds, parsed with the default
            // locale in the same format as the shown date.
            invoice.setPhone(String.valueOf(new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).parse("Jan 01, 2024").getTime()));
        } catch (java.text.ParseException e) {
            throw new AssertionError(e);
        }
        invoice.setAddress("Jan 16, 2024");
        invoice.setDueTerm("15");
        invoice.setNotes("Ann Lee");
        invoice.setTerms("2");
        // With discount type "val", the 2.0 in the tax field is expected to show as a €2 discount
        // and the 5 in the discount field as "Tax 5%".
        invoice.setDiscountType("val");
        invoice.setTax("2.0");
        invoice.setDiscount("5");
        invoice.setTaxType("exclusive");
        invoice.setPaid("0.9");
        invoice.setTotal("20.0");
        invoice.setBalance("18.9");
        invoice.setCurrency("Thanks");
        invoice.setStatus("no");
        invoice.setPaymentMode("1700000000000");
        invoice.setSignature("1700000000000");
        invoice.setReference("client-1");
        new InvoiceDatabase(context).insertInvoiceIfAbsent(invoice);
        Item line = new Item();
        line.setCode("item-1");
        line.setDescription("Widget");
        line.setDetails("pcs");
        line.setPrice("10");
        line.setQuantity("2");
        line.setDiscount("0");
        line.setDiscountType("no");
        line.setTaxable("1");
        // The line is keyed to the invoice by "inv-1", the same key storedInvoice reads by.
        new InvoiceDatabase(context).insertInvoiceItem("inv-1", line);
        InvoiceInfo client = new InvoiceInfo();
        client.setId("client-1");
        client.setName("Ann Lee");
        client.setPhone("555 0100");
        client.setEmail("ann@example.com");
        client.setAddress("1 Main St");
        // The client's id matches the invoice's reference field, and its phone is expected on the
        // page.
        new InvoiceDatabase(context).saveBillTo(client);

        // The invoice is read back from the database rather than passing the built object, so the
        // view gets what was actually stored.
        Intent open = new Intent(context, InvoiceViewActivity.class)
                .putExtra("Model", storedInvoice()).putExtra("type", "update");
        opened = Robolectric.buildActivity(InvoiceViewActivity.class, open);
        return opened.setup().get();
    }

    private Invoice storedInvoice() {
        // Reads the invoice fresh on every call, so tests see each write the activity made.
        return new InvoiceDatabase(context).getInvoicesById("inv-1").get(0);
    }

    /** Robolectric's WebView renders nothing and gives no print adapter: pages finish loading and print with the given one. */
    private static void loadPagesWith(Activity view, PrintDocumentAdapter adapter) throws Exception {
        // Replaces the WebView's internal provider with a proxy and then reports the page as
        // loaded.
        WebView page = view.findViewById(R.id.ManageWebView);
        // WebViewProvider is hidden, so it is loaded by name.
        Class<?> providerType = Class.forName("android.webkit.WebViewProvider");
        Object provider = ReflectionHelpers.getField(page, "mProvider");
        // Every call except createPrintDocumentAdapter is passed to the original provider.
        ReflectionHelpers.setField(page, "mProvider", Proxy.newProxyInstance(providerType.getClassLoader(), new Class<?>[]{providerType},
                (proxy, method, args) -> method.getName().equals("createPrintDocumentAdapter") ? adapter : method.invoke(provider, args)));
        // Firing the success callbacks stands in for the page finishing loading.
        shadowOf(page).performSuccessfulPageLoadClientCallbacks();
    }

    /**
     * Stands in for the WebView's print adapter. Layout always finishes with one document named
     * "Invoice"; write either puts eight bytes into the destination or reports failure.
     */
    private static class PdfWritingAdapter extends PrintDocumentAdapter {
        private final boolean writes;

        PdfWritingAdapter(boolean writes) {
            this.writes = writes;
        }

        @Override
        public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal signal,
                             LayoutResultCallback callback, Bundle extras) {
            // true tells the framework the layout changed, so a write follows.
            callback.onLayoutFinished(new PrintDocumentInfo.Builder("Invoice").build(), true);
        }

        @Override
        public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal signal, WriteResultCallback callback) {
            if (!writes) {
                // The failure path used by the error test; nothing is written.
                callback.onWriteFailed("printer gone");
                return;
            }
            try {
                // Writes the eight ASCII bytes that the send test later counts and reads back.
                new FileOutputStream(destination.getFileDescriptor()).write("%PDF-1.4".getBytes("UTF-8"));
            } catch (java.io.IOException e) {
                callback.onWriteFailed(e.getMessage());
                return;
            }
            // Reports the requested pages as written.
            callback.onWriteFinished(pages);
        }
    }

    private static View lineRow(Activity view) {
        RecyclerView lines = view.findViewById(R.id.ITEMS_RECLYER);
        // Laid out at 1000 by 2000 so the single line row gets a view holder.
        lines.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        lines.layout(0, 0, 1000, 2000);
        return lines.findViewHolderForAdapterPosition(0).itemView;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Runs everything queued on the main looper, such as work posted by clicks and fragment
     * transactions.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
