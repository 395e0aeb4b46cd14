/*
 * Lists music for one age group in a two-column grid. The group comes from the "agegap" intent
 * extra, 0 when absent, and is sent to musiclist as a string. Each response body is parsed as a
 * bare JSON array that replaces datas, and a new StoryRecyclerAdaper is built over it. Tapping an
 * item hands the whole array and the position to openPlayer. requestMoreData fetches a given URL
 * through dynamicUrl and runs the same parsing.
 */
package com.raltetix.activity.music;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.raltetix.adapter.StoryRecyclerAdaper;
import com.raltetix.base.BaseListActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MusicListActivity extends BaseListActivity {

    /**
     * Age group from the intent; it is both part of the analytics event name and the request
     * parameter.
     */
    int ageGap;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate, so anything the base class runs from its own onCreate already
        // sees this value.
        ageGap = getIntent().getIntExtra("agegap",0);
        super.onCreate(savedInstanceState);
        // With ageGap 2 the event name is "PAGE_MusicList_Agegap2".
        MobclickAgent.onEvent(this,"PAGE_MusicList_Agegap" + ageGap);
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(manager);
    }

    StoryRecyclerAdaper storyAdapter;

    @Override
    public void requestData() {
        super.requestData();
        requestServices.musiclist(ageGap + "").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                praseResult(response);
                mRecyclerView.setAdapter(storyAdapter);

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    public void praseResult(Response<ResponseBody> response) {
        // An error response has no body, so nothing is parsed and datas stays as it was.
        if(response.body() == null) return;
        try {
            result = response.body().string();
            // The whole array replaces datas instead of being combined with it, and no next link
            // is read from this body.
            datas = new JSONArray(result);
            storyAdapter = new StoryRecyclerAdaper(this, datas,2);
            storyAdapter.setOnItemClickListener(new StoryRecyclerAdaper.OnItemClickListener() {
                @Override
                public void OnItemClick(View view, int position) {
                    openPlayer(datas,position);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void requestMoreData(String url) {
        super.requestMoreData(url);
        // Stops at null, at "" and at the text "null", the values optString gives for a missing or
        // JSON-null link.
        if (url == null || url.equals("") || url.equals("null")) {
            return;
        }
        requestServices.dynamicUrl(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                praseResult(response);
                mRecyclerView.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

}
