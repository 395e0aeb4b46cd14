/*
 * Lists the videos of one series. onCreate parses the series from the intent and titles the
 * screen, then requestData fetches the videos by series id and builds the adapter. The adapter
 * gets the series icon and a lock state derived from MusicData.grantStatus, and a click hands the
 * whole array and the tapped position to ActionTool.openVideoPlayer.
 */
package com.raltetix.activity.video;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raltetix.R;
import com.raltetix.adapter.ZhunTiListRecyclerAdaper;
import com.raltetix.base.BRBaseActivity;
import com.raltetix.base.MusicData;
import com.raltetix.utils.ActionTool;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Videos of one series, passed as JSON in the "data" extra. As on the story series screen, a
 * series with a price that the user has not bought shows its videos from index 2 on locked.
 */
public class ZhuantiVideoListActivity extends BRBaseActivity {

    RecyclerView mRecyclerView;
    JSONObject seriesJson;
    JSONArray datas;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuanti_video);
        mTitleBar = findViewById(R.id.brtitlebar);
        mRecyclerView = findViewById(R.id.recycler_view);
        // A grid of one column, so items show as a plain vertical list.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        try {
            seriesJson = new JSONObject(getIntent().getStringExtra("data"));
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON gives an empty series, so the title is empty and the request is made
            // with an empty id.
            seriesJson = new JSONObject();
        }
        mTitleBar.getCenterTextView().setText(seriesJson.optString("title"));
        requestData();
    }

    public void requestData() {
        requestServices.videolist(seriesJson.optString("id")).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // This body is a bare JSON array of videos.
                    datas = new JSONArray(response.body().string());
                    ZhunTiListRecyclerAdaper adapter = new ZhunTiListRecyclerAdaper(ZhuantiVideoListActivity.this, datas);
                    adapter.storyIcon = seriesJson.optString("storyIcon");
                    // 0: no price, 1: bought, 2: priced and not bought.
                    int grantStatus = MusicData.grantStatus(seriesJson.optString("price"), seriesJson.optString("id"));
                    // Example: status 2 gives hasPrice true and granted false, the locked case;
                    // status 1 gives both true; status 0 gives hasPrice false.
                    adapter.setHasPrice(grantStatus != 0);
                    adapter.setGranted(grantStatus == 1);
                    adapter.setOnItemClickListener(new ZhunTiListRecyclerAdaper.OnItemClickListener() {
                        @Override
                        public void OnItemClick(View view, int pos) {
                            // datas is the field set above, so the player gets the same array the
                            // list shows.
                            new ActionTool(ZhuantiVideoListActivity.this).openVideoPlayer(datas, pos);
                        }
                    });
                    mRecyclerView.setAdapter(adapter);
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
