package com.valvaria.libutils.net;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

/**
 * Universal Image Loader's downloader with the one setting applied: http(s) images are fetched
 * through {@link ServerOrigin#rewrite(String)}; files, assets, drawables and content URIs are
 * loaded as before. Install it where UIL is initialised:
 * {@code ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(ctx)
 * .imageDownloader(new ServerOriginImageDownloader(ctx)).build());}
 */
public class ServerOriginImageDownloader extends BaseImageDownloader {

    public ServerOriginImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
        return super.getStreamFromNetwork(ServerOrigin.rewrite(imageUri), extra);
    }
}
