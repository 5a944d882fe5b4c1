/*
 * Keeps the preview screen's selection in step with its checkbox: on each toggle it takes the
 * image at the pager's current page, adds it to or removes it from the activity's selectedImages,
 * then rewrites the done label as selected count over total images.
 */
package com.welralio.Controller.User;

import android.widget.CompoundButton;

import com.welralio.Model.ImageItem;

/**
 * 照片选中单击监听器
 */
final class PhotoCheckedChangeListener implements CompoundButton.OnCheckedChangeListener{

    final PreviewPhotoActivity activity;

    PhotoCheckedChangeListener(PreviewPhotoActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int position  = activity.viewPager.getCurrentItem();
        ImageItem image = (ImageItem) activity.images.get(position);
        if(isChecked){
            // The contains checks keep the list free of duplicates when the same page is toggled
            // more than once.
            if(!activity.selectedImages.contains(image)){
                activity.selectedImages.add(image);
            }
        }else{
            if(activity.selectedImages.contains(image)){
                activity.selectedImages.remove(image);
            }
        }

        //更新显示
        activity.doneText.setText(String.format("完成(%d/%d)", activity.selectedImages.size(), activity.images.size()));
    }
}
