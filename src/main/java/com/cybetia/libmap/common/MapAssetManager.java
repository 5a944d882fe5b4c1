/*
 * Loads bitmaps by path from the app's asset folder through the context's AssetManager; any
 * failure is logged and yields null.
 */
package com.cybetia.libmap.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valvaria.libutils.log.Logger;

import java.io.InputStream;

/**
 * Bitmaps from the app's assets.
 */
public class MapAssetManager {
	private static final Logger logger = Logger.getLogger(MapAssetManager.class);

	private Context mContext;

	public MapAssetManager(Context context) {
		this.mContext = context;
	}

	public Bitmap getBmpFromAsset(String name) {
		Bitmap bitmap = null;
		try {
			// name is a path relative to the assets root.
			InputStream is = mContext.getAssets().open(name);
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			logger.error(e);
		}
		return bitmap;
	}
}
