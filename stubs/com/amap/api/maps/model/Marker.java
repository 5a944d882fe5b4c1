// Stand-in for AMap's Marker: a point on the map kept as state by its AMap; remove() drops it.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public final class Marker {
    private final AMap map;
    private LatLng position;
    private String title;
    private String snippet;
    private final BitmapDescriptor icon;
    private boolean visible;
    private final float zIndex;
    private Object object;
    private boolean autoOverturnInfoWindow;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
        visible = options.visible;
        zIndex = options.zIndex;
    }

    public void remove() { map.removeOverlay(this); }
    public void destroy() { remove(); object = null; }
    public LatLng getPosition() { return position; }
    public void setPosition(LatLng position) { this.position = position; map.changed(); }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSnippet() { return snippet; }
    public void setSnippet(String snippet) { this.snippet = snippet; }
    public BitmapDescriptor getIcon() { return icon; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; map.changed(); }
    public float getZIndex() { return zIndex; }
    public Object getObject() { return object; }
    public void setObject(Object object) { this.object = object; }
    /**
     * Stored only: this stub shows no info window for it to affect.
     */
    public void setAutoOverturnInfoWindow(boolean auto) { autoOverturnInfoWindow = auto; }
}
