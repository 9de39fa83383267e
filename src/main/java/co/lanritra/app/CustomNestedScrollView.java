/*
 * Passes all three constructors straight to NestedScrollView and overrides nothing, so it scrolls
 * and nests exactly as the library view does.
 */
package co.lanritra.app;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * The scrolling container of the bulk-edit bottom sheet.
 */
public class CustomNestedScrollView extends NestedScrollView {

    public CustomNestedScrollView(Context context) {
        super(context);
    }

    /**
     * The constructor with attributes is the one used when the view is inflated from a layout.
     */
    public CustomNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
