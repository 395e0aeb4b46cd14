/*
 * Runs the splash MainActivity in two situations. On a first start it loads the app info from the
 * server, keeps it in the BRConst static and in ACache, empties the stale grant lists and opens
 * the guide. On a later start it opens the main screen even when the network is down. The start
 * counter is kept in SharedPreferences under BRConst.SPNAME, and the tests set it to choose which
 * screen follows the splash. next waits for the started intent, because the splash does not start
 * its next screen at once.
 */
package com.raltetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.raltetix.base.BRConst;
import com.raltetix.model.BRModelAppinfo;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import org.afinal.simplecache.ACache;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The splash caches the app info and grants, then opens the guide or the main screen. */
public class StartTest extends AppTestBase {

    @Test
    public void firstStartCachesAppinfoAndGrantsThenGuideOpensMain() throws Exception {
        // BRConst.appinfo is static, so it is cleared to make sure the checks below see app info
        // from this run.
        BRConst.appinfo = null;
        // Non-empty grant lists are planted so that the wait below can show the splash replaced
        // them with lists of length 0.
        BRConst.setUserSeriesGrants("[\"stale\"]");
        BRConst.setUserStoryGrants("[\"stale\"]");
        Activity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent guide = next(splash);
        assertEquals(BRGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals("beierstory", BRConst.appinfo.getWechat());
        // The cached object and the in-memory one are compared by appdesc, which shows both were
        // written from the same response.
        assertEquals(BRConst.appinfo.getAppdesc(), ((BRModelAppinfo) ACache.get(splash).getAsObject(BRConst.CacheAppinfoKey)).getAppdesc());
        waitFor(() -> BRConst.getUserSeriesGrants().length() == 0 && BRConst.getUserStoryGrants().length() == 0);

        // Enter and skip both open the main screen and close the guide.
        for (int button : new int[]{R.id.btn_guide_enter, R.id.tv_guide_skip}) {
            // The same guide intent is reused for each button, so each pass opens a fresh guide.
            Activity guideScreen = Robolectric.buildActivity(BRGuideActivity.class, guide).setup().get();
            guideScreen.findViewById(button).performClick();
            assertEquals(BRMainActivity.class.getName(), next(guideScreen).getComponent().getClassName());
            assertTrue(guideScreen.isFinishing());
        }
    }

    @Test
    public void laterStartOpensMainAndCountsEvenWhenServerUnreachable() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences sp = app.getSharedPreferences(BRConst.SPNAME, Context.MODE_PRIVATE);
        // commit writes the count synchronously, before the splash reads it.
        sp.edit().putInt(BRConst.CacheStartCount, 1).commit();
        BRConst.appinfo = null;
        // The default selector is shared by the whole JVM, so it is restored in finally to let
        // later tests reach the server.
        ProxySelector saved = ProxySelector.getDefault();
        ProxySelector.setDefault(deadProxy());
        try {
            Activity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertEquals(BRMainActivity.class.getName(), next(splash).getComponent().getClassName());
        } finally {
            ProxySelector.setDefault(saved);
        }
        // The counter rises from 1 to 2 even though every request failed.
        assertEquals(2, sp.getInt(BRConst.CacheStartCount, 0));
        // Nothing was fetched, so neither the static nor the cache holds app info.
        assertNull(BRConst.appinfo);
        assertNull(ACache.get(app).getAsObject(BRConst.CacheAppinfoKey));
        // Without app info, About keeps its own text and still shows the version.
        Activity about = Robolectric.buildActivity(BRAboutActivity.class).setup().get();
        assertEquals(app.getString(R.string.app_name), ((TextView) about.findViewById(R.id.aboutme)).getText().toString());
        assertEquals("1.0", ((TextView) about.findViewById(R.id.txtVersion)).getText().toString());
    }

    /** Every connection goes through a proxy that is not listening, as when the network is down. */
    private static ProxySelector deadProxy() throws IOException {
        final int port;
        // Binding port 0 lets the system pick a free port; closing the socket at once leaves that
        // port with no listener, so connections through the proxy are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        return new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        };
    }

    static Intent next(Activity activity) throws Exception {
        // peek leaves the intent in the queue, and get then removes it, so each call consumes
        // exactly one started activity.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
