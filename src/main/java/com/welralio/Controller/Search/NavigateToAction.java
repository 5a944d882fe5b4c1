/*
 * Packages a SearchListFragment, a NavigationFragment and a PoiItem so a parameterless Action can
 * later call navigateTo with them. All three are captured at construction, so execute uses those
 * values however the caller's state changes afterwards.
 */
package com.welralio.Controller.Search;

import com.welralio.Controller.Navigation.NavigationFragment;
import com.welralio.Model.PoiItem;
import com.welralio.Util.functional.Action;

// Runs fragment.navigateTo(navigationFragment, poiItem)
final class NavigateToAction implements Action {
  private final Object /* SearchListFragment */ fragment;
  private final Object /* NavigationFragment */ navigationFragment;
  private final Object /* PoiItem */ poiItem;

  /**
   * Each stored Object is cast here, so a mismatched type fails only when execute runs, not at
   * construction.
   */
  private final void call() {
    ((SearchListFragment)fragment).navigateTo((NavigationFragment) navigationFragment, (PoiItem) poiItem);
  }

  public NavigateToAction (Object /* SearchListFragment */ fragment, Object /* NavigationFragment */ navigationFragment, Object /* PoiItem */ poiItem) {
    this.fragment = fragment;
    this.navigationFragment = navigationFragment;
    this.poiItem = poiItem;
  }

  @Override
  public final void execute () {
    call();
  }
}
