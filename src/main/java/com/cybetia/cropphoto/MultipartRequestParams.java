package com.cybetia.cropphoto;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The text fields and the files of one multipart/form-data request, in the order put.
 */
public class MultipartRequestParams {
    final Map<String, String> urlParams = new LinkedHashMap<String, String>();
    final Map<String, InputStream> fileParams = new LinkedHashMap<String, InputStream>();
    final Map<String, String> fileNames = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        urlParams.put(key, value);
    }

    public void put(String key, InputStream stream, String fileName) {
        fileParams.put(key, stream);
        fileNames.put(key, fileName);
    }
}
