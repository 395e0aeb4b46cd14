// Stand-in for the ChatUI module (com.rance.chatui), which no registry serves.
package com.rance.chatui.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.rance.chatui.util.GlobalOnItemClickManagerUtils;

/**
 * The emotion panel: a grid of emoji; a tap inserts one into the edit text attached to
 * GlobalOnItemClickManagerUtils.
 */
public class ChatEmotionFragment extends Fragment {

    private static final String[] EMOTIONS = {
            "😀", "😁", "😂", "😊", "😍", "😘", "😜",
            "😎", "😢", "😭", "😡", "😴", "👍", "👏",
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(7);
        grid.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, EMOTIONS));
        grid.setOnItemClickListener(GlobalOnItemClickManagerUtils.getInstance(getActivity()).getOnItemClickListener());
        return grid;
    }
}
