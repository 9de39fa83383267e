/*
 * Realm row for one tag on a product, keyed by an id built from the product id and the tag id, so
 * a product holds at most one row per tag. Position, creation time and visibility are nullable
 * boxed fields; position and visibility can be changed later.
 */
package co.lanritra.app.models.database;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A tag of a stored product: its position, creation time and visibility. The id is the product id
 * followed by the tag id.
 */
public class DBProductTag extends RealmObject {

    @PrimaryKey
    private String id;
    private String productId;
    private String tagId;
    private Long position;
    private Long timestampCreated;
    private Boolean visibility;

    public DBProductTag() {
    }

    public DBProductTag(String productId, String tagId, Long position, Long timestampCreated, Boolean visibility) {
        // The id is plain concatenation with no separator: productId "p1" and tagId "t2" give
        // "p1t2". A null part becomes the text "null".
        this.id = productId + tagId;
        this.productId = productId;
        this.tagId = tagId;
        this.position = position;
        this.timestampCreated = timestampCreated;
        this.visibility = visibility;
    }

    public String getTagId() {
        return tagId;
    }

    public Long getPosition() {
        return position;
    }

    public Long getTimestampCreated() {
        return timestampCreated;
    }

    public Boolean getVisibility() {
        return visibility;
    }

    /**
     * Changing productId or tagId later leaves id exactly as the constructor built it.
     */
    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public void setPosition(Long position) {
        this.position = position;
    }

    /**
     * This setter takes a primitive boolean, so it can never store null.
     */
    public void setVisibility(boolean visibility) {
        this.visibility = visibility;
    }
}
