/*
 * Two row kinds with fixed ints, which must stay distinct because RecyclerView picks a row's
 * holder by the view type alone.
 */
package co.lanritra.app.models.user_store;

/**
 * Row kinds of the store page catalogue lists; value is the RecyclerView view type.
 */
public enum ViewType {
    CATALOGUE(0),
    LOADER(1);

    private final int value;

    ViewType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
