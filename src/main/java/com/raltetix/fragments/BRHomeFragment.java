/*
 * Builds a home screen from two network responses: a banner list, and one home document whose
 * arrays fill several grids and a two-page pager. onCreate creates the request service and
 * onCreateView inflates the layout. onViewCreated then calls initView, which looks up the views,
 * wires the header, icon and banner handlers, builds the pager pages, and finally enqueues both
 * requests. Each callback parses its body and binds adapters. The parsed arrays are kept in fields
 * so that item-click listeners can look up the tapped entry by position.
 */
package com.raltetix.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.bingoogolapple.bgabanner.BGAViewPager;

import com.raltetix.BRWebViewActivity;
import com.raltetix.R;
import com.raltetix.activity.ChatActivity;
import com.raltetix.activity.article.HuibenListActivity;
import com.raltetix.activity.music.MusicListActivity;
import com.raltetix.activity.story.CainixihuanListActivity;
import com.raltetix.activity.story.JinriTuijianListActivity;
import com.raltetix.activity.story.ZhongbangTuijianListActivity;
import com.raltetix.activity.story.ZhuantiListActivity;
import com.raltetix.activity.story.ZhuantiStoryListActivity;
import com.raltetix.adapter.ArticlePagerAdaper;
import com.raltetix.adapter.BRGridAdapter;
import com.raltetix.adapter.BRGridArticleApdater;
import com.raltetix.adapter.BRZhuantiAdapter;
import com.raltetix.base.BRBaseFragment;
import com.raltetix.base.BRConst;
import com.raltetix.net.BRHttp;
import com.raltetix.net.BRHttpService;
import com.raltetix.utils.ActionTool;
import com.raltetix.utils.LoginUtil;
import com.raltetix.utils.ViewHeightsUtils;
import com.raltetix.views.HomeGridHeader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.relex.circleindicator.CircleIndicator;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BRHomeFragment extends BRBaseFragment implements View.OnClickListener{
    FloatingActionButton chatFab;
    HomeGridHeader jinriHeader;
    HomeGridHeader zhongbangHeader;
    HomeGridHeader huibenHeader;
    HomeGridHeader zhuantiHeader;
    HomeGridHeader caiNiHeader;
    BGABanner bannerView;
    /**
     * Set by the banner callback; bannerArray is indexed by the banner click delegate using the
     * clicked position.
     */
    JSONObject bannerJson;
    JSONArray bannerArray;
    JSONObject homeJson;
    /**
     * Stored in a field so the grid's click listener can read the item at the tapped position
     * after binding.
     */
    JSONArray homeGrid1Data;
    JSONArray pendingArray;
    JSONArray homeGrid2Data;
    LoginUtil loginUtil;
    private List<Map<String,Object>> iconItems;
    GridView iconGrid;
    GridView homeGrid1View;
    GridView homeGrid2View;
    GridView zhuantiGrid;
    JSONArray homeGrid3Data;
    GridView homeGrid3View;
    private SimpleAdapter iconAdapter;
    String placeholderText1;
    String placeholderText2;
    GridView huibenGridFirst;
    GridView huibenGridSecond;
    /**
     * Holds the two pager pages, in order, that are handed to articlePagerAdapter.
     */
    List<GridView> pageGrids;
    ArticlePagerAdaper articlePagerAdapter;
    BGAViewPager huibenPager;


    public BRHomeFragment(){
        super();
    }

    /**
     * Inflates item_grid twice, so each page gets its own GridView rather than a shared one. Both
     * are added to pageGrids and passed to the pager adapter. It needs huibenPager,
     * articlePagerAdapter and pageGrids to exist already, which initView arranges just before
     * calling it.
     */
    private void setupPagerGrids(){
        huibenGridFirst = (GridView) LayoutInflater.from(getActivity()).inflate(R.layout.item_grid,null).findViewById(R.id.grid);
        huibenGridSecond = (GridView) LayoutInflater.from(getActivity()).inflate(R.layout.item_grid,null).findViewById(R.id.grid);
        pageGrids.add(huibenGridFirst);
        pageGrids.add(huibenGridSecond);
        articlePagerAdapter.add(pageGrids);
        CircleIndicator indicator = getView().findViewById(R.id.indicator);
        // The adapter is set before the indicator is attached, so the pager already has its pages
        // when the indicator reads it.
        huibenPager.setAdapter(articlePagerAdapter);
        indicator.setViewPager(huibenPager);


    }

    /**
     * Relies on getView() being non-null and on requestServices already existing, which is why it
     * runs from onViewCreated after onCreate.
     */
    public void initView(){
        mTitleBar = getView().findViewById(R.id.brtitlebar);
        bannerView = getView().findViewById(R.id.brbanner);
        iconGrid = getView().findViewById(R.id.grid1);
        homeGrid1View = getView().findViewById(R.id.grid2);
        homeGrid2View = getView().findViewById(R.id.grid3);
        jinriHeader = getView().findViewById(R.id.header1);
        zhongbangHeader = getView().findViewById(R.id.header2);
        huibenHeader = getView().findViewById(R.id.header3);
        zhuantiHeader = getView().findViewById(R.id.header4);
        caiNiHeader = getView().findViewById(R.id.header5);
        chatFab = getView().findViewById(R.id.fab);
        // The floating button opens the chat screen directly.
        chatFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                startActivity(intent);
            }
        });

        // Each header's more button follows the same pattern: log an analytics event, then open
        // the full list activity with a title extra.
        jinriHeader.btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(BRHomeFragment.this.getContext(),"HOME_MORE_JinRiTuiJian");
                Intent intent = new Intent(getActivity(), JinriTuijianListActivity.class);
                intent.putExtra("title","今日推荐");
                startActivity(intent);
            }
        });
        zhongbangHeader.btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(BRHomeFragment.this.getContext(),"HOME_MORE_ZhongBangTuiJian");
                Intent intent = new Intent(getActivity(), ZhongbangTuijianListActivity.class);
                intent.putExtra("title","重磅推荐");
                startActivity(intent);
            }
        });
        huibenHeader.btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(BRHomeFragment.this.getContext(),"HOME_MORE_HuiBen");
                Intent intent = new Intent(getActivity(), HuibenListActivity.class);
                intent.putExtra("title","绘本插画");
                startActivity(intent);
            }
        });
        zhuantiHeader.btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(BRHomeFragment.this.getContext(),"HOME_MORE_ZhuanTi");
                Intent intent = new Intent(getActivity(), ZhuantiListActivity.class);
                intent.putExtra("title","专题");
                startActivity(intent);
            }
        });
        caiNiHeader.btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(BRHomeFragment.this.getContext(),"HOME_MORE_CaiNiXiHuan");
                Intent intent = new Intent(getActivity(), CainixihuanListActivity.class);
                intent.putExtra("title","猜你喜欢");
                startActivity(intent);
            }
        });
        zhuantiGrid = getView().findViewById(R.id.gridZhuanti);
        homeGrid3View = getView().findViewById(R.id.gridlike);

        // These three must be set before setupPagerGrids, which adds to pageGrids and reads both
        // the adapter and the pager.
        huibenPager = getView().findViewById(R.id.brViewpager);
        articlePagerAdapter = new ArticlePagerAdaper();
        pageGrids = new ArrayList<>();
        setupPagerGrids();
        // Each banner model is an image URL string loaded with Glide; banner_default is shown both
        // while loading and on error.
        bannerView.setAdapter(new BGABanner.Adapter<ImageView, String>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
                RequestOptions options = new RequestOptions();
                options.placeholder(R.mipmap.banner_default);
                options.error(R.mipmap.banner_default);
                Glide.with(getActivity()).load(model).apply(options).into(itemView);
            }
        });
        // The clicked position maps into bannerArray because the banner's URLs were collected from
        // that array in the same order.
        bannerView.setDelegate(new BGABanner.Delegate<ImageView, String>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {
                MobclickAgent.onEvent(BRHomeFragment.this.getContext(),"HOME_BANNER_CLICK");
                MobclickAgent.onEvent(BRHomeFragment.this.getContext(),"HOME_BANNER_CLICK_position" + position);
                // The two analytics events above are logged even when this check returns early.
                if (banner == null) return;
                JSONObject json = bannerArray.optJSONObject(position);
                new ActionTool( getContext()).bannerAction(json);
            }
        });
        // Must run before the SimpleAdapter is built, because iconItems is passed to it as its
        // data.
        loadIconItems();
        // The keys pair up in order with the view ids: "img" fills R.id.img and "text" fills
        // R.id.txt. They must match the keys used in loadIconItems.
        String [] from = {"img","text"};
        iconAdapter = new SimpleAdapter(getActivity(),iconItems,R.layout.br_home_grid_btn,from,new int[]{R.id.img,R.id.txt});
        iconGrid.setAdapter(iconAdapter);
        // The position follows the order in loadIconItems, so i == 1 is the second icon and opens
        // ZhongbangTuijianListActivity with that icon's title. Any position outside 0 to 4 does
        // nothing.
        iconGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    MobclickAgent.onEvent(BRHomeFragment.this.getContext(),"HOME_ICON1");
                    Intent intent = new Intent(getActivity(), MusicListActivity.class);
                    // Only the first icon passes an agegap extra.
                    intent.putExtra("agegap", 1);
                    intent.putExtra("title","早教");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                if (i == 1) {
                    MobclickAgent.onEvent(BRHomeFragment.this.getContext(),"HOME_ICON2");
                    Intent intent = new Intent(getActivity(), ZhongbangTuijianListActivity.class);
                    intent.putExtra("title","哄睡");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                if (i == 2) {
                    MobclickAgent.onEvent(BRHomeFragment.this.getContext(),"HOME_ICON3");
                    Intent intent = new Intent(getActivity(), HuibenListActivity.class);
                    intent.putExtra("title","插画");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                if(i==3){
                    MobclickAgent.onEvent(BRHomeFragment.this.getContext(),"HOME_ICON4");
                    Intent intent = new Intent(getActivity(), ZhuantiListActivity.class);
                    intent.putExtra("title","专题");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                if(i==4){
                    MobclickAgent.onEvent(BRHomeFragment.this.getContext(),"HOME_ICON5");
                    Intent intent = new Intent(getActivity(), CainixihuanListActivity.class);
                    intent.putExtra("title","全部");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
        // Requests the banner list. Its callback fills the banner images and stores bannerArray
        // for the click delegate.
        requestServices.getBanners().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String responseString = "";
                try {
                    // If reading the body throws, the method returns before touching the banner,
                    // so it keeps whatever data it had.
                    responseString = response.body().string();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                Log.i(getClass().getSimpleName(), responseString);
                List<String> imageUrls = new ArrayList<>();
                // If parsing fails partway, or "results" is missing, the banner still gets the
                // URLs collected up to that point, which may be none.
                try {
                    bannerJson = new JSONObject(responseString);
                    bannerArray = bannerJson.optJSONArray("results");
                    for(int i=0;i<bannerArray.length();i++){
                        // One URL is added per item in array order, which keeps list positions
                        // aligned with bannerArray positions.
                        JSONObject itemJSON = (JSONObject)bannerArray.opt(i);
                        imageUrls.add(itemJSON.optString("media"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The second list is three empty tips, whatever the number of images.
                bannerView.setData(imageUrls, Arrays.asList( "", "", ""));
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.i(getClass().getSimpleName(), "访问失败");
            }
        });

        // One request feeds all five home sections: three grids, the zhuanti grid and the huiben
        // pager.
        Call<ResponseBody> call = requestServices.hoemall();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String responseString = "";
                try {
                    responseString = response.body().string();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // All binders share one try block, so they run in order and an exception in one
                // skips the rest. For example, a throw in bindHomeGrid1 leaves grids 2 and 3,
                // zhuanti and huiben unbound.
                try {
                    homeJson = new JSONObject(responseString);
                    bindHomeGrid1(homeJson);
                    bindHomeGrid2(homeJson);
                    bindHomeGrid3(homeJson);
                    bindZhuanti(homeJson);
                    bindHuiben(homeJson);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failed request leaves every home section without data.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });


    }

    /**
     * Creates the request service and LoginUtil before any view exists. initView's requests and
     * the zhuanti click handler rely on both.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestServices = BRHttp.getRetrofit(this.getContext()).create(BRHttpService.class);
        Log.i(BRHomeFragment.class.getSimpleName(), "BRHomeFragment onCreate");
        loginUtil = new LoginUtil(getActivity());
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container and kept in the base
        // class's rootView field.
        rootView = inflater.inflate(R.layout.brfragmnet_home,container,false);
        return this.rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs here because getView() only returns the inflated view once onCreateView
        // has finished.
        initView();
    }

    /**
     * Passes the whole array and an index, so the player receives the full list as well as the
     * chosen item.
     */
    public void openPlayer(JSONArray array,int index){
        new ActionTool(getActivity()).openPlayer(array,index);
    }

    /**
     * The tapped article is passed as its JSON text under the "data" extra.
     */
    public void startArticlePageFromHuiben(JSONObject dataJSON) {
        Intent intent = new Intent(getActivity(), BRWebViewActivity.class);
        intent.putExtra("data",dataJSON.toString());
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {

    }
    /**
     * Pairs icons and texts by index: for example, index 2 gives home_icon3 with the third text.
     * The loop bound is icons.length, so texts must be at least as long as icons.
     */
    void loadIconItems(){
        int[] icons = new int[]{R.mipmap.home_icon1,R.mipmap.home_icon2,R.mipmap.home_icon3,R.mipmap.home_icon4,R.mipmap.home_icon5};
        String[] texts = new String[]{"早教","哄睡","插画","专题","全部"};

        iconItems = new ArrayList<>();
        for(int i =0;i<icons.length;i++){
            Map<String,Object> map = new HashMap<>();
            map.put("img",icons[i]);
            map.put("text",texts[i]);
            iconItems.add(map);
        }
    }

    /**
     * Third argument 3 here, against 2 for homegrid1. A click passes the whole homegrid3 array and
     * the position to openPlayer.
     */
    private void bindHomeGrid3(JSONObject json) {
        homeGrid3Data = json.optJSONArray("homegrid3");
        BRGridAdapter adapter = new BRGridAdapter(getActivity(), homeGrid3Data,3);
        homeGrid3View.setAdapter(adapter);
        new ViewHeightsUtils().setGridViewHeight(homeGrid3View);
        adapter.notifyDataSetChanged();
        homeGrid3View.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                openPlayer(homeGrid3Data,position);
            }
        });
    }
    /**
     * Splits the huiben array across two pages. For example, 5 items give 3 on page one and 2 on
     * page two; 2 items leave the second page empty. The split arrays are final because the click
     * listeners capture them.
     */
    private void bindHuiben(JSONObject json){
        JSONArray huibenArray =  json.optJSONArray("huiben");
        final JSONArray huibenFirst = new JSONArray();
        final JSONArray huibenSecond = new JSONArray();
        // the first three items go on the first page, the rest on the second
        for(int i = 0;i < huibenArray.length();i++){
            JSONObject article = huibenArray.optJSONObject(i);
            if (i<3){
                huibenFirst.put(article);
            }else{
                huibenSecond.put(article);
            }
        }

        BRGridArticleApdater adapter = new BRGridArticleApdater(getActivity(), huibenFirst);
        huibenGridFirst.setAdapter(adapter);
        new ViewHeightsUtils().setGridViewHeight(huibenGridFirst);
        adapter.notifyDataSetChanged();
        huibenGridFirst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Positions count from 0 within each page, so on the second grid position 0 is the
                // fourth huiben item overall.
                JSONObject itemJSON = huibenFirst.optJSONObject(position);
                startArticlePageFromHuiben(itemJSON);
            }
        });

        BRGridArticleApdater adapterSecond = new BRGridArticleApdater(getActivity(), huibenSecond);
        huibenGridSecond.setAdapter(adapterSecond);
        new ViewHeightsUtils().setGridViewHeight(huibenGridSecond);
        adapterSecond.notifyDataSetChanged();
        huibenGridSecond.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                JSONObject itemJSON = huibenSecond.optJSONObject(position);
                startArticlePageFromHuiben(itemJSON);
            }
        });

    }

    /**
     * Unlike grids 1 and 3, a click here passes only the tapped object, not the array with an
     * index.
     */
    private void bindHomeGrid2(JSONObject json) {
        homeGrid2Data = json.optJSONArray("homegrid2");
        BRGridAdapter adapter = new BRGridAdapter(getActivity(), homeGrid2Data,3);
        homeGrid2View.setAdapter(adapter);
        new ViewHeightsUtils().setGridViewHeight(homeGrid2View);
        adapter.notifyDataSetChanged();
        homeGrid2View.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                JSONObject storyData = homeGrid2Data.optJSONObject(position);
                new ActionTool(getActivity()).openPlayer(storyData);
            }
        });
    }

    /**
     * The zhuanti array is final so the click listener can index it by position.
     */
    private void bindZhuanti(JSONObject json) {
        final JSONArray zhuantiResults  = json.optJSONArray("zhuanti");
        BRZhuantiAdapter adapter = new BRZhuantiAdapter(getActivity(), zhuantiResults);
        zhuantiGrid.setAdapter(adapter);
        new ViewHeightsUtils().setGridViewHeight(zhuantiGrid);
        adapter.notifyDataSetChanged();
        zhuantiGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // When the user is not logged in, the login prompt is shown and no screen is
                // opened.
                if(!BRConst.getUserInfo(getActivity()).isHasLogin()){
                    loginUtil.displayLogin();
                    return;
                }
                JSONObject zhuanti = zhuantiResults.optJSONObject(position);
                Intent intent = new Intent(getActivity(), ZhuantiStoryListActivity.class);
                intent.putExtra("data",zhuanti.toString());
                startActivity(intent);
            }
        });
    }

    /**
     * Uses 2 as the adapter's third argument, where the other home grids use 3. A click passes the
     * whole array and the position to openPlayer.
     */
    private void bindHomeGrid1(JSONObject json){
        homeGrid1Data = json.optJSONArray("homegrid1");
        BRGridAdapter adapter = new BRGridAdapter(getActivity(), homeGrid1Data,2);
        homeGrid1View.setAdapter(adapter);
        new ViewHeightsUtils().setGridViewHeight(homeGrid1View);
        adapter.notifyDataSetChanged();
        homeGrid1View.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                openPlayer(homeGrid1Data,position);
            }
        });

    }
}
