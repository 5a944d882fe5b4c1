package com.welralio.data;

import com.google.gson.Gson;
import com.welralio.Model.BusRealTimeModel;

/**
 * Keeps the last bus detail reply body and reads it back as a BusRealTimeModel.
 */
public class CacheWriter {
    private String content;

    public void write(String content) {
        this.content = content;
    }

    /**
     * Null until a body has been written.
     */
    public BusRealTimeModel getModel() {
        if (content == null) {
            return null;
        }
        return new Gson().fromJson(content, BusRealTimeModel.class);
    }
}
