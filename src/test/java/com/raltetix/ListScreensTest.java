/*
 * Opens each BaseListActivity screen on its own and checks the items it loads, what a tap on a row
 * starts and what that tap leaves in MusicData, as well as how CainixihuanListActivity pages. open
 * builds a screen and waits until row 0 has a view holder. tapOpens scrolls to a row, clicks it
 * and checks the class it started. dragAtTheBottom scrolls to the end and sends a down, move and
 * up drag. names flattens a JSON array into one bracketed, comma-separated string of names, so a
 * whole list can be compared in one line. MusicData is static and shared, so each check reads it
 * right after the tap that set it.
 */
package com.raltetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raltetix.activity.article.HuibenListActivity;
import com.raltetix.activity.music.MusicListActivity;
import com.raltetix.activity.story.CainixihuanListActivity;
import com.raltetix.activity.story.JinriTuijianListActivity;
import com.raltetix.activity.story.ZhongbangTuijianListActivity;
import com.raltetix.activity.story.ZhuantiListActivity;
import com.raltetix.activity.story.ZhuantiStoryListActivity;
import com.raltetix.base.BRConst;
import com.raltetix.base.BaseListActivity;
import com.raltetix.base.MusicData;

import org.afinal.simplecache.ACache;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The list screens, their taps, and the paging of "you may like". */
public class ListScreensTest extends AppTestBase {

    @Test
    public void listScreensShowTheirItemsAndOpenThePlayerOrPage() throws Exception {
        // Caches a user with uid t2list before any screen opens, so the lists built below find a
        // cached user.
        ACache.get(RuntimeEnvironment.getApplication()).put(BRConst.CacheUserKey, new JSONObject().put("uid", "t2list"));
        BaseListActivity jinri = open(JinriTuijianListActivity.class, new Intent());
        // The seven names in their loaded order.
        assertEquals("[小兔子乖乖, 三只小猪, 龟兔赛跑, 亡羊补牢, 月亮为什么会变, 小蝌蚪找妈妈, 拔萝卜]", names(jinri.datas));
        tapOpens(jinri, 2, BRPlayingActivity.class);
        // JinriTuijianListActivity hands on its whole array, and position 2 matches the tapped
        // row.
        assertEquals(jinri.datas, MusicData.datas);
        assertEquals(2, MusicData.position);

        // Top picks hand on only the tapped story.
        tapOpens(open(ZhongbangTuijianListActivity.class, new Intent()), 0, BRPlayingActivity.class);
        assertEquals("[三只小猪]", names(MusicData.datas));

        // agegap 1 narrows the music list to three items; without it the same screen loads twelve,
        // as the last test shows.
        BaseListActivity music = open(MusicListActivity.class, new Intent().putExtra("agegap", 1));
        assertEquals("[小兔子乖乖, 小蝌蚪找妈妈, 拔萝卜]", names(music.datas));
        tapOpens(music, 1, BRPlayingActivity.class);
        // The position is the index within the narrowed list (row 1 of three), not within the full
        // list.
        assertEquals(1, MusicData.position);

        BaseListActivity huiben = open(HuibenListActivity.class, new Intent());
        // Row 3 is the fourth book; its title travels inside the JSON in the data extra.
        Intent page = tapOpens(huiben, 3, BRWebViewActivity.class);
        assertEquals("猜猜我有多爱你", new JSONObject(page.getStringExtra("data")).getString("title"));

        // While the server fails, the picture-book list stays empty and open.
        server.failApi(true);
        // The finally block turns failures off even when an assert throws, so later tests get
        // normal replies from the shared server.
        try {
            BaseListActivity failed = Robolectric.buildActivity(HuibenListActivity.class).setup().get();
            long until = System.currentTimeMillis() + 1000;
            // Waits a full second of wall-clock time, so a failing reply has had time to arrive
            // before the list is checked.
            waitFor(() -> System.currentTimeMillis() > until);
            assertEquals(0, failed.datas.length());
            // The failed load neither fills the list nor finishes the screen.
            assertFalse(failed.isFinishing());
        } finally {
            server.failApi(false);
        }
    }

