// Stand-in for the map SDK's SelectionListener (also named util.callback.ItemCallback): the chosen item handed back.
package com.valvaria.mapsdk.common.listener;

public interface SelectionListener<T> {
    void select(T item);
}
