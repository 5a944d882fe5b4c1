/*
 * Binds a PoiAroundFragment, a NavigationFragment and a PoiItem into a parameterless Action that
 * calls the two-argument setupNavigation, the PoiItem counterpart of SetupNavigationAction's
 * one-argument call.
 */
package com.welralio.Controller.Search;

import com.welralio.Controller.Navigation.NavigationFragment;
import com.welralio.Model.PoiItem;
import com.welralio.Util.functional.Action;

// Runs fragment.setupNavigation(navigationFragment, poiItem)
final class SetupPoiNavigationAction implements Action {
  private final Object /* PoiAroundFragment */ fragment;
  private final Object /* NavigationFragment */ navigationFragment;
  private final Object /* PoiItem */ poiItem;

  /**
   * All three fields are cast on each execute, so type mismatches from the constructor appear only
   * when the action runs.
   */
  private final void call() {
    ((PoiAroundFragment)fragment).setupNavigation((NavigationFragment) navigationFragment, (PoiItem) poiItem);
  }

  public SetupPoiNavigationAction (Object /* PoiAroundFragment */ fragment, Object /* NavigationFragment */ navigationFragment, Object /* PoiItem */ poiItem) {
    this.fragment = fragment;
    this.navigationFragment = navigationFragment;
    this.poiItem = poiItem;
  }

  @Override
  public final void execute () {
    call();
  }
}
