/*
 * Lists the radio stations of one category, whose id and name arrive as fragment arguments from
 * the screen that opened it. The toolbar is titled with the category name and set as the host
 * MainActivity's action bar, then handed to its navigation drawer in onActivityCreated. Loading,
 * refresh, retry and the empty or failed views work through fetchData, refreshData and
 * showRefresh. Each row's overflow button opens a popup that can toggle the station in the local
 * favorites database or share it. The search view filters the adapter as the query changes.
 */
package com.app.yourradioapp.fragments;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.app.yourradioapp.R;
import com.app.yourradioapp.activities.MainActivity;
import com.app.yourradioapp.activities.MyApplication;
import com.app.yourradioapp.adapters.AdapterCategoryDetail;
import com.app.yourradioapp.models.ItemRadio;
import com.app.yourradioapp.utils.DatabaseHandler;
import com.app.yourradioapp.utils.Tools;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class FragmentCategoryDetail extends Fragment {

    /**
     * Set in onAttach; the cast throws ClassCastException unless the host is MainActivity.
     */
    private MainActivity mainActivity;

    RecyclerView recyclerView;
    private List<ItemRadio> radioList;
    private AdapterCategoryDetail adapterCategoryDetail;
    SearchView searchView;
    private DatabaseHandler databaseHandler;
    String cid, category_name;
    private Toolbar toolbar;
    SwipeRefreshLayout swipeRefreshLayout = null;
    /**
     * Holds the favorite item's title as set when the popup last opened. The menu click handler
     * compares it with the two option strings to choose between add and remove.
     */
    private CharSequence charSequence = null;

    ShimmerFrameLayout lyt_shimmer;
    RelativeLayout lyt_content;
    View lyt_empty;
    View lyt_failed;
    Button btn_empty_retry;
    Button btn_failed_retry;
    Tools tools;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mainActivity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_category_detail, container, false);
        // getArguments must carry both keys, because the toolbar title and the request URL depend
        // on them.
        cid = getArguments().getString("category_id");
        category_name = getArguments().getString("category_name");
        toolbar = view.findViewById(R.id.toolbar);
        // The toolbar must be found first, since setupToolbar sets its title and makes it the
        // action bar.
        setupToolbar();
        tools = new Tools(getActivity());
        setHasOptionsMenu(true);

        lyt_shimmer = view.findViewById(R.id.shimmer_view_container);
        lyt_content = view.findViewById(R.id.lyt_content);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);
        // The screen starts in the loading state, so the placeholder shows during the first fetch.
        showRefresh(true);

        lyt_empty = view.findViewById(R.id.lyt_empty);
        lyt_failed = view.findViewById(R.id.lyt_no_network);
        btn_empty_retry = view.findViewById(R.id.btn_empty_retry);
        btn_failed_retry = view.findViewById(R.id.btn_failed_retry);

        recyclerView = view.findViewById(R.id.recyclerView);
        radioList = new ArrayList<>();
        adapterCategoryDetail = new AdapterCategoryDetail(getActivity(), radioList);
        // Rows are shown in a single vertical list.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapterCategoryDetail);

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
     * This clears the list, shows the placeholder, waits 1500 ms, then reloads or shows the
     * no-network view if the network is unavailable.
     */
    private void refreshData(){
        radioList.clear();
        adapterCategoryDetail.notifyDataSetChanged();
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
     * The category id is appended to the query string. A null array shows the failed view and
     * leaves loading on. An empty array shows the empty view. Otherwise the shared list is
     * replaced and the overflow menu is wired. Non-null responses and errors both end the loading
     * state.
     */
    private void fetchData(){
        JsonArrayRequest jsonRequest = new JsonArrayRequest("https://radio-panel.example/ANDROID-PANEL/radio-app//services/api.php?category_id="+cid,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        if (response == null) {
                            lyt_failed.setVisibility(View.VISIBLE);
                            return;
                        }

                        List<ItemRadio> items = new Gson().fromJson(response.toString(), new TypeToken<List<ItemRadio>>() {
                        }.getType());

                        if (items.size() == 0) {
                            lyt_empty.setVisibility(View.VISIBLE);
                        } else {

                            radioList.clear();
                            radioList.addAll(items);

                            // refreshing recycler view
                            adapterCategoryDetail.notifyDataSetChanged();
                            // The overflow listener is set only after rows exist, and it is
                            // replaced on every successful load.
                            addFavorite();
                            lyt_empty.setVisibility(View.GONE);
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
     * On an overflow tap, this builds and shows the popup, then looks up the station in the
     * favorites table to choose the title of the favorite item. That title is stored in
     * charSequence before any tap can reach the menu handler. For example, if getFavRow returns no
     * rows, the title becomes "set favorite", and a tap adds a new five-field ItemRadio copied
     * from the row.
     */
    public void addFavorite() {
        adapterCategoryDetail.setOnItemOverflowClickListener(new AdapterCategoryDetail.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final ItemRadio obj, int pos) {
                PopupMenu popup = new PopupMenu(getActivity(), view);
                popup.getMenuInflater().inflate(R.menu.menu_popup, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {

                            case R.id.menu_context_favorite:

                                // The action follows the stored title, not the item itself: set
                                // adds a copy of the station, and unset deletes by id.
                                if (charSequence.equals(getString(R.string.option_set_favorite))) {
                                    databaseHandler.AddtoFavorite(new ItemRadio(obj.getRadio_id(),
                                            obj.getRadio_name(),
                                            obj.getRadio_image(),
                                            obj.getRadio_url(),
                                            obj.getCategory_name()));
                                    Toast.makeText(getActivity(), getString(R.string.favorite_added), Toast.LENGTH_SHORT).show();
                                } else if (charSequence.equals(getString(R.string.option_unset_favorite))) {
                                    // Removal only needs the station id.
                                    databaseHandler.RemoveFav(new ItemRadio(obj.getRadio_id()));
                                    Toast.makeText(getActivity(), getString(R.string.favorite_removed), Toast.LENGTH_SHORT).show();
                                }

                                return true;

                            case R.id.menu_context_share:
                                // Html.fromHtml strips markup from the name and the share text.
                                // The message is the name, a blank line, the share text, another
                                // blank line, and a store link built from this app's package name.
                                String radioName = Html.fromHtml(obj.getRadio_name())
                                        .toString();
                                    String shareContent =
                                            Html.fromHtml(getResources().getString(R.string.share_content)).toString();
                                    Intent shareIntent = new Intent();
                                    shareIntent.setAction(Intent.ACTION_SEND);
                                    shareIntent.putExtra(Intent.EXTRA_TEXT, radioName
                                            + "\n\n"
                                            + shareContent
                                            + "\n\n"
                                            +"https://play.google.com/store/apps/details?id="
                                            + getActivity().getPackageName());
                                    shareIntent.setType("text/plain");
                                    startActivity(shareIntent);

                                return true;
                            default:
                                break;
                        }
                        // Returning false lets other handlers process any other menu items.
                        return false;
                    }
                });

                popup.show();

                // A new handler is created on each overflow tap. This is the field the menu click
                // handler later uses.
                databaseHandler = new DatabaseHandler(getActivity());
                List<ItemRadio> data = databaseHandler.getFavRow(obj.getRadio_id());
                if (data.size() == 0) {
                    popup.getMenu().findItem(R.id.menu_context_favorite).setTitle(R.string.option_set_favorite);
                    charSequence = popup.getMenu().findItem(R.id.menu_context_favorite).getTitle();
                } else {
                    // The unset title is applied only when the returned row has the same id as the
                    // tapped station.
                    if (data.get(0).getRadio_id().equals(obj.getRadio_id())) {
                        popup.getMenu().findItem(R.id.menu_context_favorite).setTitle(R.string.option_unset_favorite);
                        charSequence = popup.getMenu().findItem(R.id.menu_context_favorite).getTitle();
                    }
                }
            }
        });

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);

        // The searchable configuration is taken from the host activity's component.
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchMenuItem = menu.findItem(R.id.search);
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        // Integer.MAX_VALUE lets the expanded field fill the toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit and text change both filter the adapter. Returning false leaves the
                // SearchView's default handling in place.
                adapterCategoryDetail.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                adapterCategoryDetail.getFilter().filter(newText);
                return false;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the default handling runs, with no items of its own.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so the toolbar already exists when the drawer is attached
        // to it.
        mainActivity.setupNavigationDrawer(toolbar);
    }

    private void setupToolbar() {
        // Sets the title before the toolbar becomes the action bar.
        toolbar.setTitle(category_name);
        mainActivity.setSupportActionBar(toolbar);
    }

    /**
     * True hides the list and runs the shimmer placeholder with the swipe spinner. False restores
     * the list and stops both.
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
        // Stops the spinner and the shimmer animation before the fragment is torn down.
        showRefresh(false);
        lyt_shimmer.stopShimmer();
        super.onDestroy();
    }
}
