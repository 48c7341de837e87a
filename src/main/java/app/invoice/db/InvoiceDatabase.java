/*
 * Stores invoices, their line items, an item catalog and bill-to records in a local SQLite
 * database through Android's SQLiteOpenHelper. Most public methods open the database through the
 * overridden getWritableDatabase, then query or write one table, mapping rows to or from Invoice,
 * Item and InvoiceInfo objects one field at a time. Every method shares the db field, so a handle
 * one method leaves open is reused by the next, and one it closes is reopened. Schema upgrades go
 * from onUpgrade into runMigrations, whose steps call the same readers and writers on the handle
 * the helper passes in.
 */
package app.invoice.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.model.Invoice;
import app.model.InvoiceInfo;
import app.model.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * INVOICE_ALL columns are paired with Invoice accessors in a fixed way that every writer and
 * reader repeats: INVOICE_ID holds getNumber, INVOICE_NO holds getDate, INVOICE_DATE holds
 * getCustomer, INVOICE_DUDATE holds getAddress, INVOICE_DATE_L holds getPhone, and so on through
 * ONCREATE for getPaymentMode and CLIENT_ID for getReference. Changing one side of a pair without
 * changing the others makes saved values come back in the wrong fields.
 */
public class InvoiceDatabase extends SQLiteOpenHelper {

    /**
     * Schema version passed to the helper. It must be one more than the highest case in
     * runMigrations, because step i there moves the schema to i + 1, so raising it to 4 needs a
     * case 3.
     */
    private static  final  int db_version =3;

    /**
     * Autoincrement surrogate key in every table; no method reads it, and lookups go through the
     * text id columns instead.
     */
    private static final String ID = "ID";

    /**
     * Four tables: the item catalog, item rows attached to an invoice through INVOICE_ID, the
     * invoices themselves, and bill-to records.
     */
    private static final String ITEM_LIST = "ITEM_LIST";
    private static final String INVOICE_ITEM = "INVOICE_ITEM";
    private static final String INVOICE_ALL = "INVOICE_ALL";
    private static final String BILL_TO_TABLE = "BILL_TO_TABLE";

    /**
     * Item columns shared by ITEM_LIST and INVOICE_ITEM; both item readers project them in this
     * order and read them back by index.
     */
    private static final String ITEM_ID = "ITEM_ID";
    private static final String ITEM_NAME = "ITEM_NAME";
    private static final String ITEM_DETAIL = "ITEM_DETAIL";
    private static final String ITEM_PRICE = "ITEM_PRICE";
    private static final String ITEM_QNTY = "ITEM_QNTY";
    private static final String ITEM_DIS = "ITEM_DIS";
    private static final String DIS_TYPE = "DIS_TYPE";
    private static final String ITEM_TAX = "ITEM_TAX";

    /**
     * INVOICE_ALL columns. runMigrations adds CLIENT_ID for databases older than version 3, while
     * onCreate builds it in directly.
     */
    private static final String INVOICE_ID = "INVOICE_ID";
    private static final String INVOICE_NO = "INVOICE_NO";
    private static final String INVOICE_DATE = "INVOICE_DATE";
    private static final String INVOICE_DUDATE = "INVOICE_DUDATE";
    private static final String INVOICE_DATE_L = "INVOICE_DATE_L";
    private static final String INVOICE_DUDATE_TYPE = "INVOICE_DUDATE_TYPE";
    private static final String BILL_TO = "BILL_TO";
    private static final String DISCOUNT_VL = "DISCOUNT_VL";
    private static final String DISCOUNT_TYPE = "DISCOUNT_TYPE";
    private static final String DISCOUNT_TOT = "DISCOUNT_TOT";
    private static final String TAX_VL = "TAX_VL";
    private static final String TAX_TYPE = "TAX_TYPE";
    private static final String TAX_TOT = "TAX_TOT";
    private static final String SUBTOTAL = "SUBTOTAL";
    private static final String TOTALALL = "TOTALALL";
    private static final String PAYMENT_NOTES = "PAYMENT_NOTES";
    private static final String PAID_STATUS = "PAID_STATUS";
    private static final String ONCREATE = "ONCREATE";
    private static final String ONUPDATE = "ONUPDATE";
    private static final String CLIENT_ID = "CLIENT_ID";

    /**
     * BILL_TO_ID is the text key that saveBillTo uses to choose between an insert and an update.
     */
    private static final String BILL_TO_ID = "BILL_TO_ID";
    private static final String BILL_TO_NAME = "BILL_TO_NAME";
    private static final String BILL_TO_PHONE = "BILL_TO_PHONE";
    private static final String BILL_TO_EMAIL = "BILL_TO_EMAIL";
    private static final String BILL_TO_ADDRESS = "BILL_TO_ADDRESS";

    /**
     * Handle shared by every method. It stays null until onCreate, onUpgrade or the first
     * getWritableDatabase call sets it, and most public methods reassign it at their start. A
     * method that closes it makes the next call open a fresh handle through the helper.
     */
    private SQLiteDatabase db=null;

