/*
 * Holds one saved address: its database id, whether it is a home, company or custom entry, and its
 * PositionBase. The id stays 0 until AddrCollect.add sets it from the new rowid.
 */
package com.cybetia.libmap.collect;

import com.cybetia.libmap.search.structs.PositionBase;

public class Address {

    private int id;
    private AddrCollect.Type type;
    private PositionBase position;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public AddrCollect.Type getType() {
        return type;
    }

    public void setType(AddrCollect.Type type) {
        this.type = type;
    }

    public PositionBase getPosition() {
        return position;
    }

    public void setPosition(PositionBase position) {
        this.position = position;
    }
}
