/*
 * Infers when the dropdown opens and closes from two framework hooks. performClick marks an open
 * and reports it. The next time the window regains focus while that mark is set, a close is
 * reported and the mark is cleared. Each close is paired with exactly one open, and focus changes
 * with no open pending are ignored.
 */
package co.lanritra.app.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * A spinner that tells its listener when its dropdown opens and when it closes again.
 */
public class CustomSpinner extends AppCompatSpinner {

    /**
     * Told when the dropdown of the spinner opens and closes.
     */
    public interface OnSpinnerEventsListener {

        void onSpinnerOpened(AppCompatSpinner spinner);

        void onSpinnerClosed(AppCompatSpinner spinner);
    }

    private OnSpinnerEventsListener spinnerEventsListener;
    /**
     * Set only by performClick and cleared by the first regain of focus after it. This stops focus
     * changes not caused by the dropdown from reporting a close.
     */
    private boolean openInitiated = false;

    public CustomSpinner(Context context) {
        super(context);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean performClick() {
        // The mark and the open event come before super.performClick(), which shows the popup and
        // takes the focus.
        openInitiated = true;
        if (spinnerEventsListener != null) {
            spinnerEventsListener.onSpinnerOpened(this);
        }
        return super.performClick();
    }

    /**
     * The dropdown takes the window focus while it is open, so getting the focus back after an
     * open means it closed.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Focus loss (false) is ignored. Only the regain after an open counts as closing.
        if (openInitiated && hasWindowFocus) {
            openInitiated = false;
            if (spinnerEventsListener != null) {
                spinnerEventsListener.onSpinnerClosed(this);
            }
        }
    }

    /**
     * May be left null. Opens and closes are still tracked, just not reported.
     */
    public void setSpinnerEventsListener(OnSpinnerEventsListener spinnerEventsListener) {
        this.spinnerEventsListener = spinnerEventsListener;
    }
}
