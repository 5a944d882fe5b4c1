/*
 * Click handler that only shows a short toast saying the destination is outside the supported
 * range and no taxi info exists.
 */
package com.welralio.Controller.Navigation;

import android.view.View;

import com.welralio.Util.ToastUtils;

final class NoTaxiInfoClickListener implements View.OnClickListener {
    final RideDetailFragment owner;

    NoTaxiInfoClickListener(RideDetailFragment owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View arg0) {
        ToastUtils.showShort("终点不在支持范围内,暂无打车信息");
    }
}
