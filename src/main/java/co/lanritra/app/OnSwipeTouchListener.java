/*
 * Feeds every touch on the view to a GestureDetector. Each completed fling is classified by its
 * dominant axis and calls one of four overridable methods. That method's return value becomes the
 * touch's result.
 */
package co.lanritra.app;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns flings on a view into swipe callbacks. Each callback returns whether it consumed the
 * swipe; the defaults consume nothing.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    /**
     * Minimum travel along the dominant axis, and minimum speed on that axis, before a fling
     * counts as a swipe; travel is in pixels and velocity in pixels per second.
     */
    private static final int SWIPE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    private final GestureDetector gestureDetector = new GestureDetector(App.context, new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true makes onTouch consume the down event, so the view keeps receiving the
            // gesture's later events and the fling can be detected.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Without both start and end events no distance can be measured, so the fling is not
            // consumed.
            if (e1 == null || e2 == null) {
                return false;
            }
            float diffX = e2.getX() - e1.getX();
            float diffY = e2.getY() - e1.getY();
            // Example: moving 150 px right and 40 px down is horizontal and, if fast enough, calls
            // onSwipeRight, whereas 150 px right and 160 px down takes the vertical branch.
            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    return diffX > 0 ? onSwipeRight() : onSwipeLeft();
                }
            } else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                return diffY > 0 ? onSwipeBottom() : onSwipeTop();
            }
            // Flings that are too short or too slow on their dominant axis fall through
            // unconsumed.
            return false;
        }
    });

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public boolean onSwipeRight() {
        return false;
    }

    public boolean onSwipeLeft() {
        return false;
    }

    public boolean onSwipeTop() {
        return false;
    }

    public boolean onSwipeBottom() {
        return false;
    }
}
