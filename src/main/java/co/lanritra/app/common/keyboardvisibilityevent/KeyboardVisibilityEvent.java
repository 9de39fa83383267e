/*
 * Detects the soft keyboard by comparing the window's visible frame with the height of its root
 * view on every global layout pass, and reports only changes. setEventListener adds a layout
 * listener to the activity's root view. It also registers an application-wide lifecycle callback
 * that removes that listener, and then itself, when this activity is destroyed. The last reported
 * state and a reused Rect live in the anonymous listener, so each call keeps its own.
 */
package co.lanritra.app.common.keyboardvisibilityevent;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Watches an activity for the soft keyboard opening and closing, until the activity is destroyed.
 */
public class KeyboardVisibilityEvent {

    /**
     * A more than this share of the screen hidden at the bottom means the keyboard is open.
     */
    private static final float KEYBOARD_MIN_HEIGHT_RATIO = 0.15f;

    private KeyboardVisibilityEvent() {
    }

    /**
     * Calls the listener with the current state and then on every change.
     */
    public static void setEventListener(Activity activity, KeyboardVisibilityEventListener listener) {
        // The content view is cast to ViewGroup, and getRootView climbs to the top view of the
        // window, so the height covers the whole window.
        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getRootView();

        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // Reused on every layout pass instead of being allocated each time.
            private final Rect visible = new Rect();
            // Null until the first report, which is why the first layout pass always reports the
            // current state.
            private Boolean wasOpen;

            @Override
            public void onGlobalLayout() {
                root.getWindowVisibleDisplayFrame(visible);
                int screenHeight = root.getHeight();
                // Example: a height of 2000 gives a threshold of 300; with visible.bottom at 1300,
                // 700 pixels are hidden, so the keyboard is open; at 1900 only 100 are hidden, so
                // it is closed. A height of 0, before layout, counts as closed.
                boolean isOpen = screenHeight > 0
                        && (screenHeight - visible.bottom) > screenHeight * KEYBOARD_MIN_HEIGHT_RATIO;
                // The same state as last time is not reported again.
                if (wasOpen != null && wasOpen == isOpen) {
                    return;
                }
                wasOpen = isOpen;
                listener.onVisibilityChanged(isOpen);
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        Application application = activity.getApplication();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(@NonNull Activity destroyed) {
                // The application's callbacks see every activity, so the destroyed one is compared
                // by identity.
                if (destroyed == activity) {
                    root.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                    // The callback unregisters itself from inside its own call, so it runs only
                    // for this one destruction.
                    application.unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(@NonNull Activity created, @Nullable Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(@NonNull Activity started) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity resumed) {
            }

            @Override
            public void onActivityPaused(@NonNull Activity paused) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity stopped) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity saved, @NonNull Bundle outState) {
            }
        });
    }
}
