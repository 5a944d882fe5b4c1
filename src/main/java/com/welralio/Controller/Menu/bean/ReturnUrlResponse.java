/*
 * Gson wrapper whose "data" object becomes a ReturnUrlBean.
 */
package com.welralio.Controller.Menu.bean;

import com.google.gson.annotations.SerializedName;

public class ReturnUrlResponse {
    @SerializedName("data") public ReturnUrlBean data;
}
