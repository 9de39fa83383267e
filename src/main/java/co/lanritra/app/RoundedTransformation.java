/*
 * Picasso transformation that copies the picture into a new bitmap through a shader, clipped to a
 * round rectangle, then recycles the source.
 */
package co.lanritra.app;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation rounding the corners of a picture; the key (e.g. the picture's URL)
 * identifies the result in Picasso's cache.
 */
public class RoundedTransformation implements Transformation {

    private final String key;

    public RoundedTransformation(String key) {
        this.key = key;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        // The radius scales with the picture: a tenth of the shorter side, so 400×300 gives 30.
        float radius = Math.min(width, height) / 10f;
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // Picasso expects the source to be recycled when a different bitmap is returned.
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        // The prefix keeps the cached rounded picture apart from the plain one with the same key.
        return "rounded(" + key + ")";
    }
}
