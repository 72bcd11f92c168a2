/*
 * Shows a filterable list of country names and returns the tapped one to the calling activity. The
 * displayed list is the caller's own list, while a copy taken at construction is the search
 * source. Each filter run matches against that copy and rewrites the displayed list in place, so
 * the row count follows the last query. Binding a row installs a click listener that puts the name
 * in a result intent and finishes the activity.
 */
package hr.telleza.android.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.jimba.cecro.R;

import java.util.ArrayList;
import java.util.List;

public class CountryAdapter extends RecyclerView.Adapter implements Filterable {

    /**
     * Displayed rows. The constructor replaces this with the caller's list itself, not a copy, so
     * filtering also changes the caller's list.
     */
    private List countries = new ArrayList();
    private Context context;
    /**
     * Snapshot of the initial names that is never modified. Every query searches it, so clearing
     * or widening a query brings rows back.
     */
    private List filteredCountries = new ArrayList();

    public CountryAdapter(List countriesList, Context context){
        this.countries = countriesList;
        this.context = context;
        filteredCountries = new ArrayList(countriesList);
    }

    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_country, parent, false);

        CountryViewHolder countryViewHolder = new CountryViewHolder(itemView);

        return countryViewHolder;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    private Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List filteredList = new ArrayList();
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(filteredCountries);
            } else {
                // Matching is a case-insensitive substring test: the query " GER " becomes "ger"
                // and matches both "Germany" and "Algeria".
                String filterPattern = constraint.toString().toLowerCase().trim();
                // The items must be Strings, or this cast fails.
                for (String item : (List<String>) filteredCountries) {
                    if (item.toLowerCase().contains(filterPattern)) {
                        filteredList.add(item);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = filteredList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            countries.clear();
            countries.addAll((List) results.values);
            notifyDataSetChanged();
        }
    };

    @Override
    public int getItemCount() {
        return this.countries.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindItem((CountryViewHolder) holder, position);
    }

    public void bindItem(CountryViewHolder holder, final int position) {

        holder.nameText.setText((String) countries.get(position));
        holder.setClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                String selectedCountry = (String) countries.get(position);
                intent.putExtra("selectedCountry", selectedCountry);
                ((Activity)context).setResult(Activity.RESULT_OK, intent);
                ((Activity)context).finish();
            }
        });
    }
}
