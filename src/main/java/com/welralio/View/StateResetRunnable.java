/*
 * Posted task that sets its DragHelper's drag state to 0 when run.
 */
package com.welralio.View;

final class StateResetRunnable implements Runnable
{
    final DragHelper owner;

    StateResetRunnable(DragHelper owner) {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.setDragState(0);
    }
}
