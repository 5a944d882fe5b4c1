/*
 * Implements ICollect with raw types, so callers pass plain Objects and untyped callbacks. The
 * nested PoiInfo pairs an id with a PositionBase, and because it is an inner class, creating one
 * needs a PoiCollect instance.
 */
package com.cybetia.libmap.collect;

import com.cybetia.libmap.search.structs.PositionBase;

public class PoiCollect implements ICollect {


    @Override
    public void add(Object obj, Callback callback) {

    }

    @Override
    public void remove(Object obj, Callback callback) {

    }

    @Override
    public void get(Callback callback) {

    }

    public class PoiInfo {
        public int id;
        public PositionBase position;


    }
}
