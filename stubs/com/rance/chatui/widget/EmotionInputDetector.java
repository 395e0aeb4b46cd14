// Stand-in for the ChatUI module (com.rance.chatui), which no registry serves.
package com.rance.chatui.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.rance.chatui.enity.MessageInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * Drives the chat's input bar. The send button posts a MessageInfo holding the edit text's content
 * on EventBus and clears the field; it shows while there is text, the add button while there is
 * none. The emotion and add buttons open or close the emotion panel on page 0 or 1 of its pager;
 * the voice button switches between the edit text and the voice text.
 */
public class EmotionInputDetector {

    private final InputMethodManager inputManager;
    private View emotionView;
    private ViewPager viewPager;
    private EditText editText;
    private View addButton;
    private View sendButton;
    private TextView voiceText;

    private EmotionInputDetector(Activity activity) {
        inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static EmotionInputDetector with(Activity activity) {
        return new EmotionInputDetector(activity);
    }

    public EmotionInputDetector setEmotionView(View emotionView) {
        this.emotionView = emotionView;
        return this;
    }

    public EmotionInputDetector setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        return this;
    }

    /**
     * The message list keeps its own size, so nothing is bound to it.
     */
    public EmotionInputDetector bindToContent(View contentView) {
        return this;
    }

    public EmotionInputDetector bindToEditText(EditText editText) {
        this.editText = editText;
        // Touching the field brings the keyboard back in place of the panel.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hideEmotionLayout(true);
                }
                return false;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSendButton();
            }
        });
        return this;
    }

    public EmotionInputDetector bindToEmotionButton(View emotionButton) {
        emotionButton.setOnClickListener(panelToggle(0));
        return this;
    }

    public EmotionInputDetector bindToAddButton(View addButton) {
        this.addButton = addButton;
        addButton.setOnClickListener(panelToggle(1));
        return this;
    }

    public EmotionInputDetector bindToSendButton(View sendButton) {
        this.sendButton = sendButton;
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editText.getText().toString();
                if (content.length() == 0) {
                    return;
                }
                MessageInfo message = new MessageInfo();
                message.setContent(content);
                EventBus.getDefault().post(message);
                editText.setText("");
            }
        });
        return this;
    }

    public EmotionInputDetector bindToVoiceButton(View voiceButton) {
        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideEmotionLayout(false);
                if (voiceText.getVisibility() == View.VISIBLE) {
                    voiceText.setVisibility(View.GONE);
                    editText.setVisibility(View.VISIBLE);
                    showSoftInput();
                } else {
                    hideSoftInput();
                    editText.setVisibility(View.GONE);
                    voiceText.setVisibility(View.VISIBLE);
                }
            }
        });
        return this;
    }

    public EmotionInputDetector bindToVoiceText(TextView voiceText) {
        this.voiceText = voiceText;
        return this;
    }

    /**
     * Starts in text mode with the panel closed.
     */
    public EmotionInputDetector build() {
        emotionView.setVisibility(View.GONE);
        voiceText.setVisibility(View.GONE);
        editText.setVisibility(View.VISIBLE);
        updateSendButton();
        return this;
    }

    /**
     * Opens the panel on the given page, or closes it when it already shows that page.
     */
    private View.OnClickListener panelToggle(final int page) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emotionView.getVisibility() == View.VISIBLE && viewPager.getCurrentItem() == page) {
                    hideEmotionLayout(true);
                } else {
                    hideSoftInput();
                    viewPager.setCurrentItem(page);
                    emotionView.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    private void updateSendButton() {
        boolean empty = editText.getText().length() == 0;
        sendButton.setVisibility(empty ? View.GONE : View.VISIBLE);
        addButton.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    public void hideEmotionLayout(boolean showSoftInput) {
        if (emotionView.getVisibility() == View.VISIBLE) {
            emotionView.setVisibility(View.GONE);
            if (showSoftInput) {
                showSoftInput();
            }
        }
    }

    public void hideSoftInput() {
        inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private void showSoftInput() {
        editText.requestFocus();
        inputManager.showSoftInput(editText, 0);
    }
}
