/*
 * Builds a horizontal header row in code: a bold 16 sp title that takes the remaining width, and a
 * padded text at the end exposed as btnMore.
 */
package com.raltetix.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Header row above a home grid: the section title, taken from the layout's android:text, and a
 * "更多" button at the end that opens the full list.
 */
public class HomeGridHeader extends LinearLayout {

    /**
     * The end text view; nothing here sets a listener on it, so the screen that holds the header
     * must set one.
     */
    public View btnMore;

    public HomeGridHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // Only android:text is requested, so index 0 is that attribute.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        TextView title = new TextView(context);
        title.setText(a.getText(0));
        // The TypedArray is recycled only after its text has been read.
        a.recycle();
        title.setTextSize(16);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        // Width 0 with weight 1 gives the title all the space the end text does not use, which
        // pushes that text to the right edge.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        TextView more = new TextView(context);
        more.setText("更多");
        // 8 dp in pixels, which enlarges the touch area of the end text.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        more.setPadding(padding, padding, padding, padding);
        addView(more, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        btnMore = more;
    }
}
