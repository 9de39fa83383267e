/*
 * Builds a rectangular GradientDrawable whose colours run left to right, converting the dp corner
 * radius to pixels through App.dpToPx.
 */
package co.lanritra.app.common;

import android.graphics.drawable.GradientDrawable;

import co.lanritra.app.App;

/**
 * A left-to-right gradient background with rounded corners (radius in dp).
 */
public class DrawableGradient extends GradientDrawable {

    public DrawableGradient(int[] colors, int cornerRadiusDp) {
        super(Orientation.LEFT_RIGHT, colors);
        setShape(RECTANGLE);
        setCornerRadius(App.dpToPx(cornerRadiusDp));
    }
}
