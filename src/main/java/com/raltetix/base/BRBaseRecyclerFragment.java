/*
 * Fragment base that adds a public lastVisibleItem field and an empty scroll-state hook.
 */
package com.raltetix.base;

public class BRBaseRecyclerFragment extends BRBaseFragment {
    public int lastVisibleItem;

    public void mScrollStateChanged(){

    }
}
