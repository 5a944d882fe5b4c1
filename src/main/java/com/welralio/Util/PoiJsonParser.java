/*
 * parsePoiList and toJson use the same six keys, so a list written by toJson and read back keeps
 * its fields and order; listToString relies on each element's own toString instead.
 */
package com.welralio.Util;

import com.welralio.Model.PoiItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts the search history between PoiItem lists and the JSON array text kept in the
 * preferences, keeping the list order (newest first).
 */
public class PoiJsonParser {

    public static List<PoiItem> parsePoiList(String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        List<PoiItem> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            PoiItem item = new PoiItem();
            // A missing text key reads as null, not as an empty string.
            item.name = object.optString("name", null);
            item.distance = object.optString("distance", null);
            item.address = object.optString("address", null);
            item.phone = object.optString("phone", null);
            // The coordinates are required: an element without lat or lng throws JSONException,
            // and the whole parse fails with no partial list.
            item.lat = object.getDouble("lat");
            item.lng = object.getDouble("lng");
            items.add(item);
        }
        return items;
    }

    public static JSONArray toJson(List<PoiItem> items) throws JSONException {
        JSONArray array = new JSONArray();
        for (PoiItem item : items) {
            JSONObject object = new JSONObject();
            // Putting a null value removes the key, so null fields are left out and parsePoiList
            // reads them back as null.
            object.put("name", item.name);
            object.put("distance", item.distance);
            object.put("address", item.address);
            object.put("phone", item.phone);
            object.put("lat", item.lat);
            object.put("lng", item.lng);
            array.put(object);
        }
        return array;
    }

    /**
     * Joins the items' own JSON texts (their toString) into one JSON array text.
     */
    public static String listToString(List<?> items) {
        StringBuilder builder = new StringBuilder("[");
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) {
                builder.append(",");
            }
            // Each element is appended as its toString text, unquoted: two JSONObjects give
            // [{...},{...}], and an empty list gives [].
            builder.append(items.get(i));
        }
        return builder.append("]").toString();
    }
}
