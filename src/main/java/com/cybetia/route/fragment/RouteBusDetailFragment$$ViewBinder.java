/*
 * Binds RouteBusDetailFragment's header views by id and attaches its close handler. bind looks up
 * each required view and casts it into the matching field. It then installs a debouncing click
 * listener on the top view that forwards to the fragment's onClick. unbind nulls the fields again.
 */
package com.cybetia.route.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cybetia.R;

public class RouteBusDetailFragment$$ViewBinder<T extends RouteBusDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_content, "field 'mContentView'");
    target.mContentView = finder.castView(view, R.id.view_content, "field 'mContentView'");
    // Required lookups fail with the quoted field description when the layout lacks the id.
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
    // The top view has no field; it is only found so the click listener can be set on it. The
    // debouncing listener drops extra clicks that arrive before the first one has been handled,
    // and then calls target.onClick.
    view = finder.findRequiredView(source, R.id.top_view, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are cleared; the listener set on the top view stays attached to that view.
   */
  @Override public void unbind(T target) {
    target.mContentView = null;
    target.busicon2 = null;
    target.dividericon = null;
    target.busname1 = null;
    target.busname2 = null;
    target.bottomtext = null;
  }
}
