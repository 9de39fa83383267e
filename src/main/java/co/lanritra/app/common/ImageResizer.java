/*
 * Scales bitmaps off the calling thread. Both public methods hand the work to the AppExecutors
 * computingIO executor and give the result to the listener on that executor's thread, so a caller
 * that updates views must switch back itself. The shared scale step keeps the aspect ratio by
 * using one factor for both sides.
 */
package co.lanritra.app.common;

import android.graphics.Bitmap;

/**
 * Scales bitmaps to fit a size, keeping their proportions, on a background thread.
 */
public class ImageResizer {

    /**
     * Called, on a background thread, with the scaled bitmap.
     */
    public interface OnImageResizeListener {

        void onImageResize(Bitmap bitmap);
    }

    private static ImageResizer ourInstance;

    public static synchronized ImageResizer getInstance() {
        if (ourInstance == null) {
            ourInstance = new ImageResizer();
        }
        return ourInstance;
    }

    private ImageResizer() {
    }

    /**
     * Scales the bitmap, up or down, to the largest size that fits in width x height.
     */
    public void resizeImage(int width, int height, Bitmap bitmap, OnImageResizeListener listener) {
        AppExecutors.getInstance().computingIO().execute(() -> listener.onImageResize(scale(width, height, bitmap, true)));
    }

    /**
     * Scales the bitmap down to fit in width x height; a bitmap that already fits is kept as it is.
     */
    public void resizeLargeImage(int width, int height, Bitmap bitmap, OnImageResizeListener listener) {
        AppExecutors.getInstance().computingIO().execute(() -> listener.onImageResize(scale(width, height, bitmap, false)));
    }

    private static Bitmap scale(int width, int height, Bitmap bitmap, boolean allowUpscale) {
        // A null bitmap, a non-positive box or an empty bitmap comes back unchanged instead of
        // throwing.
        if (bitmap == null || width <= 0 || height <= 0 || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return bitmap;
        }
        // The smaller of the two factors makes both sides fit: 4000x3000 into 1000x1000 gives
        // min(0.25, 0.333) = 0.25, so the result is 1000x750.
        float ratio = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // With upscaling off, a bitmap already inside the box (ratio 1 or more) is returned as the
        // same object.
        if (ratio >= 1f && !allowUpscale) {
            return bitmap;
        }
        // Rounding can reach 0 for a very thin bitmap, and createScaledBitmap rejects a zero size,
        // so each side is kept at least 1 pixel.
        int newWidth = Math.max(1, Math.round(bitmap.getWidth() * ratio));
        int newHeight = Math.max(1, Math.round(bitmap.getHeight() * ratio));
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }
}