    /**
     * Names the database INVOICE_DB at db_version; the helper opens or creates it lazily, on the
     * first getWritableDatabase call.
     */
    public InvoiceDatabase( Context context) {
        super(context, "INVOICE_DB", null, db_version);
    }

    /*********** version 2 migration support ***************/
    private void migrateBillTosFromInvoices(){
        // Each invoice becomes a bill-to whose id is the invoice's INVOICE_ID and whose name is
        // its BILL_TO column. This runs inside onUpgrade, and getAllInvoices leaves the upgrade
        // handle open, so the saveBillTo calls keep using it.
        ArrayList<Invoice> invoices = getAllInvoices();
        for (Invoice invoice : invoices) {
            InvoiceInfo billto = new InvoiceInfo();
            billto.setId(invoice.getNumber());
            billto.setName(invoice.getNotes());

            saveBillTo(billto);
        }
        // Unpaid invoices are already in the full list, so countBillTo finds their ids present and
        // saveBillTo updates those rows instead of inserting second copies.
        ArrayList<Invoice> unpaidInvoices = getUnpaidInvoices();
        for (Invoice invoice : unpaidInvoices) {
            InvoiceInfo billto = new InvoiceInfo();
            billto.setId(invoice.getNumber());
            billto.setName(invoice.getNotes());

            saveBillTo(billto);
        }
    }

 /*********** version 3 migration support ***************/
    private void updateInvoiceClientIds (){
        // Sets each invoice's CLIENT_ID to its own INVOICE_ID; for example, a row with INVOICE_ID
        // "17" gets CLIENT_ID "17". updateInvoiceClient does not close the handle, so the upgrade
        // handle serves every row.
        ArrayList<Invoice> invoices = getAllInvoices();
        for (Invoice invoice : invoices) {
           invoice.setReference(invoice.getNumber());
           updateInvoiceClient(invoice);
        }
        // Second pass over the unpaid subset writes the same values again.
        ArrayList<Invoice> unpaidInvoices = getUnpaidInvoices();
        for (Invoice invoice : unpaidInvoices) {
            invoice.setReference(invoice.getNumber());
            updateInvoiceClient(invoice);
        }
    }

    /**
     * Counts matches with LIKE, so the comparison ignores ASCII case and treats % and _ in the id
     * as wildcards. It uses the db field without opening it, so the caller must already have set
     * db, as saveBillTo does.
     */
    private int countBillTo(InvoiceInfo invoiceInfo){
        String selection = BILL_TO_ID+" LIKE ?";
        String [] selectionArgs = {invoiceInfo.getId()};
        String [] projection = {BILL_TO_ID};
        Cursor cursor = db.query(BILL_TO_TABLE,projection,selection,selectionArgs,null,null,null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Rewrites the stored invoice whose INVOICE_ID equals getNumber and never changes the id
     * itself. PAID_STATUS and ONCREATE are overwritten only when callSoruce is "sync"; any other
     * source keeps their stored values, including the ONCREATE key that the readers sort by. A
     * null callSoruce throws NullPointerException, and when no row matches, the table is left
     * unchanged.
     */
    public void updateInvoice(Invoice invoice,String callSoruce){
         db = getWritableDatabase();
         ContentValues values = new ContentValues();
         values.put(INVOICE_NO,invoice.getDate());
         values.put(INVOICE_DATE,invoice.getCustomer());
         values.put(INVOICE_DUDATE,invoice.getAddress());
         values.put(INVOICE_DATE_L,invoice.getPhone());
         values.put(INVOICE_DUDATE_TYPE,invoice.getDueTerm());
         values.put(BILL_TO,invoice.getNotes());
         values.put(DISCOUNT_VL,invoice.getTerms());
         values.put(DISCOUNT_TYPE,invoice.getDiscountType());
         values.put(DISCOUNT_TOT,invoice.getTax());
         values.put(TAX_VL,invoice.getDiscount());
         values.put(TAX_TYPE,invoice.getTaxType());
         values.put(TAX_TOT,invoice.getPaid());
         values.put(SUBTOTAL,invoice.getTotal());
         values.put(TOTALALL,invoice.getBalance());
         values.put(PAYMENT_NOTES,invoice.getCurrency());
         values.put(ONUPDATE,invoice.getSignature());
         values.put(CLIENT_ID,invoice.getReference());
         if (callSoruce.equals("sync")){
             values.put(PAID_STATUS,invoice.getStatus());
             values.put(ONCREATE,invoice.getPaymentMode());
         }
         String selection = INVOICE_ID + " = ?";
         String [] selectionArgs = {invoice.getNumber()};

         db.update(
                 INVOICE_ALL,
                 values,
                 selection,
                 selectionArgs);

         // After this close, the next method gets a new handle from the overridden
         // getWritableDatabase.
         db.close();
     }

    /**
     * Writes only CLIENT_ID for the invoice with this INVOICE_ID. It leaves the handle open, so
     * the version 3 migration loop keeps using the handle from onUpgrade.
     */
    public void updateInvoiceClient (Invoice invoice){
        db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(CLIENT_ID,invoice.getReference());
        String selection = INVOICE_ID + " = ?";
        String [] selectionArgs = {invoice.getNumber()};

        db.update(
                INVOICE_ALL,
                values,
                selection,
                selectionArgs);
    }

    /**
     * Updates every ITEM_LIST row that carries this item code. Name, price and taxable are always
     * written. Details, quantity, discount and discount type are written only when maxValue is
     * exactly 1, so a maxValue of 0 or 2 keeps those four columns as stored.
     */
    public void updateItem(Item item,int maxValue){
        db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ITEM_NAME,item.getDescription());
        values.put(ITEM_PRICE,item.getPrice());
        values.put(ITEM_TAX,item.getTaxable());
        if (maxValue ==1){
            values.put(ITEM_DETAIL,item.getDetails());
            values.put(ITEM_QNTY,item.getQuantity());
            values.put(ITEM_DIS,item.getDiscount());
            values.put(DIS_TYPE,item.getDiscountType());
        }
        String selection = ITEM_ID + " = ?";
        String [] selectionArgs = {item.getCode()};

        db.update(
                ITEM_LIST,
                values,
                selection,
                selectionArgs);
    }



    /**
     * Changes only PAID_STATUS. getUnpaidInvoices returns the row only while this value matches
     * "no".
     */
    public void updateInvoicePaidStatus(Invoice invoice){
        db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PAID_STATUS,invoice.getStatus());
        String selection = INVOICE_ID + " = ?";
        String [] selectionArgs = {invoice.getNumber()};
        db.update(
                INVOICE_ALL,
                values,
                selection,
                selectionArgs);
    }

