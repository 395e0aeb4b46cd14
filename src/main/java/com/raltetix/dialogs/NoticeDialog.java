/*
 * Dialog that shows a notice page from the app's assets and records whether the user accepts it.
 * The constructor opens the shared preferences file named BRConst.SPNAME. onCreate makes the
 * dialog ignore outside touches, sizes it to 90% of the screen width, enables JavaScript in the
 * WebView and loads the asset page last. Confirm stores true under BRConst.CacheAgreementKey and
 * dismisses. Cancel dismisses and finishes the host activity.
 */
package com.raltetix.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ScreenUtils;
import com.raltetix.R;
import com.raltetix.base.BRConst;
import com.umeng.analytics.MobclickAgent;

public class NoticeDialog extends Dialog {
    Context context;
    public SharedPreferences sp;

    TextView confirmButton;
    TextView cancelButton;
    WebView webView;
    String noticeUrl = "file:///android_asset/dialog_notice.html";


    public NoticeDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        sp = context.getSharedPreferences(BRConst.SPNAME,Context.MODE_PRIVATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MobclickAgent.onEvent(getContext(),"page_comment_dialog");

        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_notice);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The width is 90% of the screen, so a 1080 px screen gives 972.
        getWindow().setLayout((int) (ScreenUtils.getScreenWidth()*0.9f), ViewGroup.LayoutParams.WRAP_CONTENT);
        confirmButton = findViewById(R.id.confirm);
        cancelButton = findViewById(R.id.cancel);
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(),"comment_dialog_cancel");
                dismiss();
                ((Activity) context).finish();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply writes the flag asynchronously, and later reads of CacheAgreementKey from
                // these preferences see true.
                sp.edit().putBoolean(BRConst.CacheAgreementKey,true).apply();
                dismiss();
            }
        });

        webView.loadUrl(noticeUrl);

    }
}
