/*
 * Shows an article in a WebView and lets the user share it. onCreate parses url, title and desc
 * from a JSON string in the intent's data extra, loads the url, and makes the title bar's right
 * button open a share panel for that link. onActivityResult passes activity results on to the
 * share API, and share outcomes are reported to shareListener as toasts.
 */
package com.raltetix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.blankj.utilcode.util.ConvertUtils;
import com.raltetix.base.BRBaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import org.json.JSONObject;

public class BRWebViewActivity extends BRBaseActivity {

    WebView webView;
    String dataTag;
    JSONObject articleData;
    String url;
    /**
     * Title and description start empty, so even if parsing fails the share card gets non-null
     * text.
     */
    String title = "";
    String description = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        UMShareAPI.get(BRWebViewActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brweb_view);
        webView = findViewById(R.id.webView);
        mTitleBar=findViewById(R.id.brtitlebar);
        try {
            // A missing or malformed extra lands in the catch, which leaves url null and title and
            // description empty.
            articleData = new JSONObject(getIntent().getStringExtra("data"));
            if (articleData != null) {
                // optString returns an empty string for any absent key.
                url = articleData.optString("url");
                title = articleData.optString("title");
                description = articleData.optString("desc");
                MobclickAgent.onEvent(getApplicationContext(),"文章详情页面",title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        WebSettings webSettings = webView.getSettings();
        // A wide viewport plus overview mode fits the page to the screen width, and JavaScript is
        // enabled for page scripts.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        // The right button's existing layout params are resized in place to 50dp square.
        mTitleBar.getRightImageButton().getLayoutParams().width= ConvertUtils.dp2px(50);
        mTitleBar.getRightImageButton().getLayoutParams().height= ConvertUtils.dp2px(50);

        webView.loadUrl(url);
        mTitleBar.getRightImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMImage image = new UMImage(BRWebViewActivity.this, R.mipmap.ic_launcher);
                UMWeb web = new UMWeb(url);
                web.setTitle(title);
                web.setThumb(image);
                web.setDescription(description);
                // Shares the article's own url, title and desc, with the launcher icon as the
                // thumbnail, on three platforms.
                new ShareAction(BRWebViewActivity.this).withMedia(web).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA).setCallback(shareListener).open();
            }
        });
    }

    /**
     * Shows a toast for result, error (with its message) and cancel; start is ignored.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(BRWebViewActivity.this, "成功了", Toast.LENGTH_LONG).show();

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(BRWebViewActivity.this, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(BRWebViewActivity.this, "取消了", Toast.LENGTH_LONG).show();
        }
    };
    @Override
    protected void onResume() {
        super.onResume();
        // Counts a view of the article page on every resume, not only when the activity is
        // created.
        MobclickAgent.onEvent(this, "PAGE_ARTILCE_DETIAL");
    }
}
