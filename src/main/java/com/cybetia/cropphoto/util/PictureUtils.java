package com.cybetia.cropphoto.util;

import android.net.Uri;
import android.os.Environment;

import com.cybetia.app.AppMap;
import com.cybetia.cropphoto.BitmapUtil;

import java.io.File;

public class PictureUtils {

    /**
     * The folder for taken and cropped photos, welralio/face on the external storage, made if
     * missing.
     */
    public static File getSdCardFaceDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "welralio/face");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The file path of a file or media store uri.
     */
    public static String getImagePathFromUri(Uri uri) {
        return BitmapUtil.getRealFilePath(AppMap.mContext, uri);
    }
}
