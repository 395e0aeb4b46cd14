package com.raltetix.utils;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/**
 * Crops a Glide image to the circle inscribed in it (the player's round cover).
 */
public class GlideCircleTransform extends CircleCrop {
}
