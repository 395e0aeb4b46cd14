/*
 * Public fields holding two int ids and an initial x, y position.
 */
package com.raltetix.views.floatview;

public class FloatViewAttr {

    public int viewLayoutID;

    public int viewID;

    public float iniX;

    public float iniY;

}
