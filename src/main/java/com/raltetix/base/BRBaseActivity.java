/*
 * Sets up, in onCreate, the request service and preferences every screen inherits; subclasses must
 * call super.onCreate before using requestServices or sp, since both stay null until then.
 */
package com.raltetix.base;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.raltetix.net.BRHttp;
import com.raltetix.net.BRHttpService;
import com.raltetix.utils.CommomUtils;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

/**
 * Base of every screen: the title bar field, the server API and the app's preferences
 * (BRConst.SPNAME), both ready as soon as onCreate returns.
 */
public class BRBaseActivity extends AppCompatActivity {

    /**
     * Not set here; each subclass assigns its own.
     */
    protected CommonTitleBar mTitleBar;
    protected BRHttpService requestServices;
    protected SharedPreferences sp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new service proxy per activity, built from the Retrofit instance BRHttp returns for
        // this context.
        requestServices = BRHttp.getRetrofit(this).create(BRHttpService.class);
        // MODE_PRIVATE keeps the preferences file to this app.
        sp = getSharedPreferences(BRConst.SPNAME, MODE_PRIVATE);
    }

    /**
     * Asks for the storage and phone permissions the app uses.
     */
    public void getPermission() {
        new CommomUtils().requestAllPower(this);
    }
}
