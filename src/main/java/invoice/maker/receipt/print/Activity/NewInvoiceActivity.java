/*
 * Lets the user build a new invoice or edit a saved one, keeping a running total as items,
 * discount and tax change. onCreate wires the controls to this activity as click, switch and text
 * listener and proposes the next invoice number from preferences. When the "Type" extra is 1, it
 * also loads a saved Invoice and its items. The item search, item editor and client search screens
 * return through onActivityResult by request code, and each change reruns updateTotals and
 * updateDoneButton, which share the item list and the computed amount fields. The done button
 * writes the invoice and its items through InvoiceDatabase, then finishes and hands the invoice to
 * InvoiceSync.
 */
package invoice.maker.receipt.print.Activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import app.adapters.ItemListAdapter;
import app.invoice.db.InvoiceDatabase;
import app.model.Invoice;
import app.model.InvoiceInfo;
import app.model.Item;
import app.ui.DueDateBottomSheet;

import invoice.maker.receipt.print.AppConfig.AppPreferences;
import invoice.maker.receipt.print.AppConfig.RecyclerItemListener;
import invoice.maker.receipt.print.AppConfig.RecyclerItemTouchListener;
import invoice.maker.receipt.print.AppConfig.SwipeCallback;
import invoice.maker.receipt.print.AppConfig.UiHelper;
import invoice.maker.receipt.print.R;
import invoice.maker.receipt.print.Sync.InvoiceSync;

import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

/**
 * Acts as its own listener for switches, clicks, text edits and item swipes, so the handlers below
 * dispatch on the view id.
 */
