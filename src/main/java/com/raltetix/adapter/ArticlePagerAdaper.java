/*
 * Keeps a growing list of GridView pages and shows each page as itself; add appends pages and
 * refreshes the pager, and pages are only detached from the container, never dropped from the
 * list.
 */
package com.raltetix.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager over ready-made GridViews, one page each, for the home page's picture-book pager.
 */
public class ArticlePagerAdaper extends PagerAdapter {

    private List<GridView> pages = new ArrayList<>();

    public void add(List<GridView> grids) {
        pages.addAll(grids);
        // The pager recounts pages only after this call.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as its key, so identity is the test.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        GridView page = pages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The view leaves the container but stays in pages, so the same GridView is re-added when
        // its position comes back.
        container.removeView((View) object);
    }
}
