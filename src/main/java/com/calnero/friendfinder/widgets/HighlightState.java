/*
 * Shows the whole ring in the highlight color at full opacity and keeps it there; update does
 * nothing. advance moves to IdleState and restart begins a new SweepState, while complete is
 * ignored. It keeps no fields of its own, so saving writes only its tag and restoring reads
 * nothing.
 */
package com.calnero.friendfinder.widgets;

import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Bundle;

class HighlightState implements CompassState {
    final StateMachine machine;

    public HighlightState(StateMachine machine) {
        this.machine = machine;
        // Resets in place whatever path currentPath refers to, possibly a sweep state's arc path,
        // and makes it a full circle with the same radius as circlePath.
        machine.view.currentPath.reset();
        machine.view.currentPath.addCircle(machine.view.centerX, machine.view.centerY,
                machine.view.centerX - machine.view.strokeWidth / 2,
                Path.Direction.CCW);
        // PulseState leaves the paint at a varying alpha, so full opacity is set again here.
        machine.view.progressPaint.setColor(machine.view.highlightColor);
        machine.view.progressPaint.setAlpha(255);
    }

    public HighlightState(StateMachine machine, Bundle bundle) {
        this(machine);
        restoreState(bundle);
    }

    @Override
    public void update(long timeDelta) {

    }

    @Override
    public void restart() {
        machine.state = new SweepState(machine);
    }

    @Override
    public void advance() {
        machine.state = new IdleState(machine);
    }

    @Override
    public void complete() {

    }

    @Override
    public void refresh() {
        // Repeats the constructor's work so the circle follows the new center after a layout.
        machine.view.currentPath.reset();
        machine.view.currentPath.addCircle(machine.view.centerX, machine.view.centerY,
                machine.view.centerX - machine.view.strokeWidth / 2,
                Path.Direction.CCW);
        machine.view.progressPaint.setColor(machine.view.highlightColor);
        machine.view.progressPaint.setAlpha(255);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(machine.view.circlePath, machine.view.ringPaint);
        canvas.drawPath(machine.view.currentPath, machine.view.progressPaint);
    }

    @Override
    public void saveState(Bundle bundle) {
        // Tag 6 is what StateMachine.restoreState maps back to this class.
        bundle.putInt("state", 6);
    }

    @Override
    public void restoreState(Bundle bundle) {

    }
}
