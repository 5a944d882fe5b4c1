/*
 * Drives a SearchBar's speech helper UI from recognizer events: volume sets the sound level, end
 * of speech shows progress, and results or errors dismiss the helper. Result handling mirrors the
 * dialog listener, then reports true to searchBar.callback; errors report false first.
 */
package com.welralio.View;

import android.os.Bundle;
import android.util.Log;

import com.welralio.Util.IatUtils;
import com.welralio.Util.ToastUtils;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

final class SpeechRecognizerListener implements RecognizerListener {
    final SearchBar searchBar;

    SpeechRecognizerListener(SearchBar searchBar) {
        this.searchBar = searchBar;
    }

    @Override
    public void onVolumeChanged(int i, byte[] bytes) {
        searchBar.speechHelper.setSoundLevel(i);
    }

    @Override
    public void onBeginOfSpeech() {

    }

    @Override
    public void onEndOfSpeech() {
        searchBar.speechHelper.showProgress(true);
    }

    @Override
    public void onResult(RecognizerResult recognizerResult, boolean b) {
        Log.i("jdoe", "do this --- onResult11111   " + searchBar.isRecording + "  " + String.valueOf(searchBar.callback));
        // Only results whose boolean flag is false are handled; a result with the flag set is
        // ignored.
        if (!b) {
            searchBar.speechHelper.dismiss();
            if (searchBar.isRecording) {
                IatUtils.showParseError(searchBar.context, recognizerResult);
            } else {
                searchBar.autoTextView.setText(IatUtils.mergeResult(searchBar.params, recognizerResult));
                searchBar.autoTextView.setSelection(searchBar.autoTextView.getText().length());
            }
            if (searchBar.callback != null) {
                searchBar.callback.consume(true);
            }
        }
    }

    @Override
    public void onError(SpeechError speechError) {
        searchBar.speechHelper.dismiss();
        if (searchBar.callback != null) {
            searchBar.callback.consume(false);
        }
        // The 14002 hint needs isRecording. Code 10118 raises its no-speech toast whether or not
        // recording is on.
        if (searchBar.isRecording && speechError.getErrorCode() == 14002) {
            ToastUtils.showShort(speechError.getPlainDescription(true) + "\n请确认是否已开通翻译功能");
        } else if (speechError.getErrorCode() == 10118) {
            ToastUtils.showShort("没有检测到您说话");
        }
    }

    @Override
    public void onEvent(int i, int i1, int i2, Bundle bundle) {

    }
}
