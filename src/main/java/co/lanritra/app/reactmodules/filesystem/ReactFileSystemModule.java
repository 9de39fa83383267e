/*
 * Exposes a promise-based method to React Native JavaScript that builds an absolute path under the
 * app's external cache directory, and registers the module under its own simple class name.
 */
package co.lanritra.app.reactmodules.filesystem;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class ReactFileSystemModule extends ReactContextBaseJavaModule {
    public ReactFileSystemModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return ReactFileSystemModule.class.getSimpleName();
    }

    @ReactMethod
    public void getCacheFilePath(String path, Promise promise) {
        // Joins the cache directory and the given relative path with one slash, so "img/a.png"
        // under "/x/cache" resolves to "/x/cache/img/a.png"; there is no reject branch.
        promise.resolve(
                String.format(
                        "%s%s%s",
                        getReactApplicationContext().getExternalCacheDir().getAbsolutePath(),
                        "/",
                        path
                )
        );

    }
}
