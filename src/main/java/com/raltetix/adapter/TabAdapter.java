/*
 * Serves a fixed list of fragments to a ViewPager by index, and takes the page count from the
 * list's size at each call.
 */
package com.raltetix.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class TabAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    public TabAdapter(@NonNull FragmentManager fm, List<Fragment> list ) {
        super(fm);
        // The caller's list is kept as it is, not copied, so changing that list changes the pages.
        fragments = list;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

}
