/*
 * Full ring in the highlight color whose opacity pulses for six seconds, after which it completes
 * into HighlightState; SweepState moves here when its arc closes. Each update adds the elapsed
 * milliseconds to waitingTime and derives the alpha from that total. advance jumps to IdleState
 * and restart begins a new SweepState.
 */
package com.calnero.friendfinder.widgets;

import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Bundle;

class PulseState implements CompassState {
    /**
     * Milliseconds spent in this state, summed from update deltas; saved and restored so the
     * six-second limit spans a save.
     */
    float waitingTime;
    final StateMachine machine;

    public PulseState(StateMachine machine) {
        this.machine = machine;
        machine.view.currentPath.reset();
        machine.view.currentPath.addCircle(machine.view.centerX, machine.view.centerY,
                machine.view.centerX - machine.view.strokeWidth / 2,
                Path.Direction.CCW);
        // The first update sets the alpha again from waitingTime, 255 at time 0.
        machine.view.progressPaint.setColor(machine.view.highlightColor);
        machine.view.progressPaint.setAlpha(255);
    }

    public PulseState(StateMachine machine, Bundle bundle) {
        this(machine);
        restoreState(bundle);
    }

    @Override
    public void update(long timeDelta) {
        // Example: at 0 ms alpha is 255, at 500 ms sin(π) gives 100, and at 1000 ms it is back at
        // 255.
        waitingTime += timeDelta;
        // Alpha pulses between 100 and 255, once per second
        machine.view.progressPaint.setAlpha(
                (int) (100 + 155 * Math.abs(
                        Math.sin(Math.PI / 2 + waitingTime * (2 * Math.PI) / 2000)
                ))
        );

        // 6000 ms is six full pulses; machine.complete locks the machine and calls this state's
        // complete.
        if (waitingTime >= 6000)
            machine.complete();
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
        machine.state = new HighlightState(machine);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(machine.view.circlePath, machine.view.ringPaint);
        canvas.drawPath(machine.view.currentPath, machine.view.progressPaint);
    }

    /**
     * Rebuilt on each layout, on the UI thread that draws it, so the circle follows the latest
     * layout size and is never drawn while the rotation thread rebuilds it.
     */
    @Override
    public void refresh() {
        machine.view.currentPath.reset();
        machine.view.currentPath.addCircle(machine.view.centerX, machine.view.centerY,
                machine.view.centerX - machine.view.strokeWidth / 2,
                Path.Direction.CCW);
    }

    @Override
    public void saveState(Bundle bundle) {
        bundle.putInt("state", 3);
        bundle.putFloat("progress", machine.view.sweepAngle);
        bundle.putFloat("waiting_time", waitingTime);
    }

    @Override
    public void restoreState(Bundle bundle) {
        machine.view.sweepAngle = bundle.getFloat("progress");
        // Continuing from the saved time means the pulse resumes its phase rather than starting
        // over.
        waitingTime = bundle.getFloat("waiting_time");
    }
}
