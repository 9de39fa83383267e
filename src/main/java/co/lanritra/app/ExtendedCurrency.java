/*
 * Builds, lazily and only once, an unmodifiable list of every currency the Java runtime knows.
 * Each currency is paired with a locale of a country that spends it, which sets its symbol and
 * writing direction. The list is cached in a static field, and every lookup scans it linearly,
 * ignores case and returns the first match. A currency with no country locale falls back to the
 * English symbol and left-to-right.
 */
package co.lanritra.app;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

/**
 * A currency the app offers: ISO code, name, the symbol used where it is spent, and whether it is
 * written after the amount (currencies of right-to-left languages). getAllCurrencies() is sorted
 * by code, so positions in it are stable.
 */
public class ExtendedCurrency {

    /**
     * Null until the first getAllCurrencies call; after that it is never replaced.
     */
    private static List<ExtendedCurrency> allCurrencies;

    private final String code;
    private final String name;
    private final String symbol;
    private final boolean rightToLeft;

    private ExtendedCurrency(String code, String name, String symbol, boolean rightToLeft) {
        this.code = code;
        this.name = name;
        this.symbol = symbol;
        this.rightToLeft = rightToLeft;
    }

    /**
     * Synchronized so that two threads calling at the same time cannot both build the list.
     */
    public static synchronized List<ExtendedCurrency> getAllCurrencies() {
        if (allCurrencies == null) {
            // Copied into a list because the runtime returns a set with no defined order.
            List<Currency> currencies = new ArrayList<>(Currency.getAvailableCurrencies());
            Collections.sort(currencies, (c1, c2) -> c1.getCurrencyCode().compareTo(c2.getCurrencyCode()));
            List<ExtendedCurrency> list = new ArrayList<>();
            for (Currency currency : currencies) {
                Locale locale = localeSpending(currency);
                // An empty language, used when no locale is found, makes the currency
                // left-to-right.
                String language = locale == null ? "" : locale.getLanguage();
                // Hebrew is checked as both he and iw because Java may report that language under
                // either code.
                boolean rightToLeft = language.equals("ar") || language.equals("fa") || language.equals("he")
                        || language.equals("iw") || language.equals("ur");
                // Names are always in English; the symbol is the form used in the spending locale,
                // falling back to the English symbol when there is no such locale.
                list.add(new ExtendedCurrency(currency.getCurrencyCode(), currency.getDisplayName(Locale.ENGLISH),
                        locale == null ? currency.getSymbol(Locale.ENGLISH) : currency.getSymbol(locale), rightToLeft));
            }
            allCurrencies = Collections.unmodifiableList(list);
        }
        return allCurrencies;
    }

    /**
     * A locale of a country whose currency this is (an English one when there is), or null.
     */
    private static Locale localeSpending(Currency currency) {
        Locale found = null;
        for (Locale locale : Locale.getAvailableLocales()) {
            // Language-only locales have no country and so no currency, and variant locales would
            // only repeat a country already seen.
            if (locale.getCountry().isEmpty() || !locale.getVariant().isEmpty()) {
                continue;
            }
            try {
                // getInstance returns null for some countries; equals(null) is then false and the
                // locale is skipped.
                if (currency.equals(Currency.getInstance(locale))) {
                    // The first matching locale is kept unless an English one turns up, which
                    // replaces it; when there are several English ones, the last one wins.
                    if (found == null || locale.getLanguage().equals("en")) {
                        found = locale;
                    }
                }
            } catch (IllegalArgumentException e) {
                // a country without a currency
            }
        }
        return found;
    }

    /**
     * The currency whose code or name is the query (any case); null when there is none.
     */
    public static ExtendedCurrency getCurrencyByQuery(String query) {
        if (query == null) {
            return null;
        }
        // The first currency in code order whose code or name matches wins; a name match is found
        // only if no earlier currency matched.
        for (ExtendedCurrency currency : getAllCurrencies()) {
            if (currency.code.equalsIgnoreCase(query) || currency.name.equalsIgnoreCase(query)) {
                return currency;
            }
        }
        return null;
    }

    /**
     * The currency with this ISO code; null when there is none.
     */
    public static ExtendedCurrency getCurrencyByISO(String code) {
        if (code == null) {
            return null;
        }
        for (ExtendedCurrency currency : getAllCurrencies()) {
            if (currency.code.equalsIgnoreCase(code)) {
                return currency;
            }
        }
        return null;
    }

    /**
     * The position of the currency with this code in getAllCurrencies(); -1 when there is none.
     */
    public static int getSelectedCurrencyPosition(String code) {
        List<ExtendedCurrency> currencies = getAllCurrencies();
        for (int i = 0; i < currencies.size(); i++) {
            // Unlike the other lookups there is no null check here, but equalsIgnoreCase(null) is
            // false, so a null code gives -1.
            if (currencies.get(i).code.equalsIgnoreCase(code)) {
                return i;
            }
        }
        return -1;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getSymbol() {
        return symbol;
    }

    public boolean isRightToLeft() {
        return rightToLeft;
    }
}
