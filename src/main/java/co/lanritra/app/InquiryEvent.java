package co.lanritra.app;

/**
 * An inquiry was created, updated or deleted. The catalogue id is empty when unknown.
 */
public class InquiryEvent {

    public enum Type {
        CREATED,
        UPDATED,
        DELETED
    }

    private final String inquiryId;
    private final String catalogueId;
    private final Type type;

    public InquiryEvent(String inquiryId, String catalogueId, Type type) {
        this.inquiryId = inquiryId;
        this.catalogueId = catalogueId;
        this.type = type;
    }

    public String getCatalogueId() {
        return catalogueId;
    }
}
