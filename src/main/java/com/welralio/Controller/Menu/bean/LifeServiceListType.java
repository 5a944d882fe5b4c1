package com.welralio.Controller.Menu.bean;

import com.c.a.b.a_2;

import java.util.List;

/**
 * Fixes the type argument to List<LifeServiceBean>; built anew for each life-service parse.
 */
final class LifeServiceListType extends a_2<List<LifeServiceBean>> {
    final LifeServiceRepository repository;

    LifeServiceListType(LifeServiceRepository repository) {
        this.repository = repository;
    }
}
