/*
 * Shows each InvoiceInfo as a one-line name row in a RecyclerView and supports search through
 * ClientFilter. The public clients field is the list being shown, and ClientFilter replaces it on
 * each published result. The filter keeps the list that clients held when getFilter() was first
 * called, so every later search runs over that list and not over an earlier result.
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

import app.model.InvoiceInfo;

import invoice.maker.receipt.print.R;

import java.util.ArrayList;

public class ClientListAdapter extends RecyclerView.Adapter<ClientListAdapter.ClientViewHolder> implements Filterable {

    public ArrayList<InvoiceInfo> clients;
    private ClientFilter clientFilter;


    public static class ClientViewHolder extends RecyclerView.ViewHolder {

        TextView clientName;

        ClientViewHolder(View v) {
            super(v);
            clientName = v.findViewById(R.id.clientName);
        }

    }

    /**
     * Only the list reference is kept; the other arguments are not stored.
     */
    public ClientListAdapter(Context context, ArrayList<InvoiceInfo> countries, int mode) {
        this.clients = countries;
    }

    @Override
    public int getItemCount() {
        // Counts the list currently shown, which may be a filtered result.
        return clients.size();
    }

    @Override
    public Filter getFilter() {
        // Created once on first request, so the filter captures the clients list as it stands at
        // that moment.
        if (clientFilter == null) {
            clientFilter = new ClientFilter(clients, this);
        }
        return clientFilter;
    }

    @Override
    public void onBindViewHolder(@NonNull ClientViewHolder holder, int position) {
        InvoiceInfo client = clients.get(position);

        // The row shows getName(), the same field ClientFilter matches on.
        holder.clientName.setText(client.getName());

    }

    @NonNull
    @Override
    public ClientViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.client_list_view, parent, false);

        return new ClientViewHolder(view);
    }


}
