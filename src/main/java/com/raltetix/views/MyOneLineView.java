/*
 * Horizontal, vertically centred row whose children are built in code by initMine: an icon, a
 * title taking the spare width, a grey end text and an optional arrow. The constructor only sets
 * orientation and gravity, so the row stays empty until initMine runs.
 */
package com.raltetix.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of the "me" page: an icon, a title, a text at the end (a number or id) and an arrow.
 */
public class MyOneLineView extends LinearLayout {

    public MyOneLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Builds the row; showArrow adds a "›" after the right text.
     */
    public void initMine(int iconRes, String title, String rightText, boolean showArrow) {
        // Clearing first makes a repeated call rebuild the row instead of adding a second set of
        // views.
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        // 12 dp in pixels, used both for the row padding and for the gap after the icon; at
        // density 2 it is 24 px.
        int padding = (int) (12 * density);
        setPadding(padding, padding, padding, padding);

        ImageView icon = new ImageView(getContext());
        icon.setImageResource(iconRes);
        // The icon is a 24 dp square whatever the size of its image.
        int iconSize = (int) (24 * density);
        LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
        iconParams.rightMargin = padding;
        addView(icon, iconParams);

        TextView titleText = new TextView(getContext());
        titleText.setText(title);
        titleText.setTextSize(15);
        // Width 0 with weight 1 lets the title fill the space the end text and arrow leave.
        addView(titleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        TextView right = new TextView(getContext());
        right.setText(rightText);
        right.setTextColor(Color.GRAY);
        addView(right, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        if (showArrow) {
            TextView arrow = new TextView(getContext());
            arrow.setText("›");
            arrow.setTextColor(Color.GRAY);
            // Half the padding, 12 px at density 2, separates the arrow from the end text.
            arrow.setPadding(padding / 2, 0, 0, 0);
            addView(arrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
