/*
 * Wraps either an inquiry or an ordered product behind one set of getters, so list rows can read
 * both the same way. The product constructor looks up the linked inquiry in the default Realm by
 * the product's inquiry id. Each getter then prefers the inquiry's data and falls back to the
 * product's, or to the order the product belongs to, when no inquiry was found.
 */
package co.lanritra.app;

import co.lanritra.app.RealmModels.RealmInquiry;
import co.lanritra.app.RealmModels.RealmOrderProduct;
import co.lanritra.app.RealmModels.RealmSelectedProduct;
import co.lanritra.app.RealmModels.RealmVisitor;

import io.realm.Realm;

/**
 * A row of the inquiries list: an inquiry, or a product of an order (with the inquiry it came
 * from, when there is one).
 */
public class GenericInquiry {

    public final RealmInquiry inquiry;
    /**
     * Null when built from an inquiry; every getter then reads the inquiry only.
     */
    private final RealmSelectedProduct selectedProduct;

    public GenericInquiry(RealmInquiry inquiry) {
        this.inquiry = inquiry;
        this.selectedProduct = null;
    }

    public GenericInquiry(RealmSelectedProduct selectedProduct) {
        this.selectedProduct = selectedProduct;
        RealmInquiry linked = null;
        // A null or empty inquiry id skips the lookup, so inquiry stays null and the row stands
        // for the product alone.
        if (selectedProduct.getInquiryId() != null && !selectedProduct.getInquiryId().isEmpty()) {
            linked = Realm.getDefaultInstance().where(RealmInquiry.class)
                    .equalTo("id", selectedProduct.getInquiryId()).findFirst();
        }
        this.inquiry = linked;
    }

    public RealmSelectedProduct getSelectedProduct() {
        return selectedProduct;
    }

    public String getId() {
        // Falls back to the product's inquiry id, which may be set even when no matching inquiry
        // was found.
        return inquiry != null ? inquiry.getId() : selectedProduct.getInquiryId();
    }

    public RealmOrderProduct getProduct() {
        // The product's own copy wins over the inquiry's product.
        if (selectedProduct != null && selectedProduct.getProduct() != null) {
            return selectedProduct.getProduct();
        }
        return inquiry == null ? null : inquiry.getProduct();
    }

    public RealmVisitor getVisitor() {
        if (inquiry != null) {
            return inquiry.getVisitor();
        }
        // With no inquiry, the visitor comes from the order looked up by the product's order id; a
        // missing order gives null.
        if (selectedProduct != null && selectedProduct.getOrderId() != null) {
            RealmModels.RealmOrder order = Realm.getDefaultInstance().where(RealmModels.RealmOrder.class)
                    .equalTo("id", selectedProduct.getOrderId()).findFirst();
            return order == null ? null : order.getVisitor();
        }
        return null;
    }

    public String getInquiry_text() {
        return inquiry == null ? "" : inquiry.getInquiry_text();
    }

    public long getTimestamp_updated() {
        if (inquiry != null) {
            return inquiry.getTimestamp_updated();
        }
        // Zero when neither side is present.
        return selectedProduct == null ? 0 : selectedProduct.getTimestamp();
    }

    /**
     * Order products without an inquiry count as read.
     */
    public boolean isRead() {
        return inquiry == null || inquiry.isRead();
    }
}
