package com.welralio.Controller.Menu;

import android.view.View;
import android.view.animation.Animation;

final class LifeServiceHideClickListener implements View.OnClickListener {
    final LifeServiceActivity activity;

    LifeServiceHideClickListener(LifeServiceActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {
		// Starts the fade-out on the tips, then hides them so the fade plays as they go.
		Animation animation = activity.createFadeOutAnimation();
		activity.tipsLayout.startAnimation(animation);
		activity.tipsLayout.setVisibility(View.GONE);
	}
}