    /**
     * Creates BILL_TO_TABLE with the same layout onCreate uses, then fills it from the existing
     * invoices; the table must exist first because saveBillTo queries and inserts into it. The DDL
     * runs on the passed handle, while the fill goes through the db field, which onUpgrade has
     * pointed at that same handle.
     */
    public  void  migrateToVersion2 (SQLiteDatabase db){
        String CREATE_BILL_TO_TABLE = "Create Table "+BILL_TO_TABLE+"("+ID+" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"+BILL_TO_ID +" TEXT,"+BILL_TO_NAME+" TEXT,"+BILL_TO_PHONE +" TEXT,"+BILL_TO_EMAIL+" TEXT,"+BILL_TO_ADDRESS+" TEXT)";
        db.execSQL(CREATE_BILL_TO_TABLE);
        migrateBillTosFromInvoices();
        System.out.println("IM updated to version2");
    }

    /**
     * Leaves its parameter unused; the client-id loop reaches the database through the db field
     * that onUpgrade set.
     */
    public  void migrateToVersion3 (SQLiteDatabase db){
        // runMigrations has added the column already, because the invoice readers project
        // CLIENT_ID and their query needs it. Existing rows hold '0' until the loop overwrites them.
        updateInvoiceClientIds();
        System.out.println("IM updated to version3");
    }

    /**
     * Applies one step per version from the stored version up to newVersion - 1, where step i
     * moves the schema from version i to i + 1. Upgrading from 1 to 3 runs case 1 and then case 2.
     * Upgrading from 2 to 3 runs only case 2. Version 3's CLIENT_ID column is added before any
     * step, because both steps read invoices with the full projection, which names it.
     */
    public void runMigrations(SQLiteDatabase db,int currentVersion,int newVersion){
        // True for upgrades from 1 or 2 to 3 and false once the stored version is 3, so the ALTER
        // runs at most once for a given database.
        if (currentVersion < 3 && newVersion >= 3) {
            String CLIENT_ID_ADD = "ALTER TABLE "+INVOICE_ALL+" ADD COLUMN  "+CLIENT_ID+" TEXT DEFAULT '0'";
            db.execSQL(CLIENT_ID_ADD);
        }
        // Versions with no case here, such as 3 and above, pass through the switch without doing
        // any work.
        for (int i = currentVersion; i < newVersion; i++) {
            switch (i) {
                case 1:
                    migrateToVersion2(db);
                    break;
                case 2:
                    migrateToVersion3(db);
                    break;
            }
        }
    }


