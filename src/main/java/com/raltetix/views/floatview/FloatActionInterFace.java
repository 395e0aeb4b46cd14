/*
 * Callback receiving a string tag and an arbitrary parameter object.
 */
package com.raltetix.views.floatview;

public interface FloatActionInterFace {
    void floatAction(String tag, Object parm);
}
