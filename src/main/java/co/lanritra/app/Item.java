package co.lanritra.app;

/**
 * One chip of a CollectionPicker.
 */
public class Item {

    public final String id;
    public final String text;
    private boolean apiCallInProgress;

    public Item(String id, String text) {
        this.id = id;
        this.text = text;
    }

    /**
     * Whether a request for this item (e.g. adding its tag to a product) is still running.
     */
    public boolean isApiCallInProgress() {
        return apiCallInProgress;
    }

    void setApiCallInProgress(boolean apiCallInProgress) {
        this.apiCallInProgress = apiCallInProgress;
    }
}
