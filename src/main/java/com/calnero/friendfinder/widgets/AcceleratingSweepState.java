/*
 * Grows the progress arc around the compass ring at an increasing rate until it closes the circle,
 * then switches to the idle state. Each update adds the current speed to the view's shared
 * sweepAngle and raises the speed by 0.4. It then rebuilds one of two paths in turn and points the
 * view's currentPath at it for drawing. The constructor keeps whatever sweepAngle the previous
 * state reached, so the arc continues from there.
 */
package com.calnero.friendfinder.widgets;

import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Bundle;

class AcceleratingSweepState implements CompassState {
    final StateMachine machine;
    private float speed;
    private boolean toggle;
    private Path firstPath;
    private Path secondPath;

    public AcceleratingSweepState(StateMachine machine) {
        this.machine = machine;
        // Starting speed is the same fixed step SweepState adds per update, so the hand-over keeps
        // the arc's pace at first.
        speed = 0.13090909f;
        toggle = false;

        // Color and full alpha are set again because an earlier state may have left progressPaint
        // in another color or alpha.
        machine.view.progressPaint.setColor(machine.view.progressColor);
        machine.view.progressPaint.setAlpha(255);

        firstPath = new Path();
        secondPath = new Path();

        firstPath.reset();
        // The arc starts at -90 degrees, the top of the ring, and sweeps clockwise by the angle
        // reached so far.
        firstPath.addArc(machine.view.bounds, -90, machine.view.sweepAngle);

        machine.view.currentPath = firstPath;
    }

    public AcceleratingSweepState(StateMachine machine, Bundle bundle) {
        this(machine);
        restoreState(bundle);
    }

    @Override
    public void update(long timeDelta) {
        machine.view.sweepAngle += speed;
        // Example from an angle of 0: the steps are 0.131, 0.531, 0.931 and so on, about 0.2n²
        // degrees after n updates, so the ring closes after roughly 43 updates.
        speed += 0.4f;

        // Updates run on RotationThread while onDraw reads currentPath on the UI thread, so the
        // path rebuilt here is always the one not handed to draw last time.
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

        // machine.advance routes back to this state's advance, which repeats the check and
        // switches to IdleState.
        if (machine.view.sweepAngle >= 360) {
            machine.advance();
        }
    }

    @Override
    public void restart() {
        machine.state = new SweepState(machine);
    }

    @Override
    public void advance() {
        // Before the ring is closed, advance requests are ignored and the acceleration keeps
        // going.
        if (machine.view.sweepAngle >= 360)
            machine.state = new IdleState(machine);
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

    }

    @Override
    public void saveState(Bundle bundle) {
        // Tag 4 is the value StateMachine.restoreState maps back to this class.
        bundle.putInt("state", 4);
        bundle.putFloat("progress", machine.view.sweepAngle);
        bundle.putFloat("speed", speed);
    }

    @Override
    public void restoreState(Bundle bundle) {
        // The constructor built firstPath from the angle before restore, so the restored arc shows
        // from the next update.
        machine.view.sweepAngle = bundle.getFloat("progress");
        speed = bundle.getFloat("speed");
    }
}
