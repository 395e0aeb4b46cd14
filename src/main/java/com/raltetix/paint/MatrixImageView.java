/*
 * Routes touches so that only a first-finger press goes to fillColorActionDown, passed with
 * getImageMatrix so the handler can relate screen coordinates to the drawn bitmap. All other touch
 * events get ImageView's normal handling.
 */
package com.raltetix.paint;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * ImageView that hands each touch-down, with the matrix the picture is drawn with, to
 * fillColorActionDown, so a subclass can find the touched pixel of its bitmap.
 */
@SuppressLint("AppCompatCustomView")
public class MatrixImageView extends ImageView {

    public MatrixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getActionMasked strips the pointer index bits; a second finger's press arrives as
        // ACTION_POINTER_DOWN and does not match.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // If this returns false, the view declines the gesture, so the rest of it, moves and
            // up, is not delivered to this view.
            return fillColorActionDown(event, getImageMatrix());
        }
        return super.onTouchEvent(event);
    }

    /**
     * Called on each touch-down; returns whether the touch was used. Nothing happens here.
     */
    public boolean fillColorActionDown(MotionEvent event, Matrix imageMatrix) {
        // The default declines every press, so this view gets no further events of the gesture
        // unless a subclass returns true.
        return false;
    }
}
