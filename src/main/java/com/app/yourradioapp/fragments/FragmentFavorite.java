/*
 * Shows the stations saved as favorites in a list, read from DatabaseHandler when the view is
 * built and again on each resume, with an empty-state layout shown when nothing is stored. Each
 * row's overflow button opens a popup whose favorite entry is titled add or remove from a
 * getFavRow lookup made as the popup opens. That title is kept in charSequence and compared when
 * the entry is clicked. Removing a favorite rebuilds the fragment's view through a detach and
 * attach pair. Both add and remove ask MainActivity to refresh the favorite mark for the first
 * station in Constant.item_radio.
 */
package com.app.yourradioapp.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.yourradioapp.R;
import com.app.yourradioapp.activities.MainActivity;
import com.app.yourradioapp.adapters.AdapterRadio;
import com.app.yourradioapp.models.ItemRadio;
import com.app.yourradioapp.utils.Constant;
import com.app.yourradioapp.utils.DatabaseHandler;

import java.util.ArrayList;
import java.util.List;

public class FragmentFavorite extends Fragment {
    LinearLayout linearLayout;
    RecyclerView recyclerView;
    DatabaseHandler databaseHandler;
    AdapterRadio mAdapterFavorite;
    /**
     * Replaced, not updated in place, on every load; the adapter receives this same list object.
     */
    private List<ItemRadio> data = new ArrayList<>();
    /**
     * Title picked for the favorite entry when a popup opens; the click handler compares it with
     * the add and remove strings to choose the action.
     */
    private CharSequence charSequence = null;
    View root_view;
    /**
     * Set in onAttach and read by setupToolbar and onActivityCreated, so attachment must come
     * first.
     */
    private MainActivity mainActivity;
    private Toolbar toolbar;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity is not a MainActivity.
        mainActivity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout_* attributes of the XML root are not applied.
        root_view = inflater.inflate(R.layout.fragment_favorite, null);
        linearLayout = root_view.findViewById(R.id.lyt_no_favorite);

        toolbar = root_view.findViewById(R.id.toolbar);
        // Needs mainActivity, already set by onAttach.
        setupToolbar();

        recyclerView = root_view.findViewById(R.id.recyclerView);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        databaseHandler = new DatabaseHandler(getActivity());
        data = databaseHandler.getAllData();
        mAdapterFavorite = new AdapterRadio(getActivity(), data);
        recyclerView.setAdapter(mAdapterFavorite);

        // INVISIBLE hides the empty-state layout but keeps its space in the layout.
        if (data.size() == 0) {
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            linearLayout.setVisibility(View.INVISIBLE);
        }

        return root_view;
    }

    @Override
    public void onResume() {
        // onResume follows onCreateView, so the first show reads the database twice; later resumes
        // pick up changes made while the fragment was away.
        data = databaseHandler.getAllData();
        mAdapterFavorite = new AdapterRadio(getActivity(), data);
        recyclerView.setAdapter(mAdapterFavorite);
        // The overflow listener is set only here, after the adapter is replaced, because it
        // belongs to that adapter instance and a new adapter starts without it.
        addFavorite();
        if (data.size() == 0) {
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            linearLayout.setVisibility(View.INVISIBLE);
        }
        super.onResume();
    }

    public void addFavorite() {

        mAdapterFavorite.setOnItemOverflowClickListener(new AdapterRadio.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final ItemRadio obj, final int position) {

                PopupMenu menu = new PopupMenu(getActivity(), view);
                MenuInflater menuInflater = menu.getMenuInflater();

                menuInflater.inflate(R.menu.menu_popup, menu.getMenu());
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_context_favorite:

                                // If charSequence matches neither string, nothing is stored but
                                // the click still counts as handled.
                                if (charSequence.equals(getString(R.string.option_set_favorite))) {
                                    databaseHandler.AddtoFavorite(new ItemRadio(obj.getRadio_id(), obj.getRadio_name(), obj.getRadio_image(), obj.getRadio_url(), obj.getCategory_name()));
                                    Toast.makeText(getActivity(), getString(R.string.favorite_added), Toast.LENGTH_SHORT).show();
                                    updateFav();
                                } else if (charSequence.equals(getString(R.string.option_unset_favorite))) {
                                    databaseHandler.RemoveFav(new ItemRadio(obj.getRadio_id()));
                                    Toast.makeText(getActivity(), getString(R.string.favorite_removed), Toast.LENGTH_SHORT).show();
                                    // The rebuilt view reloads from the database in onCreateView,
                                    // so the removed row disappears.
                                    refreshFragment();
                                    updateFav();
                                }

                                return true;

                            case R.id.menu_context_share:

                                String s = Html.fromHtml(obj.getRadio_name()).toString();
                                String textShare = Html.fromHtml(getResources().getString(R.string.share_content)).toString();
                                Intent i = new Intent();
                                i.setAction(Intent.ACTION_SEND);
                                // Text is the plain name, a blank line, the share message, a blank
                                // line, then a store link built from this app's package name.
                                i.putExtra(Intent.EXTRA_TEXT, s + "\n\n" + textShare + "\n\nhttps://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                                i.setType("text/plain");
                                startActivity(i);

                                return true;

                            default:
                        }
                        return false;
                    }
                });
                // The lookup below runs in this same call, before any menu click can be delivered,
                // so charSequence is set by the time onMenuItemClick reads it.
                menu.show();

                //------------ Check Favorite ---------------//

                databaseHandler = new DatabaseHandler(getActivity());
                // An empty result means the station is not a favorite, so the entry offers to add
                // it.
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
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Connects the drawer to the toolbar created in onCreateView.
        mainActivity.setupNavigationDrawer(toolbar);
    }

    private void setupToolbar() {
        toolbar.setTitle(getString(R.string.drawer_favorite));
        mainActivity.setSupportActionBar(toolbar);
    }

    public void refreshFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Detach and attach, each run at once in its own transaction, rebuild the view and keep the
        // fragment instance.
        fragmentTransaction.detach(this).commitNow();
        // Runs in a second transaction so the detach has finished first.
        fragmentManager.beginTransaction().attach(this).commitNow();
    }

    /**
     * FragmentRadio fills Constant.item_radio on its first non-empty load. Until then no radio is
     * shown as playing and there is no mark to update.
     */
    private void updateFav() {
        // Index 0 is whichever station FragmentRadio put first into the shared list.
        if (Constant.item_radio.size() > 0) ((MainActivity) getActivity()).changeFav(Constant.item_radio.get(0));
    }
}
