/*
 * Custom view that draws a compass: a background disc, a ring whose progress indicator is painted
 * by the current ring state, and pointer drawables rotated by the needle orientation.
 * setOrientation only sets a target; a RotationThread started by startRotation steers orientation
 * toward it, fades the front and rear pointers, updates the state machine and requests redraws.
 * Fields are package-visible so the states and the thread read and write them directly. Layout
 * sizes the ring, bounds and pointers and asks the current state to rebuild its path. Saved
 * instance state carries the orientations and the state machine's own bundle.
 */
package com.calnero.friendfinder.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.calnero.friendfinder.R;

public class CompassView extends View {
    int centerX;
    int centerY;

    private Drawable pointer;
    Drawable rearPointer;
    Drawable frontPointer;

    // Current rotation of the compass needle in degrees
    float orientation = 0;

    // Target orientation the needle moves towards
    float targetOrientation = 0;

    private float lastOrientation = 0;

    private Paint backgroundPaint;

    /**
     * Degrees added to orientation before the pointers are drawn.
     */
    private int initialRotation;

    // Paint to draw the progress with
    Paint progressPaint;

    // Paint for drawing the ring outline
    Paint ringPaint;

    // Width of the ring
    float strokeWidth;

    // Color to draw the background
    private int backgroundColor;
    // Color to draw the progress ring
    int progressColor;

    /**
     * Ring color for IdleState; highlightColor is used by HighlightState and PulseState.
     */
    int idleColor;
    int highlightColor;
    /**
     * Progress path drawn by the current state: the sweep states point it at their own paths, the
     * full-circle states rebuild whatever path it refers to in place.
     */
    Path currentPath;
    Path circlePath;
    /**
     * Rectangle inset by half the stroke so an arc drawn with the full stroke width stays inside
     * the view.
     */
    RectF bounds;
    private int ringColor;
    RotationThread rotationThread;
    /**
     * Progress arc length in degrees, written by the sweep states and saved and restored through
     * their bundles.
     */
    float sweepAngle;
    CompassState stateMachine;

