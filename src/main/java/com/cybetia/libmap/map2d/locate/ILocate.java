/*
 * Callback receiving a located position, or null when locating fails.
 */
package com.cybetia.libmap.map2d.locate;

import com.cybetia.libmap.search.structs.PositionBase;

public interface ILocate {
    public void onLocateCallback(PositionBase positionBase);
}
