/*
 * Fills the about screen with the app description from the shared BRConst.appinfo, when that has
 * been loaded, and with the installed version name read through AppUtils.
 */
package com.raltetix;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.raltetix.base.BRBaseActivity;
import com.raltetix.base.BRConst;
import com.raltetix.model.BRModelAppinfo;

public class BRAboutActivity extends BRBaseActivity {

    String aboutText;
    TextView versionText;

    TextView aboutMe;

    LinearLayout rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brabout);

        rootView = findViewById(R.id.rootview);

        aboutMe = findViewById(R.id.aboutme);
        BRModelAppinfo modelAppinfo = BRConst.appinfo;
        // appinfo is a static value set elsewhere. While it is still null, the description keeps
        // its layout text.
        if (modelAppinfo != null ){
            aboutMe.setText(modelAppinfo.getAppdesc());
        }

        versionText = findViewById(R.id.txtVersion);
        versionText.setText(AppUtils.getAppVersionName());
    }
}
