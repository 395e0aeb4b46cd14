// Stand-in for the JPTabBar library (com.jpeng:JPTabBar), which no registry serves.
package com.jpeng.jptabbar;

/**
 * Hears the tab bar's selections.
 */
public interface OnTabSelectListener {

    void onTabSelect(int index);

    /**
     * Called before a tapped tab is selected; returning true cancels the selection.
     */
    boolean onInterruptSelect(int index);
}
