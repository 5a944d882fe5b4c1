/*
 * A collection contract whose add, remove and get deliver their results through a Callback instead
 * of return values.
 */
package com.cybetia.libmap.collect;

import java.util.List;

public interface ICollect<T> {
    interface Callback<T> {
        void onCallback(T obj);
    }

    void add(T obj, Callback<T> callback);

    void remove(T obj, Callback<T> callback);

    void get(Callback<List<T>> callback);

}
