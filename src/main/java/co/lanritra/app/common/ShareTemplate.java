/*
 * Keeps the company's share text in one static field, written by setCustomShareText and cleared by
 * reset. getShareTextTemplate returns that text, or the default string resource when it is empty.
 * The three methods are synchronized on the class, so each read sees the latest write.
 */
package co.lanritra.app.common;

import android.text.TextUtils;

import co.lanritra.app.App;
import co.lanritra.app.R;

/**
 * The text a catalogue is shared with. The company can set its own (custom-share-text in the
 * database); otherwise the default applies. Placeholders: {catalogue_name}, {company_name},
 * {showcase_link}.
 */
public class ShareTemplate {

    private static String customShareText;

    private ShareTemplate() {
    }

    public static synchronized void setCustomShareText(String text) {
        customShareText = text;
    }

    public static synchronized String getShareTextTemplate() {
        // Null and "" both fall back to the default.
        if (!TextUtils.isEmpty(customShareText)) {
            return customShareText;
        }
        // Needs App.context to be set whenever no custom text is held.
        return App.context.getString(R.string.default_catalogue_share_text);
    }

    /**
     * Forgets the company's own text (at logout).
     */
    public static synchronized void reset() {
        customShareText = null;
    }
}
