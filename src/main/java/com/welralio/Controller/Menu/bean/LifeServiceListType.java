/*
 * Subclassing TypeToken keeps the generic type List of LifeServiceBean, so Gson can build typed
 * list elements.
 */
package com.welralio.Controller.Menu.bean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class LifeServiceListType extends TypeToken<List<LifeServiceBean>> {
    final LifeServiceRepository repository;

    LifeServiceListType(LifeServiceRepository repository) {
        this.repository = repository;
    }
}
