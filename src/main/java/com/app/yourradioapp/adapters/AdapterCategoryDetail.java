/*
 * Adds a name search to AdapterRadio. The list passed in is kept as the unfiltered source, and
 * each filter run builds a new list from it. publishResults swaps the result into the inherited
 * items field, so filtering leaves the source list itself unchanged.
 */
package com.app.yourradioapp.adapters;

import android.content.Context;
import android.widget.Filter;
import android.widget.Filterable;

import com.app.yourradioapp.models.ItemRadio;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The rows of AdapterRadio, with a filter that keeps the radios whose name contains the query,
 * ignoring case. An empty query shows the whole list again.
 */
public class AdapterCategoryDetail extends AdapterRadio implements Filterable {

    private List<ItemRadio> original;

    public AdapterCategoryDetail(Context context, List<ItemRadio> items) {
        super(context, items);
        original = items;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A null query is treated as an empty one. Lower-casing both sides with
                // Locale.ROOT gives the same result in every device locale; for example, "jAZ"
                // matches "Morning Jazz".
                String query = constraint == null ? "" : constraint.toString().toLowerCase(Locale.ROOT);
                List<ItemRadio> filtered = new ArrayList<>();
                for (ItemRadio item : original) {
                    if (item.getRadio_name().toLowerCase(Locale.ROOT).contains(query)) {
                        filtered.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                // An empty query already matches every name; returning original instead of the
                // copy puts the source list itself back in the adapter.
                results.values = query.isEmpty() ? original : filtered;
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                items = (List<ItemRadio>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
