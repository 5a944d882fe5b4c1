/*
 * Draws a list of points of interest as markers on a MapController and can move the camera so all
 * of them are visible. The constructor copies the caller's items into its own list, so later
 * changes to that list do not reach the overlay. addMarkers places one marker per item and stores
 * the item on the marker, and removeMarkers takes those markers off the map. zoomToFit works from
 * the items, not the markers, so it can run before or without addMarkers. All markers in one
 * overlay share a single icon chosen by iconIndex.
 */
package com.welralio.Controller.home;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.welralio.Model.PoiItem;
import com.welralio.R;
import com.valvaria.mapsdk.map.MapController;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlay{

    private MapController aMap;
    private List<PoiItem> poiItems = new ArrayList<>();
    private Context context;
    /**
     * Each addMarkers call appends one marker per item, in item order.
     */
    private ArrayList<Marker> markers = new ArrayList<>();
    /**
     * Valid indexes are 0 to 8. Any value other than these or 99 makes getIcon throw
     * ArrayIndexOutOfBoundsException.
     */
    private int[] markerIcons = new int[]{R.drawable.ic_mark_restaurant, R.drawable.ic_mark_hotel,
            R.drawable.ic_mark_attraction, R.drawable.ic_mark_parking, R.drawable.ic_mark_gas,
            R.drawable.ic_mark_busstop, R.drawable.ic_mark_fruitshop,
            R.drawable.ic_mark_gym, R.drawable.ic_mark_supermaret};

    // index into markerIcons; 99 selects the default marker icon
    private int iconIndex;

    /**
     * A null poiItems throws NullPointerException from addAll.
     */
    public PoiOverlay(MapController aMap, List<PoiItem> poiItems, Context context, int iconIndex) {

        this.aMap = aMap;
        this.poiItems.clear();
        this.poiItems.addAll(poiItems);
        this.context = context;
        this.iconIndex = iconIndex;
    }
    public void removeMarkers() {
        for (Marker marker : markers) {
            marker.remove();
        }
    }

    public void addMarkers() {
        for (int i = 0; i < poiItems.size(); i++) {
            // Each marker stores its PoiItem through setObject, so code that gets the marker back
            // can recover the item.
            Marker marker = aMap.addMarker(buildMarkerOptions(i));
            marker.setObject(poiItems.get(i));
            marker.setAutoOverturnInfoWindow(false);
            markers.add(marker);
        }
    }


    public void zoomToFit() {
        // With no items the method returns and the camera stays where it is.
        if (poiItems != null && poiItems.size() > 0) {
            if (aMap == null) {
                return;
            }
            LatLngBounds bounds = buildBounds();
            // The 100 is padding in pixels around the bounds. For a single item, the bounds shrink
            // to that one point.
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
        }
    }

    protected BitmapDescriptor getIcon(int position) {
        // position is ignored, so every marker gets the same icon. For example, iconIndex 1 gives
        // ic_mark_hotel for all of them. The bitmap is decoded again for every marker.
        return iconIndex == 99?
                BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_default_marker))
                :BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(), markerIcons[iconIndex]));
    }

    protected String getSnippet(int position) {
        PoiItem p =  poiItems.get(position);
        return p.getAddress();
    }

    protected String getTitle(int position) {

        PoiItem p = poiItems.get(position);
        return p.getName();
    }


    private MarkerOptions buildMarkerOptions(int index) {
        // Title and snippet come from the item's name and address, but the info window is turned
        // off, so they are not shown in one.
        return new MarkerOptions().position(new LatLng(poiItems.get(index).getLat(),
                poiItems.get(index).getLng())).title(getTitle(index)).
                snippet(getSnippet(index)).icon(getIcon(index)).infoWindowEnable(false);
    }

    private LatLngBounds buildBounds() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        // Every item is included, so the camera frame covers all markers addMarkers would place.
        for (int i = 0; i < poiItems.size(); i++) {
            builder.include(new LatLng(poiItems.get(i).getLat(),
                    poiItems.get(i).getLng()));
        }
        return builder.build();
    }
}
