/*
 * Holds a product being edited in memory, with a setter for each field and no validation. asString
 * turns prices into plain text. Pictures live in one insertion-ordered map keyed by picture id.
 * Every method that touches that map is synchronized on this object, so readers and writers on
 * different threads see one consistent map, and getPictures hands out a copied list.
 */
package co.lanritra.app.models.product;

import co.lanritra.app.ImageMeta;
import co.lanritra.app.SharedPreferencesHelper;
import co.lanritra.app.Utility;
import co.lanritra.app.models.catalogue.CatalogueModel;
import co.lanritra.app.repository.network.product.Pictures;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The editable data of a product: details, prices, inventory settings and pictures. Pictures are
 * kept by picture id in the order they were added.
 */
public class ProductModel {

    private String id;
    private String name;
    private String description;
    private String sku;
    /**
     * Wrapper fields here stay null until set, which means no value was given; trackInventory and
     * inProgress are primitives and start false.
     */
    private Double price;
    private Double discountedPrice;
    private Double weight;
    private Boolean set;
    private Long setQuantity;

    private Long count;
    private boolean trackInventory;
    private String autoReduceInventory;
    private Boolean allowOrdersOnOutOfStock;
    private Boolean showOutOfStockProduct;
    private CatalogueModel catalogueModel;

    private String defaultPictureId;
    /**
     * Final and never replaced; only its contents change, and always under this object's lock.
     */
    private final LinkedHashMap<String, Pictures> pictures = new LinkedHashMap<>();

    /**
     * True while a change of this product's inventory tracking is being saved.
     */
    private boolean inProgress;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    /**
     * The price as plain text without trailing zeros (e.g. "120.5"), null when there is none.
     */
    public String getPriceAsString() {
        return asString(price);
    }

    public Double getDiscountedPrice() {
        return discountedPrice;
    }

    public void setDiscountedPrice(Double discountedPrice) {
        this.discountedPrice = discountedPrice;
    }

    public String getDiscountedPriceAsString() {
        return asString(discountedPrice);
    }

    /**
     * Goes through String.valueOf rather than new BigDecimal(double), so binary noise is not
     * printed: 0.1 gives "0.1", not a long expansion. Example: 100.0 becomes "100.0", strips to
     * 1E+2, and toPlainString gives "100"; 120.50 gives "120.5".
     */
    private static String asString(Double value) {
        if (value == null) {
            return null;
        }
        return new BigDecimal(String.valueOf(value)).stripTrailingZeros().toPlainString();
    }

    public Double getWeight() {
        return weight;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    /**
     * Whether the product is sold as a set of several pieces.
     */
    public boolean getSet() {
        // A null flag counts as false, so callers always get a primitive.
        return set != null && set;
    }

    public void setSet(Boolean set) {
        this.set = set;
    }

    /**
     * The number of pieces in a set.
     */
    public Long getSetQuantity() {
        return setQuantity;
    }

    public void setSetQuantity(Long setQuantity) {
        this.setQuantity = setQuantity;
    }

    public Long getCount() {
        return count;
    }

    public void setCount(Long count) {
        this.count = count;
    }

    public boolean getTrackInventory() {
        return trackInventory;
    }

    public void setTrackInventory(boolean trackInventory) {
        this.trackInventory = trackInventory;
    }

    public String getAutoReduceInventory() {
        return autoReduceInventory;
    }

    public void setAutoReduceInventory(String autoReduceInventory) {
        this.autoReduceInventory = autoReduceInventory;
    }

    public Boolean getAllowOrdersOnOutOfStock() {
        return allowOrdersOnOutOfStock;
    }

    public void setAllowOrdersOnOutOfStock(Boolean allowOrdersOnOutOfStock) {
        this.allowOrdersOnOutOfStock = allowOrdersOnOutOfStock;
    }

    public Boolean getShowOutOfStockProduct() {
        return showOutOfStockProduct;
    }

    public void setShowOutOfStockProduct(Boolean showOutOfStockProduct) {
        this.showOutOfStockProduct = showOutOfStockProduct;
    }

    /**
     * The inventory settings of the product's catalogue, which apply where the product has none.
     */
    public CatalogueModel getCatalogueModel() {
        return catalogueModel;
    }

    public void setCatalogueModel(CatalogueModel catalogueModel) {
        this.catalogueModel = catalogueModel;
    }

    public void setDefaultPictureId(String defaultPictureId) {
        this.defaultPictureId = defaultPictureId;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
    }

    /**
     * Replaces the pictures with the given ones, each a map of picture fields keyed by picture id.
     */
    public synchronized void setPicturesMap(HashMap<String, HashMap<String, Object>> picturesMap) {
        // Cleared first, so a null map leaves the product with no pictures instead of keeping the
        // old ones.
        pictures.clear();
        if (picturesMap == null) {
            return;
        }
        // The order follows the iteration order of the given HashMap, which does not have to match
        // the order the server wrote.
        for (Map.Entry<String, HashMap<String, Object>> entry : picturesMap.entrySet()) {
            // Each field map is copied, so later changes to the caller's map do not reach the
            // stored picture, and a null entry becomes an empty map; the copy is shallow, so
            // nested values stay shared.
            HashMap<String, Object> data = entry.getValue() != null ? new HashMap<>(entry.getValue()) : new HashMap<>();
            pictures.put(entry.getKey(), new Pictures(entry.getKey(), data));
        }
    }

    public synchronized List<Pictures> getPictures() {
        // Returns a new list on each call, so callers can loop over it without holding the lock,
        // and changes to the list never touch the model; the Pictures objects themselves are
        // shared.
        return new ArrayList<>(pictures.values());
    }

    public synchronized Pictures getPicture(String pictureId) {
        // A null id returns null without a lookup.
        return pictureId == null ? null : pictures.get(pictureId);
    }

    public synchronized Pictures getPictureById(String pictureId) {
        // Gives the same result as getPicture.
        return getPicture(pictureId);
    }

    /**
     * Adds a local picture that is still to be uploaded, and returns its fields.
     */
    public synchronized HashMap<String, Object> addPicture(String id, ImageMeta imageMeta, boolean prepared, Long internalImageId) {
        // imageMeta must not be null, since its fields are read directly. The url is derived from
        // the id and extension, and the uuid is whatever the shared preferences hold under "uuid".
        HashMap<String, Object> picture = new HashMap<>();
        picture.put("id", id);
        picture.put("url", Utility.getPictureUrlFromId(id, imageMeta.getExtension()));
        picture.put("localAndroidUrl", imageMeta.getLocalUrl());
        picture.put("width", imageMeta.getWidth());
        picture.put("height", imageMeta.getHeight());
        picture.put("extension", imageMeta.getExtension());
        picture.put("prepared", prepared);
        picture.put("internalImageId", internalImageId);
        picture.put("uuid", SharedPreferencesHelper.getInstance().getSharedPreference("uuid"));
        // Putting an id that is already present replaces its picture but keeps the picture's
        // original position in the order.
        pictures.put(id, new Pictures(id, picture));
        // Returns the field map just built, for the caller to pass on.
        return picture;
    }

    public synchronized void addPicture(Pictures picture) {
        // Keyed by the picture's own id; a duplicate id replaces the earlier picture in place.
        pictures.put(picture.getPictureId(), picture);
    }

    public synchronized void removePicture(String pictureId) {
        // Removing an unknown or null id changes nothing.
        pictures.remove(pictureId);
    }
}
