package com.welralio;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow over the layout of getLayoutId. The constructor inflates it, then runs initData (find
 * the views) and initListeners, so subclasses must not rely on their own fields' initialisers there.
 */
public abstract class BasePopupWindow extends PopupWindow {

    public BasePopupWindow(Context context) {
        super(context);
        setContentView(LayoutInflater.from(context).inflate(getLayoutId(), null));
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initData();
        initListeners();
    }

    public View findViewById(int id) {
        return getContentView().findViewById(id);
    }

    public abstract int getLayoutId();

    public abstract void initData();

    public abstract void initListeners();
}
