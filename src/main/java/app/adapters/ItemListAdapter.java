/*
 * Lists invoice line items in a RecyclerView, each with a description, optional details, a
 * quantity-times-price breakdown and the line total after any discount. The currency symbol and
 * discount label are read once in the constructor, so both stay fixed for the life of the adapter.
 * addItem and removeItem change the items list and notify RecyclerView of that single position. A
 * row can therefore be put back or taken out with an animation while the other rows keep their
 * views.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Item;

import invoice.maker.receipt.print.AppConfig.AppPreferences;
import invoice.maker.receipt.print.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

public class ItemListAdapter extends RecyclerView.Adapter<ItemListAdapter.ItemViewHolder> {

    public ArrayList<Item> items;
    private Context context;
    private String currencySymbol;
    String discountLabel;


    public class ItemViewHolder extends RecyclerView.ViewHolder {


        TextView itemName, itemValue, itemDetail, itemValueDetails;
        /**
         * Public so code outside the adapter can reach the row's foreground layout.
         */
        public RelativeLayout viewForeground;

        ItemViewHolder(View v) {
            super(v);
            itemName = v.findViewById(R.id.itemName);
            itemValue = v.findViewById(R.id.itemValue);
            itemDetail = v.findViewById(R.id.itemDetail);
            itemValueDetails = v.findViewById(R.id.itemvalueDetails);
            RelativeLayout viewBackground = v.findViewById(R.id.view_background);
            viewForeground = v.findViewById(R.id.view_foreground);
        }

    }

    public ItemListAdapter(Context context, ArrayList<Item> transactions) {
        this.items = transactions;
        this.context = context;
        AppPreferences appPreferences = new AppPreferences(context);
        currencySymbol = appPreferences.getCurrencyObject();

        // English devices get the short fixed "DISC". Every other language uses the localized
        // Discount string.
        if(Locale.getDefault().getLanguage().equals("en")){
            discountLabel="DISC";
        }else{
            discountLabel=context.getString(R.string.Discount);
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        Item item = items.get(position);

        holder.itemName.setText(item.getDescription());
        holder.itemDetail.setText(item.getDetails());

        // getQuantity() must hold an integer string; "2.5" throws NumberFormatException. Total is
        // getPrice() times it, so "2" and "10.5" give 21.0.
        int qty = Integer.parseInt(item.getQuantity());
        double Total = Double.parseDouble(item.getPrice()) * qty;


        // Blank details hide the detail line. Both branches set visibility because holders are
        // reused.
        if (item.getDetails().replace(" ", "").length() == 0) {
            holder.itemDetail.setVisibility(View.GONE);
        } else {
            holder.itemDetail.setVisibility(View.VISIBLE);
        }
        // "no" means no discount, and "per" takes getDiscount() as a percentage. Any other value
        // subtracts a fixed amount. With a total of 21 and discount "10", "per" gives 18.9 and
        // fixed gives 11.
        if (item.getDiscountType().equals("no")) {
            // With no discount and a quantity of 1, the breakdown line is hidden. A quantity of 3
            // at price "4" shows "3 x $4" when the symbol is "$".
            if (qty == 1) {
                holder.itemValueDetails.setVisibility(View.GONE);
            } else {
                holder.itemValueDetails.setText(item.getQuantity() + " x " + currencySymbol + item.getPrice());
                holder.itemValueDetails.setVisibility(View.VISIBLE);
            }
        } else {

            // getDiscount() must parse as a double, or NumberFormatException is thrown here.
            holder.itemValueDetails.setVisibility(View.VISIBLE);
            double discount = Double.parseDouble(item.getDiscount());
            if (item.getDiscountType().equals("per")) {
                Total = (Total - Total / 100 * discount);
                holder.itemValueDetails.setText(item.getQuantity() + " x " + currencySymbol + item.getPrice() + " - " + item.getDiscount() + "% " + discountLabel);
            } else {
                Total = Total - discount;
                holder.itemValueDetails.setText(item.getQuantity() + " x " + currencySymbol + item.getPrice() + " - " + currencySymbol + item.getDiscount() + " " + discountLabel);
            }

        }
        // Keeps at most two decimals and drops trailing zeros, so 18.90 shows as "18.9".
        String string_amount = new DecimalFormat("##.##").format(Total);

        // A negative total shows in red with the sign before the symbol. A fixed discount of 30 on
        // a total of 21 gives -9 and shows "-$9".
        if (Total < 0) {
            holder.itemValue.setTextColor(context.getResources().getColor(R.color.colorRed));
            holder.itemValue.setText("-" + currencySymbol + String.valueOf(string_amount).replace("-", ""));
        } else {
            holder.itemValue.setTextColor(context.getResources().getColor(R.color.colorblack));
            holder.itemValue.setText(currencySymbol + String.valueOf(string_amount));
        }

    }

    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.invoice_item_view, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * pos must lie from 0 to the list size, or ArrayList.add throws IndexOutOfBoundsException
     * before any notify. Notifying only this position animates the insert.
     */
    public void addItem(Item item, int pos) {
        items.add(pos, item);
        notifyItemInserted(pos);
    }

    /**
     * Uses the int overload, so the entry is removed by index. An out-of-range position throws
     * before RecyclerView is notified.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

}
