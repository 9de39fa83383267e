/*
 * Reads the chosen language code from a private preferences file and applies it by building a
 * configuration context with that locale, also making the locale the JVM default. onAttach returns
 * the context a screen should use in place of its own; setLanguage stores the choice and returns
 * such a context for immediate use. With no stored choice, the fallback is the given default or
 * the current default locale's language, which after any setLocale call is the last language
 * applied.
 */
package co.lanritra.app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * The language the app is shown in: the one chosen in the app (kept in the app's preferences) or,
 * when none was chosen, the given default or the device's language. Screens apply it to their
 * context when they attach.
 */
public class LocaleHelper {

    /**
     * The file and key the choice is stored under; changing either makes choices already stored
     * unreachable.
     */
    private static final String PREFERENCES = "co.lanritra.app.data";
    private static final String SELECTED_LANGUAGE = "SELECTED_LANGUAGE";

    private LocaleHelper() {
    }

    public static Context onAttach(Context context) {
        return setLocale(context, getPersistedLanguage(context, Locale.getDefault().getLanguage()));
    }

    public static Context onAttach(Context context, String defaultLanguage) {
        return setLocale(context, getPersistedLanguage(context, defaultLanguage));
    }

    /**
     * The language code (e.g. "en", "hi") the app is shown in.
     */
    public static String getLanguage(Context context) {
        return getPersistedLanguage(context, Locale.getDefault().getLanguage());
    }

    /**
     * Keeps the language chosen in the app (a language code such as "es") and applies it to the
     * context.
     */
    public static Context setLanguage(Context context, String language) {
        // apply writes in the background; the returned context uses the new language whether or
        // not the write has finished.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(SELECTED_LANGUAGE, language).apply();
        return setLocale(context, language);
    }

    private static String getPersistedLanguage(Context context, String defaultLanguage) {
        // With no context, the default is used without reading preferences.
        if (context == null) {
            return defaultLanguage;
        }
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        return preferences.getString(SELECTED_LANGUAGE, defaultLanguage);
    }

    private static Context setLocale(Context context, String language) {
        // A null language leaves the context unchanged.
        if (context == null || language == null) {
            return context;
        }
        Locale locale = new Locale(language);
        // Changes the process-wide default, so Locale.getDefault() elsewhere, including formatting
        // that relies on it, follows the app language.
        Locale.setDefault(locale);
        // A copy of the current configuration, so only locale and layout direction change;
        // setLayoutDirection makes right-to-left languages mirror the layout.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        return context.createConfigurationContext(configuration);
    }
}
