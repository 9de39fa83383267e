/*
 * Wraps a raw map of a product's extra fields and reads or writes two string keys in it. The map
 * is never null, because every entry point swaps a null for an empty map.
 */
package co.lanritra.app.models.productextradetails;

import java.util.HashMap;

/**
 * The company's private data about a product (product-extra-details/{companyId}/{productId}):
 * private notes and supplier details.
 */
public class ProductExtraData {

    private static final String PRIVATE_NOTES = "privateNotes";
    private static final String SUPPLIER_DETAILS = "supplierDetails";

    private HashMap<String, Object> dataObject;

    public ProductExtraData() {
        this(new HashMap<>());
    }

    public ProductExtraData(HashMap<String, Object> dataObject) {
        // The given map is kept, not copied, so the setters also write into the caller's map.
        this.dataObject = dataObject != null ? dataObject : new HashMap<>();
    }

    public void setDataObject(HashMap<String, Object> dataObject) {
        this.dataObject = dataObject != null ? dataObject : new HashMap<>();
    }

    public String getPrivateNotes() {
        // Returns null when the key is missing or holds something other than a String, such as a
        // number.
        Object value = dataObject.get(PRIVATE_NOTES);
        return value instanceof String ? (String) value : null;
    }

    public void setPrivateNotes(String privateNotes) {
        dataObject.put(PRIVATE_NOTES, privateNotes);
    }

    public String getSupplierDetails() {
        Object value = dataObject.get(SUPPLIER_DETAILS);
        return value instanceof String ? (String) value : null;
    }

    public void setSupplierDetails(String supplierDetails) {
        dataObject.put(SUPPLIER_DETAILS, supplierDetails);
    }
}
