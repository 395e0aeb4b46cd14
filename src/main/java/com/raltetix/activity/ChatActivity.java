/*
 * Hosts BRChatFragment in R.id.chat_container and does nothing else.
 */
package com.raltetix.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.raltetix.R;
import com.raltetix.base.BRBaseActivity;
import com.raltetix.fragments.BRChatFragment;

/**
 * Chat with the robot as a screen of its own. BRChatFragment inflates its layout into the
 * container and finds its views through this activity.
 */
public class ChatActivity extends BRBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // After recreation the fragment manager restores the fragment itself; adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.chat_container, new BRChatFragment())
                    .commit();
        }
    }
}
