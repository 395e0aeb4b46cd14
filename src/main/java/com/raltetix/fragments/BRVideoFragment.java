/*
 * Shows the video series as a one-column list. onCreate builds the request service, onViewCreated
 * finds the RecyclerView and starts the request, and the callback parses the "results" array,
 * builds the adapter and attaches it. The parsed array is kept in seriesArray so the tap listener
 * can hand the tapped series to ActionTool. The list stays empty until the response arrives, and
 * stays empty on any failure.
 */
package com.raltetix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raltetix.R;
import com.raltetix.adapter.ZhuantiRecyclerAdapter;
import com.raltetix.base.BRBaseFragment;
import com.raltetix.net.BRHttp;
import com.raltetix.net.BRHttpService;
import com.raltetix.utils.ActionTool;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Video tab: the video series from videohomeall. A tap opens the series' video list.
 */
public class BRVideoFragment extends BRBaseFragment {

    RecyclerView recyclerView;
    /**
     * Set only in the response callback; taps read it later, and taps need the adapter, which is
     * built after this is set.
     */
    JSONArray seriesArray;

    public BRVideoFragment() {
        super();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate, which runs before onViewCreated, so requestData always finds it set.
        requestServices = BRHttp.getRetrofit(getContext()).create(BRHttpService.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.brfragment_video, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.video_recycler_view);
        // A span count of 1 makes the grid a single-column list.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        // Called after recyclerView is found because the callback sets its adapter.
        requestData();
    }

    private void requestData() {
        // enqueue runs the call off the main thread, and Retrofit on Android delivers the
        // callbacks on the main thread, so setting the adapter there is allowed.
        requestServices.videohomeall().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A null body, unreadable JSON or a missing "results" key all throw into the
                    // catch below, leaving the list empty.
                    seriesArray = new JSONObject(response.body().string()).getJSONArray("results");
                    // A fresh adapter is built on each response and replaces any earlier one.
                    ZhuantiRecyclerAdapter adapter = new ZhuantiRecyclerAdapter(getActivity(), seriesArray);
                    adapter.setOnItemClickListener(new ZhuantiRecyclerAdapter.OnItemClickListener() {
                        @Override
                        public void OnItemClick(View view, int pos) {
                            // pos indexes seriesArray directly because the adapter was built from
                            // that same array.
                            new ActionTool(getActivity()).openVideoSeriresActivity(seriesArray.optJSONObject(pos));
                        }
                    });
                    recyclerView.setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }
}
