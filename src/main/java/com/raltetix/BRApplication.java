/*
 * Runs once at process start. It publishes itself as a static instance, opens the GreenDao
 * database, and initialises the login, push, analytics, share and speech SDKs. Other code reaches
 * the DAO session and the raw database through getInstance. Those getters only return usable
 * values after onCreate has run initDatabase.
 */
package com.raltetix;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.Utils;
import com.raltetix.base.BRConfig;
import com.raltetix.greendao.DaoMaster;
import com.raltetix.greendao.DaoSession;
import com.raltetix.utils.CommomUtils;
import com.iflytek.cloud.SpeechUtility;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

/**
 * Application singleton. instance is set in onCreate, so getInstance returns null before that
 * runs.
 */
public class BRApplication extends MultiDexApplication {

    public static BRApplication instance;
    private SQLiteDatabase database;

    private DaoSession daoSession;
    private DaoMaster daoMaster;
    private DaoMaster.DevOpenHelper devOpenHelper;

    /**
     * 建立数据库
     */
    private void initDatabase() {
        // Any failure here is only printed and leaves the session and database null, so callers of
        // getDaoSession or getDb must handle null.
        try {
            // DevOpenHelper opens or creates the database file named raltetix-db. Its writable
            // database backs the DaoMaster and the single DaoSession kept here.
            devOpenHelper = new DaoMaster.DevOpenHelper(this, "raltetix-db", null);
            database = devOpenHelper.getWritableDatabase();
            daoMaster = new DaoMaster(database);
            daoSession = daoMaster.newSession();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static BRApplication getInstance() {
        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public SQLiteDatabase getDb() {
        return database;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // The utilcode helpers, such as AppUtils used on the about screen, need this application
        // context before they are called.
        Utils.init(this);

        //初始化极光一键登录
        JVerificationInterface.setDebugMode(true);
        // The callback only logs the init code and result. Nothing here waits on it.
        JVerificationInterface.init(this, new RequestCallback<String>() {
            @Override
            public void onResult(int code, String result) {
                Log.e("raltetix jiguang", "[init] code = " + code + " result = " + result);
            }
        });

        //GreenDao 数据库
        initDatabase();
        //友盟初始化
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "");
        UMShareAPI.get(this);
        MobclickAgent.openActivityDurationTrack(false);
        //极光
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        //更换字体
        CommomUtils.changeTypeface(this);

        // A failure while setting the share platform keys is printed and does not stop the speech
        // setup below.
        try {
            PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET"
                    , "https://api.weibo.com/oauth2/default.html");
            PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID"
                    , "YOUR_WECHAT_APP_SECRET");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //初始化讯飞+创建
        SpeechUtility.createUtility(this, "appid=" + BRConfig.KEDAXUNFEI_APPID);
    }
}
