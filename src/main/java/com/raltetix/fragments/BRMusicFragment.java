/*
 * Serves as the music home screen, whose five buttons each open MusicListActivity with an "agegap"
 * extra: 1 to 4 for the four age buttons and 0 for the all button. The Retrofit service is built
 * in onCreate. The title bar is found through initView in onViewCreated, and the buttons are found
 * and wired in onActivityCreated, which comes after the view exists, so getView() returns the
 * inflated layout.
 */
package com.raltetix.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raltetix.R;
import com.raltetix.activity.music.MusicListActivity;
import com.raltetix.adapter.StoryRecyclerAdaper;
import com.raltetix.base.BRBaseFragment;
import com.raltetix.net.BRHttp;
import com.raltetix.net.BRHttpService;
import com.raltetix.views.MusicHomeButton;

import org.json.JSONArray;
import org.json.JSONObject;

public class BRMusicFragment extends BRBaseFragment {
    MusicHomeButton ageGapButton1;
    MusicHomeButton ageGapButton2;
    MusicHomeButton ageGapButton3;
    MusicHomeButton ageGapButton4;
    MusicHomeButton ageGapButtonAll;
    JSONArray listCache;
    JSONObject jsonCache;
    StoryRecyclerAdaper adapter;
    String pendingTitle;
    String pendingSubtitle;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Kept in the base class's rootView, which getView() also returns once this method has
        // returned.
        rootView = inflater.inflate(R.layout.brfragmnet_music, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Unlike the profile screen, the buttons are looked up inside this fragment's own view.
        ageGapButton1 = getView().findViewById(R.id.btn1);

        ageGapButton2 = getView().findViewById(R.id.btn2);

        ageGapButton3 = getView().findViewById(R.id.btn3);

        ageGapButton4 = getView().findViewById(R.id.btn4);

        ageGapButtonAll = getView().findViewById(R.id.btn5);


        ageGapButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MusicListActivity.class);
                // The receiving list reads this int; each button differs only in the value sent.
                intent.putExtra("agegap", 1);
                startActivity(intent);
            }
        });

        ageGapButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MusicListActivity.class);
                intent.putExtra("agegap", 2);
                startActivity(intent);
            }
        });

        ageGapButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MusicListActivity.class);
                intent.putExtra("agegap", 3);
                startActivity(intent);
            }
        });

        ageGapButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MusicListActivity.class);
                intent.putExtra("agegap", 4);
                startActivity(intent);
            }
        });

        ageGapButtonAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 0 stands for the button that covers every age group.
                Intent intent = new Intent(getActivity(), MusicListActivity.class);
                intent.putExtra("agegap", 0);
                startActivity(intent);
            }
        });
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view exists, so it is ready for any request made later in the
        // fragment's life.
        requestServices = BRHttp.getRetrofit(getContext()).create(BRHttpService.class);
        Log.i(BRMusicFragment.class.getSimpleName(), "BRHomeFragment onCreate");
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before onActivityCreated wires the buttons.
        initView();
    }

    public void initView() {
        // Fills the base class's title bar field from this fragment's layout.
        mTitleBar = getView().findViewById(R.id.brtitlebar);


    }
}
