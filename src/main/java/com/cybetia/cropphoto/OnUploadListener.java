/*
 * Callback contract for an upload that ends in either a failure message or a success key.
 */
package com.cybetia.cropphoto;

public interface OnUploadListener {
    void onFailed(String message);

    void onSuccess(String imagesKey);
}
