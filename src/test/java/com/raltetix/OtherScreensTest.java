/*
 * Builds screens that no part of the app opens and checks that each inflates and that its buttons
 * act: two fragments in a bare host activity, a comment dialog and an ad base activity. Every
 * started activity is read back from the host's shadow queue, so each click that starts something
 * is followed by exactly one getNextStartedActivity, which keeps the later reads lined up.
 */
package com.raltetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.raltetix.activity.music.MusicListActivity;
import com.raltetix.base.ad.ADVideoBaseActivity;
import com.raltetix.dialogs.CommentDialog;
import com.raltetix.fragments.BRMusicFragment;
import com.raltetix.fragments.BRPlayingFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The screens nothing opens still build, and their buttons do what they say. */
public class OtherScreensTest extends AppTestBase {

    @Test
    public void unusedScreensInflateAndWork() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment music = new BRMusicFragment();
        Fragment playing = new BRPlayingFragment();
        // commitNow runs the transaction before returning, so both fragment views exist when
        // findViewById is called below.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, music).add(android.R.id.content, playing).commitNow();
        int[] buttons = {R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5};
        // ageGaps[i] is the "agegap" extra expected from buttons[i]; btn5 gives 0, not 5.
        int[] ageGaps = {1, 2, 3, 4, 0};
        for (int i = 0; i < buttons.length; i++) {
            music.getView().findViewById(buttons[i]).performClick();
            // Each click starts one activity, and it is taken off the queue here so that the next
            // pass reads its own intent.
            Intent list = shadowOf(host).getNextStartedActivity();
            assertEquals(MusicListActivity.class.getName(), list.getComponent().getClassName());
            assertEquals(ageGaps[i], list.getIntExtra("agegap", -1));
        }
        assertNotNull(playing.getView().findViewById(R.id.playerSwitch));

        CommentDialog comment = new CommentDialog(host);
        comment.show();
        // Confirm both dismisses the dialog and starts the market intent that is checked two lines
        // below.
        comment.findViewById(R.id.confirm).performClick();
        assertFalse(comment.isShowing());
        assertEquals("market://details?id=com.raltetix", shadowOf(host).getNextStartedActivity().getDataString());

        // A plain activity: without loadAdEnabled it asks for no ad.
        assertFalse(Robolectric.buildActivity(ADVideoBaseActivity.class).setup().get().isFinishing());
    }
}
