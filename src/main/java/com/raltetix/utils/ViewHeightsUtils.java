/*
 * Gives a GridView a fixed height equal to all its rows, so that a scrolling parent scrolls the
 * whole grid.
 */
package com.raltetix.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.blankj.utilcode.util.ScreenUtils;

/**
 * Sizes a GridView placed inside a scrolling page so that all its rows show.
 */
public class ViewHeightsUtils {

    /**
     * Lets the grid measure itself with room for every row: it then lays its items out in its
     * numColumns and adds up the rows and the spacing between them. A grid not laid out yet is
     * measured at the screen width.
     */
    public void setGridViewHeight(GridView gridView) {
        int width = gridView.getWidth() > 0 ? gridView.getWidth() : ScreenUtils.getScreenWidth();
        gridView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // A pager page gets its layout params only once the pager adds it.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
        // The measured height becomes the fixed layout height, so later layout passes keep room
        // for every row.
        params.height = gridView.getMeasuredHeight();
        gridView.setLayoutParams(params);
    }
}
