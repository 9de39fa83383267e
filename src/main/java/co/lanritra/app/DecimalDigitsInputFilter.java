/*
 * Rejects any edit that would leave the field outside the allowed pattern, judging the whole
 * resulting text and not just the typed characters.
 */
package co.lanritra.app;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Lets a number field take at most the given digits before and after the decimal point.
 */
public class DecimalDigitsInputFilter implements InputFilter {

    private final Pattern pattern;

    public DecimalDigitsInputFilter(int digitsBeforeDecimal, int digitsAfterDecimal) {
        // Both parts may be empty, so "", "12." and ".5" all match; with (3, 2), "123.45" passes
        // and "1234" fails.
        pattern = Pattern.compile("[0-9]{0," + digitsBeforeDecimal + "}(\\.[0-9]{0," + digitsAfterDecimal + "})?");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The text as it would be after the edit: the kept prefix, the inserted text, then the
        // kept suffix.
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        // Null accepts the edit unchanged; an empty string drops the inserted text, e.g. a third
        // decimal typed into "1.25".
        return pattern.matcher(result).matches() ? null : "";
    }
}
