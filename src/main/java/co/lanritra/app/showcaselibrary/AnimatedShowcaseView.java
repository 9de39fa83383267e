/*
 * Builder.show() creates the overlay and adds it to the activity's decor view. Attaching starts a
 * ValueAnimator that repeats forever, moving currentRadius from the start radius to the end radius
 * and invalidating on every frame. On each draw the view recomputes the target's rectangle, dims
 * everything outside the start-radius circle, draws a fading ring out to the current radius, and
 * lays out the title strip next to the pulse. Detaching cancels the animator. Every touch is
 * consumed, and only a release inside the widened target rectangle calls the listener.
 */
package co.lanritra.app.showcaselibrary;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

/**
 * An onboarding overlay over the whole window: the screen is dimmed except for a pulsing circle
 * around a target view, with a title on a gradient strip. Tapping the target runs its click
 * listener; other taps are held back. The caller removes the view from the window's decor view
 * when it is done.
 */
@SuppressLint("ViewConstructor")
public class AnimatedShowcaseView extends FrameLayout {

    private final View target;
    private final String titleText;
    private final int startRadius;
    /**
     * Clamped to at least startRadius so the animator never runs backwards and progress stays
     * within 0 to 1. For example, start 60 and end 40 become 60 and 60, so the ring stays empty.
     */
    private final int endRadius;
    private final int maxAlpha;
    /**
     * Widens only left and right. The top and bottom of the tappable rectangle stay at the
     * target's own edges.
     */
    private final int extraHandWidth;
    private final int titleBackgroundStartColor;
    private final OnClickListener targetClickListener;

    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint titleBackgroundPaint = new Paint();
    private final TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every draw and touch so neither allocates a new rectangle. It holds the target's
     * rectangle in this view's coordinates.
     */
    private final Rect targetBounds = new Rect();
    /**
     * Shared by both shapes drawn in onDraw, which is why each shape begins with reset().
     */
    private final Path holePath = new Path();
    private final ValueAnimator pulse;
    /**
     * Written by the animator's update listener and read by onDraw. Until the first frame it
     * equals startRadius.
     */
    private float currentRadius;

