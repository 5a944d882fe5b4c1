/*
 * Shows the app name and version page. The layout is inflated once, its version text set from
 * BuildConfig.VERSION_NAME, and the view is kept in rootView and reused.
 */
package com.cybetia.mine.settings;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybetia.BuildConfig;
import com.cybetia.R;
import com.cybetia.frame.BaseFragment;

/**
 * 关于: the app's name and version.
 */
public class AboutFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.settings_about_fragment, container, false);
            ((TextView) rootView.findViewById(R.id.version)).setText("版本 " + BuildConfig.VERSION_NAME);
        }
        // A kept rootView may still be attached to its former parent; Android refuses to add a
        // view that already has one, so it is detached first.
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
        // False leaves every key event to the caller.
        return false;
    }
}
