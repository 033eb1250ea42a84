/*
 * Operations every compass ring state implements; StateMachine implements them too and forwards
 * each to its current state.
 */
package com.calnero.friendfinder.widgets;

import android.graphics.Canvas;
import android.os.Bundle;

public interface CompassState {
    void update(long timeDelta);
    void restart();
    void advance();
    void complete();
    void draw(Canvas canvas);
    void refresh();

    void saveState(Bundle bundle);
    void restoreState(Bundle bundle);
}
