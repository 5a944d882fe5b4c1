/*
 * Synthesizer callback in which every method is empty: begin, buffer and speak progress, pause,
 * resume, completion and events are all received but cause no action, so speaking runs without
 * feedback to the owner.
 */
package com.welralio.Controller.Navigation;

import android.os.Bundle;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;

final class SpeechSynthesizerListener implements SynthesizerListener {
        final NaviHelper owner;

        SpeechSynthesizerListener(NaviHelper owner){
            this.owner = owner;
        }

        @Override
        public void onSpeakBegin() {

        }

        @Override
        public void onBufferProgress(int i, int i1, int i2, String s) {

        }

        @Override
        public void onSpeakPaused() {

        }

        @Override
        public void onSpeakResumed() {

        }

        @Override
        public void onSpeakProgress(int i, int i1, int i2) {

        }

        @Override
        public void onCompleted(SpeechError speechError) {

        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    }
