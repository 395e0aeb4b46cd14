/*
 * Records and recognises speech while the voice text is held down, then hands the result to the
 * chat over EventBus. init must run first, because it creates the recognizer and installs the
 * touch listener. A press calls startListening, which clears the text buffer, picks a new cache
 * file for the audio and notes the start time. Release stores the held seconds and stops the
 * recognizer. The listener collects the result parts and, on the last one, posts one MessageInfo
 * with the text, file path and duration; an error only shows a toast.
 */
package com.raltetix.speak;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.raltetix.R;
import com.raltetix.utils.ToastUtils;
import com.rance.chatui.enity.MessageInfo;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * Voice input of the chat: holding the "press to talk" text (R.id.voice_text) records and
 * recognises speech, releasing it stops. The recognised text and the recorded file go to the chat
 * as a MessageInfo on EventBus, like a typed message.
 */
public class VoiceToTextUtil {

    private Activity activity;
    private SpeechRecognizer recognizer;
    /**
     * Collects the result strings of one utterance; it is cleared at each press, so parts from an
     * earlier press never carry over.
     */
    private StringBuilder recognisedText = new StringBuilder();
    private String audioPath;
    private long startTime;
    private long voiceTime;

    public VoiceToTextUtil(Activity activity) {
        this.activity = activity;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void init() {
        recognizer = SpeechRecognizer.createRecognizer(activity);
        View voiceText = activity.findViewById(R.id.voice_text);
        voiceText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        startListening();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Seconds the text was held, shown on the voice bubble.
                        voiceTime = (System.currentTimeMillis() - startTime) / 1000;
                        recognizer.stopListening();
                        break;
                }
                // Consuming every event keeps the later UP or CANCEL coming to this view; if DOWN
                // were not consumed, Android would not deliver the rest of the gesture here.
                return true;
            }
        });
    }

    private void startListening() {
        recognisedText.setLength(0);
        // The millisecond stamp in the name gives each press its own file in the app's cache
        // directory.
        audioPath = new File(activity.getCacheDir(), "voice_" + System.currentTimeMillis() + ".wav").getAbsolutePath();
        // The path is set before listening starts so that this press's audio is written there.
        recognizer.setParameter(SpeechConstant.ASR_AUDIO_PATH, audioPath);
        startTime = System.currentTimeMillis();
        recognizer.startListening(recognizerListener);
    }

    private RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onResult(RecognizerResult result, boolean isLast) {
            recognisedText.append(result.getResultString());
            // Only the last part posts, so one press gives one message holding all parts joined in
            // arrival order.
            if (isLast) {
                // No content: the chat sends voiceStr to the robot when content is null.
                MessageInfo messageInfo = new MessageInfo();
                messageInfo.setVoiceStr(recognisedText.toString());
                messageInfo.setFilepath(audioPath);
                messageInfo.setVoiceTime(voiceTime);
                EventBus.getDefault().post(messageInfo);
            }
        }

        @Override
        public void onError(SpeechError error) {
            // A recognition error shows its description and posts nothing, so the chat gets no
            // message for that press.
            ToastUtils.makeShortText(error.getErrorDescription(), activity);
        }
    };
}