    /**
     * Returns the INVOICE_ITEM rows tagged with this invoice id in no set order, or an empty list
     * when there are none. LIKE matching ignores ASCII case and treats % and _ in the id as
     * wildcards. Closes the handle before returning.
     */
    public ArrayList<Item> getItemsByInvoiceId(String id ){
        db = getWritableDatabase();
        ArrayList<Item> invoicelist = new ArrayList<>();

        String selection = INVOICE_ID+" LIKE ?";
        String [] selectionArgs = {id};
        String [] projection = {ITEM_ID,ITEM_NAME,ITEM_DETAIL,ITEM_PRICE,ITEM_QNTY,ITEM_DIS,DIS_TYPE,ITEM_TAX};

        Cursor cursor = db.query(INVOICE_ITEM,projection,selection,selectionArgs,null,null,null);
        // Indexes follow the projection order. Details are read from ITEM_DETAIL and price from
        // ITEM_PRICE, the same pairing that insertInvoiceItem writes.
        while (cursor.moveToNext()){
            String itemId = cursor.getString(0);
            String itemName = cursor.getString(1);
            String itemDetails = cursor.getString(2);
            String itemPrice = cursor.getString(3);
            String itemQnty = cursor.getString(4);
            String itemDis = cursor.getString(5);
            String itemDisType = cursor.getString(6);
            String itemTax = cursor.getString(7);

            Item item = new Item();
            item.setCode(itemId);
            item.setDescription(itemName);
            item.setDetails(itemDetails);
            item.setPrice(itemPrice);
            item.setQuantity(itemQnty);
            item.setDiscount(itemDis);
            item.setDiscountType(itemDisType);
            item.setTaxable(itemTax);

            invoicelist.add(item);

        }
        cursor.close();
        db.close();
        return invoicelist;
    }

    /**
     * Returns every INVOICE_ALL row, each with sent set to false, or an empty list for an empty
     * table. It leaves the handle open, which the migration helpers rely on when they call it
     * inside onUpgrade.
     */
    public ArrayList<Invoice> getAllInvoices(){
        db = getWritableDatabase();
        ArrayList<Invoice> invoiceLists = new ArrayList<>();

        String [] projection = {INVOICE_ID,INVOICE_NO,INVOICE_DATE,INVOICE_DUDATE,INVOICE_DATE_L,INVOICE_DUDATE_TYPE,BILL_TO,DISCOUNT_VL,DISCOUNT_TYPE,DISCOUNT_TOT,TAX_VL,TAX_TYPE,TAX_TOT,SUBTOTAL,TOTALALL,PAYMENT_NOTES,PAID_STATUS,ONCREATE,ONUPDATE,CLIENT_ID};

        // ONCREATE has TEXT affinity, so values compare as strings: with "9" and "10" stored, "9"
        // comes first under DESC.
        Cursor cursor = db.query(INVOICE_ALL,projection,null,null,null,null,ONCREATE+" DESC");
        while (cursor.moveToNext()){
            String invoice_id = cursor.getString(0);
            String inv_no = cursor.getString(1);
            String inv_date = cursor.getString(2);
            String inv_duedate = cursor.getString(3);
            String inv_reminder= cursor.getString(4);
            String inv_duedate_reminder = cursor.getString(5);
            String inv_bill_to= cursor.getString(6);
            String inv_discountVl = cursor.getString(7);
            String inv_discountType = cursor.getString(8);
            String inv_discountTot= cursor.getString(9);
            String inv_taxVl = cursor.getString(10);
            String inv_taxType= cursor.getString(11);
            String inv_taxTot= cursor.getString(12);
            String inv_total = cursor.getString(13);
            String inv_totalAll = cursor.getString(14);
            String payment_notes = cursor.getString(15);
            String paid_status = cursor.getString(16);
            String oncreate = cursor.getString(17);
            String onupdate = cursor.getString(18);
            String clientId = cursor.getString(19);

            // Index 3 feeds setAddress and index 4 feeds setPhone, the reverse of the column
            // order, which matches how updateInvoice writes INVOICE_DUDATE and INVOICE_DATE_L.
            Invoice invoice = new Invoice();
            invoice.setNumber(invoice_id);
            invoice.setDate(inv_no);
            invoice.setCustomer(inv_date);
            invoice.setPhone(inv_reminder);
            invoice.setAddress(inv_duedate);
            invoice.setDueTerm(inv_duedate_reminder);
            invoice.setNotes(inv_bill_to);
            invoice.setTerms(inv_discountVl);
            invoice.setDiscountType(inv_discountType);
            invoice.setTax(inv_discountTot);
            invoice.setDiscount(inv_taxVl);
            invoice.setTaxType(inv_taxType);
            invoice.setPaid(inv_taxTot);
            invoice.setTotal(inv_total);
            invoice.setBalance(inv_totalAll);
            invoice.setCurrency(payment_notes);
            invoice.setStatus(paid_status);
            invoice.setPaymentMode(oncreate);
            invoice.setSignature(onupdate);
            invoice.setReference(clientId);
            // Only this reader sets sent; getUnpaidInvoices and getInvoicesById leave it at the
            // Invoice default.
            invoice.setSent(false);

            invoiceLists.add(invoice);
        }
        cursor.close();
        return invoiceLists;
    }

