/*
 * Shows a three-column grid of articles fetched with articlelist("3"). requestData sends the
 * request. The response's "results" array and the current datas go to combileJson, and its result
 * becomes datas. "next" is kept in nexturl, and a new adapter over datas replaces the one on the
 * RecyclerView. Tapping an item opens BRWebViewActivity with that item's JSON. A failed request
 * does nothing, so the grid keeps what it already showed.
 */
package com.raltetix.activity.article;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.raltetix.BRWebViewActivity;
import com.raltetix.adapter.HuibenRecyclerAdapter;
import com.raltetix.base.BaseListActivity;
import com.raltetix.utils.CommomUtils;
import com.raltetix.utils.SpaceItemDecoration;
import com.umeng.analytics.MobclickAgent;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HuibenListActivity extends BaseListActivity {

    /**
     * Built anew and reattached on every successful response, not updated in place.
     */
    HuibenRecyclerAdapter recyclerAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this,"PAGE_HuibenListActivity");
        // A gap of 10 between cells; it is added only once here, since each addItemDecoration call
        // stacks another decoration.
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(10));
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        mRecyclerView.setLayoutManager(manager);
    }

    @Override
    public void requestData() {
        super.requestData();
        requestServices.articlelist("3").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A failed answer has no body, and an answer without "results" has nothing to
                // merge; both end in the catch below with the list left as it was.
                try {
                    result = response.body().string();
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A body that is not a JSON object leaves jsonObject null, and this early
                    // return keeps datas, nexturl and the adapter unchanged.
                    if (jsonObject == null) {
                        return;
                    }
                    JSONArray tempdatas = jsonObject.optJSONArray("results");
                    datas = new CommomUtils().combileJson(tempdatas,datas);
                    // optString gives "" when "next" is missing and the text "null" when it is
                    // JSON null, so nexturl is never null after this line.
                    nexturl = jsonObject.optString("next");
                    recyclerAdapter = new HuibenRecyclerAdapter(HuibenListActivity.this,datas);
                    recyclerAdapter.setOnItemClickListener(new HuibenRecyclerAdapter.OnItemClickListener() {
                        @Override
                        public void OnItemClick(View view, int position) {
                            Intent intent = new Intent(HuibenListActivity.this,BRWebViewActivity.class);
                            // The listener reads the datas field at tap time, so the position
                            // indexes the latest combined array; the item goes on as a JSON string
                            // under "data".
                            intent.putExtra("data",datas.optJSONObject(position).toString());
                            startActivity(intent);
                        }
                    });
                    mRecyclerView.setAdapter(recyclerAdapter);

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