    private AnimatedShowcaseView(Builder builder) {
        super(builder.activity);
        this.target = builder.target;
        this.titleText = builder.titleText;
        this.startRadius = builder.startRadius;
        this.endRadius = Math.max(builder.endRadius, builder.startRadius);
        this.maxAlpha = builder.maxAlpha;
        this.extraHandWidth = builder.extraHandWidth;
        this.titleBackgroundStartColor = builder.titleBackgroundStartColor;
        this.targetClickListener = builder.targetClickListener;
        this.currentRadius = startRadius;

        // FrameLayout skips onDraw by default, and without this call nothing of the overlay would
        // be drawn.
        setWillNotDraw(false);
        setClickable(true);
        // Fills the decor view so the dimming and the touch capture cover the whole window.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        dimPaint.setColor(Color.BLACK);
        circlePaint.setColor(Color.WHITE);
        titlePaint.setColor(Color.WHITE);
        // 16 scaled pixels, so the title follows the user's font size setting.
        titlePaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        // reset() keeps the fill type, so the target's circle stays a hole in each shape drawn.
        holePath.setFillType(Path.FillType.EVEN_ODD);

        pulse = ValueAnimator.ofFloat(startRadius, endRadius);
        // Each pulse lasts 1200 ms. RESTART makes the ring jump back to the start radius and grow
        // again, instead of shrinking back.
        pulse.setDuration(1200);
        pulse.setRepeatCount(ValueAnimator.INFINITE);
        pulse.setRepeatMode(ValueAnimator.RESTART);
        pulse.setInterpolator(new AccelerateDecelerateInterpolator());
        // Each animation frame stores the new radius and asks for a redraw, and that redraw is the
        // only thing that moves the ring.
        pulse.addUpdateListener(animation -> {
            currentRadius = (float) animation.getAnimatedValue();
            invalidate();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Started only once attached. An animator that repeats forever keeps running until
        // cancelled, which is why detaching cancels it.
        pulse.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        pulse.cancel();
        super.onDetachedFromWindow();
    }

    /**
     * Both locations are window coordinates, so subtracting this view's own location gives the
     * target's place inside the overlay. Example: target at (100, 400), overlay at (0, 0), size 80
     * by 50, extraHandWidth 20 gives the rectangle (80, 400, 200, 450).
     */
    private void updateTargetBounds() {
        int[] targetLocation = new int[2];
        int[] ownLocation = new int[2];
        target.getLocationInWindow(targetLocation);
        getLocationInWindow(ownLocation);
        int left = targetLocation[0] - ownLocation[0];
        int top = targetLocation[1] - ownLocation[1];
        targetBounds.set(left - extraHandWidth, top, left + target.getWidth() + extraHandWidth, top + target.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Recomputed on every frame so the hole follows the target if it moves or its layout
        // changes.
        updateTargetBounds();
        float centerX = targetBounds.exactCenterX();
        float centerY = targetBounds.exactCenterY();

        dimPaint.setAlpha(maxAlpha);
        holePath.reset();
        // With EVEN_ODD, the full-screen rectangle plus the circle fill everything except the
        // circle, which leaves the target undimmed.
        holePath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        holePath.addCircle(centerX, centerY, startRadius, Path.Direction.CW);
        canvas.drawPath(holePath, dimPaint);

        // The circle fades as it grows, from fully visible at the start radius.
        float progress = endRadius == startRadius ? 0f : (currentRadius - startRadius) / (endRadius - startRadius);
        // Worked example: start 40, end 100, current 70 gives progress 0.5. With maxAlpha 180 the
        // ring alpha is 90, and it reaches 0 at the end radius.
        circlePaint.setAlpha((int) (maxAlpha * (1f - progress)));
        holePath.reset();
        // Two concentric circles under EVEN_ODD fill only the ring between them. When
        // currentRadius equals startRadius the ring is empty.
        holePath.addCircle(centerX, centerY, currentRadius, Path.Direction.CW);
        holePath.addCircle(centerX, centerY, startRadius, Path.Direction.CW);
        canvas.drawPath(holePath, circlePaint);

        if (titleText != null && !titleText.isEmpty()) {
            int padding = (int) (16 * getResources().getDisplayMetrics().density);
            // Kept at least 1 so StaticLayout gets a positive width even when the view is narrower
            // than twice the padding, as before its first layout.
            int textWidth = Math.max(1, getWidth() - 2 * padding);
            StaticLayout layout = new StaticLayout(titleText, titlePaint, textWidth, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            // The strip is placed just beyond the pulse's largest circle, above it when the
            // target's centre is in the lower half and below it otherwise. It is clamped to the
            // screen. Example: height 2000, centerY 1500, endRadius 100, strip 200 gives a top of
            // 1200.
            int stripHeight = layout.getHeight() + 2 * padding;
            // The title goes on the half of the screen the target is not in.
            float stripTop = centerY > getHeight() / 2f
                    ? Math.max(0, centerY - endRadius - stripHeight)
                    : Math.min(getHeight() - stripHeight, centerY + endRadius);
            // A new shader is made on each draw because stripTop can change. The gradient runs
            // from the start colour at the strip's top to transparent at its bottom.
            titleBackgroundPaint.setShader(new LinearGradient(0, stripTop, 0, stripTop + stripHeight,
                    titleBackgroundStartColor, Color.TRANSPARENT, Shader.TileMode.CLAMP));
            canvas.drawRect(0, stripTop, getWidth(), stripTop + stripHeight, titleBackgroundPaint);
            // StaticLayout draws from the origin, so the canvas is shifted to the padded strip,
            // and then restored so later drawing is not offset.
            canvas.save();
            canvas.translate(padding, stripTop + padding);
            layout.draw(canvas);
            canvas.restore();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release is checked, so a press that starts outside the target and ends inside
        // it still counts as a tap.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Refreshed here because the target may have moved since the last draw.
            updateTargetBounds();
            if (targetBounds.contains((int) event.getX(), (int) event.getY()) && targetClickListener != null) {
                targetClickListener.onClick(target);
            }
        }
        // Always true, so every event, the initial down included, is consumed and the views
        // beneath the overlay get no touches.
        return true;
    }

    /**
     * Sets up and shows the showcase over an activity.
     */
    public static class Builder {

        private final Activity activity;
        /**
         * Required before show(): every draw and every touch reads the target's size and position.
         */
        private View target;
        private String titleText;
        /**
         * Both radii default to 0, which leaves no hole and no ring unless they are set.
         */
        private int startRadius;
        private int endRadius;
        /**
         * The default dimming is 180 out of 255.
         */
        private int maxAlpha = 180;
        private int extraHandWidth;
        private int titleBackgroundStartColor = Color.BLACK;
        private OnClickListener targetClickListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTarget(View target) {
            this.target = target;
            return this;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public Builder setStartRadius(int startRadius) {
            this.startRadius = startRadius;
            return this;
        }

        public Builder setEndRadius(int endRadius) {
            this.endRadius = endRadius;
            return this;
        }

        /**
         * The darkness of the dimming, 0 to 255.
         */
        public Builder setMaxAlpha(int maxAlpha) {
            this.maxAlpha = maxAlpha;
            return this;
        }

        /**
         * Widens the tappable target area by this many pixels on each side.
         */
        public Builder setExtraHandWidth(int extraHandWidth) {
            this.extraHandWidth = extraHandWidth;
            return this;
        }

        public Builder setTitleBackgroundGradientStartColor(int color) {
            this.titleBackgroundStartColor = color;
            return this;
        }

        public Builder setTargetClickListener(OnClickListener targetClickListener) {
            this.targetClickListener = targetClickListener;
            return this;
        }

        /**
         * Adds the showcase to the activity's window and returns it.
         */
        public AnimatedShowcaseView show() {
            AnimatedShowcaseView view = new AnimatedShowcaseView(this);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(view);
            return view;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Redraws so the dimmed rectangle and the title strip use the new width and height.
        invalidate();
    }

}
