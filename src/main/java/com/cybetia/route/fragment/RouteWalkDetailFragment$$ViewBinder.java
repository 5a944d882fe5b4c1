/*
 * Wires the views of a RouteWalkDetailFragment for ButterKnife. bind looks up each required view
 * by id in the source and casts it into the matching target field. It also attaches a click
 * listener on top_view that forwards to target.onClick. unbind clears the six view fields again.
 * If a view is missing, findRequiredView fails with the quoted field name in its message.
 */
package com.cybetia.route.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cybetia.R;

public class RouteWalkDetailFragment$$ViewBinder<T extends RouteWalkDetailFragment> implements ButterKnife.ViewBinder<T> {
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
    view = finder.findRequiredView(source, R.id.top_view, "method 'onClick'");
    // The debouncing listener drops repeat taps that arrive before the current click is handled,
    // so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  /**
   * Only the field references are cleared here; the listener set on top_view in bind stays on that
   * view.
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
