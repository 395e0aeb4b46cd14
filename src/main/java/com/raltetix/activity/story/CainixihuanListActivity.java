/*
 * Shows the canixihuanlist stories in a three-column grid and pages through them as the user
 * scrolls. Each response is a JSON object. Its "results" array goes through combileJson with
 * datas, and its "next" link is kept in nexturl. requestData attaches the adapter built by
 * praseResult. When the end is near, mScrollStateChanged asks requestMoreData for nexturl; that
 * page is parsed the same way, then the attached adapter is told to refresh. Tapping an item opens
 * the player with the whole list and the position.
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
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CainixihuanListActivity extends BaseListActivity {

    /**
     * Rebuilt by every successful praseResult over the current datas.
     */
    StoryRecyclerAdaper storyAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this,"PAGE_HCainixihuanListActivity");
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(10));
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        mRecyclerView.setLayoutManager(manager);
    }

    @Override
    public void requestData() {
        super.requestData();
        requestServices.canixihuanlist().enqueue(new Callback<ResponseBody>() {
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
        // Fires when the last visible item is within two of the end: with 15 items,
        // lastVisibleItem 13 triggers the next page.
        if (lastVisibleItem + 2 >= storyAdapter.getItemCount()) {
            requestMoreData(nexturl);
        }
    }

    public void praseResult(Response<ResponseBody> response) {
        // An error response has no body and leaves datas, nexturl and the adapter unchanged.
        if(response.body() == null) return;
        try {
            result = response.body().string();
            JSONObject jsonObject = new JSONObject(result);
            JSONArray tempdatas = jsonObject.optJSONArray("results");
            datas = new CommomUtils().combileJson(tempdatas,datas);
            // After the last page, "next" is missing or JSON null. optString turns these into ""
            // or "null", and requestMoreData stops on both.
            nexturl = jsonObject.optString("next");
            storyAdapter = new StoryRecyclerAdaper(this, datas,3);
            storyAdapter.setOnItemClickListener(new StoryRecyclerAdaper.OnItemClickListener() {
                @Override
                public void OnItemClick(View view, int position) {
                    openPlayer(datas, position);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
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
