/*
 * Background loop that, about every 16 ms, moves the compass orientation toward its target by a
 * PID step, fades the front and rear pointers by orientation, updates the ring state machine and
 * requests a redraw. It writes CompassView fields directly from this thread; the view reads them
 * when it draws on the UI thread after postInvalidate. The loop runs until the thread is
 * interrupted.
 */
package com.calnero.friendfinder.widgets;

class RotationThread extends Thread {
    private float integral = 0f;
    private float derivative = 0f;
    public Thread thread;
    final CompassView view;
    private float previousError = 0f;
    long delay = 16;

    RotationThread(CompassView view) {
        this.view = view;
    }

    @Override
    public void run() {
        thread = Thread.currentThread();
        while (!interrupted()) {
            try {
                view.orientation += computeStep();
                // Keeps orientation in [0, 360): -10 becomes 350, and 370 becomes 10 through the
                // remainder.
                if (view.orientation < 0) view.orientation += 360;
                view.orientation %= 360;

                // Example: 0° gives 255, 60° gives 127, 90° gives 0, so the front pointer fades
                // out toward 90° while the rear one fades in past it; at exactly 90° or 270° both
                // are hidden.
                int value = (int) Math.abs(255 * Math.cos(Math.toRadians(view.orientation)));
                if (view.orientation < 90f || view.orientation > 270f)
                    view.frontPointer.setAlpha(value);
                else view.frontPointer.setAlpha(0);

                if (view.orientation < 270f && view.orientation > 90f)
                    view.rearPointer.setAlpha(value);
                else view.rearPointer.setAlpha(0);

                // The fixed delay is passed instead of measured time, so state timings such as the
                // pulse's six seconds count loop iterations times 16 ms.
                view.stateMachine.update(delay);
                view.postInvalidate();
                Thread.sleep(delay);
            } catch (InterruptedException ex) {
                break;
            }
        }
    }

    /**
     * Uses PID to track the target value.
     * @return the change to the orientation of the compass
     */
    public float computeStep() {
        // The error is wrapped to the shorter way round: target 10 and orientation 350 give -340,
        // which becomes 20, turning forward through 0.
        float error = (view.targetOrientation - view.orientation);
        if (error > 180)
            error = -(360 - error);
        else if (error < -180)
            error = 360 + error;


        float kP = 0.1f;
        float kD = 2f;
        float kI = 0.001f;

        // Integral and derivative are in milliseconds and the integral is kept for the thread's
        // lifetime. Example: a first error of 20 gives 0.1·20 + 2·(20/16) + 0.001·320 = 2 + 2.5 +
        // 0.32 = 4.82 degrees.
        integral += error * delay;
        derivative = (error - previousError) / delay;
        previousError = error;
        return kP * error + kD * derivative + kI * integral;
    }
}
