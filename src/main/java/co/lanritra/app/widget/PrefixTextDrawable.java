/*
 * Copies the TextView's paint when constructed, and sizes its bounds to the text's measured width
 * and the view's text size. draw puts the text on the baseline of the TextView's first line, so it
 * lines up with what the user types. setText re-measures and resets the bounds, while setTextColor
 * only changes the paint.
 */
package co.lanritra.app.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A compound drawable that draws a short text (a currency symbol, a unit) beside a text field, in
 * the field's own font and size, on the field's first line.
 */
public class PrefixTextDrawable extends Drawable {

    private final TextView textView;
    private final Paint paint;
    private String text;

    public PrefixTextDrawable(TextView textView, String text) {
        this.textView = textView;
        // A copy, so colour, alpha and filter changes here do not touch the TextView. Font or size
        // changes made on the TextView later are not picked up.
        this.paint = new Paint(textView.getPaint());
        this.paint.setColor(textView.getCurrentTextColor());
        setText(text);
    }

    public void setText(String text) {
        // Null is stored as empty, which gives zero width.
        this.text = text == null ? "" : text;
        // The width is rounded up so the text is never clipped. For example, a text measuring 23.4
        // px gets a bounds width of 24.
        setBounds(0, 0, (int) Math.ceil(paint.measureText(this.text)), (int) textView.getTextSize());
        invalidateSelf();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // getLineBounds returns the first line's baseline in the TextView's coordinates. The text
        // is drawn that far below the top of the canvas clip.
        int lineBaseline = textView.getLineBounds(0, null);
        canvas.drawText(text, 0, canvas.getClipBounds().top + lineBaseline, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Does not invalidate. The new alpha shows on the next draw.
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Text leaves most pixels transparent, so the drawable is never opaque.
        return PixelFormat.TRANSLUCENT;
    }
}