    /**
     * Uses the same mapping as getAllInvoices, limited to rows whose PAID_STATUS matches "no"
     * under LIKE, so "no", "No" and "NO" count while "yes" or null do not. Newest ONCREATE comes
     * first, and the handle stays open.
     */
    public  ArrayList<Invoice> getUnpaidInvoices(){
        ArrayList<Invoice> invoiceLists = new ArrayList<>();
        db = getWritableDatabase();

        String [] projection = {INVOICE_ID,INVOICE_NO,INVOICE_DATE,INVOICE_DUDATE,INVOICE_DATE_L,INVOICE_DUDATE_TYPE,BILL_TO,DISCOUNT_VL,DISCOUNT_TYPE,DISCOUNT_TOT,TAX_VL,TAX_TYPE,TAX_TOT,SUBTOTAL,TOTALALL,PAYMENT_NOTES,PAID_STATUS,ONCREATE,ONUPDATE,CLIENT_ID};
        String selection = PAID_STATUS +" LIKE ?";
        String [] selectionArgs = {"no"};
        Cursor cursor = db.query(INVOICE_ALL,projection,selection,selectionArgs,null,null,ONCREATE+" DESC");
        while (cursor.moveToNext()){
            String invoice_id = cursor.getString(0);
            String inv_no = cursor.getString(1);
            String inv_date = cursor.getString(2);
            String inv_duedate = cursor.getString(3);
            String inv_reminder= cursor.getString(4);
            String inv_duedate_reminder = cursor.getString(5);
            String inv_bill_to= cursor.getString(6);
            String inv_discountVl = cursor.getString(7);
            String inv_discountType = cursor.getString(8);
            String inv_discountTot= cursor.getString(9);
            String inv_taxVl = cursor.getString(10);
            String inv_taxType= cursor.getString(11);
            String inv_taxTot= cursor.getString(12);
            String inv_total = cursor.getString(13);
            String inv_totalAll = cursor.getString(14);
            String payment_notes = cursor.getString(15);
            String paid_status = cursor.getString(16);
            String oncreate = cursor.getString(17);
            String onupdate = cursor.getString(18);
            String clientId = cursor.getString(19);

            Invoice invoice = new Invoice();
            invoice.setNumber(invoice_id);
            invoice.setDate(inv_no);
            invoice.setCustomer(inv_date);
            invoice.setPhone(inv_reminder);
            invoice.setAddress(inv_duedate);
            invoice.setDueTerm(inv_duedate_reminder);
            invoice.setNotes(inv_bill_to);
            invoice.setTerms(inv_discountVl);
            invoice.setDiscountType(inv_discountType);
            invoice.setTax(inv_discountTot);
            invoice.setDiscount(inv_taxVl);
            invoice.setTaxType(inv_taxType);
            invoice.setPaid(inv_taxTot);
            invoice.setTotal(inv_total);
            invoice.setBalance(inv_totalAll);
            invoice.setCurrency(payment_notes);
            invoice.setStatus(paid_status);
            invoice.setPaymentMode(oncreate);
            invoice.setSignature(onupdate);
            invoice.setReference(clientId);

            invoiceLists.add(invoice);
        }
        cursor.close();

        return invoiceLists;
    }

    /**
     * Deletes the INVOICE_ALL rows for each id in turn using an exact match. Their INVOICE_ITEM
     * rows are not touched; deleteItemsForInvoice removes those. An empty list deletes nothing,
     * and the handle stays open.
     */
    public void deleteInvoices(List<String> invoiceIds){
        db = getWritableDatabase();

        for (String invoiceId: invoiceIds){
            String selection = INVOICE_ID+" = ?";
            String [] selectionargs = {invoiceId};
            db.delete(INVOICE_ALL,selection,selectionargs);
        }

    }

    /**
     * Reads the whole ITEM_LIST catalog with the same index mapping as getItemsByInvoiceId. An
     * empty table gives an empty list. Closes the handle.
     */
    public ArrayList<Item> getAllItems(){
        ArrayList<Item> itemLists = new ArrayList<>();
        db = getWritableDatabase();
        String [] projection = {ITEM_ID,ITEM_NAME,ITEM_DETAIL,ITEM_PRICE,ITEM_QNTY,ITEM_DIS,DIS_TYPE,ITEM_TAX};


        Cursor cursor = db.query(ITEM_LIST,projection,null,null,null,null,null);
        while (cursor.moveToNext()){
            String itemId = cursor.getString(0);
            String itemName = cursor.getString(1);
            String itemDetails = cursor.getString(2);
            String itemPrice = cursor.getString(3);
            String itemQnty = cursor.getString(4);
            String itemDis = cursor.getString(5);
            String itemDisType = cursor.getString(6);
            String itemTax = cursor.getString(7);

            Item item = new Item();
            item.setCode(itemId);
            item.setDescription(itemName);
            item.setDetails(itemDetails);
            item.setPrice(itemPrice);
            item.setQuantity(itemQnty);
            item.setDiscount(itemDis);
            item.setDiscountType(itemDisType);
            item.setTaxable(itemTax);

            itemLists.add(item);

        }
        cursor.close();
        db.close();
        return itemLists;
    }


