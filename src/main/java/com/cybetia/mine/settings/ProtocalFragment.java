/*
 * Shows the static user agreement layout, inflated on the first onCreateView and reused
 * afterwards. The show, hide and key hooks do nothing.
 */
package com.cybetia.mine.settings;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybetia.R;
import com.cybetia.frame.BaseFragment;

/**
 * 用户协议
 */
public class ProtocalFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.settings_protocal_fragment, container, false);
        }
        // Detaches the reused view from its previous parent so it can be added again.
        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null)
            p.removeView(rootView);
        return rootView;
    }

    @Override
    public void showFragment() {
    }

    @Override
    public void hideFragment() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
