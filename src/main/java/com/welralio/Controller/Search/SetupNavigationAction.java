/*
 * Captures a SearchItemFragment and a NavigationFragment so a parameterless Action can later call
 * setupNavigation with that navigation fragment.
 */
package com.welralio.Controller.Search;

import com.welralio.Controller.Navigation.NavigationFragment;
import com.welralio.Util.functional.Action;

// Runs fragment.setupNavigation(navigationFragment)
final class SetupNavigationAction implements Action {
  private final Object /* SearchItemFragment */ fragment;
  private final Object /* NavigationFragment */ navigationFragment;

  /**
   * Both casts happen only when execute runs, so a wrong type given to the constructor surfaces
   * then, not at creation.
   */
  private final void call() {
    ((SearchItemFragment)fragment).setupNavigation((NavigationFragment) navigationFragment);
  }

  public SetupNavigationAction (Object /* SearchItemFragment */ fragment, Object /* NavigationFragment */ navigationFragment) {
    this.fragment = fragment;
    this.navigationFragment = navigationFragment;
  }

  @Override
  public final void execute () {
    call();
  }
}
