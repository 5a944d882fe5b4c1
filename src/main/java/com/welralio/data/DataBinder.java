package com.welralio.data;

import com.welralio.Model.UserModel;

import json.node.JsonObject;

/**
 * Holds the user that an account request answered with ("data" of the reply).
 */
public class DataBinder {
    private UserModel userModel;

    public void bind(JsonObject data) {
        userModel = new UserModel(data);
    }

    /**
     * Null until bind has been called.
     */
    public UserModel getUserModel() {
        return userModel;
    }

    public UserModel getUserInfo() {
        return getUserModel();
    }
}
