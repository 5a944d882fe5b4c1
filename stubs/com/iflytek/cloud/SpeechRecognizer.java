// Stand-in for iFlytek's SpeechRecognizer: "hears" the words of the system property speech.words.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The microphone and the speech cloud are replaced by one setting: the system property
 * {@code speech.words} holds what the user said. A session, on the main looper, begins, ends after
 * {@link #SESSION_MILLIS} (or at once on stopListening) and hands back the words in iFlytek's
 * dictation JSON: {"sn":1,"ls":false,"ws":[{"cw":[{"w":words}]}]} with isLast false, then an empty
 * closing chunk with sn 2, "ls":true and isLast true. Unset or blank, the session ends with error
 * 10118 (nothing heard).
 */
public class SpeechRecognizer {
    public static final String WORDS_PROPERTY = "speech.words";
    static final long SESSION_MILLIS = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable begin;
    private Runnable pending;

    private SpeechRecognizer(InitListener listener) {
        if (listener != null) {
            handler.post(() -> listener.onInit(ErrorCode.SUCCESS));
        }
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        return new SpeechRecognizer(listener);
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startListening(RecognizerListener listener) {
        cancel();
        String words = System.getProperty(WORDS_PROPERTY, "").trim();
        begin = () -> {
            listener.onBeginOfSpeech();
            listener.onVolumeChanged(words.isEmpty() ? 0 : Math.min(30, 5 * words.length()), new byte[0]);
        };
        handler.post(begin);
        pending = () -> {
            pending = null;
            listener.onEndOfSpeech();
            if (words.isEmpty()) {
                listener.onError(new SpeechError(ErrorCode.MSP_ERROR_NO_DATA, "您好像没有说话哦."));
            } else {
                listener.onResult(new RecognizerResult(chunk(1, false, words)), false);
                listener.onResult(new RecognizerResult(chunk(2, true, "")), true);
            }
        };
        handler.postDelayed(pending, SESSION_MILLIS);
        return ErrorCode.SUCCESS;
    }

    public void stopListening() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            handler.post(pending);
        }
    }

    public void cancel() {
        handler.removeCallbacks(begin);
        handler.removeCallbacks(pending);
        pending = null;
    }

    private static String chunk(int sn, boolean last, String words) {
        try {
            JSONObject word = new JSONObject().put("sc", 0).put("w", words);
            JSONObject ws = new JSONObject().put("bg", 0).put("cw", new JSONArray().put(word));
            return new JSONObject().put("sn", sn).put("ls", last).put("bg", 0).put("ed", 0)
                    .put("ws", new JSONArray().put(ws)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
