/*
 * Shows a three-column grid of categories loaded from the panel API as a JSON array through
 * Volley, parsed with Gson into a list that the adapter shares. onCreateView binds the views,
 * starts a first load, and points swipe-to-refresh and both retry buttons at refreshData, which
 * clears the grid, shows the shimmer placeholder and, after a delay, either reloads or shows the
 * no-network view. Once a non-empty response fills the list, the item click listener is installed;
 * a tap opens a detail fragment over the parent fragment after a short delay. The search menu
 * action opens a search fragment in the same container the same way.
 */
package com.app.yourradioapp.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.transition.Slide;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.app.yourradioapp.R;
import com.app.yourradioapp.activities.MyApplication;
import com.app.yourradioapp.adapters.AdapterCategory;
import com.app.yourradioapp.models.ItemCategory;
import com.app.yourradioapp.utils.ItemOffsetDecoration;
import com.app.yourradioapp.utils.Tools;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class FragmentCategory extends Fragment {

    /**
     * The adapter holds this same list, so it is cleared and refilled in place and the grid only
     * changes after notifyDataSetChanged.
     */
    private List<ItemCategory> categoryList;
    private AdapterCategory mAdapter;

    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout = null;

    RelativeLayout lyt_parent;
    ShimmerFrameLayout lyt_shimmer;
    RelativeLayout lyt_content;
    View lyt_empty;
    View lyt_failed;
    Button btn_empty_retry;
    Button btn_failed_retry;
    int counter = 1;
    Tools tools;

    private InterstitialAd interstitialAd;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_category, container, false);

        lyt_parent = view.findViewById(R.id.lyt_parent);
        // Without this, onCreateOptionsMenu is never called and the search action does not appear.
        setHasOptionsMenu(true);
        tools = new Tools(getActivity());

        lyt_shimmer = view.findViewById(R.id.shimmer_view_container);
        lyt_content = view.findViewById(R.id.lyt_content);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);

        loadInterstitialAd();

        lyt_empty = view.findViewById(R.id.lyt_empty);
        lyt_failed = view.findViewById(R.id.lyt_no_network);
        btn_empty_retry = view.findViewById(R.id.btn_empty_retry);
        btn_failed_retry = view.findViewById(R.id.btn_failed_retry);

        recyclerView = view.findViewById(R.id.recyclerView);
        categoryList = new ArrayList<>();
        mAdapter = new AdapterCategory(getActivity(), categoryList);
        // Three cells per row.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        RecyclerView.ItemDecoration itemDecoration = new ItemOffsetDecoration(getActivity(), R.dimen.item_offset);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(mAdapter);

        // The first load skips the network check and the 1500 ms delay that refreshData applies.
        fetchData();
        onRetry();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        return view;
    }

    private void onRetry() {
        btn_empty_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });
        btn_failed_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });
    }

    /**
     * Clearing first empties the grid while the shimmer runs. The 1500 ms delay keeps the
     * placeholder on screen before the network check. With no network, no request is sent and only
     * the failed view is shown.
     */
    private void refreshData(){
        categoryList.clear();
        mAdapter.notifyDataSetChanged();
        showRefresh(true);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (tools.isNetworkAvailable()) {
                    fetchData();
                } else {
                    showRefresh(false);
                    lyt_failed.setVisibility(View.VISIBLE);
                }
            }
        }, 1500);
    }

    /**
     * Response handling: a null array shows the failed view and returns without stopping the
     * refresh state. An empty array shows the empty view and keeps the old list, which refreshData
     * has already cleared. Otherwise the list is replaced. Both non-null paths hide the failed
     * view and end the loading state. For example, 6 categories give a list of 6, a redrawn grid
     * and a hidden empty view. A Volley error shows the failed view and also ends the loading
     * state.
     */
    private void fetchData() {
        JsonArrayRequest jsonRequest = new JsonArrayRequest("https://radio-panel.example/ANDROID-PANEL/radio-app//services/api.php?get_category_index&api_key=YOUR_API_KEY",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        if (response == null) {
                            lyt_failed.setVisibility(View.VISIBLE);
                            return;
                        }

                        // The TypeToken keeps the element type, so Gson builds ItemCategory
                        // objects rather than generic maps.
                        List<ItemCategory> items = new Gson().fromJson(response.toString(), new TypeToken<List<ItemCategory>>() {
                        }.getType());

                        if (items.size() == 0) {
                            lyt_empty.setVisibility(View.VISIBLE);
                        } else {
                            categoryList.clear();
                            categoryList.addAll(items);

                            // refreshing recycler view
                            mAdapter.notifyDataSetChanged();

                            lyt_empty.setVisibility(View.GONE);
                            // The click listener is only set once data exists, and it is set again
                            // on every successful load, each time replacing the previous one.
                            onClick();
                        }

                        lyt_failed.setVisibility(View.GONE);
                        showRefresh(false);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                lyt_failed.setVisibility(View.VISIBLE);
                showRefresh(false);
            }
        });

        // Adding request to volley request queue
        MyApplication.getInstance().addToRequestQueue(jsonRequest);
    }

    /**
     * The fragment transaction runs 250 ms after the tap, while showInterstitialAd is called at
     * once. The "category_id" and "category_name" arguments are the keys FragmentCategoryDetail
     * reads in onCreateView. The back stack entry is named by the category name, so Back removes
     * the detail view and shows the hidden parent again.
     */
    public void onClick() {
        mAdapter.setOnItemClickListener(new AdapterCategory.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ItemCategory obj, int position) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // This fragment has to be hosted as a child fragment: the parent's manager
                        // runs the transaction, and it is the parent, not this fragment, that gets
                        // hidden.
                        FragmentManager fragmentManager = getParentFragment().getFragmentManager();
                        FragmentCategoryDetail fragment = new FragmentCategoryDetail();
                        fragment.setEnterTransition(new Slide(Gravity.BOTTOM));
                        fragment.setExitTransition(new Slide(Gravity.TOP));
                        Bundle bundle = new Bundle();
                        bundle.putString("category_id", obj.getCid());
                        bundle.putString("category_name", obj.getCategory_name());
                        fragment.setArguments(bundle);
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        fragmentTransaction.hide(getParentFragment());
                        // The fragment is added rather than replacing the parent, so the parent
                        // keeps its state while it is hidden.
                        fragmentTransaction.add(R.id.fragment_container, fragment, obj.getCategory_name());
                        fragmentTransaction.addToBackStack(obj.getCategory_name());
                        fragmentTransaction.commit();
                    }
                }, 250);
                showInterstitialAd();
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search_action, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // This follows the same pattern as opening a category, with the search string as both the
        // tag and the back stack name.
        if (id == R.id.search) {
            FragmentManager fragmentManager = getParentFragment().getFragmentManager();
            FragmentSearch fragment = new FragmentSearch();
            fragment.setEnterTransition(new Slide(Gravity.BOTTOM));
            fragment.setExitTransition(new Slide(Gravity.TOP));
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.hide(getParentFragment());
            fragmentTransaction.add(R.id.fragment_container, fragment, getString(R.string.menu_search));
            fragmentTransaction.addToBackStack(getString(R.string.menu_search));
            fragmentTransaction.commit();
            return true;
        }

        // Returning false leaves other menu items to other handlers.
        return false;
    }

    /**
     * True hides the content and runs the shimmer placeholder with the swipe spinner. False does
     * the reverse. Keeping these together stops the spinner and the placeholder from getting out
     * of step.
     */
    private void showRefresh(boolean flag) {
        if (flag) {
            swipeRefreshLayout.setRefreshing(true);
            lyt_content.setVisibility(View.GONE);
            lyt_shimmer.setVisibility(View.VISIBLE);
            lyt_shimmer.startShimmer();
        } else {
            swipeRefreshLayout.setRefreshing(false);
            lyt_content.setVisibility(View.VISIBLE);
            lyt_shimmer.setVisibility(View.GONE);
            lyt_shimmer.stopShimmer();
        }
    }

    @Override
    public void onDestroy() {
        // Ends the spinner and the animation before the views are released.
        showRefresh(false);
        lyt_shimmer.stopShimmer();
        super.onDestroy();
    }

    private void loadInterstitialAd() {
    }

    private void showInterstitialAd() {
    }
}
