package com.cybetia.cropphoto;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

/**
 * The extras of one crop request. The picture is taken into, and cropped to, the named file in
 * CropHelper.CROP_FILE_DIR.
 */
public class CropParams {
    public static final int DEFAULT_OUTPUT = 640;

    public Uri uri;
    public String type = "image/*";
    public String outputFormat = Bitmap.CompressFormat.PNG.toString();
    public String crop = "true";
    public boolean scale = true;
    public boolean returnData = false;
    public boolean noFaceDetection = true;
    public boolean scaleUpIfNeeded = true;
    public int aspectX = 1;
    public int aspectY = 1;
    public int outputX = DEFAULT_OUTPUT;
    public int outputY = DEFAULT_OUTPUT;

    public CropParams(String fileName) {
        uri = Uri.fromFile(new File(CropHelper.CROP_FILE_DIR, fileName));
    }
}
