/*
 * Handles a chosen life-service detail item by copying its name, url, turnType and detailId into
 * LifeServiceActivity fields, then picking an action from turnType.
 */
package com.welralio.Controller.Menu;

import com.welralio.Controller.Menu.bean.LifeServiceBean;
import com.welralio.Util.functional.Consumer;
import com.welralio.ActivityLauncher;

final class LifeServiceDetailCallback implements Consumer<LifeServiceBean.DetailLifeServiceListBean> {
    final LifeServiceActivity activity;

    LifeServiceDetailCallback(LifeServiceActivity activity) {
        this.activity = activity;
    }

	@Override
	public void consume(LifeServiceBean.DetailLifeServiceListBean item) {
		activity.sdkParamOne = item.name;
		activity.sdkParamThree = item.url;
		activity.sdkParamTwo = item.turnType;
		activity.sdkType = item.detailId;
		// A turnType of "1" opens the url in a web view titled with the name, "2" passes the url
		// to ActivityLauncher.launchApp, and any other value hides the tips; a null turnType
		// throws NullPointerException.
		if (activity.sdkParamTwo.equals("1")) {
			ActivityLauncher.openWebView(activity, activity.sdkParamThree, activity.sdkParamOne);
		} else if (activity.sdkParamTwo.equals("2")){
			ActivityLauncher.launchApp(activity, activity.sdkParamThree);
		} else {
			activity.hideTips();
		}
	}
}
