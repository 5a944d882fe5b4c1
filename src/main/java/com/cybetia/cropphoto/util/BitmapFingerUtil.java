/*
 * Decodes bitmaps from streams, either as they are or downsampled toward a requested size, and
 * closes the stream either way. getFaceBitmap reads the whole stream into memory first, because it
 * decodes twice: once for the bounds only, once for the pixels.
 */
package com.cybetia.cropphoto.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapFingerUtil {

    /**
     * Decodes the stream, sampled down by powers of two until it fits width x height.
     */
    public static Bitmap getFaceBitmap(InputStream is, int width, int height) {
        byte[] data = readAll(is);
        if (data == null) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        int sample = 1;
        // Doubles the sample while the halved image still covers the target. E.g. 2000x1500 with
        // target 400x400: 1000x750 fits, so sample 2; then 500x375 fails the height, so it stays
        // 2.
        while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
    }

    public static Bitmap getBitmap(InputStream is) {
        try {
            // decodeStream gives null for data it cannot decode; the finally closes the stream in
            // every case.
            return BitmapFactory.decodeStream(is);
        } finally {
            close(is);
        }
    }

    private static byte[] readAll(InputStream is) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[8192];
            int len;
            while ((len = is.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            // A read failure yields null, which getFaceBitmap passes on as a null bitmap.
            return null;
        } finally {
            close(is);
        }
    }

    private static void close(InputStream is) {
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
