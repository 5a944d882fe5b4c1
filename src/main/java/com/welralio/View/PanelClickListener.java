package com.welralio.View;

import android.view.View;

/**
 * Collapses the panel on click when it is expanded or anchored; otherwise opens it to the
 * anchor point, or fully when the anchor point is not below 1.
 */
final class PanelClickListener implements View.OnClickListener {
    final SlidingUpPanelLayout panel;

    PanelClickListener(SlidingUpPanelLayout panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing, and panelState stays unchanged, unless the panel is enabled and
        // touch-enabled.
        if (!panel.isEnabled() || !panel.isTouchEnabled()) {
            return;
        }
        if (panel.panelState == PanelState.EXPANDED || panel.panelState == PanelState.ANCHORED) {
            panel.setPanelState(PanelState.COLLAPSED);
        } else if (panel.anchorPoint < 1) {
            panel.setPanelState(PanelState.ANCHORED);
        } else {
            panel.setPanelState(PanelState.EXPANDED);
        }
    }
}
