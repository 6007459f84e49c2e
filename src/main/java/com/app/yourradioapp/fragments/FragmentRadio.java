/*
 * Loads the recent-station list from the network with RadioTask and shows it in a RecyclerView.
 * The view switches between a shimmer while loading, the list, an empty panel and a no-network
 * panel. The automatic load starts once, from whichever of onCreateView or setUserVisibleHint
 * first finds the fragment both visible and added; the retry buttons and a swipe refresh load
 * again. The first non-empty result also seeds the shared Constant.item_radio list and tells
 * MainActivity which station to show. Each row's overflow popup toggles the station as a favorite
 * in DatabaseHandler or shares it.
 */
package com.app.yourradioapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.transition.Slide;

import com.app.yourradioapp.R;
import com.app.yourradioapp.activities.MainActivity;
import com.app.yourradioapp.adapters.AdapterRadio;
import com.app.yourradioapp.models.ItemRadio;
import com.app.yourradioapp.utils.Constant;
import com.app.yourradioapp.utils.DatabaseHandler;
import com.app.yourradioapp.utils.RadioTask;
import com.app.yourradioapp.utils.Tools;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class FragmentRadio extends Fragment {
    // XML Layout views
    public static AdapterRadio adapterRadio;
    /**
     * Cleared before each load and filled in onEnd; the adapter holds this same list object.
     */
    ArrayList<ItemRadio> arrayList_radio_latest;
    Tools tools;
    ShimmerFrameLayout lyt_shimmer;
    RecyclerView recyclerView;
    Button btn_empty_retry, btn_failed_retry;
    RelativeLayout lyt_content;
    RelativeLayout lyt_parent;
    View lyt_empty, lyt_failed;
    // Declare variables
    Boolean isVisible = false;
    Boolean isLoaded = false;
    RadioTask radioTask;
    private SwipeRefreshLayout swipeRefreshLayout;
    private DatabaseHandler databaseHandler;
    /**
     * Add or remove title chosen as a popup opens and compared on click, as in FragmentFavorite.
     */
    private CharSequence charSequence = null;

    // ----------------------------------------------- Methods -----------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set layout
        View rootView = inflater.inflate(R.layout.fragment_radio, container, false);

        initView(rootView);

        // Load data
        if (isVisible && !isLoaded) {
            // setUserVisibleHint may fire before the fragment is added, when it cannot load; in
            // that case the load starts here once the view exists.
            RadioTask();
            isLoaded = true;
        }

        btn_empty_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefreshRadio();
            }
        });
        btn_failed_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefreshRadio();
            }
        });

        // on swipe list
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                showRefresh(true);
                // The reload is posted 2000 ms later on the main thread, while the spinner and
                // shimmer from showRefresh(true) run.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onRefreshRadio();
                        if (adapterRadio != null) {
                            adapterRadio.notifyDataSetChanged();
                            adapterRadio.notifyItemRangeInserted(0, arrayList_radio_latest.size());
                        }
                    }
                }, 2000);
            }
        });

        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true);
        return rootView;
    }

    private void onRefreshRadio() {
        // The adapter shares this list, so clearing it and notifying removes the old rows before
        // the new request starts.
        arrayList_radio_latest.clear();
        if (adapterRadio != null) adapterRadio.notifyDataSetChanged();
        RadioTask();
    }

    private void initView(View rootView) {
        lyt_parent = rootView.findViewById(R.id.lyt_parent);
        tools = new Tools(getActivity());
        arrayList_radio_latest = new ArrayList<>();
        lyt_shimmer = rootView.findViewById(R.id.shimmer_view_container);
        lyt_content = rootView.findViewById(R.id.lyt_content);
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);

        lyt_empty = rootView.findViewById(R.id.lyt_empty);
        lyt_failed = rootView.findViewById(R.id.lyt_no_network);
        btn_empty_retry = rootView.findViewById(R.id.btn_empty_retry);
        btn_failed_retry = rootView.findViewById(R.id.btn_failed_retry);

        recyclerView = rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        // Tells the RecyclerView that its own size does not change with the adapter contents.
        recyclerView.setHasFixedSize(true);
    }

    /**
     * Starts an asynchronous request; all result handling happens in the listener callbacks.
     */
    private void RadioTask() {
        // Without a network no task is created. The swipe spinner and shimmer stop and the failed
        // panel shows.
        if (tools.isNetworkAvailable()) {
            // Both callbacks return early when getActivity() is null, because the fragment is then
            // detached and its views must not be touched.
            radioTask = new RadioTask(new RadioTask.RadioListListener() {

                @Override
                public void onStart() {
                    if (getActivity() == null) return;
                    // Cleared again here so a retry or swipe never appends to rows from the
                    // previous load.
                    arrayList_radio_latest.clear();
                    showRefresh(true);
                }

                @Override
                public void onEnd(String success, ArrayList<ItemRadio> arrayList_radio) {
                    if (getActivity() == null) return;

                    // An empty result still ends the loading state and shows the empty panel
                    // below.
                    arrayList_radio_latest.addAll(arrayList_radio);
                    showRefresh(false);
                    if (arrayList_radio.size() > 0) {
                        // A new adapter is made for each non-empty load, so addFavorite must run
                        // afterwards to attach the overflow listener to it.
                        adapterRadio = new AdapterRadio(getActivity(), arrayList_radio_latest);
                        recyclerView.setAdapter(adapterRadio);

                        // Seeded only while empty: a first load of 20 stations copies all 20 and
                        // MainActivity shows station 0, and later loads leave the shared list as
                        // it is.
                        if (Constant.item_radio.size() == 0) {
                            Constant.item_radio.addAll(arrayList_radio_latest);
                            ((MainActivity) getActivity()).changeText(Constant.item_radio.get(0));
                        }

                        //----------- Favorite in ContextMenu ----------//

                        addFavorite();

                        lyt_empty.setVisibility(View.GONE);
                    } else {
                        lyt_empty.setVisibility(View.VISIBLE);
                    }
                }
            });
            // The results arrive in onEnd on the listener above.
            radioTask.execute("https://radio-panel.example/panel//services/api.php?get_recent_radio&api_key=YOUR_API_KEY");
            // Once a task has started, the no-network panel is hidden.
            lyt_failed.setVisibility(View.GONE);
        } else {
            showRefresh(false);
            lyt_failed.setVisibility(View.VISIBLE);
        }
    }

    public void addFavorite() {
        // Dereferences adapterRadio, so this runs only after onEnd has built an adapter.
        adapterRadio.setOnItemOverflowClickListener(new AdapterRadio.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final ItemRadio obj, final int pos) {

                PopupMenu menu = new PopupMenu(getActivity(), view);
                MenuInflater menuInflater = menu.getMenuInflater();

                menuInflater.inflate(R.menu.menu_popup, menu.getMenu());
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_context_favorite:

                                if (charSequence.equals(getString(R.string.option_set_favorite))) {
                                    databaseHandler.AddtoFavorite(new ItemRadio(obj.getRadio_id(), obj.getRadio_name(), obj.getRadio_image(), obj.getRadio_url(), obj.getCategory_name()));
                                    Toast.makeText(getActivity(), getString(R.string.favorite_added), Toast.LENGTH_SHORT).show();
                                    updateFav();
                                } else if (charSequence.equals(getString(R.string.option_unset_favorite))) {
                                    databaseHandler.RemoveFav(new ItemRadio(obj.getRadio_id()));
                                    Toast.makeText(getActivity(), getString(R.string.favorite_removed), Toast.LENGTH_SHORT).show();
                                    // Unlike FragmentFavorite, the list is not rebuilt here; only
                                    // MainActivity's favorite mark is refreshed.
                                    updateFav();
                                }

                                return true;

                            case R.id.menu_context_share:

                                String s = Html.fromHtml(obj.getRadio_name()).toString();
                                String textShare = Html.fromHtml(getResources().getString(R.string.share_content)).toString();
                                Intent i = new Intent();
                                i.setAction(Intent.ACTION_SEND);
                                i.putExtra(Intent.EXTRA_TEXT, s + "\n\n" + textShare + "\n\nhttps://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                                i.setType("text/plain");
                                startActivity(i);

                                return true;

                            default:
                        }
                        return false;
                    }
                });
                menu.show();

                //------------ Check Favorite ---------------//

                databaseHandler = new DatabaseHandler(getActivity());
                // An empty result means the station is not a favorite yet; a row whose id matches
                // means the entry should offer removal.
                List<ItemRadio> favList = databaseHandler.getFavRow(obj.getRadio_id());
                if (favList.size() == 0) {
                    menu.getMenu().findItem(R.id.menu_context_favorite).setTitle(R.string.option_set_favorite);
                    charSequence = menu.getMenu().findItem(R.id.menu_context_favorite).getTitle();
                } else if (favList.get(0).getRadio_id().equals(obj.getRadio_id())) {
                    menu.getMenu().findItem(R.id.menu_context_favorite).setTitle(R.string.option_unset_favorite);
                    charSequence = menu.getMenu().findItem(R.id.menu_context_favorite).getTitle();
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Stored first so onCreateView can load later if the fragment is not added yet.
        isVisible = isVisibleToUser;

        // Load data when user selects the fragment
        if (isVisible && isAdded() && !isLoaded) {
            RadioTask();
            isLoaded = true;
        }

        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes items already added by the activity or other fragments, leaving
        // only search and timer.
        menu.clear();
        inflater.inflate(R.menu.menu_search_action, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.search) {
            // Needs a parent fragment: the parent is hidden and the search fragment is added over
            // it in the activity's fragment_container.
            FragmentManager fragmentManager = getParentFragment().getFragmentManager();
            FragmentSearch fragmentSearch = new FragmentSearch();

            fragmentSearch.setEnterTransition(new Slide(Gravity.BOTTOM));
            fragmentSearch.setExitTransition(new Slide(Gravity.TOP));

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.hide(getParentFragment());
            fragmentTransaction.add(R.id.fragment_container, fragmentSearch, getString(R.string.menu_search));
            // On the back stack, so pressing back removes the search fragment and shows the parent
            // again.
            fragmentTransaction.addToBackStack(getString(R.string.menu_search));
            fragmentTransaction.commit();
            return true;
        } else if (item.getItemId() == R.id.timer) {
            ((MainActivity) getActivity()).openTimeDialog();
        }

        // After opening the timer dialog, control also reaches this return.
        return false;
    }

    /**
     * true shows the spinner and a running shimmer in place of the content; false reverses all
     * three.
     */
    private void showRefresh(boolean refreshing) {
        if (refreshing) {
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
        // Stops the spinner and shimmer so neither keeps running after the fragment is destroyed.
        showRefresh(false);
        lyt_shimmer.stopShimmer();
        super.onDestroy();
    }

    /**
     * Constant.item_radio is filled by the same non-empty load that makes rows clickable, so index
     * 0 exists when this runs.
     */
    private void updateFav() {
        ((MainActivity) getActivity()).changeFav(Constant.item_radio.get(0));
    }
}
