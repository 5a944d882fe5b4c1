/*
 * Public text fields for a point of interest: name, address, phone and distancd.
 */
package com.welralio.Model;

public class PoiModel {
    public String name;
    public String address;
    public String phone;
    public String distancd;
}
