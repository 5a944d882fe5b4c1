/*
 * Gson wrapper whose "data" array becomes the list of banners.
 */
package com.welralio.Controller.Menu.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BannerListResponse {
    @SerializedName("data") public List<BannerBean> banners;
}
