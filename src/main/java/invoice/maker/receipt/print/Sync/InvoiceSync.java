/*
 * Keeps invoices in step between the local InvoiceDatabase and Firestore, with one cloud document
 * per invoice number. downloadInvoices fetches every cloud document and passes each to
 * importInvoice, which writes it locally unless the local copy is newer. It then calls
 * uploadLocalInvoices to push every local invoice back and posts "END" on the EventBus.
 * uploadInvoice flattens an invoice, its bill-to record and its items into one map, and
 * importInvoice reads the same keys back into the same setters, so a round trip restores each
 * field. The signed-in user is read once, in the constructor.
 */
package invoice.maker.receipt.print.Sync;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.WriteBatch;

import org.greenrobot.eventbus.EventBus;

import app.invoice.db.InvoiceDatabase;
import app.model.Invoice;
import app.model.InvoiceInfo;
import app.model.Item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the local invoice database and Firestore in step under SyncData_V1, one document per
 * invoice number inside the user.getUid() document.
 */
public class InvoiceSync {

    // Cloud Firestore instance
    private FirebaseFirestore firestore = FirebaseFirestore.getInstance();
    private Context context;
    /**
     * Captured once at construction; if it is null, every cloud method here returns without
     * touching Firestore, and downloadInvoices still posts "END".
     */
    FirebaseUser user;

    public InvoiceSync(Context activity) {
        this.context = activity;
        user = FirebaseAuth.getInstance().getCurrentUser();
    }

    /**
     * Builds the full cloud document for one invoice from three local sources: the invoice row,
     * its bill-to record (looked up by reference) and its item list (looked up by number).
     */
    private void uploadInvoice(final Invoice invoiceDatabase) {

        // Each key is paired with a fixed getter, and importInvoice pairs the same key with the
        // matching setter; a change to one side must be mirrored in the other.
        Map<String, Object> createdInvoice = new HashMap<>();
        createdInvoice.put("invoiceid", invoiceDatabase.getNumber());
        createdInvoice.put("invoiceno", invoiceDatabase.getDate());
        createdInvoice.put("invoicedate", invoiceDatabase.getCustomer());
        createdInvoice.put("duedate", invoiceDatabase.getAddress());
        createdInvoice.put("datelong", invoiceDatabase.getPhone());
        createdInvoice.put("dudatetype", invoiceDatabase.getDueTerm());
        createdInvoice.put("billto", invoiceDatabase.getNotes());
        createdInvoice.put("discounttype", invoiceDatabase.getDiscountType());
        createdInvoice.put("discounttot", invoiceDatabase.getTax());
        createdInvoice.put("discountval", invoiceDatabase.getTerms());
        createdInvoice.put("taxtype", invoiceDatabase.getTaxType());
        createdInvoice.put("taxtot", invoiceDatabase.getPaid());
        createdInvoice.put("taxval", invoiceDatabase.getDiscount());
        createdInvoice.put("subtotal", invoiceDatabase.getTotal());
        createdInvoice.put("total", invoiceDatabase.getBalance());
        createdInvoice.put("notes", invoiceDatabase.getCurrency());
        createdInvoice.put("paidstatus", invoiceDatabase.getStatus());
        createdInvoice.put("oncreate", invoiceDatabase.getPaymentMode());
        createdInvoice.put("onupdate", invoiceDatabase.getSignature());
        createdInvoice.put("clientid", invoiceDatabase.getReference());

        // The bill-to record is keyed by the invoice's reference, which is also stored as
        // "clientid" so importInvoice can rebuild the same link.
        InvoiceInfo invoiceInfo = new InvoiceDatabase(context).getBillTo(invoiceDatabase.getReference());

        createdInvoice.put("clientname", invoiceInfo.getName());
        createdInvoice.put("clientphone", invoiceInfo.getPhone());
        createdInvoice.put("clientemail", invoiceInfo.getEmail());
        createdInvoice.put("clientaddress", invoiceInfo.getAddress());

        ArrayList<HashMap<String, Object>> invoiceitemArray = new ArrayList<>();
        // Items are stored as an embedded array of maps rather than a subcollection, so one set()
        // call writes the invoice and all its items together.
        List<Item> invoiceItem = new InvoiceDatabase(context).getItemsByInvoiceId(invoiceDatabase.getNumber());
        for (Item item : invoiceItem){
            HashMap<String, Object> invoiceitem = new HashMap<>();
            invoiceitem.put("itemid", item.getCode());
            invoiceitem.put("name", item.getDescription());
            invoiceitem.put("itemdetail", item.getDetails());
            invoiceitem.put("price", item.getPrice());
            invoiceitem.put("qty", item.getQuantity());
            invoiceitem.put("discount", item.getDiscount());
            invoiceitem.put("discounttype", item.getDiscountType());
            invoiceitem.put("tax", item.getTaxable());
            invoiceitemArray.add(invoiceitem);
        }
        createdInvoice.put("invoiceitem", invoiceitemArray);

        // set() without merge options replaces the whole document, so fields and items removed
        // locally also disappear from the cloud copy.
        firestore.collection("SyncData_V1")
                .document(user.getUid())
                .collection("Invoices")
                .document(invoiceDatabase.getNumber())
                .set(createdInvoice);
    }


