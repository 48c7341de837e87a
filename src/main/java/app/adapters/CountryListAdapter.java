/*
 * Shows LineSummary entries in a RecyclerView as rows with a flag image, a name, symbol text and a
 * check mark on selected entries, and supports search through CountryFilter. The countries field
 * is the shown list, and CountryFilter replaces it with each result. The filter keeps the list
 * held when getFilter() was first called, so every search runs over that list. refresh() redraws
 * all rows, so callers can change entries in place, such as their selected flag, and then show the
 * change without replacing the list.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model.LineSummary;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import invoice.maker.receipt.print.AppConfig.Refreshable;

import invoice.maker.receipt.print.R;

import java.util.ArrayList;

public class CountryListAdapter extends RecyclerView.Adapter<CountryListAdapter.CountryViewHolder> implements Filterable, Refreshable {

    public ArrayList<LineSummary> countries;
    private Context context;
    /**
     * Built on the first getFilter() call and reused after that.
     */
    private CountryFilter countryFilter;


    public class CountryViewHolder extends RecyclerView.ViewHolder {


        TextView countryName, currencyCode;
        CircleImageView countryFlag;
        ImageView checkedIcon;

        public CountryViewHolder(View v) {
            super(v);
            currencyCode = v.findViewById(R.id.CountryCurrency);
            countryFlag = v.findViewById(R.id.CountryFlag);
            checkedIcon = v.findViewById(R.id.IsChecked);
            countryName = v.findViewById(R.id.CountryName);
        }

    }

    public CountryListAdapter(Context context, ArrayList<LineSummary> countries) {
        this.context = context;
        this.countries = countries;
    }

    @Override
    public int getItemCount() {
        // Counts the list currently shown, which may be a filtered result.
        return countries.size();
    }


    @Override
    public Filter getFilter() {
        if (countryFilter == null) {
            countryFilter = new CountryFilter(countries, this);
        }
        return countryFilter;
    }

    @Override
    public void onBindViewHolder(@NonNull CountryViewHolder holder, int position) {
        LineSummary country = countries.get(position);

        // Glide loads the flag into the reused holder's image view. thumbnail(0.1f) first shows a
        // copy at one tenth of the size while the full image loads.
        Glide.with(context)
                .load(country.getFlagUrl())
                .thumbnail(0.1f)
                .into(holder.countryFlag);


        // The name comes from getName(), the field CountryFilter matches on. The code text comes
        // from getSymbol().
        holder.countryName.setText(country.getName());
        holder.currencyCode.setText(country.getSymbol());
        final boolean isSelected = country.isSelected();
        // Both visibility states are set because holders are reused. GONE also frees the icon's
        // space in the row.
        holder.checkedIcon.setVisibility(isSelected == true ? View.VISIBLE : View.GONE);

    }

    @NonNull
    @Override
    public CountryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.courncy_flag_layout, parent, false);

        return new CountryViewHolder(view);
    }

    @Override
    public void refresh() {
        // Rebinds every row, so changes made to entries in place become visible.
        notifyDataSetChanged();
    }


}
