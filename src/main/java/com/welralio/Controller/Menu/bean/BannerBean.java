/*
 * One banner entry as Gson reads it from JSON; the id is taken from the "aId" key.
 */
package com.welralio.Controller.Menu.bean;

import com.google.gson.annotations.SerializedName;

public class BannerBean {
    @SerializedName("aId") public int bannerId;
    @SerializedName("imageUrl") public String imageUrl;
    @SerializedName("linkUrl") public String linkUrl;
    @SerializedName("title") public String title;
    @SerializedName("type") public int type;
}
