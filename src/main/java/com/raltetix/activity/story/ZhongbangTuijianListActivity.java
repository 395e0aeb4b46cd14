/*
 * Shows the zhognbangtuijianlist stories in a three-column grid with paging. Parsing follows the
 * other story lists: "results" is combined into datas with combileJson, "next" is stored in
 * nexturl, and a new adapter is built. requestData attaches that adapter, while requestMoreData
 * only refreshes the one already attached. A tap works differently: it does not pass the list and
 * a position, but opens the player through a new ActionTool with just the tapped item's JSON
 * object.
 */
package com.raltetix.activity.story;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.raltetix.adapter.StoryRecyclerAdaper;
import com.raltetix.base.BaseListActivity;
import com.raltetix.utils.ActionTool;
import com.raltetix.utils.CommomUtils;
import com.raltetix.utils.SpaceItemDecoration;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ZhongbangTuijianListActivity extends BaseListActivity {

    /**
     * Built anew by each successful praseResult; stays null when the first response fails or
     * cannot be parsed.
     */
    StoryRecyclerAdaper storyAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "PAGE_ZhongbangTuijianListActivity");
        // A gap of 10 between cells; added once, as each addItemDecoration call stacks another
        // decoration.
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(10));
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        mRecyclerView.setLayoutManager(manager);
    }

    @Override
    public void requestData() {
        super.requestData();
        requestServices.zhognbangtuijianlist().enqueue(new Callback<ResponseBody>() {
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

    @Override
    public void mScrollStateChanged() {
        super.mScrollStateChanged();
        // Loads the next page when the last visible item is within two of the end. With 30 items,
        // lastVisibleItem 28 triggers it. Before a parsed response there is no adapter and
        // nothing to page.
        if (storyAdapter != null && lastVisibleItem + 2 >= storyAdapter.getItemCount()) {
            requestMoreData(nexturl);
        }
    }

    public void praseResult(Response<ResponseBody> response) {
        // A body-less error response changes nothing.
        if (response.body() == null) return;
        try {
            result = response.body().string();
            JSONObject jsonObject = new JSONObject(result);
            JSONArray tempdatas = jsonObject.optJSONArray("results");
            datas = new CommomUtils().combileJson(tempdatas, datas);
            // Holds "" or "null" once the server offers no further page, and requestMoreData
            // treats both as the end.
            nexturl = jsonObject.optString("next");
            storyAdapter = new StoryRecyclerAdaper(this, datas, 3);
            storyAdapter.notifyDataSetChanged();
            storyAdapter.setOnItemClickListener(new StoryRecyclerAdaper.OnItemClickListener() {
                @Override
                public void OnItemClick(View view, int position) {
                    // A new ActionTool per tap. Only the tapped entry, read from the current
                    // datas, is passed, so this call gives the player no neighbouring items.
                    ActionTool actionTool = new ActionTool(ZhongbangTuijianListActivity.this);
                    actionTool.openPlayer(datas.optJSONObject(position));
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Also an answer without "results", which leaves datas and the adapter as they were.
            e.printStackTrace();
        }

    }

    @Override
    public void requestMoreData(String url) {
        super.requestMoreData(url);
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
