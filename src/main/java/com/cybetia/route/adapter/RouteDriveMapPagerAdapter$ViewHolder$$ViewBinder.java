/*
 * Fills a driving route pager card's ViewHolder with its five views. ButterKnife.bind on a
 * RouteDriveMapPagerAdapter.ViewHolder reaches bind, which finds each required id under the card
 * passed as source, casts it and stores it in the field. unbind nulls the same five fields.
 */
package com.cybetia.route.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.cybetia.R;

public class RouteDriveMapPagerAdapter$ViewHolder$$ViewBinder<T extends com.cybetia.route.adapter.RouteDriveMapPagerAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // There is no mode view here, unlike the list row. A missing id fails with the field
    // description.
    view = finder.findRequiredView(source, R.id.distance_tv, "field 'distance'");
    target.distance = finder.castView(view, R.id.distance_tv, "field 'distance'");
    view = finder.findRequiredView(source, R.id.time_tv, "field 'time'");
    target.time = finder.castView(view, R.id.time_tv, "field 'time'");
    view = finder.findRequiredView(source, R.id.name1, "field 'name1'");
    target.name1 = finder.castView(view, R.id.name1, "field 'name1'");
    view = finder.findRequiredView(source, R.id.name2, "field 'name2'");
    target.name2 = finder.castView(view, R.id.name2, "field 'name2'");
    view = finder.findRequiredView(source, R.id.divider_icon, "field 'dividericon'");
    target.dividericon = finder.castView(view, R.id.divider_icon, "field 'dividericon'");
  }

  @Override public void unbind(T target) {
    target.distance = null;
    target.time = null;
    target.name1 = null;
    target.name2 = null;
    target.dividericon = null;
  }
}
