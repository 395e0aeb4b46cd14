/*
 * Tests the chat against the local server. Typing a text and pressing send adds the user's bubble
 * and, once the answer arrives, the robot's, and the messages are stored in the database so that a
 * new chat screen shows them again. The tests also cover a posted voice MessageInfo in the main
 * screen's chat tab, whose bubble icon changes while its file plays, and a request whose sign the
 * server refuses, which gets no answer. The helpers find the RecyclerView inside R.id.chat_list,
 * wait for a bubble count and scroll a row into view before reading it.
 */
package com.raltetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raltetix.activity.ChatActivity;
import com.raltetix.base.BRConst;
import com.raltetix.base.MusicData;
import com.raltetix.database.DatabaseTool;
import com.raltetix.utils.LoginUtil;
import com.rance.chatui.enity.MessageInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.TimeZone;

import org.afinal.simplecache.ACache;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The chat with the robot, as a screen of its own and as the main screen's chat tab. */
public class ChatTest extends AppTestBase {

    @Test
    public void textGetsAnswerOrStoryCardAndHistoryComesBack() throws Exception {
        // The user record with uid "chat1" is cached before any screen is built.
        ACache.get(RuntimeEnvironment.getApplication()).put(BRConst.CacheUserKey, new JSONObject().put("uid", "chat1"));
        // The main screen, with its own chat tab, stays alive behind the chat screen.
        Robolectric.buildActivity(BRMainActivity.class).setup().pause().stop();
        ActivityController<ChatActivity> first = Robolectric.buildActivity(ChatActivity.class).setup();
        Activity chat = first.get();
        // Two rows: the question, and the robot's reply at index 1.
        RecyclerView list = send(chat, "晚安", 2);
        assertTrue(text(list, 1).contains("没有找到"));
        // Counts are cumulative: 5 is the 2 earlier rows plus the question, the robot's text at
        // index 3 and the story card at index 4.
        send(chat, "三只小猪", 5);
        assertEquals("点击图片收听故事：三只小猪", text(list, 3));
        // The real sleep and one second of looper time let pending work on and off the main thread
        // finish before the database is counted.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Each message is answered and saved once.
        assertEquals(5, new DatabaseTool().getMessageInfos().size());
        // The first screen is destroyed so that the second starts as a new instance.
        first.pause().stop().destroy();

        Activity again = Robolectric.buildActivity(ChatActivity.class).setup().get();
        RecyclerView history = list(again);
        assertEquals(5, history.getAdapter().getItemCount());
        assertEquals("晚安", text(history, 0));
        assertEquals("点击图片收听故事：三只小猪", text(history, 3));
        ((ViewGroup) row(history, 4)).getChildAt(1).performClick();
        Intent player = shadowOf(again).getNextStartedActivity();
        assertEquals(BRPlayingActivity.class.getName(), player.getComponent().getClassName());
        // The same click fills MusicData.datas, with the story first.
        assertEquals("三只小猪", MusicData.datas.optJSONObject(0).optString("name"));
    }

    @Test
    public void voiceBubbleOfTheChatTabPlaysItsFile() throws Exception {
        Activity main = Robolectric.buildActivity(BRMainActivity.class).setup().get();
        // The main screen registers the device and so logs in, which playing a voice needs.
        waitFor(() -> new LoginUtil(main).hasLogin());
        File voice = new File(main.getCacheDir(), "voice.wav");
        // An empty file is enough, because the MediaInfo registered below gives the shadow player
        // a 1000 ms duration and no preparation delay.
        new FileOutputStream(voice).close();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MessageInfo message = new MessageInfo();
        message.setVoiceStr("拔萝卜");
        message.setFilepath(voice.getAbsolutePath());
        message.setVoiceTime(1);
        // Posting the message does what a release of the voice text does in VoiceToTextUtil, but
        // without a recognizer.
        EventBus.getDefault().post(message);
        RecyclerView list = list(main);
        // The recognised text goes to the robot, which finds the story.
        waitFor(() -> list.getAdapter().getItemCount() == 3);

        // The first child of row 0 is the voice bubble, and the first child of that bubble is its
        // icon.
        ViewGroup bubble = (ViewGroup) ((ViewGroup) row(list, 0)).getChildAt(0);
        ImageView icon = (ImageView) bubble.getChildAt(0);
        bubble.performClick();
        // The icon is checked twice: voice_right right after the click, then icon_voice_right3
        // once the looper has run on.
        assertEquals(R.drawable.voice_right, shadowOf(icon.getDrawable()).getCreatedFromResId());
        waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.icon_voice_right3);
    }

    @Test
    public void badSignGetsNoAnswer() throws Exception {
        Activity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        TimeZone zone = TimeZone.getDefault();
        // The phone signs with its own date; the server, a day behind, refuses the sign.
        synchronized (server) {
            // Kiritimati is UTC+14 and Etc/GMT+12 is UTC−12, since the sign in Etc names is
            // inverted; the two are 26 hours apart, so their dates always differ.
            TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Kiritimati"));
            ((EditText) chat.findViewById(R.id.edit_text)).setText("龟兔赛跑");
            chat.findViewById(R.id.emotion_send).performClick();
            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+12"));
        }
        try {
            // The question is saved once the server has answered.
            waitFor(() -> new DatabaseTool().getMessageInfos().size() == 1);
        } finally {
            // The default zone is restored even when the wait fails, so other tests run in the
            // usual zone.
            TimeZone.setDefault(zone);
        }
        // One more second of looper time lets any late answer appear before the single bubble is
        // counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, list(chat).getAdapter().getItemCount());
    }

    /**
     * Types the text, taps send and waits until the list holds the given number of rows in total,
     * earlier rows included.
     */
    private static RecyclerView send(Activity chat, String text, int bubbles) throws Exception {
        ((EditText) chat.findViewById(R.id.edit_text)).setText(text);
        chat.findViewById(R.id.emotion_send).performClick();
        RecyclerView list = list(chat);
        waitFor(() -> list.getAdapter().getItemCount() == bubbles);
        return list;
    }

    private static RecyclerView list(Activity chat) {
        // The RecyclerView is the first child of chat_list.
        return (RecyclerView) ((ViewGroup) chat.findViewById(R.id.chat_list)).getChildAt(0);
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling first makes the RecyclerView bind a holder for the position;
        // findViewHolderForAdapterPosition returns null for a row that is not laid out.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of a text bubble: the user's come first in their row, the robot's after the header. */
    private static String text(RecyclerView list, int position) {
        ViewGroup row = (ViewGroup) row(list, position);
        // A TextView as child 0 marks the user's row, where the bubble is that child; otherwise
        // child 0 is the robot's header and the bubble is child 1.
        View bubble = row.getChildAt(row.getChildAt(0) instanceof TextView ? 0 : 1);
        return ((TextView) bubble).getText().toString();
    }
}