    /**
     * Returns a list because LIKE can match more than one row, for example ids that differ only in
     * ASCII case. An empty list means no match, which insertInvoiceIfAbsent treats as absent. The
     * handle stays open, and insertInvoiceIfAbsent goes on to use it.
     */
    public ArrayList<Invoice> getInvoicesById(String id ){
        db = getWritableDatabase();
        ArrayList<Invoice> invoicelist = new ArrayList<>();

        String selection = INVOICE_ID+" LIKE ?";
        String [] selectionArgs = {id};
        String [] projection = {INVOICE_ID,INVOICE_NO,INVOICE_DATE,INVOICE_DUDATE,INVOICE_DATE_L,INVOICE_DUDATE_TYPE,BILL_TO,DISCOUNT_VL,DISCOUNT_TYPE,DISCOUNT_TOT,TAX_VL,TAX_TYPE,TAX_TOT,SUBTOTAL,TOTALALL,PAYMENT_NOTES,PAID_STATUS,ONCREATE,ONUPDATE,CLIENT_ID};

        Cursor cursor = db.query(INVOICE_ALL,projection,selection,selectionArgs,null,null,null);
        while (cursor.moveToNext()){
            String invoice_id = cursor.getString(0);
            String inv_no = cursor.getString(1);
            String inv_date = cursor.getString(2);
            String inv_duedate = cursor.getString(3);
            String inv_reminder= cursor.getString(4);
            String inv_duedate_reminder = cursor.getString(5);
            String inv_bill_to= cursor.getString(6);
            String inv_discountVl = cursor.getString(7);
            String inv_discountType = cursor.getString(8);
            String inv_discountTot= cursor.getString(9);
            String inv_taxVl = cursor.getString(10);
            String inv_taxType= cursor.getString(11);
            String inv_taxTot= cursor.getString(12);
            String inv_total = cursor.getString(13);
            String inv_totalAll = cursor.getString(14);
            String payment_notes = cursor.getString(15);
            String paid_status = cursor.getString(16);
            String oncreate = cursor.getString(17);
            String onupdate = cursor.getString(18);
            String clientId = cursor.getString(19);

            Invoice invoice = new Invoice();
            invoice.setNumber(invoice_id);
            invoice.setDate(inv_no);
            invoice.setCustomer(inv_date);
            invoice.setPhone(inv_reminder);
            invoice.setAddress(inv_duedate);
            invoice.setDueTerm(inv_duedate_reminder);
            invoice.setNotes(inv_bill_to);
            invoice.setTerms(inv_discountVl);
            invoice.setDiscountType(inv_discountType);
            invoice.setTax(inv_discountTot);
            invoice.setDiscount(inv_taxVl);
            invoice.setTaxType(inv_taxType);
            invoice.setPaid(inv_taxTot);
            invoice.setTotal(inv_total);
            invoice.setBalance(inv_totalAll);
            invoice.setCurrency(payment_notes);
            invoice.setStatus(paid_status);
            invoice.setPaymentMode(oncreate);
            invoice.setSignature(onupdate);
            invoice.setReference(clientId);

            invoicelist.add(invoice);

        }
        cursor.close();
        return invoicelist;
    }


    /**
     * Removes every INVOICE_ITEM row whose INVOICE_ID equals invVId exactly, where
     * getItemsByInvoiceId reads with LIKE.
     */
    public void deleteItemsForInvoice(String invVId ){
        db = getWritableDatabase();
        String selection = INVOICE_ID+" = ?";
        String [] selectionArgs = {invVId};
        db.delete(INVOICE_ITEM,selection,selectionArgs);
    }

    /**
     * Returns ONUPDATE for the invoice: "0" when no row matches, and the last row's value when
     * several match. A stored null comes back as null rather than "0". Closes the handle.
     */
    public String getLastUpdated(String invId){
        String lastUpdated = "0";

        db = getWritableDatabase();
        String selection = INVOICE_ID+" LIKE ?";
        String [] selectionArgs = {invId};
        String [] projection = {ONUPDATE};

        Cursor cursor = db.query(INVOICE_ALL,projection,selection,selectionArgs,null,null,null);
        while (cursor.moveToNext()){
             lastUpdated = cursor.getString(0);
        }

        cursor.close();
        db.close();

        return lastUpdated;
    }

    /**
     * Removes every ITEM_LIST row with this code; rows already copied into INVOICE_ITEM remain.
     */
    public void deleteItem(String itemId){
        db = getWritableDatabase();
        String selection = ITEM_ID+" = ?";
        String [] selectionArgs = {itemId};
        db.delete(ITEM_LIST,selection,selectionArgs);
    }

    // Reuses the database handed to onCreate/onUpgrade so migrations do not reopen it; a handle
    // that a method has closed is opened again
    @Override
    public SQLiteDatabase getWritableDatabase() {
        return db == null || !db.isOpen() ? super.getWritableDatabase() : db;
    }

