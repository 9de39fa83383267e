/*
 * Collects the catalogues to copy in a map keyed by catalogue id, one entry per addCatalogue call;
 * the token is set separately.
 */
package co.lanritra.app;

import java.util.HashMap;

/**
 * Body of RetrofitInterface.duplicateCatalogue: the caller's ID token and, per catalogue to copy,
 * its products (product id -> {"price": new price}, or an empty map to keep the price).
 */
public class DuplicateCatalogue {

    private String idToken;
    private final HashMap<String, HashMap<String, HashMap<String, Float>>> catalogues = new HashMap<>();

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }

    public void addCatalogue(String catalogueId, HashMap<String, HashMap<String, Float>> products) {
        // Adding the same catalogue id twice keeps only the last product map.
        catalogues.put(catalogueId, products);
    }
}
