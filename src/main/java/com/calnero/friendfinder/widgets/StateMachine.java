/*
 * Holds the current ring state and forwards each CompassState call to it; states move the machine
 * on by assigning machine.state. restart, advance, complete, refresh, saveState and restoreState
 * lock on the machine, so a transition asked for from the UI thread and one set off by update on
 * the rotation thread run one at a time. update and draw run without the lock.
 */
package com.calnero.friendfinder.widgets;

import android.graphics.Canvas;
import android.os.Bundle;

class StateMachine implements CompassState {
    final CompassView view;
    CompassState state;

    @Override
    public void saveState(Bundle bundle) {
        synchronized (this) {
            state.saveState(bundle);
        }
    }

    @Override
    public void restoreState(Bundle bundle) {
        synchronized (this) {
            // Tags match each state's saveState; a missing key reads as 0, and any unknown tag
            // leaves the current state unchanged.
            switch (bundle.getInt("state")) {
                case 2:
                    // Each Bundle constructor runs the plain constructor first and then reads its
                    // own fields.
                    state = new SweepState(this, bundle);
                    break;
                case 3:
                    state = new PulseState(this, bundle);
                    break;
                case 4:
                    state = new AcceleratingSweepState(this, bundle);
                    break;
                case 5:
                    state = new IdleState(this, bundle);
                    break;
                case 6:
                    state = new HighlightState(this, bundle);
                    break;
            }
        }
    }

    public StateMachine(CompassView view) {
        this.view = view;
        // view must be assigned first, because SweepState's constructor reads the view's paint and
        // bounds through the machine.
        this.state = new SweepState(this);
    }

    @Override
    public void update(long timeDelta) {
        // Called from RotationThread; any transition this triggers goes through the locked
        // complete or advance.
        state.update(timeDelta);
    }

    @Override
    public void restart() {
        synchronized (this) {
            state.restart();
        }
    }

    @Override
    public void advance() {
        synchronized (this) {
            state.advance();
        }
    }

    @Override
    public void complete() {
        synchronized (this) {
            state.complete();
        }
    }

    @Override
    public void refresh() {
        synchronized (this) {
            state.refresh();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Runs on the UI thread and reads the current state without the lock.
        state.draw(canvas);
    }
}
