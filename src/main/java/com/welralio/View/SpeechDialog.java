/*
 * Wraps an Android Dialog that shows either a recording panel, with a volume icon and cancel and
 * confirm buttons, or a progress panel. The constructor builds the dialog once from dialog_speech.
 * Callers attach the click listeners and call show, which always opens in the recording state.
 * They then feed volume through setSoundLevel and switch to the progress panel with
 * showProgress(true) before dismissing.
 */
package com.welralio.View;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welralio.R;

/**
 * 语音识别对话框的统一样式
 */
public class SpeechDialog {

    public Context context;
    private Dialog dialog;
    private View contentView;
    private TextView confirmText;
    private TextView cancelText;
    private LinearLayout recordLayout; // 录制声音阶段
    private LinearLayout progressLayout; // 加载阶段
    private ImageView soundIcon;

    public SpeechDialog(Context context) {
        this.context = context;
        initViews();
    }

    /**
     * All views are looked up once here. The setters below depend on these fields, which the
     * constructor fills by calling this method.
     */
    private void initViews() {
        dialog = new Dialog(context, R.style.style_speechdialog); // 声明Dialog构造函数
        contentView = View.inflate(context, R.layout.dialog_speech, null); // 获取contentView容器
        recordLayout = (LinearLayout) contentView.findViewById(R.id.ll_record);
        soundIcon = (ImageView) contentView.findViewById(R.id.iv_sound);
        cancelText = (TextView) contentView.findViewById(R.id.tv_cancel);
        confirmText = (TextView) contentView.findViewById(R.id.tv_comfirm);
        progressLayout = (LinearLayout) contentView.findViewById(R.id.ll_progress);

        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(false); // 不是触碰其他地方能够消除对话框
        // 设置遮罩透明度
        dialog.getWindow().setDimAmount(0.5f);
    }

    public void dismiss() {
        if (dialog == null) return;
        dialog.dismiss();
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelText.setOnClickListener(listener);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmText.setOnClickListener(listener);
    }

    /**
     * 设置音量状态
     */
    public void setSoundLevel(int level) {
        // Levels map to icons in bands of ten: 0 hides the icon, 1 to 9 shows ic_speech_1, 25
        // shows ic_speech_3, and 50 or more falls through to the last branch, showing ic_speech_6.
        // A negative level matches no branch and leaves the icon as it was.
        if (level == 0) {
            soundIcon.setVisibility(View.INVISIBLE);
        } else if (level > 0 && level < 10) {
            soundIcon.setVisibility(View.VISIBLE);
            soundIcon.setImageResource(R.drawable.ic_speech_1);
        } else if (level >= 10 && level < 20) {
            soundIcon.setVisibility(View.VISIBLE);
            soundIcon.setImageResource(R.drawable.ic_speech_2);
        } else if (level >= 20 && level < 30) {
            soundIcon.setVisibility(View.VISIBLE);
            soundIcon.setImageResource(R.drawable.ic_speech_3);
        } else if (level >= 30 && level < 40) {
            soundIcon.setVisibility(View.VISIBLE);
            soundIcon.setImageResource(R.drawable.ic_speech_4);
        } else if (level >= 40 && level < 50) {
            soundIcon.setVisibility(View.VISIBLE);
            soundIcon.setImageResource(R.drawable.ic_speech_5);
        } else if (level >= 5) {
            soundIcon.setVisibility(View.VISIBLE);
            soundIcon.setImageResource(R.drawable.ic_speech_6);
        }
    }

    public void show() {
        // Does nothing while the dialog is already showing, so a repeated call keeps the current
        // panel instead of resetting it.
        if (dialog == null || dialog.isShowing()) return;
        showProgress(false);
        dialog.show();
    }

    /**
     *  显示进度条圈圈
     */
    public void showProgress(boolean isShow) {
        // The two panels are exclusive: one is visible and the other is GONE, so it takes no
        // space.
        recordLayout.setVisibility(isShow ? View.GONE : View.VISIBLE);
        progressLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

}
