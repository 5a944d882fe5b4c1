package com.welralio.View;

/**
 * Where the panel of a SlidingUpPanelLayout rests, or DRAGGING while it moves.
 */
public enum PanelState {
    EXPANDED,
    COLLAPSED,
    ANCHORED,
    HIDDEN,
    DRAGGING
}
