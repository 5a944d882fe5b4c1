/*
 * Copies four views from the fragment's inflated layout into its fields and clears them again.
 * bind looks each view up by resource id and casts it to the field's type, and unbind nulls the
 * same four fields.
 */
package com.cybetia.route.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.cybetia.R;
import com.cybetia.libmap.map2d.MapView;
import com.cybetia.route.WrapContentHeightViewPager;

public class RouteMapFragment$$ViewBinder<T extends com.cybetia.route.fragment.RouteMapFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is missing from the layout, and
    // the quoted field name goes into that error message. castView reports a wrong view type the
    // same way.
    view = (View) finder.findRequiredView(source, R.id.main_fragment_mapview, "field 'mMapView'");
    target.mMapView = (MapView) finder.castView(view, R.id.main_fragment_mapview, "field 'mMapView'");
    view = (View) finder.findRequiredView(source, R.id.bottom_walk_viewpager, "field 'mWalkViewPager'");
    target.mWalkViewPager = (WrapContentHeightViewPager) finder.castView(view, R.id.bottom_walk_viewpager, "field 'mWalkViewPager'");
    view = (View) finder.findRequiredView(source, R.id.bottom_bus_viewpager, "field 'mBusViewPager'");
    target.mBusViewPager = (WrapContentHeightViewPager) finder.castView(view, R.id.bottom_bus_viewpager, "field 'mBusViewPager'");
    view = (View) finder.findRequiredView(source, R.id.bottom_drive_viewpager, "field 'mDriveViewPager'");
    target.mDriveViewPager = (WrapContentHeightViewPager) finder.castView(view, R.id.bottom_drive_viewpager, "field 'mDriveViewPager'");
  }

  /**
   * Drops the fragment's references to the map view and the three pagers. The fields must not be
   * used again until bind runs.
   */
  @Override public void unbind(T target) {
    target.mMapView = null;
    target.mWalkViewPager = null;
    target.mBusViewPager = null;
    target.mDriveViewPager = null;
  }
}
