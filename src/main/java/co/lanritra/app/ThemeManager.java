/*
 * Wraps a database write in a jdeferred promise: setThemeOnCatalogue sets the catalogue's theme
 * field and settles the promise from the write's completion callback. One shared instance is
 * created eagerly.
 */
package co.lanritra.app;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

/**
 * The themes of catalogue pages; a catalogue's theme is its "themeId" in catalogues/{id}.
 */
public class ThemeManager {

    private static final ThemeManager instance = new ThemeManager();

    public static ThemeManager getInstance() {
        return instance;
    }

    /**
     * Saves the catalogue's theme; resolves true once saved, rejects when the write fails.
     */
    public Promise<Boolean, Exception, Void> setThemeOnCatalogue(String catalogueId, String themeId) {
        Deferred<Boolean, Exception, Void> deferred = new DeferredObject<>();
        DataManager.getCataloguesRef().child(catalogueId).child("themeId").setValue(themeId, (databaseError, databaseReference) -> {
            // The callback runs once the write is accepted or refused; a non-null error rejects
            // with its exception, and no progress is ever reported.
            if (databaseError != null) {
                deferred.reject(databaseError.toException());
            } else {
                deferred.resolve(true);
            }
        });
        return deferred.promise();
    }
}
