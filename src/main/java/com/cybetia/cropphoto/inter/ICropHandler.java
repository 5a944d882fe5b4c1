/*
 * Contract a crop host implements: it supplies the activity and crop parameters, and receives the
 * cropped URI, a cancellation or a failure message.
 */
package com.cybetia.cropphoto.inter;

import android.app.Activity;
import android.net.Uri;

import com.cybetia.cropphoto.CropParams;

public interface ICropHandler {
	
	Activity getCropActivity();
	
	void onPhotoCropped(Uri uri);
	
	void onCropCancel();
	
	void onCropFailed(String message);
	
	CropParams getCropParams();
	
}
