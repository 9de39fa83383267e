/*
 * Pairs a fixed product id with a count that may be null and can be replaced through setCount.
 */
package co.lanritra.app.repository.productextradetails;

/**
 * The inventory count of one product.
 */
public class ProductInventoryCount {

    private final String productId;
    private Long count;

    public ProductInventoryCount(String productId, Long count) {
        this.productId = productId;
        this.count = count;
    }

    public Long getCount() {
        return count;
    }

    public void setCount(Long count) {
        this.count = count;
    }
}
