/*
 * Plain holder for a place: getters and setters store and return each value unchanged, and
 * subclasses reach the protected fields directly. getKey builds one string from three of the
 * fields and ignores the coordinates and the administrative names.
 */
package com.cybetia.libmap.search.structs;

/**
 * A place: coordinates, name and its administrative parts.
 */
public class PositionBase {
    /**
     * Coordinates stay 0.0 until set, so an unset place cannot be told apart from one at 0,0.
     */
    protected double lat;
    protected double lng;
    protected String name;
    protected String address;
    protected String city;
    protected String cityCode;
    protected String province;
    protected String neighborhood;
    protected String townShip;

    public PositionBase() {

    }

    /**
     * Names a place by what AddrCollect stores and matches it on: name, address and city.
     */
    public String getKey() {
        // A null field is formatted as the text "null", e.g. name "A", address null, city "B"
        // gives "A|null|B"; places differing only in coordinates get the same key.
        return String.format("%s|%s|%s", name, address, city);
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getNeighborhood() {
        return neighborhood;
    }

    public void setNeighborhood(String neighborhood) {
        this.neighborhood = neighborhood;
    }

    public String getTownShip() {
        return townShip;
    }

    public void setTownShip(String townShip) {
        this.townShip = townShip;
    }
}
