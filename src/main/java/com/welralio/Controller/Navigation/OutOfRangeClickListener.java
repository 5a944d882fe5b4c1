/*
 * Click handler that only shows a short toast saying the destination is outside the supported
 * range, so navigation cannot start.
 */
package com.welralio.Controller.Navigation;

import android.view.View;

import com.welralio.Util.ToastUtils;

final class OutOfRangeClickListener implements View.OnClickListener {
    final RideDetailFragment owner;

    OutOfRangeClickListener(RideDetailFragment owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View arg0) {
        ToastUtils.showShort("终点不在支持范围内,不能为您导航");
    }
}
