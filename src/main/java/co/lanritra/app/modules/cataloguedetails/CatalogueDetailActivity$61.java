/*
 * A map built with the shared ShareUtility phone number under "phone_no" and the given customer
 * name under "customer_name".
 */
package co.lanritra.app.modules.cataloguedetails;

import co.lanritra.app.ShareUtility;

import java.util.HashMap;

class CatalogueDetailActivity$61 extends HashMap<String, Object> {
    final CatalogueDetailActivity activity;


    CatalogueDetailActivity$61(CatalogueDetailActivity activity,String customerName) {
        this.activity = activity;
        put("phone_no", ShareUtility.phoneNo);
        put("customer_name", customerName);
    }
}
