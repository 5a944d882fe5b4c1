/*
 * Connects RouteBaseFragment's view fields to views found by id in an inflated layout, and clears
 * them again on unbind. Every field is looked up as a required view, so a layout that lacks one of
 * these ids fails at bind time rather than leaving a field null.
 */
package com.cybetia.route.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cybetia.R;

public class RouteBaseFragment$$ViewBinder<T extends RouteBaseFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls finds the view by id and casts it to the field's type. The quoted text
   * names the field in the error raised when the view is absent or has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    target.mEmptyView = finder.castView(view, R.id.empty_view, "field 'mEmptyView'");
    view = finder.findRequiredView(source, R.id.empty_iv, "field 'mEmptyIv'");
    target.mEmptyIv = finder.castView(view, R.id.empty_iv, "field 'mEmptyIv'");
    view = finder.findRequiredView(source, R.id.empty_tv, "field 'mEmptyTv'");
    target.mEmptyTv = finder.castView(view, R.id.empty_tv, "field 'mEmptyTv'");
    view = finder.findRequiredView(source, R.id.dangqian_tv, "field 'mStartTv'");
    target.mStartTv = finder.castView(view, R.id.dangqian_tv, "field 'mStartTv'");
    view = finder.findRequiredView(source, R.id.mudidi_tv, "field 'mEndTv'");
    target.mEndTv = finder.castView(view, R.id.mudidi_tv, "field 'mEndTv'");
  }

  /**
   * Drops every view reference so the target does not hold the old view tree after unbinding.
   */
  @Override public void unbind(T target) {
    target.mListView = null;
    target.mEmptyView = null;
    target.mEmptyIv = null;
    target.mEmptyTv = null;
    target.mStartTv = null;
    target.mEndTv = null;
  }
}
