/*
 * Fragment that inflates its layout and, once its activity is created, looks up a switch in that
 * view and copies the shared current-data reference from MusicData into a static field.
 */
package com.raltetix.fragments;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.raltetix.R;
import com.raltetix.base.BRBaseFragment;
import com.raltetix.base.MusicData;

import org.json.JSONObject;

public class BRPlayingFragment extends BRBaseFragment {
    Switch playerSwitch;
    private MediaPlayer mediaPlayer;
    /**
     * Static, so every instance shares it; it holds the reference read at activity creation, and a
     * later reassignment of MusicData.currentData is only picked up on the next onActivityCreated.
     */
    static public JSONObject currentData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment manager; the result is also kept
        // in the inherited rootView field.
        rootView = inflater.inflate(R.layout.brfragmnet_playing, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() returns the view built in onCreateView, so this lookup must run after that
        // call has returned.
        playerSwitch = getView().findViewById(R.id.playerSwitch);
        currentData = MusicData.currentData;
        playerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
    }
}
