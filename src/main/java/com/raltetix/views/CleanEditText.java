/*
 * Adds a clear button to an EditText by putting a drawable in the right compound slot whenever the
 * field holds text. A TextWatcher refreshes that slot on each change. onTouchEvent treats a finger
 * lifted over the drawable's strip as a tap on it and empties the field, which hides the button
 * again through the watcher.
 */
package com.raltetix.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

/**
 * Text field with a clear button at its end, shown while it holds text; a tap on the button
 * empties the field.
 */
@SuppressLint("AppCompatCustomView")
public class CleanEditText extends EditText {

    private Drawable clearDrawable;

    public CleanEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        // The icon is 1.2 times the text size, so 40 px text gives a 48 px square;
        // setCompoundDrawables uses bounds that must be set by hand.
        int size = (int) (getTextSize() * 1.2f);
        clearDrawable.setBounds(0, 0, size, size);
        // Called once before the watcher exists, so text already set from the layout in super's
        // constructor shows the button.
        updateClearButton();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void updateClearButton() {
        Drawable[] drawables = getCompoundDrawables();
        // Left, top and bottom drawables are passed back unchanged; only index 2, the right one,
        // is swapped.
        setCompoundDrawables(drawables[0], drawables[1], length() > 0 ? clearDrawable : null, drawables[3]);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit zone runs from the icon's width plus the right padding in from the right edge to
        // that edge: width 600, padding 20 and a 48 px icon give x ≥ 532.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - clearDrawable.getBounds().width()) {
            setText("");
            // Returning true keeps this UP from EditText's own touch handling.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
