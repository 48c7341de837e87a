/*
 * Shows one saved invoice, lets the user toggle its paid status, and renders it as HTML in a
 * WebView to print on A4 or to save as a PDF and share. onCreate binds the views, takes the
 * parcelled invoice from the intent and calls refreshInvoiceViews, which fills the text views,
 * reloads the line items from InvoiceDatabase and wires the paid switch to the database and
 * InvoiceSync. showInvoice turns the items and invoice fields into a string map for InvoiceHtml,
 * loads the resulting page and acts in onPageFinished once it has rendered. Editing goes through
 * openInvoiceEditor, behind a rewarded video ad when ads are enabled, and the edited invoice comes
 * back through onActivityResult. EventBus events naming this invoice also reload it, but only
 * while the activity is resumed.
 */
package invoice.maker.receipt.print.Activity;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import app.adapters.ItemListAdapter;
import app.invoice.InvoiceHtml;
import app.invoice.db.InvoiceDatabase;
import app.model.Invoice;
import app.model.InvoiceInfo;
import app.model.Item;

import invoice.maker.receipt.print.R;
import invoice.maker.receipt.print.AppConfig.AppPreferences;
import invoice.maker.receipt.print.AppConfig.PrintHelper;
import invoice.maker.receipt.print.AppConfig.ProgressDialogHelper;
import invoice.maker.receipt.print.AppConfig.Refreshable;
import invoice.maker.receipt.print.Sync.InvoiceSync;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the send button, its own rewarded ad listener, and a
 * Refreshable whose refresh either shows the rewarded ad or opens the editor.
 */
public class InvoiceViewActivity extends AppCompatActivity implements View.OnClickListener, RewardedVideoAdListener, Refreshable {
    /**
     * Rebuilt from the database by each refreshInvoiceViews call; showInvoice reads it to build
     * the product JSON.
     */
    ArrayList<Item> items;
    /**
     * Replaced from three places: the intent extra in onCreate, the editor result in
     * onActivityResult, and a fresh database read in onEventReceived.
     */
    Invoice invoice;
    /**
     * Read once from preferences in onCreate and put in front of every amount that
     * refreshInvoiceViews formats.
     */
    String currencySymbol;
    ItemListAdapter itemsAdapter;
    RecyclerView itemsRecyclerView;
    LinearLayoutManager layoutManager;
    WebView webView;
    Switch paidSwitch;
    /**
     * Only the value "new" lets back navigation show the interstitial ad before finishing.
     */
    String openType = "";
    /**
     * Set inside the PDF callback to the file that is then shared through the FileProvider.
     */
    File pdfFile;
    /**
     * JSON array text of the line items, rebuilt on every showInvoice call and passed to the HTML
     * builder as ProductDetails.
     */
    String productDetailsJson = "[]";
    ProgressDialogHelper progressDialog;
    RelativeLayout discountView, notesPaymentView, taxView;
    Button sendButton;
    TextView invoiceNoDateView, billToView, billTotalView, subTotalView,
            discountAmountView, notesTextView, taxAmountView, taxNameView,
            totalAmountView, notesAndPaymentTitleView, dueDateView, titleView;

    Toolbar toolbar;
    private InterstitialAd interstitialAd;
    /**
     * Set by onReceivedError and checked in onPageFinished, so a page that failed to load is
     * neither printed nor saved.
     */
    boolean pageLoadFailed = false;
    private com.google.android.gms.ads.reward.RewardedVideoAd rewardedAd;

