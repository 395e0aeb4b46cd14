/*
 * Drives the story-series screen under Robolectric against the test server. The first test opens a
 * free, a granted and a priced series. For each it checks the buy bar, the title, MusicData's
 * grant status and which rows are enabled, then what a row tap and the buy button start. The
 * second test buys a series through OrderActivity and checks that the grant reaches the series
 * screen once the payment counts as paid. Both tests set the cached user in ACache and BRConst's
 * series grants before opening a screen, and read back the MusicData statics the screen sets. open
 * fetches the series JSON through the app's own Retrofit service and launches the screen with it,
 * and row and rowsEnabled read the bound rows.
 */
package com.raltetix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raltetix.AppTestBase;
import com.raltetix.BRPlayingActivity;
import com.raltetix.R;
import com.raltetix.activity.story.ZhuantiStoryListActivity;
import com.raltetix.base.BRConst;
import com.raltetix.base.MusicData;
import com.raltetix.net.BRHttp;
import com.raltetix.net.BRHttpService;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import org.afinal.simplecache.ACache;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The series screen with its buy bar, and buying a series on the order screen. */
public class SeriesAndOrderTest extends AppTestBase {

    /**
     * The Robolectric application, shared by ACache and the Retrofit builder below.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void seriesScreenShowsItsStoriesAndABuyBarByPriceAndGrants() throws Exception {
        ACache.get(app).put(BRConst.CacheUserKey, new JSONObject().put("uid", "t2series"));
        // Only series 3 is granted, so opening series 1, 3 and 2 in turn gives the three grant
        // states: 0 for free, 1 for granted, and 2 for priced but not granted.
        BRConst.setUserSeriesGrants("[\"3\"]");
        // Free series: no bar, nothing locked.
        ZhuantiStoryListActivity free = open("1").get();
        assertEquals(View.GONE, free.findViewById(R.id.paylayout).getVisibility());
        // MusicData.grantStatus is a static that every open overwrites, so each value is checked
        // straight after its own screen opens and before the next one.
        assertEquals(0, MusicData.grantStatus);
        assertEquals("睡前童话", ((CommonTitleBar) free.findViewById(R.id.brtitlebar)).getCenterTextView().getText().toString());
        // rowsEnabled scrolls to each row in turn, so all three stories are covered, not only
        // those laid out on screen.
        assertEquals("[true, true, true]", rowsEnabled(free));

        // Granted series: no bar, nothing locked.
        ZhuantiStoryListActivity granted = open("3").get();
        assertEquals(View.GONE, granted.findViewById(R.id.paylayout).getVisibility());
        assertEquals(1, MusicData.grantStatus);
        assertEquals("[true, true, true]", rowsEnabled(granted));

        // Priced series not granted: the bar with its price, the stories after the two free ones locked.
        ZhuantiStoryListActivity priced = open("2").get();
        assertEquals(View.VISIBLE, priced.findViewById(R.id.paylayout).getVisibility());
        assertEquals("¥9.9 购买", ((Button) priced.findViewById(R.id.buyBtn)).getText().toString());
        assertEquals(2, MusicData.grantStatus);
        assertEquals("[true, true, false]", rowsEnabled(priced));

        // Row 1 is the second free story, so the tap starts BRPlayingActivity and fills
        // MusicData's position, story list and icon, which are checked next.
        row(priced, 1).performClick();
        assertEquals(BRPlayingActivity.class.getName(), shadowOf(priced).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, MusicData.position);
        assertEquals("亡羊补牢", MusicData.datas.getJSONObject(1).getString("name"));
        // The expected icon is read from the series JSON fetched again from the server, so the
        // check follows whatever the served data holds.
        assertEquals(new JSONObject(series("2")).getString("storyIcon"), MusicData.storyIcon);

        priced.findViewById(R.id.buyBtn).performClick();
        // getNextStartedActivity removes the intent it returns, so the player intent read earlier
        // is gone and this one is the buy button's.
        Intent buy = shadowOf(priced).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("series", buy.getStringExtra("productType"));
        assertEquals("成语故事", new JSONObject(buy.getStringExtra("data")).getString("title"));
    }

    @Test
    public void orderGrantsTheSeriesOnlyOnceThePaymentIsMarkedPaid() throws Exception {
        // A freshly registered device user, taken from the reply's brdata object, is cached so the
        // order is placed for an account the server knows.
        JSONObject user = new JSONObject(api().autoRegister("t2-order-device").execute().body().string()).getJSONObject("brdata");
        ACache.get(app).put(BRConst.CacheUserKey, user);
        // With no grants, priced series 3 shows its buy bar, which the next tap uses.
        BRConst.setUserSeriesGrants("[]");
        ActivityController<ZhuantiStoryListActivity> series = open("3");
        series.get().findViewById(R.id.buyBtn).performClick();
        // The order screen is built from the exact intent the buy button fired, so it gets the
        // series JSON as its data extra.
        final OrderActivity order = Robolectric.buildActivity(OrderActivity.class, shadowOf(series.get()).getNextStartedActivity()).setup().get();
        assertEquals("十万个为什么", ((TextView) order.findViewById(R.id.txtName)).getText().toString());
        assertEquals("¥12.00", ((TextView) order.findViewById(R.id.txtPrice)).getText().toString());

        // The payment stand-in answers unpaid, so the server grants nothing.
        order.findViewById(R.id.btnPay).performClick();
        waitFor(() -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));
        // The trade number survives the unpaid reply and is what markPaid flags next; the screen
        // must stay open so the order can be paid again.
        assertNotNull(order.outTradeNo);
        assertFalse(order.isFinishing());
        assertEquals(0, BRConst.getUserSeriesGrants().length());

        // Paid outside the app, the same order grants the series on the next tap, and the bar goes.
        server.markPaid(order.outTradeNo);
        // The same OrderActivity and the same outTradeNo are reused, so the server now sees this
        // order as paid.
        order.findViewById(R.id.btnPay).performClick();
        // The screen finishing is what signals success; the toast and the grants are checked only
        // after it.
        waitFor(order::isFinishing);
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        assertEquals("[\"3\"]", BRConst.getUserSeriesGrants().toString());
        // The series screen is paused and resumed, not rebuilt, so the same instance must hide its
        // bar and unlock its rows on coming back to the front.
        series.pause().resume();
        waitFor(() -> true);
        assertEquals(View.GONE, series.get().findViewById(R.id.paylayout).getVisibility());
        assertEquals("[true, true, true]", rowsEnabled(series.get()));
        // The player's gate reads the same grant: the bought series must play on past its free stories.
        assertEquals(1, MusicData.grantStatus);
    }

    /** The app's own API, built only after the test base has put Retrofit's callbacks on the main looper. */
    private BRHttpService api() {
        // Each call builds a fresh service from BRHttp's Retrofit for the test application.
        return BRHttp.getRetrofit(app).create(BRHttpService.class);
    }

