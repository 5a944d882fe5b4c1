/*
 * Fills the collect screen's didi button with an estimated price from the SDK's asynchronous price
 * response, logging the whole response first.
 */
package com.welralio.Controller.Menu;

import com.welralio.R;
import com.valvaria.mapsdk.log.MapLog;

import java.util.Map;

final class ShowCollectPriceCallback implements com.sdu.didi.openapi.DDCallBack {
    final ShowCollectActivity activity;

    ShowCollectPriceCallback(ShowCollectActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onResult(Map<String, String> response) {
		MapLog.log("asynCallDDApi", response.toString());
		// The "price" entry is parsed as JSON; when parsing succeeds and element 0 exists, its
		// estimate_price over 100 fills the R.string.cost format, and otherwise "--" does.
		json.node.JsonObject result = json.node.JsonObject.parse(response.get("price"));
		if (result != null) {
			if (result.get(0) != null) {
				// Integer division drops the remainder, so an estimate_price of 2350 is shown as
				// 23.
				int priceStr = result.get(0).get("estimate_price").getAsInt() / 100;
				activity.didiButton.setText(String.format(activity.getResources().getString(R.string.cost), String.valueOf(priceStr)));
			} else {
				activity.didiButton.setText(String.format(activity.getResources().getString(R.string.cost), "--"));
			}
		} else {
			activity.didiButton.setText(String.format(activity.getResources().getString(R.string.cost), "--"));
		}
	}

}
