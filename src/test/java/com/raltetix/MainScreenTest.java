/*
 * Checks the main screen's startup, its tabs, middle button, notice and exit dialogs, and the
 * device auto-register that caches a guest user. The first test sets an ANDROID_ID before building
 * the screen, then walks the pager tabs and the middle button, whose target depends on whether the
 * static MusicData.datas holds a playlist. The second follows the notice through cancel, agree and
 * a later start, then quits through the exit dialog. Both read shared state afterwards: the
 * agreement flag in the BRConst.SPNAME preferences and the login keys in ACache.
 */
package com.raltetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.provider.Settings;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jpeng.jptabbar.JPTabBar;
import com.raltetix.activity.HintNoMusicActivity;
import com.raltetix.base.BRConst;
import com.raltetix.base.MusicData;
import com.raltetix.dialogs.ExitDialog;
import com.raltetix.dialogs.NoticeDialog;
import com.raltetix.fragments.BRChatFragment;
import com.raltetix.fragments.BRHomeFragment;
import com.raltetix.fragments.BRMeFragment;
import com.raltetix.fragments.BRVideoFragment;

import java.util.Arrays;

import org.afinal.simplecache.ACache;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The main screen's tabs, middle button, dialogs and device auto-register. */
public class MainScreenTest extends AppTestBase {

    @Test
    public void tabsMiddleButtonDialogsAndAutoRegister() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "main-screen-test");
        BRMainActivity main = Robolectric.buildActivity(BRMainActivity.class).setup().get();
        // Building the screen starts BRMusicService.
        assertEquals(BRMusicService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // With no agreement stored yet, the notice dialog shows as soon as the screen starts.
        assertTrue(ShadowDialog.getLatestDialog() instanceof NoticeDialog && ShadowDialog.getLatestDialog().isShowing());

        ViewPager pager = main.findViewById(R.id.vp);
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) pager.getAdapter();
        Class<?>[] expected = {BRHomeFragment.class, BRVideoFragment.class, BRChatFragment.class, BRMeFragment.class};
        assertEquals(4, tabs.getCount());
        for (int i = 0; i < 4; i++) {
            assertSame(expected[i], tabs.getItem(i).getClass());
        }
        // The bar holds two tabs, the middle button, then two more tabs.
        JPTabBar bar = main.findViewById(R.id.brtabbar);
        ((ViewGroup) bar).getChildAt(4).performClick();
        // Child 2 of the bar is the middle button, so child 4 is the fourth tab and the pager
        // moves to page 3.
        assertEquals(3, pager.getCurrentItem());
        ((ViewGroup) bar).getChildAt(1).performClick();
        // Child 1 is the second tab, which is page 1.
        assertEquals(1, pager.getCurrentItem());

        // With no playlist, the middle button starts HintNoMusicActivity; with a one-item playlist
        // it starts the player.
        MusicData.datas = null;
        bar.getMiddleView().performClick();
        assertEquals(HintNoMusicActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        MusicData.datas = new JSONArray().put(new JSONObject().put("id", "1"));
        bar.getMiddleView().performClick();
        assertEquals(BRPlayingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Clears the static playlist again so later tests start without one.
        MusicData.datas = null;

        waitFor(() -> ACache.get(main).getAsJSONObject(BRConst.CacheUserKey) != null);
        // The registered guest's username begins with the prefix 游客.
        assertTrue(ACache.get(main).getAsJSONObject(BRConst.CacheUserKey).getString("username").startsWith("游客"));
        assertEquals(Boolean.TRUE, ACache.get(main).getAsObject(BRConst.CacheLoginStatusKey));

        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof ExitDialog && exit.isShowing());
        // Cancel closes the exit dialog and keeps the screen open.
        exit.findViewById(R.id.cancel).performClick();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void noticeShowsUntilAgreedAndQuitStopsMusic() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Cancel closes the notice and the screen, and leaves the agreement unstored.
        BRMainActivity first = Robolectric.buildActivity(BRMainActivity.class).setup().get();
        Dialog notice = ShadowDialog.getLatestDialog();
        // Cancelling the notice also finishes the screen.
        notice.findViewById(R.id.cancel).performClick();
        assertFalse(notice.isShowing());
        assertTrue(first.isFinishing());
        assertFalse(app.getSharedPreferences(BRConst.SPNAME, Context.MODE_PRIVATE).getBoolean(BRConst.CacheAgreementKey, false));

        // A second start shows the notice again, because cancel stored no agreement.
        Robolectric.buildActivity(BRMainActivity.class).setup();
        notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof NoticeDialog && notice.isShowing());
        notice.findViewById(R.id.confirm).performClick();
        assertFalse(notice.isShowing());
        assertTrue(app.getSharedPreferences(BRConst.SPNAME, Context.MODE_PRIVATE).getBoolean(BRConst.CacheAgreementKey, false));

        BRMainActivity agreed = Robolectric.buildActivity(BRMainActivity.class).setup().get();
        // Once the agreement is stored, a new start opens no dialog, so the latest dialog is still
        // the old notice.
        assertSame(notice, ShadowDialog.getLatestDialog());

        // Quit stops the music service, then exits the process, which the test refuses.
        agreed.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        // exitsDuring records one exit, with status 0, during the confirm click.
        assertEquals(Arrays.asList(0), exitsDuring(() -> exit.findViewById(R.id.confirm).performClick()));
        assertEquals(BRMusicService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The screen is finishing after the service stops.
        assertTrue(agreed.isFinishing());
    }
}
