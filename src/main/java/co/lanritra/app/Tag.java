/*
 * A plain bean for one tag's stored fields, whose getters and setters pass the values through
 * unchanged. The numbers and the flag are boxed types, so a value missing from the stored data
 * stays null instead of becoming 0 or false.
 */
package co.lanritra.app;

/**
 * A product tag of a catalogue or product, as stored under their "tags" map: the key is the
 * title; p is the position, v whether the tag is visible, t when it was last used
 * (milliseconds), productCount how many products carry it.
 */
public class Tag {

    private String title;
    private Long p;
    private Boolean v;
    private Long t;
    private Long productCount;
    /**
     * Marked transient, so Java serialization leaves this flag out.
     */
    private transient boolean apiInProgress;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getP() {
        return p;
    }

    public void setP(Long p) {
        this.p = p;
    }

    public Boolean getV() {
        return v;
    }

    public void setV(Boolean v) {
        this.v = v;
    }

    public Long getT() {
        return t;
    }

    /**
     * Takes a primitive, so t can't be set back to null through this setter.
     */
    public void setT(long t) {
        this.t = t;
    }

    public Long getProductCount() {
        return productCount;
    }

    /**
     * Set while a request about this tag (adding, hiding ...) is running.
     */
    public void setApiInProgress(boolean apiInProgress) {
        this.apiInProgress = apiInProgress;
    }
}
