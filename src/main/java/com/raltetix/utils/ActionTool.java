/*
 * Turns taps on banners, stories and videos into screen changes. A banner's "action" field picks
 * one of three paths: fetch a series URL and open a story list, open an external link, or fetch an
 * article URL and open a web view. Fetches run asynchronously through Retrofit, and their
 * callbacks start the activity with the raw response body as the "data" extra. Player and series
 * screens first require a logged-in user and otherwise show the LoginUtil login prompt. Playback
 * lists are stored in the static MusicData.datas and MusicData.position just before a player
 * activity starts, instead of being passed as intent extras.
 */
package com.raltetix.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.raltetix.BRPlayingActivity;
import com.raltetix.BRWebViewActivity;
import com.raltetix.activity.BRVideoPlayingActivity;
import com.raltetix.activity.OrderActivity;
import com.raltetix.activity.story.ZhuantiStoryListActivity;
import com.raltetix.activity.video.ZhuantiVideoListActivity;
import com.raltetix.base.BRConst;
import com.raltetix.base.MusicData;
import com.raltetix.net.BRHttp;
import com.raltetix.net.BRHttpService;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActionTool {
    /**
     * Used to build every intent and start every activity, including from network callbacks that
     * run after the caller has returned.
     */
    Context context;
    LoginUtil loginUtil;
    /**
     * Built once per ActionTool from the BRHttp Retrofit instance, so all banner fetches share one
     * service proxy.
     */
    public BRHttpService requestServices;

    public ActionTool(Context context) {
        this.context = context;
        this.loginUtil = new LoginUtil(context);
        requestServices = BRHttp.getRetrofit(context).create(BRHttpService.class);
    }

    /**
     * An "action" of "series" fetches the URL in "series", and "ad" opens "url" in whatever app
     * handles it. Any other value, including a missing one (optString yields ""), falls through to
     * fetching the URL in "article".
     */
    public void bannerAction(JSONObject object) {
        String action = object.optString("action");
        if(action.equals("series")) {
            String id = object.optString("series");
            // An empty series field means there is nothing to fetch, so no request is sent.
            if(id.equals("")) {
                return;
            }
            requestServices.dynamicUrl(id).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Login is checked only after the response arrives, so a logged-out user still
                    // triggers the request and then sees the login prompt instead of the list.
                    if(BRConst.getUserInfo(context).isHasLogin()) {
                        try {
                            // The whole body is read into one string. A null body or a read error
                            // lands in the catch, and nothing is opened.
                            String responseData = response.body().string();
                            Intent intent = new Intent(context, ZhuantiStoryListActivity.class);
                            intent.putExtra("data",responseData);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        loginUtil.displayLogin();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });
        } else if(action.equals("ad")) {
            String url = object.optString("url");
            // Failures from parsing the URL or from no app accepting the view intent are caught,
            // so a bad link does nothing instead of crashing.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String article = object.optString("article");
            if(article.equals("")) {
                return;
            }
            requestServices.dynamicUrl(article).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Unlike the series path, articles open without any login check.
                    try {
                        String responseData = response.body().string();
                        Intent intent = new Intent(context, BRWebViewActivity.class);
                        intent.putExtra("data",responseData);
                        context.startActivity(intent);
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

    /**
     * Stores the whole list and the starting index in MusicData before starting BRPlayingActivity.
     * Because these are static, a later call replaces what an earlier one set.
     */
    public void openPlayer(JSONArray datas, int position) {
        if(BRConst.getUserInfo(context).isHasLogin()) {
            Intent intent = new Intent(context, BRPlayingActivity.class);
            MusicData.datas = datas;
            MusicData.position = position;
            context.startActivity(intent);
        } else {
            loginUtil.displayLogin();
        }
    }

    /**
     * Writes the same static MusicData fields as the audio player, so opening a video replaces any
     * list stored for audio.
     */
    public void openVideoPlayer(JSONArray datas, int position) {
        if(BRConst.getUserInfo(context).isHasLogin()) {
            Intent intent = new Intent(context, BRVideoPlayingActivity.class);
            MusicData.datas = datas;
            MusicData.position = position;
            context.startActivity(intent);
        } else {
            loginUtil.displayLogin();
        }
    }

    /**
     * Passes the whole series object to the video list screen as a serialized "data" string.
     */
    public void openVideoSeriresActivity(JSONObject jsonObject) {
        if(BRConst.getUserInfo(context).isHasLogin()) {
            try {
                Intent intent = new Intent(context, ZhuantiVideoListActivity.class);
                intent.putExtra("data",jsonObject.toString());
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            loginUtil.displayLogin();
        }
    }

    /**
     * Plays one story as a one-item list at position 0, unless the story is locked and not granted
     * to the user, in which case it opens the order screen. For example, with id "42" and grants
     * ["7","42"] the story plays; with grants [] and "lock" true the order screen opens. A missing
     * "lock" reads as false, so the story plays.
     */
    public void openPlayer(JSONObject jsonObject) {
        if(jsonObject == null) {
            return;
        }
        if(BRConst.getUserInfo(context).isHasLogin()) {
                JSONArray userStoryGrants = BRConst.getUserStoryGrants();
                String id = jsonObject.optString("id");
                Intent intent = new Intent(context, BRPlayingActivity.class);
                boolean lock = jsonObject.optBoolean("lock");
                boolean jurisdictio = false;
                String item;
                // Scans every grant entry, even after a match. An entry that cannot be read as a
                // string is treated as an empty id.
                for(int i = 0; i<userStoryGrants.length();i++) {
                    try {
                        item = userStoryGrants.getString(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        item = "";
                    }
                    if(item.equals(id)) {
                        jurisdictio = true;
                    }
                }
                // A grant takes precedence over the lock flag, so a purchased locked story plays
                // directly.
                if(jurisdictio){
                    JSONArray datas = new JSONArray();
                    datas.put(jsonObject);
                    MusicData.datas = datas;
                    MusicData.position = 0;
                    context.startActivity(intent);
                } else if(lock) {
                    Intent intentOrder = new Intent(context, OrderActivity.class);
                    jsonObject.optString("price");
                    // The order screen receives the full story JSON and the "story" product type.
                    intentOrder.putExtra("data",jsonObject.toString());
                    intentOrder.putExtra("productType","story");
                    context.startActivity(intentOrder);
                } else {
                    JSONArray datas = new JSONArray();
                    datas.put(jsonObject);
                    MusicData.datas = datas;
                    MusicData.position = 0;
                    context.startActivity(intent);
                }
        } else {
            loginUtil.displayLogin();
        }
    }
}
