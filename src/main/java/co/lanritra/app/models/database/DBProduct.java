/*
 * Realm row for a product, keyed by id, with the catalogue, company and user it belongs to, plus
 * its prices, stock, timestamps and text as nullable boxed fields. Child rows sit in four
 * RealmLists (tags, pictures, variant options, videos), which start empty and are handed out as
 * the lists themselves, so callers add or remove entries in place. Scalar fields are filled
 * through setters after construction.
 */
package co.lanritra.app.models.database;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A product as stored on the device, with its tags, pictures, variant options and videos.
 */
public class DBProduct extends RealmObject {

    /**
     * Primary key: at most one product row per id. No setter or constructor in this class writes
     * id, so it can only be read here.
     */
    @PrimaryKey
    private String id;
    private String belongsToCatalogueId;
    private String belongsToCompanyId;
    private String belongsToUserId;
    private String inheritedFromProductId;
    private Long position;
    private String currency;
    private String defaultPictureId;
    private String description;
    private String name;
    private String pictureUrl;
    private String sku;
    /**
     * The prices are boxed Floats that stay null until set, so readers must handle null and cannot
     * assume 0.
     */
    private Float price;
    private Float discountedPrice;
    private Long timestampCreated;
    private Long timestampUpdated;
    private Double weight;
    /**
     * weight, set, setName and setQuantity have setters but no getters, so they cannot be read
     * back through this class.
     */
    private Boolean set;
    private String setName;
    private Long setQuantity;
    /**
     * inventory is null until setInventory is called, and null is different from a stored 0.
     */
    private Long inventory;
    /**
     * The lists are created empty, so an unmanaged product never returns null from its list
     * getters.
     */
    private RealmList<DBProductTag> tags = new RealmList<>();
    private RealmList<DBProductPicture> pictures = new RealmList<>();
    private RealmList<DBVariantMeta> variantMetas = new RealmList<>();
    private RealmList<DBProductVideo> videos = new RealmList<>();

    /**
     * Realm needs this no-argument constructor to create instances of the class.
     */
    public DBProduct() {
    }

    public String getId() {
        return id;
    }

    public String getBelongsToCatalogueId() {
        return belongsToCatalogueId;
    }

    public String getBelongsToCompanyId() {
        return belongsToCompanyId;
    }

    public String getBelongsToUserId() {
        return belongsToUserId;
    }

    public String getInheritedFromProductId() {
        return inheritedFromProductId;
    }

    public Long getPosition() {
        return position;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDefaultPictureId() {
        return defaultPictureId;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getSku() {
        return sku;
    }

    public Float getPrice() {
        return price;
    }

    public Float getDiscountedPrice() {
        return discountedPrice;
    }

    public Long getTimestampCreated() {
        return timestampCreated;
    }

    public Long getTimestampUpdated() {
        return timestampUpdated;
    }

    public Long getInventory() {
        return inventory;
    }

    /**
     * Returns the list itself, not a copy. For a product stored in Realm, adding to or removing
     * from it must happen inside a write transaction.
     */
    public RealmList<DBProductTag> getTags() {
        return tags;
    }

    public RealmList<DBProductPicture> getPictures() {
        return pictures;
    }

    public RealmList<DBVariantMeta> getVariantMetas() {
        return variantMetas;
    }

    public RealmList<DBProductVideo> getVideos() {
        return videos;
    }

    /**
     * Each setter only assigns its field. On a Realm-managed product, calling any setter also
     * requires an open write transaction.
     */
    public void setBelongsToCatalogueId(String belongsToCatalogueId) {
        this.belongsToCatalogueId = belongsToCatalogueId;
    }

    public void setBelongsToCompanyId(String belongsToCompanyId) {
        this.belongsToCompanyId = belongsToCompanyId;
    }

    public void setBelongsToUserId(String belongsToUserId) {
        this.belongsToUserId = belongsToUserId;
    }

    public void setInheritedFromProductId(String inheritedFromProductId) {
        this.inheritedFromProductId = inheritedFromProductId;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDefaultPictureId(String defaultPictureId) {
        this.defaultPictureId = defaultPictureId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setPrice(Float price) {
        this.price = price;
    }

    public void setDiscountedPrice(Float discountedPrice) {
        this.discountedPrice = discountedPrice;
    }

    /**
     * The timestamps are stored exactly as passed in; this class never fills or compares them.
     */
    public void setTimestampCreated(Long timestampCreated) {
        this.timestampCreated = timestampCreated;
    }

    public void setTimestampUpdated(Long timestampUpdated) {
        this.timestampUpdated = timestampUpdated;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public void setSet(Boolean set) {
        this.set = set;
    }

    public void setSetName(String setName) {
        this.setName = setName;
    }

    public void setSetQuantity(Long setQuantity) {
        this.setQuantity = setQuantity;
    }

    public void setInventory(Long inventory) {
        this.inventory = inventory;
    }
}
