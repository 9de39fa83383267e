/*
 * Stores and reads catalogue records in the default Realm database, with every write going through
 * one shared TransactionHelper. The generic repository methods insert, upsert or delete
 * DBCatalogue objects as given. upsertCatalogue maps a loosely typed key-value map, whose nested
 * values may be plain HashMaps or Gson LinkedTreeMaps, onto a DBCatalogue. It replaces the
 * catalogue's scalar fields, label ids and product positions, and also its tags when asked.
 * getCatalogueWithProductListMap does the reverse mapping inside a transaction and returns the map
 * through a jdeferred promise. deleteCatalogue and upsertCatalogueTitle look a catalogue up by id
 * and do nothing when it is absent.
 */
package co.lanritra.app.repository.catalogue.dao;

import android.text.TextUtils;

import co.lanritra.app.Tag;
import co.lanritra.app.models.database.DBCatalogue;
import co.lanritra.app.models.database.DBCatalogueProduct;
import co.lanritra.app.models.database.DBCatalogueTag;
import co.lanritra.app.repository.realmdb.IRepository;
import co.lanritra.app.repository.realmdb.ResultCallback;
import co.lanritra.app.repository.realmdb.TransactionHelper;

import com.google.gson.internal.LinkedTreeMap;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

public class CatalogueDatabaseOperation implements IRepository<DBCatalogue> {
    /**
     * One helper is shared by every method, and each call passes it a Realm reference newly taken
     * from getRealm().
     */
    private final TransactionHelper txnHelper = new TransactionHelper();

    /**
     * Each call takes a new reference to the default Realm, which every method here passes
     * straight to the transaction helper.
     */
    public Realm getRealm() {
        return Realm.getDefaultInstance();
    }

    @Override
    public void add(DBCatalogue catalogue, ResultCallback resultCallback) {
        // Realm's insert fails when an object with the same primary key already exists, unlike the
        // list overload and update, which overwrite through insertOrUpdate.
        txnHelper.performTransaction(getRealm(), realm -> realm.insert(catalogue), resultCallback);
    }

    @Override
    public void add(List<DBCatalogue> collection, ResultCallback resultCallback) {
        txnHelper.performTransaction(getRealm(), realm -> realm.insertOrUpdate(collection), resultCallback);
    }

    @Override
    public void update(DBCatalogue catalogue, ResultCallback resultCallback) {
        txnHelper.performTransaction(getRealm(), realm -> realm.insertOrUpdate(catalogue), resultCallback);
    }

    @Override
    public void remove(DBCatalogue catalogue, ResultCallback resultCallback) {
        txnHelper.performTransaction(getRealm(), realm -> {
            // deleteFromRealm works only on a managed object, so the caller must pass a catalogue
            // read from Realm rather than a freshly constructed one.
            catalogue.deleteFromRealm();
        }, resultCallback);
    }

