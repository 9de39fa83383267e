/*
 * Realm row joining a catalogue id and a product id with the product's position in that catalogue;
 * the constructor writes all three, but only the product id and position have getters.
 */
package co.lanritra.app.models.database;

import io.realm.RealmObject;

/**
 * A product of a stored catalogue with its position in the catalogue.
 */
public class DBCatalogueProduct extends RealmObject {

    private String catalogueId;
    private String productId;
    private Long position;

    /**
     * Realm builds stored rows through this no-argument constructor.
     */
    public DBCatalogueProduct() {
    }

    public DBCatalogueProduct(String catalogueId, String productId, Long position) {
        this.catalogueId = catalogueId;
        this.productId = productId;
        this.position = position;
    }

    public String getProductId() {
        return productId;
    }

    public Long getPosition() {
        return position;
    }
}
