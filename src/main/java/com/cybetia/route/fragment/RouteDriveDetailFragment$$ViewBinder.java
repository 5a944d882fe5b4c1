/*
 * Binds the views of a RouteDriveDetailFragment. It implements ViewBinder directly, with no base
 * binder. bind stores six required views on the target, casting each one to its field's type, and
 * sends clicks on top_view to the target's onClick. unbind nulls those six fields. A missing id
 * makes findRequiredView throw, naming the field or method given.
 */
package com.cybetia.route.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cybetia.R;

public class RouteDriveDetailFragment$$ViewBinder<T extends RouteDriveDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.view_content, "field 'mContentView'");
    target.mContentView = finder.castView(view, R.id.view_content, "field 'mContentView'");
    view = finder.findRequiredView(source, R.id.distance_tv, "field 'mHeadDistance'");
    target.mHeadDistance = finder.castView(view, R.id.distance_tv, "field 'mHeadDistance'");
    view = finder.findRequiredView(source, R.id.time_tv, "field 'mHeadTime'");
    target.mHeadTime = finder.castView(view, R.id.time_tv, "field 'mHeadTime'");
    view = finder.findRequiredView(source, R.id.name1, "field 'name1'");
    target.name1 = finder.castView(view, R.id.name1, "field 'name1'");
    view = finder.findRequiredView(source, R.id.name2, "field 'name2'");
    target.name2 = finder.castView(view, R.id.name2, "field 'name2'");
    view = finder.findRequiredView(source, R.id.divider_icon, "field 'divider_icon'");
    target.divider_icon = finder.castView(view, R.id.divider_icon, "field 'divider_icon'");
    // top_view has no field, and only its click is forwarded; ButterKnife's debouncing drops rapid
    // repeat taps.
    view = finder.findRequiredView(source, R.id.top_view, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  /**
   * Nothing is nulled for top_view, since bind never stores it.
   */
  @Override public void unbind(T target) {
    target.mContentView = null;
    target.mHeadDistance = null;
    target.mHeadTime = null;
    target.name1 = null;
    target.name2 = null;
    target.divider_icon = null;
  }
}
