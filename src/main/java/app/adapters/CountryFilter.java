package app.adapters;

import android.widget.Filter;

import app.model.LineSummary;

import java.util.ArrayList;

public class CountryFilter extends Filter {

    private ArrayList<LineSummary> countries;
    private CountryListAdapter adapter;

    public CountryFilter(ArrayList<LineSummary> countries, CountryListAdapter adapter) {
        this.countries = countries;
        this.adapter = adapter;
    }

    /**
     * Runs on a worker thread. Matches getName() regardless of case; both sides are upper-cased
     * with the default locale. A null or empty constraint returns the constructor's list itself.
     */
    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        if (constraint != null && constraint.length() > 0) {
            // Constraint is not empty
            constraint = constraint.toString().toUpperCase();
            ArrayList<LineSummary> filteredCurrencies = new ArrayList<LineSummary>();
            for (int i = 0; i < countries.size(); i++) {
                if (countries.get(i).getName().toUpperCase().contains(constraint)) {
                    filteredCurrencies.add(countries.get(i));
                }
            }
            results.count = filteredCurrencies.size();
            results.values = filteredCurrencies;
        } else {
            results.count = countries.size();
            results.values = countries;
        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // Runs on the UI thread, after which the adapter shows exactly the returned list.
        adapter.countries = (ArrayList<LineSummary>) results.values;
        adapter.notifyDataSetChanged();
    }
}
