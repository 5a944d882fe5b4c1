/*
 * Drives a camera-or-gallery, then system-crop, flow through activity results. handleResult
 * expects the request codes declared here: after capture or pick it launches the crop intent built
 * from the handler's CropParams under REQUEST_CROP, and when cropping ends it reports
 * cropParams.uri as the result. The camera path keeps a copied source file in the static
 * cache_file, which the crop result then deletes, so that field is state shared across the whole
 * flow. The decode helpers turn a finished Uri into a Bitmap.
 */
package com.cybetia.cropphoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import com.cybetia.cropphoto.inter.ICropHandler;
import com.cybetia.cropphoto.util.BitmapFingerUtil;
import com.cybetia.cropphoto.util.FUtils;
import com.cybetia.cropphoto.util.PictureUtils;

import java.io.File;
import java.io.FileNotFoundException;

public class CropHelper {
    public final static String TAG = "CropHelper";
    /**
     * These codes must match those used when starting the activities, because handleResult
     * dispatches on them.
     */
    public static final int REQUEST_CROP = 127;
    public static final int REQUEST_CAMERA = 128;
    public static final int REQUEST_GALLERY = 129;

    //原图储存路径
    public static File CROP_FILE_DIR = PictureUtils.getSdCardFaceDir();
    // 缓存文件名
    public static String CROP_CACHE_FILE_NAME = ".face";

    /**
     * Uri of the C_ copy made in the camera path, kept between the camera result and the crop
     * result so it can be deleted afterwards.
     */
    private static Uri cache_file = null;

    public static Uri getCache_file() {
        return cache_file;
    }

    public static void setCache_file(Uri cache_file) {
        CropHelper.cache_file = cache_file;
    }

    public static Uri buildUri() {
        return Uri.fromFile(CROP_FILE_DIR).buildUpon()
                .appendPath(CROP_CACHE_FILE_NAME)
                .build();
    }

