/*
 * Pairs an AMap bus route result with a notify flag; both are set by the constructor and can be
 * replaced through the setters.
 */
package com.welralio.Model;

import com.amap.api.services.route.BusPath;

public class BusPathState {
  /**
   * The false default never survives, since the only constructor always assigns this field.
   */
  private boolean notify = false;
  private BusPath busPath;
  public BusPathState(BusPath busPath,boolean notify){
    this.busPath = busPath;
    this.notify = notify;
  }

  public BusPath getBusPath() {
    return busPath;
  }

  public boolean isNotify() {
    return notify;
  }

  public void setBusPath(BusPath busPath) {
    this.busPath = busPath;
  }

  public void setNotify(boolean notify) {
    this.notify = notify;
  }
}
