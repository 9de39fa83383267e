// Stand-in for CircularReveal 2.x (io.codetail, not served here): the platform's circular reveal does the work.
package io.codetail.animation;

import android.animation.Animator;
import android.view.View;

public final class ViewAnimationUtils {
    private ViewAnimationUtils() {
    }

    public static Animator createCircularReveal(View view, int centerX, int centerY, float startRadius, float endRadius) {
        // Always the platform call, which exists only from API 21, unlike the library, which also
        // draws the reveal itself on older versions.
        return android.view.ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius);
    }
}
