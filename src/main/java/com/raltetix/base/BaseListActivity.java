/*
 * Base screen for a paged list. onCreate sets the list layout, puts the "title" intent extra into
 * the title bar, binds the banner, the RecyclerView and a disabled swipe-refresh layout, then
 * calls requestData. A scroll listener calls requestMoreData with nexturl when the user drags at
 * the bottom of a list that has been scrolled. datas, previousurl, nexturl and result are public
 * fields for the list and paging state.
 */
package com.raltetix.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.raltetix.R;
import com.raltetix.utils.ActionTool;

import org.json.JSONArray;

public class BaseListActivity extends BRBaseActivity {

    public JSONArray datas ;
    public RecyclerView mRecyclerView;
    public BGABanner mBanner;
    public String previousurl,nexturl,result;
    String title;
    public int lastVisibleItem;

    SwipeRefreshLayout swipeRefreshLayout;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bractivity_storylist);

        // Starts empty, so code that reads datas before the first answer sees zero items.
        datas = new JSONArray();

        mTitleBar = findViewById(R.id.brtitlebar);
        mBanner = findViewById(R.id.brbanner);
        title = getIntent().getStringExtra("title");
        mTitleBar.getCenterTextView().setText(title);

        mRecyclerView = findViewById(R.id.recycler_view);

        swipeRefreshLayout = findViewById(R.id.swiperRefreshlayout);
        // Disabled, so a pull-down gesture starts no refresh.
        swipeRefreshLayout.setEnabled(false);


        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            //滚动状态改变时调用
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 拖动到底部时加载更多
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING
                        && recyclerView.computeVerticalScrollOffset() > 0 && !recyclerView.canScrollVertically(1)) {
                    requestMoreData(nexturl);
                }
            }
            //滚动时调用
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Called last, after every view is bound.
        requestData();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void openPlayer(JSONArray items, int position){
        ActionTool tool = new ActionTool(this);
        tool.openPlayer(items,position);
    }

    public void requestData(){

    }

    public void requestMoreData(String urldata){
        if (urldata != null && urldata.equals("")){
        }
    }

    public void mScrollStateChanged(){

    }

}
