/*
 * Adds nothing of its own; all behavior comes from SplashADActivity.
 */
package com.raltetix;

import com.raltetix.activity.SplashADActivity;

public class MainActivity extends SplashADActivity {
}
