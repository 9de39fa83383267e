/*
 * Turns loosely typed values into numbers and display text. Number instances are converted
 * directly; anything else goes through its trimmed toString into BigDecimal, and any failure gives
 * null instead of an exception. The display methods format with US symbols, so the decimal
 * separator is always a dot whatever the device language.
 */
package co.lanritra.app.common;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Reads numbers from loosely typed values (numbers of any type, or their text, as stored in the
 * database and typed by users) and formats them for display.
 */
public class NumberFormatter {

    private NumberFormatter() {
    }

    /**
     * The value as a Long (decimals are cut off); null when it is null or not a number.
     */
    public static Long toLong(Object value) {
        // Number values skip text parsing; longValue cuts decimals toward zero, so -2.7 gives -2.
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        // Text such as " 42.9 " parses to 42.9 and gives 42; "1e3" gives 1000 because BigDecimal
        // accepts exponents.
        BigDecimal number = parse(value);
        return number == null ? null : number.longValue();
    }

    /**
     * The value as a Double; null when it is null or not a number.
     */
    public static Double toDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        BigDecimal number = parse(value);
        return number == null ? null : number.doubleValue();
    }

    /**
     * The value as a Float; null when it is null or not a number.
     */
    public static Float toFloat(Object value) {
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        BigDecimal number = parse(value);
        return number == null ? null : number.floatValue();
    }

    /**
     * The number with at most two decimals and no trailing zeros, e.g. 12.5 or 3.33; empty for
     * null; text that is not a number is returned as it is.
     */
    public static String twoDigitDecimal(Object value) {
        if (value == null) {
            return "";
        }
        // Numeric text is formatted as well: "7.500" gives 7.5, and 3.14159 gives 3.14.
        Double number = toDouble(value);
        if (number == null) {
            return value.toString();
        }
        DecimalFormat format = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
        return format.format(number);
    }

    /**
     * A short form of the count: 950, 1.5K, 12K, 3.2M.
     */
    public static String shortValue(int value) {
        // Widened to long before taking the absolute value, so Integer.MIN_VALUE doesn't stay
        // negative.
        long absolute = Math.abs((long) value);
        String sign = value < 0 ? "-" : "";
        // One optional decimal, with rounding: 1500 gives 1.5K and 12345 gives 12.3K, while 999999
        // gives 1000K because the M check runs before rounding.
        DecimalFormat format = new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.US));
        if (absolute >= 1_000_000_000L) {
            return sign + format.format(absolute / 1_000_000_000d) + "B";
        }
        if (absolute >= 1_000_000L) {
            return sign + format.format(absolute / 1_000_000d) + "M";
        }
        if (absolute >= 1_000L) {
            return sign + format.format(absolute / 1_000d) + "K";
        }
        // Below 1000 in size, the plain value with its own sign.
        return String.valueOf(value);
    }

    /**
     * Null, blank text and text BigDecimal rejects, such as "12abc" or "1,000", all give null.
     */
    private static BigDecimal parse(Object value) {
        if (value == null) {
            return null;
        }
        String text = value.toString().trim();
        if (text.isEmpty()) {
            return null;
        }
        try {
            return new BigDecimal(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
