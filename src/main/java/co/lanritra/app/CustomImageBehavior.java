/*
 * Moves a view up in step with any bottom sheet in the same CoordinatorLayout. layoutDependsOn
 * picks which siblings to follow, and onDependentViewChanged recomputes the translation from the
 * sheet's top each time the sheet moves, so no state is kept between calls.
 */
package co.lanritra.app;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Behaviour of the product image pager: as the bottom sheet rises over it, the image moves up by
 * half the height the sheet covers, so more of the image stays in view.
 */
public class CustomImageBehavior extends CoordinatorLayout.Behavior<View> {

    public CustomImageBehavior() {
        super();
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        // Any sibling whose behaviour is a BottomSheetBehavior counts, subclasses included;
        // siblings with other layout params are ignored.
        return dependency.getLayoutParams() instanceof CoordinatorLayout.LayoutParams
                && ((CoordinatorLayout.LayoutParams) dependency.getLayoutParams()).getBehavior() instanceof BottomSheetBehavior;
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        // Clamped at zero so a sheet below the bottom edge never pushes the image down; e.g.
        // parent 1000 px and sheet top 600 give 400 covered and a translation of -200.
        int covered = Math.max(0, parent.getHeight() - dependency.getTop());
        child.setTranslationY(-covered / 2f);
        return true;
    }
}
