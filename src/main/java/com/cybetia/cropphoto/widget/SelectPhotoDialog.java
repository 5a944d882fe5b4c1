/*
 * Shows a two-button alert that offers a gallery pick or a camera capture, and launches the chosen
 * CropHelper intent with the URI from the stored CropParams. Results come back through the host's
 * onActivityResult under request code 129 for the gallery and 128 for the camera, so the host must
 * check those same codes. Each show method uses only the host kept by its matching constructor:
 * showdialog needs the Fragment one, and showdialogByActivity needs the Activity one.
 */
package com.cybetia.cropphoto.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.cybetia.app.AppMap;
import com.cybetia.cropphoto.CropHelper;
import com.cybetia.cropphoto.CropParams;

public class SelectPhotoDialog extends Dialog {
	
	private CropParams mCropParams;
	private Fragment mFragment;
	private Activity mActivity;
	
	/**
	 * Keeps the fragment as host and leaves mActivity null, so only showdialog fits an instance
	 * built here.
	 */
	public SelectPhotoDialog(Context context, CropParams cropParams, Fragment fragment) {
		super(context);
		mCropParams = cropParams;
		mFragment = fragment;
	}
	
	/**
	 * Keeps the activity as host and leaves mFragment null, so only showdialogByActivity fits an
	 * instance built here.
	 */
	public SelectPhotoDialog(Context context, CropParams cropParams, Activity activity) {
		super(context);
		mCropParams = cropParams;
		mActivity = activity;
	}
	
	public void showdialog(Object showdailog) {
		
		// The builder takes the fragment's activity, so the fragment must be attached when this
		// runs.
		AlertDialog.Builder build = new AlertDialog.Builder(mFragment.getActivity());
		build.setMessage("获取头像");
		build.setTitle("提示");
		build.setPositiveButton("本地相册", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mFragment.startActivityForResult(CropHelper.buildGalleryIntent(mCropParams.uri), 129);
				dialog.dismiss();
			}
		});
		build.setNegativeButton("拍摄", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// Capture is launched only while external storage reports mounted; otherwise a
				// toast on AppMap's main activity takes the place of the request, and the dialog
				// closes either way.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 判断SD是否插入
					mFragment.startActivityForResult(CropHelper.buildCaptureIntent(mCropParams.uri), 128);
				} else {
					Toast.makeText(AppMap.mMainActivity, "没有SD卡", Toast.LENGTH_SHORT).show();
				}
				dialog.dismiss();
			}
		});
		build.show();
	}
	
	public void showdialogByActivity(Object showdailog) {
		
		AlertDialog.Builder build = new AlertDialog.Builder(mActivity);
		build.setMessage("获取头像");
		build.setTitle("提示");
		build.setPositiveButton("本地相册", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mActivity.startActivityForResult(CropHelper.buildGalleryIntent(mCropParams.uri), 129);
				dialog.dismiss();
			}
		});
		build.setNegativeButton("拍摄", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 判断SD是否插入
					mActivity.startActivityForResult(CropHelper.buildCaptureIntent(mCropParams.uri), 128);
				} else {
					Toast.makeText(AppMap.mMainActivity, "没有SD卡", Toast.LENGTH_SHORT).show();
				}
				dialog.dismiss();
			}
		});
		build.show();
		
	}
}
