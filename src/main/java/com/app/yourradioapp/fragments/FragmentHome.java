/*
 * Inflates fragment_home and fills its ViewPager with two child fragments created by position:
 * page 0 is FragmentRadio under tab_recent, and page 1 is FragmentCategory under tab_category.
 * Because the pages live in the child fragment manager, they belong to this screen. The layout's
 * toolbar is handed to MainActivity as the action bar and tied to the drawer once the activity
 * exists, and again each time this fragment stops being hidden.
 */
package com.app.yourradioapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.yourradioapp.R;
import com.app.yourradioapp.activities.MainActivity;

/**
 * The home screen: FragmentRadio and FragmentCategory as the two pages of a ViewPager, under a
 * toolbar that is installed again whenever this screen is shown after Back.
 */
public class FragmentHome extends Fragment {

    private Toolbar toolbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        toolbar = view.findViewById(R.id.toolbar);

        ViewPager viewPager = view.findViewById(R.id.viewPager);
        // The legacy constructor calls setUserVisibleHint, which starts FragmentRadio's first load.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The pager calls getItem only when it has no fragment for that position yet;
                // after that the stored fragment is reused.
                return position == 0 ? new FragmentRadio() : new FragmentCategory();
            }

            @Override
            public int getCount() {
                // Must stay in step with getItem and getPageTitle, which treat every position
                // other than 0 as the category page.
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.tab_recent : R.string.tab_category);
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupToolbar();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setupToolbar();
        }
    }

    /**
     * Requires the host to be MainActivity, because the cast fails in any other activity;
     * getActivity() returns a value only while the fragment is attached.
     */
    private void setupToolbar() {
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.setSupportActionBar(toolbar);
        mainActivity.setupNavigationDrawer(toolbar);
    }
}
