/*
 * Holds the company's catalogue list data, keyed by catalogue id, with one field map per
 * catalogue; every method is synchronized on this object. A full reload swaps in a new map, while
 * changes to a single catalogue edit the current map in place. getCatalogueSortMeta turns one
 * entry into a typed CatalogueSortMeta.
 */
package co.lanritra.app;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * The company's catalogue list data (company-catalogue-timestamps/{companyId}), catalogue id ->
 * its map of fields (see CatalogueSortMeta). Also posted as an event when it is (re)loaded.
 */
public class CatalogueTimeStampCacheMap {

    /**
     * One Gson instance is shared by every holder and used only for the map-to-object conversion.
     */
    private static final Gson gson = new Gson();

    public HashMap<String, Object> catalogueTimestampCacheMap = new HashMap<>();

    public CatalogueTimeStampCacheMap() {
    }

    public CatalogueTimeStampCacheMap(HashMap<String, ?> data) {
        setDataObject(data);
    }

    /**
     * Replaces the whole content.
     */
    public synchronized void setDataObject(Map<String, ?> data) {
        // Builds a fresh map and swaps it in, so a caller still holding the previous map sees it
        // unchanged; null data leaves an empty map.
        HashMap<String, Object> map = new HashMap<>();
        if (data != null) {
            map.putAll(data);
        }
        catalogueTimestampCacheMap = map;
    }

    /**
     * Returns the live map, not a copy, so later add, change and remove calls show through it.
     */
    public synchronized HashMap<String, Object> getCatalogueTimestampCacheMap() {
        return catalogueTimestampCacheMap;
    }

    public synchronized boolean containsCatalogue(String catalogueId) {
        return catalogueTimestampCacheMap.containsKey(catalogueId);
    }

    public synchronized void addCatalogue(String catalogueId, HashMap<String, Object> meta) {
        catalogueTimestampCacheMap.put(catalogueId, meta);
    }

    /**
     * Same as addCatalogue: put replaces any entry already stored under the id.
     */
    public synchronized void changeCatalogue(String catalogueId, HashMap<String, Object> meta) {
        catalogueTimestampCacheMap.put(catalogueId, meta);
    }

    public synchronized void removeCatalogue(String catalogueId) {
        catalogueTimestampCacheMap.remove(catalogueId);
    }

    /**
     * The catalogue's map of fields; null when it is not cached.
     */
    public synchronized HashMap<String, Object> getCatalogueMeta(String catalogueId) {
        // The cast is unchecked; an entry that is not a HashMap throws ClassCastException here.
        return (HashMap<String, Object>) catalogueTimestampCacheMap.get(catalogueId);
    }

    /**
     * The catalogue's fields as a CatalogueSortMeta; null when it is not cached.
     */
    public synchronized CatalogueSortMeta getCatalogueSortMeta(String catalogueId) {
        Object meta = catalogueTimestampCacheMap.get(catalogueId);
        if (meta == null) {
            return null;
        }
        // Round-trips the entry through a Gson JSON tree so that its keys fill the
        // CatalogueSortMeta fields of the same names; keys with no matching field are ignored.
        return gson.fromJson(gson.toJsonTree(meta), CatalogueSortMeta.class);
    }
}
