/*
 * A modal waiting dialog that shows a message view and an animated image. The constructor inflates
 * the layout and loads the animation once. setContent can change the message at any time after
 * construction, and the overridden show starts the animation on the image before the dialog
 * appears.
 */
package com.cybetia.common;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybetia.R;

public class WaitingDialog extends Dialog {

    private TextView textView;
    private Context context;
    private ImageView imageView;
    private Animation animation;

    public WaitingDialog(Context context, int theme) {
        super(context, theme);

        this.context = context;

        init(context);
    }

    private void init(Context context) {

        // Inflated with no parent because the dialog takes the view through setContentView below.
        View viewWating = LayoutInflater.from(context).inflate(R.layout.layout_wating_dialog, null);
        textView = (TextView) viewWating.findViewById(R.id.tv_waiting_dialog);
        imageView = (ImageView) viewWating.findViewById(R.id.iv_waiting_dialog);

        animation = AnimationUtils.loadAnimation(context, R.anim.dialog_lording_anim);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator replaces whatever interpolator the resource set, so the animation
        // runs at a constant rate.
        animation.setInterpolator(lin);

        // Touches outside the dialog do not dismiss it, which keeps it up while work is in
        // progress.
        this.setCanceledOnTouchOutside(false);
        this.setContentView(viewWating);
    }

    public void setContent(String content) {
        this.textView.setText(content);
    }

    public void setContent(int resId) {
        // The resource id is resolved through the stored context. An unknown id throws
        // Resources.NotFoundException.
        this.textView.setText(context.getResources().getString(resId));
    }

    @Override
    public void show() {

        // Starting the animation before super.show means each call to show restarts it from the
        // beginning.
        imageView.startAnimation(animation);

        super.show();
    }

}
