// Stand-in for the ChatUI module (com.rance.chatui), which no registry serves.
package com.rance.chatui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The chat's send button; a plain button styled by its layout.
 */
public class StateButton extends AppCompatButton {

    public StateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
