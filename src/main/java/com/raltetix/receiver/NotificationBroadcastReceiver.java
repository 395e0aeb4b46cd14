/*
 * Turns each of five notification broadcast actions into one message string and posts it as a
 * MessageEvent on the default EventBus, where subscribers pick it up. Play and pause become
 * "event_" messages, while previous, next and clear become "notification_" messages.
 */
package com.raltetix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.raltetix.event.MessageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Passes the player notification's buttons on to BRMusicService as the MessageEvents it handles.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = null;
        // String.valueOf turns a null action into the text "null", so the switch matches no case
        // instead of throwing.
        switch (String.valueOf(intent.getAction())) {
            case "com.raltetix.notifications.play":
                message = "event_play";
                break;
            case "com.raltetix.notifications.pause":
                message = "event_pause";
                break;
            case "com.raltetix.notifications.previous":
                message = "notification_previous";
                break;
            case "com.raltetix.notifications.next":
                message = "notification_next";
                break;
            case "com.raltetix.notifications.clear":
                message = "notification_clear";
                break;
        }
        // Any other action leaves message null, so nothing is posted.
        if (message != null) {
            // post delivers the event to every MessageEvent subscriber registered at this moment.
            EventBus.getDefault().post(new MessageEvent(message));
        }
    }
}
