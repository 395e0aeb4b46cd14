/*
 * A Button under its own class name for the layout to use; it adds no behaviour and takes
 * everything, its text included, from the layout attributes.
 */
package com.raltetix.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Age-group button of the music tab; its text comes from the layout.
 */
@SuppressLint("AppCompatCustomView")
public class MusicHomeButton extends Button {

    public MusicHomeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
