/*
 * Holds only shared fields and no lifecycle code, so each fragment must assign rootView in
 * onCreateView and requestServices itself before use, as BRVideoFragment does in onCreate.
 */
package com.raltetix.base;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.raltetix.net.BRHttpService;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

/**
 * Base of the tab fragments: the inflated view, the server API and the title bar, each set by the
 * subclass.
 */
public class BRBaseFragment extends Fragment {

    protected View rootView;
    protected BRHttpService requestServices;
    protected CommonTitleBar mTitleBar;
}
