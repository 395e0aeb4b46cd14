// Stand-in for the ChatUI module (com.rance.chatui), which no registry serves.
package com.rance.chatui.util;

import android.media.MediaPlayer;

/**
 * Plays voice messages with one shared MediaPlayer.
 */
public class MediaManager {

    private static MediaPlayer mediaPlayer;

    /**
     * Stops whatever is playing and plays the file at path; listener hears its end.
     */
    public static void playSound(String path, MediaPlayer.OnCompletionListener listener) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            mediaPlayer.reset();
        }
        try {
            mediaPlayer.setOnCompletionListener(listener);
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
