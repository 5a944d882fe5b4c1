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
		activity.tipsLayout.setVisibility(View.GONE);
		// Hides the tips at once, then attaches the fade-out via setAnimation rather than
		// startAnimation.
		Animation animation = activity.createFadeOutAnimation();
		activity.tipsLayout.setAnimation(animation);
	}
}
