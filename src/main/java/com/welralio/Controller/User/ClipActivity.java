package com.welralio.Controller.User;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.TextView;

import com.welralio.Controller.BaseActivity;
import com.welralio.R;
import com.welralio.Util.ActivityStack;
import com.welralio.Util.ToastUtils;
import com.welralio.Util.functional.Consumer;
import com.welralio.Widget.clipphoto.ClipImageLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the image at the "bitmap" path to the square. The square is saved as a JPEG in the cache
 * and its path handed to the listener set with setOnClipListener; the album screens close too.
 */
public class ClipActivity extends BaseActivity {
    private static Consumer<String> clipListener;
    private ClipImageLayout clipLayout;
    private TextView cancelText;
    private TextView confirmText;

    public static void setOnClipListener(Consumer<String> listener) {
        clipListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clip;
    }

    @Override
    protected void initView() {
        clipLayout = (ClipImageLayout) $(R.id.zoomview);
        cancelText = (TextView) $(R.id.tv_cancel);
        confirmText = (TextView) $(R.id.tv_comfirm);
    }

    @Override
    protected void initData() {
        String path = getIntent().getStringExtra("bitmap");
        clipLayout.setImageBitmap(decodeBitmap(path));
        cancelText.setOnClickListener(v -> finish());
        confirmText.setOnClickListener(v -> onClip());
    }

    /**
     * Samples the image down by powers of two until its longer side is at most twice the screen
     * width.
     */
    private Bitmap decodeBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int limit = getResources().getDisplayMetrics().widthPixels * 2;
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > limit) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private void onClip() {
        Bitmap bitmap = clipLayout.getClippedBitmap();
        File file = new File(getCacheDir(), "clip_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            ToastUtils.showShort("保存图片失败");
            return;
        }
        if (clipListener != null) {
            clipListener.consume(file.getAbsolutePath());
        }
        ActivityStack.getInstance().removeByClass(PhotoDetailActivity.class);
        ActivityStack.getInstance().removeByClass(PhotoDirActivity.class);
        finish();
    }
}
