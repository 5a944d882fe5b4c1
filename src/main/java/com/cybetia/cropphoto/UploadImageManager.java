/*
 * Singleton that prepares a bitmap for upload and hands it to AuthPhotoUpload.
 */
package com.cybetia.cropphoto;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class UploadImageManager {
    public static final int LOGO_TYPE = 1;
    public static final int ID_CARD_TYPE = 2;
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static UploadImageManager uploadImageManager = new UploadImageManager();

    private UploadImageManager() {
    }

    public static UploadImageManager getInstance() {
        return uploadImageManager;
    }

    public void uploadImage(Bitmap bitmap, int type,final AuthPhotoUpload.Callback callback) {
        // A null bitmap uploads nothing and never calls the callback.
        if (bitmap != null) {
            Bitmap bitmap1 = BitmapUtil.comressBitmap(bitmap);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The size-reduced bitmap is re-encoded losslessly as PNG, where the quality argument
            // has no effect, and sent under the file name a.png.
            bitmap1.compress(Bitmap.CompressFormat.PNG, 100, baos); //压缩成png格式的数据流
            InputStream is = new ByteArrayInputStream(baos.toByteArray());
            new AuthPhotoUpload().uploadPhoto(is, "a.png", type, callback);
        }
    }

}
