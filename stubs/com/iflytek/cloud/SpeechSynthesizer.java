// Stand-in for iFlytek's SpeechSynthesizer: records each text it is asked to speak instead of playing it.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every text passed to startSpeaking is added to {@link #spokenTexts()}; the listener is then told,
 * on the main looper, that speaking began, progressed to the end and completed without error.
 */
public class SpeechSynthesizer {
    private static final List<String> SPOKEN = Collections.synchronizedList(new ArrayList<>());

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable speaking;

    private SpeechSynthesizer(InitListener listener) {
        if (listener != null) {
            handler.post(() -> listener.onInit(ErrorCode.SUCCESS));
        }
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        return new SpeechSynthesizer(listener);
    }

    /** The texts spoken so far, oldest first, by every synthesizer. */
    public static List<String> spokenTexts() {
        return SPOKEN;
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        stopSpeaking();
        SPOKEN.add(text);
        speaking = () -> {
            speaking = null;
            if (listener != null) {
                int length = text == null ? 0 : text.length();
                listener.onSpeakBegin();
                listener.onBufferProgress(100, 0, length, null);
                listener.onSpeakProgress(100, 0, length);
                listener.onCompleted(null);
            }
        };
        handler.post(speaking);
        return ErrorCode.SUCCESS;
    }

    public void stopSpeaking() {
        handler.removeCallbacks(speaking);
        speaking = null;
    }

    public boolean destroy() {
        stopSpeaking();
        return true;
    }
}
