/*
 * Shows a grid of paint entries fetched from the server and opens a paint screen for the tapped
 * entry. onCreateView inflates the layout; onActivityCreated then finds the grid, creates the
 * request service and enqueues the paint request. The callback hands the response to praseResult,
 * which parses it and binds the "results" array to the grid. That array is kept in paintResults so
 * the click listener can pass the tapped item's JSON on.
 */
package com.raltetix.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.LogUtils;
import com.raltetix.R;
import com.raltetix.adapter.PaintGridAdapter;
import com.raltetix.base.BRBaseFragment;
import com.raltetix.net.BRHttp;
import com.raltetix.net.BRHttpService;
import com.raltetix.paint.BRPaintActivity;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BRPaintListFragment extends BRBaseFragment {
    GridView paintGrid;

    /**
     * Runs after onCreateView, so getView() already returns the inflated layout. The request
     * service is created here rather than in onCreate.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        paintGrid = getView().findViewById(R.id.grid1);
        requestServices = BRHttp.getRetrofit(this.getContext()).create(BRHttpService.class);
        requestServices.paint().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                praseResult(response);
            }

            // A failed request leaves the grid with no adapter.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.brfragment_paint_list,container,false);
        return rootView;
    }

    /**
     * Returns early when the response has no body. A JSON parse error is printed and nothing is
     * bound.
     */
    public void praseResult(Response<ResponseBody> response){
        if(response.body() == null){
            return;
        }
        String responseString = "";
        try {
            responseString = response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try{
            JSONObject resultJson = new JSONObject(responseString);
            bindResults(resultJson);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    JSONArray paintResults;

    private void bindResults(JSONObject json){
        // Stored in a field so the click listener can read the entry at the tapped index. The
        // adapter gets 2 as its third argument.
        paintResults = json.optJSONArray("results");

        BaseAdapter adapter = new PaintGridAdapter(getActivity(), paintResults ,2);
        paintGrid.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        paintGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                LogUtils.e("点击grid：" + i);
                Intent intent = new Intent(getActivity(), BRPaintActivity.class);

                // The tapped entry is passed to BRPaintActivity as its JSON text under the "data"
                // extra.
                intent.putExtra("data",paintResults.optJSONObject(i).toString());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
