/*
 * Builds a global layout listener that, on each layout pass, compares the visible window frame
 * with the root view's height and reports only changes between keyboard shown and hidden. The
 * caller adds the returned listener to the view tree observer and must remove it again itself.
 * Each returned listener keeps its own last state.
 */
package co.lanritra.app.common;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens and closes, from the height of the window part left visible.
 */
public class KeyboardListener {

    /**
     * Told when the soft keyboard shows and hides.
     */
    public interface OnKeyboardListener {

        void onKeyboardVisible();

        void onKeyboardGone();
    }

    /**
     * A more than this share of the screen hidden at the bottom means the keyboard is open.
     */
    private static final float KEYBOARD_MIN_HEIGHT_RATIO = 0.15f;

    private KeyboardListener() {
    }

    /**
     * A layout listener for the root view of the activity, to be added to its view tree observer;
     * it calls the listener each time the keyboard shows or hides.
     */
    public static ViewTreeObserver.OnGlobalLayoutListener setKeyboardLayoutListener(Activity activity, View rootView,
                                                                                    OnKeyboardListener listener) {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            // Null until the first layout, so the first pass always reports the current state;
            // later passes report only changes.
            private Boolean wasVisible;

            @Override
            public void onGlobalLayout() {
                // No callbacks once the activity is finishing.
                if (activity.isFinishing()) {
                    return;
                }
                Rect visible = new Rect();
                rootView.getWindowVisibleDisplayFrame(visible);
                int screenHeight = rootView.getRootView().getHeight();
                // Example: a 2000 px screen whose visible frame ends at 1200 hides 800 px, which
                // is more than 300 (15%), so the keyboard counts as open; 100 px hidden stays
                // under the threshold. A zero height, before layout, counts as hidden.
                boolean isVisible = screenHeight > 0
                        && (screenHeight - visible.bottom) > screenHeight * KEYBOARD_MIN_HEIGHT_RATIO;
                if (wasVisible != null && wasVisible == isVisible) {
                    return;
                }
                wasVisible = isVisible;
                if (isVisible) {
                    listener.onKeyboardVisible();
                } else {
                    listener.onKeyboardGone();
                }
            }
        };
    }
}