public class NewInvoiceActivity extends AppCompatActivity implements
        CompoundButton.OnCheckedChangeListener, View.OnClickListener, TextWatcher , SwipeCallback.SwipeListener {
    /**
     * Starts as the current time in milliseconds as text. It is replaced by the chosen client's id
     * or, in edit mode, by the saved invoice's reference, and is saved as the invoice reference.
     */
    public String clientId;
    /**
     * A random UUID for a new invoice, or the saved invoice's number in edit mode; it keys both
     * the invoice and its items in the database.
     */
    public String invoiceId;
    SimpleDateFormat dateFormat;

    CoordinatorLayout coordinatorLayout;

    EditText invoiceNumberField,discountField,taxField,notesField;
    /**
     * Static, so the value is shared by every instance of this activity and kept between screens;
     * updateDueDate reads it.
     */
    public static String dueTerm="No";
    TextView invoiceDateView,dueDateView,subtotalView,discountTotalView,totalView,taxTotalView,clientView;
    String currencySymbol;
    /**
     * Each is "no" while its switch is off. Otherwise discountType is "per" or "val" and taxType
     * is "exclusive" or "inclusive", and updateTotals branches on these exact strings.
     */
    private String discountType="no",taxType="no";
    Button percentButton,amountButton,exclusiveTaxButton,inclusiveTaxButton,addItemButton,doneButton;
    Switch discountSwitch,taxSwitch;

    RecyclerView itemsRecyclerView;

    NestedScrollView scrollView;
    ArrayList<Item> items ;

    ItemListAdapter itemsAdapter;
    LinearLayoutManager layoutManager;


    LinearLayout   discountLayout,taxLayout;
    RelativeLayout itemsLayout;
    DatePickerDialog datePickerDialog;
    /**
     * Invoice date in epoch milliseconds. The due date is computed from it, and it is saved as
     * text through setPhone.
     */
    long dateMillis;
    /**
     * Results of the last updateTotals run, written into the invoice when it is saved.
     */
    double subtotal,discountAmount,totalAmount,taxableSubtotal,taxAmount;
    Toolbar toolbar;

    Invoice existingInvoice;
    /**
     * Accepts only ASCII digits, including the empty string; the caller rules out blank numbers
     * before using it.
     */
    String digitsPattern = "^[0-9]*$";

    /**
     * 0 creates a new invoice and 1 edits the one passed as the "Model" extra; the value comes
     * from the "Type" extra.
     */
    int editMode=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newinvoice_activity);
        getWindow().setBackgroundDrawable(null);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.NewInvoice));
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        Bundle extras = getIntent().getExtras();
        // The intent must carry extras, because "Type" decides the mode; without them this throws
        // NullPointerException.
        Objects.requireNonNull(extras);
        editMode = extras.getInt("Type");

        invoiceId=UUID.randomUUID().toString();
        clientId = String.valueOf(System.currentTimeMillis());
        System.out.println("oppo client_id "+clientId);
        currencySymbol=new AppPreferences(getApplicationContext()).getCurrencyObject();
        items = new ArrayList<Item>();

        dateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());

        scrollView=findViewById(R.id.NESTED_VIEW);
        invoiceNumberField=(EditText) findViewById(R.id.InvoiceNOED);
        dueDateView=(TextView) findViewById(R.id.DUEDATEBNT);
        invoiceDateView=(TextView) findViewById(R.id.DATEBNT);
        taxSwitch= (Switch) findViewById(R.id.TaxSwitch);
        discountSwitch= (Switch) findViewById(R.id.DiscountSwitch);
        percentButton=(Button) findViewById(R.id.PerDisBNY);
        amountButton=(Button) findViewById(R.id.AmountDisBNT);
        exclusiveTaxButton=(Button) findViewById(R.id.ExcTaxBNT);
        inclusiveTaxButton=(Button) findViewById(R.id.IxcTaxBNT);
        discountLayout=(LinearLayout) findViewById(R.id.DiscountView);
        taxLayout=(LinearLayout) findViewById(R.id.TaxView);
        addItemButton=(Button) findViewById(R.id.ADDITEM_BNT);
        itemsLayout=(RelativeLayout) findViewById(R.id.InvoiceItemView);
        itemsRecyclerView=(RecyclerView) findViewById(R.id.ITEMS_RECLYER);
        subtotalView=(TextView) findViewById(R.id.SubTotalAmt);
        discountField=(EditText) findViewById(R.id.DiscountAMT);
        discountTotalView=(TextView) findViewById(R.id.DiscountTOTAMT);
        totalView=(TextView) findViewById(R.id.TotalAmount);
        taxField=(EditText) findViewById(R.id.TaxAMTED);
        clientView=(TextView) findViewById(R.id.ClientED);
        notesField=(EditText) findViewById(R.id.PaymentsNotes);

        doneButton=(Button) findViewById(R.id.DoneBnt);
        taxTotalView = (TextView) findViewById(R.id.TaxAmount);
        coordinatorLayout=(CoordinatorLayout) findViewById(R.id.coordinator_layout);
        doneButton.setText(getString(R.string.CreateInvoice));
        layoutManager=new LinearLayoutManager(getApplicationContext());
        itemsRecyclerView.setLayoutManager(layoutManager);
        itemsAdapter=new ItemListAdapter(NewInvoiceActivity.this,items);
        itemsRecyclerView.setAdapter(itemsAdapter);
        // The item area and subtotal start hidden; updateTotals shows them once the list has an
        // item.
        itemsLayout.setVisibility(View.GONE);

        subtotalView.setVisibility(View.GONE);
        discountTotalView.setVisibility(View.GONE);


        clientView.setOnClickListener(this);
        addItemButton.setOnClickListener(this);
        percentButton.setOnClickListener(this);
        amountButton.setOnClickListener(this);
        exclusiveTaxButton.setOnClickListener(this);
        inclusiveTaxButton.setOnClickListener(this);
        discountSwitch.setOnCheckedChangeListener(this);
        taxSwitch.setOnCheckedChangeListener(this);
        dueDateView.setOnClickListener(this);
        invoiceDateView.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        // Edits to the discount, client, invoice number and tax fields all land in onTextChanged,
        // which reruns the totals and the done button check.
        discountField.addTextChangedListener(this);
        clientView.addTextChangedListener(this);
        invoiceNumberField.addTextChangedListener(this);
        taxField.addTextChangedListener(this);

        dateMillis = System.currentTimeMillis();
        invoiceDateView.setText(dateFormat.format(dateMillis));
        amountButton.setText(new AppPreferences(getApplicationContext()).getCurrencyObject());

        // Hides the keyboard on any touch of the scroll area. Returning false leaves the event to
        // the scroll view, so scrolling still works.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                new UiHelper().hideKeyboard(getApplicationContext(),v);
                return false;
            }
        });

        String invo=new AppPreferences(getApplicationContext()).getInvoiceNo();
        // A blank or space-only stored number starts the sequence at "0001".
        if(invo.trim().length()>0) {
            String newInvo;
            if (invo.matches(digitsPattern)) {
                // increment the whole number, keeping its leading zeros
                String next = new BigInteger(invo).add(BigInteger.ONE).toString();
                // Example: "0099" becomes 100, padded back to "0100". "0999" becomes "1000" with
                // no padding, and "9999" grows to "10000".
                while (next.length() < invo.length()) {
                    next = "0" + next;
                }
                newInvo=next;
            }
            else{
                // A stored number with any non-digit just gets "1" appended, so "INV-7" is
                // proposed as "INV-71".
                newInvo=invo+""+"1";
            }
            invoiceNumberField.setText(newInvo);
        }
        else{
            invoiceNumberField.setText("0001");
        }
        setupItemList();
        // Only left swipes are handled; they reach onSwiped below.
        SwipeCallback swipeCallback = new SwipeCallback(0, ItemTouchHelper.LEFT,this);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeCallback);
        itemTouchHelper.attachToRecyclerView(itemsRecyclerView);

        new AppPreferences(getApplicationContext()).setIsAdClicked(0);

        // Edit mode reads the saved invoice from the "Model" extra. Its items, stored under its
        // number, are loaded into the same list the adapter was built with.
        if(editMode==1){

            getSupportActionBar().setTitle(getString(R.string.UpdateInvoice));
            doneButton.setText(getString(R.string.Update));
            Bundle extas=getIntent().getExtras();
            Objects.requireNonNull(extas);
            existingInvoice=extas.getParcelable("Model");

            items.addAll(new InvoiceDatabase(getApplicationContext()).getItemsByInvoiceId(existingInvoice.getNumber()));
            itemsAdapter.notifyDataSetChanged();

            invoiceId=existingInvoice.getNumber();
            // The invoice number is read back through getDate, the client name through getNotes
            // and the client id through getReference, matching how the done button stores them.
            invoiceNumberField.setText(existingInvoice.getDate());
            clientId=existingInvoice.getReference();
            clientView.setText(existingInvoice.getNotes());

            dueTerm=existingInvoice.getDueTerm();
            // The invoice date was saved as millisecond text through setPhone, so it is parsed
            // back to a long here.
            dateMillis=Long.parseLong( existingInvoice.getPhone());

            invoiceDateView.setText(dateFormat.format(dateMillis));

            // The type is stored before the switch is checked, so onCheckedChanged finds it is not
            // "no" and keeps it instead of defaulting to "per". The discount value comes back
            // through getTerms, and setting the field text also fires onTextChanged.
            if(!existingInvoice.getDiscountType().equals("no")){
                discountType=existingInvoice.getDiscountType();
                discountField.setText( existingInvoice.getTerms());
                discountSwitch.setChecked(true);
                if(existingInvoice.getDiscountType().equals("per")){
                    setDiscountType(0);
                }else{
                    setDiscountType(1);
                }

            }
            // Tax follows the same order, with the rate coming back through getDiscount, so the
            // saved type survives the switch listener.
            if(!existingInvoice.getTaxType().equals("no")) {
                taxType=existingInvoice.getTaxType();
                taxField.setText( existingInvoice.getDiscount());
                taxSwitch.setChecked(true);
                if(existingInvoice.getTaxType().equals("exclusive")){
                    setTaxType(0);
                }else{
                    setTaxType(1);
                }
            }


            // Notes are kept in the invoice's currency field.
            notesField.setText(existingInvoice.getCurrency());
            updateDoneButton();
            updateTotals();
        }
        // Shows the term the invoice starts with: its own when edited, the last one set when new.
        updateDueDate();



    }

    /**
     * The dialog opens on today's date, not on dateMillis. Picking a day updates the label,
     * dateMillis and the due date.
     */
    public void showDatePicker() {

        Calendar dateCalendar = Calendar.getInstance();
        final Calendar today = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(NewInvoiceActivity.this,new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // Only year, month and day are set, so the time of day stays the one from when the
                // dialog was created.
                dateCalendar.set(year, month, day);

                invoiceDateView.setText(dateFormat.format(dateCalendar.getTime()));
                dateMillis = dateCalendar.getTimeInMillis();

                updateDueDate();
            }

        },
                today.get(Calendar.YEAR),today.get(Calendar.MONTH),today.get(Calendar.DAY_OF_MONTH)
        );

        datePickerDialog.getDatePicker().setSoundEffectsEnabled(true);
        datePickerDialog.show();

    }


    /**
     * Maps dueTerm to a day count and shows dateMillis plus that many days. For example, "15"
     * shows the invoice date 15 days later, with Calendar rolling over month and year ends.
     * "OnReceipt" and "No" show fixed text, and any other term leaves the label unchanged.
     */
    public void updateDueDate() {
        int due = 0;
        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTimeInMillis(dateMillis);

        if(dueTerm.equals("10")){
            due=10;
        }else if(dueTerm.equals("15")){
            due=15;
        }else if(dueTerm.equals("30")){
            due=30;
        }else if(dueTerm.equals("OnReceipt")){
            dueDateView.setText(getString(R.string.OnReceipt));
            return;
        }else if(dueTerm.equals("No")){
            dueDateView.setText(getString(R.string.Line));
            return;
        }else{
            return;
        }

        dateCalendar.add(Calendar.DAY_OF_MONTH, due);
        dueDateView.setText(dateFormat.format(dateCalendar.getTimeInMillis()));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {


    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every watched field change rechecks whether the invoice can be saved and redraws the
        // totals.
        updateDoneButton();
        updateTotals();

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, final int position) {
        // The item and its index are captured before removal, so the undo action can put the same
        // object back at the same position.
        if (viewHolder instanceof ItemListAdapter.ItemViewHolder) {

            final Item deletedModel = items.get(viewHolder.getAdapterPosition());
            final int deletedIndex = viewHolder.getAdapterPosition();
            itemsAdapter.removeItem(viewHolder.getAdapterPosition());

            // The totals and done button are recomputed now and again after undo, since both
            // depend on the item list.
            updateTotals();
            updateDoneButton();

            // showing snack bar with Undo option
            Snackbar snackbar = Snackbar
                    .make(coordinatorLayout, getString(R.string.itemremoved), Snackbar.LENGTH_LONG);
            snackbar.setAction(getString(R.string.UNDO), new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // undo is selected, restore the deleted position
                    itemsAdapter.addItem(deletedModel, deletedIndex);
                    updateTotals();
                    updateDoneButton();

                }
            });


            snackbar.setActionTextColor(Color.WHITE);
            snackbar.show();
        }

    }



    // recomputes subtotal, discount, tax and total from the item list
    private void updateTotals(){
        // All accumulators are reset first, because this runs after every change and adds up from
        // scratch. An empty list hides the item area and subtotal and returns before any amount is
        // computed.
        subtotal=0;
        discountAmount=0;
        taxableSubtotal=0;
        // The pattern "##.##" shows at most two decimals and drops trailing zeros, so 34.20 prints
        // as "34.2" and 36.0 as "36".
        DecimalFormat df = new DecimalFormat("##.##");
        taxAmount=0;
        if(items.size()<=0){
            itemsLayout.setVisibility(View.GONE);
            subtotalView.setVisibility(View.GONE);
            return;
        }
        itemsLayout.setVisibility(View.VISIBLE);
        subtotalView.setVisibility(View.VISIBLE);

        for(Item item:items){

            // Quantity must parse as a whole number and price as a decimal, or parsing throws; the
            // line amount is price times quantity.
            int quantity=Integer.parseInt(item.getQuantity());
            double itemAmount=Double.parseDouble(item.getPrice())*quantity;

            // For the item discount, "per" takes that percentage off the line and any other type
            // but "no" subtracts the value. Price 10, quantity 3 and 10 "per" give 27, while price
            // 5, quantity 2 and "val" 1 give 9.
            if(!item.getDiscountType().equals("no")){
                double val = Double.parseDouble(item.getDiscount());

                if (item.getDiscountType().equals("per")) {
                    itemAmount = itemAmount - (itemAmount / 100) * val;
                } else {
                    itemAmount = itemAmount - val;
                }
            }

            // only taxable items count towards the tax base, and only when a tax rate is entered
            if(taxField.getText().toString().replace(" ","").length()>0 && item.getTaxable().trim().equals("1")){
                taxableSubtotal=taxableSubtotal+itemAmount;
            }

            // The subtotal adds every line after its own discount, taxable or not. With the two
            // lines above it is 36, and if only the first is taxable, taxableSubtotal is 27.
            subtotal=subtotal+itemAmount;

        }




        subtotalView.setVisibility(View.VISIBLE);
        String subTotalStr= df.format(subtotal);

        // A negative subtotal is drawn in red with the minus moved in front of the currency
        // symbol; the formatted number's own minus is stripped.
        if(subtotal<0){
            subtotalView.setTextColor(getResources().getColor(R.color.colorRed));
            subtotalView.setText(getString(R.string.Subtotal)+": "+"-"+currencySymbol+String.valueOf(subTotalStr).replace("-",""));
        }else{
            subtotalView.setTextColor(getResources().getColor(R.color.colorblack));
            subtotalView.setText(getString(R.string.Subtotal)+": "+currencySymbol+String.valueOf(subTotalStr));

        }


        // An empty or space-only discount field means no invoice discount, and a lone "." counts
        // as 0.
        if(discountField.getText().toString().replace(" ","").length()>0) {

            discountTotalView.setVisibility(View.VISIBLE);
            double disVal=discountField.getText().toString().equals(".")?0:Double.parseDouble(discountField.getText().toString());
            // A percent discount is taken from the whole subtotal, so 5 percent of 36 is 1.8 and
            // the total before tax is 34.2. A "val" discount is subtracted as entered.
            if (discountType.equals("per")) {

                discountAmount = (subtotal / 100);
                discountAmount = (discountAmount * disVal);

            } else {

                discountAmount =disVal;

            }

        }else{

            discountAmount=0;
            discountTotalView.setVisibility(View.GONE);
        }



        discountTotalView.setText(currencySymbol+df.format(discountAmount));


        totalAmount=(subtotal-discountAmount);


        // Tax is computed only when some taxable item exists. taxableSubtotal stays 0 while the
        // tax field is empty, so parsing here always sees non-empty text; a lone "." counts as 0.
        if(taxableSubtotal>0) {
            double taxRate=taxField.getText().toString().equals(".")?0:Double.parseDouble(taxField.getText().toString());
            // Exclusive tax is added on top of the taxable base less the whole invoice discount.
            // 10 percent of 27 minus 1.8 gives 2.52, making the total 36.72.
            if (taxType.equals("exclusive")) {

                double taxableAmount=(taxableSubtotal-discountAmount);

                taxAmount=(taxableAmount)*(taxRate/100);
                totalAmount=totalAmount+taxAmount;

            } else {

                // Inclusive tax is already inside the prices, so it is only extracted for display
                // and the total is unchanged: 27 less 27/1.1 is about 2.4545, shown as 2.45.
                double taxableAmount=taxableSubtotal;
                taxAmount=taxableAmount-(  (taxableAmount)/((100+taxRate)/100 ) );


            }

            taxTotalView.setText(currencySymbol+df.format(taxAmount));


        }
        else{
            // Clearing the label removes any earlier tax figure when nothing is taxable.
            taxTotalView.setText("");
        }

        // The total uses the same red, minus-first display as the subtotal when it is negative.
        if(totalAmount<0)
        {
            totalView.setTextColor(getResources().getColor(R.color.colorRed));
            totalView.setText("-"+currencySymbol+df.format(totalAmount).replace("-",""));

        }
        else
        {
            totalView.setTextColor(getResources().getColor(R.color.colorblack));
            totalView.setText(currencySymbol+df.format(totalAmount));

        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){

        switch(item.getItemId()){
            // The toolbar up arrow cancels, so callers get RESULT_CANCELED and nothing is saved.
            // Every menu item is reported as handled.
            case android.R.id.home:
                Intent returnIntent = new Intent();
                setResult(Activity.RESULT_CANCELED, returnIntent);
                finish();
                break;

        }

        return true;

    }

    //pop up for clients search
    private void openClientSearch(){
        // Passes the current client id as "CLIENT_ID"; the chosen client comes back under request
        // code 4000.
        Intent intent=new Intent(getApplicationContext(),ClientSearchActivity.class);
        intent.putExtra("CLIENT_ID",clientId);
        startActivityForResult(intent,4000);

    }

    //opens a tapped item for editing
    private void setupItemList() {

        // Tapping a row opens the item editor in mode 1 with that item. The edited copy returns
        // under request code 2000 and is matched back by its code.
        itemsRecyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(getApplicationContext(), itemsRecyclerView, new RecyclerItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap whose position is not in the list is caught here and only logged.
                try {
                    Item item = items.get(position);
                    Intent intent;
                    intent = new Intent(getApplicationContext(), AddInvoiceItem.class);
                    intent.putExtra("Type", 1);
                    intent.putExtra("Model", item);
                    startActivityForResult(intent,2000);

                }catch(NullPointerException e){
                    e.printStackTrace();
                }catch (IndexOutOfBoundsException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //result when user selects client
        if(requestCode==4000){
            if(resultCode== Activity.RESULT_OK){

                if(data!=null){

                    InvoiceInfo client=data.getParcelableExtra("Model");
                    System.out.println("oppo2 "+client.getId());
                    // The client's id becomes the invoice reference and its name fills the client
                    // label; setting that text also fires onTextChanged.
                    clientId=client.getId();
                    clientView.setText(client.getName());
                    updateDoneButton();
                }

            }
        }


        if (requestCode == 1000) {
            Item item;
            if (resultCode == RESULT_OK && data != null) {

                item=data.getParcelableExtra("Model");

                // Each added item gets a fresh UUID as its code. The 2000 branch relies on this to
                // find it after editing, even when the same item was added twice.
                item.setCode(UUID.randomUUID().toString());
                items.add(item);
                itemsAdapter.notifyItemInserted(items.size()-1);
                itemsLayout.setVisibility(View.VISIBLE);

                updateTotals();
                updateDoneButton();
            }
        }

        if (requestCode == 2000) {
            Item item;
            if (resultCode == RESULT_OK && data != null) {

                item=data.getParcelableExtra("Model");

                // Replaces each entry whose code equals the returned item's code and refreshes
                // that row with the item as payload. If none matches, the list stays unchanged.
                for(int i=0;i<items.size();i++){
                    if(items.get(i).getCode().equals(item.getCode())){
                        items.set(i, item);
                        itemsAdapter.notifyItemChanged(i,item);
                    }
                }

                itemsLayout.setVisibility(View.VISIBLE);
                updateTotals();
                updateDoneButton();
            }
        }
    }

    //switch controls
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        switch(buttonView.getId())
        {
            case R.id.DiscountSwitch:
                if(isChecked){
                    // Turning the switch on keeps a type already chosen, as in edit mode, and
                    // otherwise starts with percent.
                    if(discountType.equals("no")) {
                        discountType="per";
                    }
                    discountField.setEnabled(true);
                    discountLayout.setVisibility(View.VISIBLE);
                }else{
                    // Turning it off resets the type and clears the field. The clear fires
                    // onTextChanged, which recomputes the totals before the call below.
                    discountType="no";
                    discountField.setText("");
                    discountField.setEnabled(false);
                    discountLayout.setVisibility(View.GONE);
                }
                updateTotals();
                break;

            case R.id.TaxSwitch:
                if(isChecked){
                    if(taxType.equals("no")) {
                        taxType = "exclusive";
                    }
                    taxField.setEnabled(true);
                    taxLayout.setVisibility(View.VISIBLE);
                }else{
                    // Clearing the tax field also goes through onTextChanged, which redraws the
                    // totals without the tax.
                    taxType="no";
                    taxField.setText("");
                    taxField.setEnabled(false);
                    taxLayout.setVisibility(View.GONE);
                }
                break;

        }


    }

    @Override
    public void onClick(View view) {

        Intent intent;
        switch(view.getId())
        {
            case R.id.ClientED:
                openClientSearch();
                break;

            case R.id.DUEDATEBNT:
                DueDateBottomSheet dueDateBottomSheet = DueDateBottomSheet.newInstance(dueDateView,dateMillis);
                dueDateBottomSheet.show(getSupportFragmentManager(), "Custom Bottom Sheet");
                break;

            case R.id.DATEBNT:
                showDatePicker();
                break;
            case R.id.PerDisBNY:
                setDiscountType(0);
                break;
            case R.id.AmountDisBNT:
                setDiscountType(1);
                break;
            case R.id.IxcTaxBNT:
                setTaxType(1);
                break;
            case R.id.ExcTaxBNT:
                setTaxType(0);
                break;

            case R.id.ADDITEM_BNT:
                // Opens the item search with Type 1; the picked item comes back under request code
                // 1000.
                intent = new Intent(getApplicationContext(), ItemSearchActivity.class);
                intent.putExtra("Type",1);
                startActivityForResult(intent, 1000);
                break;
            case R.id.DoneBnt:


                // The setters' names differ from their content. The invoice number goes in
                // setDate, the date label in setCustomer, date millis in setPhone and the due
                // label in setAddress. The client name goes in setNotes, the discount input in
                // setTerms, the discount amount in setTax, the tax rate in setDiscount and the tax
                // amount in setPaid. The subtotal goes in setTotal, the total in setBalance and
                // the notes in setCurrency. onCreate reads them back the same way.
                Invoice invoice = new Invoice();
                    invoice.setNumber(invoiceId);
                    invoice.setDate(invoiceNumberField.getText().toString());
                    invoice.setCustomer(invoiceDateView.getText().toString());
                    invoice.setPhone(String.valueOf(dateMillis));
                    invoice.setAddress(dueDateView.getText().toString());
                    invoice.setDueTerm(dueTerm);
                    invoice.setNotes(clientView.getText().toString());
                    invoice.setTerms(discountField.getText().toString());
                    invoice.setDiscountType(discountType);
                    invoice.setTax(String.valueOf(discountAmount));
                    invoice.setDiscount(taxField.getText().toString());
                    invoice.setTaxType(taxType);
                    invoice.setPaid(String.valueOf(taxAmount));

                   invoice.setTotal(String.valueOf(subtotal)) ;
                invoice.setBalance(String.valueOf(totalAmount));
                   invoice.setCurrency(notesField.getText().toString());
                   // A new invoice starts with status "no"; the edit branch below replaces it with
                   // the saved status.
                   invoice.setStatus("no");
                   invoice.setPaymentMode(String.valueOf(System.currentTimeMillis()));
                   invoice.setSignature(String.valueOf(System.currentTimeMillis()));
                   invoice.setReference(clientId);


                // A new invoice is inserted and each item is added under invoiceId. Its number is
                // then stored as the last one used, so the next new invoice proposes the one after
                // it, and the invoice view opens.
                if(editMode==0){
                    new InvoiceDatabase(getApplicationContext()).insertInvoiceIfAbsent(invoice);
                    for (Item item1 : items) {
                        new InvoiceDatabase(getApplicationContext()).insertInvoiceItem(invoiceId, item1);

                    }
                    new AppPreferences(getApplicationContext()).setInvoiceNo(invoiceNumberField.getText().toString());
                    intent=new Intent(getApplicationContext(), InvoiceViewActivity.class);
                    intent.putExtra("Model",invoice);
                    intent.putExtra("type","new");
                    startActivity(intent);
                }else{

                    invoice.setStatus(existingInvoice.getStatus());
                    // Editing rewrites the invoice, then deletes all its items and inserts the
                    // current list, so removed, added and edited rows end up exactly as shown.
                    new InvoiceDatabase(getApplicationContext()).updateInvoice(invoice,"update");
                    new InvoiceDatabase(getApplicationContext()).deleteItemsForInvoice(invoice.getNumber());
                    for (Item item1 : items) {
                        new InvoiceDatabase(getApplicationContext()).insertInvoiceItem(invoiceId, item1);
                    }
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("Model", invoice);
                    // The caller gets the updated invoice as "Model" with RESULT_OK.
                    setResult(Activity.RESULT_OK,returnIntent);


                }

                // finish only schedules the close. The upload below still runs in this call, for
                // both new and edited invoices.
                finish();

                new InvoiceSync(getApplicationContext()).uploadLocalInvoices(true,invoice);
                break;


        }

    }



    //set discount type
    private void setDiscountType(int id){


        // 0 selects percent; any other value selects a fixed amount and shows the currency as the
        // hint. The chosen button gets the selected background with white text, the other gets the
        // unselected look, and the totals are redrawn.
        if (id==0){
            discountField.setHint("%");
            discountType="per";
            Drawable drawable = getApplication().getDrawable(R.drawable.segment_unselected);

            amountButton.setBackground(drawable);
            amountButton.setTextColor(getResources().getColor(R.color.colorPrimary));

            Drawable drawable1 = getApplication().getDrawable(R.drawable.segment_selected);

            percentButton.setBackground(drawable1);
            percentButton.setTextColor(getResources().getColor(R.color.colorWhite));
        }

        else{

            discountField.setHint(new AppPreferences(getApplicationContext()).getCurrencyObject());
            discountType="val";
            Drawable drawable = getApplication().getDrawable(R.drawable.segment_unselected);

            percentButton.setBackground(drawable);
            percentButton.setTextColor(getResources().getColor(R.color.colorPrimary));

            Drawable drawable1 = getApplication().getDrawable(R.drawable.segment_selected);

            amountButton.setBackground(drawable1);
            amountButton.setTextColor(getResources().getColor(R.color.colorWhite));

        }

        updateTotals();

    }


    //set tax types
    private void setTaxType(int id){
        // 0 selects exclusive and anything else selects inclusive, with the same button styling
        // swap and a redraw of the totals.
        if (id==0){
            taxType="exclusive";
            Drawable drawable = getApplication().getDrawable(R.drawable.segment_unselected);

            inclusiveTaxButton.setBackground(drawable);
            inclusiveTaxButton.setTextColor(getResources().getColor(R.color.colorPrimary));

            Drawable drawable1 = getApplication().getDrawable(R.drawable.segment_selected);

            exclusiveTaxButton.setBackground(drawable1);
            exclusiveTaxButton.setTextColor(getResources().getColor(R.color.colorWhite));

        }

        else{
            taxType="inclusive";
            Drawable drawable = getApplication().getDrawable(R.drawable.segment_unselected);

            exclusiveTaxButton.setBackground(drawable);
            exclusiveTaxButton.setTextColor(getResources().getColor(R.color.colorPrimary));

            Drawable drawable1 = getApplication().getDrawable(R.drawable.segment_selected);

            inclusiveTaxButton.setBackground(drawable1);
            inclusiveTaxButton.setTextColor(getResources().getColor(R.color.colorWhite));

        }

        updateTotals();
    }

    /**
     * Saving is enabled only when the client and invoice number are not blank once spaces are
     * removed, the list has an item, and the discount field is filled whenever its switch is on.
     * Otherwise the button is greyed and disabled.
     */
    private void updateDoneButton(){
        if(clientView.getText().toString().replace(" ","").length()>0&&invoiceNumberField.getText().toString().replace(" ","").length()>0&&items.size()>0
                &&(!discountSwitch.isChecked()||discountField.getText().toString().replace(" ","").length()>0)){

            doneButton.setTextColor(getResources().getColor(R.color.colorWhite));
            doneButton.setEnabled(true);
        }
        else{
            doneButton.setTextColor(getResources().getColor(R.color.colordiselect));
            doneButton.setEnabled(false);
        }
    }
}
