/*
 * Connects RouteActivity to its layout: bind looks up the three travel mode icons and the four
 * clickable rows by id and assigns the icons to the activity's fields. Each row's click goes
 * through a debouncing listener to the activity's single onClick. unbind clears only the icon
 * fields.
 */
package com.cybetia.route;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cybetia.R;

public class RouteActivity$$ViewBinder<T extends com.cybetia.route.RouteActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Throws if the id is absent from the source; the quoted text names the missing binding in
        // the error.
        view = finder.findRequiredView(source, R.id.buxing_iv, "field 'mWalkIv'");
        target.mWalkIv = finder.castView(view, R.id.buxing_iv, "field 'mWalkIv'");
        view = finder.findRequiredView(source, R.id.gongjiao_iv, "field 'mBusIv'");
        target.mBusIv = finder.castView(view, R.id.gongjiao_iv, "field 'mBusIv'");
        view = finder.findRequiredView(source, R.id.jiache_iv, "field 'mDriveIv'");
        target.mDriveIv = finder.castView(view, R.id.jiache_iv, "field 'mDriveIv'");
        view = finder.findRequiredView(source, R.id.back_rl, "method 'onClick'");
        // The debouncing listener filters out rapid repeated clicks before calling doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.buxing_rl, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.gongjiao_rl, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.jiache_rl, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Listeners set in bind stay on the views; only the field references are dropped.
        target.mWalkIv = null;
        target.mBusIv = null;
        target.mDriveIv = null;
    }
}
