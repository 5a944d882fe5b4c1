/*
 * Bottom popup with three choices. The album option asks PermissionManager for read and write
 * storage permission and then launches the photo directory screen with mode 1. The photo option
 * hands the value 1 to the caller's callback, and cancel just closes the window. initData looks up
 * the views and initListeners wires them, so initData's fields must be bound before initListeners
 * runs, or it dereferences null.
 */
package com.welralio.Controller.User;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welralio.ActivityLauncher;
import com.welralio.BasePopupWindow;
import com.welralio.R;
import com.welralio.Util.functional.Action;
import com.welralio.Util.functional.Consumer;
import com.welralio.Util.permission.PermissionManager;

/**
 * 相册选择
 */
public class PhotoSelectPopupWindow extends BasePopupWindow{


    private LinearLayout rootLayout;
    private TextView albumText;
    private TextView photoText;
    private TextView cancelText;
    private Context context;

    /**
     * Declared as Consumer<Integer>, but the constructor takes a raw Consumer, so the type is not
     * checked when the callback is assigned.
     */
    private Consumer<Integer> callback;

    public PhotoSelectPopupWindow(Context context, final Consumer callback) {
        super(context);
        this.context = context;
        this.callback = callback;
    }

    // Requests storage permission, then opens the album list
    private void initView(){
        // The two permission names are passed as varargs; the anonymous Action calls openCamera
        // once the manager lets the request through.
        PermissionManager.getInstance(context).request(context, "读写文件存储", new Action() {
            @Override
            public void execute() {
                openCamera();
            }
        }, "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    @Override
    public void initListeners() {
        // Bottom-sheet sizing: full width and only as tall as its content.
        setAnimationStyle(R.style.DialogBottomAnimation);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        albumText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAlbumClick(view);
            }
        });

        photoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPhotoClick(view);
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               onCancelClick(view);
            }
        });


    }

    @Override
    public void initData() {
        rootLayout = (LinearLayout) findViewById(R.id.ll_root);
        albumText = (TextView) findViewById(R.id.tv_album);
        photoText = (TextView) findViewById(R.id.tv_photo);
        cancelText = (TextView)findViewById(R.id.tv_pop_cancel);
    }

    /**
     * The permission request goes through context, so dismissing this window right after does not
     * cancel it.
     */
    void onAlbumClick(View view) {
		// The album branch never calls the callback; its result comes only through the launched
		// screen.
		initView();
        dismiss();
    }

    @Override
    public int getLayoutId() {
        return R.layout.pop_bottom;
    }

    void onPhotoClick(View view) {
           // A null callback is tolerated, and the window closes either way.
           if(callback != null){
              callback.consume(1);
           }

           dismiss();
    }

    void onCancelClick(View view) {
        dismiss();
    }

    void openCamera(){

        // Launches with the context captured in the constructor, not with a view from this window.
        ActivityLauncher.openPhotoDir(context, 1);
    }


}
