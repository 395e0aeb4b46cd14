/*
 * Shows the stories of one series, given as JSON under the "data" intent extra, in a single-column
 * list with a cover image and a buy button. onCreate finds the views first and then reads id,
 * title, icon, price and storyIcon from that JSON. It then works out whether the user holds a
 * grant for the series and requests the story list by series id. The grant check reads
 * BRConst.getUserSeriesGrants and feeds granted into the pay view, the list adapter and
 * MusicData.grantStatus; it runs again on every onResume. Each parsed page is combined into datas.
 */
package com.raltetix.activity.story;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.blankj.utilcode.util.LogUtils;
import com.raltetix.R;
import com.raltetix.activity.OrderActivity;
import com.raltetix.adapter.ZhunTiListRecyclerAdaper;
import com.raltetix.base.BRBaseActivity;
import com.raltetix.base.BRConst;
import com.raltetix.base.MusicData;
import com.raltetix.utils.ActionTool;
import com.raltetix.utils.CommomUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ZhuantiStoryListActivity extends BRBaseActivity {

    SwipeRefreshLayout refreshLayout;
    /**
     * Raw text of the last response body.
     */
    public String result;

    public BGABanner mBanner;

    public RecyclerView mRecyclerView;

    public int lastVisibleItem;
    public String nexturl, previousurl;
    /**
     * Starts as an empty array in onCreate and grows as pages are combined into it; tap positions
     * index into it.
     */
    public JSONArray datas;

    ZhunTiListRecyclerAdaper listAdapter;

    /**
     * The unparsed "data" extra, which the buy button forwards unchanged to OrderActivity.
     */
    String dataJson;
    String title;
    JSONObject seriesJson;
    /**
     * Read with optString, so it is "" when the series JSON has no "id".
     */
    String seriesId;
    String icon;
    String price;
    String storyIcon;

    /**
     * Set by updatePriceView and handed to each new list adapter.
     */
    boolean hasPrice  = false;

    ImageView coverImage;
    Button buyButton;
    /**
     * True when seriesId appears among the user's series grants; recomputed by updateGrantStatus.
     */
    boolean granted = false;

    /**
     * Shows the price on the buy button, so "9.9" becomes "¥9.9 购买". When the price is null, empty
     * or "0", it hides the pay layout instead. A granted series hides the pay layout whatever the
     * price.
     */
    private void updatePriceView(String price) {
        if (price != null && !price.equals("") && !price.equals("0")) {
            buyButton.setText("¥" + price + " 购买");
            hasPrice = true;
        } else {
            findViewById(R.id.paylayout).setVisibility(View.GONE);
            hasPrice = false;
        }
        if (granted) {
            findViewById(R.id.paylayout).setVisibility(View.GONE);
        }
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bractivity_zhuanti);
        // Empty rather than null, so the first page has an array to be combined with.
        datas = new JSONArray();

        mTitleBar = findViewById(R.id.brtitlebar);
        mBanner = findViewById(R.id.brbanner);
        coverImage = findViewById(R.id.img);
        // The views must be found before the extra is parsed, because updateGrantStatus already
        // calls updatePriceView, which uses buyButton and the pay layout.
        buyButton = findViewById(R.id.buyBtn);
        mRecyclerView = findViewById(R.id.recycler_view);
        refreshLayout = findViewById(R.id.swiperRefreshlayout);
        // Pull-to-refresh is turned off; this screen loads more only by dragging at the bottom.
        refreshLayout.setEnabled(false);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // The offset check keeps a list that has not scrolled at all, with offset 0,
                    // from counting as being at the bottom. canScrollVertically(1) being false
                    // means there is no more content below.
                    boolean atBottom = recyclerView.computeVerticalScrollOffset() > 0 && !recyclerView.canScrollVertically(1);
                    if (atBottom) {
                        // dragged at the bottom of the list: load the next page
                        requestMoreData(nexturl);
                    }
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        dataJson = getIntent().getStringExtra("data");
        try {
            // Without the extra, every series field stays null, and the calls below then hide the
            // pay layout because price is null.
            if (dataJson != null) {
                seriesJson = new JSONObject(dataJson);
                seriesId = seriesJson.optString("id");
                title = seriesJson.optString("title");
                icon = seriesJson.optString("icon");
                price = seriesJson.optString("price");
                storyIcon = seriesJson.optString("storyIcon");
                LogUtils.e(BRConst.getUserSeriesGrants());
                updateGrantStatus();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs even without the extra; the result goes into the static MusicData.grantStatus, so
        // it is visible outside this activity.
        MusicData.grantStatus = MusicData.grantStatus(price, seriesId);
        updatePriceView(price);

        MobclickAgent.onEvent(this, "PAGE_ZhuantiStoryListActivity_SERIESID" + seriesId);
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        mRecyclerView.setLayoutManager(manager);
        mTitleBar.getCenterTextView().setText(title);

        RequestOptions options = new RequestOptions();
        try {
            // icon comes from optString, so a missing icon is "" and no image load is started.
            if (icon != null && !icon.equals("")) {
                Glide.with(this)
                        .load(icon)
                        .apply(options)
                        .into(coverImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Sent only after seriesId has been read, since the story list is requested by that id.
        requestData();

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZhuantiStoryListActivity.this, OrderActivity.class);
                // The series JSON is passed as received, together with productType "series".
                intent.putExtra("data", dataJson);
                intent.putExtra("productType", "series");
                startActivity(intent);
                MobclickAgent.onEvent(
                    ZhuantiStoryListActivity.this, 
                    "zhuanti-buybutton_click"
                );
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate, so on first start the grant state is computed twice.
        // Later calls pick up any change in the grants, for example on return from OrderActivity.
        refreshGrantState();
    }

    private void refreshGrantState() {
        updateGrantStatus();
        MusicData.grantStatus = MusicData.grantStatus(price, seriesId);
        // The adapter exists only after the first page is parsed; before that, praseResult passes
        // the current state to it when it is built.
        if (listAdapter != null) {
            listAdapter.setGranted(granted);
            listAdapter.notifyDataSetChanged();
        }
    }

    /** Recomputes the granted flag from the user's series grants and updates the pay view. */
    private void updateGrantStatus() {
        // Cleared first, so a grant that is no longer listed turns the flag off. With grants
        // ["12","15"] and seriesId "15", the loop sets granted to true.
        granted = false;
        for (int i = 0; i < BRConst.getUserSeriesGrants().length(); i++) {
            String granttedid = "";
            try {
                granttedid = BRConst.getUserSeriesGrants().getString(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (granttedid.equals(seriesId)) {
                granted = true;
            }
        }
        updatePriceView(price);
    }


    public void praseResult(Response<ResponseBody> response) {
        if(response.body() == null) return;
        try {
            result = response.body().string();

            // Unlike the object-with-"results" answers of the other lists, this body is a bare
            // JSON array of stories.
            JSONArray tempdatas = new JSONArray(result);
            datas = new CommomUtils().combileJson(tempdatas,datas);
            // A new adapter for each page, given the current storyIcon, grant and price state.
            listAdapter = new ZhunTiListRecyclerAdaper(this,datas);
            listAdapter.storyIcon = storyIcon;
            listAdapter.setGranted(granted);
            listAdapter.setHasPrice(hasPrice);
            listAdapter.notifyDataSetChanged();
            listAdapter.setOnItemClickListener(new ZhunTiListRecyclerAdaper.OnItemClickListener() {
                @Override
                public void OnItemClick(View view, int position) {
                    // MusicData.storyIcon is set before the player opens; the whole list and the
                    // position go to ActionTool.
                    MusicData.storyIcon = storyIcon;
                    ActionTool tool = new ActionTool(ZhuantiStoryListActivity.this);
                    tool.openPlayer(datas, position);
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a new ActionTool for each call and passes the list and position on.
     */
    public void openPlayer( JSONArray templist, int pos) {

        ActionTool tool = new ActionTool(this);
        tool.openPlayer(templist, pos);

    }

    public void requestData() {
        requestServices.storylist(seriesId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                praseResult(response);
                // Attached only here, after the first page; later pages only notify the adapter
                // attached at that time.
                mRecyclerView.setAdapter(listAdapter);

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }


    public void requestMoreData(String url) {
        // Stops at null, at "" and at the text "null".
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
