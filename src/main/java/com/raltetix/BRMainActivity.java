/*
 * The main screen is a four-tab pager of home, video, chat and me fragments, driven by a JPTabBar,
 * plus a middle button that opens the player or a no-music hint. On creation it starts the music
 * service and requests permissions. It shows the notice dialog when the agreement flag in sp is
 * not set, and fires an automatic registration that caches the returned user. Tab selections are
 * sent as analytics events, back opens an exit dialog, and onDestroy dismisses the notice dialog.
 */
package com.raltetix;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.raltetix.activity.HintNoMusicActivity;
import com.raltetix.adapter.TabAdapter;
import com.raltetix.base.BRBaseActivity;
import com.raltetix.base.BRConst;
import com.raltetix.base.MusicData;
import com.raltetix.dialogs.ExitDialog;
import com.raltetix.dialogs.NoticeDialog;
import com.raltetix.fragments.BRChatFragment;
import com.raltetix.fragments.BRHomeFragment;
import com.raltetix.fragments.BRMeFragment;
import com.raltetix.fragments.BRVideoFragment;
import com.raltetix.net.BRHttp;
import com.raltetix.net.BRHttpService;
import com.raltetix.utils.CommomUtils;
import com.raltetix.utils.GetDeviceId;
import com.jpeng.jptabbar.JPTabBar;
import com.jpeng.jptabbar.OnTabSelectListener;
import com.jpeng.jptabbar.anno.NorIcons;
import com.jpeng.jptabbar.anno.SeleIcons;
import com.jpeng.jptabbar.anno.Titles;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.afinal.simplecache.ACache;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BRMainActivity extends BRBaseActivity {

    private JPTabBar tabBar;
    private ViewPager viewPager;
    NoticeDialog noticeDialog;

    /**
     * The JPTabBar annotations mark these arrays as the tab titles and icons. Entry i of each goes
     * with fragment i added in onCreate, so all four lists must keep the same order and length.
     */
    @Titles
    private static final int[] titles = {
            R.string.tab1,
            R.string.tab2,
            R.string.tab3,
            R.string.tab4,
    };

    @SeleIcons
    private static final int[] selectedIcons = {
            R.mipmap.tab1_selected, R.mipmap.tab2_selected, R.mipmap.tab3_selected, R.mipmap.tab4_selected
    };

    @NorIcons
    private static final int[] normalIcons = {
            R.mipmap.tab1_normal, R.mipmap.tab2_normal, R.mipmap.tab3_normal, R.mipmap.tab4_normal
    };
    ImageView imageView;


    List<Fragment> fragments;

    /**
     * Registers this device by its id with an async Retrofit call. On status "0" it stores the
     * login flag and the user object from brdata in ACache. Any other status, a network failure or
     * a parse error leaves the cache unchanged.
     */
    public void autoRegister() {
        String deviceId = GetDeviceId.getDeviceId(getApplicationContext());
        requestServices = BRHttp.getRetrofit(getApplicationContext()).create(BRHttpService.class);
        Call<ResponseBody> call = requestServices.autoRegister(deviceId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.i(getClass().getSimpleName(), "访问失败");
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The body starts empty so that if reading it fails, for example when a null body
                // throws and is caught, the JSON parse below throws JSONException. That exception
                // is caught and nothing is cached.
                String body = "";
                try {
                    body = response.body().string();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.i(getClass().getSimpleName(), body);
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    String status = jsonObject.optString("status");
                    if ("0".equals(status)) {
                        String brdata = jsonObject.optString("brdata");
                        // brdata holds a JSON string, so it is parsed a second time. If brdata is
                        // missing, optString gives "", which throws JSONException.
                        JSONObject user = new JSONObject(brdata);

                        ACache.get(BRMainActivity.this).put(BRConst.CacheLoginStatusKey, true);
                        ACache.get(BRMainActivity.this).put(BRConst.CacheUserKey, user);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The superclass is not called, so back never finishes the activity directly and only
        // shows the exit dialog.
        new ExitDialog(this).show();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(getLocalClassName(), "BRMainActivity onCreate");
        setContentView(R.layout.bractivity_main);
        startService(new Intent(this, BRMusicService.class));

        noticeDialog = new NoticeDialog(BRMainActivity.this);
        new CommomUtils().requestAllPower(BRMainActivity.this);
        try {
            // The dialog is shown only while the stored agreement flag is false or absent. Any
            // exception while reading the flag is printed and skipped.
            if (!sp.getBoolean(BRConst.CacheAgreementKey, false)) {
                if (!noticeDialog.isShowing()) {
                    noticeDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        getPermission();

        try {
            autoRegister();
        } catch (Error e) {
            e.printStackTrace();
        }
        tabBar = findViewById(R.id.brtabbar);
        viewPager = findViewById(R.id.vp);

        fragments = new ArrayList<>();
        fragments.add(new BRHomeFragment());
        fragments.add(new BRVideoFragment());
        fragments.add(new BRChatFragment());
        fragments.add(new BRMeFragment());

        TabAdapter adapter = new TabAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // The limit equals the page count, so all four fragments stay alive instead of being
        // rebuilt when the user switches tabs.
        viewPager.setOffscreenPageLimit(fragments.size());

        tabBar.setContainer(viewPager);

        tabBar.setTabListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int index) {
                // Each index from 0 to 3 sends its own analytics event. Any other index sends
                // nothing.
                switch (index) {
                    case 0:
                        MobclickAgent.onEvent(BRMainActivity.this, "HOME_BUTTON_TAB1");
                        break;
                    case 1:
                        MobclickAgent.onEvent(BRMainActivity.this, "HOME_BUTTON_TAB2");
                        break;
                    case 2:
                        MobclickAgent.onEvent(BRMainActivity.this, "HOME_BUTTON_TAB3");
                        break;
                    case 3:
                        MobclickAgent.onEvent(BRMainActivity.this, "HOME_BUTTON_TAB4");
                        break;
                }
            }

            @Override
            public boolean onInterruptSelect(int i) {
                //通过返回true或false设置中间按钮无点击事件
                return false;
            }
        });

        tabBar.getMiddleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MusicData.datas is a static field. When it is null, the no-music hint slides in
                // with its open animation instead of the player opening.
                if (MusicData.datas != null) {
                    Intent intent = new Intent(BRMainActivity.this, BRPlayingActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(BRMainActivity.this, HintNoMusicActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_open, 0);
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog here keeps it from staying attached to the window of a destroyed
        // activity.
        if (noticeDialog != null) {
            if (noticeDialog.isShowing()) {
                noticeDialog.dismiss();
            }
        }
    }
}
