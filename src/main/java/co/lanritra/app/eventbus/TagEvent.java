/*
 * Carries a product id, a type string and a Tag as one immutable event. All three are set in the
 * constructor and only read back through the getters.
 */
package co.lanritra.app.eventbus;

import co.lanritra.app.Tag;

/**
 * Posted when a tag was "added" to or "deleted" from a product.
 */
public class TagEvent {

    private final String productId;
    private final String type;
    private final Tag tag;

    public TagEvent(String productId, String type, Tag tag) {
        this.productId = productId;
        this.type = type;
        this.tag = tag;
    }

    public String getProductId() {
        return productId;
    }

    public String getType() {
        return type;
    }

    public Tag getTag() {
        return tag;
    }
}
