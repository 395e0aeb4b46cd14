/*
 * Keeps process-wide state in static fields: the current user, app info, and the series and story
 * ids the user has paid for. It also holds shared storage keys and player command codes.
 * getUserInfo rebuilds the user from what LoginUtil has stored, and setUserGrants parses a server
 * answer into both grant arrays. The grant getters hand back an empty array when none was set, so
 * callers can loop without null checks.
 */
package com.raltetix.base;

import android.content.Context;

import com.raltetix.model.BRModelAppinfo;
import com.raltetix.model.BRUserInfo;
import com.raltetix.utils.LoginUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BRConst {

    public static final String apiVersion = "1.3.7";

    public static BRUserInfo userInfo;

    public  static BRModelAppinfo appinfo;

    public static String EVENT_UPDATE_USERINFO = "EVENT_UPDATE_USERINFO";

    //播放相关
    public static final int MEDIA_START = 0;
    public static final int MEDIA_PAUSE = 1;
    public static final int MEDIA_STARTALL= 2;
    public static final int MEDIA_SEEKTO= 3;


    //本地存储相关
    public static String SPNAME = "brstorysp";
    /**
     * Changing any of these key values leaves data already saved under the old key unreachable.
     */
    public static String CacheLoginStatusKey = "brLoginStatus";
    public static String CacheCurrentMediaKey = "brCurrentMedia";
    public static String CacheAppinfoKey = "CacheAppinfoKey"; //app信息
    public static String CacheBannersKey = "CacheBannersKey"; //Banner信息
    public static String SPStartTime = "SPStartTime"; //上次开启时间

    public static String CacheUserKey = "bruser"; //个人信息
    public static String CacheAgreementKey = "CacheAgreementKey";
    public static String CacheStartCount = "CacheStartCount"; //开启次数


    public static String CacheUserinfoKey = "CacheUserinfoKey";//用户信息
    public static String CacheGrantsKey = "CacheGrantsKey"; //权限


    // 获取用户信息
    public static BRUserInfo getUserInfo(Context context){

        try {

            LoginUtil loginUtil = new LoginUtil(context);
            JSONObject object = loginUtil.getUserInfo();

            // A new object replaces the static user on every call. When nothing is stored the user
            // keeps its default fields, and hasLogin is not set to true.
            userInfo = new BRUserInfo();

            if (object == null ){
                userInfo = new BRUserInfo();
            }else {
                userInfo.setUid(object.optString("uid"));
                userInfo.setUsername(object.optString("username"));
                userInfo.setNickname(object.optString("nickname"));
                // Any stored object at all counts as logged in, and fields missing from it become
                // empty strings.
                userInfo.setHasLogin(true);
            }

        }catch (Exception e){
            // If LoginUtil throws before the new object is made, the earlier user is returned. If
            // it throws later, the new, partly filled user is returned.
            e.printStackTrace();
        }
        return userInfo;
    }



    //清除登录数据
    public static void clearUserInfo(){
        // Later reads of the field give null until getUserInfo runs again.
        userInfo = null;
    }

    //用户购买的权限
    public static JSONArray userSeriesGrants;
    public static JSONArray userStoryGrants;


    public static void setUserSeriesGrants(String data) {
        try {
            // Text that is not a JSON array leaves the previous grants in place.
            userSeriesGrants = new JSONArray(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void setUserStoryGrants(String data) {
        try {
            userStoryGrants = new JSONArray(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets both grants from the server's getUserGrants answer, whose brdata holds the ids of the
     * paid "series" and "story".
     */
    public static void setUserGrants(String answer) throws JSONException {
        // getJSONObject throws JSONException when brdata is missing, and the caller must handle
        // it. For example, {"brdata":{"series":["5"],"story":[]}} grants series 5 and no stories.
        JSONObject brdata = new JSONObject(answer).getJSONObject("brdata");
        setUserSeriesGrants(brdata.optJSONArray("series").toString());
        setUserStoryGrants(brdata.optJSONArray("story").toString());
    }

    public static BRModelAppinfo getAppinfo() {
        if (appinfo == null){
            // Created on first use, so callers always get an object.
            appinfo = new BRModelAppinfo();
        }
        return appinfo;
    }

    public static JSONArray getUserSeriesGrants() {
        if (userSeriesGrants == null ){
            try {
                // The empty array is new on each call and is not stored, so anything added to it
                // is lost.
                return new JSONArray("[]");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return userSeriesGrants;
    }

    public static JSONArray getUserStoryGrants() {
        if (userStoryGrants == null ){
            try {
                return new JSONArray("[]");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return userStoryGrants;
    }

}