    /**
     * A null handler is ignored. Cancelling the crop step calls onCropCancel. Any other non-OK
     * result, including a cancelled camera or gallery step, returns silently with no callback.
     */
    public static void handleResult(ICropHandler cropHandler,
                                    int requestCode, int resultCode, Intent data) {
        if (cropHandler == null) return;

        if (resultCode == Activity.RESULT_CANCELED
                && requestCode == REQUEST_CROP) {
            cropHandler.onCropCancel();
            return;
        }

        if (resultCode != Activity.RESULT_OK)
            return;

        // Checked once here, so the cases below can dereference getCropParams() again.
        CropParams cropParams = cropHandler.getCropParams();
        if (cropParams == null) {
            cropHandler.onCropFailed("CropHandler's params MUST NOT be null!");
            return;
        }
        switch (requestCode) {
            // The capture landed at cropParams.uri. FUtils.write gets that file and a sibling path
            // with a C_ prefix (e.g. .face → C_.face), and the crop reads the copy while still
            // writing its output to cropParams.uri. If this throws, the intent keeps
            // cropParams.uri as its input.
            case REQUEST_CAMERA: {
                Intent intent = buildCropFromUriIntent(cropHandler.getCropParams());
                try {
                    Uri ouri = cropHandler.getCropParams().uri;
                    File out_file = new File(PictureUtils.getImagePathFromUri(ouri));
                    String cache_file_path = out_file.getParent() + "/C_" + out_file.getName();
                    File cache_file = new File(cache_file_path);
                    FUtils
                            .write(out_file, cache_file_path);
                    setCache_file(Uri.fromFile(cache_file));
                    intent.setDataAndType(getCache_file(), cropHandler.getCropParams().type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Activity context = cropHandler.getCropActivity();
                if (context != null) {
                    context.startActivityForResult(intent, REQUEST_CROP);
                } else {
                    cropHandler.onCropFailed("CropHandler's context MUST NOT be null!");
                }
            }
            break;

            case REQUEST_GALLERY: {
                Intent intent = buildCropFromUriIntent(cropHandler.getCropParams());
                if (data != null && data.getData() != null) {
                    Uri datauri = null;
                    // On KitKat and later the picked Uri is turned into a file Uri through
                    // PictureUtils. Earlier versions pass the returned Uri through unchanged.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        datauri = Uri.fromFile(new File(PictureUtils.getImagePathFromUri(data.getData())));
                    } else {
                        datauri = data.getData();
                    }

                    // With no returned data, the crop falls back to cropParams.uri as its input.
                    intent.setDataAndType(datauri, cropHandler.getCropParams().type);
                }
                Activity context = cropHandler.getCropActivity();
                if (context != null) {
                    context.startActivityForResult(intent, REQUEST_CROP);
                } else {
                    cropHandler.onCropFailed("CropHandler's context MUST NOT be null!");
                }
            }
            break;

            case REQUEST_CROP: {
                Log.d(TAG, "Photo cropped!");
                // The cropped image is always reported as cropParams.uri, because the crop
                // intent's EXTRA_OUTPUT points there.
                cropHandler.onPhotoCropped(cropHandler.getCropParams().uri);
                try {
                    // After a gallery-only flow cache_file may be null, in which case
                    // clearCachedCropFile just returns false.
                    clearCachedCropFile(getCache_file());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            break;
        }
    }

    /**
     * Returns true only when the file existed and was deleted. A null Uri or a missing file yields
     * false.
     */
    public static boolean clearCachedCropFile(Uri uri) {
        boolean ret = false;
        if (uri != null) {
            File file = new File(uri.getPath());
            if (file.exists()) {
                ret = file.delete();
                if (ret)
                    Log.i(TAG, "Cached crop file cleared.");
                else
                    Log.e(TAG, "Failed to clear cached crop file.");
            } else {
                Log.w(TAG, "Trying to clear cached crop file but it does not exist.");
            }
        }
        return ret;
    }

    /**
     * Build crop intent by the com.android.camera.action.CROP action. The Uri
     * of the target image is taken from the cropParams.
     *
     * @param cropParams .
     * @return The cropping intent.
     */
    public static Intent buildCropFromUriIntent(CropParams cropParams) {
        return buildCropIntent("com.android.camera.action.CROP", cropParams);
    }

    /**
     * Build crop intent by the trick to open pick gallery and crop. It will not
     * work if the device does not support it.
     *
     * @param cropParams .
     * @return The gallery picking and cropping intent.
     */
    public static Intent buildCropFromGalleryIntent(CropParams cropParams) {
        return buildCropIntent(Intent.ACTION_GET_CONTENT, cropParams);
    }

    public static Intent buildGalleryIntent(Uri uri) {
        return new Intent(Intent.ACTION_GET_CONTENT)
                .setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
    }

    /**
     * The camera writes the full-size photo to the given Uri instead of returning a thumbnail.
     */
    public static Intent buildCaptureIntent(Uri uri) {
        return new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri);
    }

    /**
     * Build crop intent by the cropping action. You may need to build your own
     * cropping intent for some case your app need more customizing features.
     *
     * @param intentAction The action.
     * @param cropParams   .
     * @return The cropping intent.
     */
    public static Intent buildCropIntent(String intentAction,
                                         CropParams cropParams) {
        // All crop extras come straight from cropParams. EXTRA_OUTPUT is always cropParams.uri,
        // even after handleResult replaces the input data.
        return new Intent(intentAction, null)
                .setDataAndType(cropParams.uri, cropParams.type)
                .putExtra("crop", cropParams.crop)
                .putExtra("scale", cropParams.scale)
                .putExtra("aspectX", cropParams.aspectX)
                .putExtra("aspectY", cropParams.aspectY)
                .putExtra("outputX", cropParams.outputX)
                .putExtra("outputY", cropParams.outputY)
                .putExtra("return-data", cropParams.returnData)
                .putExtra("outputFormat", cropParams.outputFormat)
                .putExtra("noFaceDetection", cropParams.noFaceDetection)
                .putExtra("scaleUpIfNeeded", cropParams.scaleUpIfNeeded)
                .putExtra(MediaStore.EXTRA_OUTPUT, cropParams.uri);
    }

    /**
     * Uses {@link BitmapFingerUtil#getFaceBitmap} to decode the URI as a 640x640 face Bitmap.
     *
     * @param context The context.
     * @param uri     The URI to load.
     * @return The bitmap or {@code null} if decoding failed.
     */
    public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
        // Returns null for a null context or Uri, or when the content resolver cannot open the
        // stream.
        if (context == null || uri == null) return null;
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFingerUtil.getFaceBitmap(context.getContentResolver().openInputStream(uri), 640, 640);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    public static Bitmap decodeUriAsBitmap1(Context context, Uri uri) {
        if (context == null || uri == null) return null;
        Bitmap bitmap = null;
        try {
            // Same null rules as decodeUriAsBitmap, but decodes through BitmapFingerUtil.getBitmap
            // without the 640×640 target.
            bitmap = BitmapFingerUtil.getBitmap(context.getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }
}
