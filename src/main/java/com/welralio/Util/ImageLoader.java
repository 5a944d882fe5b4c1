package com.welralio.Util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.welralio.R;
import com.welralio.Util.functional.Consumer;

/**
 * Glide loads of a URL or local path into views or callbacks.
 */
public class ImageLoader {

    /**
     * Avatar load: the default head shows while loading and when the load fails.
     */
    public static void loadImage(Context context, ImageView view, String url) {
        Glide.with(context).load(url).placeholder(R.drawable.icon_default_head)
                .error(R.drawable.icon_default_head).into(view);
    }

    public static void loadImageSimple(Context context, ImageView view, String path) {
        Glide.with(context).load(path).into(view);
    }

    /**
     * A tenth-size copy goes to partial first, the full image to full when it arrives.
     */
    public static void loadThumbnailsWithCallbacks(Context context, String url, Consumer<GlideDrawable> partial,
                                                   Consumer<GlideDrawable> full) {
        Glide.with(context).load(url).sizeMultiplier(0.1f).into(new CallbackImageTarget(partial));
        Glide.with(context).load(url).into(new CallbackImageTargetAlt(full));
    }
}
