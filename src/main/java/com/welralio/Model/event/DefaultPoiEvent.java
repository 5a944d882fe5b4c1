package com.welralio.Model.event;

/**
 * EventBus event: a POI category was picked; name is its label, type its position in the grid.
 */
public class DefaultPoiEvent {
    public final String name;
    public final int type;

    public DefaultPoiEvent(String name, Integer type) {
        this.name = name;
        this.type = type;
    }
}
