/*
 * Shows Item entries as rows of description and price in a RecyclerView and supports search
 * through CurrencyFilter. The currencies field is the shown list, and CurrencyFilter replaces it
 * with each result. The filter keeps the list present at the first getFilter() call. mode decides
 * whether prices carry the stored currency prefix. refresh() redraws every row after entries
 * change in place.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Item;

import invoice.maker.receipt.print.AppConfig.AppPreferences;
import invoice.maker.receipt.print.AppConfig.Refreshable;
import invoice.maker.receipt.print.R;

import java.util.ArrayList;

public class CurrencyListAdapter extends RecyclerView.Adapter<CurrencyListAdapter.CurrencyViewHolder> implements Filterable, Refreshable {

    public ArrayList<Item> currencies;
    private Context context;
    private CurrencyFilter filter;
    /**
     * Only 1 prefixes prices with the currency from AppPreferences. Any other value shows
     * getPrice() as it is.
     */
    private int mode;


    public static class CurrencyViewHolder extends RecyclerView.ViewHolder {

        TextView currencyName, currencySymbol;

        CurrencyViewHolder(View v) {
            super(v);
            currencyName = v.findViewById(R.id.CurrencyName);
            currencySymbol = v.findViewById(R.id.CurrencySymbol);
        }

    }

    public CurrencyListAdapter(Context context, ArrayList<Item> countries,int mode) {
        this.currencies = countries;
        this.context = context;
        this.mode=mode;
    }

    @Override
    public int getItemCount() {
        return currencies.size();
    }


    @Override
    public Filter getFilter() {
        // Built once, so the filter searches the list that currencies held at this first call.
        if (filter == null) {
            filter = new CurrencyFilter(currencies, this);
        }
        return filter;
    }

    @Override
    public void onBindViewHolder(@NonNull CurrencyViewHolder holder, int position) {
        Item currency = currencies.get(position);

        holder.currencyName.setText(currency.getDescription());
        // With mode 1, a stored currency "$" and a price "9.5" show "$9.5". The preference is read
        // through a new AppPreferences on each bind.
        holder.currencySymbol.setText(mode==1?new AppPreferences(context).getCurrencyObject()+currency.getPrice():currency.getPrice());
    }

    @NonNull
    @Override
    public CurrencyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_list_view, parent, false);

        return new CurrencyViewHolder(view);
    }

    @Override
    public void refresh() {
        notifyDataSetChanged();
    }


}
