/*
 * Connects a TextView's editor-action events to SearchListFragment.onEditorAction, passing the
 * view, action id and key event unchanged.
 */
package com.welralio.Controller.Search;

import android.view.KeyEvent;
import android.widget.TextView;

// Forwards editor actions to fragment.handleEditorAction(v, actionId, event)
final class SearchEditorActionListener implements TextView.OnEditorActionListener {
  private final Object /* SearchListFragment */ fragment;

  /**
   * The fragment's boolean is returned as is; under Android's contract, true marks the editor
   * action as consumed.
   */
  private final boolean call(TextView v, int actionId, KeyEvent event) {
    return ((SearchListFragment)fragment).onEditorAction(v, actionId, event);
  }

  public SearchEditorActionListener (Object /* SearchListFragment */ fragment) {
    this.fragment = fragment;
  }

  @Override
  public final boolean onEditorAction (TextView v, int actionId, KeyEvent event) {
    return call(v, actionId, event);
  }
}
