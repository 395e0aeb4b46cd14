/*
 * Holds player state as static fields: the playlist, the current index and its entry, and values
 * about grants. setPosition keeps position and currentData in step, and getMusicCollectModel
 * copies fields of currentData into a BRMusicCollect. grantStatus combines the user's series
 * grants from BRConst with an item's lock value.
 */
package com.raltetix.base;

import com.raltetix.model.BRMusicCollect;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicData {

    public static JSONArray datas;
    public static int position;
    public static int state;
    public static JSONObject currentData;

    public static int Notificationid = 1000;

    public static int grantStatus = 1;
    public static String storyIcon= "";

    public static void setPosition(int position) {
        MusicData.position = position;
        // datas must be set first, and an index out of range or an entry that is not an object
        // leaves currentData null.
        MusicData.currentData = MusicData.datas.optJSONObject(position);
    }


    //获得当前播放音频的详细信息
    public static BRMusicCollect getMusicCollectModel(){
        // Needs currentData set through setPosition; keys missing from it become empty strings.
        BRMusicCollect model = new BRMusicCollect();
        model.setId(MusicData.currentData.optString("id"));
        model.setHot(MusicData.currentData.optString("hot"));
        model.setInfo(MusicData.currentData.optString("info"));
        model.setIcon(MusicData.currentData.optString("icon"));
        model.setMedia(MusicData.currentData.optString("media"));
        model.setCategory(MusicData.currentData.optString("category"));
        model.setViews(MusicData.currentData.optString("views"));
        return model;
    }

    //验证是否有访问该故事的权限 0=> 不需要获得权限（没有price） 1=> 已经获得权限 2=> 需要权限但是没有  3=> 系列只有全部权限
    public static int grantStatus(String lock, String category){

        boolean status = false;
        // Every granted series id is compared with category, and the loop goes on after a match.
        // When no grants are set the getter gives an empty array, so the loop doesn't run.
        for (int i = 0; i < BRConst.getUserSeriesGrants().length(); i++) {
            String id = "";
            try {
                id = BRConst.getUserSeriesGrants().getString(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (id.equals(category)){
                status = true;
            }
        }

        //有price
        boolean hasprice = false;
        // A lock of "" or "0" means no price, and any other value, such as "12", means one. lock
        // must not be null.
        if (!lock.equals("") && !lock.equals("0")){
            hasprice = true;
        }


        // For example, lock "12" with category "5" gives 1 when the grants are ["5"] and 2 when
        // they are []. Lock "0" gives 0 whatever the grants.
        if (!hasprice){
            return 0;
        }else {
            if (hasprice & status){
                return 1;
            }else if (hasprice & (!status) ){
                return 2;
            }else {
                return 3;
            }

        }
    }

}
