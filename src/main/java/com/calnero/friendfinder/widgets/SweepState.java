/*
 * Draws the progress arc growing clockwise from the top of the ring at a constant rate, then
 * completes into PulseState once it passes a full circle. The constructor resets the view's shared
 * sweepAngle to 0, and each update adds a fixed step and rebuilds one of two paths in turn as the
 * view's currentPath. advance switches to AcceleratingSweepState to close the ring faster, and
 * restart starts over from zero.
 */
package com.calnero.friendfinder.widgets;

import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Bundle;

class SweepState implements CompassState {
    final StateMachine machine;
    private boolean toggle;
    private Path firstPath;
    private Path secondPath;

    public SweepState(StateMachine machine) {
        this.machine = machine;
        machine.view.sweepAngle = 0;

        machine.view.progressPaint.setColor(machine.view.progressColor);
        machine.view.progressPaint.setAlpha(255);

        firstPath = new Path();
        secondPath = new Path();

        firstPath.reset();
        firstPath.addArc(machine.view.bounds, -90, machine.view.sweepAngle);

        machine.view.currentPath = firstPath;
    }

    public SweepState(StateMachine machine, Bundle bundle) {
        this(machine);
        restoreState(bundle);
    }

    @Override
    public void update(long timeDelta) {
        // Example: 360 / 0.13090909 is about 2750 updates, roughly 44 s at the rotation thread's
        // 16 ms delay.
        machine.view.sweepAngle += 0.13090909f;

        // Updates run on RotationThread while onDraw reads currentPath on the UI thread, so the
        // path reset here is always the one not handed to draw last time.
        if (toggle) {
            firstPath.reset();
            firstPath.addArc(machine.view.bounds, -90, machine.view.sweepAngle);
            machine.view.currentPath = firstPath;
            toggle = false;
        } else {
            secondPath.reset();
            secondPath.addArc(machine.view.bounds, -90, machine.view.sweepAngle);
            machine.view.currentPath = secondPath;
            toggle = true;
        }

        // machine.complete locks the machine and reaches this state's complete, which switches to
        // PulseState.
        if (machine.view.sweepAngle > 360) {
            machine.complete();
        }
    }

    @Override
    public void restart() {
        machine.state = new SweepState(machine);
    }

    @Override
    public void advance() {
        // The accelerating sweep keeps the current sweepAngle and starts at this state's step, so
        // the arc speeds up from where it is.
        machine.state = new AcceleratingSweepState(machine);
    }

    @Override
    public void complete() {
        machine.state = new PulseState(machine);
    }

    @Override
    public void refresh() {

    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(machine.view.circlePath, machine.view.ringPaint);
        canvas.drawPath(machine.view.currentPath, machine.view.progressPaint);
    }

    @Override
    public void saveState(Bundle bundle) {
        bundle.putInt("state", 2);
        bundle.putFloat("progress", machine.view.sweepAngle);
    }

    @Override
    public void restoreState(Bundle bundle) {
        // The constructor had reset the angle to 0 first; the restored arc appears on the next
        // update.
        machine.view.sweepAngle = bundle.getFloat("progress");
    }
}
