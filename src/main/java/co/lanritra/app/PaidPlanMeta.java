/*
 * Keeps one node's field map in a HashMap that each call to process replaces.
 */
package co.lanritra.app;

import java.util.HashMap;
import java.util.Map;

/**
 * The paid plan of the company as recorded at paid-companies-meta/{companyId}.
 */
public class PaidPlanMeta {

    final HashMap<String, Object> dataObject = new HashMap<>();

    /**
     * Takes the node's value (its map of fields) and returns this.
     */
    public PaidPlanMeta process(Object value) {
        // Clearing first means a value that is not a Map, such as null, leaves the object empty
        // rather than keeping the previous node's fields.
        dataObject.clear();
        if (value instanceof Map) {
            dataObject.putAll((Map<String, Object>) value);
        }
        return this;
    }
}
