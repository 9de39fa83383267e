/*
 * Builds a property map for each product extra-data action and passes it to the shared Analytics
 * instance under a fixed event name. Single-product events name the sender by the activity's
 * class, while bulk events take a sender string and describe the catalogue through catalogueProps.
 * The note text itself is never put in the map, only its length.
 */
package co.lanritra.app.analytics.events;

import android.app.Activity;

import co.lanritra.app.Analytics;
import co.lanritra.app.Catalogue;

import java.util.HashMap;

/**
 * Analytics events of a product's private notes, supplier details and taxes.
 */
public class ProductExtraDataEvent {

    private ProductExtraDataEvent() {
    }

    public static void privateNotesClicked(Activity activity) {
        Analytics.getInstance().sendEvent(from(activity), "private_notes_clicked", new HashMap<>());
    }

    public static void supplierDetailsClicked(Activity activity) {
        Analytics.getInstance().sendEvent(from(activity), "supplier_details_clicked", new HashMap<>());
    }

    public static void privateNotesSaved(Activity activity, String privateNotes, String productId, String catalogueId) {
        HashMap<String, Object> props = new HashMap<>();
        // Null notes report length 0, and "abc" reports 3.
        props.put("private_notes_length", privateNotes == null ? 0 : privateNotes.length());
        props.put("product_id", productId);
        props.put("catalogue_id", catalogueId);
        Analytics.getInstance().sendEvent(from(activity), "private_notes_saved", props);
    }

    /**
     * Private notes saved for the selected products of the catalogue.
     */
    public static void savePrivateNotesEvent(String from, Catalogue catalogue, String privateNotes) {
        // Starts from the catalogue map, so the bulk event also carries the catalogue id and the
        // selected count.
        HashMap<String, Object> props = catalogueProps(catalogue);
        props.put("private_notes_length", privateNotes == null ? 0 : privateNotes.length());
        Analytics.getInstance().sendEvent(from, "bulk_private_notes_saved", props);
    }

    /**
     * Supplier details saved for the selected products of the catalogue.
     */
    public static void saveSupplierDetailsEvent(String from, Catalogue catalogue) {
        Analytics.getInstance().sendEvent(from, "bulk_supplier_details_saved", catalogueProps(catalogue));
    }

    /**
     * Tax removed from the selected products of the catalogue.
     */
    public static void bulkTaxRemoved(String from, Catalogue catalogue) {
        Analytics.getInstance().sendEvent(from, "bulk_tax_removed", catalogueProps(catalogue));
    }

    /**
     * A null catalogue gives an empty map, so the event is sent without catalogue fields.
     * product_count is the number of selected product ids at the moment of the call.
     */
    private static HashMap<String, Object> catalogueProps(Catalogue catalogue) {
        HashMap<String, Object> props = new HashMap<>();
        if (catalogue != null) {
            props.put("catalogue_id", catalogue.getId());
            props.put("product_count", catalogue.getSelectedProductIds().size());
        }
        return props;
    }

    private static String from(Activity activity) {
        // A null activity gives an empty sender name instead of failing.
        return activity == null ? "" : activity.getClass().getSimpleName();
    }
}
