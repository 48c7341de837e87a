/*
 * Checks that an invoice database written at schema version 1 or 2 is upgraded to version 3 when
 * the app opens it. createDatabase builds the older file under the app's database name with a
 * throwaway SQLiteOpenHelper. assertOpensAtVersionThreeFrom then starts TabActivity so the app's
 * InvoiceDatabase opens and upgrades the file, and it reads everything back through
 * InvoiceDatabase.
 */
package app.invoice.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.Invoice;
import invoice.maker.receipt.print.Activity.TabActivity;
import invoice.maker.receipt.print.AppConfig.AppPreferences;
import invoice.maker.receipt.print.R;

@RunWith(RobolectricTestRunner.class)
public class DatabaseUpgradeTest {
    /**
     * Shared start of every CREATE TABLE column list; columns() supplies the rest and the closing
     * parenthesis.
     */
    private static final String ID = "(ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,";
    private static final String ITEM_COLUMNS = "ITEM_ID,ITEM_NAME,ITEM_DETAIL,ITEM_PRICE,ITEM_QNTY,ITEM_DIS,DIS_TYPE,ITEM_TAX";
    private static final String INVOICE_COLUMNS = "INVOICE_ID,INVOICE_NO,INVOICE_DATE,INVOICE_DUDATE,INVOICE_DATE_L,INVOICE_DUDATE_TYPE,BILL_TO,"
            + "DISCOUNT_VL,DISCOUNT_TYPE,DISCOUNT_TOT,TAX_VL,TAX_TYPE,TAX_TOT,SUBTOTAL,TOTALALL,PAYMENT_NOTES,PAID_STATUS,ONCREATE,ONUPDATE";
    private final Context context = RuntimeEnvironment.getApplication();

    private static String columns(String names) {
        // Example: "A,B" becomes "A TEXT,B TEXT)", so every listed column is TEXT.
        return names.replace(",", " TEXT,") + " TEXT)";
    }

    /** Version 1 has no BILL_TO_TABLE; version 2 adds it with a bill-to per invoice. Neither has CLIENT_ID. */
    private void createDatabase(int version) {
        // The helper uses the app's database name and the requested version, and the file is
        // always new here, so only onCreate runs. getWritableDatabase triggers it, and close
        // releases the file before the app opens it.
        new SQLiteOpenHelper(context, "INVOICE_DB", null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("Create Table ITEM_LIST" + ID + columns(ITEM_COLUMNS));
                db.execSQL("Create Table INVOICE_ITEM" + ID + columns("INVOICE_ID," + ITEM_COLUMNS));
                db.execSQL("Create Table INVOICE_ALL" + ID + columns(INVOICE_COLUMNS));
                if (version == 2)
                    db.execSQL("Create Table BILL_TO_TABLE" + ID + columns("BILL_TO_ID,BILL_TO_NAME,BILL_TO_PHONE,BILL_TO_EMAIL,BILL_TO_ADDRESS"));
                for (String[] invoice : new String[][] {{"11", "0011", "Acme", "no"}, {"12", "0012", "Bolt", "yes"}}) {
                    // The four bound values fill INVOICE_ID, INVOICE_NO, BILL_TO and PAID_STATUS;
                    // invoice 11 is unpaid ("no") and 12 is paid.
                    db.execSQL("INSERT INTO INVOICE_ALL (" + INVOICE_COLUMNS + ") VALUES (?,?,'01/02/2020','','0','No',?,'','no','','','no','','10','10','',?,'1','1')", invoice);
                    if (version == 2)
                        db.execSQL("INSERT INTO BILL_TO_TABLE (BILL_TO_ID,BILL_TO_NAME) VALUES (?,?)", new Object[] {invoice[0], invoice[2]});
                    db.execSQL("INSERT INTO INVOICE_ITEM (INVOICE_ID,ITEM_NAME) VALUES (?,'Nails')", new Object[] {invoice[0]});
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase().close();
    }

    @Test
    public void versionOneDatabaseOpensAtVersionThreeWithABillToAndClientIdPerInvoice() {
        assertOpensAtVersionThreeFrom(1);
    }

    @Test
    public void versionTwoDatabaseOpensAtVersionThreeWithEachInvoicesClientId() {
        assertOpensAtVersionThreeFrom(2);
    }

    private void assertOpensAtVersionThreeFrom(int version) {
        createDatabase(version);
        new AppPreferences(context).setBusinessName("Shop");

        // Starting TabActivity is what opens the old file through the app and triggers the
        // upgrade; its list then shows both invoices.
        AppCompatActivity activity = Robolectric.buildActivity(TabActivity.class).setup().get();

        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.ITEMS_RECLYER)).getAdapter().getItemCount());
        assertEquals(3, new InvoiceDatabase(context).getReadableDatabase().getVersion());
        // Both invoices have a bill-to afterwards, even when starting from version 1, which had no
        // bill-to table.
        assertEquals(2, new InvoiceDatabase(context).getAllBillTos().size());
        // One helper throughout: getBillTo and getItemsByInvoiceId close its handle, and the next call opens it again.
        InvoiceDatabase database = new InvoiceDatabase(context);
        for (Invoice invoice : database.getAllInvoices()) {
            // After the upgrade each invoice's reference equals its number, and the bill-to under
            // that reference carries the name that was in the invoice's BILL_TO column.
            assertEquals(invoice.getNumber(), invoice.getReference());
            assertEquals(invoice.getNotes(), database.getBillTo(invoice.getReference()).getName());
            assertEquals("Nails", database.getItemsByInvoiceId(invoice.getNumber()).get(0).getDescription());
        }
        // Only invoice 11 has PAID_STATUS "no", and the model returns its INVOICE_NO "0011" from
        // getDate.
        Invoice unpaid = database.getUnpaidInvoices().get(0);
        assertEquals("11", unpaid.getReference());
        assertEquals("0011", unpaid.getDate());
    }
}
