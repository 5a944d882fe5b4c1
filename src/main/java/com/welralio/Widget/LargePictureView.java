/*
 * Shows a zoomable picture with a circular progress view over it, inflating its own layout into
 * this RelativeLayout. Strings that do not start with http load directly and hide the progress
 * view at once. http URLs go through a thumbnail-then-full load whose two callbacks put drawables
 * into the PhotoView. The progress view's visibility marks that the full image has arrived, which
 * keeps a late partial image from replacing it.
 */
package com.welralio.Widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.welralio.R;
import com.welralio.Util.AppContext;
import com.welralio.Util.ImageLoader;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import uk.co.senab.photoview.PhotoView;

public class LargePictureView extends RelativeLayout {
    private Context context;
    private PhotoView zoomView;
    private UCCircleProgressView progressView;

    public LargePictureView(Context context) {
        this(context, null);
    }

    public LargePictureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LargePictureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.item_show_large_picture, this);
        zoomView = (PhotoView) findViewById(R.id.zoom_view);
        progressView = (UCCircleProgressView) findViewById(R.id.progress);
    }

    public void setImageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // The prefix test sends both http and https URLs to the network branch; anything else
        // loads directly.
        if (!url.startsWith("http")) {
            ImageLoader.loadImageSimple(AppContext.getApplication(), zoomView, url);
            progressView.setVisibility(GONE);
        } else {
            ImageLoader.loadThumbnailsWithCallbacks(context, url, this::showPartialImage, this::showFullImage);
        }
    }

    void showPartialImage(GlideDrawable partialResource) {
        // Once the full image has hidden the progress view, a partial result that arrives
        // afterwards is dropped so it cannot replace the full image.
        if (progressView.getVisibility() == GONE) {
            return;
        }
        zoomView.setImageDrawable(partialResource);
    }

    void showFullImage(GlideDrawable fullResource) {
        // A null full result leaves the partial image and the progress view as they are.
        if (fullResource != null) {
            zoomView.setImageDrawable(fullResource);
            progressView.setVisibility(GONE);
        }
    }

    public PhotoView getZoomView() {
        return zoomView;
    }
}
