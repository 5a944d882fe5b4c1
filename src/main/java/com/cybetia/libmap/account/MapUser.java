/*
 * Implements IUser as a UserInfo subclass that can be shared through a lazily created singleton.
 * The operations shown only log: they record the phone or name and the nickname, and never the
 * password.
 */
package com.cybetia.libmap.account;

import com.valvaria.libutils.log.Logger;
import com.cybetia.libmap.search.structs.LabelDetail;

import java.util.List;

public class MapUser extends UserInfo implements IUser {

    private static Logger logger = Logger.getLogger(MapUser.class);
    /**
     * The constructor is public, so instance() returns one shared object, but other code can still
     * create separate MapUser objects.
     */
    protected static MapUser inst = null;

    public synchronized static MapUser instance() {

        if (MapUser.inst == null) {

            MapUser.inst = new MapUser();

        }
        return MapUser.inst;
    }


    public MapUser() {

    }


    @Override
    public void register(String name, OnAccountCallback callback) {

        logger.d("MapUser#register --> %s", name);
    }

    @Override
    public void register(String name, String nickname, String password, OnAccountCallback callback) {

        logger.d("MapUser#register --> %s %s", name, nickname);
    }

    @Override
    public void login(String name, String password, OnAccountCallback<UserInfo> callback) {

        logger.d("MapUser#login --> %s", name);
    }

    @Override
    public void createLabel(LabelDetail label, OnAccountCallback callback) {
        // label.toString() is called directly, so a null label throws NullPointerException before
        // anything else happens.
        logger.d("MapUser#createLabel --> %s", label.toString());
    }

    @Override
    public void queryMyLabels(int pageIndex, OnAccountCallback<List<LabelDetail>> callback) {
    }
}
