package com.welralio.Model.entity;

/**
 * EventBus event carrying the new colour-bind setting.
 */
public class FlagHolder {
    public final boolean flag;

    public FlagHolder(boolean flag) {
        this.flag = flag;
    }
}
