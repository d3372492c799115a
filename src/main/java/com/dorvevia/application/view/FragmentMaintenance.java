/*
 * Shows two tabbed pages in a ViewPager: sale and purchase pages when the stored appTypeId
 * preference equals BUSINESS (ignoring case), otherwise income and expense pages. onCreateView
 * inflates the layout, links tab and pager selection in both directions, fills the adapter through
 * setupViewPager, and only then builds the tabs from it. The adapter must therefore exist before
 * setupWithViewPager runs. The context field, which supplies the tab titles, is set from
 * getActivity() before setupViewPager reads it.
 */
package com.dorvevia.application.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dorvevia.application.R;
import com.dorvevia.application.Utilities.Utilities;
import com.dorvevia.application.Utilities.DorveviaLanguage;

public class FragmentMaintenance extends Fragment {
    TabLayout tabLayout;
    ViewPager viewPager;
    PagerAdapter adapter;
    Context context;

    public FragmentMaintenance() {

    }

    @SuppressLint("ValidFragment")
    public FragmentMaintenance(Activity activity) {
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clears whatever the container already holds; the container must be non-null here or this
        // line throws.
        container.removeAllViews();
        // Keeps this fragment instance across configuration changes instead of recreating it.
        setRetainInstance(true);
        View view = inflater.inflate(R.layout.activity_maintenance, container, false);
        context = getActivity();
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        setupViewPager(viewPager);
        // Tabs are created from the adapter's page titles, which is why setupViewPager has to run
        // first.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        tabLayout.setupWithViewPager(viewPager);
        MainActivity mainActivity = new MainActivity();
        mainActivity.setTabLayoutCustomFont(getContext(), tabLayout);
        setLanguage();
        return view;

    }

    private void setLanguage() {
    }

    private void setupViewPager(ViewPager viewPager) {
        adapter = new PagerAdapter(getChildFragmentManager());
        // A missing appTypeId falls back to PERSONAL, which selects the income and expense pages.
        if (Utilities.getSharedPreferences(getContext(), "appTypeId", "PERSONAL").equalsIgnoreCase("BUSINESS")) {
            adapter.addFragment(new FragmentMaintenanceSale(), DorveviaLanguage.getLanguage(context, DorveviaLanguage.lang_sale), 0);
            adapter.addFragment(new FragmentMaintenancePurchase(), DorveviaLanguage.getLanguage(context, DorveviaLanguage.lang_purchase), 1);
        } else {
            adapter.addFragment(new FragmentMaintenanceIncome(), DorveviaLanguage.getLanguage(context, DorveviaLanguage.lang_income), 0);
            adapter.addFragment(new FragmentMaintenanceExpense(), DorveviaLanguage.getLanguage(context, DorveviaLanguage.lang_expense), 1);
        }
        viewPager.setAdapter(adapter);
    }


}
