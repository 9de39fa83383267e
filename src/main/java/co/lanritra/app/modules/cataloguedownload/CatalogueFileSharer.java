/*
 * Turns a server-made download link into a shared PDF in two steps. download copies the link's
 * bytes into a cache file on the background handler and settles a promise on the main handler.
 * share then wraps that file in a content URI and sends it to one app or to the chooser. The class
 * keeps no state, and CLIENT and VERSION are the fixed values every download dialog sends with its
 * request.
 */
package co.lanritra.app.modules.cataloguedownload;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import co.lanritra.app.App;
import co.lanritra.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

/**
 * Fetches a catalogue PDF or brochure the server made and hands it to another app.
 */
final class CatalogueFileSharer {

    /** What the server's download links answer. */
    static final String CLIENT = "android";
    /**
     * Sent together with CLIENT in the requests of all three dialogs.
     */
    static final int VERSION = 1;

    private CatalogueFileSharer() {
    }

    /**
     * Copies the file at url into the app's external cache (lanritra-downloads/fileName), off the
     * main thread; the promise settles on the main thread.
     */
    static Promise<File, Exception, Void> download(String url, String fileName) {
        Deferred<File, Exception, Void> deferred = new DeferredObject<>();
        App.backgroundHandler.post(() -> {
            try {
                File dir = new File(App.context.getExternalCacheDir(), "lanritra-downloads");
                dir.mkdirs();
                File file = new File(dir, fileName);
                // FileOutputStream truncates an existing file of the same name, so downloading
                // catalogues-brochure.pdf again replaces the earlier copy.
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
                App.mainHander.post(() -> deferred.resolve(file));
            } catch (Exception e) {
                // Both outcomes reach the main handler. Any exception ends in reject, whether from
                // a null or malformed url or from an I/O failure during the copy.
                App.mainHander.post(() -> deferred.reject(e));
            }
        });
        return deferred.promise();
    }

    /**
     * Sends the PDF to the app with packageName, or through the chooser when packageName is null
     * or that app is missing.
     */
    static void share(Context context, File file, String packageName) {
        // The authority must match a FileProvider declared as the package name plus .provider. The
        // file must also lie under one of that provider's configured paths, or getUriForFile
        // throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(App.context, App.context.getPackageName() + ".provider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (packageName != null) {
            intent.setPackage(packageName);
            try {
                context.startActivity(intent);
                return;
            } catch (ActivityNotFoundException e) {
                // No activity in that package takes the intent, so the package is cleared and the
                // chooser lists every app that accepts a PDF.
                intent.setPackage(null);
            }
        }
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
    }
}
