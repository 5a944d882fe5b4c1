/*
 * Holds one shop's application data as a Serializable object. parseJson fills every field from a
 * JSONObject and returns this; a null JSONObject leaves the fields untouched. The comma separated
 * logo value is spread over the four-slot logos array. Getters and setters expose the fields,
 * except building, logos and prefix, which have getters only.
 */
package com.cybetia.shop;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One shop as label/add and label/modify send it and label/detail returns it. The logos travel
 * as one comma separated "logo" field, the business licence as "pic".
 */
public class ShopApplyEntity implements Serializable {
    private long id;
    private long uid;
    private String name;
    private String addr;
    private String province;
    private String city;
    private String area;
    private String building = "";   // no caller sets it, label/add sends it
    private String townShip;
    private int type;
    private String contacts;
    private String phone;
    private String desc;
    private String businessLicence;
    private double longitude;
    private double latitude;
    private double posX;
    private double posY;
    private int level;
    /**
     * There are always four slots; parseJson rewrites each of them on every parse.
     */
    private String[] logos = new String[4];
    private String prefix;

    public ShopApplyEntity parseJson(JSONObject json) {
        if (json != null) {
            // optLong and optInt give 0 for a missing key, and optString gives an empty string
            // instead of throwing.
            id = json.optLong("id");
            uid = json.optLong("uid");
            name = json.optString("name");
            addr = json.optString("addr");
            province = json.optString("province");
            city = json.optString("city");
            area = json.optString("area");
            building = json.optString("building");
            townShip = json.optString("townShip");
            type = json.optInt("type");
            contacts = json.optString("contacts");
            phone = json.optString("phone");
            desc = json.optString("desc");
            businessLicence = json.optString("pic");
            // The fallback of 0 turns a missing or non-numeric coordinate into 0 rather than
            // optDouble's default of NaN.
            longitude = json.optDouble("longitude", 0);
            latitude = json.optDouble("latitude", 0);
            posX = json.optDouble("posX", 0);
            posY = json.optDouble("posY", 0);
            level = json.optInt("level");
            // For example, "a,b" fills logos as [a, b, null, null], while "a,b,c,d,e" keeps the
            // first four and drops e.
            String[] logo = json.optString("logo").split(",");
            for (int i = 0; i < logos.length; i++) {
                // Slots past the parsed count are set to null, so nothing from an earlier parse
                // remains.
                logos[i] = i < logo.length ? logo[i] : null;
            }
            prefix = json.optString("prefix");
        }
        // Returns this, so a caller can write new ShopApplyEntity().parseJson(json).
        return this;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getBuilding() {
        return building;
    }

    public String getTownShip() {
        return townShip;
    }

    public void setTownShip(String townShip) {
        this.townShip = townShip;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getBusinessLicence() {
        return businessLicence;
    }

    public void setBusinessLicence(String businessLicence) {
        this.businessLicence = businessLicence;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getPosX() {
        return posX;
    }

    public void setPosX(double posX) {
        this.posX = posX;
    }

    public double getPosY() {
        return posY;
    }

    public void setPosY(double posY) {
        this.posY = posY;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Returns the array itself, so writes into it change this entity.
     */
    public String[] getLogos() {
        return logos;
    }

    public String getPrefix() {
        return prefix;
    }
}
