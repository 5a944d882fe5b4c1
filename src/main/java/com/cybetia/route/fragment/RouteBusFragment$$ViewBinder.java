/*
 * Binds the views of a RouteBusFragment after the base binder has run. bind looks up each required
 * view by id, casts it to the field's type, stores it on the target, and sends clicks on three ids
 * to the target's onClick. unbind clears the same nine fields after the base unbind.
 * findRequiredView throws when an id is absent from source, and the message names the field or
 * method given in its last argument.
 */
package com.cybetia.route.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cybetia.R;

public class RouteBusFragment$$ViewBinder<T extends RouteBusFragment> extends RouteBaseFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The base class binds its own fields first, so they are already set when this class binds the
    // bus-specific views.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.rl_less_transfers, "field 'mLessTransfersView'");
    target.mLessTransfersView = finder.castView(view, R.id.rl_less_transfers, "field 'mLessTransfersView'");
    view = finder.findRequiredView(source, R.id.rl_shortcuts, "field 'mShortcutsView'");
    target.mShortcutsView = finder.castView(view, R.id.rl_shortcuts, "field 'mShortcutsView'");
    view = finder.findRequiredView(source, R.id.rl_less_walk, "field 'mLessWalkView'");
    target.mLessWalkView = finder.castView(view, R.id.rl_less_walk, "field 'mLessWalkView'");
    view = finder.findRequiredView(source, R.id.less_transfers_tv, "field 'mLessTransferTv'");
    target.mLessTransferTv = finder.castView(view, R.id.less_transfers_tv, "field 'mLessTransferTv'");
    view = finder.findRequiredView(source, R.id.shortcuts_tv, "field 'mShortcutsTv'");
    target.mShortcutsTv = finder.castView(view, R.id.shortcuts_tv, "field 'mShortcutsTv'");
    view = finder.findRequiredView(source, R.id.less_walk_tv, "field 'mLessWalkTv'");
    target.mLessWalkTv = finder.castView(view, R.id.less_walk_tv, "field 'mLessWalkTv'");
    view = finder.findRequiredView(source, R.id.line_1, "field 'mLine1'");
    // The three line views are stored without a cast because their fields are typed as plain View.
    target.mLine1 = view;
    view = finder.findRequiredView(source, R.id.line_2, "field 'mLine2'");
    target.mLine2 = view;
    view = finder.findRequiredView(source, R.id.line_3, "field 'mLine3'");
    target.mLine3 = view;
    view = finder.findRequiredView(source, R.id.dangqian_tv, "method 'onClick'");
    // ButterKnife's debouncing listener drops rapid repeat clicks, so a double tap reaches onClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.mudidi_tv, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    // This id is only wired to onClick and has no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.right_icon_rl, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override public void unbind(T target) {
    // Only the fields set in bind are nulled here, after the base class clears its own.
    super.unbind(target);

    target.mLessTransfersView = null;
    target.mShortcutsView = null;
    target.mLessWalkView = null;
    target.mLessTransferTv = null;
    target.mShortcutsTv = null;
    target.mLessWalkTv = null;
    target.mLine1 = null;
    target.mLine2 = null;
    target.mLine3 = null;
  }
}
