/*
 * Drives the main screen's home tab and checks which screen each part starts, and with what
 * extras. The single test first waits until the device user, three banner items, three series and
 * the two-item second pager page have loaded, and clears the starts made during setup. It then
 * taps the banner pages, shortcut icons, "more" headers, story grids, series grid, picture-book
 * pager and floating button in turn. Every tap is followed by next, which pops the next started
 * intent and checks its class, so taps and next calls must stay paired or later checks read the
 * wrong intent. The static grants in BRConst and the playlist in MusicData are set or read back
 * around the taps.
 */
package com.raltetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.raltetix.activity.ChatActivity;
import com.raltetix.activity.OrderActivity;
import com.raltetix.activity.article.HuibenListActivity;
import com.raltetix.activity.music.MusicListActivity;
import com.raltetix.activity.story.CainixihuanListActivity;
import com.raltetix.activity.story.JinriTuijianListActivity;
import com.raltetix.activity.story.ZhongbangTuijianListActivity;
import com.raltetix.activity.story.ZhuantiListActivity;
import com.raltetix.activity.story.ZhuantiStoryListActivity;
import com.raltetix.base.BRConst;
import com.raltetix.base.MusicData;
import com.raltetix.utils.LoginUtil;
import com.raltetix.views.HomeGridHeader;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The home tab of the main screen and where each of its parts leads. */
public class HomeTabTest extends AppTestBase {

    @Test
    public void homeTabOpensTheScreensOfEachPart() throws Exception {
        // Starts with no granted stories, so the locked story in the third grid goes to the order
        // screen until a grant is set further down.
        BRConst.setUserStoryGrants("[]");
        final BRMainActivity main = Robolectric.buildActivity(BRMainActivity.class).setup().get();
        final BGABanner banner = main.findViewById(R.id.brbanner);
        final GridView zhuanti = main.findViewById(R.id.gridZhuanti);
        final ViewPager huiben = main.findViewById(R.id.brViewpager);
        // The device registers itself (which logs it in) while the banner and homeall load.
        waitFor(() -> new LoginUtil(main).getUserInfo() != null && banner.getItemCount() == 3
                && zhuanti.getCount() == 3 && ((GridView) huiben.getChildAt(1)).getCount() == 2);
        // Drops the intents started while the screen was built, so the first next() call reads the
        // first banner tap's intent.
        shadowOf(main).clearNextStartedActivities();

        // Banner: series -> series screen (fetched by its URL), article -> web page, ad -> browser.
        String[] bannerData = {"2", "6", null};
        // Each entry of bannerData is the id that page's intent must carry; null marks the ad
        // page, whose implicit VIEW intent has no component, so next is given null.
        for (int i = 0; i < 3; i++) {
            banner.setCurrentItem(i);
            banner.getItemView(i).performClick();
            if (bannerData[i] == null) {
                Intent ad = next(main, null);
                assertEquals(Intent.ACTION_VIEW, ad.getAction());
                assertEquals(System.getProperty("raltetix.server") + "/page/ad.html", ad.getDataString());
            } else {
                // These starts arrive some time after the click, so the test waits until one is
                // queued; peek leaves the intent in place for next().
                waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
                // Page 0 is the series (id 2) and page 1 the article (id 6); the data extra is a
                // JSON string whose id must equal bannerData[i].
                Intent open = next(main, i == 0 ? ZhuantiStoryListActivity.class : BRWebViewActivity.class);
                assertEquals(bannerData[i], new JSONObject(open.getStringExtra("data")).getString("id"));
            }
        }

        // The five shortcut icons and the five "more" headers open the list screens.
        Class<?>[] lists = {MusicListActivity.class, ZhongbangTuijianListActivity.class, HuibenListActivity.class,
                ZhuantiListActivity.class, CainixihuanListActivity.class};
        // headers[i] belongs to the same section as icon i of grid1 and lists[i].
        int[] headers = {R.id.header1, R.id.header2, R.id.header3, R.id.header4, R.id.header5};
        for (int i = 0; i < 5; i++) {
            tap((GridView) main.findViewById(R.id.grid1), i);
            // Only the first icon passes agegap 1; getIntExtra falls back to 0, so for example i=2
            // expects 0 from the HuibenListActivity intent.
            assertEquals(i == 0 ? 1 : 0, next(main, lists[i]).getIntExtra("agegap", 0));
            ((HomeGridHeader) main.findViewById(headers[i])).btnMore.performClick();
            // The first header's more button starts JinriTuijianListActivity instead of the
            // MusicListActivity its icon starts; the other four headers match their icons.
            next(main, i == 0 ? JinriTuijianListActivity.class : lists[i]);
        }

        // The story grids open the player on the tapped story; grid 2 sends a locked unpaid story to the order screen.
        tap((GridView) main.findViewById(R.id.grid2), 1);
        next(main, BRPlayingActivity.class);
        // Item 1 was tapped, so MusicData.position is 1 and entry 1 of MusicData.datas is that
        // story.
        assertEquals(1, MusicData.position);
        assertEquals("三只小猪", MusicData.datas.getJSONObject(1).getString("name"));
        tap((GridView) main.findViewById(R.id.gridlike), 0);
        next(main, BRPlayingActivity.class);
        assertEquals("天为什么是蓝的", MusicData.datas.getJSONObject(0).getString("name"));
        // The local grid2 holds the R.id.grid3 view; its item 0 plays at once and its item 1 is
        // the locked story with id 6.
        GridView grid2 = main.findViewById(R.id.grid3);
        tap(grid2, 0);
        next(main, BRPlayingActivity.class);
        // Reads the name at MusicData.position, since the index this grid hands on is not checked
        // directly.
        assertEquals("守株待兔", MusicData.datas.getJSONObject(MusicData.position).getString("name"));
        tap(grid2, 1);
        // With no grant, item 1 starts OrderActivity with productType "story" and the story's JSON
        // in the data extra.
        Intent order = next(main, OrderActivity.class);
        assertEquals("story", order.getStringExtra("productType"));
        assertEquals("6", new JSONObject(order.getStringExtra("data")).getString("id"));
        // Once the story is granted, the same tap plays it.
        BRConst.setUserStoryGrants("[\"6\"]");
        // The same tap after granting id 6 now starts the player.
        tap(grid2, 1);
        next(main, BRPlayingActivity.class);
        assertEquals("画蛇添足", MusicData.datas.getJSONObject(MusicData.position).getString("name"));

        // Series grid -> series screen; picture-book pager (second page starts at the fourth book) -> web page.
        tap(zhuanti, 2);
        assertEquals("3", new JSONObject(next(main, ZhuantiStoryListActivity.class).getStringExtra("data")).getString("id"));
        // Child 1 of the pager is its second page, whose item 0 is the fourth book overall.
        tap((GridView) huiben.getChildAt(1), 0);
        assertEquals("猜猜我有多爱你", new JSONObject(next(main, BRWebViewActivity.class).getStringExtra("data")).getString("title"));

        // The floating button starts ChatActivity.
        main.findViewById(R.id.fab).performClick();
        next(main, ChatActivity.class);
    }

    /**
     * Passes position as both the position and the id, with the child view at that index; that
     * child must already be laid out, or getChildAt gives null.
     */
    private static void tap(GridView grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    /** The next started activity, which must be of the given class (null: an implicit intent). */
    private static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        // Compares class names instead of Class objects, so a null expected value matches an
        // intent with no component, such as the ad's implicit VIEW intent.
        assertEquals(expected == null ? null : expected.getName(),
                intent.getComponent() == null ? null : intent.getComponent().getClassName());
        return intent;
    }
}
