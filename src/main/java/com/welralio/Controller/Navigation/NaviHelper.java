package com.welralio.Controller.Navigation;

import android.content.Context;

import com.amap.api.navi.AMapNaviListener;
import com.iflytek.cloud.SpeechSynthesizer;

/**
 * Speaks navigation prompts through the iFlytek synthesizer. Registered as a navigation listener,
 * it reads out every navigation text; screens also hand it their own phrases through speak.
 */
public class NaviHelper implements AMapNaviListener {
    private static NaviHelper instance;

    Context context;
    private SpeechSynthesizer synthesizer;
    private SpeechSynthesizerListener synthesizerListener;

    private NaviHelper(Context context) {
        this.context = context;
    }

    public static NaviHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NaviHelper(context);
        }
        return instance;
    }

    /**
     * Creates the synthesizer; its init result is reported to SpeechInitListener.
     */
    public void init() {
        synthesizer = SpeechSynthesizer.createSynthesizer(context, new SpeechInitListener(this));
        synthesizerListener = new SpeechSynthesizerListener(this);
    }

    /**
     * Starts speaking the text, cutting off whatever is being spoken.
     */
    public void speak(String text) {
        if (synthesizer != null) {
            synthesizer.startSpeaking(text, synthesizerListener);
        }
    }

    public void stopSpeaking() {
        if (synthesizer != null) {
            synthesizer.stopSpeaking();
        }
    }

    public void destroy() {
        if (synthesizer != null) {
            synthesizer.stopSpeaking();
            synthesizer.destroy();
            synthesizer = null;
        }
    }

    @Override
    public void onGetNavigationText(int type, String text) {
        speak(text);
    }
}
