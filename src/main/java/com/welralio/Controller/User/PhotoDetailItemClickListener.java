/*
 * Handles taps in the album's photo grid. In clip mode a tap opens the clip screen for that photo
 * with the activity's from value. Otherwise it toggles the photo's isChecked flag and its
 * membership in selectedImages, capped at 9 minus the stored imgCount preference, then refreshes
 * the done label and redraws the grid through the adapter.
 */
package com.welralio.Controller.User;

import android.view.View;
import android.widget.AdapterView;

import com.welralio.ActivityLauncher;
import com.welralio.Model.ImageItem;
import com.welralio.Util.PreferenceUtils;
import com.welralio.Util.ToastUtils;

/**
 * 相册文件夹中照片项点击处理料理器
 */
final class PhotoDetailItemClickListener implements AdapterView.OnItemClickListener{

    final PhotoDetailActivity activity;

    PhotoDetailItemClickListener(PhotoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        //获取点击的图片对象
        ImageItem image = (ImageItem) activity.images.get(position);

        if(!activity.isClipMode) {

            //图片选择按钮切换
            if (!image.isChecked) {
                // Cap example: with imgCount 3 the limit is 6, so a seventh pick shows a toast and
                // leaves the flag and list unchanged; with imgCount 9 or more, every new pick is
                // refused.
                if (activity.selectedImages.size() >= 9-PreferenceUtils.getIntPref("imgCount", 0)) {
                    ToastUtils.showShort(String.format("最多选择%d张照片",9-PreferenceUtils.getIntPref("imgCount", 0)));
                    return ;
                }

                image.isChecked = true;
                activity.selectedImages.add(image);

            } else {
                // Unchecking needs no limit check and always succeeds.
                image.isChecked = false;
                activity.selectedImages.remove(image);
            }

            //更新显示
            activity.doneText.setText(String.format("完成(%d/%d)", activity.selectedImages.size(), 9-PreferenceUtils.getIntPref("imgCount", 0)));

            //刷新grid view界面
            activity.adapter.notifyDataSetChanged();

        }else{

            //跳转到剪切界面
            ActivityLauncher.openClip(activity,activity.from,image.path);
        }

    }
}
