/*
 * Filters InvoiceInfo entries by name for ClientListAdapter. performFiltering runs on a worker
 * thread and keeps entries whose getName() contains the constraint, ignoring case. publishResults
 * then makes the result the adapter's clients list and redraws it.
 */
package app.adapters;

import android.widget.Filter;

import app.model.InvoiceInfo;

import java.util.ArrayList;

public class ClientFilter extends Filter {

    private ArrayList<InvoiceInfo> clients;
    private ClientListAdapter adapter;

    ClientFilter(ArrayList<InvoiceInfo> clients, ClientListAdapter adapter) {
        this.clients = clients;
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        if (constraint != null && constraint.length() > 0) {
            // Constraint is not empty
            constraint = constraint.toString().toUpperCase();
            ArrayList<InvoiceInfo> filteredClients= new ArrayList<InvoiceInfo>();
            for (int i = 0; i < clients.size(); i++) {
                // Both sides are upper-cased with the default locale, so "ann" matches "Joanna".
                if (clients.get(i).getName().toUpperCase().contains(constraint)) {
                    filteredClients.add(clients.get(i));
                }
            }
            results.count = filteredClients.size();
            results.values = filteredClients;
        } else {
            // A null or empty constraint hands back the constructor's list itself, not a copy, so
            // clearing the search restores that full list.
            results.count = clients.size();
            results.values = clients;
        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // The cast holds because both branches store an ArrayList<InvoiceInfo> in values.
        adapter.clients = (ArrayList<InvoiceInfo>) results.values;
        adapter.notifyDataSetChanged();
    }
}
