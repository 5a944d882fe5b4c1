/*
 * Keeps three boolean preferences both in fields and in a Properties map, where each is stored as
 * "1" or "0". load() reads welralio/mapsettings.properties from external storage, and save()
 * rewrites that file. Defaults are put into the map at construction. If load() fails for any
 * reason, such as a missing file, it saves the current map so that the file exists afterwards.
 */
package com.cybetia.libmap;

import android.os.Environment;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * Settings held in memory. Setters change only memory, and save() writes them to
 * welralio/mapsettings.properties.
 */
public class MapSettings {
    private boolean isWifiAutoDown = false;
    private boolean isOneHand = true;
    private boolean isFirstSettled = true;
    /**
     * Fixed at construction. The parent welralio directory must already exist for save() to
     * succeed.
     */
    private String file;
    private Properties properties;

    public MapSettings() {

        this.properties = new Properties();
        this.isWifiAutoDown = false;
        this.file = Environment.getExternalStorageDirectory().getAbsolutePath() + "/welralio/mapsettings.properties";
        initProperties();
    }

    public boolean isWifiAutoDown() {
        return isWifiAutoDown;
    }

    public void setIsWifiAutoDown(boolean isWifiAutoDown) {
        this.isWifiAutoDown = isWifiAutoDown;
        properties.put("isWifiAutoDown", this.isWifiAutoDown ? "1" : "0");
    }

    public boolean isOneHand() {
        return this.isOneHand;
    }

    public void setIsOneHand(boolean ison) {

        this.isOneHand = ison;
        properties.put("isOneHand", this.isOneHand ? "1" : "0");
    }

    public boolean isFirstSettled() {
        return this.isFirstSettled;
    }

    public void setIsFirstSettled(boolean ison) {

        this.isFirstSettled = ison;
        properties.put("isFirstSettled", this.isFirstSettled ? "1" : "0");
    }

    public void load() {
        try {

            try (FileInputStream in = new FileInputStream(this.file)) {
                properties.load(in);
            }

            // Properties.load merges into a map that already holds the initProperties defaults. A
            // key missing from the file therefore keeps its earlier value, such as "1" for
            // isOneHand, and the "0" fallback is never reached. Any stored value other than "0"
            // reads as true.
            this.isWifiAutoDown = properties.getProperty("isWifiAutoDown", "0").compareTo("0") != 0;
            this.isOneHand = properties.getProperty("isOneHand", "0").compareTo("0") != 0;
            this.isFirstSettled = properties.getProperty("isFirstSettled", "0").compareTo("0") != 0;

        } catch (Exception ex) {

            ex.printStackTrace();
            // Also runs when parsing fails after the file was read. In that case the merged map is
            // written back.
            this.save();
        }
    }

    public void save() {

        try {

            // false means truncate, so every save replaces the whole file with the map's current
            // contents.
            try (FileOutputStream out = new FileOutputStream(this.file, false)) {
                properties.store(out, "");
            }
        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    private void initProperties() {

        properties.put("isWifiAutoDown", "0");
        properties.put("isOneHand", "1");
        properties.put("isFirstSettled", "1");
    }

}