    /**
     * The whole mapping runs in one transaction with a null callback, so the caller is not told
     * whether it succeeded. When tags arrive as a LinkedTreeMap, the caller's map is changed in
     * place.
     */
    public void upsertCatalogue(HashMap<String, Object> firebaseObj, boolean withTag) {
        Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // A missing or non-String id makes the transaction a no-op, and no catalogue is
                // created.
                if (firebaseObj.get("id") instanceof String) {
                    String catalogueId = (String) firebaseObj.get("id");

                    // The id is the primary key, so it is looked up first and createObject is used
                    // only when no row exists yet.
                    DBCatalogue existingCatalogue = realm.where(DBCatalogue.class).equalTo("id", catalogueId).findFirst();
                    if (existingCatalogue == null) {
                        existingCatalogue = realm.createObject(DBCatalogue.class, catalogueId);
                    }

                    // The company and user ids are overwritten only when present, so absent keys
                    // keep the stored values. Every field below resets to a default instead: null
                    // for text, false for draft and stale.
                    if (firebaseObj.get("belongsToCompanyId") instanceof String) {
                        existingCatalogue.setBelongsToCompanyId((String) firebaseObj.get("belongsToCompanyId"));
                    }

                    if (firebaseObj.get("belongsToUserId") instanceof String) {
                        existingCatalogue.setBelongsToUserId((String) firebaseObj.get("belongsToUserId"));
                    }

                    if (firebaseObj.get("inheritedFromCatalogueId") instanceof String) {
                        existingCatalogue.setInheritedFromCatalogueId((String) firebaseObj.get("inheritedFromCatalogueId"));
                    } else {
                        existingCatalogue.setInheritedFromCatalogueId(null);
                    }

                    if (firebaseObj.get("description") instanceof String) {
                        existingCatalogue.setDescription((String) firebaseObj.get("description"));
                    } else {
                        existingCatalogue.setDescription(null);
                    }

                    if (firebaseObj.get("draft") instanceof Boolean) {
                        existingCatalogue.setDraft((Boolean) firebaseObj.get("draft"));
                    } else {
                        existingCatalogue.setDraft(false);
                    }

                    if (firebaseObj.get("stale") instanceof Boolean) {
                        existingCatalogue.setStale((Boolean) firebaseObj.get("stale"));
                    } else {
                        existingCatalogue.setStale(false);
                    }

                    if (firebaseObj.get("themeId") instanceof String) {
                        existingCatalogue.setThemeId((String) firebaseObj.get("themeId"));
                    } else {
                        existingCatalogue.setThemeId(null);
                    }

                    // Unlike draft and stale, a missing or non-Boolean productsPrepared defaults
                    // to true.
                    if (firebaseObj.get("productsPrepared") instanceof Boolean) {
                        existingCatalogue.setProductsPrepared((Boolean) firebaseObj.get("productsPrepared"));
                    } else {
                        existingCatalogue.setProductsPrepared(true);
                    }

                    if (firebaseObj.get("title") instanceof String) {
                        existingCatalogue.setTitle((String) firebaseObj.get("title"));
                    } else {
                        existingCatalogue.setTitle(null);
                    }

                    if (firebaseObj.get("title") instanceof String) {
                        existingCatalogue.setTitle((String) firebaseObj.get("title"));
                    } else {
                        existingCatalogue.setTitle(null);
                    }

                    // Gson decodes JSON numbers as Double, so both Long and Double are accepted,
                    // and a Double is truncated, e.g. 1.7E12 becomes 1700000000000. Any other
                    // value, including absence, stores 0.
                    if (firebaseObj.get("timestamp_created") instanceof Long) {
                        existingCatalogue.setTimestampCreated((Long) firebaseObj.get("timestamp_created"));
                    } else if (firebaseObj.get("timestamp_created") instanceof Double) {
                        existingCatalogue.setTimestampCreated(((Double) firebaseObj.get("timestamp_created")).longValue());
                    } else {
                        existingCatalogue.setTimestampCreated(0L);
                    }

                    if (firebaseObj.get("timestamp_updated") instanceof Long) {
                        existingCatalogue.setTimestampUpdated((Long) firebaseObj.get("timestamp_updated"));
                    } else if (firebaseObj.get("timestamp_updated") instanceof Double){
                        existingCatalogue.setTimestampUpdated(((Double) firebaseObj.get("timestamp_updated")).longValue());
                    } else {
                        existingCatalogue.setTimestampUpdated(0L);
                    }

                    //CATALOGUE LABELS
                    List<String> catalogueLabelIds = new ArrayList<>();
                    // Only the keys of catalogueLabels are kept and their values are ignored. When
                    // the key is present, its value must be a Map for the cast to work.
                    if (firebaseObj.containsKey("catalogueLabels")) {
                        for (Map.Entry<String, Object> e : ((Map<String, Object>) firebaseObj.get("catalogueLabels")).entrySet()) {
                            String key = e.getKey();
                            catalogueLabelIds.add(key);
                        }
                    }
                    // The stored label list is cleared before the new ids are added, so a map
                    // without catalogueLabels leaves the catalogue with no labels.
                    existingCatalogue.getCatalogueLabelIds().clear();
                    existingCatalogue.getCatalogueLabelIds().addAll(catalogueLabelIds);

                    //PRODUCT LIST
                    List<DBCatalogueProduct> productList = new ArrayList<>();
                    // The HashMap branch is tested first, and LinkedTreeMap is not a HashMap, so
                    // the two branches never overlap. A productList of any other type leaves the
                    // list empty, and the stored products are cleared below.
                    if (firebaseObj.containsKey("productList")) {
                        if (firebaseObj.get("productList") instanceof HashMap) {
                            for (Map.Entry<String, Object> e : ((HashMap<String, Object>) firebaseObj.get("productList")).entrySet()) {
                                String productId = e.getKey();
                                // The value is turned into text and parsed as a whole number, e.g.
                                // a Long 4 gives position 4.
                                Long position = Long.parseLong(e.getValue() + "");
                                productList.add(new DBCatalogueProduct(existingCatalogue.getId(), productId, position));
                            }
                        } else if (firebaseObj.get("productList") instanceof LinkedTreeMap) {
                            for (Map.Entry<String, Object> e : ((LinkedTreeMap<String, Object>) firebaseObj.get("productList")).entrySet()) {
                                String productId = e.getKey();
                                // In the Gson form each position is taken to be a Double and
                                // truncated, e.g. 2.0 becomes 2.
                                Long position = ((Double) e.getValue()).longValue();
                                productList.add(new DBCatalogueProduct(existingCatalogue.getId(), productId, position));
                            }
                        }
                    }
                    existingCatalogue.getProductList().clear();
                    existingCatalogue.getProductList().addAll(productList);

                    //TAGS
                    if (withTag && firebaseObj.containsKey("tags")) {
                        // Gson-shaped tags are rebuilt as a HashMap of HashMaps, with every Double
                        // turned into a Long. The Long-only checks for p and t below would
                        // otherwise fall back to 0. The result is written back into firebaseObj.
                        if (firebaseObj.get("tags") instanceof LinkedTreeMap) {
                            HashMap<String, Object> sanitizedTagsList = new HashMap<>();
                            for (Map.Entry<String, Object> e : ((LinkedTreeMap<String, Object>) firebaseObj.get("tags")).entrySet()) {
                                String key = e.getKey();
                                HashMap<String, Object> tag = new HashMap<>();
                                for (Map.Entry<String, Object> f : ((LinkedTreeMap<String, Object>) e.getValue()).entrySet()) {
                                    if (f.getValue() instanceof Double) {
                                        tag.put(f.getKey(), ((Double) f.getValue()).longValue());
                                    } else {
                                        tag.put(f.getKey(), f.getValue());
                                    }
                                }
                                sanitizedTagsList.put(key, tag);
                            }
                            firebaseObj.put("tags", sanitizedTagsList);
                        }

                        // A tags value that is still not a HashMap is treated as empty, which
                        // clears the stored tags.
                        HashMap<String, Object> allTags = (firebaseObj.get("tags") instanceof HashMap ? (HashMap<String, Object>) firebaseObj.get("tags") : new HashMap<>());
                        List<DBCatalogueTag> tags = new ArrayList<>();
                        for (Map.Entry<String, Object> e : allTags.entrySet()) {
                            String key = e.getKey();
                            HashMap<String, Object> valueHashMap;
                            // Each tag may be a raw map or a Tag model copied into the same t, v,
                            // p and productCount keys. Anything else becomes an empty map, and all
                            // the defaults below apply.
                            if (e.getValue() instanceof HashMap) {
                                valueHashMap = (HashMap<String, Object>) e.getValue();
                            } else if (e.getValue() instanceof Tag) {
                                Tag tagModel = (Tag) e.getValue();
                                valueHashMap = new HashMap<>();
                                valueHashMap.put("t", tagModel.getT());
                                valueHashMap.put("v", tagModel.getV());
                                valueHashMap.put("p", tagModel.getP());
                                valueHashMap.put("productCount", tagModel.getProductCount());
                            } else {
                                valueHashMap = new HashMap<>();
                            }

                            // p and t default to 0 unless they are Long, and v defaults to true
                            // unless it is Boolean. For example, {"p": 3L, "v": false} gives p 3,
                            // t 0 and v false.
                            Long p = 0L;
                            if (valueHashMap.get("p") instanceof Long) {
                                p = (Long) valueHashMap.get("p");
                            }
                            Long t = 0L;
                            if (valueHashMap.get("t") instanceof Long) {
                                t = (Long) valueHashMap.get("t");
                            }
                            Boolean v = true;
                            if (valueHashMap.get("v") instanceof Boolean) {
                                v = (Boolean) valueHashMap.get("v");
                            }
                            DBCatalogueTag dbCatalogueTag = new DBCatalogueTag(catalogueId, key, p, t, v);

                            // The product count is set only from an Integer, and any other numeric
                            // type leaves the tag's own default.
                            if (valueHashMap.get("productCount") instanceof Integer) {
                                dbCatalogueTag.setProductsCount((Integer)valueHashMap.get("productCount"));
                            }
                            tags.add(dbCatalogueTag);
                        }

                        // Cleared and refilled so that tags missing from the incoming map are
                        // removed.
                        existingCatalogue.getTags().clear();
                        existingCatalogue.getTags().addAll(tags);
                    }
                }
            }
        };
        // A null callback is passed here, so nothing is reported back after the write.
        txnHelper.performTransaction(getRealm(), transaction, null);
    }

    /**
     * Builds the same keys that upsertCatalogue reads, so the map could be fed back to it. Tags
     * carry t, p, v and title but no productCount. The promise is resolved from inside the
     * transaction body, with null when no catalogue has the given id.
     */
    public Promise<HashMap<String, Object>, Exception, Void> getCatalogueWithProductListMap(String catalogueId) {
        Deferred<HashMap<String, Object>, Exception, Void> deferredResult = new DeferredObject<>();
        Promise<HashMap<String, Object>, Exception, Void> promise = deferredResult.promise();
        Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                DBCatalogue dbCatalogue = realm.where(DBCatalogue.class).equalTo("id", catalogueId).findFirst();
                if (dbCatalogue != null) {
                    HashMap<String, Object> retMap = new HashMap<>();
                    retMap.put("id", dbCatalogue.getId());
                    retMap.put("belongsToCompanyId", dbCatalogue.getBelongsToCompanyId());
                    retMap.put("belongsToUserId",dbCatalogue.getBelongsToUserId());
                    retMap.put("inheritedFromCatalogueId", dbCatalogue.getInheritedFromCatalogueId());
                    retMap.put("description", dbCatalogue.getDescription());
                    retMap.put("draft", dbCatalogue.isDraft());
                    retMap.put("stale", dbCatalogue.isStale());
                    retMap.put("themeId", dbCatalogue.getThemeId());
                    retMap.put("productsPrepared", dbCatalogue.isProductsPrepared());
                    retMap.put("title", dbCatalogue.getTitle());
                    retMap.put("timestamp_created", dbCatalogue.getTimestampCreated());
                    retMap.put("timestamp_updated", dbCatalogue.getTimestampUpdated());
                    HashMap<String, Object> productMap = new HashMap<>();
                    // Positions are keyed by product id, so if two entries share an id, the later
                    // one's position wins.
                    for (int i = 0; i < dbCatalogue.getProductList().size(); i++) {
                        DBCatalogueProduct product = dbCatalogue.getProductList().get(i);
                        productMap.put(product.getProductId(), product.getPosition());
                    }
                    retMap.put("productList", productMap);

                    // The tags key is left out entirely when the catalogue has no tags, rather
                    // than holding an empty map.
                    HashMap<String, Object> tagsMap = null;
                    if (dbCatalogue.getTags().size() != 0) {
                        tagsMap = new HashMap<>();
                        for (int j = 0; j < dbCatalogue.getTags().size(); j++) {
                            DBCatalogueTag tag = dbCatalogue.getTags().get(j);
                            HashMap<String, Object> tagMap = new HashMap<>();
                            // Null entries in the tag list are skipped.
                            if (tag != null) {
                                tagMap.put("t", tag.getTimestampCreated());
                                tagMap.put("p", tag.getPosition());
                                tagMap.put("v", tag.getVisibility());
                                // title holds the tag id, since the stored tag keeps only its id.
                                tagMap.put("title", tag.getTagId());
                                tagsMap.put(tag.getTagId(), tagMap);
                            }
                        }
                    }
                    if (tagsMap != null) retMap.put("tags", tagsMap);

                    // A jdeferred Deferred cannot be resolved twice, so resolve is called only
                    // while it is still pending.
                    if (deferredResult.isPending()) deferredResult.resolve(retMap);
                } else {
                    if (deferredResult.isPending()) deferredResult.resolve(null);
                }
            }
        };
        // The read runs through the write-transaction helper with no callback.
        txnHelper.performTransaction(getRealm(), transaction, null);

        // The caller gets only the promise, and the map reaches it when the transaction body runs.
        return promise;
    }

    public void deleteCatalogue(String catalogueId) {
        Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // An unknown id makes this a no-op. Removal of a found catalogue is left to its
                // own deleteCascade.
                DBCatalogue dbCatalogue = realm.where(DBCatalogue.class).equalTo("id", catalogueId).findFirst();
                if (dbCatalogue != null) {
                    dbCatalogue.deleteCascade();
                }
            }
        };
        txnHelper.performTransaction(getRealm(), transaction, null);
    }

    /**
     * Only updates an existing catalogue and never creates one, unlike upsertCatalogue.
     */
    public void upsertCatalogueTitle(String catalogueId, String title) {
        Realm.Transaction transaction = realm -> {
            DBCatalogue dbCatalogue = realm.where(DBCatalogue.class).equalTo("id", catalogueId).findFirst();
            if (dbCatalogue != null) {
                // A null or empty title is stored as an empty string rather than null, so the
                // field never becomes null through this path.
                dbCatalogue.setTitle(TextUtils.isEmpty(title) ? "" : title);
            }
        };
        txnHelper.performTransaction(getRealm(), transaction, null);
    }
}