    @Test
    public void seriesIconListsTheSeriesAndOpensOne() throws Exception {
        BRMainActivity main = Robolectric.buildActivity(BRMainActivity.class).setup().get();
        GridView icons = main.findViewById(R.id.grid1);
        // Clears the starts made while the main screen was built, so the next intent is the icon
        // tap's.
        shadowOf(main).clearNextStartedActivities();
        icons.performItemClick(icons.getChildAt(3), 3, 3);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Builds the series list from the very intent the icon started, so its extras reach the
        // screen.
        ZhuantiListActivity zhuanti = Robolectric.buildActivity(ZhuantiListActivity.class, intent).setup().get();
        RecyclerView list = zhuanti.findViewById(R.id.zhuanti_recycler_view);
        // A holder for position 2 means all three rows are bound before their titles are read.
        waitFor(() -> list.findViewHolderForAdapterPosition(2) != null);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            titles.append(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.txt1)).getText()).append(' ');
        }
        // A space follows every title, so the expected string ends with a space.
        assertEquals("睡前童话 成语故事 十万个为什么 ", titles.toString());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent series = shadowOf(zhuanti).getNextStartedActivity();
        assertEquals(ZhuantiStoryListActivity.class.getName(), series.getComponent().getClassName());
        // Row 1 is the second series, and its id is 2.
        assertEquals("2", new JSONObject(series.getStringExtra("data")).getString("id"));
    }

    @Test
    public void youMayLikePagesByNextWhenDraggedAtTheBottom() throws Exception {
        final BaseListActivity like = open(CainixihuanListActivity.class, new Intent());
        // The first page holds ten items.
        assertEquals(10, like.datas.length());
        dragAtTheBottom(like.mRecyclerView);
        // The drag fetches the next page, which brings the adapter from 10 items to 11.
        waitFor(() -> like.mRecyclerView.getAdapter().getItemCount() == 11);
        // After the last page nexturl is the four-letter string "null", not a Java null, and the
        // second drag below leaves the count at 11.
        assertEquals("null", like.nexturl);
        dragAtTheBottom(like.mRecyclerView);
        assertEquals(11, like.datas.length());
        // Index 10 is the one item the second page added.
        assertEquals("拔萝卜", like.datas.getJSONObject(10).getString("name"));

        // Music lists get no next URL at all: a drag at their bottom must stop, not fail.
        BaseListActivity music = open(MusicListActivity.class, new Intent());
        dragAtTheBottom(music.mRecyclerView);
        // The count stays at the twelve loaded when the screen opened.
        assertEquals(12, music.datas.length());
    }

    private static BaseListActivity open(Class<? extends BaseListActivity> screen, Intent intent) throws Exception {
        final BaseListActivity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // A holder at position 0 shows that the first load has been bound to the list.
        waitFor(() -> activity.mRecyclerView.findViewHolderForAdapterPosition(0) != null);
        return activity;
    }

    private static Intent tapOpens(BaseListActivity list, int position, Class<?> screen) throws Exception {
        // A RecyclerView has holders only for rows that are laid out, so scrolling first keeps a
        // far row's holder from being null.
        list.mRecyclerView.scrollToPosition(position);
        waitFor(() -> list.mRecyclerView.findViewHolderForAdapterPosition(position) != null);
        list.mRecyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Scrolls to the end, then drags the list with a finger, as a user asking for more does. */
    private static void dragAtTheBottom(RecyclerView list) throws Exception {
        // 100000 pixels is far more than these lists hold, so the list ends up at its last row.
        list.scrollBy(0, 100000);
        long now = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        float y = list.getHeight() / 2f;
        // Three events at the centre, 20 ms apart, form one gesture in which the finger moves 100
        // pixels up.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, x, y - 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, x, y - 100, 0));
        waitFor(() -> true);
    }

    private static String names(JSONArray items) throws Exception {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < items.length(); i++) {
            // A comma and space go before every name but the first, so two items give "[a, b]" and
            // an empty array gives "[]".
            out.append(i == 0 ? "" : ", ").append(items.getJSONObject(i).getString("name"));
        }
        return "[" + out + "]";
    }
}
