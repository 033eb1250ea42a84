/*
 * Resting display of the ring: a full circle in the idle color at full opacity.
 * AcceleratingSweepState, HighlightState and PulseState reach it through advance. update, advance
 * and complete do nothing here; only restart leaves, to a new SweepState from zero. It has no
 * fields of its own, so only its tag is saved.
 */
package com.calnero.friendfinder.widgets;

import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Bundle;

class IdleState implements CompassState {
    final StateMachine machine;

    public IdleState(StateMachine machine, Bundle bundle) {
        this(machine);
        restoreState(bundle);
    }

    public IdleState(StateMachine machine) {
        this.machine = machine;
        // Rebuilds in place the path the previous state left in currentPath, turning it into a
        // full circle matching circlePath's radius.
        machine.view.currentPath.reset();
        machine.view.currentPath.addCircle(machine.view.centerX, machine.view.centerY,
                machine.view.centerX - machine.view.strokeWidth / 2,
                Path.Direction.CCW);
        // Full opacity is set again because a pulsing state may have left the alpha lower.
        machine.view.progressPaint.setColor(machine.view.idleColor);
        machine.view.progressPaint.setAlpha(255);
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
        // Nothing intended
    }

    @Override
    public void complete() {

    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(machine.view.circlePath, machine.view.ringPaint);
        canvas.drawPath(machine.view.currentPath, machine.view.progressPaint);
    }

    @Override
    public void refresh() {
        // Called after each layout so the circle follows the new center and radius.
        machine.view.currentPath.reset();
        machine.view.currentPath.addCircle(machine.view.centerX, machine.view.centerY,
                machine.view.centerX - machine.view.strokeWidth / 2,
                Path.Direction.CCW);
        machine.view.progressPaint.setColor(machine.view.idleColor);
        machine.view.progressPaint.setAlpha(255);
    }

    @Override
    public void saveState(Bundle bundle) {
        // Tag 5 is what StateMachine.restoreState maps back to this class.
        bundle.putInt("state", 5);
    }

    @Override
    public void restoreState(Bundle bundle) {

    }
}
