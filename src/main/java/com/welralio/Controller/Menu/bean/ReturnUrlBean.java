/*
 * Holds the "returnUrl" string that Gson reads from a JSON object.
 */
package com.welralio.Controller.Menu.bean;

import com.google.gson.annotations.SerializedName;

public class ReturnUrlBean {
    @SerializedName("returnUrl") public String returnUrl;
}
