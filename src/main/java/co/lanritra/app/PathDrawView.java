/*
 * Draws a rounded-rectangle outline whose visible length follows an animated fraction.
 * onSizeChanged rebuilds the path and its PathMeasure for the new size. init runs a ValueAnimator
 * that moves progress from 0 to 1 and invalidates on each frame. onDraw cuts off the first
 * progress share of the outline and strokes it, so nothing is drawn until the view has been sized.
 */
package co.lanritra.app;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the outline of a phone-like rounded rectangle, traced from start to end once init() is
 * called (the backdrop of the intro's catalogue scene).
 */
public class PathDrawView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path outline = new Path();
    private final Path drawn = new Path();
    private PathMeasure pathMeasure;
    private float progress = 0f;

    public PathDrawView(Context context) {
        super(context);
        setUp();
    }

    public PathDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp();
    }

    private void setUp() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(App.dpToPx(2));
        paint.setColor(Color.WHITE);
    }

    /**
     * Starts tracing the outline over 1.5 s.
     */
    public void init() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1500);
        animator.addUpdateListener(animation -> {
            progress = (Float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The stroke is centred on the path, so insetting by the full stroke width keeps the line
        // inside the view's bounds on every side.
        float inset = paint.getStrokeWidth();
        float radius = App.dpToPx(16);
        outline.reset();
        outline.addRoundRect(new RectF(inset, inset, w - inset, h - inset), radius, radius, Path.Direction.CW);
        pathMeasure = new PathMeasure(outline, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before the first onSizeChanged there is no path to measure, so the draw is skipped.
        if (pathMeasure == null) {
            return;
        }
        drawn.reset();
        // E.g. an outline 1000 px long at progress 0.25 yields its first 250 px. drawn is reset
        // first because getSegment appends to the destination path.
        pathMeasure.getSegment(0, pathMeasure.getLength() * progress, drawn, true);
        canvas.drawPath(drawn, paint);
    }
}
