/*
 * Shows a non-cancellable loading dialog with a spinning image and optional tip, and closes it
 * after 30 seconds if it is still visible. The returned dialog isn't stored in AppContext here;
 * the caller must pass it to AppContext.setLoadingDialog for a later showLoading or dismissLoading
 * to close it.
 */
package com.welralio.Util;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welralio.R;

public class LoadingDialogs {
    public static ProgressDialog showLoading(Context context, String tip) {
        // Closes the dialog AppContext currently holds so it doesn't remain underneath the new
        // one.
        AppContext.dismissLoading();
        // 加载布局
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loding, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_view);
        ImageView img = (ImageView) view.findViewById(R.id.img);
        TextView tipTextView = (TextView) view.findViewById(R.id.tipTextView);

        // 加载动画
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
        // 使用ImageView显示动画
        img.startAnimation(hyperspaceJumpAnimation);

        // A null or empty tip leaves the text view at the visibility set in the layout.
        if (!TextUtils.isEmpty(tip)) {
            tipTextView.setText(tip);
            tipTextView.setVisibility(View.VISIBLE);
        }

        // 创建自定义样式的Dialog
        ProgressDialog loadingDialog = new ProgressDialog(context, R.style.loading_dialog);
        // 是否可以按“返回键”考取
        loadingDialog.setCancelable(false);
        // Shown before the content is set, because ProgressDialog builds its own content while
        // being shown and the custom layout must replace it.
        loadingDialog.show();
        // 设置布局
        loadingDialog.setContentView(
                layout,
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                )
        );
        // 30000 ms is 30 seconds; the isShowing check keeps the toast from appearing when the
        // dialog was already dismissed.
        HandlerUtils.postDelayed(30000, () -> {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                ToastUtils.showShort("网络不给力呢");
            }
        });
        return loadingDialog;
    }
}