    private String series(String id) throws Exception {
        // Fetched synchronously with execute(); the raw body text is passed unchanged as the
        // screen's data extra.
        return api().dynamicUrl("series/" + id).execute().body().string();
    }

    private ActivityController<ZhuantiStoryListActivity> open(String id) throws Exception {
        // The controller is returned rather than the activity, so a test can pause and resume the
        // same screen later.
        final ActivityController<ZhuantiStoryListActivity> screen = Robolectric.buildActivity(ZhuantiStoryListActivity.class,
                new Intent().putExtra("data", series(id))).setup();
        // Row 0 being bound means the story list has loaded; an empty series never meets this
        // condition.
        waitFor(() -> screen.get().mRecyclerView.findViewHolderForAdapterPosition(0) != null);
        return screen;
    }

    /** The row of that story, scrolled into view. */
    private static View row(ZhuantiStoryListActivity screen, int position) throws Exception {
        // scrollToPosition only requests a layout; the wait holds until a holder for that position
        // is bound, so the itemView returned is the real row.
        screen.mRecyclerView.scrollToPosition(position);
        waitFor(() -> screen.mRecyclerView.findViewHolderForAdapterPosition(position) != null);
        return screen.mRecyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowsEnabled(ZhuantiStoryListActivity screen) throws Exception {
        // For three stories with the third locked, the result is [true, true, false], in
        // List.toString form; the count comes from the adapter, not from the visible children.
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < screen.mRecyclerView.getAdapter().getItemCount(); i++) {
            out.append(i == 0 ? "" : ", ").append(row(screen, i).isEnabled());
        }
        return "[" + out + "]";
    }
}