    /**
     * Applies one downloaded document to the local database: the bill-to record, the invoice row
     * and a full replacement of its items, then posts the invoice id.
     */
    private void importInvoice(Map<String, Object> globalValue) {

        // String.valueOf turns a missing key into the text "null" rather than a null reference, so
        // each local field receives "null" when the cloud document lacks it.
        String invoiceid = String.valueOf(globalValue.get("invoiceid"));
        String invoiceno = String.valueOf(globalValue.get("invoiceno"));
        String invoicedate = String.valueOf(globalValue.get("invoicedate"));
        String duedate = String.valueOf(globalValue.get("duedate"));
        String datelong = String.valueOf(globalValue.get("datelong"));
        String dudatetype = String.valueOf(globalValue.get("dudatetype"));
        String billto = String.valueOf(globalValue.get("billto"));
        String discounttype = String.valueOf(globalValue.get("discounttype"));
        String discounttot = String.valueOf(globalValue.get("discounttot"));
        String discountval = String.valueOf(globalValue.get("discountval"));
        String taxtype = String.valueOf(globalValue.get("taxtype"));
        String taxtot = String.valueOf(globalValue.get("taxtot"));
        String taxval = String.valueOf(globalValue.get("taxval"));
        String subtotal = String.valueOf(globalValue.get("subtotal"));
        String total = String.valueOf(globalValue.get("total"));
        String notes = String.valueOf(globalValue.get("notes"));
        String paidstatus = String.valueOf(globalValue.get("paidstatus"));
        String oncreate = String.valueOf(globalValue.get("oncreate"));
        String onupdate = String.valueOf(globalValue.get("onupdate"));

        // Documents without a "clientid" key fall back to the invoice id as the bill-to id, so
        // invoice and bill-to record still share a key.
        String clientid = invoiceid;
        try {
            if (globalValue.containsKey("clientid")) {
                clientid = String.valueOf(globalValue.get("clientid"));
            }
        } catch (Exception e){
            System.out.println("Fire clientid exception " + e.toString());
        }

        String clientname = String.valueOf(globalValue.get("clientname"));
        String clientphone = String.valueOf(globalValue.get("clientphone"));
        String clientemail = String.valueOf(globalValue.get("clientemail"));
        String clientaddress = String.valueOf(globalValue.get("clientaddress"));

        // Null when the document has no "invoiceitem" key; the item loop below is then skipped,
        // but the local items are still deleted first.
        ArrayList<HashMap<String, Object>> invoiceitem = (ArrayList<HashMap<String, Object>>) globalValue.get("invoiceitem");

        Invoice invoiceClient = new Invoice();
        invoiceClient.setNumber(invoiceid);
        invoiceClient.setDate(invoiceno);
        invoiceClient.setCustomer(invoicedate);
        invoiceClient.setAddress(duedate);
        invoiceClient.setPhone(datelong);
        invoiceClient.setDueTerm(dudatetype);
        invoiceClient.setNotes(billto);
        invoiceClient.setDiscountType(discounttype);
        invoiceClient.setTax(discounttot);
        invoiceClient.setTerms(discountval);
        invoiceClient.setTaxType(taxtype);
        invoiceClient.setPaid(taxtot);
        invoiceClient.setDiscount(taxval);
        invoiceClient.setTotal(subtotal);
        invoiceClient.setBalance(total);
        invoiceClient.setCurrency(notes);
        invoiceClient.setStatus(paidstatus);
        invoiceClient.setPaymentMode(oncreate);
        invoiceClient.setSignature(onupdate);
        invoiceClient.setReference(clientid);

        InvoiceInfo clientData = new InvoiceInfo();
        clientData.setId(clientid);
        clientData.setName(clientname);
        clientData.setPhone(clientphone);
        clientData.setEmail(clientemail);
        clientData.setAddress(clientaddress);

        // Local and remote update values are both parsed as doubles; a remote value stored as
        // "null" or as non-numeric text makes parseDouble throw NumberFormatException, which stops
        // this import.
        String updateTime = new InvoiceDatabase(context).getLastUpdated(invoiceid);
        // Only a strictly newer local value skips the import. For example, local 1700 against
        // remote 1600 returns here; local 1600 against remote 1600 imports, so ties take the cloud
        // copy.
        if (Double.parseDouble(updateTime) > Double.parseDouble(onupdate)){
            // don't import the online file (It's older than the local version)
            return;
        }

        // update to invoice database
        new InvoiceDatabase(context).saveBillTo(clientData);
        // Inserting first guarantees a row exists, so the following update always has a target,
        // whether or not the invoice was already on this device.
        new InvoiceDatabase(context).insertInvoiceIfAbsent(invoiceClient);
        new InvoiceDatabase(context).updateInvoice(invoiceClient, "sync");

        // delete and reinsert all invoice items
        deleteLocalInvoice(invoiceid);

        // import invoice data
        if (invoiceitem != null) {
            // Items are reinserted one at a time after the delete above, so the local item list
            // ends up equal to the cloud array, duplicates included.
            for (HashMap<String, Object> eachItem: invoiceitem){

                // Direct casts: a value stored in the cloud as a number rather than a string
                // throws ClassCastException here.
                String itemid = (String) eachItem.get("itemid");
                String name = (String) eachItem.get("name");
                String itemdetail = (String) eachItem.get("itemdetail");
                String price = (String) eachItem.get("price");
                String qty = (String) eachItem.get("qty");
                String discount = (String) eachItem.get("discount");
                String discounttype1 = (String) eachItem.get("discounttype");
                String tax = (String) eachItem.get("tax");


                Item invoiceItem = new Item();
                invoiceItem.setCode(itemid);
                invoiceItem.setDescription(name);
                invoiceItem.setDetails(itemdetail);
                invoiceItem.setDiscountType(discounttype1);
                invoiceItem.setPrice(price);
                invoiceItem.setQuantity(qty);
                invoiceItem.setDiscount(discount);
                invoiceItem.setTaxable(tax);

                // update invoice item
                new InvoiceDatabase(context).insertInvoiceItem(invoiceid, invoiceItem);
            }
        }


        // Posts the bare invoice id so listeners can refresh that invoice; downloadInvoices posts
        // "END" separately once all documents are handled.
        EventBus.getDefault().post(invoiceid);
    }

