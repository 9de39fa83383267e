/*
 * Has only getters; the error is typed as Object, so it can hold a value of any shape, and callers
 * must inspect it before using it.
 */
package co.lanritra.app;

/**
 * One catalogue copied by RetrofitInterface.duplicateCatalogue: the new catalogue's id, or the
 * error.
 */
public class DuplicateCatalogueResponse {

    private String newCatalogueId;
    private Object error;

    public String getNewCatalogueId() {
        return newCatalogueId;
    }

    public Object getError() {
        return error;
    }
}
