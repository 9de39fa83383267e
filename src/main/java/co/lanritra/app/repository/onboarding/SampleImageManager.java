/*
 * Writes the bundled drawable once as a JPEG into the app's private files directory and returns it
 * as a file Uri. The file's path is recorded so a caller can later read it back through
 * getCurrentPhotoPath, the same way it would read a captured photo's path.
 */
package co.lanritra.app.repository.onboarding;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import co.lanritra.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import timber.log.Timber;

/**
 * A sample product picture for users who do not let the app read their gallery during onboarding:
 * the bundled image is written to the app's own files, from where it is added like a photo taken.
 */
public class SampleImageManager {

    private static SampleImageManager ourInstance;
    private String currentPhotoPath;

    public static SampleImageManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new SampleImageManager();
        }
        return ourInstance;
    }

    private SampleImageManager() {
    }

    /**
     * The path of the sample written by getImageUri, or null before.
     */
    public String getCurrentPhotoPath() {
        return currentPhotoPath;
    }

    /**
     * Writes the sample image to a file (once) and returns its Uri; null when it cannot be written.
     */
    public Uri getImageUri(Context context) {
        File file = new File(context.getFilesDir(), "onboarding_sample_product.jpg");
        // An existing file is reused, including across launches, so the decode and compress steps
        // run only the first time.
        if (!file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.onboarding_sample_product);
            if (bitmap == null) {
                return null;
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                // 90 is the JPEG quality on Android's 0–100 scale.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                Timber.e(e);
                return null;
            }
        }
        // The path is set only after the file exists, so after a failed write the getter still
        // returns null or the previous path.
        currentPhotoPath = file.getAbsolutePath();
        return Uri.fromFile(file);
    }
}
