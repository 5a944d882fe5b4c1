/*
 * Handles speech recognizer dialog events for a SearchBar. While its isRecording flag is set,
 * results go to IatUtils.showParseError. Otherwise they are merged with the bar's params and
 * written to its text view, with the cursor moved to the end. Errors only raise a toast, and only
 * while recording with error code 14002, with a hint line appended.
 */
package com.welralio.View;

import android.util.Log;

import com.welralio.Util.IatUtils;
import com.welralio.Util.ToastUtils;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialogListener;

final class SpeechDialogListener implements RecognizerDialogListener {
    final SearchBar searchBar;

    SpeechDialogListener(SearchBar searchBar) {
        this.searchBar = searchBar;
    }

    @Override
    public void onResult(RecognizerResult result, boolean isLast) {
        Log.i("jdoe", "do this --- onResult");
        if (searchBar.isRecording) {
            IatUtils.showParseError(searchBar.context, result);
        } else {
            searchBar.autoTextView.setText(IatUtils.mergeResult(searchBar.params, result));
            searchBar.autoTextView.setSelection(searchBar.autoTextView.getText().length());
        }
    }

    @Override
    public void onError(SpeechError speechError) {
        Log.i("jdoe", "do this --- onError");
        if (searchBar.isRecording && speechError.getErrorCode() == 14002) {
            ToastUtils.showShort(speechError.getPlainDescription(true) + "\n请确认是否已开通翻译功能");
        }
    }
}
