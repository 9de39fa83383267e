/*
 * Holds one static helper that builds a two-colour GradientDrawable with rounded corners and sets
 * it as a view's background.
 */
package co.lanritra.app.common;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

/**
 * View styling helpers.
 */
public class UiUtils {

    private UiUtils() {
    }

    /**
     * Gives the view a background going from one colour to the other, with rounded corners (in
     * pixels).
     */
    public static void setGradientBackground(View view, Context context, @ColorRes int startColor, @ColorRes int endColor,
                                             GradientDrawable.Orientation orientation, float cornerRadius) {
        // The colour resource ids are first resolved to colour values through the context, because
        // GradientDrawable takes colours, not ids.
        GradientDrawable drawable = new GradientDrawable(orientation, new int[]{
                ContextCompat.getColor(context, startColor), ContextCompat.getColor(context, endColor)});
        // The radius applies to all four corners; 0 gives square corners.
        drawable.setCornerRadius(cornerRadius);
        // Replaces any existing background with a drawable made fresh on each call, so no two
        // views share one.
        view.setBackground(drawable);
    }
}
