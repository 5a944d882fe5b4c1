/*
 * Closes the life-service screen: any click on its view calls finish() on the LifeServiceActivity
 * it was built with.
 */
package com.welralio.Controller.Menu;

import android.view.View;

final class LifeServiceBackListener implements View.OnClickListener {
    final LifeServiceActivity activity;

    LifeServiceBackListener(LifeServiceActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
