/*
 * Adds a switch to the Material bottom sheet behaviour. When the switch is off, the sheet ignores
 * direct touches and refuses nested scrolls from its children, so those gestures stay with the
 * views inside it. The switch is checked on every event, so a change applies from the next touch.
 * The tab index is only stored here for callers to read back.
 */
package co.lanritra.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * The product edit bottom sheet's behaviour: a BottomSheetBehavior whose dragging can be switched
 * off, so that a tab's inner list scrolls instead of the sheet moving. It also remembers which
 * tab of the sheet is shown. Declared on the sheet in product_edit_activity.
 */
public class CustomMoveUpBehaviour<V extends View> extends BottomSheetBehavior<V> {

    /**
     * Starts true, so the sheet drags like a plain BottomSheetBehavior until it is told otherwise.
     */
    private boolean allowDragging = true;
    private int tabIndex;

    public CustomMoveUpBehaviour() {
        super();
    }

    /**
     * Used when the behaviour is declared in XML; passing the attributes on keeps the sheet's
     * declared settings.
     */
    public CustomMoveUpBehaviour(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAllowDragging(boolean allowDragging) {
        this.allowDragging = allowDragging;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        // Returning false without calling super stops the sheet from taking over the gesture, so
        // the touch goes on to the sheet's children.
        if (!allowDragging) {
            return false;
        }
        return super.onInterceptTouchEvent(parent, child, event);
    }

    @Override
    public boolean onTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        if (!allowDragging) {
            return false;
        }
        return super.onTouchEvent(parent, child, event);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        // Declining at the start means a child's scroll is never turned into sheet movement; a
        // nested scroll that was already accepted before the switch was turned off is not stopped
        // by this check.
        if (!allowDragging) {
            return false;
        }
        return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type);
    }
}
