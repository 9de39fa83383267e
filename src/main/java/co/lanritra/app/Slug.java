/*
 * Makes a URL-friendly slug from text: lower-case letters and digits joined by single dashes, with
 * "" for null input.
 */
package co.lanritra.app;

import java.text.Normalizer;
import java.util.Locale;

/**
 * Turns names into the parts of showcase links: "Sharma's Sarees & Co." becomes
 * "sharmas-sarees-co".
 */
public class Slug {

    public static String makeSlug(String input) {
        if (input == null) {
            return "";
        }
        // NFD splits accented letters into a base letter plus marks, and the marks are then
        // dropped, so "é" becomes "e". Apostrophes are removed first so that "Sharma's" stays one
        // word.
        String normalized = Normalizer.normalize(input, Normalizer.Form.NFD)
                .replaceAll("\\p{M}+", "")
                .replace("'", "")
                .toLowerCase(Locale.ROOT);
        StringBuilder slug = new StringBuilder();
        boolean lastWasDash = false;
        // Any run of other characters becomes one dash, and no dash is added before the first
        // letter. For example, "  Café  Deli!" gives "cafe-deli-" before the trim below.
        for (int i = 0; i < normalized.length(); i++) {
            char c = normalized.charAt(i);
            if (Character.isLetterOrDigit(c)) {
                slug.append(c);
                lastWasDash = false;
            } else if (!lastWasDash && slug.length() > 0) {
                slug.append('-');
                lastWasDash = true;
            }
        }
        int length = slug.length();
        if (length > 0 && slug.charAt(length - 1) == '-') {
            slug.setLength(length - 1);
        }
        return slug.toString();
    }
}