    public CompassView(Context context) {
        super(context);
        readAttributes(null, 0);
    }

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0);
    }

    public CompassView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Recomputed here because readAttributes runs in the constructor, when width and height
        // are still 0.
        bounds.set(
                strokeWidth / 2, strokeWidth / 2,
                getWidth() - strokeWidth / 2, getHeight() - strokeWidth / 2
        );

        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        // All three pointer drawables are inset by a full stroke width on each side so they sit
        // inside the ring.
        int left_ = (int) strokeWidth;
        int top_ = (int) strokeWidth;
        int right_ = (int) strokeWidth;
        int bottom_ = (int) strokeWidth;
        // The radius uses centerX only, so the ring fits the width. The stroke spans radius ±
        // strokeWidth/2, reaching the view edge. The ring of an earlier layout is dropped first.
        circlePath.reset();
        circlePath.addCircle(centerX, centerY, centerX - strokeWidth / 2, Path.Direction.CCW);

        pointer.setBounds(left_, top_, getWidth() - right_, getHeight() - bottom_);
        frontPointer.setBounds(left_, top_, getWidth() - right_, getHeight() - bottom_);
        rearPointer.setBounds(left_, top_, getWidth() - right_, getHeight() - bottom_);

        // Lets a full-circle state rebuild its circle for the new center; the sweep states rebuild
        // their arcs from bounds on every update instead.
        stateMachine.refresh();
    }

    private void readAttributes(AttributeSet attrs, int defStyle) {
        // Colors are 0 when unset.
        final TypedArray attributes =
                getContext().obtainStyledAttributes(attrs, R.styleable.CompassView, defStyle, 0);
        initialRotation = attributes.getInteger(R.styleable.CompassView_initialRotation, 0);

        backgroundColor = attributes.getInteger(R.styleable.CompassView_backgroundColor, 0);

        progressColor = attributes.getInteger(R.styleable.CompassView_progressColor, 0);

        idleColor = attributes.getInteger(R.styleable.CompassView_idleColor, 0);

        highlightColor = attributes.getInteger(R.styleable.CompassView_highlightColor, 0);

        ringColor = attributes.getInteger(R.styleable.CompassView_ringColor, 0);
        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setAntiAlias(true);

        // The stroke is fixed at 5 dp, converted to pixels for the display's density.
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                5f, getResources().getDisplayMetrics());

        ringPaint = new Paint();
        ringPaint.setColor(ringColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setAntiAlias(true);
        ringPaint.setStrokeWidth(strokeWidth);

        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(strokeWidth);

        // Only the pointer is checked; the rear and front pointers are read as given.
        if (attributes.hasValue(R.styleable.CompassView_pointer)) {
            pointer = attributes.getDrawable(R.styleable.CompassView_pointer);
            rearPointer = attributes.getDrawable(R.styleable.CompassView_rearPointer);
            frontPointer = attributes.getDrawable(R.styleable.CompassView_frontPointer);
        } else {
            throw new RuntimeException("Not resource given for pointer");
        }

        circlePath = new Path();
        currentPath = new Path();

        bounds = new RectF();
        // Width and height are 0 here, so these bounds hold only until the first onLayout.
        bounds.set(
                strokeWidth / 2, strokeWidth / 2,
                getWidth() - strokeWidth / 2, getHeight() - strokeWidth / 2
        );

        // Must come after the paints, paths and bounds exist, because SweepState's constructor
        // reads progressPaint and bounds and replaces currentPath.
        stateMachine = new StateMachine(this);
        attributes.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The disc's radius is centerX, matching the ring, which is also sized from the width.
        canvas.drawCircle(centerX, centerY, centerX, backgroundPaint);
        // The state draws before the canvas is rotated, so the ring and progress stay fixed while
        // only the pointers turn.
        stateMachine.draw(canvas);
        // The orientation should go from 0 to 360
        // Canvas.rotate goes clockwise
        canvas.rotate(orientation + initialRotation, centerX, centerY);
        pointer.draw(canvas);
        frontPointer.draw(canvas);
        rearPointer.draw(canvas);
    }

    public void startRotation() {
        // Each call creates and starts a new thread; stopRotation interrupts only the most recent
        // one and needs a prior start, since rotationThread is null until then.
        rotationThread = new RotationThread(this);
        rotationThread.start();
    }

    public void stopRotation() {
        // The loop ends at its interrupted() check or through the InterruptedException thrown from
        // sleep.
        rotationThread.interrupt();
    }

    public void setOrientation(float value) {
        // The needle does not jump: the rotation thread moves orientation toward this value step
        // by step.
        targetOrientation = value;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle result = new Bundle();
        // The superclass state is nested under its own key so onRestoreInstanceState can unwrap it
        // for super.
        result.putParcelable("instanceState", super.onSaveInstanceState());
        result.putFloat("orientation", orientation);
        result.putFloat("target", targetOrientation);
        result.putFloat("lastOrientation", lastOrientation);

        Bundle machineState = new Bundle();
        // The nested bundle holds the current state's tag plus that state's own fields.
        stateMachine.saveState(machineState);
        result.putBundle("state machine", machineState);
        return result;
    }

    @Override
    public void onRestoreInstanceState(Parcelable inState) {
        Parcelable base = inState;
        // Any other Parcelable is handed to super unchanged and the compass fields keep their
        // values.
        if (inState instanceof Bundle) {
            Bundle state = (Bundle) inState;
            orientation = state.getFloat("orientation");
            targetOrientation = state.getFloat("target");
            lastOrientation = state.getFloat("lastOrientation");
            // The state machine swaps in a new state rebuilt from the saved tag and fields.
            stateMachine.restoreState(state.getBundle("state machine"));

            base = state.getParcelable("instanceState");
        }
        super.onRestoreInstanceState(base);
        // Redraws with the restored orientation even when the rotation thread is not running.
        invalidate();
    }

    public void advanceState() {
        // Called from outside the view; StateMachine locks before forwarding to the current state.
        stateMachine.advance();
    }

    public void restartState() {
        stateMachine.restart();
    }
}
