/*
 * Shows the jinrituijianlist stories in a two-column grid and loads further pages while scrolling.
 * A response body is a JSON object. Its "results" go through combileJson with datas, and "next"
 * becomes nexturl. Near the end of the list, mScrollStateChanged passes nexturl to
 * requestMoreData. requestData attaches the adapter that praseResult builds, while later pages
 * only refresh the adapter already attached. Taps hand the full list and the position to
 * openPlayer.
 */
package com.raltetix.activity.story;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.raltetix.adapter.StoryRecyclerAdaper;
import com.raltetix.base.BaseListActivity;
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

public class JinriTuijianListActivity extends BaseListActivity {

    /**
     * Null until the first response parses; the null check in mScrollStateChanged relies on that.
     */
    StoryRecyclerAdaper storyAdapter;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this,"PAGE_JinriTuijianListActivity");
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(10));
        // Two columns here; praseResult also passes 2 to the adapter.
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(manager);
    }

    @Override
    public void requestData() {
        super.requestData();
        requestServices.jinrituijianlist().enqueue(new Callback<ResponseBody>() {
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
        // Requests the next page once the last visible item is within two of the end. With 20
        // items, lastVisibleItem 18 triggers it. Before a parsed first response there is no
        // adapter and nothing to page.
        if (storyAdapter != null && lastVisibleItem + 2 >= storyAdapter.getItemCount()) {
            requestMoreData(nexturl);
        }
    }

    public void praseResult(Response<ResponseBody> response) {
        // A response without a body, as for an HTTP error, is ignored.
        if(response.body() == null) return;
        try {
            result = response.body().string();
            JSONObject jsonObject = new JSONObject(result);
            JSONArray tempdatas = jsonObject.optJSONArray("results");
            datas = new CommomUtils().combileJson(tempdatas,datas);
            // optString yields "" for a missing "next" and "null" for a JSON null, the two strings
            // besides null that requestMoreData rejects.
            nexturl = jsonObject.optString("next");
            storyAdapter = new StoryRecyclerAdaper(this, datas,2);
            storyAdapter.notifyDataSetChanged();
            storyAdapter.setOnItemClickListener(new StoryRecyclerAdaper.OnItemClickListener() {
                @Override
                public void OnItemClick(View view, int position) {
                    // datas is read when the item is tapped, so the position refers to the
                    // combined list as it is at that moment.
                    openPlayer(datas, position);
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
