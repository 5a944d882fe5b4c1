/*
 * Click handler bound to one detail entry: a click passes that entry to the adapter's consumer,
 * and nothing happens when the adapter has no listener.
 */
package com.welralio.Controller.Menu.lifeservice;

import android.view.View;

import com.welralio.Controller.Menu.bean.LifeServiceBean;

final class DetailClickListener implements View.OnClickListener {
    final LifeServiceAdapter adapter;
    final LifeServiceBean.DetailLifeServiceListBean bean;

    DetailClickListener(LifeServiceAdapter adapter, LifeServiceBean.DetailLifeServiceListBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.consume(bean);
        }
    }
}