    // true: send the rendered invoice to the print service; false: save it as PDF and share it
    private void showInvoice(final boolean openActivity) {
        final Handler printHandler = new Handler();
        progressDialog = new ProgressDialogHelper(this);
        // Each item becomes one JSON object whose keys the HTML builder reads to draw the product
        // rows.
        JSONArray jsonArray = new JSONArray();
        for (Item item : items) {
            try {
                JSONObject jsonObject = new JSONObject();
                // getQuantity must parse as an integer and getPrice as a double. Only
                // JSONException is caught, so a NumberFormatException leaves the loop. Example:
                // quantity 4 and price 2.5 give a value of 10.
                double quantity = Integer.parseInt(item.getQuantity());
                double price = Double.parseDouble(item.getPrice());
                double value = quantity * price;
                String discountType;
                // Discount type "no" means the item has no discount; "per" means a percentage of
                // the line value; any other value is taken as a flat amount.
                if (!item.getDiscountType().equals("no")) {
                    // The discount figure is read from getDiscount. It is also what ITEM_DISCOUNT
                    // carries below.
                    double discount = Double.parseDouble(item.getDiscount());
                    if (item.getDiscountType().equals("per")) {
                        // Percentage discount, for example a value of 10 with discount 20 gives
                        // disc 2 and a final value of 8.
                        double disc = (value / 100) * discount;
                        value = value - disc;
                    } else {
                        // Flat discount, for example a value of 10 with discount 3 gives 7;
                        // nothing stops the value from going negative.
                        value = value - discount;
                    }
                }
                // CONTENT_TYPE is "0" for an undiscounted item and "1" otherwise, and
                // DISCOUNT_TYPE is left empty when there is no discount.
                if (item.getDiscountType().equals("no")){
                    jsonObject.put("DISCOUNT_TYPE","");
                    discountType="0";
                }else{
                    jsonObject.put("DISCOUNT_TYPE",item.getDiscountType());
                    discountType="1";
                }
                jsonObject.put("CONTENT_TYPE", discountType);
                // The "##.##" pattern keeps at most two decimals and drops trailing zeros, so 8.0
                // gives "8" and 7.456 gives "7.46"; the decimal separator follows the default
                // locale.
                jsonObject.put("ITEM_VALUE", new DecimalFormat("##.##").format(value));
                jsonObject.put("ITEM_DISCOUNT", item.getDiscount());
                jsonObject.put("EACH_PRICE", item.getPrice());
                jsonObject.put("ITEM_QUANTITY", item.getQuantity());
                jsonObject.put("ITEM_NAME", item.getDescription());
                jsonObject.put("ITEM_DETAIL", item.getDetails());
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                // A JSON failure only skips that item; the loop goes on with the next one.
                e.getLocalizedMessage();
            }
        }
        productDetailsJson = jsonArray.toString();

        String headText="";
        // getDueTerm holds the due mode. "No" and "OnReceipt" leave the due text out; any other
        // value appends DUE with getAddress. refreshInvoiceViews applies the same rule.
        if (!invoice.getDueTerm().equals("No") && !invoice.getDueTerm().equals("OnReceipt")){
            headText="#"+invoice.getDate()+" / "+invoice.getCustomer()+" / "+getString(R.string.DUE)+": "+invoice.getAddress();
        }else{
            headText="#"+invoice.getDate()+" / "+invoice.getCustomer();
        }

        // Every value the HTML template needs, labels included, is passed as a string keyed by the
        // names InvoiceHtml reads.
        HashMap<String, String> invoiceData = new HashMap<>();
        InvoiceDatabase invoiceDatabase = new InvoiceDatabase(getApplicationContext());
        // The bill-to contact is looked up by the invoice reference, not by its number.
        InvoiceInfo invoiceInfo = invoiceDatabase.getBillTo(invoice.getReference());
        invoiceData.put("FileName", invoice.getNumber());
        invoiceData.put("ProductDetails", productDetailsJson);
        invoiceData.put("ClientName", invoiceInfo.getName());
        invoiceData.put("ClientPhone", invoiceInfo.getPhone());
        invoiceData.put("ClientEmail", invoiceInfo.getEmail());
        invoiceData.put("ClientAddress", invoiceInfo.getAddress());
        invoiceData.put("headdatetime", headText);
        invoiceData.put("PaidStatus", invoice.getStatus());
        invoiceData.put("PaidHead", getString(R.string.Paid));
        // A new AppPreferences is created for each read; each one supplies one business field for
        // the FROM block.
        invoiceData.put("CompanyName", new AppPreferences(getApplicationContext()).getBusinessName());
        invoiceData.put("PersonalName", new AppPreferences(getApplicationContext()).getName());
        invoiceData.put("CompanyPhone", new AppPreferences(getApplicationContext()).getPhone());
        invoiceData.put("CompanyEmail", new AppPreferences(getApplicationContext()).getEmail());
        invoiceData.put("CompanyAddress", new AppPreferences(getApplicationContext()).getAddress());
        invoiceData.put("SubTotal", invoice.getTotal());
        String taxHead="";
        // A discount type of "no" hides the discount; otherwise getTax is the discount amount.
        if (invoice.getDiscountType().equals("no")){
            invoiceData.put("DiscountAmt", "");
        }else{
            invoiceData.put("DiscountAmt", invoice.getTax());
        }
        // A getTaxType value of "no" means no tax line; the head still gets the plain Tax label.
        // With a rate of 5 the head reads "<Tax> 5%", and with "inclusive" it reads "<Tax> 5%
        // (<Incl1>.)".
        if (invoice.getTaxType().equals("no")){
            invoiceData.put("TaxAmt", "");
            taxHead=getString(R.string.Tax);
        }else{
            invoiceData.put("TaxAmt", invoice.getPaid());

            if (invoice.getTaxType().equals("inclusive")){
                taxHead=getString(R.string.Tax)+" "+invoice.getDiscount()+"% ("+getString(R.string.Incl1)+".)";
            }else{
                taxHead=getString(R.string.Tax)+" "+invoice.getDiscount()+"%";
            }

        }
        invoiceData.put("TaxHead", taxHead);
        invoiceData.put("TotalAmt", invoice.getBalance());
        invoiceData.put("NoteInst", invoice.getCurrency());
        invoiceData.put("INSTRUCTIONSHead", getString(R.string.NOTESPAYMENT));
        invoiceData.put("TotalDue",getString(R.string.TotalDue));
        invoiceData.put("DiscountHead", getString(R.string.Discount));
        invoiceData.put("SubtotalHead", getString(R.string.Subtotal));
        invoiceData.put("ToalHead",getString(R.string.Total));
        invoiceData.put("DescriptionHead",getString(R.string.Description));
        invoiceData.put("FROMHead",getString(R.string.FROM));
        invoiceData.put("BILLTOHead",getString(R.string.BILLTO));

        // English devices get the short label DISC for the per-item discount column; other
        // languages get the translated Discount string.
        String language= Locale.getDefault().getLanguage();
        String discountText;
        if (language.equals("en")){
            discountText="DISC";
        }else{
            discountText= getString(R.string.Discount);
        }
        invoiceData.put("OFFHead", discountText);
        invoiceData.put("DeviceLanguage", Locale.getDefault().getLanguage());
        invoiceData.put("CurrencyIcon", new AppPreferences(getApplicationContext()).getCurrencyObject());
        // The HTML is built in full before the page loads; the WebView has no other source of
        // content.
        InvoiceHtml invoiceHtml = new InvoiceHtml(invoiceData,InvoiceViewActivity.this);
        String htmlDocument = invoiceHtml.buildHtml();
        // An empty base URL and history URL are passed, so the page has no origin of its own and
        // relies on the inlined HTML.
        webView.loadDataWithBaseURL("", htmlDocument, "text/html", "UTF-8", "");

        // The flag is cleared on each render so that a failure from an earlier load cannot block
        // this one.
        pageLoadFailed = false;
        // A new client replaces the previous one on each call, so onPageFinished always acts on
        // the openActivity value of the latest request.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(final WebView view, String url) {
                super.onPageFinished(view, url);
                // A load error was reported for this page, so nothing is printed or saved.
                if (pageLoadFailed)
                    return;
                if (openActivity) {
                    PrintManager printManager = (PrintManager) InvoiceViewActivity.this.getSystemService(Context.PRINT_SERVICE);
                    // The print adapter is taken from the WebView after the page has finished, so
                    // it prints the rendered invoice under the job name Invoice.
                    PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter("Invoice");
                    PrintAttributes.Builder builder = new PrintAttributes.Builder();
                    // Only the media size is preset to A4; the system print dialog still lets the
                    // user change the other settings.
                    builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);
                    printManager.print("Invoice", printAdapter, builder.build());
                } else {
                    // PrintHelper writes the rendered WebView to a PDF named Invoice.pdf and
                    // reports back through the callback.
                    PrintHelper.printToPdf(InvoiceViewActivity.this, webView, "Invoice.pdf", new PrintHelper.PrintCallback() {
                        @Override
                        public void onPdfSaved(String filepath) {
                            ContextWrapper cw = new ContextWrapper(getApplicationContext());
                            // getDir opens the app-private directory named Invoice and creates it
                            // if needed; the shared file is located there by name.
                            File directory = cw.getDir("Invoice", Context.MODE_PRIVATE);
                            pdfFile = new File(directory, "Invoice.pdf");
                            // Dismissed here, before sharing starts, so the share chooser appears
                            // without the progress dialog on top.
                            progressDialog.dismissProgress();
                            // FileProvider needs a provider registered under the package name plus
                            // ".provider" whose paths cover this directory; otherwise
                            // getUriForFile throws IllegalArgumentException.
                            Uri pdfUri = androidx.core.content.FileProvider.getUriForFile(getApplicationContext(), getApplicationContext()
                                            .getPackageName() + ".provider",
                                    pdfFile);
                            Intent share = new Intent();
                            share.setAction(Intent.ACTION_SEND);
                            share.setType("application/pdf");
                            share.putExtra(Intent.EXTRA_STREAM, pdfUri);
                            // The receiving app can open the content URI only because of these
                            // grant flags, since the file itself is private to this app.
                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            // A chooser is always shown, so the user picks the target app each
                            // time.
                            startActivity(Intent.createChooser(share, getString(R.string.ShareInvoice)));

                        }

                        @Override
                        public void onPdfFailed() {
                            // Only a short toast is shown on failure; no share is attempted.
                            Toast.makeText(InvoiceViewActivity.this, "An error", Toast.LENGTH_SHORT).show();
                        }
                    });


                }

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                pageLoadFailed = true;
                // The error is logged at verbose level under the Invoice tag.
                Log.v("Invoice", error.toString());
            }
        });
    }

    /**
     * Copies the current invoice into every on-screen field and rebuilds the item list. onCreate,
     * onActivityResult and onEventReceived all call it after they change the invoice.
     */
    private void refreshInvoiceViews() {

        // The title shows the first character of getNotes as it is, and only when the notes hold
        // something other than spaces.
        if (invoice.getNotes().replace(" ","").length()>0){
            titleView.setText(invoice.getNotes().substring(0,1));
        }

        // getCurrency carries the notes and payment text; when it is blank after trimming, both
        // the title and the box are hidden.
        if (invoice.getCurrency().trim().length() > 0) {
            notesAndPaymentTitleView.setVisibility(View.VISIBLE);
            notesPaymentView.setVisibility(View.VISIBLE);
            notesTextView.setText(invoice.getCurrency());
        } else {
            notesAndPaymentTitleView.setVisibility(View.GONE);
            notesPaymentView.setVisibility(View.GONE);
        }

        // "No" shows the no-due label, "OnReceipt" shows the on-receipt label, and any other term
        // shows DUE with the date text from getAddress.
        if (invoice.getDueTerm().equals("No")){
            dueDateView.setText(getString(R.string.NoDue));
        }else if (invoice.getDueTerm().equals("OnReceipt")){
            dueDateView.setText(getString(R.string.OnReceipt));
        }else {
            dueDateView.setText(getString(R.string.DUE) + ": " + invoice.getAddress());
        }

        invoiceNoDateView.setText("#" + invoice.getDate() + " / " + invoice.getCustomer());
        billToView.setText(invoice.getNotes());

        // Any status other than "no" counts as paid. On the first call no listener is attached
        // yet; on later calls the listener set by the previous call is still attached, so a
        // changed status fires it and writes that status back.
        if (invoice.getStatus().equals("no")){
            paidSwitch.setChecked(false);
        }else{
            paidSwitch.setChecked(true);
        }

        double totalPriceAmount = Double.parseDouble(invoice.getTotal());
        String amountString = new DecimalFormat("##.##").format(totalPriceAmount);
        // Negative subtotals are shown in red with the sign before the currency symbol, for
        // example -12.5 gives "Subtotal: -$12.5" when the symbol is $.
        if (totalPriceAmount < 0) {
            subTotalView.setTextColor(getResources().getColor(R.color.colorRed));
            amountString = String.valueOf(amountString).replace("-", "");
            subTotalView.setText(getString(R.string.Subtotal) + ": -" + currencySymbol + amountString);
        } else {
            subTotalView.setTextColor(getResources().getColor(R.color.colorblack));
            subTotalView.setText(getString(R.string.Subtotal) + ": " + currencySymbol + amountString);
        }

        // The discount row is hidden when the invoice discount type is "no"; otherwise getTax
        // holds the discount amount shown.
        if (invoice.getDiscountType().equals("no")) {
            discountView.setVisibility(View.GONE);
        } else {
            discountView.setVisibility(View.VISIBLE);
            // Reached only when the discount type is not "no"; getTax must then be numeric.
            Double taxDouble = Double.valueOf(invoice.getTax());
            discountAmountView.setText( currencySymbol+new DecimalFormat("##.##").format(taxDouble));
            
        }

        // The tax row is hidden for tax type "no"; "inclusive" adds the Incl1 note to the rate
        // label, and getPaid holds the tax amount.
        if (invoice.getTaxType().equals("no")) {
            taxView.setVisibility(View.GONE);
        } else {
            if (invoice.getTaxType().equals("inclusive")){
                taxNameView.setText(getString(R.string.Tax)+" "+invoice.getDiscount()+"% ("+getString(R.string.Incl1)+".)");
            }else{
                taxNameView.setText(getString(R.string.Tax)+" "+invoice.getDiscount()+"%");
            }

            taxView.setVisibility(View.VISIBLE);
            // Reached only when the tax type is not "no"; getPaid must then be numeric.
            Double taxDouble = Double.valueOf(invoice.getPaid());
            taxAmountView.setText( currencySymbol+new DecimalFormat("##.##").format(taxDouble));
            
        }

        double totalAmount = Double.parseDouble(invoice.getBalance());
        // The balance uses the same sign handling as the subtotal, and the same text fills both
        // the total row and the bill total at the top.
        if (totalAmount < 0) {
            totalAmountView.setTextColor(getResources().getColor(R.color.colorRed));
            String totalAmountString = new DecimalFormat("##.##").format(totalAmount);
            totalAmountString = totalAmountString.replace("-", "");
            totalAmountString = "-" + currencySymbol + totalAmountString;
            totalAmountView.setText(totalAmountString);
            billTotalView.setText(totalAmountString);
        } else {
            totalAmountView.setTextColor(getResources().getColor(R.color.colorblack));
            totalAmountView.setText(currencySymbol + new DecimalFormat("##.##").format(totalAmount));
            billTotalView.setText(currencySymbol + new DecimalFormat("##.##").format(totalAmount));
        }
        // Items are reloaded by invoice number on every refresh, so edits saved by the editor show
        // up here.
        items = new ArrayList<>();
        items.addAll(new InvoiceDatabase(getApplicationContext()).getItemsByInvoiceId(invoice.getNumber()));
        layoutManager = new LinearLayoutManager(getApplicationContext());
        itemsRecyclerView.setLayoutManager(layoutManager);
        itemsAdapter = new ItemListAdapter(this, items);
        itemsRecyclerView.setAdapter(itemsAdapter);
        // Each toggle updates the local record first and then pushes the same "yes" or "no" status
        // to InvoiceSync for this invoice number.
        paidSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean check) {
                if(check){
                    System.out.println("ABC switch is checked");
                    invoice.setStatus("yes");
                    InvoiceDatabase invoiceDatabase=new InvoiceDatabase(getApplicationContext());
                    invoiceDatabase.updateInvoicePaidStatus(invoice);
                    InvoiceSync sync=new InvoiceSync(getApplicationContext());
                    sync.updatePaidStatus(invoice.getNumber(),"yes");
                }
                else{
                    System.out.println("ABC switch is unchecked");
                    invoice.setStatus("no");
                    InvoiceDatabase invoiceDatabase=new InvoiceDatabase(getApplicationContext());
                    invoiceDatabase.updateInvoicePaidStatus(invoice);
                    InvoiceSync sync=new InvoiceSync(getApplicationContext());
                    sync.updatePaidStatus(invoice.getNumber(),"no");

                }
            }
        });
        itemsAdapter.notifyDataSetChanged();
        // The send button reaches onClick, which renders the invoice for PDF sharing.
        sendButton.setOnClickListener(this);
    }

    private void loadRewardedAd() {

        // The ad unit id comes from the Rewarded string resource; load results arrive through the
        // listener methods below.
        rewardedAd.loadAd(getString(R.string.Rewarded),new AdRequest.Builder().build());

    }


    @Override
    public void onRewardedVideoCompleted() {

    }

    /**
     * Closing the ad starts the next load at once, then opens the editor only if onRewarded set
     * the flag, so a user who closes the ad before the reward stays on this screen.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        loadRewardedAd();
        if (new AppPreferences(getApplicationContext()).getIsAdClicked() == 1) {
            openInvoiceEditor();
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewarded(com.google.android.gms.ads.reward.RewardItem reward) {
        // Sets the flag that refresh and onRewardedVideoAdClosed check before opening the editor.
        new AppPreferences(getApplicationContext()).setIsAdClicked(1);

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    /**
     * Shows the rewarded ad only when no reward has yet been recorded and an ad is ready; in every
     * other case the editor opens directly, so an ad that failed to load never blocks editing.
     */
    @Override
    public void refresh() {
        if (new AppPreferences(getApplicationContext()).getIsAdClicked() == 0 && rewardedAd.isLoaded()) {
            rewardedAd.show();
        } else {
            openInvoiceEditor();
        }
    }

    /**
     * Sends the invoice to the editor with Type 1 and request code 1000, which onActivityResult
     * matches to take the edited model back.
     */
    public void openInvoiceEditor() {
        Intent editor = new Intent(this, NewInvoiceActivity.class);
        editor.putExtra("Model", invoice);
        editor.putExtra("Type", 1);
        startActivityForResult(editor, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result that carries data replaces the invoice; a cancelled edit leaves
        // the screen unchanged.
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK && data != null) {
                invoice = data.getParcelableExtra("Model");
                refreshInvoiceViews();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The ads-enabled test comes before isLoaded, so interstitialAd, which onCreate creates
        // only when ads are enabled, is not touched otherwise; when it is shown, its close
        // listener finishes the activity.
        if (openType.equals("new") && new AppPreferences(this).getIsAdsEnabled() == 1 && interstitialAd.isLoaded()) {
            interstitialAd.show();

        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the send button is registered with this listener; it renders the invoice for PDF
        // sharing.
        if (v.getId() == R.id.SendInvoice) {
            showInvoice(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invoice_view_activity);
        getWindow().setBackgroundDrawable(null);
        toolbar = findViewById(R.id.toolbar);
        titleView= findViewById(R.id.TittleV);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The toolbar title is cleared because titleView shows its own text instead.
            getSupportActionBar().setTitle(null);
        }
        currencySymbol = new AppPreferences(getApplicationContext()).getCurrencyObject();
        Bundle extras = getIntent().getExtras();
        // Throws NullPointerException if the activity is started without extras; the Model extra
        // is required.
        Objects.requireNonNull(extras);
        invoice = extras.getParcelable("Model");
        openType = getIntent().getExtras().getString("type");
        webView = findViewById(R.id.ManageWebView);

        dueDateView=findViewById(R.id.DUE_DATE);
        invoiceNoDateView = findViewById(R.id.INVOICE_NO_DATE);
        billToView = findViewById(R.id.BILL_TO);
        billTotalView = findViewById(R.id.BILL_TOTAL);
        TextView paidStatusView = findViewById(R.id.PaidStatus);
        subTotalView = findViewById(R.id.SubTotalAmt);
        discountAmountView = findViewById(R.id.DiscountAmount);
        totalAmountView = findViewById(R.id.TotalAmount);
        notesTextView = findViewById(R.id.NotesText);
        paidSwitch=findViewById(R.id.PaidSwitch);
        discountView = findViewById(R.id.DiscountView);
        itemsRecyclerView = findViewById(R.id.ITEMS_RECLYER);
        notesAndPaymentTitleView = findViewById(R.id.NotesAndPaymentT);
        notesPaymentView = findViewById(R.id.NotesPayment);
        notesTextView = findViewById(R.id.NotesText);
        sendButton = findViewById(R.id.SendInvoice);
        taxView = findViewById(R.id.TaxView);
        taxAmountView = findViewById(R.id.TaxAmount);
        taxNameView = findViewById(R.id.TaxName);
        // Called only after every view above is bound, because it writes to all of them.
        refreshInvoiceViews();

        // The listener is set before the first load so that load and reward callbacks reach this
        // activity.
        rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedAd.setRewardedVideoAdListener(this);
        loadRewardedAd();

        final WebSettings webSettings = webView.getSettings();
        // JavaScript and file access are enabled before any render that showInvoice starts.
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        // The interstitial exists only when ads are enabled; back navigation checks the same
        // preference before using it.
        if (new AppPreferences(this).getIsAdsEnabled() == 1) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.Interstitial));
            interstitialAd.loadAd(new AdRequest.Builder().build());
            interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                    finish();
                }
            });
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.invoice_view, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // The rewarded ad is released before the activity is torn down.
        rewardedAd.destroy(this);
        super.onDestroy();
    }

    /**
     * Receives String events on the main thread while the activity is registered with EventBus;
     * only an id equal to this invoice's number triggers a reload.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onEventReceived(String invoiceId) {
        if (invoice.getNumber().equals(invoiceId)) {
            // The first row returned for the id replaces the current invoice before the views are
            // refreshed.
            invoice = new InvoiceDatabase(getApplicationContext()).getInvoicesById(invoiceId).get(0);
            refreshInvoiceViews();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button follows the same interstitial rule as onBackPressed.
        if (item.getItemId() == android.R.id.home) {
            if (openType.equals("new") && new AppPreferences(this).getIsAdsEnabled() == 1 && interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                finish();
            }
        } else if (item.getItemId() == R.id.SEND_BNT) {
            // The menu send action renders the invoice and hands it to the system print service.
            showInvoice(true);

        } else if (item.getItemId() == R.id.EDIT_BNT) {
            // With ads enabled, editing goes through RewardAdSheet, which receives this activity;
            // without ads the editor opens directly.
            if (new AppPreferences(getApplicationContext()).getIsAdsEnabled() == 1) {
                RewardAdSheet sheet = RewardAdSheet.newInstance(this);
                sheet.show(getSupportFragmentManager(), "Reward video ads");
            } else {
                openInvoiceEditor();
            }
        }
        return true;
    }

    /**
     * The rewarded ad is paused and the EventBus registration is dropped, so invoice update events
     * are ignored while the activity is in the background.
     */
    @Override
    public void onPause() {
        rewardedAd.pause(this);
        super.onPause();
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this))
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    /**
     * Registration is checked first, because EventBus does not allow the same subscriber to
     * register twice.
     */
    @Override
    public void onResume() {
        rewardedAd.resume(this);
        super.onResume();
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this))
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }
}
