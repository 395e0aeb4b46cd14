/*
 * Starts AgreementActivity and BRWebViewActivity from intents and reads back two things: the title
 * bar's centre text and the WebView shadow's last loaded url. The first test takes each link from
 * the bundled notice asset, checks that the manifest resolves it to AgreementActivity, then opens
 * it. It also opens a page from a url extra, and an article whose JSON "data" extra carries url,
 * title and desc. The server base comes from the raltetix.server system property, which must be
 * set for these runs.
 */
package com.raltetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The agreement pages, reached by the notice's links or a url, and the article page. */
public class PagesTest extends AppTestBase {

    @Test
    public void noticeLinksOpenAgreementPagesAndArticlePageShares() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String notice;
        try (InputStream in = app.getAssets().open("dialog_notice.html")) {
            notice = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Each row holds the link, the expected title and the asset the page loads.
        String[][] links = {{"raltetix://agreement?id=1", "用户协议", "agreement.html"}, {"raltetix://agreement?id=2", "隐私协议", "privacy.html"}};
        for (String[] link : links) {
            // The exact href must appear in the asset, so a change to the link form in the html
            // fails here before any activity is opened.
            assertTrue(notice.contains("href=\"" + link[0] + "\""));
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link[0]));
            // resolveActivity goes through the manifest's intent filters; building the activity
            // directly would still pass if the filter were dropped.
            assertEquals(AgreementActivity.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
            Activity page = Robolectric.buildActivity(AgreementActivity.class, view).setup().get();
            assertEquals(link[1], title(page));
            assertEquals("file:///android_asset/" + link[2], loaded(page));
        }
        String url = System.getProperty("raltetix.server") + "/page/about.html";
        // With no view data, the "url" extra is loaded as given instead of an asset.
        Activity byUrl = Robolectric.buildActivity(AgreementActivity.class, new Intent(app, AgreementActivity.class).putExtra("url", url)).setup().get();
        assertEquals(url, loaded(byUrl));

        String article = System.getProperty("raltetix.server") + "/page/1.html";
        Intent data = new Intent(app, BRWebViewActivity.class)
                .putExtra("data", new JSONObject().put("url", article).put("title", "小熊过河").put("desc", "绘本").toString());
        Activity page = Robolectric.buildActivity(BRWebViewActivity.class, data).setup().get();
        assertEquals(article, loaded(page));
        ((CommonTitleBar) page.findViewById(R.id.brtitlebar)).getRightImageButton().performClick();
        // The share does not succeed in this environment, and the failure toast it raises is what
        // shows that the right-hand button reached sharing.
        waitFor(() -> "失败没有安装可分享的应用".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void otherOrMissingLinkIdShowsUserAgreement() throws Exception {
        // An id other than 1 or 2, and a link with no id at all, both fall back to the user
        // agreement.
        for (String link : new String[]{"raltetix://agreement?id=3", "raltetix://agreement"}) {
            Activity page = Robolectric.buildActivity(AgreementActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
            assertEquals("用户协议", title(page));
            assertEquals("file:///android_asset/agreement.html", loaded(page));
        }
        // A view intent with no data loads nothing, so the last loaded url stays null.
        Activity noLink = Robolectric.buildActivity(AgreementActivity.class, new Intent(Intent.ACTION_VIEW)).setup().get();
        assertNull(loaded(noLink));
    }

    /**
     * Reads the centre text of the page's title bar.
     */
    private static String title(Activity page) {
        return ((CommonTitleBar) page.findViewById(R.id.brtitlebar)).getCenterTextView().getText().toString();
    }

    /**
     * Returns null while the WebView has loaded nothing.
     */
    private static String loaded(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
    }
}
