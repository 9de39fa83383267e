/*
 * Keeps the local Realm copy of products in step with map-shaped data from the network and with
 * edits made in the app. Most write methods build a Realm.Transaction that looks products up by
 * id, changes them and their child lists of tags, pictures, videos and variant metas, and hands it
 * to the shared TransactionHelper together with the default Realm. upsertMultipleProducts is the
 * bulk path: it reads loosely typed maps, either Gson LinkedTreeMaps or plain HashMaps, through
 * private setProduct helpers that accept several shapes. getProductsFirebaseObject goes the other
 * way, reading products on a disk thread and copying them into plain maps that a promise delivers.
 */
package co.lanritra.app.repository.product.dao;

import android.text.TextUtils;

import co.lanritra.app.SetArrayList;
import co.lanritra.app.Tag;
import co.lanritra.app.common.AppExecutors;
import co.lanritra.app.common.NumberFormatter;
import co.lanritra.app.models.database.DBProduct;
import co.lanritra.app.models.database.DBProductPicture;
import co.lanritra.app.models.database.DBCatalogue;
import co.lanritra.app.models.database.DBCatalogueTag;
import co.lanritra.app.models.database.DBProductTag;
import co.lanritra.app.models.database.DBProductVideo;
import co.lanritra.app.models.database.DBVariantMeta;
import co.lanritra.app.repository.network.model.product.VideoUploadObject;
import co.lanritra.app.repository.network.model.product.Videos;
import co.lanritra.app.repository.network.product.ProductManager;
import co.lanritra.app.repository.realmdb.IRepository;
import co.lanritra.app.repository.realmdb.ResultCallback;
import co.lanritra.app.repository.realmdb.TransactionHelper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.internal.LinkedTreeMap;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

/**
 * Singleton repository for DBProduct rows; every write runs as a transaction through one
 * TransactionHelper on a Realm taken from getRealm.
 */
public class ProductDatabaseOperations implements IRepository<DBProduct> {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static ProductDatabaseOperations ourInstance;
    /**
     * Shared by every write below; each passes it a Realm from getRealm and a transaction body.
     */
    private final TransactionHelper transactionHelper = new TransactionHelper();


    public static ProductDatabaseOperations getInstance() {
        if (ourInstance == null)
            ourInstance = new ProductDatabaseOperations();
        return ourInstance;
    }

    /**
     * Returns Realm's default instance on each call; getProductsFirebaseObject closes the one it
     * opens once its copy is built.
     */
    public Realm getRealm() {
        return Realm.getDefaultInstance();
    }

    /**
     * Uses Realm's insert, which rejects a product whose primary key is already stored; the list
     * overload and update use insertOrUpdate, which overwrites instead.
     */
    @Override
    public void add(final DBProduct object, ResultCallback resultCallback) {
        transactionHelper.performTransaction(getRealm(), realm -> realm.insert(object), resultCallback);

    }

    /**
     * Writes the whole list in one transaction, replacing any stored product that has the same
     * primary key.
     */
    @Override
    public void add(List<DBProduct> objects, ResultCallback resultCallback) {
        transactionHelper.performTransaction(getRealm(), realm -> realm.insertOrUpdate(objects), resultCallback);
    }

    @Override
    public void update(DBProduct object, ResultCallback resultCallback) {
        transactionHelper.performTransaction(getRealm(), realm -> realm.insertOrUpdate(object), resultCallback);
    }

    /**
     * The product must already be a managed object, since deleteFromRealm is called on it directly
     * rather than looked up by id.
     */
    @Override
    public void remove(DBProduct object, ResultCallback resultCallback) {

        transactionHelper.performTransaction(getRealm(), realm -> object.deleteFromRealm(), resultCallback);

    }


