/*
 * Fetches the series list from zhuanti once, in onCreate, and shows it top to bottom with a
 * LinearLayoutManager. The response must be a JSON object with a "results" array. That array backs
 * the adapter, and taps also index into it, so position pos maps to the series shown there. There
 * is no paging or refresh. Any failure, from a missing body to a missing "results", leaves the
 * list empty.
 */
package com.raltetix.activity.story;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raltetix.R;
import com.raltetix.adapter.ZhuantiRecyclerAdapter;
import com.raltetix.base.BRBaseActivity;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The series from zhuanti, as a list. A tap opens the series' stories.
 */
public class ZhuantiListActivity extends BRBaseActivity {

    /**
     * The series tapped last; used only to build the intent.
     */
    JSONObject seriesInfo;

    ZhuantiRecyclerAdapter recyclerAdapter;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuanti_list);
        // Kept in a final local so the callback can attach the adapter after the response arrives.
        final RecyclerView recyclerView = findViewById(R.id.zhuanti_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        requestServices.zhuanti().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // getJSONArray throws when "results" is missing, and an error response has no
                    // body; both end in the catch with no adapter attached.
                    final JSONArray seriesArray = new JSONObject(response.body().string()).getJSONArray("results");
                    recyclerAdapter = new ZhuantiRecyclerAdapter(ZhuantiListActivity.this, seriesArray);
                    recyclerAdapter.setOnItemClickListener(new ZhuantiRecyclerAdapter.OnItemClickListener() {
                        @Override
                        public void OnItemClick(View view, int pos) {
                            seriesInfo = seriesArray.optJSONObject(pos);
                            // The series is passed on as a JSON string under "data".
                            Intent intent = new Intent(ZhuantiListActivity.this, ZhuantiStoryListActivity.class);
                            intent.putExtra("data", seriesInfo.toString());
                            startActivity(intent);
                        }
                    });
                    recyclerView.setAdapter(recyclerAdapter);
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
