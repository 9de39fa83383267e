/*
 * A Glide bitmap transformation that centre-crops the picture to a square and paints that square
 * as a filled circle through a bitmap shader. It draws onto a pooled or new ARGB bitmap and can
 * stroke a white ring just inside the edge. getId includes the border flag, so the bordered and
 * plain variants get different cache keys.
 */
package co.lanritra.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Crops a picture to a centred circle, optionally with a thin white border.
 */
public class GlideCircleTransformation extends BitmapTransformation {

    private final boolean withBorder;

    public GlideCircleTransformation(Context context) {
        this(context, false);
    }

    public GlideCircleTransformation(Context context, boolean withBorder) {
        super(context);
        this.withBorder = withBorder;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        // Offsets centre the square: a 300x200 picture gives size 200, x 50 and y 0.
        int x = (toTransform.getWidth() - size) / 2;
        int y = (toTransform.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(toTransform, x, y, size, size);

        // A pooled bitmap of this size is reused when one is available; a fresh one is made only
        // when the pool has none.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        if (withBorder) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setColor(Color.WHITE);
            // The stroke is a fiftieth of the side, but at least one pixel: 200 gives 4, and 30
            // gives 0.6, raised to 1.
            float width = Math.max(1f, size / 50f);
            border.setStrokeWidth(width);
            // The radius is pulled in by half the stroke so the whole ring stays inside the
            // bitmap.
            canvas.drawCircle(radius, radius, radius - width / 2f, border);
        }
        return result;
    }

    @Override
    public String getId() {
        return "GlideCircleTransformation(border=" + withBorder + ")";
    }
}
