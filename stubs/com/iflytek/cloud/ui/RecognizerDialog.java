// Stand-in for iFlytek's RecognizerDialog: a plain dialog running one SpeechRecognizer session while shown.
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

public class RecognizerDialog extends Dialog {
    private final SpeechRecognizer recognizer;
    private final TextView textView;
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, InitListener initListener) {
        super(context);
        recognizer = SpeechRecognizer.createRecognizer(context, initListener);
        textView = new TextView(context);
        textView.setPadding(48, 48, 48, 48);
        setContentView(textView);
        setOnDismissListener(dialog -> recognizer.cancel());
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        textView.setText("请说话…");
        recognizer.startListening(new RecognizerListener() {
            // Volume changes draw nothing in this stub, whereas iFlytek's dialog shows the input
            // level in its own UI while listening.
            @Override
            public void onVolumeChanged(int volume, byte[] data) {
            }

            @Override
            public void onBeginOfSpeech() {
            }

            @Override
            public void onEndOfSpeech() {
                textView.setText("识别中…");
            }

            @Override
            public void onResult(RecognizerResult result, boolean isLast) {
                if (listener != null) {
                    listener.onResult(result, isLast);
                }
                if (isLast) {
                    dismiss();
                }
            }

            @Override
            public void onError(SpeechError error) {
                textView.setText(error.getPlainDescription(true));
                if (listener != null) {
                    listener.onError(error);
                }
            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            }
        });
    }
}