    /**
     * Upserts a bill-to keyed on its id. The four detail columns are always written, and
     * BILL_TO_ID only on the insert path, so an update never changes the key. With zero matches it
     * inserts a row; otherwise it updates the rows whose id equals it.
     */
    public void saveBillTo(InvoiceInfo invoiceInfo){
        db= getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(BILL_TO_NAME,invoiceInfo.getName());
        values.put(BILL_TO_PHONE,invoiceInfo.getPhone());
        values.put(BILL_TO_EMAIL,invoiceInfo.getEmail());
        values.put(BILL_TO_ADDRESS,invoiceInfo.getAddress());
        // countBillTo reads the db field, which the first line of this method has just set.
        if (countBillTo(invoiceInfo)==0) {
            values.put(BILL_TO_ID, invoiceInfo.getId());
            db.insert(BILL_TO_TABLE,null,values);
        } else {
            String selection = BILL_TO_ID + " = ?";
            String [] selectionArgs ={invoiceInfo.getId()};
            db.update(
                    BILL_TO_TABLE,
                    values,
                    selection,
                    selectionArgs);
        }
    }

  /**
   * Inserts the full invoice, including INVOICE_ID, PAID_STATUS and ONCREATE, only when
   * getInvoicesById finds nothing; an invoice that already exists is left as stored. The lookup
   * leaves the handle open, getWritableDatabase hands it back here, and it is closed only on the
   * insert path.
   */
  public void insertInvoiceIfAbsent(Invoice invoice){
       ArrayList<Invoice> alreadyThere = getInvoicesById(invoice.getNumber());
        if (alreadyThere.size()==0){
            db= getWritableDatabase();
            ContentValues values=new ContentValues();
            values.put(INVOICE_ID,invoice.getNumber());
            values.put(INVOICE_NO,invoice.getDate());
            values.put(INVOICE_DATE,invoice.getCustomer());
            values.put(INVOICE_DUDATE,invoice.getAddress());
            values.put(INVOICE_DATE_L,invoice.getPhone());
            values.put(INVOICE_DUDATE_TYPE,invoice.getDueTerm());
            values.put(BILL_TO,invoice.getNotes());
            values.put(DISCOUNT_VL,invoice.getTerms());
            values.put(DISCOUNT_TYPE,invoice.getDiscountType());
            values.put(DISCOUNT_TOT,invoice.getTax());
            values.put(TAX_VL,invoice.getDiscount());
            values.put(TAX_TYPE,invoice.getTaxType());
            values.put(TAX_TOT,invoice.getPaid());
            values.put(SUBTOTAL,invoice.getTotal());
            values.put(TOTALALL,invoice.getBalance());
            values.put(PAYMENT_NOTES,invoice.getCurrency());
            values.put(PAID_STATUS,invoice.getStatus());
            values.put(ONCREATE,invoice.getPaymentMode());
            values.put(ONUPDATE,invoice.getSignature());
            values.put(CLIENT_ID,invoice.getReference());
            db.insert(INVOICE_ALL,null,values);
            db.close();

        }

    }


    /**
     * Returns a fresh InvoiceInfo with nothing set when no row matches, and the values of the last
     * matching row when several match. Closes the handle.
     */
    public InvoiceInfo getBillTo(String id ){
         InvoiceInfo invoiceInfo = new InvoiceInfo();
        db = getWritableDatabase();

        String selection = BILL_TO_ID+" LIKE ?";
        String [] selectionArgs = {id};
        String [] projection = {BILL_TO_ID,BILL_TO_NAME,BILL_TO_PHONE,BILL_TO_EMAIL,BILL_TO_ADDRESS};

        Cursor cursor = db.query(BILL_TO_TABLE,projection,selection,selectionArgs,null,null,null);
        while (cursor.moveToNext()){
            String billtoId = cursor.getString(0);
            String billtoName = cursor.getString(1);
            String billtoPhone = cursor.getString(2);
            String billtoEmail = cursor.getString(3);
            String billtoAddress = cursor.getString(4);

            invoiceInfo.setId(billtoId);
            invoiceInfo.setName(billtoName);
            invoiceInfo.setPhone(billtoPhone);
            invoiceInfo.setEmail(billtoEmail);
            invoiceInfo.setAddress(billtoAddress);

        }
        cursor.close();
        db.close();
        return invoiceInfo;
    }
    /**
     * Appends one INVOICE_ITEM row tagged with invId without checking for an existing copy. Saving
     * the same item twice gives two rows, and getItemsByInvoiceId then returns it twice. Closes
     * the handle.
     */
    public void insertInvoiceItem(String invId,Item item){

        db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(INVOICE_ID,invId);
        values.put(ITEM_ID,item.getCode());
        values.put(ITEM_NAME,item.getDescription());
        values.put(ITEM_DETAIL,item.getDetails());
        values.put(ITEM_PRICE,item.getPrice());
        values.put(ITEM_QNTY,item.getQuantity());
        values.put(ITEM_DIS,item.getDiscount());
        values.put(DIS_TYPE,item.getDiscountType());
        values.put(ITEM_TAX,item.getTaxable());
        db.insert(INVOICE_ITEM,null,values);
        db.close();
    }

