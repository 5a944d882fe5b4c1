/*
 * Holds one shop row that parseJson reads from a JSONObject using the opt getters, then returns
 * this. A null JSONObject leaves every field as it was. The class has getters but no setters, so
 * parseJson is the only way to fill it.
 */
package com.cybetia.shop;

import org.json.JSONObject;

/**
 * One shop of label/list or label/query: the fields the list and the map read.
 */
public class ShopEntity {
    private long id;
    private String name;
    private double posX;
    private double posY;
    private int state;
    private String time;
    private String prefix;
    private String photo;
    private int type;
    private String errorMsg;
    private double latitude;
    private double longitude;

    public ShopEntity parseJson(JSONObject json) {
        if (json != null) {
            id = json.optLong("id");
            name = json.optString("name");
            // The fallback of 0 keeps a missing or non-numeric position at 0 instead of
            // optDouble's default of NaN.
            posX = json.optDouble("posX", 0);
            posY = json.optDouble("posY", 0);
            state = json.optInt("state");
            time = json.optString("time");
            prefix = json.optString("prefix");
            photo = json.optString("photo");
            type = json.optInt("type");
            // A missing errorMsg reads as an empty string, not null, as do the other string
            // fields.
            errorMsg = json.optString("errorMsg");
            latitude = json.optDouble("latitude", 0);
            longitude = json.optDouble("longitude", 0);
        }
        return this;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getPosX() {
        return posX;
    }

    public double getPosY() {
        return posY;
    }

    public int getState() {
        return state;
    }

    public String getTime() {
        return time;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getPhoto() {
        return photo;
    }

    public int getType() {
        return type;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