    /**
     * Each key of dataList is a product id and each value that product's field map;
     * setProductInventory decides whether the stored inventory is overwritten or left alone. The
     * whole batch runs in one transaction.
     */
    public void upsertMultipleProducts(LinkedTreeMap<String, Object> dataList, boolean setProductInventory) {

        Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {

                // Ids are gathered first so that one in() query can fetch every product already
                // stored, instead of one query per entry.
                ArrayList<String> productIds = new ArrayList<>();
                for (Map.Entry<String, Object> entry : dataList.entrySet()) {
                    String productId;
                    productId = entry.getKey();
                    productIds.add(productId);
                }
                // An empty payload leaves the database untouched.
                if (productIds.size() == 0) return;

                String[] stringArray = productIds.toArray(new String[productIds.size()]);
                // Finds the stored products among these ids in one query; ids not yet stored are
                // simply not returned.
                RealmResults<DBProduct> dbProductRealmResults = realm.where(DBProduct.class).in("id", stringArray).findAll();

                // Indexes the stored products by id; an id missing from this map marks a new
                // product.
                HashMap<String, DBProduct> dbProductList = new HashMap<>();
                for (int i = 0; i < dbProductRealmResults.size(); i++) {
                    DBProduct dbProduct = dbProductRealmResults.get(i);
                    dbProductList.put(dbProduct.getId(), dbProduct);
                }

                for (Map.Entry<String, Object> entry : dataList.entrySet()) {
                    HashMap<String, Object> values;
                    String productId;
                    productId = entry.getKey();
                    // Gson yields LinkedTreeMap values, which are copied into a HashMap; any other
                    // value must already be a HashMap or the cast fails.
                    if (entry.getValue() instanceof LinkedTreeMap) {
                        values = new HashMap<>(((LinkedTreeMap<String, Object>) entry.getValue()));
                    } else {
                        values = ((HashMap<String, Object>) entry.getValue());
                    }

                    DBProduct dbProduct = dbProductList.get(productId);
                    // A new id gets a managed object created with the id as primary key, so the
                    // setters below write straight into Realm.
                    if (dbProduct == null)
                        dbProduct = realm.createObject(DBProduct.class, productId);

                    // These three are cast directly: a missing key sets null, and a value that is
                    // not a String fails the cast.
                    dbProduct.setBelongsToCatalogueId(((String) values.get("belongsToCatalogueId")));
                    dbProduct.setBelongsToCompanyId(((String) values.get("belongsToCompanyId")));
                    dbProduct.setBelongsToUserId(((String) values.get("belongsToUserId")));
                    // Unlike the other text fields, a missing or non-String currency keeps the
                    // stored value instead of clearing it.
                    if (values.get("currency") instanceof String)
                        dbProduct.setCurrency(((String) values.get("currency")));
                    if (values.get("default_picture_id") instanceof String)
                        dbProduct.setDefaultPictureId(((String) values.get("default_picture_id")));
                    else dbProduct.setDefaultPictureId(null);
                    if (values.get("description") instanceof String)
                        dbProduct.setDescription(((String) values.get("description")));
                    else dbProduct.setDescription(null);
                    if (values.get("name") instanceof String)
                        dbProduct.setName(values.get("name").toString());
                    else dbProduct.setName(null);
                    if (values.get("pictureUrl") instanceof String)
                        dbProduct.setPictureUrl(((String) values.get("pictureUrl")));
                    else dbProduct.setPictureUrl(null);
                    if (values.get("sku") instanceof String)
                        dbProduct.setSku(((String) values.get("sku")));
                    else dbProduct.setSku(null);
                    // Numeric fields take any non-null value and leave the conversion to
                    // NumberFormatter; a missing key clears the field.
                    if (values.get("discounted_price") != null)
                        dbProduct.setDiscountedPrice(NumberFormatter.toFloat(values.get("discounted_price")));
                    else dbProduct.setDiscountedPrice(null);
                    if (values.get("price") != null)
                        dbProduct.setPrice(NumberFormatter.toFloat(values.get("price")));
                    else dbProduct.setPrice(null);
                    if (values.get("timestamp") != null)
                        dbProduct.setTimestampCreated(NumberFormatter.toLong(values.get("timestamp")));
                    else dbProduct.setTimestampCreated(null);
                    if (values.get("weight") != null)
                        dbProduct.setWeight(NumberFormatter.toDouble(values.get("weight")));
                    else dbProduct.setWeight(null);
                    // A missing or non-Boolean isSet counts as false.
                    if (values.get("isSet") instanceof Boolean)
                        dbProduct.setSet((Boolean) values.get("isSet"));
                    else dbProduct.setSet(false);
                    if (values.get("setName") instanceof String)
                        dbProduct.setSetName(((String) values.get("setName")));
                    else dbProduct.setSetName(null);
                    // setQuantity is handed to NumberFormatter even when the key is absent, with
                    // no null check at this point.
                    dbProduct.setSetQuantity(NumberFormatter.toLong(values.get("setQuantity")));
                    if (values.get("timestamp_updated") != null)
                        // set updated timestamp
                        dbProduct.setTimestampUpdated(NumberFormatter.toLong(values.get("timestamp_updated")));
                    else dbProduct.setTimestampUpdated(null);
                    // When the flag is false the stored inventory survives the upsert, even though
                    // every other field is rewritten.
                    if (setProductInventory) {
                        if (values.get("inventory") != null)
                            dbProduct.setInventory(NumberFormatter.toLong(values.get("inventory")));
                        else dbProduct.setInventory(null);
                    }


                    // clear tags
                    dbProduct.getTags().clear();
                    // tags
                    setProductTags(dbProduct, productId, values.get("tags"));

                    // Each child list is emptied before its helper runs, so after the upsert the
                    // product holds only the tags, pictures, variant metas and videos in this
                    // payload; since each helper returns early on null, an absent key leaves that
                    // list empty.
                    dbProduct.getPictures().clear();
                    // pictures
                    setProductPictures(dbProduct, productId, values.get("pictures"));

                    dbProduct.getVariantMetas().clear();
                    setProductVariants(dbProduct, productId, values.get("optionsMeta"));

                    dbProduct.getVideos().clear();
                    setProductVideos(dbProduct, productId, values.get("videos"));
                }
            }
        };
        // A null callback means the caller is not told when the write finishes or fails.
        transactionHelper.performTransaction(getRealm(), transaction, null);
    }

    /**
     * Turns an untyped value, such as a Gson map, into a DBVariantMeta by writing it to a JSON
     * tree and reading that tree back, so the value's keys must match the names Gson uses for
     * DBVariantMeta's fields.
     */
    public static DBVariantMeta getProductMetaFromObject(Object optionsMeta) {
        Gson gson = new Gson();
        JsonElement jsonElement = gson.toJsonTree(optionsMeta);
        return gson.fromJson(jsonElement, DBVariantMeta.class);
    }


    /**
     * Appends one unmanaged DBVariantMeta per entry to the product's list. optionsMetas must be an
     * ArrayList or the cast fails, and entries are read only when the first one is a
     * LinkedTreeMap, so a list of any other element type adds nothing.
     */
    private void setProductVariants(DBProduct dbProduct, String productId, Object optionsMetas) {

        if (optionsMetas == null) return;

        ArrayList<LinkedTreeMap<String, Object>> variantValues = (ArrayList<LinkedTreeMap<String, Object>>) optionsMetas;
        if (variantValues != null && !variantValues.isEmpty()) {
            if (variantValues.get(0) instanceof LinkedTreeMap) {
                for (LinkedTreeMap map : variantValues) {
                    // Each colour component goes through NumberFormatter.toLong one by one; a
                    // missing rgbValue gives an empty list rather than null.
                    ArrayList<Object> rgb = (ArrayList<Object>) map.get("rgbValue");
                    RealmList<Long> rgbValues = new RealmList<>();

                    if (rgb != null) {
                        for (int i = 0; i < rgb.size(); i++) {
                            rgbValues.add(NumberFormatter.toLong(rgb.get(i)));
                        }
                    }

                    // A missing setQuantity stays null rather than being converted.
                    Object setQuantity = map.get("setQuantity");
                    Long quantityConv = null;
                    if (setQuantity != null) {
                        quantityConv = NumberFormatter.toLong(setQuantity);
                    }
                    // optionId, isSet, optionValue and type are cast as they are, so a missing key
                    // passes null and a value of another type fails the cast.
                    DBVariantMeta variantMeta = new DBVariantMeta((String) map.get("optionId"), (Boolean) map.get("isSet"),
                            (String) map.get("optionValue"), quantityConv, rgbValues, (String) map.get("type"));
                    dbProduct.getVariantMetas().add(variantMeta);
                }
            }
        }

    }

    /**
     * Fills the product's tag list from a map of tag id to tag values. Three shapes are accepted:
     * a Gson LinkedTreeMap of LinkedTreeMaps, a HashMap whose values are HashMaps or Tag objects,
     * and anything else, which yields no tags at all.
     */
    private void setProductTags(DBProduct dbProduct, String productId, Object tags) {
        if (tags != null) {
            HashMap<String, Object> productTags = null;

            if (tags instanceof LinkedTreeMap) {
                productTags = new HashMap<>();
                // Gson parses every JSON number as Double, but the checks further down accept only
                // Long, so numbers are converted here. For example p = 3.0 becomes 3L, and a
                // fraction such as 2.7 is cut to 2L by longValue.
                for (Map.Entry<String, LinkedTreeMap<String, Object>> entry : ((LinkedTreeMap<String, LinkedTreeMap<String, Object>>) tags).entrySet()) {
                    HashMap<String, Object> dbVariantMetas = new HashMap<>();
                    for (Map.Entry<String, Object> variantMeta : entry.getValue().entrySet()) {
                        if (variantMeta.getValue() instanceof Double) {
                            // convert double to long
                            dbVariantMetas.put(variantMeta.getKey(), ((Double) variantMeta.getValue()).longValue());
                        } else {
                            dbVariantMetas.put(variantMeta.getKey(), variantMeta.getValue());
                        }
                    }
                    productTags.put(entry.getKey(), dbVariantMetas);
                }
            }

            // A LinkedTreeMap is not a HashMap, so this fallback runs only for input that skipped
            // the branch above.
            if (productTags == null) {
                if (tags instanceof HashMap) {
                    productTags = (HashMap<String, Object>) tags;
                } else {
                    productTags = new HashMap<>();
                }
            }

            for (Map.Entry<String, Object> productTagEntry : productTags.entrySet()) {

                String tag = productTagEntry.getKey();
                HashMap<String, Object> dbProductTagValues;
                // Every value is brought to a map with keys t, v and p, so one set of checks below
                // serves both map and Tag input; any other value becomes an empty map and takes
                // the defaults.
                if (productTagEntry.getValue() instanceof HashMap) {
                    dbProductTagValues = (HashMap<String, Object>) productTagEntry.getValue();
                } else if (productTagEntry.getValue() instanceof Tag) {
                    Tag productTag = (Tag) productTagEntry.getValue();
                    dbProductTagValues = new HashMap<>();
                    dbProductTagValues.put("t", productTag.getT());
                    dbProductTagValues.put("v", productTag.getV());
                    dbProductTagValues.put("p", productTag.getP());
                    dbProductTagValues.put("productCount", productTag.getProductCount());
                } else {
                    dbProductTagValues = new HashMap<>();
                }


                // Defaults for a missing or wrongly typed value are position 0, timestamp 0 and
                // visible. The p value becomes the position, t the timestamp and v the visibility.
                Long timestamp = 0L;
                Long position = 0L;
                Boolean visibility = true;
                if (dbProductTagValues.get("p") instanceof Long) {
                    position = ((Long) dbProductTagValues.get("p"));
                }
                if (dbProductTagValues.get("t") instanceof Long) {
                    timestamp = ((Long) dbProductTagValues.get("t"));
                }

                if (dbProductTagValues.get("v") instanceof Boolean) {
                    visibility = ((Boolean) dbProductTagValues.get("v"));
                }


                // The tag is built unmanaged and is stored in Realm by being added to the
                // product's managed list.
                DBProductTag productTag = new DBProductTag(productId, tag, position, timestamp, visibility);
                dbProduct.getTags().add(productTag);
            }

        }
    }

    /**
     * Appends one DBProductVideo per video id. videos may be a LinkedTreeMap keyed by video id, a
     * list of maps that each carry their own id, or a HashMap keyed by video id; any other type
     * fails the cast in the last branch.
     */
    private void setProductVideos(DBProduct dbProduct, String productId, Object videos) {
        HashMap<String, HashMap<String, Object>> videoValuesHashMap = new HashMap<>();

        HashMap<String, Object> dbVideoValues;

        if (videos == null) return;

        // The inner LinkedTreeMaps are copied into HashMaps because the loop below skips every
        // value that is not a HashMap.
        if (videos instanceof LinkedTreeMap) {
            for (Map.Entry<String, LinkedTreeMap<String, Object>> entry : ((LinkedTreeMap<String, LinkedTreeMap<String, Object>>) videos).entrySet()) {
                dbVideoValues = new HashMap<>();
                for (Map.Entry<String, Object> variantMeta : entry.getValue().entrySet()) {
                    dbVideoValues.put(variantMeta.getKey(), variantMeta.getValue());
                }
                videoValuesHashMap.put(entry.getKey(), dbVideoValues);
            }
        } else if (videos instanceof ArrayList) {
            // List entries are keyed by their own id value; a later entry with the same id
            // replaces an earlier one.
            for (HashMap<String, Object> videoValue : ((ArrayList<HashMap<String, Object>>) videos)) {
                videoValuesHashMap.put(((String) videoValue.get("id")), videoValue);
            }
        } else {
            videoValuesHashMap = (HashMap<String, HashMap<String, Object>>) videos;
        }

        // An entry whose value is not a HashMap adds no video.
        for (Map.Entry<String, HashMap<String, Object>> entry : videoValuesHashMap.entrySet()) {
            String videoId = entry.getKey();
            dbVideoValues = null;
            if (entry.getValue() instanceof HashMap) {
                dbVideoValues = entry.getValue();
                String pictureUrl = null, localAndroidUrl = null, internalVideoId = null;
                String uuid = null;
                // prepared defaults to false here, whereas pictures leave it null; a present value
                // must be a Boolean or the cast fails.
                Boolean isPrepared = false;

                // The url key feeds the video's url; each text field whose value has another type
                // stays null.
                if (dbVideoValues.get("url") instanceof String)
                    pictureUrl = (String) dbVideoValues.get("url");

                if (dbVideoValues.get("localAndroidUrl") instanceof String)
                    localAndroidUrl = (String) dbVideoValues.get("localAndroidUrl");

                if (dbVideoValues.get("internalVideoId") instanceof String)
                    internalVideoId = (String) dbVideoValues.get("internalVideoId");

                if (dbVideoValues.get("uuid") instanceof String)
                    uuid = ((String) dbVideoValues.get("uuid"));

                if (dbVideoValues.get("prepared") != null)
                    isPrepared = ((Boolean) dbVideoValues.get("prepared"));


                DBProductVideo dbProductVideo = new DBProductVideo();
                dbProductVideo.setProductId(productId);
                dbProductVideo.setVideoId(videoId);
                dbProductVideo.setUrl(pictureUrl);
                dbProductVideo.setLocalAndroidUrl(localAndroidUrl);
                dbProductVideo.setInternalVideoId(internalVideoId);
                dbProductVideo.setUuid(uuid);
                dbProductVideo.setPrepared(isPrepared);
                dbProduct.getVideos().add(dbProductVideo);
            }


        }


    }

    /**
     * Appends one DBProductPicture per picture id and accepts the same three shapes as the
     * map-based video helper: a LinkedTreeMap keyed by picture id, a list of maps keyed by their
     * id value, or a HashMap keyed by picture id. addPictures relies on the HashMap shape.
     */
    private void setProductPictures(DBProduct dbProduct, String productId, Object productPictures) {
        HashMap<String, HashMap<String, Object>> pictureValuesHashMap = new HashMap<>();
        HashMap<String, Object> dbPictureValues;
        if (productPictures == null) return;
        // Copied into HashMaps so that the instanceof HashMap check in the loop below accepts
        // them.
        if (productPictures instanceof LinkedTreeMap) {
            for (Map.Entry<String, LinkedTreeMap<String, Object>> entry : ((LinkedTreeMap<String, LinkedTreeMap<String, Object>>) productPictures).entrySet()) {
                dbPictureValues = new HashMap<>();
                for (Map.Entry<String, Object> variantMeta : entry.getValue().entrySet()) {
                    dbPictureValues.put(variantMeta.getKey(), variantMeta.getValue());
                }
                pictureValuesHashMap.put(entry.getKey(), dbPictureValues);
            }
        } else if (productPictures instanceof ArrayList) {
            for (HashMap<String, Object> productPictureValue : ((ArrayList<HashMap<String, Object>>) productPictures)) {
                pictureValuesHashMap.put(((String) productPictureValue.get("id")), productPictureValue);
            }
        } else {
            pictureValuesHashMap = (HashMap<String, HashMap<String, Object>>) productPictures;
        }

        for (Map.Entry<String, HashMap<String, Object>> entry : pictureValuesHashMap.entrySet()) {
            String pictureId = entry.getKey();
            dbPictureValues = null;
            if (entry.getValue() instanceof HashMap) {
                dbPictureValues = entry.getValue();


                String pictureUrl = null, localAndroidUrl = null, extension = null;
                String uuid = null;
                Float width = null, height = null;
                // Null here means prepared was absent; a present value must be a Boolean.
                Boolean isPrepared = null;

                if (dbPictureValues.get("url") instanceof String)
                    pictureUrl = (String) dbPictureValues.get("url");

                if (dbPictureValues.get("localAndroidUrl") instanceof String)
                    localAndroidUrl = (String) dbPictureValues.get("localAndroidUrl");

                if (dbPictureValues.get("extension") instanceof String)
                    extension = (String) dbPictureValues.get("extension");


                if (dbPictureValues.get("uuid") instanceof String)
                    uuid = (String) dbPictureValues.get("uuid");

                // width and height take any non-null value and are converted by
                // NumberFormatter.toFloat; an absent key leaves them null.
                if (dbPictureValues.get("width") != null)
                    width = NumberFormatter.toFloat(dbPictureValues.get("width"));

                if (dbPictureValues.get("height") != null)
                    height = NumberFormatter.toFloat(dbPictureValues.get("height"));

                if (dbPictureValues.get("prepared") != null)
                    isPrepared = (Boolean) dbPictureValues.get("prepared");

                // Only the fields read above come from the payload; keys such as position, error
                // or uploadedFrom are not read here and are changed later through updatePictures.
                DBProductPicture dbProductPicture = new DBProductPicture(productId, pictureId);
                dbProductPicture.setUrl(pictureUrl);
                dbProductPicture.setLocalAndroidUrl(localAndroidUrl);
                dbProductPicture.setExtension(extension);
                dbProductPicture.setUuid(uuid);
                dbProductPicture.setWidth(width);
                dbProductPicture.setHeight(height);
                dbProductPicture.setPrepared(isPrepared);
                dbProduct.getPictures().add(dbProductPicture);
            }
        }
    }

    /**
     * Overload chosen for a List<Videos> argument, used by addVideo; it appends without clearing,
     * so existing videos stay. Each url is built by ProductManager.getVideoUrl from the video id
     * with an empty first argument, and every new video starts unprepared.
     */
    private void setProductVideos(DBProduct dbProduct, String productId, List<Videos> videos) {
        for (Videos v : videos) {
            DBProductVideo newVideo = new DBProductVideo();
            newVideo.setProductId(productId);
            newVideo.setVideoId(v.getVideoId());
            newVideo.setUrl(ProductManager.getInstance().getVideoUrl("", v.getVideoId()));
            newVideo.setLocalAndroidUrl(v.getLocalAndroidUrl());
            newVideo.setInternalVideoId(v.getInternalVideoId());
            newVideo.setUuid(v.getUuid());
            newVideo.setPrepared(false);
            dbProduct.getVideos().add(newVideo);
        }
    }


    /**
     * Reads the given products on the disk IO executor and resolves the returned promise with a
     * map of product id to a plain field map. Ids with no stored product are simply absent from
     * the result.
     */
    public Promise<HashMap<String, Object>, Exception, Void> getProductsFirebaseObject(final ArrayList<String> productIds) {
        final Deferred<HashMap<String, Object>, Exception, Void> deferred = new DeferredObject<>();
        final Promise<HashMap<String, Object>, Exception, Void> promise = deferred.promise();


        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                // The Realm is opened inside the runnable because a Realm instance and its objects
                // can only be used on the thread that opened them.
                String[] stringArray = productIds.toArray(new String[productIds.size()]);
                Realm realm = getRealm();
                RealmResults<DBProduct> dbProductList = realm.where(DBProduct.class).in("id", stringArray).findAll();
                HashMap<String, Object> catalogueProducts = new HashMap<>();
                for (int j = 0; j < dbProductList.size(); j++) {
                    DBProduct dbProduct = dbProductList.get(j);
                    HashMap<String, Object> productValues = new HashMap<>();

                    productValues.put("id", dbProduct.getId());
                    productValues.put("belongsToCatalogueId", dbProduct.getBelongsToCatalogueId());
                    productValues.put("belongsToCompanyId", dbProduct.getBelongsToCompanyId());
                    productValues.put("belongsToUserId", dbProduct.getBelongsToUserId());
                    productValues.put("inheritedFromProductId", dbProduct.getInheritedFromProductId());
                    productValues.put("position", dbProduct.getPosition());
                    productValues.put("currency", dbProduct.getCurrency());
                    productValues.put("default_picture_id", dbProduct.getDefaultPictureId());
                    productValues.put("description", dbProduct.getDescription());
                    productValues.put("name", dbProduct.getName());
                    productValues.put("pictureUrl", dbProduct.getPictureUrl());
                    productValues.put("price", dbProduct.getPrice());
                    productValues.put("discounted_price", dbProduct.getDiscountedPrice());
                    productValues.put("sku", dbProduct.getSku());
                    productValues.put("inventory", dbProduct.getInventory());
                    productValues.put("timestamp", dbProduct.getTimestampCreated());
                    productValues.put("timestamp_updated", dbProduct.getTimestampUpdated());


                    // Variant metas are copied into new objects with a fresh unmanaged RealmList
                    // of rgb values, so the result holds no managed data, which becomes unreadable
                    // once the Realm is closed below. optionsMeta is put even when the list is
                    // empty.
                    if (dbProduct.getVariantMetas() != null) {
                        ArrayList<DBVariantMeta> variantMetasObject = new ArrayList<>();
                        for (DBVariantMeta dbVariantMeta : dbProduct.getVariantMetas()) {
                            DBVariantMeta variantMeta = new DBVariantMeta(dbVariantMeta.getOptionId(), dbVariantMeta.getSet(), dbVariantMeta.getOptionValue(), dbVariantMeta.getSetQuantity(), new RealmList<>(dbVariantMeta.getRgbValue().toArray(new Long[0])), dbVariantMeta.getType());
                            variantMetasObject.add(variantMeta);
                        }
                        productValues.put("optionsMeta", variantMetasObject);
                    }


                    // Pictures become a map keyed by picture id, each value using the same key
                    // names that updatePictures reads.
                    List<DBProductPicture> productPictures = dbProduct.getPictures();

                    HashMap<String, HashMap<String, Object>> dbProductPictures = new HashMap<>();
                    HashMap<String, Object> dbProductPictureValues;
                    for (int i = 0; i < productPictures.size(); i++) {
                        DBProductPicture dbProductPicture = productPictures.get(i);
                        dbProductPictureValues = new HashMap<>();
                        dbProductPictureValues.put("id", dbProductPicture.getPictureId());
                        dbProductPictureValues.put("inheritedFromImageId", dbProductPicture.getInheritedFromImageId());
                        dbProductPictureValues.put("uuid", dbProductPicture.getUuid());
                        dbProductPictureValues.put("width", dbProductPicture.getWidth());
                        dbProductPictureValues.put("height", dbProductPicture.getHeight());
                        dbProductPictureValues.put("position", dbProductPicture.getPosition());
                        dbProductPictureValues.put("errorMessage", dbProductPicture.getErrorMessage());
                        dbProductPictureValues.put("url", dbProductPicture.getUrl());
                        dbProductPictureValues.put("localAndroidUrl", dbProductPicture.getLocalAndroidUrl());
                        dbProductPictureValues.put("prepared", dbProductPicture.getPrepared());
                        dbProductPictureValues.put("extension", dbProductPicture.getExtension());
                        dbProductPictureValues.put("error", dbProductPicture.getError());
                        dbProductPictureValues.put("uploadedFrom", dbProductPicture.getUploadedFrom());
                        dbProductPictures.put(dbProductPicture.getPictureId(), dbProductPictureValues);
                    }
                    // Unlike optionsMeta, pictures and tags are left out of the map when the
                    // product has none.
                    if (dbProductPictures.size() > 0)
                        productValues.put("pictures", dbProductPictures);

                    List<DBProductTag> productTags = dbProduct.getTags();
                    HashMap<String, HashMap<String, Object>> dbProductTagsHashMap = new HashMap<>();
                    HashMap<String, Object> dbProductTagValues;
                    // Tags are keyed by tag id, which is also stored under title; v, t and p carry
                    // visibility, creation timestamp and position, the same letters setProductTags
                    // reads.
                    for (int k = 0; k < productTags.size(); k++) {
                        DBProductTag dbProductTag = productTags.get(k);
                        dbProductTagValues = new HashMap<>();
                        dbProductTagValues.put("title", dbProductTag.getTagId());
                        dbProductTagValues.put("v", dbProductTag.getVisibility());
                        dbProductTagValues.put("t", dbProductTag.getTimestampCreated());
                        dbProductTagValues.put("p", dbProductTag.getPosition());
                        dbProductTagsHashMap.put(dbProductTag.getTagId(), dbProductTagValues);
                    }
                    if (dbProductTagsHashMap.size() > 0)
                        productValues.put("tags", dbProductTagsHashMap);

                    catalogueProducts.put(dbProduct.getId(), productValues);
                }
                // Closed only after every value has been copied into plain maps, since managed
                // objects cannot be read after close.
                realm.close();
                // Resolves only while the deferred is still pending.
                if (deferred.isPending()) {
                    deferred.resolve(catalogueProducts);
                }
            }
        });
        return promise;
    }

    /**
     * Applies one value map to every listed product in one transaction. Every field handled here
     * is rewritten: a key that is absent or of the wrong type clears it and isSet falls back to
     * false, so callers must pass the full set of values.
     */
    public void updateProducts(ArrayList<String> productIds, HashMap<String, Object> finalProductUpdateValues) {
        Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // An empty id list returns before any query runs.
                if (productIds.size() == 0) return;
                String[] stringArray = productIds.toArray(new String[productIds.size()]);

                // Ids with no stored product are not returned and so are skipped.
                RealmResults<DBProduct> dbProductRealmResults = realm.where(DBProduct.class).in("id", stringArray).findAll();

                for (int i = 0; i < dbProductRealmResults.size(); i++) {
                    DBProduct dbProduct = dbProductRealmResults.get(i);
                    if (dbProduct == null) return;
                    if (finalProductUpdateValues.get("name") instanceof String)
                        dbProduct.setName((String) finalProductUpdateValues.get("name"));
                    else dbProduct.setName(null);
                    if (finalProductUpdateValues.get("sku") instanceof String)
                        dbProduct.setSku((String) finalProductUpdateValues.get("sku"));
                    else dbProduct.setSku(null);
                    if (finalProductUpdateValues.get("isSet") instanceof Boolean)
                        dbProduct.setSet((Boolean) finalProductUpdateValues.get("isSet"));
                    else dbProduct.setSet(false);
                    if (finalProductUpdateValues.get("setName") instanceof String)
                        dbProduct.setSetName(((String) finalProductUpdateValues.get("setName")));
                    else dbProduct.setSetName(null);
                    dbProduct.setSetQuantity(NumberFormatter.toLong(finalProductUpdateValues.get("setQuantity")));
                    if (finalProductUpdateValues.get("description") instanceof String)
                        dbProduct.setDescription((String) finalProductUpdateValues.get("description"));
                    else dbProduct.setDescription(null);
                    if (finalProductUpdateValues.get("pictureUrl") instanceof String)
                        dbProduct.setPictureUrl((String) finalProductUpdateValues.get("pictureUrl"));
                    else dbProduct.setPictureUrl(null);
                    if (finalProductUpdateValues.get("inheritedFromProductId") instanceof String)
                        dbProduct.setInheritedFromProductId(((String) finalProductUpdateValues.get("inheritedFromProductId")));
                    else dbProduct.setInheritedFromProductId(null);
                    // Prices are taken only as Float. For example price = 9.5f is stored, while
                    // 9.5 held as a Double, as Gson would give, is not a Float and clears the
                    // price.
                    if (finalProductUpdateValues.get("price") instanceof Float)
                        dbProduct.setPrice(((Float) finalProductUpdateValues.get("price")));
                    else dbProduct.setPrice(null);
                    if (finalProductUpdateValues.get("discounted_price") instanceof Float)
                        dbProduct.setDiscountedPrice(((Float) finalProductUpdateValues.get("discounted_price")));
                    else dbProduct.setDiscountedPrice(null);
                }

            }
        };
        transactionHelper.performTransaction(getRealm(), transaction, null);
    }


    /**
     * Sets one field, chosen by type, to the same string on every listed product. Types are
     * matched by enum name, and any type not named in the chain below changes nothing.
     */
    public void updateProducts(ProductManager.Type type, SetArrayList<String> productIds,String value) {
        Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                if (productIds.size() == 0) return;
                String[] stringArray = productIds.toArray(new String[productIds.size()]);

                RealmResults<DBProduct> productRealmResults = realm.where(DBProduct.class).in("id", stringArray).findAll();
                // Nothing to change when none of the ids is stored.
                if(productRealmResults.size()==0)return;
                for (int i = 0; i < productRealmResults.size(); i++) {
                    DBProduct dbProduct = productRealmResults.get(i);
                    if (dbProduct == null) return;
                    if (type.name().equals(ProductManager.Type.name.name())) {
                        dbProduct.setName(value);
                    } else if (type.name().equals(ProductManager.Type.description.name())) {
                        dbProduct.setDescription(value);
                    } else if (type.name().equals(ProductManager.Type.pictureUrl.name())) {
                        dbProduct.setPictureUrl(value);
                    } else if (type.name().equals(ProductManager.Type.inheritedFromProductId.name())) {
                        dbProduct.setInheritedFromProductId(value);
                    } else if (type.name().equals(ProductManager.Type.price.name())) {
                        // A null or empty value clears the price; any other string is converted by
                        // NumberFormatter.toFloat.
                        if(TextUtils.isEmpty(value)) dbProduct.setPrice(null);
                        else dbProduct.setPrice(NumberFormatter.toFloat(value));
                    }else if (type.name().equals(ProductManager.Type.discounted_price.name())) {
                        if(TextUtils.isEmpty(value)) dbProduct.setDiscountedPrice(null);
                        else dbProduct.setDiscountedPrice(NumberFormatter.toFloat(value));
                    }

                }

            }
        };
        transactionHelper.performTransaction(getRealm(), transaction, null);
    }


    /**
     * Each map carries an id plus optional price and discounted_price keys; only keys that are
     * present are acted on, each product by its own map.
     */
    public void updateProductPrices(ArrayList<HashMap<String, Object>> products) {
        Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                HashMap<String, HashMap<String, Object>> filteredProducts = new HashMap<>();
                ArrayList<String> productIds = new ArrayList<>();
                // When two maps share an id, the later one wins in filteredProducts.
                for (int i = 0; i < products.size(); i++) {
                    HashMap<String, Object> product = products.get(i);
                    filteredProducts.put(((String) product.get("id")), product);
                    productIds.add((String) product.get("id"));
                }
                if (productIds.size() == 0) return;

                String[] stringArray = productIds.toArray(new String[productIds.size()]);


                RealmResults<DBProduct> dbProductRealmResults = realm.where(DBProduct.class).in("id", stringArray).findAll();
                if(dbProductRealmResults.size()==0)return;
                for (int i = 0; i < dbProductRealmResults.size(); i++) {
                    DBProduct dbProduct = dbProductRealmResults.get(i);
                    if (dbProduct == null) return;
                    HashMap<String, Object> filteredProductChanges = filteredProducts.get(dbProduct.getId());
                    // A present key whose value is not a Float, null included, clears the price,
                    // while an absent key keeps it. For example {id: p1, price: 4.0f} stores 4.0,
                    // {id: p1, price: null} clears it and {id: p1} leaves it unchanged.
                    if (filteredProductChanges != null && filteredProductChanges.containsKey("price")) {
                        if (filteredProductChanges.get("price") instanceof Float)
                            dbProduct.setPrice(((Float) filteredProductChanges.get("price")));
                        else dbProduct.setPrice(null);
                    }
                    if (filteredProductChanges != null && filteredProductChanges.containsKey("discounted_price")) {
                        if (filteredProductChanges.get("discounted_price") instanceof Float)
                            dbProduct.setDiscountedPrice(((Float) filteredProductChanges.get("discounted_price")));
                        else dbProduct.setDiscountedPrice(null);
                    }

                }

            }
        };
        transactionHelper.performTransaction(getRealm(), transaction, null);
    }

    /**
     * Deletes every stored product whose id is in the array; ids with no stored product are
     * ignored.
     */
    public void deleteProducts(String[] products) {

        Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                if (products.length == 0) return;

                RealmResults<DBProduct> productRealmResults = realm.where(DBProduct.class).in("id", products).findAll();
                if(productRealmResults.size()==0)return;
                // Iterates from the end so that, as deleted rows drop out of the live results, the
                // indices still to be visited stay valid.
                for (int i = productRealmResults.size() - 1; i >= 0; i--) {
                    DBProduct dbProduct = productRealmResults.get(i);
                    if(dbProduct!=null)
                    dbProduct.deleteFromRealm();
                }

            }
        };
        transactionHelper.performTransaction(getRealm(), transaction, null);
    }

    /**
     * Changes only the picture fields whose keys are present in pictureData, and a present key
     * holding null sets null. Values are cast as given, so width and height must be Float,
     * position an Integer, and prepared and error Boolean.
     */
    public void updatePictures(String productId, String pictureId, HashMap<String, Object> pictureData) {
        Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // A null or empty product or picture id, an unknown product, or a picture not in
                // that product's list ends the transaction with no change.
                if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(pictureId)) return;
                DBProduct dbProduct = realm.where(DBProduct.class).equalTo("id", productId).findFirst();
                if (dbProduct == null) return;
                // The picture is searched within this product's own list, so the same pictureId
                // under another product is not touched.
                DBProductPicture dbProductPicture = dbProduct.getPictures().where().equalTo("pictureId", pictureId).findFirst();
                if (dbProductPicture == null) return;
                if (pictureData.containsKey("inheritedFromImageId"))
                    dbProductPicture.setInheritedFromImageId(((String) pictureData.get("inheritedFromImageId")));
                if (pictureData.containsKey("uuid"))
                    dbProductPicture.setUuid(((String) pictureData.get("uuid")));
                if (pictureData.containsKey("width"))
                    dbProductPicture.setWidth((Float) pictureData.get("width"));
                if (pictureData.containsKey("height"))
                    dbProductPicture.setHeight((Float) pictureData.get("height"));
                if (pictureData.containsKey("position"))
                    dbProductPicture.setPosition((Integer) pictureData.get("position"));
                if (pictureData.containsKey("errorMessage"))
                    dbProductPicture.setErrorMessage(((String) pictureData.get("errorMessage")));
                if (pictureData.containsKey("url"))
                    dbProductPicture.setUrl(((String) pictureData.get("url")));
                if (pictureData.containsKey("localAndroidUrl"))
                    dbProductPicture.setLocalAndroidUrl(((String) pictureData.get("localAndroidUrl")));
                if (pictureData.containsKey("prepared"))
                    dbProductPicture.setPrepared(((Boolean) pictureData.get("prepared")));
                if (pictureData.containsKey("extension"))
                    dbProductPicture.setExtension(((String) pictureData.get("extension")));
                if (pictureData.containsKey("error"))
                    dbProductPicture.setError((Boolean) pictureData.get("error"));
                if (pictureData.containsKey("uploadedFrom"))
                    dbProductPicture.setUploadedFrom(((String) pictureData.get("uploadedFrom")));
            }
        };
        transactionHelper.performTransaction(getRealm(), transaction, null);

    }

    /**
     * Adds tagId to each listed product of the given catalogue that lacks it; the query skips
     * products that belong to another catalogue.
     */
    public void addTag(String catalogId, ArrayList<String> products, String tagId) {

        Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                String[] stringArray = products.toArray(new String[products.size()]);
                RealmResults<DBProduct> productRealmResults = realm.where(DBProduct.class).equalTo("belongsToCatalogueId", catalogId).in("id", stringArray).findAll();
                for (int i = 0; i < productRealmResults.size(); i++) {
                    DBProduct dbProduct = productRealmResults.get(i);
                    if (dbProduct == null) continue;
                    RealmList<DBProductTag> tags = dbProduct.getTags();
                    // A product that already has the tag is left as it is, so repeated calls add
                    // the tag only once.
                    DBProductTag productTag = tags.where().equalTo("tagId", tagId).findFirst();
                    if (productTag == null) {
                        try {
                            // The tag's primary key is the product id followed by the tag id, so
                            // p1 and sale give p1sale. The tag goes after the existing ones: a
                            // product with 3 tags gives it position 3. If creating it throws, for
                            // instance because that key is already taken, the exception is caught
                            // and the product is skipped.
                            productTag = realm.createObject(DBProductTag.class, dbProduct.getId() + tagId);
                            productTag.setProductId(dbProduct.getId());
                            productTag.setTagId(tagId);
                            productTag.setPosition((long) tags.size());
                            productTag.setVisibility(true);
                            tags.add(productTag);
                        } catch (Exception e) {
                        }
                    }
                }

            }
        };
        transactionHelper.performTransaction(getRealm(), transaction, null);
    }

    /**
     * Deletes the tag object itself from Realm, not just its link, for each listed product of the
     * catalogue; only the first tag with that id in each product is removed.
     */
    public void deleteTag(String catalogueId, ArrayList<String> products, String tagId) {
        Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                String[] stringArray = products.toArray(new String[products.size()]);
                RealmResults<DBProduct> productRealmResults = realm.where(DBProduct.class).equalTo("belongsToCatalogueId", catalogueId).in("id", stringArray).findAll();
                for (int i = 0; i < productRealmResults.size(); i++) {
                    DBProduct dbProduct = productRealmResults.get(i);
                    if (dbProduct == null) continue;
                    RealmList<DBProductTag> tags = dbProduct.getTags();
                    DBProductTag productTag = tags.where().equalTo("tagId", tagId).findFirst();
                    if (productTag != null)
                        productTag.deleteFromRealm();
                }

            }
        };
        transactionHelper.performTransaction(getRealm(), transaction, null);
    }

    /**
     * Copies each Tag's p value onto the product's stored tag whose tagId equals the Tag's title.
     * A stored tag with no matching title gets a null position, and when titles repeat the last
     * one wins.
     */
    public void updateTagsOrder(String productId, SetArrayList<Tag> updatedTags) {
        Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                DBProduct dbProduct = realm.where(DBProduct.class).equalTo("id", productId).findFirst();
                // An unknown product ends the transaction with no change.
                if (dbProduct == null) return;
                RealmList<DBProductTag> tags = dbProduct.getTags();
                HashMap<String, Long> tagPositions = new HashMap<>();
                for (int j = 0; j < updatedTags.size(); j++) {
                    tagPositions.put(updatedTags.get(j).getTitle(), updatedTags.get(j).getP());
                }
                for (int i = 0; i < tags.size(); i++) {
                    DBProductTag dbProductTag = tags.get(i);
                    if (dbProductTag != null) {
                        dbProductTag.setPosition(tagPositions.get(dbProductTag.getTagId()));
                    }
                }

            }
        };
        transactionHelper.performTransaction(getRealm(), transaction, null);
    }

    /**
     * Sets each tag's position in the catalogue's stored tags to the order the server accepted.
     */
    public void resetTagsOrder(String catalogueId, SetArrayList<Tag> tags) {
        Realm.Transaction transaction = realm -> {
            DBCatalogue dbCatalogue = realm.where(DBCatalogue.class).equalTo("id", catalogueId).findFirst();
            // An unknown catalogue leaves everything unchanged.
            if (dbCatalogue == null) return;
            HashMap<String, Long> tagPositions = new HashMap<>();
            // Positions are list indices, not the tags' own p values: titles a, b and c become 0,
            // 1 and 2, and a repeated title keeps its last index.
            for (int i = 0; i < tags.size(); i++) {
                tagPositions.put(tags.get(i).getTitle(), (long) i);
            }
            // A catalogue tag missing from the list gets a null position; product tags are not
            // touched.
            for (DBCatalogueTag dbCatalogueTag : dbCatalogue.getTags()) {
                dbCatalogueTag.setPosition(tagPositions.get(dbCatalogueTag.getTagId()));
            }
        };
        transactionHelper.performTransaction(getRealm(), transaction, null);
    }

    /**
     * Sets the default picture id and rebuilds pictureUrl from a fixed pattern filled with the
     * owner's user id and the picture id; String.format writes a null user id into it as the text
     * null.
     */
    public void setDefaultPicture(String productId, String pictureId) {
        Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                DBProduct dbProduct = realm.where(DBProduct.class).equalTo("id", productId).findFirst();
                if (dbProduct != null) {
                    dbProduct.setDefaultPictureId(pictureId);
                    String s3_url = String.format("https://media.example/catalog-media/%s/products/%s.jpg", dbProduct.getBelongsToUserId(), pictureId);
                    dbProduct.setPictureUrl(s3_url);
                }
            }
        };
        transactionHelper.performTransaction(getRealm(), transaction, null);
    }

    /**
     * Deletes the picture object from Realm, which also drops it from the product's list; an
     * unknown product or picture changes nothing.
     */
    public void deleteProductPicture(String productId, String pictureId) {

        Realm.Transaction transaction = realm -> {
            DBProduct dbProduct = realm.where(DBProduct.class).equalTo("id", productId).findFirst();
            if (dbProduct != null) {
                DBProductPicture picture = dbProduct.getPictures().where().equalTo("pictureId", pictureId).findFirst();
                if (picture != null)
                    picture.deleteFromRealm();
            }
        };
        transactionHelper.performTransaction(getRealm(), transaction, null);
    }

    /**
     * pictureId is matched against the stored videoId and the matching video is deleted from
     * Realm; an unknown product or video changes nothing.
     */
    public void deleteProductVideo(String productId, String pictureId) {

        Realm.Transaction transaction = realm -> {
            DBProduct dbProduct = realm.where(DBProduct.class).equalTo("id", productId).findFirst();
            if (dbProduct != null) {
                DBProductVideo video = dbProduct.getVideos().where().equalTo("videoId", pictureId).findFirst();
                if (video != null)
                    video.deleteFromRealm();
            }
        };
        transactionHelper.performTransaction(getRealm(), transaction, null);
    }

    /**
     * Appends the upload's videos to an existing product through the List<Videos> overload of
     * setProductVideos; an unknown product changes nothing.
     */
    public void addVideo(String productId, VideoUploadObject videoUploadObject) {
        Realm.Transaction transaction = realm -> {
            DBProduct dbProduct = realm.where(DBProduct.class).equalTo("id", productId).findFirst();
            if (dbProduct != null) {
                List<Videos> videos = videoUploadObject.getVideos();
                setProductVideos(dbProduct, dbProduct.getId(), videos);
            }
        };
        transactionHelper.performTransaction(getRealm(), transaction, null);
    }

    /**
     * Each map must hold a String pictureId. It is wrapped in a one-entry HashMap keyed by that
     * id, so setProductPictures takes its HashMap branch and appends the picture. Maps without
     * such an id are skipped, and existing pictures are kept because nothing is cleared first.
     */
    public void addPictures(String productId, ArrayList<HashMap<String, Object>> productPictures) {

        Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                DBProduct dbProduct = realm.where(DBProduct.class).equalTo("id", productId).findFirst();
                if (dbProduct != null) {
                    HashMap<String, Object> productPictureHashMap;
                    for (int i = 0; i < productPictures.size(); i++) {
                        productPictureHashMap = new HashMap<>();

                        HashMap<String, Object> productPicture = productPictures.get(i);
                        // The same map supplies both the id and the picture fields that
                        // setProductPictures reads, such as url, width and prepared.
                        if (productPicture.get("pictureId") instanceof String) {
                            productPictureHashMap.put(((String) productPicture.get("pictureId")), productPictures.get(i));
                            setProductPictures(dbProduct, dbProduct.getId(), productPictureHashMap);
                        }
                    }
                }
            }
        };
        transactionHelper.performTransaction(getRealm(), transaction, null);

    }

    /**
     * Deletes every product with a listed id in one deleteAllFromRealm call on the query results.
     */
    public void removeProductsUsingProductId(ArrayList<String> productIdList) {
        Realm.Transaction transaction = realm -> {
            String[] productIds = productIdList.toArray(new String[productIdList.size()]);
            realm.where(DBProduct.class).in("id", productIds).findAll().deleteAllFromRealm();
        };
        transactionHelper.performTransaction(getRealm(), transaction, null);
    }

}
