package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Invoice;

import invoice.maker.receipt.print.AppConfig.AppPreferences;
import invoice.maker.receipt.print.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Lists invoices in a RecyclerView, with each row showing a title initial, the notes, a due label
 * with the date, the paid status and a signed amount. The adapter also offers a multi-select mode.
 * A long press enters that mode, marks the pressed row and calls onItemSelected. In that mode each
 * tap toggles the row's mark, which is stored in the Invoice's sent flag, and reports it through
 * onSelectionChanged. Subclasses supply both callbacks. No code here sets selectionMode back to
 * false, so leaving the mode goes through the public field.
 */
@SuppressLint("NotifyDataSetChanged")
public abstract class InvoiceListAdapter extends RecyclerView.Adapter<InvoiceListAdapter.InvoiceViewHolder> {

    /**
     * While true, every bound row shows its checkbox container, and taps toggle selection instead
     * of just reporting the tap.
     */
    public boolean selectionMode = false;
    public ArrayList<Invoice> invoices;
    /**
     * Overwritten on every bind with the currency read from AppPreferences.
     */
    String currencySymbol;
    private Context context;

    public InvoiceListAdapter(Context context, ArrayList<Invoice> transactions) {
        this.invoices = transactions;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return invoices.size();
    }

    class InvoiceViewHolder extends RecyclerView.ViewHolder {

        TextView title, billTo, dateNo, totalAmount, paidStatus;
        RelativeLayout invoiceLayout;
        CheckBox selectCheckBox;
        LinearLayout checkboxContainer;


        InvoiceViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.TittleV);
            billTo = v.findViewById(R.id.Billto);
            totalAmount = v.findViewById(R.id.TotalAmount);
            dateNo = v.findViewById(R.id.InvoiceDateNo);
            paidStatus = v.findViewById(R.id.PaidStatus);
            selectCheckBox = v.findViewById(R.id.select_cb);
            invoiceLayout = v.findViewById(R.id.invoice_rl);
            checkboxContainer = v.findViewById(R.id.cb_ll);
        }

    }

    /**
     * In selection mode a tap flips the row's sent flag and its checkbox, then reports the new
     * state. Outside that mode the tap is reported with isSelected false and nothing is changed.
     */
    private void onItemClick(int position, InvoiceViewHolder holder, View v) {
        if (selectionMode) {
            boolean isSelected = !invoices.get(position).isSent();
            invoices.get(position).setSent(isSelected);
            holder.selectCheckBox.setChecked(isSelected);
            onSelectionChanged(position, selectionMode, isSelected);
        } else {
            onSelectionChanged(position, selectionMode, false);
        }
    }

    /**
     * Only a long press made outside selection mode acts. It turns the mode on, marks the pressed
     * row and rebinds all rows so every checkbox container appears. Returning true consumes the
     * event, so no click follows it.
     */
    private boolean onItemLongClick(int position, InvoiceViewHolder holder, View v) {
        if (!selectionMode) {
            selectionMode = !selectionMode;
            invoices.get(position).setSent(true);
            holder.selectCheckBox.setChecked(true);
            onItemSelected(position);
            notifyDataSetChanged();
        }
        return true;
    }

    /**
     * Called once, with the pressed row's position, when a long press starts selection mode.
     */
    public abstract void onItemSelected(int position);

    /**
     * Called on every tap. Outside selection mode isSelected is always false.
     */
    public abstract void onSelectionChanged(int i, boolean selectionMode, boolean isSelected);

    @SuppressLint({"ResourceAsColor", "DefaultLocale"})
    @Override
    public void onBindViewHolder(@NonNull InvoiceViewHolder holder, int position) {
        final Invoice mItem = invoices.get(position);

        StringBuilder balanceText;
        TextView labelText;
        String delim;
        currencySymbol = new AppPreferences(context).getCurrencyObject();

        // The checkbox is set in both cases because holders are reused and may carry another row's
        // state.
        if (selectionMode) {
            holder.checkboxContainer.setVisibility(View.VISIBLE);
            if (invoices.get(position).isSent()) {
                holder.selectCheckBox.setChecked(true);
            } else {
                holder.selectCheckBox.setChecked(false);
            }
        } else {
            holder.checkboxContainer.setVisibility(View.GONE);
        }

        // Only notes with a non-space character set the title, using their first character; other
        // rows clear it, as holders are reused.
        if (mItem.getNotes().replace(" ", "").length() > 0) {
            holder.title.setText(mItem.getNotes().substring(0, 1));
        } else {
            holder.title.setText("");
        }

        holder.billTo.setText(mItem.getNotes());
        String amount = mItem.getBalance();

        holder.dateNo.setText(amount);
        // "No" and "OnReceipt" give fixed labels. Any other term shows the DUE string, ": " and
        // getAddress(). Each label then gets ", " and getDate() appended.
        if (mItem.getDueTerm().equals("No")) {
            labelText = holder.dateNo;
            balanceText = new StringBuilder();
            balanceText.append(context.getString(R.string.NoDue));
        } else if (mItem.getDueTerm().equals("OnReceipt")) {
            labelText = holder.dateNo;
            balanceText = new StringBuilder();
            balanceText.append(context.getString(R.string.OnReceipt));
        } else {
            labelText = holder.dateNo;
            balanceText = new StringBuilder();
            balanceText.append(context.getString(R.string.DUE)).append(": ");
            balanceText.append(mItem.getAddress());
        }
        delim = ", ";
        labelText.setText(balanceText.append(delim).append(mItem.getDate()).toString());

        // Only the exact string "no" counts as unpaid. Any other status, including "No", shows
        // Paid.
        if (mItem.getStatus().equals("no")) {
            holder.paidStatus.setText(context.getString(R.string.NotPaid));
        } else {
            holder.paidStatus.setText(context.getString(R.string.Paid));
        }

        // getBalance() must parse as a double, or NumberFormatException is thrown here.
        double balance = Double.parseDouble(mItem.getBalance());
        String string_amount;
        // A negative balance shows in red with the minus moved before the symbol. -12.5 with "$"
        // formats as "-12.5", loses its sign and shows "-$12.5". The "##.##" pattern keeps at most
        // two decimals and drops trailing zeros, so 3.10 shows as "3.1".
        if (balance < 0) {
            holder.totalAmount.setTextColor(context.getResources().getColor(R.color.colorRed));
            string_amount = new DecimalFormat("##.##").format(balance).replace("-", "");
            holder.totalAmount.setText("-" + currencySymbol + string_amount);
        } else {
            holder.totalAmount.setTextColor(context.getResources().getColor(R.color.colorblack));
            string_amount = new DecimalFormat("##.##").format(balance);
            holder.totalAmount.setText(currencySymbol + string_amount);
        }

        // The listeners capture this bind's position and holder. They are set again on every bind,
        // replacing the previous ones.
        holder.invoiceLayout.setOnClickListener(v -> InvoiceListAdapter.this.onItemClick(position, holder, v));
        holder.invoiceLayout.setOnLongClickListener(v -> InvoiceListAdapter.this.onItemLongClick(position, holder, v));

    }

    @NonNull
    @Override
    public InvoiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.invoice_list, parent, false);

        return new InvoiceViewHolder(view);
    }


}
