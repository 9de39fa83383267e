/*
 * Keeps one cached instance per normalised ISO code. Each instance holds the code and its display
 * symbol, which is looked up from ExtendedCurrency once, when the instance is created.
 */
package co.lanritra.app.common;

import co.lanritra.app.ExtendedCurrency;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A currency by its ISO code, with the symbol shown beside prices.
 */
public class CurrencyHelper {

    private static final ConcurrentHashMap<String, CurrencyHelper> instances = new ConcurrentHashMap<>();

    private final String currencyCode;
    private final String symbol;

    private CurrencyHelper(String currencyCode) {
        this.currencyCode = currencyCode;
        ExtendedCurrency currency = ExtendedCurrency.getCurrencyByISO(currencyCode);
        // An unknown code falls back to the code itself as its symbol, e.g. "XYZ" shows as XYZ.
        this.symbol = currency != null ? currency.getSymbol() : currencyCode;
    }

    public static CurrencyHelper getInstance(String currencyCode) {
        // Codes are trimmed and upper-cased, so " usd" and "USD" share one instance. A null code
        // becomes the empty code.
        String code = currencyCode == null ? "" : currencyCode.trim().toUpperCase();
        CurrencyHelper helper = instances.get(code);
        if (helper == null) {
            helper = new CurrencyHelper(code);
            instances.put(code, helper);
        }
        return helper;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getSymbol() {
        return symbol;
    }
}
