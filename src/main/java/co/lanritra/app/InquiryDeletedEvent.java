package co.lanritra.app;

/**
 * A selected product (and its inquiry) was deleted from Realm; carries the selected product's
 * primary key.
 */
public class InquiryDeletedEvent {

    private final String selectedProductPrimaryKey;

    public InquiryDeletedEvent(String selectedProductPrimaryKey) {
        this.selectedProductPrimaryKey = selectedProductPrimaryKey;
    }
}