    /**
     * Removes only the item rows of one invoice locally; importInvoice relies on this to clear old
     * items before reinserting the cloud list.
     */
    public void deleteLocalInvoice(String invoiceId){

        new InvoiceDatabase(context).deleteItemsForInvoice(invoiceId);
    }

    /**
     * Deletes every listed invoice id from the user's Invoices collection in one atomic batch, so
     * either all deletions apply or none do.
     */
    public void deleteCloudInvoices(List<String> arrayListData){

        if (user == null) {
            return;
        }

        // An empty list still commits an empty batch, which reports success.
        WriteBatch batch = firestore.batch();

        // delete each of the items from the database
        for (String eachObject: arrayListData){
            // Deleting a document id that does not exist is not an error in Firestore, so stale
            // ids do not fail the batch.
            batch.delete(firestore.collection("SyncData_V1")
                    .document(user.getUid())
                    .collection("Invoices")
                    .document(eachObject));
        }

        // commit to the database
        batch.commit()
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        System.out.println("INVOICE deletion successful ");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        System.out.println("INVOICE deletion failed " + e.toString());
                    }
                });
    }


    public void downloadInvoices() {

        // A Handler created without a Looper binds to the calling thread's Looper, so this must
        // run on a thread that has one (such as the main thread); the body runs later on that
        // thread.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {

                // Every branch reaches EventBus.getDefault().post("END"), including the case with no signed-in
                // user.
                if (user != null) {
                    firestore.collection("SyncData_V1")
                            .document(user.getUid())
                            .collection("Invoices")
                            .get()
                            .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                @Override
                                public void onComplete(@NonNull Task<QuerySnapshot> task) {
                                    // A failed task posts "END" from onFailure below, not from
                                    // here, so each fetch posts "END" exactly once.
                                    if (task.isSuccessful()) {
                                        if (task.getResult() != null) {
                                            // Documents are imported one by one, each deciding on
                                            // its own update value whether the local or cloud copy
                                            // wins.
                                            for (QueryDocumentSnapshot document : task.getResult()) {
                                                Map<String, Object> globalValue = document.getData();
                                                // Here, we merge the two databases
                                                importInvoice(globalValue);
                                            }
                                        }

                                        // Upload the local data to the server
                                        uploadLocalInvoices(false, null);

                                        // download and upload complete; a failed fetch posts
                                        // this in onFailure
                                        EventBus.getDefault().post("END");
                                    }

                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    // download and upload complete
                                    EventBus.getDefault().post("END");
                                    e.printStackTrace();
                                }
                            });

                } else {
                    // download and upload complete
                    EventBus.getDefault().post("END");
                }
            }
        });

    }

    /**
     * With uploadSingleData true only the given invoice is pushed, and it must not be null; with
     * false the argument is ignored and every local invoice is pushed.
     */
    public void uploadLocalInvoices(boolean uploadSingleData, Invoice invoice){

        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {

                if (user != null) {

                    if (uploadSingleData){
                        uploadInvoice(invoice);
                    }
                    else {
                        // Upload each locally available data to the server
                        List<Invoice> invoiceList = new InvoiceDatabase(context).getAllInvoices();
                        for (Invoice eachInvoice : invoiceList) {
                            // Invoices without a number are skipped because the number is the
                            // cloud document id.
                            if (eachInvoice.getNumber() != null) {
                                uploadInvoice(eachInvoice);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Changes just the "paidstatus" field of one cloud invoice, leaving the rest of the document
     * as it was.
     */
    public void updatePaidStatus(String invoiceID, String status){

        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {

                if (user != null) {
                    // update() fails if the document does not exist yet, so an invoice never
                    // uploaded gets no cloud record from this call.
                    firestore.collection("SyncData_V1")
                            .document(user.getUid())
                            .collection("Invoices")
                            .document(invoiceID)
                            .update("paidstatus", status);
                }
            }
        });
    }

}
