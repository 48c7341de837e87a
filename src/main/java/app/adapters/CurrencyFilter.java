/*
 * Filters Item entries for CurrencyListAdapter by matching the constraint against
 * getDescription(), ignoring case. performFiltering runs on a worker thread and builds a new list
 * of matches. A null or empty constraint hands back the constructor's list itself instead.
 * publishResults then makes that list the adapter's currencies and redraws all rows.
 */
package app.adapters;

import android.widget.Filter;

import app.model.Item;

import java.util.ArrayList;

public class CurrencyFilter extends Filter {

    private ArrayList<Item> currencies;
    private CurrencyListAdapter adapter;

    CurrencyFilter(ArrayList<Item> currencies, CurrencyListAdapter adapter) {
        this.currencies = currencies;
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        if (constraint != null && constraint.length() > 0) {
            // Constraint is not empty
            constraint = constraint.toString().toUpperCase();
            ArrayList<Item> filteredCurrencies = new ArrayList<Item>();
            for (int i = 0; i < currencies.size(); i++) {
                // Both sides are upper-cased with the default locale, so "dol" matches "US
                // Dollar".
                if (currencies.get(i).getDescription().toUpperCase().contains(constraint)) {
                    filteredCurrencies.add(currencies.get(i));
                }
            }
            results.count = filteredCurrencies.size();
            results.values = filteredCurrencies;
        } else {
            results.count = currencies.size();
            results.values = currencies;
        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // The cast holds because both branches store an ArrayList<Item> in values.
        adapter.currencies = (ArrayList<Item>) results.values;
        adapter.notifyDataSetChanged();
    }
}
