// Stand-in for the titlebar library (com.wuhenzhizao:titlebar), which no registry serves.
package com.wuhenzhizao.titlebar.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar with a centre title and a right image button, both built in code. A layout may give
 * the standard android:text and android:textColor (title) and android:src (right icon; a share
 * icon when none). The right button stays hidden until a click listener is set on it.
 */
public class CommonTitleBar extends RelativeLayout {

    private final TextView centerTextView;
    private final ImageButton rightImageButton;

    public CommonTitleBar(Context context, AttributeSet attrs) {
        // Only these three standard attributes are read; the library reads its own titlebar
        // attributes for the title, icons and bar type.
        super(context, attrs);
        // obtainStyledAttributes needs the ids in ascending order: textColor, src, text.
        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[]{android.R.attr.textColor, android.R.attr.src, android.R.attr.text});
        centerTextView = new TextView(context);
        centerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        centerTextView.setTextColor(a.getColor(0, 0xFF333333));
        centerTextView.setSingleLine(true);
        centerTextView.setEllipsize(TextUtils.TruncateAt.END);
        centerTextView.setText(a.getText(2));
        LayoutParams centerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        centerParams.addRule(CENTER_IN_PARENT);
        addView(centerTextView, centerParams);

        rightImageButton = new ImageButton(context) {
            @Override
            public void setOnClickListener(OnClickListener l) {
                super.setOnClickListener(l);
                // Showing the button once a non-null listener is set is this stub's own rule; the
                // library shows it according to its right-type attribute.
                setVisibility(l == null ? GONE : VISIBLE);
            }
        };
        Drawable icon = a.getDrawable(1);
        rightImageButton.setImageDrawable(icon != null ? icon : context.getDrawable(android.R.drawable.ic_menu_share));
        rightImageButton.setBackground(null);
        rightImageButton.setVisibility(GONE);
        int size = Math.round(48 * getResources().getDisplayMetrics().density);
        LayoutParams rightParams = new LayoutParams(size, size);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(rightImageButton, rightParams);
        a.recycle();
    }

    public TextView getCenterTextView() {
        return centerTextView;
    }

    public ImageButton getRightImageButton() {
        return rightImageButton;
    }
}
