/*
 * Holds the state of one picture's preparation, which another thread fills in while the sharing
 * code checks it: the running task, the done flag and the file. Once the file is set, getUri turns
 * it into a shareable content URI.
 */
package co.lanritra.app;

import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.concurrent.Future;

/**
 * A product picture being prepared for sharing: the task making the image file, whether it is
 * done, the file, and its place in the shared set.
 */
public class TemporaryBitmap {

    private final Product product;
    /**
     * Volatile so that a value written by the loading thread is seen by the thread that reads it.
     */
    private volatile boolean doneLoading;
    private volatile File file;
    private volatile Future future;
    private int order;

    public TemporaryBitmap() {
        this(null);
    }

    public TemporaryBitmap(Product product) {
        this.product = product;
    }

    public boolean getDoneLoading() {
        return doneLoading;
    }

    public void setDoneLoading(boolean doneLoading) {
        this.doneLoading = doneLoading;
    }

    public void setFile(File file) {
        this.file = file;
    }

    /**
     * A content URI other apps can read (through the app's FileProvider); null until the file is
     * made.
     */
    public Uri getUri() {
        if (file == null) {
            return null;
        }
        // The authority is the package name plus ".provider", which must match the FileProvider
        // declared for the app; FileProvider throws if the file lies outside its configured paths.
        return FileProvider.getUriForFile(App.context, App.context.getPackageName() + ".provider", file);
    }

    public Future getFuture() {
        return future;
    }

    public void setFuture(Future future) {
        this.future = future;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
