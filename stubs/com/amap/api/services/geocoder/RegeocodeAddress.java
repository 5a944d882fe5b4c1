// Stand-in for AMap's RegeocodeAddress: the address found for a point.
package com.amap.api.services.geocoder;

import java.util.List;

/**
 * Unlike AMap's RegeocodeAddress, which is Parcelable and also gives streets, roads, crossroads
 * and nearby POIs, this stub carries only these fields.
 */
public class RegeocodeAddress {
    private final String formatAddress, province, city, cityCode, adCode, district, township, neighborhood, building;
    private final List<AoiItem> aois;

    public RegeocodeAddress(String formatAddress, String province, String city, String cityCode, String adCode,
                            String district, String township, String neighborhood, String building, List<AoiItem> aois) {
        this.formatAddress = formatAddress;
        this.province = province;
        this.city = city;
        this.cityCode = cityCode;
        this.adCode = adCode;
        this.district = district;
        this.township = township;
        this.neighborhood = neighborhood;
        this.building = building;
        this.aois = aois;
    }

    public String getFormatAddress() { return formatAddress; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getCityCode() { return cityCode; }
    public String getAdCode() { return adCode; }
    public String getDistrict() { return district; }
    public String getTownship() { return township; }
    public String getNeighborhood() { return neighborhood; }
    public String getBuilding() { return building; }
    public List<AoiItem> getAois() { return aois; }
}
