/*
 * Realm persists one row per catalogue, keyed by id. The row holds plain fields for the
 * catalogue's details and flags and three lists: label ids as strings, and linked product and tag
 * objects. On a managed object, setters must be called inside a write transaction. deleteCascade
 * removes the linked objects before the catalogue itself.
 */
package co.lanritra.app.models.database;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A catalogue as stored on the device: its details, the ids of its labels, its products with their
 * positions, and its tags.
 */
public class DBCatalogue extends RealmObject {

    /**
     * This is the primary key, so at most one stored catalogue exists per id. The class offers no
     * setter for it.
     */
    @PrimaryKey
    private String id;
    private String title;
    private String description;
    private String belongsToCompanyId;
    private String belongsToUserId;
    private String inheritedFromCatalogueId;
    private String themeId;
    /**
     * These flags are boxed, so a stored row may hold null. The is-getters return it as is, so
     * unboxing them directly can throw.
     */
    private Boolean draft;
    private Boolean stale;
    private Boolean productsPrepared;
    private Long timestampCreated;
    private Long timestampUpdated;
    /**
     * Initialised so that an unmanaged catalogue starts with empty lists rather than null.
     */
    private RealmList<String> catalogueLabelIds = new RealmList<>();
    private RealmList<DBCatalogueProduct> productList = new RealmList<>();
    private RealmList<DBCatalogueTag> tags = new RealmList<>();

    public DBCatalogue() {
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getBelongsToCompanyId() {
        return belongsToCompanyId;
    }

    public String getBelongsToUserId() {
        return belongsToUserId;
    }

    public String getInheritedFromCatalogueId() {
        return inheritedFromCatalogueId;
    }

    public String getThemeId() {
        return themeId;
    }

    public Boolean isDraft() {
        return draft;
    }

    public Boolean isStale() {
        return stale;
    }

    public Boolean isProductsPrepared() {
        return productsPrepared;
    }

    public Long getTimestampCreated() {
        return timestampCreated;
    }

    public Long getTimestampUpdated() {
        return timestampUpdated;
    }

    public RealmList<String> getCatalogueLabelIds() {
        return catalogueLabelIds;
    }

    public RealmList<DBCatalogueProduct> getProductList() {
        return productList;
    }

    public RealmList<DBCatalogueTag> getTags() {
        return tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setBelongsToCompanyId(String belongsToCompanyId) {
        this.belongsToCompanyId = belongsToCompanyId;
    }

    public void setBelongsToUserId(String belongsToUserId) {
        this.belongsToUserId = belongsToUserId;
    }

    public void setInheritedFromCatalogueId(String inheritedFromCatalogueId) {
        this.inheritedFromCatalogueId = inheritedFromCatalogueId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public void setDraft(Boolean draft) {
        this.draft = draft;
    }

    public void setStale(Boolean stale) {
        this.stale = stale;
    }

    public void setProductsPrepared(Boolean productsPrepared) {
        this.productsPrepared = productsPrepared;
    }

    public void setTimestampCreated(Long timestampCreated) {
        this.timestampCreated = timestampCreated;
    }

    public void setTimestampUpdated(Long timestampUpdated) {
        this.timestampUpdated = timestampUpdated;
    }

    /**
     * Deletes the catalogue with its product entries and tags.
     */
    public void deleteCascade() {
        // Must run on a managed object inside a write transaction. The linked objects go first
        // because, once deleteFromRealm has run, this object is invalid and its lists can no
        // longer be read. deleteAllFromRealm removes the product and tag objects themselves, not
        // just the links.
        productList.deleteAllFromRealm();
        tags.deleteAllFromRealm();
        deleteFromRealm();
    }
}
