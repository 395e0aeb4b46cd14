// Stand-in for the ChatUI module (com.rance.chatui), which no registry serves.
package com.rance.chatui.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * The "more functions" panel behind the add button. The app handles no function messages, so the
 * panel is empty.
 */
public class ChatFunctionFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(getActivity());
    }
}
