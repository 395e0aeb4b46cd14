/*
 * Checks three rules directly. MusicData.grantStatus is derived from a price and a series id
 * against BRConst's series grants. CommomUtils.combileJson merges pages in place, and priceFormat
 * gives two decimals. Each paged list screen's requestMoreData sends no request for a missing,
 * empty or "null" next URL. The paging test swaps each screen's requestServices for a
 * java.lang.reflect.Proxy that records each call and forwards it to the real service.
 */
package com.raltetix.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;

import com.raltetix.AppTestBase;
import com.raltetix.activity.music.MusicListActivity;
import com.raltetix.activity.story.CainixihuanListActivity;
import com.raltetix.activity.story.JinriTuijianListActivity;
import com.raltetix.activity.story.ZhongbangTuijianListActivity;
import com.raltetix.activity.story.ZhuantiStoryListActivity;
import com.raltetix.net.BRHttpService;
import com.raltetix.utils.CommomUtils;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import retrofit2.Call;

/** The rules the story, list and series screens rest on. */
public class StoryRulesTest extends AppTestBase {

    @Test
    public void grantStatusFollowsThePriceAndTheSeriesGrants() {
        // Before any grants are loaded, a priced series is not granted.
        BRConst.userSeriesGrants = null;
        // Worked case: price "12" for series 3 gives 2 with no grants loaded, and 1 once "3" is in
        // the grants below.
        assertEquals(2, MusicData.grantStatus("12", "3"));
        BRConst.setUserSeriesGrants("[\"1\",\"3\"]");
        // An empty price counts as free, so the result is 0 even though series 2 is not granted.
        assertEquals(0, MusicData.grantStatus("", "2"));
        assertEquals(2, MusicData.grantStatus("9.9", "2"));
        assertEquals(1, MusicData.grantStatus("12", "3"));
    }

    @Test
    public void combileJsonAppendsThePageAndPriceFormatKeepsTwoDecimals() throws Exception {
        JSONArray shown = new JSONArray("[{\"id\":\"1\"},{\"id\":\"2\"}]");
        // combileJson appends the page's items onto the shown array and returns that same array,
        // not a copy.
        JSONArray merged = new CommomUtils().combileJson(new JSONArray("[{\"id\":\"3\"}]"), shown);
        assertSame(shown, merged);
        assertEquals("[{\"id\":\"1\"},{\"id\":\"2\"},{\"id\":\"3\"}]", merged.toString());
        // shown already holds three items from the first merge, so an empty page leaves it at
        // three.
        assertEquals(3, new CommomUtils().combileJson(new JSONArray(), shown).length());

        CommomUtils utils = new CommomUtils();
        assertEquals("9.90", utils.priceFormat("9.9"));
        assertEquals("12.00", utils.priceFormat("12"));
        // Anything that is not a number, whether empty, text or null, formats as 0.00.
        assertEquals("0.00", utils.priceFormat(""));
        assertEquals("0.00", utils.priceFormat("免费"));
        assertEquals("0.00", utils.priceFormat(null));
    }

    /** requestMoreData asks the server for nothing when the next URL is missing, empty or JSON null. */
    @Test
    public void pagingStopsOnAMissingEmptyOrNullNext() throws Exception {
        // requestMoreData is found with getMethod, so each of these screens must have it public
        // with one String parameter.
        List<Class<? extends BRBaseActivity>> screens = new ArrayList<>();
        screens.add(JinriTuijianListActivity.class);
        screens.add(ZhongbangTuijianListActivity.class);
        screens.add(CainixihuanListActivity.class);
        screens.add(MusicListActivity.class);
        screens.add(ZhuantiStoryListActivity.class);
        Intent intent = new Intent().putExtra("data", new JSONObject().put("id", "1").put("price", "0").toString());
        for (Class<? extends BRBaseActivity> screen : screens) {
            BRBaseActivity activity = Robolectric.buildActivity(screen, intent).setup().get();
            // Kept so the proxy can forward each call to the screen's own service.
            final BRHttpService real = activity.requestServices;
            final List<String> asked = new ArrayList<>();
            // Every call the screen makes through requestServices now reaches this handler, which
            // records the method name and the first argument, which for dynamicUrl is the URL.
            activity.requestServices = (BRHttpService) Proxy.newProxyInstance(BRHttpService.class.getClassLoader(),
                    new Class<?>[]{BRHttpService.class}, (proxy, method, args) -> {
                        asked.add(method.getName() + " " + args[0]);
                        // Cancelled at once: only the asking counts here, and the screen hears a failure it ignores.
                        Call<?> call = (Call<?>) method.invoke(real, args);
                        call.cancel();
                        return call;
                    });
            // The three empty cases, with "null" as the text of a JSON null; none of them may
            // reach the handler.
            for (String next : new String[]{null, "", "null"}) {
                screen.getMethod("requestMoreData", String.class).invoke(activity, next);
            }
            // One real next URL must give exactly one dynamicUrl call carrying it; the screen's
            // name labels a failure.
            screen.getMethod("requestMoreData", String.class).invoke(activity, "cainixihuan?page=2");
            assertEquals(screen.getSimpleName(), "[dynamicUrl cainixihuan?page=2]", asked.toString());
        }
    }
}
