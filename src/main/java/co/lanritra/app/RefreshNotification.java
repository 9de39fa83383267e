/*
 * Carries one change event from whoever detects it to the screens that list products, catalogues
 * and showcases. It holds a fixed type code, the ids of the catalogues affected, and optionally
 * one product id. Receivers ask the has…Changed and showcaseNotFound checks to choose how to
 * refresh.
 */
package co.lanritra.app;

import java.util.HashSet;
import java.util.Set;

/**
 * Something shown in the lists changed: a product, a catalogue, a showcase (or a showcase that
 * no longer exists) or a visitor, with the ids of the catalogues it concerns.
 */
public class RefreshNotification {

    /**
     * Type codes passed to the constructor; the boolean queries compare against them.
     */
    public static final int PRODUCT_CHANGE = 1;
    public static final int CATALOGUE_CHANGE = 2;
    public static final int SHOWCASE_CHANGE = 3;
    public static final int SHOWCASE_NOT_FOUND = 4;
    public static final int VISITOR_CHANGE = 5;

    private final int type;
    private final Set<String> catalogueIds;
    /**
     * Set apart from the constructor, so it stays null unless setProduct_id is called.
     */
    private String product_id;

    public RefreshNotification(int type, Set<String> catalogueIds) {
        this.type = type;
        // A null set becomes an empty one, so getCatalogueIds never returns null; a set passed in
        // is kept as is, not copied.
        this.catalogueIds = catalogueIds == null ? new HashSet<>() : catalogueIds;
    }

    public Set<String> getCatalogueIds() {
        return catalogueIds;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public boolean hasProductChanged() {
        return type == PRODUCT_CHANGE;
    }

    public boolean hasCatalogueChanged() {
        return type == CATALOGUE_CHANGE;
    }

    public boolean hasShowcaseChanged() {
        return type == SHOWCASE_CHANGE;
    }

    public boolean showcaseNotFound() {
        return type == SHOWCASE_NOT_FOUND;
    }
}
