package com.raltetix.activity.story;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.raltetix.R;
import com.raltetix.adapter.ZhuantiRecyclerAdapter;
import com.raltetix.base.BRBaseActivity;

import org.json.JSONObject;

/**
 * Only inflates activity_zhuanti_list. No data is requested in this class.
 */
public class ZhuantiListActivity extends BRBaseActivity {

    JSONObject seriesInfo;

    ZhuantiRecyclerAdapter recyclerAdapter;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuanti_list);
    }
}
