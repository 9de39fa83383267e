/*
 * Realm row tying a tag id to a catalogue id, holding the tag's position, creation timestamp and
 * visibility as nullable boxed values. The constructor fills every field except productsCount,
 * which stays null until setProductsCount is called.
 */
package co.lanritra.app.models.database;

import io.realm.RealmObject;

/**
 * A tag of a stored catalogue: its position, creation time, visibility and product count.
 */
public class DBCatalogueTag extends RealmObject {

    private String catalogueId;
    private String tagId;
    private Long position;
    private Long timestampCreated;
    private Boolean visibility;
    private Integer productsCount;

    /**
     * Realm creates stored rows through this empty constructor.
     */
    public DBCatalogueTag() {
    }

    public DBCatalogueTag(String catalogueId, String tagId, Long position, Long timestampCreated, Boolean visibility) {
        this.catalogueId = catalogueId;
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

    /**
     * Of the constructor's fields, position is the only one that can be changed afterwards.
     */
    public void setPosition(Long position) {
        this.position = position;
    }

    public Long getTimestampCreated() {
        return timestampCreated;
    }

    public Boolean getVisibility() {
        return visibility;
    }

    public void setProductsCount(Integer productsCount) {
        this.productsCount = productsCount;
    }
}
