/*
 * Shows the radios of the shared static list in a vertical list and narrows them as the user
 * types. A submitted query and each text change both run the adapter's filter, so results follow
 * every keystroke. Returning false leaves the SearchView's default handling in place.
 */
package com.app.yourradioapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.yourradioapp.R;
import com.app.yourradioapp.adapters.AdapterCategoryDetail;
import com.app.yourradioapp.utils.Constant;

/**
 * Lists the radios of Constant.item_radio whose name contains the text typed in the search field.
 */
public class FragmentSearch extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The shared list itself becomes the adapter's source, so results reflect its contents at
        // the time each filter runs; an empty list gives an empty screen with no matches.
        final AdapterCategoryDetail adapter = new AdapterCategoryDetail(getActivity(), Constant.item_radio);
        recyclerView.setAdapter(adapter);

        SearchView searchView = view.findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                adapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                adapter.getFilter().filter(newText);
                return false;
            }
        });
        return view;
    }
}