    /**
     * Runs only for a new database and builds all four tables at the current layout, CLIENT_ID and
     * BILL_TO_TABLE included, so runMigrations never touches such a database. Storing the handle
     * first keeps getWritableDatabase from opening another one while the helper is still creating
     * this one.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        this.db = db;
        String CREATE_ITEM_TABLE = "Create Table "+ITEM_LIST+"("+ID+" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"+ITEM_ID +" TEXT,"+ITEM_NAME+" TEXT,"+ITEM_DETAIL +" TEXT,"+ITEM_PRICE+" TEXT,"+ITEM_QNTY+" TEXT,"+ITEM_DIS+" TEXT,"+DIS_TYPE +" TEXT,"+ITEM_TAX +" TEXT)";
        db.execSQL(CREATE_ITEM_TABLE);

        String CREATE_INVOICE_ITEM_TABLE = "Create Table "+INVOICE_ITEM+"("+ID+" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                +INVOICE_ID+" TEXT,"+ITEM_ID +" TEXT,"+ITEM_NAME+" TEXT,"+ITEM_DETAIL +" TEXT,"
                +ITEM_PRICE+" TEXT,"+ITEM_QNTY+" TEXT,"+ITEM_DIS+" TEXT,"+DIS_TYPE +" TEXT,"+ITEM_TAX +" TEXT)";
        db.execSQL(CREATE_INVOICE_ITEM_TABLE);

        String CREATE_INVOICE_TABLE = "Create Table "+INVOICE_ALL+"("+ID+" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                +INVOICE_ID+" TEXT,"+INVOICE_NO +" TEXT,"+INVOICE_DATE+" TEXT,"+INVOICE_DUDATE +" TEXT,"
                +INVOICE_DATE_L+" TEXT,"+INVOICE_DUDATE_TYPE+" TEXT,"+BILL_TO+" TEXT,"+DISCOUNT_VL +" TEXT,"
                +DISCOUNT_TYPE+" TEXT,"+DISCOUNT_TOT+" TEXT,"+TAX_VL+" TEXT,"+TAX_TYPE+" TEXT,"
                +TAX_TOT+" TEXT,"+SUBTOTAL+" TEXT,"+TOTALALL+" TEXT,"+PAYMENT_NOTES+" TEXT,"
                +PAID_STATUS+" TEXT,"+ONCREATE+" TEXT,"
                +ONUPDATE+" TEXT,"+CLIENT_ID+" TEXT)";
        db.execSQL(CREATE_INVOICE_TABLE);

        String CREATE_BILL_TO_TABLE = "Create Table "+BILL_TO_TABLE+"("+ID+" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"+BILL_TO_ID +" TEXT,"+BILL_TO_NAME+" TEXT,"+BILL_TO_PHONE +" TEXT,"+BILL_TO_EMAIL+" TEXT,"+BILL_TO_ADDRESS+" TEXT)";
        db.execSQL(CREATE_BILL_TO_TABLE);

    }

    /**
     * The handle must be stored before runMigrations because the migration helpers reach the
     * database through the db field and getWritableDatabase, not through this parameter.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        this.db = db;
       runMigrations(db,oldVersion,newVersion);
    }


    /**
     * Adds a catalog row without checking ITEM_ID. Two inserts with one code create two rows, and
     * updateItem and deleteItem then act on both. Closes the handle.
     */
    public void insertItem(Item item){
        db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ITEM_ID,item.getCode());
        values.put(ITEM_NAME,item.getDescription());
        values.put(ITEM_DETAIL,item.getDetails());
        values.put(ITEM_PRICE,item.getPrice());
        values.put(ITEM_QNTY,item.getQuantity());
        values.put(ITEM_DIS,item.getDiscount());
        values.put(DIS_TYPE,item.getDiscountType());
        values.put(ITEM_TAX,item.getTaxable());

        db.insert(ITEM_LIST,null,values);
        db.close();
    }


    /**
     * Lists every bill-to row in no set order; an empty table gives an empty list. The handle
     * stays open for the next call to reuse.
     */
    public ArrayList<InvoiceInfo> getAllBillTos(){
        db = getWritableDatabase();
        ArrayList<InvoiceInfo> billtoList = new ArrayList<>();

        String [] projection = {BILL_TO_ID,BILL_TO_NAME,BILL_TO_PHONE,BILL_TO_EMAIL,BILL_TO_ADDRESS};

        Cursor cursor = db.query(BILL_TO_TABLE,projection,null,null,null,null,null);
        while (cursor.moveToNext()){
            String billtoId = cursor.getString(0);
            String billtoName = cursor.getString(1);
            String billtoPhone = cursor.getString(2);
            String billtoEmail = cursor.getString(3);
            String billtoAddress = cursor.getString(4);

           InvoiceInfo billto = new InvoiceInfo();
            billto.setId(billtoId);
            billto.setName(billtoName);
            billto.setPhone(billtoPhone);
            billto.setEmail(billtoEmail);
            billto.setAddress(billtoAddress);

            billtoList.add(billto);

        }
        cursor.close();
        return billtoList;
    }
}
