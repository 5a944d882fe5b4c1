/*
 * Decodes images from a file path, a Uri, raw bytes or an existing Bitmap while trying to keep
 * them near a 500 KB limit. Each path climbs the same ladder. Input at or under the limit is
 * decoded as is. Input up to twice the limit is re-encoded as JPEG at falling quality. Anything
 * still without a result is decoded with power-of-two subsampling until the decoded pixel buffer
 * fits or the factor passes 8.
 */
package com.cybetia.cropphoto;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public class BitmapUtil {
    /**
     * 512000 bytes. It is compared both with encoded sizes (file length, JPEG bytes) and with
     * decoded pixel memory (rowBytes × height).
     */
    private static final int MAX_IMAGE_SIZE = 500 * 1024;

    /**
     * Returns null when the path is not a regular file, and on any exception, since everything is
     * inside the try.
     */
    public static Bitmap getBitmap(String path) {
        try {
            Bitmap bmp = null;
            File imageFile = new File(path);
            if (imageFile.isFile()) {
                // 如果图片文件的大小大于MAX_IMAGE_SIZE，则进行压缩处理
                long length = imageFile.length();
                BitmapFactory.Options bopts = new BitmapFactory.Options();
                bopts.inDither = false;
                if (length <= MAX_IMAGE_SIZE) {
                    FileInputStream in0 = new FileInputStream(imageFile);
                    bmp = BitmapFactory.decodeStream(in0, null, bopts);
                    in0.close();
                } else if (length <= 2 * MAX_IMAGE_SIZE) { // 对于>500k且<=1M的图片文件进行压缩
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] bytes = null;
                    int compress = 100;
                    FileInputStream in0 = new FileInputStream(imageFile);
                    Bitmap bmpTemp = BitmapFactory.decodeStream(
                            in0, null, bopts);
                    in0.close();
                    // Quality starts at 100 and drops by 10 while the result is over the limit,
                    // trying 100, 90, 80, 70, 60 and 50 at most. After 50 the value becomes 40 and
                    // the loop ends even if the bytes are still too large.
                    while ((bytes == null || bytes.length > MAX_IMAGE_SIZE)
                            && compress > 40) {
                        baos.reset();
                        bmpTemp.compress(Bitmap.CompressFormat.JPEG, compress,
                                baos);
                        bytes = baos.toByteArray();
                        compress -= 10;
                    }
                    baos.close();
                    bmpTemp.recycle();
                    // If even quality 50 stays above the limit, bmp remains null and the
                    // subsampling fallback below decodes the original file instead.
                    if (bytes.length <= MAX_IMAGE_SIZE) {
                        bmp = BitmapFactory.decodeStream(new ByteArrayInputStream(
                                bytes), null, null);
                    }
                }
                // Reached by files over 1 MB, by JPEG attempts that never fit, and by small files
                // that failed to decode. Example: a 1000×1000 ARGB_8888 image is 4,000,000 bytes
                // at factor 2 → 1,000,000, then factor 4 → 250×250 = 250,000 ≤ 512000, so it
                // stops.
                if (bmp == null) {
                    int nScaling = 1;
                    while (true) {
                        if (bmp != null
                                && (bmp.getRowBytes() * bmp.getHeight()) <= MAX_IMAGE_SIZE) {
                            break;
                        }
                        nScaling = nScaling * 2;
                        // The factors tried are 2, 4 and 8. When 8 still does not fit, the 8×
                        // bitmap is returned anyway.
                        if (nScaling > 8) {
                            break;
                        }
                        // The previous, too-large attempt is freed before the next decode so two
                        // full bitmaps are not held at once.
                        if (bmp != null && !bmp.isRecycled()) {
                            bmp.recycle();
                        }
                        bopts.inSampleSize = nScaling;
                        // Each attempt reopens the file because the earlier stream was consumed
                        // and closed.
                        FileInputStream in1 = new FileInputStream(imageFile);
                        bmp = BitmapFactory.decodeStream(in1, null, bopts);
                        in1.close();
                    }
                }
            }
            return bmp;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decodes the image behind the Uri as bitmap, shrinking it if it exceeds
     * the max size.
     *
     * @param context The context.
     * @param uri     The Uri describes an image.
     * @return The bitmap, or {@code null} if the local file path is unknown or decoding failed.
     */
    public static Bitmap getBitmap(Context context, Uri uri) {
        String path = getRealFilePath(context, uri);
        if (path == null) {
            return null;
        }
        // Try to parse the path to a bitmap.
        return getBitmap(path);
    }

    /**
     * Get the real path for the Uri.
     *
     * @param context The context.
     * @param uri     The Uri to query.
     */
    public static String getRealFilePath(Context context, Uri uri) {
        // A Uri with no scheme or the file scheme yields its path directly. A content Uri is
        // resolved through the MediaStore DATA column. Any other scheme, a null Uri, an empty
        // cursor or a missing column gives null.
        String realPath = null;
        if (uri != null) {
            String scheme = uri.getScheme();
            if (scheme == null)
                realPath = uri.getPath();
            else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                realPath = uri.getPath();
            } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                Cursor cursor = context.getContentResolver().query(uri,
                        new String[]{MediaStore.Images.ImageColumns.DATA}, null,
                        null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int index = cursor
                                .getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if (index > -1) {
                            realPath = cursor.getString(index);
                        }
                    }
                    cursor.close();
                }
            }
        }

        return realPath;
    }


    /**
     * Same ladder as getBitmap(String), applied to encoded image bytes. Null input returns null,
     * and an exception during the JPEG step returns null.
     */
    public static Bitmap comressBitmap(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        Bitmap bitmap = null;
        if (bytes.length <= MAX_IMAGE_SIZE) {
            bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(bytes));
        } else if (bytes.length <= 2 * MAX_IMAGE_SIZE) { // 对于>500k且<=1M的图片文件进行压缩
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] compressBytes = null;
                int compress = 100;
                Bitmap bmpTemp = BitmapFactory.decodeStream(
                        new ByteArrayInputStream(bytes));
                // Tries the same qualities as the file path, 100 down to 50.
                while ((compressBytes == null || compressBytes.length > MAX_IMAGE_SIZE)
                        && compress > 40) {
                    baos.reset();
                    bmpTemp.compress(Bitmap.CompressFormat.JPEG, compress,
                            baos);
                    compressBytes = baos.toByteArray();
                    compress -= 10;
                }
                baos.close();
                bmpTemp.recycle();
                if (compressBytes.length <= MAX_IMAGE_SIZE) {
                    // After a successful re-encode the original bytes are dropped and the bitmap
                    // comes from the smaller JPEG.
                    bytes = null;
                    bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(
                            compressBytes));
                }
            } catch (Exception e) {
                e.getMessage();
                return null;
            }
        }
        if (bitmap == null) {
            int nScaling = 1;
            BitmapFactory.Options bopts = new BitmapFactory.Options();
            while (true) {
                if (bitmap != null
                        && (bitmap.getRowBytes() * bitmap.getHeight()) <= MAX_IMAGE_SIZE) {
                    break;
                }
                // A fresh stream over the original bytes is made on every pass, because
                // decodeStream consumes the previous one.
                ByteArrayInputStream in1 = new ByteArrayInputStream(bytes);
                nScaling = nScaling * 2;
                if (nScaling > 8) {
                    break;
                }
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                bopts.inSampleSize = nScaling;
                bitmap = BitmapFactory.decodeStream(in1, null, bopts);
            }
        }
        return bitmap;
    }

    /**
     * Re-encodes the bitmap as JPEG at quality 100 and runs the byte ladder on that data. It
     * returns null when the input is null or the encode fails. The input bitmap is left untouched
     * and not recycled.
     */
    public static Bitmap comressBitmap(Bitmap bitmap) {
        Bitmap bmp = null;
        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            boolean compress = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos); //压缩成jpeg格式的数据流
            if (compress) {
                byte[] bytes = baos.toByteArray(); //图片的bitmap转换成byte数组
                bmp = BitmapUtil.comressBitmap(bytes);
            }
        }
        return bmp;
    }

}
