package com.dalvaza.InstaBorder.touch;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Moves an overlay: one finger drags it, two fingers pinch it larger or smaller, a tap calls
 * OnGestureControl.onClick and a long press onLongClick.
 */
public class MultiTouchListener implements View.OnTouchListener {

    public interface OnGestureControl {
        void onClick();

        void onLongClick();
    }

    private OnGestureControl onGestureControl;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleGestureDetector;
    private float lastX = Float.NaN, lastY;

    public void setOnGestureControl(OnGestureControl onGestureControl) {
        this.onGestureControl = onGestureControl;
    }

    @Override
    public boolean onTouch(final View view, MotionEvent event) {
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    if (onGestureControl != null) onGestureControl.onClick();
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    if (onGestureControl != null) onGestureControl.onLongClick();
                }
            });
            // Every tap toggles the overlay, however quickly it follows the last one.
            gestureDetector.setOnDoubleTapListener(null);
            scaleGestureDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    view.setScaleX(view.getScaleX() * detector.getScaleFactor());
                    view.setScaleY(view.getScaleY() * detector.getScaleFactor());
                    return true;
                }
            });
        }
        gestureDetector.onTouchEvent(event);
        scaleGestureDetector.onTouchEvent(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Raw coordinates stay put while the view moves under the finger.
                if (event.getPointerCount() == 1 && !Float.isNaN(lastX)) {
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                }
                // fall through: the next move starts from here
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            default:
                // After a pinch the remaining finger may be another pointer: start afresh.
                lastX = Float.NaN;
        }
        return true;
    }
}
