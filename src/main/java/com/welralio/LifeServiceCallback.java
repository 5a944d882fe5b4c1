/*
 * Receives a loaded list of LifeServiceBean and opens LifeServiceActivity with it through
 * ActivityLauncher.openLifeService, starting from the MainActivity it holds.
 */
package com.welralio;

import com.welralio.Controller.Menu.bean.LifeServiceBean;
import com.valvaria.mapsdk.common.callback.ResultCallback;

import java.util.ArrayList;

final class LifeServiceCallback implements ResultCallback<ArrayList<LifeServiceBean>> {
    final MainActivity activity;

    LifeServiceCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ArrayList<LifeServiceBean> result) {
        ActivityLauncher.openLifeService(activity, result);
    }
}
