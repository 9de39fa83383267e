/*
 * The context hosting CustomFieldFragment implements this. The fragment calls it after every edit,
 * passing its live list rather than only the changed field.
 */
package co.lanritra.app.modules.productedit.custom;

import co.lanritra.app.network.model.product.CustomField;

import java.util.ArrayList;

/**
 * Told when a custom field value of the product is edited, with all its fields and their values.
 */
public interface OnCustomFieldChangeListener {
    void onCustomFieldDataChanged(String productId, ArrayList<CustomField> customFieldList);
}
