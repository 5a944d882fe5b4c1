/*
 * Fills a bus route pager card's ViewHolder with the same six views as the list row, by id. bind
 * is reached through ButterKnife.bind on a RouteBusMapPagerAdapter.ViewHolder. It finds each
 * required view under the card passed as source, casts it and stores it in the matching field.
 * unbind nulls every field so the holder no longer keeps the card's views.
 */
package com.cybetia.route.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.cybetia.R;

public class RouteBusMapPagerAdapter$ViewHolder$$ViewBinder<T extends com.cybetia.route.adapter.RouteBusMapPagerAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id or a view of the wrong type makes the finder fail with a message naming the
    // field, so setViewData can use each field without null checks.
    view = finder.findRequiredView(source, R.id.bus_icon1, "field 'busicon1'");
    target.busicon1 = finder.castView(view, R.id.bus_icon1, "field 'busicon1'");
    view = finder.findRequiredView(source, R.id.bus_icon2, "field 'busicon2'");
    target.busicon2 = finder.castView(view, R.id.bus_icon2, "field 'busicon2'");
    view = finder.findRequiredView(source, R.id.divider_icon, "field 'dividericon'");
    target.dividericon = finder.castView(view, R.id.divider_icon, "field 'dividericon'");
    view = finder.findRequiredView(source, R.id.bus_name_1, "field 'busname1'");
    target.busname1 = finder.castView(view, R.id.bus_name_1, "field 'busname1'");
    view = finder.findRequiredView(source, R.id.bus_name_2, "field 'busname2'");
    target.busname2 = finder.castView(view, R.id.bus_name_2, "field 'busname2'");
    view = finder.findRequiredView(source, R.id.bottom_text, "field 'bottomtext'");
    target.bottomtext = finder.castView(view, R.id.bottom_text, "field 'bottomtext'");
  }

  @Override public void unbind(T target) {
    target.busicon1 = null;
    target.busicon2 = null;
    target.dividericon = null;
    target.busname1 = null;
    target.busname2 = null;
    target.bottomtext = null;
  }
}
