/*
 * Models one product catalogue. Its persisted fields sit as string keys in the dataObject map,
 * which save writes whole to catalogues/<id> in the Firebase Realtime Database; ordering,
 * selection, live-visitor, tag and share-rendering state live only in memory. Incoming maps pass
 * through setDataObject, which turns Gson's Double numbers into longs, drops products that
 * ProductsDeleted reports, sorts product ids by stored position and rebuilds the temporary list
 * and the tags. Edits go through temporaryProductIds and temporaryProductIdsPositionMap, and save
 * copies those positions into productList before writing. Link, preview and share flows resolve a
 * showcase through DataManager or ShowcaseLinkManager, and startSharing renders one image file per
 * product picture on a six-thread pool.
 */
package co.lanritra.app;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import co.lanritra.app.modules.sharing.SharePopup;
import co.lanritra.app.network.Resource;
import co.lanritra.app.repository.catalogue.CatalogueManager;
import co.lanritra.app.repository.inventory.InventoryManager;
import co.lanritra.app.repository.network.model.product.UploadedDisplayResponseBody;
import co.lanritra.app.repository.network.model.product.UploadedPicturesMediaCount;
import co.lanritra.app.repository.network.model.product.UploadedVideosCount;
import co.lanritra.app.repository.network.product.ProductDataBody;
import co.lanritra.app.repository.network.product.ProductManager;
import co.lanritra.app.repository.network.showcaselink.ShowcaseLinkModel;
import co.lanritra.app.repository.onboarding.OnboardingManager;
import co.lanritra.app.repository.product.ProductsDeleted;
import co.lanritra.app.repository.productextradetails.ProductExtraDataManager;
import co.lanritra.app.repository.showcaselink.ShowcaseLinkManager;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.internal.LinkedTreeMap;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import net.yazeed44.imagepicker.model.ImageEntry;

import org.jdeferred.Deferred;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;
import org.jdeferred.impl.DefaultDeferredManager;
import org.jdeferred.impl.DeferredObject;
import org.jdeferred.multiple.MultipleResults;

import timber.log.Timber;

public class Catalogue implements Parcelable {

    /**
     * Suffix appended to a showcase id to form the shared-preference key for the catalogue-opened
     * notification setting. For example, the key is showcaseId + "notification_catalogue_opened".
     */
    public static String NOTIFICATION_CATALOGUE_OPENED = "notification_catalogue_opened";

    /**
     * Suffix appended to a showcase id to form the shared-preference key for the new-inquiry
     * notification setting, read and written by the shouldNotifyForInquiry and
     * setNotificationPreference methods.
     */
    public static String NOTIFICATION_NEW_INQUIRY = "notification_new_inquiry";

    /**
     * Rebuilds a catalogue through the Parcel constructor, which reads back the single JSON string
     * that writeToParcel wrote.
     */
    public static final Creator<Catalogue> CREATOR = new Creator<Catalogue>() {
        @Override
        public Catalogue createFromParcel(Parcel in) {
            return new Catalogue(in);
        }

        @Override
        public Catalogue[] newArray(int size) {
            return new Catalogue[size];
        }
    };
    /**
     * Holds every persisted field under string keys such as id, title, productList, tags, stale
     * and themeId. The getters read from it and save writes it as is. Number values may be Long,
     * Integer or Double depending on where the map came from, so readers check the type before
     * converting.
     */
    HashMap<String, Object> dataObject = new HashMap<>();
    /**
     * Ordered in-memory list of product ids used while editing. New ids are inserted at the front,
     * getProductCount counts this list, and save copies each id's position from the map below into
     * productList.
     */
    public SetArrayList<String> temporaryProductIds = new SetArrayList<>();
    /**
     * Product id to position. An id's presence here, not in the list above, decides whether
     * addTemporaryProduct inserts it, and fixOrdering and getProductOrder read positions from here
     * first.
     */
    public ConcurrentHashMap<String, Integer> temporaryProductIdsPositionMap = new ConcurrentHashMap<>();
    /**
     * Ids chosen in editing mode. They drive the wording of the removal dialog and are the input
     * for the bulk inventory, bulk extra-data and price checks. stopEditing empties it, and
     * replaceTemporaryProduct keeps it in step when an id changes.
     */
    public SetArrayList<String> selectedProductIds = new SetArrayList<>();
    /**
     * File paths of pictures picked but not yet turned into products. getTemporaryImageEntryArray
     * wraps each path as an ImageEntry.
     */
    public ArrayList<String> tempImagePaths = new ArrayList<>();
    String id;
    private Showcase catalogueShowcase;
    /**
     * Count of people viewing right now. It is atomic so increments from listener threads are not
     * lost, and setLiveVisitorFromCache copies its value into a new counter.
     */
    private AtomicInteger viewingNowCount = new AtomicInteger(0);
    /**
     * Showcase id to the phones currently viewing it. The lists are copy-on-write so lookups can
     * iterate while other threads add or remove; the outer map is a plain HashMap.
     */
    private HashMap<String, CopyOnWriteArrayList<String>> liveVisitorsList = new HashMap<>();
    /**
     * Showcase id to the phones that currently have the showcase open, kept the same way as the
     * viewer lists.
     */
    private HashMap<String, CopyOnWriteArrayList<String>> liveOpensList = new HashMap<>();
    /**
     * Showcase id to phone to open timestamp. getTotalVisitorCount counts the phone keys here for
     * each showcase listed in visitors.
     */
    public ConcurrentHashMap<String, ConcurrentHashMap<String, Object>> visitorOpenMap = new ConcurrentHashMap<>();
    /**
     * Showcase id to visitor phones. Its keys choose which showcases getTotalVisitorCount looks up
     * in visitorOpenMap.
     */
    public HashMap<String, SetArrayList<String>> visitors = new HashMap<>();
    /**
     * Showcases linked to this catalogue, keyed by showcase id. getTotalUnreadVisitorCount sums
     * over them.
     */
    public SetArrayList<Showcase> showcases = new SetArrayList<>();
    /**
     * Product objects held locally, keyed by product id. This can be a subset of the ids in
     * productList, since only loaded products are added here.
     */
    public SetArrayList<Product> products = new SetArrayList<>();
    /**
     * Local set of blocked visitor phones. blockVisitor mirrors each change to
     * catalogue-phone-blocked/<catalogueId>/<phone>.
     */
    public HashSet<String> blockedPhones = new HashSet<>();
    /**
     * Tag title to Tag. updateTags, addTag, removeTag and setCatalogueTagList keep it matching
     * catalogueTagList, and addTag and removeTag store this same map object as dataObject's tags.
     */
    public HashMap<String, Object> catalogueTagsMap = new HashMap<>();
    /**
     * Catalogue tags ordered by their p value, keyed by title.
     */
    public SetArrayList<Tag> catalogueTagList = new SetArrayList<>();
    /**
     * Synthetic IN STOCK and OUT OF STOCK tags built by setStockStatusTagList from the two stock
     * flags below.
     */
    public SetArrayList<Tag> stockStatusTagList = new SetArrayList<>();
    boolean animateShareButton = false;
    public boolean isModified = false;
    boolean isAbstract = false;
    private boolean isEditingOn = false;
    /**
     * Creation time in local milliseconds. dataObject may hold the ServerValue.TIMESTAMP
     * placeholder until the server replaces it, so getTimestamp_created prefers this value.
     */
    Long timestamp_created_local;
    /**
     * Only moves forward: setLastOpenedTimestamp ignores anything not newer.
     */
    private long last_opened_timestamp = 0;
    /**
     * Only moves forward, like the field above.
     */
    private long last_visitor_timestamp = 0;
    /**
     * Set unconditionally by setLastOpenTimestamp, so it can move backwards.
     */
    private long last_open_timestamp = 0;
    /**
     * Mutable stale flag. The promise from shouldRefreshMeta resolves with this same object, so
     * holders of that result see later changes made by the Firebase listener or by
     * setShouldRefreshMeta.
     */
    private MutBoolean shouldRefreshMeta = new MutBoolean(false);
    /**
     * startSharing calls setMaxProgress on this, so it must be assigned before startSharing runs.
     */
    ProgressDisplayer progressDisplayer;
    public boolean outOfStockTag = false;
    public boolean inStockTag = false;
    public boolean stockStatusLoaded = false;
    /**
     * Picture id to the TemporaryBitmap that tracks its rendered share file and future.
     * startSharing creates it; stopSharing reads it, so stopSharing must come after a startSharing
     * call.
     */
    ConcurrentHashMap<String, TemporaryBitmap> temporaryBitmapHashMap;
    private boolean productsOrderChanged = false;
    /**
     * Last share target passed to beginShareIntent.
     */
    ShareUtility.ShareOn shareOn;
    /**
     * Product ids from the last setDataObject, sorted by stored position from highest to lowest.
     * setDataObject sorts this list in place.
     */
    private ArrayList<String> productIds = new ArrayList<>();
    private boolean showInStockAndOutOfStock = false;
    boolean showProductPrice = true;
    boolean showProductPerPiecePrice = true;
    /**
     * Newest showcase-open event seen. setLastOpenedShowcaseEvent keeps whichever has the later
     * creation time.
     */
    private ShowcaseEvent lastOpenedShowcaseEvent = null;
    /**
     * Set from timestamp_updated on every setDataObject.
     */
    private long lastCatalogueFetchTime;
    private Integer instockCount;
    private Integer outofstockCount;
    /**
     * Upload and processing counts for pictures and videos. While it is null, the upload getters
     * report everything finished: 100 percent, zero remaining and prepared.
     */
    private UploadedDisplayResponseBody uploadedDisplayCount;
    private CatalogueSortMeta catalogueSortMeta;
    private List<String> selectedTags;
    /**
     * Points at this object so anonymous callbacks can pass the catalogue to DataManager and
     * showcase calls.
     */
    private Catalogue self;
    /**
     * Tags currently being loaded, created on the first setLoadingTags call.
     */
    private SetArrayList<String> loadingTags;
    /**
     * Cached so the stale listener is only attached once.
     */
    Promise shouldRefreshMetaPromiseCache = null;
    /**
     * Six worker threads that render share images. stopSharing shuts it down, and startSharing
     * makes a new pool when the old one is shut down.
     */
    ExecutorService executorService = Executors.newFixedThreadPool(6);

    /**
     * Each construction takes a new push key under catalogues as the id. Firebase generates push
     * keys on the device, so this needs no network round trip.
     */
    public Catalogue() {
        super();
        self = this;
        setId(DataManager.getFirebaseRef().child("catalogues").push().getKey());
    }

    /**
     * Creates a draft owned by the signed-in user and company, marked modified and with the
     * creation time left to the server clock. It is put in DataManager.catalogueCache, where
     * createNewLink looks it up.
     */
    public static Catalogue newInstance() {
        Catalogue catalogue = new Catalogue();
        catalogue.setAsDraft(true);
        catalogue.isModified = true;
        catalogue.setBelongsToUserId(DataManager.self.getId());
        catalogue.setBelongsToCompanyId(DataManager.selfCompany.getId());
        catalogue.setTimestamp_created(System.currentTimeMillis(), false);
        DataManager.catalogueCache.put(catalogue.getId(), catalogue);
        return catalogue;
    }

    /**
     * Same setup as newInstance, but the catalogue is not put into catalogueCache.
     */
    public static Catalogue pureNewInstance() {
        Catalogue catalogue = new Catalogue();
        catalogue.setAsDraft(true);
        catalogue.isModified = true;
        catalogue.setBelongsToUserId(DataManager.self.getId());
        catalogue.setBelongsToCompanyId(DataManager.selfCompany.getId());
        catalogue.setTimestamp_created(System.currentTimeMillis(), false);
        return catalogue;
    }

    public Catalogue(Parcel in) {
        // Parcelling round-trips only dataObject through Gson JSON, so in-memory state such as
        // selections, visitors and temporary positions is lost across a Parcel.
        setDataObject(new Gson().fromJson(in.readString(), Catalogue.class).dataObject);
        updateTags();
    }

    /**
     * Stored under draft in dataObject, so the flag persists with the next save. save itself
     * always sets it back to false.
     */
    public void setAsDraft(boolean is_draft) {
        dataObject.put("draft", is_draft);
    }

    /**
     * A missing draft key is written as false, so the default becomes part of dataObject and is
     * saved with it.
     */
    public Boolean isDraft() {
        if (dataObject.get("draft") == null) {
            dataObject.put("draft", false);
            return false;
        }
        return (Boolean) dataObject.get("draft");
    }

    /**
     * Installs a freshly fetched map as dataObject. First it normalises productList to a
     * HashMap<String, Object> and drops ids that ProductsDeleted marks as deleted for the
     * catalogue id found in the new map. Then it keeps a title known only locally, sorts the
     * product ids by stored position from highest to lowest, and rebuilds the temporary list, the
     * tags and the fetch time. The caller's map is modified in place and becomes dataObject
     * itself.
     */
    @SuppressWarnings("unchecked")
    public void setDataObject(HashMap<String, Object> newDataObject) {
        // Collects surviving ids in map iteration order; the sort below decides their final order.
        ArrayList<String> newProductIds = new ArrayList<>();
        // Only the list is replaced. temporaryProductIdsPositionMap is kept and handed to
        // readAddAll further down.
        temporaryProductIds = new SetArrayList<>();
        if (newDataObject.containsKey("productList")) {
            String catalogueId = (String) newDataObject.get("id");
            // Gson parses JSON objects into LinkedTreeMap and every number into Double. Positions
            // are turned into longs here, so 3.0 becomes 3L, which getProductOrder then recognises
            // as a Long.
            if (newDataObject.get("productList") instanceof LinkedTreeMap) {
                HashMap<String, Object> productList = new HashMap<>();
                LinkedTreeMap<String, Double> productList_ = (LinkedTreeMap<String, Double>) newDataObject.get("productList");
                if (productList_ != null) {
                    Set<LinkedTreeMap.Entry<String, Double>> set = productList_.entrySet();
                    for(Iterator<LinkedTreeMap.Entry<String, Double>> i = set.iterator(); i.hasNext();)
                    {
                        LinkedTreeMap.Entry<String, Double> entry = i.next();
                        // Removing through the iterator trims the source map while it is being
                        // walked, without a ConcurrentModificationException.
                        if (ProductsDeleted.getInstance().isProductDeleted(catalogueId, entry.getKey())) {
                            i.remove();
                            continue;
                        }

                        productList.put(entry.getKey(), entry.getValue().longValue());
                        newProductIds.add(entry.getKey());
                    }
                }
                // Swaps in the converted HashMap, since getProductList casts productList to
                // HashMap.
                newDataObject.put("productList", productList);
            } else {
                // Any other productList is cast to HashMap and trimmed of deleted ids in place;
                // its values keep whatever numeric type they already had.
                HashMap<String, Object> productList_ = (HashMap<String, Object>) newDataObject.get("productList");
                if (productList_ != null) {
                    Iterator<Map.Entry<String, Object>> it = productList_.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, Object> entry = it.next();
                        if (ProductsDeleted.getInstance().isProductDeleted(catalogueId, entry.getKey())) {
                            it.remove();
                            continue;
                        }
                        newProductIds.add(entry.getKey());
                    }
                }
            }
        }

        // Read from the old dataObject before it is replaced, so a title known locally survives an
        // incoming map that lacks one.
        String title = getTitle();

        dataObject = newDataObject;
        if (!dataObject.containsKey("title") && title != null) {
            // At this point getTitle reads the new map, which has no title, so setTitle sees the
            // old title as null and also marks the catalogue stale in the new dataObject.
            setTitle(title);
        }

        // Snapshot of id to stored position that the comparator reads. Values can be Long, Double,
        // Integer or Boolean, the last put there by addProduct(String, boolean).
        HashMap<String, Object> oldPositionMap = new HashMap<>(getProductList());

        setProductIds(newProductIds);

        // Sorts from highest position to lowest, because the comparator compares position2 with
        // position1. If a value does not parse, such as Boolean true, the exception is caught and
        // that side stays 0. For example, an id at 5 compared with one holding true gives 5
        // against 0, so the id at 5 comes first.
        Collections.sort(getProductIds(), (productId1, productId2) -> {

            long position1 = 0;
            long position2 = 0;

            try {
                position1 = oldPositionMap.get(productId1) instanceof Double ? ((Double)oldPositionMap.get(productId1)).longValue() : Long.parseLong(oldPositionMap.get(productId1) + "");
                position2 = oldPositionMap.get(productId2) instanceof Double ? ((Double)oldPositionMap.get(productId2)).longValue() : Long.parseLong(oldPositionMap.get(productId2) + "");

            } catch (Exception e) {
                e.printStackTrace();
            }

            return Long.compare(position2, position1);
        });

        // Runs after the sort so the temporary list is rebuilt in stored order, together with the
        // shared position map.
        temporaryProductIds.readAddAll(getProductIds(), temporaryProductIdsPositionMap);

        updateTags();
        // Uses timestamp_updated, or the creation time when no update time is stored.
        setLastCatalogueFetchTime(getTimestamp_updated());
    }

    /**
     * Empty here. startSharing posts a call to it on the main thread each time one picture
     * finishes, so an override gets one call per picture, done or failed.
     */
    void onFinish(ShareUtility.ShareOn shareOn) {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only dataObject is serialised, under the key the reading constructor reads.
        dest.writeString(new Gson().toJson(Collections.singletonMap("dataObject", dataObject)));
    }

    private void setProductIds(ArrayList<String> productIds) {
        this.productIds = productIds;
    }

    /**
     * Returns the live list, not a copy, so changes made by callers show up here.
     */
    public ArrayList<String> getProductIds() {
        return productIds;
    }

    /**
     * Returns "" when the id is missing or null. save checks for an empty id to decide whether to
     * take a new push key.
     */
    public String getId() {
        if (dataObject.containsKey("id") && dataObject.get("id") != null) {
            return dataObject.get("id").toString();
        } else {
            return "";
        }
    }

    public void setId(String id) {
        dataObject.put("id", id);
    }

    /**
     * Trimmed when present; null when the key is missing or holds null.
     */
    public String getTitle() {
        if (dataObject.containsKey("title") && dataObject.get("title") != null) {
            return dataObject.get("title").toString().trim();
        } else {
            return null;
        }
    }

    /**
     * Marks the catalogue stale when there was no title before or the new title differs from the
     * stored one. The new title is compared before trimming, so " Shoes" against a stored "Shoes"
     * counts as a change. The title passed in must not be null, because it is trimmed before
     * storing.
     */
    public void setTitle(String title) {
        String oldTitle = "";

        // Any unexpected failure while reading the old title is reported, and the method carries
        // on as if the old title were "".
        try {
            oldTitle = getTitle();
        } catch (Exception e) {
            ErrorHandler.getInstance().sendErrorReport(e);
        }

        if (oldTitle == null || (title != null && !oldTitle.equals(title))) {
            setShouldRefreshMeta(true);
        }

        dataObject.put("title", title.trim());
    }

    /**
     * Returns "" when no description is stored.
     */
    public String getDescription() {
        if (dataObject.get("description") != null) {
            return dataObject.get("description").toString();
        }
        return "";
    }

    /**
     * Writes both into dataObject and straight to catalogues/<id>/description, without waiting for
     * save. The write is skipped only when a non-empty stored description equals the new one; when
     * the stored one is empty, the value is always written, even if it is null.
     */
    public void setDescription(String description) {
        if (TextUtils.isEmpty(getDescription()) || description != null && !getDescription().equals(description)) {
            dataObject.put("description", description);
            DataManager.getFirebaseRef().child("catalogues").child(getId()).child("description").setValue(description);
        }
    }

    /**
     * Creates and stores an empty map when productList is missing, so callers can add to the
     * returned map directly. Its values are positions, Long or Integer, or Boolean true from
     * addProduct(String, boolean).
     */
    public HashMap<String, Object> getProductList() {
        HashMap<String, Object> productList;
        if (dataObject.containsKey("productList")) {
            productList = (HashMap<String, Object>) dataObject.get("productList");
        } else {
            productList = new HashMap<>();
            dataObject.put("productList", productList);
        }
        return productList;
    }

    /**
     * Getter for array of product IDs.
     */
    public String [] getProductListAsArray() {
        // The array is sized by the map. A null key is skipped and leaves a trailing null slot;
        // for example, keys {a, null} give [a, null].
        HashMap<String, Object> productList = getProductList();
        List<String> productIDs = new ArrayList<>(productList.keySet());
        String [] productIDsArray = new String[productList.size()];
        int i = 0;
        for (String item : productIDs) {
            if (item != null) {
                productIDsArray[i] = item;
                i++;
            }
        }
        return productIDsArray;
    }

    /**
     * Remove all products from the catalogue data object and the local product list
     */
    public void removeAllProducts() {
        // Only productList and the product objects are emptied; temporaryProductIds and its
        // position map are left as they are.
        HashMap<String, Object> productList = new HashMap<>();
        dataObject.put("productList", productList);
        products.removeAll(products);
    }

    /**
     * Remove all products from local catalogue object
     */
    public synchronized void clearLocalProducts() {
        // Leaves productList and the temporary list untouched; only the loaded Product objects go.
        products.removeAll(products);
    }

    /**
     * Replaces a product id in the product list
     * @param oldProductId Old product id
     * @param newProductId New product id
     * @param position Ordering position
     */
    public void replaceProduct(String oldProductId, String newProductId, int position) {
        // The new position is stored as an Integer, which getProductOrder does not read as a Long.
        getProductList().remove(oldProductId);
        getProductList().put(newProductId, position);
    }

    public void setProductList(HashMap<String, Object> productList) {
        dataObject.put("productList", productList);
    }

    public String getBelongsToUserId() {
        // Expects belongsToUserId to be set, as newInstance, pureNewInstance and save do. Unlike
        // the company getter, it has no fallback.
        return dataObject.get("belongsToUserId").toString();
    }

    public void setBelongsToUserId(String belongsToUserId) {
        dataObject.put("belongsToUserId", belongsToUserId);
    }

    /**
     * Returns "" when no company id is stored.
     */
    public String getBelongsToCompanyId() {
        if (dataObject.containsKey("belongsToCompanyId")) {
            return dataObject.get("belongsToCompanyId").toString();
        } else {
            return "";
        }
    }

    public void setBelongsToCompanyId(String belongsToCompanyId) {
        dataObject.put("belongsToCompanyId", belongsToCompanyId);
    }

    /**
     * Priority is the local value, then a stored Long, then a stored Double, then 0. While
     * dataObject holds the ServerValue.TIMESTAMP placeholder map, only the local value gives a
     * non-zero result.
     */
    public long getTimestamp_created() {
        if (timestamp_created_local != null) {
            return timestamp_created_local;
        } else if (dataObject.containsKey("timestamp_created") && dataObject.get("timestamp_created") instanceof Long) {
            return (long) dataObject.get("timestamp_created");
        } else if (dataObject.containsKey("timestamp_created") && dataObject.get("timestamp_created") instanceof Double) {
            return ((Double) dataObject.get("timestamp_created")).longValue();
        } else {
            return 0;
        }
    }

    /**
     * Returns the creation time when no update time has been stored yet.
     */
    public long getTimestamp_updated() {
        if (dataObject.containsKey("timestamp_updated") && dataObject.get("timestamp_updated") instanceof Long) {
            return (long) dataObject.get("timestamp_updated");
        } else if (dataObject.containsKey("timestamp_updated") && dataObject.get("timestamp_updated") instanceof Double) {
            return ((Double) dataObject.get("timestamp_updated")).longValue();
        } else {
            return getTimestamp_created();
        }
    }

    /**
     * Local copy gets device time for immediate use; Firebase gets ServerValue.TIMESTAMP, so the
     * stored value is the server's clock and can differ slightly until the next fetch.
     */
    public void setTimestampUpdatedAndSave() {
        dataObject.put("timestamp_updated", System.currentTimeMillis());
        DataManager.getFirebaseRef().child("catalogues").child(getId()).child("timestamp_updated").setValue(ServerValue.TIMESTAMP);
    }

    /**
     * With use_given_timestamp false, the server fills in the creation time when dataObject is
     * written. The local shadow gives an immediate value either way.
     */
    public void setTimestamp_created(long timestamp_created, boolean use_given_timestamp) {
        timestamp_created_local = timestamp_created;
        if (use_given_timestamp) {
            dataObject.put("timestamp_created", timestamp_created);
        } else {
            dataObject.put("timestamp_created", ServerValue.TIMESTAMP);
        }
    }

    /**
     * Replaces any Product already held under the same id, then registers the id without
     * renumbering positions.
     */
    public void addProductWithoutReorder(Product product) {
        products.addOrReplace(product.getId(), product);
        addProductWithoutReorder(product.getId());
    }

    /**
     * Adds the Product and its id, then copies every temporary position into productList through
     * fixOrdering.
     */
    public void addProduct(Product product) {
        products.add(product.getId(), product);
        addProduct(product.getId());
    }

    /**
     * Rebuilds the catalogue tag list and map from the tags in the data object
     */
    private synchronized void updateTags() {
        // Starting from "" means a missing tags key takes the clearing branch.
        Object tags = "";
        if (dataObject.containsKey("tags")) {
            tags = dataObject.get("tags");
        }
        try {
            // Empty string or empty HashMap clears both collections at once on the calling thread.
            if (tags instanceof String && TextUtils.isEmpty((String)tags)
                    ||
                tags instanceof HashMap && ((HashMap)tags).size() == 0) {
                catalogueTagsMap.clear();
                catalogueTagList.clear();
            } else {
                // A Gson-parsed tag map is rebuilt as nested HashMaps with Double values turned
                // into longs, so a stored p of 2.0 becomes 2L, and the result replaces tags in
                // dataObject.
                if (tags instanceof LinkedTreeMap) {
                    HashMap<String, Object> updatedTags = new HashMap<>();
                    Set<LinkedTreeMap.Entry<String, Object>> set = ((LinkedTreeMap) tags).entrySet();
                    for (Iterator<LinkedTreeMap.Entry<String, Object>> si = set.iterator(); si.hasNext();) {
                        LinkedTreeMap.Entry entry = si.next();

                        HashMap convertedTag = new HashMap();
                        Set<LinkedTreeMap.Entry<String, Object>> secondset = ((LinkedTreeMap)entry.getValue()).entrySet();
                        for (Iterator<LinkedTreeMap.Entry<String, Object>> ii = secondset.iterator(); ii.hasNext(); ) {
                            LinkedTreeMap.Entry inner_entry = ii.next();
                            if (inner_entry.getValue() instanceof Double) {
                                convertedTag.put(inner_entry.getKey(), ((Double) inner_entry.getValue()).longValue());
                            } else {
                                convertedTag.put(inner_entry.getKey(), inner_entry.getValue());
                            }
                        }
                        updatedTags.put((String) entry.getKey(), convertedTag);
                    }
                    dataObject.put("tags", updatedTags);
                }
                HashMap<String, Object> tags_object;
                // Any value that is not a HashMap, for example a non-empty string, is treated as
                // an empty tag set, which empties both collections on the main thread.
                if (dataObject.get("tags") instanceof HashMap) {
                    tags_object = (HashMap<String, Object>) dataObject.get("tags");
                } else {
                    tags_object = new HashMap<>();
                }
                // The rebuild runs later on the main thread, so right after updateTags returns the
                // list and map may still show the previous tags. tags_object is captured here for
                // that later run.
                App.mainHander.post(() -> {
                    if (catalogueTagList == null) {
                        catalogueTagList = new SetArrayList<>();
                    } else {
                        catalogueTagList.clear();
                    }

                    SetArrayList<Tag> old_tagList = new SetArrayList<>();
                    old_tagList.addAll(catalogueTagList);

                    for (String tag_string : tags_object.keySet()) {
                        Tag tag = getTagFromObject(tags_object.get(tag_string));
                        tag.setTitle(tag_string);
                        catalogueTagList.addOrReplace(tag_string, tag);
                        // Tags missing from the new data are dropped from catalogueTagsMap below.
                        catalogueTagsMap.put(tag_string, tag);
                    }
                    // Map keys no longer present in the new data are dropped, so the map matches
                    // tags_object exactly.
                    catalogueTagsMap.keySet().retainAll(tags_object.keySet());

                    for (Tag tag : old_tagList) {
                        if (!catalogueTagsMap.containsKey(tag.getTitle())) {
                            catalogueTagList.remove(tag.getTitle());
                        }
                    }

                    // Orders tags by p from lowest to highest. A tag with no p gets 0 written into
                    // the Tag itself, so it sorts first.
                    Collections.sort(catalogueTagList, (tag1, tag2) -> {

                        if (tag1.getP() == null) {
                            tag1.setP(0l);
                        }
                        if (tag2.getP() == null) {
                            tag2.setP(0l);
                        }

                        return Long.compare(tag1.getP(),
                                tag2.getP());
                    });
                });

            }
        } catch (Exception e) {
            // On failure the error is logged and the collections keep whatever they held before.
            Timber.e(e);
        }
    }

    /**
     * returns a copy of the list of products available locally
     */
    public List<Product> getProducts() {
        return new ArrayList<>(products);
    }

    /**
     * Returns a locally available product based on product id
     */
    public Product getProductForId(String id) {
        return products.get(id);
    }


    /**
     * Save catalogue
     */
    public Promise save() {
        Deferred deferred = new DeferredObject<Boolean, Integer, Void>();
        Promise promise = deferred.promise();
        // Ownership is stamped with the signed-in user and company on every save, and the draft
        // flag is always cleared.
        this.setBelongsToCompanyId(DataManager.selfCompany.getId());
        this.setBelongsToUserId(DataManager.self.getId());
        this.setAsDraft(false);
        // A creation time is added only when none exists yet, left to the server clock.
        if (getTimestamp_created() == 0) {
            setTimestamp_created(System.currentTimeMillis(), false);
        }

        //Set the position of temporary products to the product list object
        for (String productId : temporaryProductIds) {
            // Every id in the temporary list gets its in-memory position written into productList,
            // including ids not yet present there.
            getProductList().put(productId, temporaryProductIdsPositionMap.get(productId));
        }

        Catalogue self = this;

        // The write happens only once the company resolves. The company first records this
        // catalogue id through addCatalogueAndSave.
        App.getSelfCompany().then(new DoneCallback<Company>() {
            @Override
            public void onDone(Company selfCompany) {
                selfCompany.addCatalogueAndSave(self.getId());
                // A missing id gets a fresh push key before the write, so the data lands under a
                // real key.
                if (self.getId() == null || self.getId().isEmpty()) {
                    DatabaseReference ref = DataManager.getFirebaseRef().child("catalogues").push();
                    String id = ref.getKey();
                    setId(id);
                    ref.setValue(self.dataObject, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                            // Only the first completion settles the promise; later ones are
                            // ignored.
                            if (deferred.isPending()) {
                                if (databaseError != null) {
                                    // Rejects with the Firebase error code.
                                    deferred.reject(databaseError.getCode());
                                } else {
                                    deferred.resolve(new Boolean(true));
                                }
                            }

                        }
                    });
                } else {
                    try {
                        DataManager.getFirebaseRef().child("catalogues").child(self.getId()).setValue(self.dataObject, (databaseError, databaseReference) -> {
                            if (deferred.isPending()) {
                                if (databaseError != null) {
                                    deferred.reject(databaseError.getCode());
                                } else {
                                    deferred.resolve(new Boolean(true));
                                }
                            }

                        });
                    } catch (Exception e) {
                        // Exceptions thrown while starting the write reject the promise and are
                        // reported.
                        deferred.reject(e);
                        ErrorHandler.getInstance().sendErrorReport(e);
                    }
                }
            }
        });

        // Returned before the write finishes; it resolves true or rejects once Firebase answers.
        return promise;
    }

    /**
     * Appends a product ID to the temporary products and the product list
     * @param productId
     */
    public synchronized void addProductWithoutReorder(String productId) {

        addTemporaryProduct(productId);

        // A new id is stored at position 0; an existing position is kept, and other ids keep
        // theirs.
        if (!getProductList().containsKey(productId)) {
            getProductList().put(productId, 0);
        }
    }

    /**
     * Adds a product item to the temporary products list. The ordering is then fixed.
     * @param productId
     */
    public synchronized void addProduct(String productId) {
        addTemporaryProduct(productId);

        if (!getProductList().containsKey(productId)) {
            getProductList().put(productId, 0);
        }

        // Then every productList position is overwritten from the temporary map.
        fixOrdering();
    }

    /**
     * Copies the temporary positions into the product list
     */
    public void fixOrdering() {
        for (String productId : getProductList().keySet()) {
            // Every id in productList needs an entry in temporaryProductIdsPositionMap, since the
            // stored Integer is unboxed into an int.
            int position = temporaryProductIdsPositionMap.get(productId);
            getProductList().put(productId, position);
        }
    }

    /**
     * Asks for confirmation before removing the selected products
     */
    public void removeSelectedProducts(Activity activity, Callback<Boolean> callback) {
        // Only asks: the callback gets true on confirm and false on cancel, and the caller does
        // the removal. The text switches to the plural form when more than one product is
        // selected.
        Utility.showAlertDialog(activity, "delete_products",
                selectedProductIds.size() > 1 ?
                        activity.getString(R.string.remove_products_count, selectedProductIds.size())
                        :
                        activity.getString(R.string.remove_product)
                , selectedProductIds.size() > 1 ?
                        activity.getString(R.string.are_you_sure_you_want_to_remove_these_products_from_the_catalogue)
                        :
                        activity.getString(R.string.are_you_sure_you_want_to_remove_this_product_from_the_catalogue)
                , selectedProductIds.size() > 1 ?
                        activity.getString(R.string.remove_products)
                        :
                        activity.getString(R.string.remove_product)
                , activity.getString(R.string.cancel), new Utility.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClicked(String dialogId, DialogInterface dialog, int which) {
                        callback.done(true);
                    }

                    @Override
                    public void onNegativeClicked(String dialogId, DialogInterface dialog, int which) {
                        callback.done(false);
                    }
                });
    }

    /**
     * Asks for confirmation before removing a product
     */
    public void removeProduct(Activity activity, String productId, Callback<Boolean> callback) {
        // Only asks: the callback gets true on confirm and false on cancel; nothing is removed
        // here.
        Utility.showAlertDialog(activity, "delete_product"
                , App.context.getString(R.string.remove_product)
                , App.context.getString(R.string.are_you_sure_you_want_to_remove_this_product_from_the_catalogue)
                , App.context.getString(R.string.remove_product)
                , App.context.getString(R.string.cancel), new Utility.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClicked(String dialogId, DialogInterface dialog, int which) {
                        callback.done(true);
                    }

                    @Override
                    public void onNegativeClicked(String dialogId, DialogInterface dialog, int which) {
                        callback.done(false);
                    }
                });
    }


    /**
     * Stores Boolean true rather than a position and leaves the temporary list alone, so
     * getProductCount does not change. With do_save the whole catalogue is saved at once.
     */
    public void addProduct(String productId, boolean do_save) {
        if (!getProductList().containsKey(productId)) {
            getProductList().put(productId, true);
        }

        if (do_save) {
            save();
        }
    }

    /**
     * Adds a product to the temporary position map in memory
     * @param productId
     */
    public void addTemporaryProduct(String productId) {
        // A new id goes to index 0 with position 0, and the event is posted only for a real
        // insert, so listeners hear about each id once until it is removed. Positions of the other
        // ids are not shifted.
        if (!temporaryProductIdsPositionMap.containsKey(productId)) {
            temporaryProductIds.add(0, productId);
            temporaryProductIdsPositionMap.put(productId, 0);
            EventBus.getDefault().post(new TemporaryProductEvent(TemporaryProductEvent.Type.ADDED, productId));
        }
    }

    /**
     * Removes a product from the temporary position map in memory
     * @param productId
     */
    public void removeTemporaryProduct(String productId) {
        // A real removal also marks the catalogue stale in dataObject and posts a REMOVED event;
        // an id that is not present is ignored.
        if (temporaryProductIdsPositionMap.containsKey(productId)) {
            temporaryProductIds.remove(productId);
            temporaryProductIdsPositionMap.remove(productId);
            setShouldRefreshMeta(true);
            EventBus.getDefault().post(new TemporaryProductEvent(TemporaryProductEvent.Type.REMOVED, productId));
        }
    }

    /**
     * This will swap out one product id with another.
     * @param oldProductId
     * @param newProductId
     */
    public void replaceTemporaryProduct(String oldProductId, String newProductId) {

        // The same id in both arguments would be inserted and then removed, so it returns early.
        if (oldProductId.equals(newProductId)) {
            return;
        }
        if (temporaryProductIdsPositionMap.containsKey(oldProductId)) {
            // The new id is inserted at the old id's stored position before the old id is removed,
            // so it takes over the old slot. Both the list and the map are updated only when the
            // old id was in the map.
            int position = temporaryProductIdsPositionMap.get(oldProductId);
            temporaryProductIds.add(position, newProductId);
            temporaryProductIdsPositionMap.put(newProductId, position);
            temporaryProductIdsPositionMap.remove(oldProductId);
            temporaryProductIds.remove(oldProductId);
        }
        // The selection is updated the same way, so selected order is kept.
        if (selectedProductIds.contains(oldProductId)) {
            int position = selectedProductIds.indexOf(oldProductId);
            selectedProductIds.add(position, newProductId);
            selectedProductIds.remove(oldProductId);
        }
    }

    /**
     * Toggles the id in or out of the selection; a null or empty id is ignored.
     */
    public void addOrRemoveSelection(String productId) {
        if (productId == null || productId.isEmpty()) {
            return;
        }
        if (selectedProductIds.contains(productId)) {
            selectedProductIds.remove(productId);
        } else {
            selectedProductIds.add(productId);
        }
    }

    public int getViewingNowCount() {
        return viewingNowCount.get();
    }

    public void setViewingNowCount(int viewingNowCount) {
        this.viewingNowCount.set(viewingNowCount);
    }

    public void incrementViewingCount() {
        viewingNowCount.incrementAndGet();
    }

    public void decrementViewingNowCount() {
        viewingNowCount.decrementAndGet();
    }

    /**
     * The list is created on first use. Duplicates are allowed, so a phone added twice needs two
     * removals before isVisitorViewing turns false.
     */
    public void addLiveVisitor(String showcaseId, String visitorPhone) {
        if (liveVisitorsList.get(showcaseId) == null) {
            liveVisitorsList.put(showcaseId, new CopyOnWriteArrayList<>());
        }
        liveVisitorsList.get(showcaseId).add(visitorPhone);
    }
    public void removeLiveVisitor(String showcaseId, String visitorPhone) {
        if (liveVisitorsList.get(showcaseId) != null) {
            liveVisitorsList.get(showcaseId).remove(visitorPhone);
        }
    }

    /**
     * Creates an empty list on demand, so the result is never null.
     */
    public CopyOnWriteArrayList<String> getLiveOpenList(String showcaseId) {
        if (liveOpensList.get(showcaseId) == null) {
            liveOpensList.put(showcaseId, new CopyOnWriteArrayList<>());
        }
        return liveOpensList.get(showcaseId);
    }

    public void addLiveOpen(String showcaseId, String visitorPhone) {
        if (liveOpensList.get(showcaseId) == null) {
            liveOpensList.put(showcaseId, new CopyOnWriteArrayList<>());
        }
        liveOpensList.get(showcaseId).add(visitorPhone);
    }

    public void removeLiveOpen(String showcaseId, String visitorPhone) {
        if (liveOpensList.get(showcaseId) != null) {
            liveOpensList.get(showcaseId).remove(visitorPhone);
        }
    }

    /**
     * Looking up a showcase with no entry also stores an empty list for it.
     */
    public boolean isLiveOpen(String showcaseId, String visitorPhone) {
        if (liveOpensList.get(showcaseId) == null) {
            liveOpensList.put(showcaseId, new CopyOnWriteArrayList<>());
        }
        return liveOpensList.get(showcaseId).contains(visitorPhone);
    }

    /**
     * Like isLiveOpen, a lookup for a showcase with no entry stores an empty list for it.
     */
    public boolean isVisitorViewing(String showcaseId, String visitorPhone) {
        if (liveVisitorsList.get(showcaseId) == null) {
            liveVisitorsList.put(showcaseId, new CopyOnWriteArrayList<>());
        }
        return liveVisitorsList.get(showcaseId).contains(visitorPhone);
    }

    /**
     * Find out if ANY showcase is currently opened
     * @param visitorPhone
     */
    public boolean isLiveOpen(String visitorPhone) {
        // Entries are only ever created with a list, so get never returns null for a key from
        // keySet.
        for (String showcaseId : liveOpensList.keySet()){
            if (liveOpensList.get(showcaseId).contains(visitorPhone)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Find out if ANY showcase is currently viewing
     * @param visitorPhone
     */
    public boolean isVisitorViewing(String visitorPhone) {
        for (String showcaseId : liveVisitorsList.keySet()){
            if (liveVisitorsList.get(showcaseId).contains(visitorPhone)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The inner map is created on first use; a later timestamp for the same phone replaces the
     * earlier one.
     */
    public void putVisitorOpenMap(String showcaseId, String visitorPhone, Object timestamp) {
        if (visitorOpenMap.get(showcaseId) == null) {
            visitorOpenMap.put(showcaseId, new ConcurrentHashMap<>());
        }
        visitorOpenMap.get(showcaseId).put(visitorPhone, timestamp);
    }

    /**
     * Older events are ignored, and an equal timestamp replaces the stored event. For example,
     * with an event at 200 stored, one at 150 is dropped. Passing null always clears the stored
     * event.
     */
    public void setLastOpenedShowcaseEvent(ShowcaseEvent showcaseEvent) {
        if (lastOpenedShowcaseEvent != null && showcaseEvent != null &&
                lastOpenedShowcaseEvent.getTimestamp_created() > showcaseEvent.getTimestamp_created()) {
            return;
        }
        lastOpenedShowcaseEvent = showcaseEvent;
    }

    public ShowcaseEvent getLastOpenedShowcaseEvent() {
        return lastOpenedShowcaseEvent;
    }

    synchronized public void setLastOpenedTimestamp(long timestamp) {
        // Keeps the maximum value seen, so out-of-order updates cannot move it back.
        if (timestamp > last_opened_timestamp) {
            last_opened_timestamp = timestamp;
        }
    }

    synchronized public void setLastVisitorTimestamp(long timestamp) {
        if (timestamp > last_visitor_timestamp) {
            last_visitor_timestamp = timestamp;
        }
    }


    synchronized public long getLastOpenTimestamp() {
        return last_open_timestamp;
    }

    synchronized public void setLastOpenTimestamp(long timestamp) {
        last_open_timestamp = timestamp;
    }

    /**
     * The phone is used as its own key in the per-showcase list.
     */
    public void addVisitor(String showcaseId, String phone) {
        if (visitors.get(showcaseId) == null) {
            visitors.put(showcaseId, new SetArrayList<>());
        }
        visitors.get(showcaseId).add(phone, phone);
    }

    /**
     * Sums each showcase's unread count, so a visitor unread in two showcases counts twice.
     */
    synchronized public int getTotalUnreadVisitorCount() {
        int count = 0;

        for (Showcase showcase : getShowcases()) {
            count += showcase.getUnreadVisitorCount();
        }

        return count;
    }

    /**
     * Counts distinct phones across showcases: showcases come from the keys of visitors, phones
     * from visitorOpenMap. For example, A with {p1, p2} and B with {p2} gives 2. Each showcase in
     * visitors needs an entry in visitorOpenMap.
     */
    @SuppressWarnings("unchecked")
    synchronized public int getTotalVisitorCount() {
        ConcurrentSkipListSet<String> uniqueVisitors = new ConcurrentSkipListSet<>();

        // Iterates over a copy of the keys, so other threads adding showcases do not disturb the
        // loop.
        Iterator it = new HashSet(visitors.keySet()).iterator();

        while (it.hasNext()) {
            String showcaseID = (String) it.next();
            HashSet<String> all_visitors = new HashSet(visitorOpenMap.get(showcaseID).keySet());
            uniqueVisitors.addAll(all_visitors);
        }

        return uniqueVisitors.size();
    }

    /**
     * A null showcase is ignored.
     */
    public void addShowcase(Showcase showcase) {
        if (showcase != null) {
            showcases.add(showcase.getId(), showcase);
        }
    }

    public void removeShowcase(Showcase showcase) {
        showcases.remove(showcase.getId());
    }

    public void getShowcase(Showcase showcase) {
        showcases.get(showcase.getId());
    }

    public SetArrayList<Showcase> getShowcases() {
        return showcases;
    }

    /**
     * Create a new link ready for sharing.
     */
    public Promise<Showcase, Exception, Void> createNewLink(ProgressDisplayerFactory progressDisplayerFactory, final String tagName) {
        Deferred<Showcase, Exception, Void> deferred = new DeferredObject<>();

        // Shows a non-cancellable spinner dialog before the user and company lookups start.
        ProgressDisplayer progressDisplayer = progressDisplayerFactory.getProgressDisplayer(ProgressDisplayerFactory.Type.DIALOG);
        progressDisplayer.setTitle("Creating new link");
        progressDisplayer.setMessage("Just a moment");
        progressDisplayer.setCancelable(false);
        progressDisplayer.setProgressStyle(ProgressDisplayer.PROGRESS_STYLE.SPINNER);
        progressDisplayer.setType(ProgressDisplayer.Type.INDETERMINATE);
        progressDisplayer.setMaxProgress(3);
        progressDisplayer.show();
        progressDisplayer.setProgress(1);

        Promise<User, Exception, Void> getSelfUser = App.getSelfUser();
        Promise<Company, Exception, Void> getSelfCompany = App.getSelfCompany();

        // Builds the showcase only after both the signed-in user and the company have resolved.
        new DefaultDeferredManager().when(getSelfUser, getSelfCompany).then(new DoneCallback<MultipleResults>() {
            @Override
            public void onDone(MultipleResults multipleResults) {

                User user = (User) multipleResults.get(0).getResult();
                Company company = (Company) multipleResults.get(1).getResult();

                Showcase showcase = new Showcase();
                showcase.addCatalogueId(getId());
                // The catalogue object is taken from catalogueCache, which newInstance fills.
                showcase.addCatalogue(DataManager.catalogueCache.get(getId()));
                showcase.setSentByUserId(user.getId());
                showcase.setSentByCompanyId(company.getId());
                // A group name is set only for a non-empty tag name.
                if (tagName != null && !tagName.isEmpty()) {
                    showcase.setSentToGroupName(tagName);
                }
                showcase.setShowcaseType(Showcase.SHOWCASE_TYPE.GROUP);
                showcase.setShowcaseName(null);
                showcase.setTimestamp_created(System.currentTimeMillis());

                DataManager.createNewShowcase(company, self, showcase)
                        .then(new DoneCallback<Showcase>() {
                            @Override
                            public void onDone(Showcase serverShowcase) {
                                progressDisplayer.dismiss();

                                // After the server creates the showcase, it is fetched again by
                                // id, so the promise resolves with the server's copy.
                                DataManager.getShowcaseForId(serverShowcase.getId())
                                        .then(new DoneCallback<Showcase>() {
                                            @Override
                                            public void onDone(Showcase showcase) {
                                                deferred.resolve(showcase);
                                            }
                                        });


                            }
                        })
                        .fail(new FailCallback<java.lang.Exception>() {
                            @Override
                            public void onFail(Exception e) {
                                Utility.showToast(App.context.getString(R.string.failed_to_create_new_link));
                                e.printStackTrace();
                                // A failure resolves with null instead of rejecting, so callers
                                // must check for null.
                                deferred.resolve(null);
                                ErrorHandler.getInstance().sendErrorReport(e);
                            }
                        });
            }
        });

        return deferred.promise();
    }

    public void deleteCatalogue(BaseActivity activity, GenericCallback callback) {
        // Deletion starts only on confirm; cancel does nothing and the callback is not called.
        Utility.showAlertDialog(activity, "delete_catalogue"
                        , App.context.getString(R.string.delete_catalogue), App.context.getString(R.string.are_you_sure_you_want_to_delete_this_catalogue)
                        , App.context.getString(R.string.delete_catalogue), App.context.getString(R.string.cancel)
                        , new Utility.OnAlertDialogListener() {
                            @Override
                            public void onPositiveClicked(String dialogId, DialogInterface dialog, int which) {
                                dialog.dismiss();
                                concludeDelete(activity, callback);
                            }
                            @Override
                            public void onNegativeClicked(String dialogId, DialogInterface dialog, int which) {
                            }
                        });
    }

    private void concludeDelete(BaseActivity activity, GenericCallback callback) {
        // Shows a spinner, deletes through CatalogueManager with a one-element id list, and
        // dismisses on both outcomes. The callback may be null and runs only on success.
        ProgressDisplayer progressDisplayer = activity.getProgressDisplayerFactory().getProgressDisplayer(ProgressDisplayerFactory.Type.DIALOG);
        progressDisplayer.setTitle("Deleting catalogue");
        progressDisplayer.setMessage("Just a moment");
        progressDisplayer.setType(ProgressDisplayer.Type.INDETERMINATE);
        progressDisplayer.setCancelable(false);
        progressDisplayer.setProgressStyle(ProgressDisplayer.PROGRESS_STYLE.SPINNER);
        progressDisplayer.show();
        ArrayList<String> catalogueIds = new ArrayList<>();
        catalogueIds.add(this.getId());
        CatalogueManager.getInstance().deleteCatalogues(catalogueIds)
                .then(result -> {
                    progressDisplayer.dismiss();
                    if (callback != null) {
                        callback.done();
                    }
                    Utility.showToast(activity.getString(R.string.catalogue_deleted));
                })
                .fail(error -> {
                    progressDisplayer.dismiss();
                    Utility.showToast(activity.getString(R.string.catalogue_delete_failed));
                });

    }

    /**
     * Removes the deleted catalogue's copy from this device's database; resolves true.
     */
    public Promise<Boolean, Exception, Void> consumeDeleteCatalogue(Activity activity) {
        CatalogueManager.getInstance().removeCatalogueFromRealm(getId());
        // Already resolved, so callbacks added with then run straight away.
        return new DeferredObject<Boolean, Exception, Void>().resolve(true);
    }

    public void openShareDialog(Activity activity, View view, String eventSource) {
        ArrayList<String> catalogueIds = new ArrayList<>();
        catalogueIds.add(this.getId());
        // Hands the popup this catalogue's id and its current stale flag from dataObject.
        SharePopup sharePopup = new SharePopup(activity, catalogueIds, isStale(), eventSource);
        sharePopup.showPopup(view);

        sendAnalyticsEvent(eventSource, "Catalogue Share Dialog Opened", null);
    }

    public void sendAnalyticsEvent(String analyticsCategory, String analyticsEventType, String sharedOn) {
        // Builds the analytics attributes. The product count is the size of productList, and
        // catalogue_shared_on is added only for a non-empty value.
        HashMap<String, Object> eventAttributes = new HashMap<>();
        eventAttributes.put("catalogue_id", getId());
        eventAttributes.put("catalogue_name", getTitle());
        eventAttributes.put("catalogue_product_count", getProductList().keySet().size());
        eventAttributes.put("catalogue_product_uploaded", getPicturesPercentUploaded());
        eventAttributes.put("catalogue_visitor_count", getTotalVisitorCount());
        if (!TextUtils.isEmpty(sharedOn)) {
            eventAttributes.put("catalogue_shared_on", sharedOn);
        }

        Analytics.getInstance().sendEvent(
                analyticsCategory,
                analyticsEventType,
                eventAttributes
        );
    }

    public void shareCatalogue(Context context, ShareUtility.ShareOn shareOn, String eventSource) {
        Showcase showcase;
        // Uses the cached showcase when there is one. Otherwise it fetches the catalogue's
        // showcase ids first and reads getCatalogueShowcase again once that finishes.
        if ((showcase = getCatalogueShowcase()) != null) {
            beginShareIntent(showcase, context, shareOn, eventSource);
        } else {
            DataManager.fetchShowcaseIdsForCatalogue(this)
                    .then(o -> {
                        beginShareIntent(getCatalogueShowcase(), context, shareOn, eventSource);
                    });
        }
    }

    public void previewCatalogue(BaseActivity activity) {
        // Requires catalogueShowcase to be set. It opens the showcase link in a Custom Tab with a
        // share action and share and copy menu items, and shows an install prompt when launching
        // throws.
        Showcase showcase = getCatalogueShowcase();
        String url = showcase.getLink();
        final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(Color.parseColor("#2A2F39"));
        builder.setActionButton(BitmapFactory.decodeResource(activity.getResources(),
                R.drawable.ic_share_white_36dp), "Share",
                Utility.getSharePendingIntent(showcase),
                true);
        builder.addMenuItem("Share Link",
                Utility.getSharePendingIntent(showcase));
        builder.addMenuItem("Copy Link",
                Utility.getCopyPendingIntent(showcase));
        final CustomTabsIntent intent = builder.build();

        try{
            intent.launchUrl(activity, Uri.parse(url));
        } catch (Exception e) {
            Utility.showToast(App.context.getString(R.string.please_install, "Google Chrome Browser"));
        }
    }

    public void previewCatalogueWithThemeId(BaseActivity activity, String themeId) {

        Showcase showcase = getCatalogueShowcase();
        // Adds the theme as a themeId query parameter. Unlike previewCatalogue, a launch failure
        // is not caught here.
        String url = showcase.getLink() + "?themeId=" + themeId;
        final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(Color.parseColor("#2A2F39"));
        builder.setActionButton(BitmapFactory.decodeResource(activity.getResources(),
                R.drawable.ic_share_white_36dp), "Share",
                Utility.getSharePendingIntent(showcase),
                true);
        builder.addMenuItem("Share Link",
                Utility.getSharePendingIntent(showcase));
        builder.addMenuItem("Copy Link",
                Utility.getCopyPendingIntent(showcase));
        final CustomTabsIntent intent = builder.build();

        intent.launchUrl(activity, Uri.parse(url));

    }

    public void previewCatalogueWithToken(BaseActivity activity, final String catalogueUrl, String onboardingToken) {

        App.getSelfUser().then(new DoneCallback<User>() {
            @Override
            public void onDone(User user) {

                // The onboarding token goes only on the opened URL; the share and copy items use
                // catalogueUrl without it.
                String url = catalogueUrl + "?ot=" + onboardingToken;

                // The onboarding step is marked complete before the page opens, whatever the
                // launch outcome.
                OnboardingManager.getInstance().markEventCompleted(
                        OnboardingManager.EventType.CATALOGUE_PREVIEWED);

                final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(Color.parseColor("#2A2F39"));
                builder.setActionButton(BitmapFactory.decodeResource(activity.getResources(),
                        R.drawable.ic_share_white_24dp), "Share",
                        Utility.getSharePendingIntent(catalogueUrl,
                                user.getFullName()),
                        true);
                builder.addMenuItem("Share Link",
                        Utility.getSharePendingIntent(catalogueUrl,
                                user.getFullName()));

                builder.addMenuItem("Copy Link",
                        Utility.getCopyPendingIntent(catalogueUrl));

                final CustomTabsIntent intent = builder.build();

                try{
                    intent.launchUrl(activity, Uri.parse(url));
                } catch (Exception e) {
                    // When the Custom Tab cannot launch, a plain ACTION_VIEW intent opens the same
                    // URL instead.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }

            }
        });
    }

    public void setCatalogueShowcase(Showcase catalogueShowcase) {
        this.catalogueShowcase = catalogueShowcase;
    }

    public Showcase getCatalogueShowcase() {
        return catalogueShowcase;
    }

    public boolean isPrepared() {
        // Unknown counts count as prepared. Otherwise every picture must be uploaded and every
        // video both uploaded and processed. For example, pictures 5/5 with videos uploaded 2,
        // processed 1 and total 2 gives false.
        if (uploadedDisplayCount == null) {
            return true;
        } else {

            if (uploadedDisplayCount.getPictures().getUploaded() !=
                    uploadedDisplayCount.getPictures().getTotal() ||
                    uploadedDisplayCount.getVideos().getUploaded() !=
                            uploadedDisplayCount.getVideos().getTotal() ||
                    uploadedDisplayCount.getVideos().getProcessed() !=
                            uploadedDisplayCount.getVideos().getTotal()
            ) {
                return false;
            } else {
                return true;
            }
        }
    }

    public int getPrepared() {
        // Uploaded pictures plus processed videos; uploadedDisplayCount must be set first. Paired
        // with getTotalProductCount as a fraction, for example 4 + 1 out of 5 + 2.
        return uploadedDisplayCount.getPictures().getUploaded() + uploadedDisplayCount.getVideos().getProcessed();

    }

    public int getTotalProductCount() {
        // Returns 0 when the counts are unknown.
        if (uploadedDisplayCount == null ) {
            return 0;
        } else {
            return  uploadedDisplayCount.getPictures().getTotal()+
                    uploadedDisplayCount.getVideos().getTotal();
        }
    }



    /** @return  will return null if uploadedDisplayCount is null */
    public UploadedPicturesMediaCount getUploadedPicturesCount() {
        // Returns null while the counts are unknown.
        if (uploadedDisplayCount == null) {
            return null;
        }
        return uploadedDisplayCount.getPictures();
    }

    /** @return  will return null if uploadedDisplayCount is null */
    public UploadedVideosCount getUploadedVideosCount() {
        // Returns null while the counts are unknown.
        if (uploadedDisplayCount == null) {
            return null;
        }
        return uploadedDisplayCount.getVideos();
    }

    public int getPicturesPercentUploaded() {
        // Rounded to the nearest whole percent; 2 of 3 gives 66.67, which becomes 67. Unknown
        // counts or a zero total give 100.
        if (uploadedDisplayCount == null) {
            return 100;
        } else {
            float uploaded = (float) uploadedDisplayCount.getPictures().getUploaded();
            float total = (float) uploadedDisplayCount.getPictures().getTotal();
            if (total == 0) {
                return 100;
            }

            float percent_uploaded = (uploaded * 100f) / total;
            percent_uploaded = Math.round(percent_uploaded);
            return (int) percent_uploaded;
        }
    }

    public int getVideosPercentUploaded() {
        // Based on processed videos, not uploaded ones; 1 processed of 4 gives 25. Unknown counts
        // or a zero total give 100.
        if (uploadedDisplayCount == null) {
            return 100;
        } else {
            float processed = (float) uploadedDisplayCount.getVideos().getProcessed();
            float total = (float) uploadedDisplayCount.getVideos().getTotal();
            if (total == 0) {
                return 100;
            }

            float percent_uploaded = (processed * 100f) / total;
            percent_uploaded = Math.round(percent_uploaded);
            return (int) percent_uploaded;
        }
    }

    public int getRemainingPictures() {
        // Total minus uploaded pictures; 0 while the counts are unknown.
        if (uploadedDisplayCount == null) {
            return 0;
        }

        int uploaded_pictures = uploadedDisplayCount.getPictures().getUploaded();
        int total_pictures = uploadedDisplayCount.getPictures().getTotal();
        return total_pictures - uploaded_pictures;
    }

    public int getRemainingVideos() {
        // Total minus processed videos; 0 while the counts are unknown.
        if (uploadedDisplayCount == null) {
            return 0;
        }

        int processed_videos = uploadedDisplayCount.getVideos().getProcessed();
        int total_videos = uploadedDisplayCount.getVideos().getTotal();
        return total_videos - processed_videos;
    }

    /**
     * Fields a bulk edit can target. setBulkProductExtraData treats PRIVATE_NOTES specially and
     * every other value as supplier details.
     */
    public enum FieldType {
        NAME,
        PRICE,
        DESCRIPTION,
        ADD_TAG,
        DELETE_TAG,
        DISCOUNT,
        INVENTORY,
        PRIVATE_NOTES,
        SUPPLIER_DETAILS,
    }

    public void beginShareIntent(Showcase showcase, Context context, ShareUtility.ShareOn shareOn, String eventSource) {
        // Remembers the chosen target and starts the matching share intent. Only the WhatsApp
        // variants also get the catalogue id and the loaded products. Each share is logged under
        // the target's enum name, and a null target opens the default chooser logged as Other.
        if (shareOn != null) {
            this.shareOn = shareOn;
            switch (shareOn) {
                case WhatsApp:
                    ArrayList<String> catalogueIds = new ArrayList<>();
                    catalogueIds.add(this.getId());
                    ShareUtility.beginWhatsAppIntent(catalogueIds, showcase, context, this.getTitle(), getProducts(), false);
                    break;
                case WhatsAppForBusiness:
                    catalogueIds = new ArrayList<>();
                    catalogueIds.add(this.getId());
                    ShareUtility.beginWhatsAppForBusinessIntent(catalogueIds, showcase, context, this.getTitle(), getProducts(), false);
                    break;
                case Sms:
                    ShareUtility.beginSmsIntent(showcase, context, this.getTitle(), false);
                    break;
                case Facebook:
                    ShareUtility.beginFacebookIntent(showcase, context, this.getTitle(), false);
                    break;
                case Email:
                    ShareUtility.beginEmailIntent(showcase, context, this.getTitle(), false);
                    break;
                case Other:
                    ShareUtility.showDefaultShareIntent(showcase, context, this.getTitle(), false);
                    break;
            }

            sendAnalyticsEvent(eventSource, "Catalogue Shared", shareOn.name());
            Analytics.getInstance().catalogueSharedSE(shareOn.name());

        } else {
            ShareUtility.showDefaultShareIntent(showcase, context, this.getTitle(), false);

            sendAnalyticsEvent(eventSource, "Catalogue Shared", "Other");
            Analytics.getInstance().catalogueSharedSE("Other");
        }

        // The onboarding share step is recorded once, only while it is still pending.
        if (OnboardingManager.getInstance().isCatalogueSharedPending()) {
            Analytics.getInstance().sendEvent(
                    Catalogue.class.getSimpleName(),
                    "account_activated_shared",
                    new HashMap<String, Object>()
            );

            OnboardingManager.getInstance().markEventCompleted(
                    OnboardingManager.EventType.CATALOGUE_SHARED);
        }
    }

    public boolean isVisitorBlocked(Visitor visitor) {
        // A visitor without a phone is never reported as blocked.
        if (visitor.getVisitorPhone() == null || visitor.getVisitorPhone().isEmpty()) {
            return false;
        }
        String phone = visitor.getVisitorPhone();
        return blockedPhones.contains(phone);
    }

    public void blockVisitor(Visitor visitor, boolean block) {
        // A null visitor or one without a phone is ignored. Blocking writes true and unblocking
        // writes null, which deletes the phone's node in Firebase. The local set and a toast
        // change first.
        if (visitor == null || visitor.getVisitorPhone() == null || visitor.getVisitorPhone().isEmpty()) {
            return;
        }

        String phone = visitor.getVisitorPhone();
        if (block) {
            blockedPhones.add(phone);
            Utility.showToast(App.context.getString(R.string.blocked_phone, visitor.getVisitorPhone()).toUpperCase());
        } else {
            blockedPhones.remove(phone);
            Utility.showToast(App.context.getString(R.string.unblocked_phone, visitor.getVisitorPhone()).toUpperCase());
        }

        if (block) {
            DataManager.getFirebaseRef().child("catalogue-phone-blocked").child(getId()).child(phone).setValue(block);
        } else {
            DataManager.getFirebaseRef().child("catalogue-phone-blocked").child(getId()).child(phone).setValue(null);
        }
    }

    /**
     * Get the position integer of a product
     * @param productId
     */
    public long  getProductOrder (String productId) {
        if (productId == null || productId.isEmpty()) {
            return 0;
        }

        if (getProductList() == null) {
            return 0;

        } else {

            // A temporary position wins. Otherwise only a Long stored in productList is read;
            // Integer positions, such as those from fixOrdering or replaceProduct, and Boolean
            // values give 0.
            if (temporaryProductIds != null && temporaryProductIdsPositionMap.containsKey(productId)) {
                return temporaryProductIdsPositionMap.get(productId);
            }

            if (getProductList().get(productId) instanceof Long) {
                return (long) getProductList().get(productId);
            }

            return 0;
        }
    }

    public boolean isAbstract() {
        return isAbstract;
    }

    public void setAbstract(boolean anAbstract) {
        isAbstract = anAbstract;
    }

    /**
     * One monitor shared by every catalogue for the link methods. It is held only while the
     * asynchronous request is started, not until its result arrives.
     */
    static Object createShowcaseLinkLock = new Object();

    /**
     * Reads company-catalogue-showcase/<company>/<catalogue> once and follows default_showcase to
     * a showcase. A showcase without a slug gets a random one before being stored; one with a slug
     * is stored and its slug refreshed when the catalogue is stale. The callback gets false at any
     * missing step and true once the showcase is stored.
     */
    private synchronized void getCatalogueLink(Callback<Boolean> callback) {

        synchronized (createShowcaseLinkLock) {

            App.getSelfCompany().then(new DoneCallback<Company>() {
                @Override
                public void onDone(Company company) {
                    if (company == null) {
                        if (callback != null) {
                            callback.done(false);
                        }
                    } else {
                        DataManager.getFirebaseRef()
                                .child("company-catalogue-showcase")
                                .child(company.getId())
                                .child(getId())
                                .addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        if (dataSnapshot.getValue() == null) {
                                            if (callback != null) {
                                                callback.done(false);
                                            }
                                        } else {
                                            HashMap<String, Object> catalogueCompanyMapping =
                                                    (HashMap<String, Object>) dataSnapshot.getValue();
                                            String default_showcase = (String) catalogueCompanyMapping.get("default_showcase");

                                            if (default_showcase != null && !default_showcase.isEmpty()) {
                                                DataManager.getShowcaseForId(default_showcase).then(new DoneCallback<Showcase>() {
                                                    @Override
                                                    public void onDone(Showcase showcase) {

                                                        if (showcase == null) {
                                                            if (callback != null) {
                                                                callback.done(false);
                                                            }
                                                        } else {

                                                            if (showcase.getSlug() == null ||
                                                                    showcase.getSlug().isEmpty()) {
                                                                DataManager.setShowcaseSlug(company,
                                                                        self,
                                                                        showcase, DataManager.getRandomString(),
                                                                        new GenericCallback() {
                                                                            @Override
                                                                            public void done() {
                                                                                setCatalogueShowcase(showcase);
                                                                                if (callback != null) {
                                                                                    callback.done(true);
                                                                                }
                                                                            }
                                                                        });
                                                            } else {
                                                                setCatalogueShowcase(showcase);
                                                                shouldRefreshMeta().then(new DoneCallback<MutBoolean>() {
                                                                    @Override
                                                                    public void onDone(MutBoolean result) {
                                                                        if (result.getValue()) {
                                                                            showcase.refreshSlug(self, new GenericCallback() {
                                                                                @Override
                                                                                public void done() {
                                                                                    if (callback != null) {
                                                                                        callback.done(true);
                                                                                    }
                                                                                }
                                                                            });
                                                                        } else {
                                                                            if (callback != null) {
                                                                                callback.done(true);
                                                                            }
                                                                        }
                                                                    }
                                                                });
                                                            }
                                                        }
                                                    }
                                                });
                                            } else {
                                                if (callback != null) {
                                                    callback.done(false);
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {
                                        if (callback != null) {
                                            callback.done(false);
                                            ErrorHandler.getInstance().sendErrorReport(databaseError.toException());
                                        }
                                    }
                                });
                    }
                }
            });
        }
    }

    public synchronized void getOrCreateCatalogueLink(Callback<ShowcaseLinkModel> callback) {

        synchronized (createShowcaseLinkLock) {
            // Asks ShowcaseLinkManager for the link, passing the stale flag. On failure only a
            // toast with the message appears; the callback is not called.
            ShowcaseLinkManager.getInstance().getLink(getId(), isStale()).then(linkModel -> {
                callback.done(linkModel);
            }).fail(exception -> {
                Utility.showToast(exception.getMessage());
            });
        }
    }

    public synchronized void getOrCreateCatalogueLink(
            ProgressDisplayer progressDisplayer,
            Callback<ShowcaseLinkModel> callback) {

        synchronized (createShowcaseLinkLock) {

            // The progress dialog is optional; with null the request runs with no UI.
            if (progressDisplayer != null) {
                progressDisplayer.setTitle(App.context.getString(R.string.generating_a_link));
                progressDisplayer.setMessage(App.context.getString(R.string.just_a_moment_text));
                progressDisplayer.setCancelable(false);
                progressDisplayer.setProgressStyle(ProgressDisplayer.PROGRESS_STYLE.SPINNER);
                progressDisplayer.setType(ProgressDisplayer.Type.INDETERMINATE);
                progressDisplayer.setMaxProgress(3);
                progressDisplayer.show();
                progressDisplayer.setProgress(1);
            }

            ShowcaseLinkManager.getInstance().getLink(getId(), isStale())
                    .then(new DoneCallback<ShowcaseLinkModel>() {
                        @Override
                        public void onDone(ShowcaseLinkModel linkModel) {
                            // On success the callback runs before the dialog is dismissed. On
                            // failure the dialog is dismissed and a toast is shown, but the
                            // callback is not called.
                            callback.done(linkModel);
                            if (progressDisplayer != null) {
                                progressDisplayer.dismiss();
                            }
                        }
                    }).fail(new FailCallback<Exception>() {
                @Override
                public void onFail(Exception exception) {
                    if (progressDisplayer != null) {
                        progressDisplayer.dismiss();
                    }
                    Utility.showToast(exception.getMessage());
                }
            });
        }
    }

    public static boolean shouldNotifyForCatalogueOpen(String showcaseId) {
        int notificationPreference = Utility.getSharedPreferenceInt(
                showcaseId + NOTIFICATION_CATALOGUE_OPENED);

        // A stored -1 is treated as not chosen yet: enabled is written and true is returned. 1
        // means enabled, and 0 or any other value means disabled.
        if (notificationPreference == -1) {
            setNotificationPreference(showcaseId, NOTIFICATION_CATALOGUE_OPENED, true);
        }

        return notificationPreference == 1 || notificationPreference == -1;
    }

    public boolean shouldNotifyForCatalogueOpen() {
        // Instance variant keyed by catalogueShowcase's id, so that showcase must be set.
        int notificationPreference = Utility.getSharedPreferenceInt(
                getCatalogueShowcase().getId() + NOTIFICATION_CATALOGUE_OPENED);

        if (notificationPreference == -1) {
            setNotificationPreference(NOTIFICATION_CATALOGUE_OPENED, true);
        }

        return notificationPreference == 1 || notificationPreference == -1;
    }

    public boolean shouldNotifyForInquiry() {
        // Keyed by catalogueShowcase's id, so that showcase must be set; -1 is handled as in the
        // static variant.
        int notificationPreference = Utility.getSharedPreferenceInt(
                getCatalogueShowcase().getId() + NOTIFICATION_NEW_INQUIRY);

        if (notificationPreference == -1) {
            setNotificationPreference(NOTIFICATION_NEW_INQUIRY, true);
        }

        return notificationPreference == 1 || notificationPreference == -1;
    }

    public static boolean shouldNotifyForInquiry(String showcaseId) {
        // Same preference rules as the catalogue-opened check, using the inquiry suffix.
        int notificationPreference = Utility.getSharedPreferenceInt(
                showcaseId + NOTIFICATION_NEW_INQUIRY);

        if (notificationPreference == -1) {
            setNotificationPreference(showcaseId, NOTIFICATION_NEW_INQUIRY, true);
        }

        return notificationPreference == 1 || notificationPreference == -1;
    }

    public void setNotificationPreference(String notificationType, boolean enabled) {
        // Stores 1 for enabled and 0 for disabled under catalogueShowcase's id plus the type
        // suffix.
        Utility.putSharedPreference(
                getCatalogueShowcase().getId() + notificationType,
                enabled ? 1 : 0);
    }

    public static void setNotificationPreference(String showcaseId, String notificationType, boolean enabled) {
        // Stores 1 for enabled and 0 for disabled under the given showcase id plus the type
        // suffix.
        Utility.putSharedPreference(
                showcaseId + notificationType,
                enabled ? 1 : 0);
    }

    public void startEditing() {
        isEditingOn = true;
    }

    public void stopEditing() {
        // Leaving editing mode empties the selection.
        selectedProductIds.removeAll(selectedProductIds);
        isEditingOn = false;
    }

    public boolean isEditingModeOn() {
        return isEditingOn;
    }

    /**
     * Copies each non-HashMap entry of dataObject as catalogue_<key>, then adds edit mode, product
     * count, product ids and visitor counts. The ConcurrentHashMap copy rejects null keys and
     * values, so a null entry makes it throw before anything is added, and the error is reported.
     */
    @SuppressWarnings("unchecked")
    public static void fillProperties(Catalogue catalogue, Map<String, Object> properties) {
        if (catalogue == null || catalogue.dataObject == null) {
            return;
        }

        try {
            ConcurrentHashMap<String, Object> dataCopy = new ConcurrentHashMap(catalogue.dataObject);
            Iterator<String> keyIterator = dataCopy.keySet().iterator();
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                Object value = dataCopy.get(key);
                if (!(value instanceof HashMap)) {
                    properties.put("catalogue_" + key, value);
                }
            }
            properties.put("catalogue_edit_mode", catalogue.isEditingModeOn());
            properties.put("catalogue_product_count", catalogue.getProductList().size());
            properties.put("catalogue_products", catalogue.getProductList().keySet());
            properties.put("catalogue_total_visitor_count", catalogue.getTotalVisitorCount());
            properties.put("catalogue_unread_visitor_count", catalogue.getTotalUnreadVisitorCount());
        } catch (Exception e) {
            ErrorHandler.getInstance().sendErrorReport(e);
        }
    }

    public SetArrayList<String> getSelectedProductIds() {
        return selectedProductIds;
    }

    public Promise setBulkInventory(Long inventory) {
        // Sends the current selection as an array to InventoryManager and returns its promise.
        ArrayList<String> productsArrayList = new ArrayList(selectedProductIds);
        String[] arrayArrays = new String[productsArrayList.size()];
        String[] output = productsArrayList.toArray(arrayArrays);
        return (InventoryManager.getInstance().saveProductInventory(output, inventory));
    }


    public Promise<Object, Exception, Void> setBulkProductExtraData(final FieldType fieldType, String text) {
        ArrayList<String> productsArrayList = new ArrayList(selectedProductIds);
        String[] arrayArrays = new String[productsArrayList.size()];
        String[] output = productsArrayList.toArray(arrayArrays);
        // PRIVATE_NOTES goes to setBulkPrivateNotes; every other field type goes to
        // setBulkSupplierDetails.
        if (fieldType == FieldType.PRIVATE_NOTES)
            return ProductExtraDataManager.getInstance().setBulkPrivateNotes(output, text);
        else
            return ProductExtraDataManager.getInstance().setBulkSupplierDetails(output, text);

    }

    public void setProductOrderChanged(boolean productsOrderChanged) {
        this.productsOrderChanged = productsOrderChanged;
    }

    public boolean getProductOrderChanged() {
        return productsOrderChanged;
    }

    public void productFailedToUpload(String productId) {
        // Does nothing when the product is not loaded locally.
        if (products.get(productId) != null) {
            products.get(productId).setFailedToUpload(true);
        }
    }

    public void resetFailedUploadState(String productId) {
        // Does nothing when the product is not loaded locally.
        if (products.get(productId) != null) {
            products.get(productId).setFailedToUpload(false);
        }
    }

    public void setLastCatalogueFetchTime(long timestamp) {
        lastCatalogueFetchTime = timestamp;
    }

    public long getLastCatalogueUpdatedTime() {
        // Returns the value stored by setLastCatalogueFetchTime.
        return lastCatalogueFetchTime;
    }

    public void setShowInStockAndOutOfStock(Boolean showAll) {
        showInStockAndOutOfStock = showAll;
    }

    public boolean getShowInStockAndOutOfStock() {
        return showInStockAndOutOfStock;
    }
    /**
     * Both Boolean arguments are unboxed into the public flags, so they must not be null.
     */
    public void setAvailableInventoryCount(Boolean inStockTag, Boolean outOfStockTag, Integer instockCount, Integer outofstockCount) {
        this.inStockTag = inStockTag;
        this.outOfStockTag = outOfStockTag;
        this.instockCount = instockCount;
        this.outofstockCount = outofstockCount;
    }

    public Integer getInstockCount() {
        return instockCount;
    }

    public Integer getOutofstockCount() {
        return outofstockCount;
    }

    public void setUploadedMediaCount (UploadedDisplayResponseBody uploadedMedia) {
        uploadedDisplayCount = uploadedMedia;
    }

    public void setLiveVisitorFromCache(Catalogue catalogue) {
        if(catalogue != null) {
            // Copies the outer maps only; the per-showcase lists are shared with the cached
            // catalogue. The counter gets a new AtomicInteger holding the cached value, so later
            // changes are not shared.
            this.liveOpensList = new HashMap<>(catalogue.liveOpensList);
            this.liveVisitorsList = new HashMap<>(catalogue.liveVisitorsList);
            this.viewingNowCount = new AtomicInteger(catalogue.viewingNowCount.get());
        }
    }

    public Integer getTemporaryProductIdsPositionMap(String productId) {
        // Returns 0 for an id without a temporary position.
        if(temporaryProductIdsPositionMap.containsKey(productId)) {
            return temporaryProductIdsPositionMap.get(productId);
        }

        return 0;
    }

    public HashMap<String, Object> getFirebaseData() {
        // Returns the live dataObject, not a copy.
        return dataObject;
    }

    public void setTitleWithoutRefresh(String title) {
        // Unlike setTitle, this never marks the catalogue stale; a null or empty title is ignored.
        if (!TextUtils.isEmpty(title)) {
            dataObject.put("title", title.trim());
        }
    }

    @SuppressWarnings("unchecked")
    public void stopSharing () {
        // shutdown still lets queued tasks run. Each unfinished future is then cancelled without
        // interruption, which stops queued renders from starting but lets running ones finish. The
        // map is then replaced with an empty one.
        executorService.shutdown();

        // Iterates over a copy of the keys while reading the live map.
        Iterator iterator = new HashSet(temporaryBitmapHashMap.keySet()).iterator();
        while (iterator.hasNext()) {
            String productPictureId = (String) iterator.next();
            TemporaryBitmap temporaryBitmap = temporaryBitmapHashMap.get(productPictureId);
            Future future = temporaryBitmap.getFuture();
            if (future != null && !future.isDone() && !future.isCancelled()) {
                future.cancel(false);
            }
        }

        temporaryBitmapHashMap = new ConcurrentHashMap<>();
    }

    /**
     * Renders one share image per product picture. All TemporaryBitmap entries are registered
     * before any task is submitted, so the progress maximum equals the picture count. Each task
     * loads the large image, composes it through getFile, records the file and the done flag, then
     * posts onFinish. For example, products with 3 and 1 pictures give a maximum of 4, four tasks
     * and four onFinish calls.
     */
    public void startSharing (final List<Product> products, final int titlePricePosition, final int imageLogoPosition,
                              final ShareUtility.ShareOn shareOn) {

        if (executorService.isShutdown()) {
            executorService = Executors.newFixedThreadPool(6);
        }

        temporaryBitmapHashMap = new ConcurrentHashMap<>();

        for (Product product_ : products) {
            for (String pictureUrl : product_.getPictureUrls()) {
                TemporaryBitmap temporaryBitmap = new TemporaryBitmap(product_);
                temporaryBitmap.setDoneLoading(false);
                Object productOrder_ = getProductList().get(product_.getId());
                // Only an Integer position is used; a Long from Gson conversion or a Boolean gives
                // order 0.
                temporaryBitmap.setOrder(productOrder_ != null && productOrder_ instanceof Integer ? (int) productOrder_ : 0);
                temporaryBitmapHashMap.put(product_.getPictureIdFromUrl(pictureUrl), temporaryBitmap);
            }
        }

        progressDisplayer.setMaxProgress(temporaryBitmapHashMap.size());

        for (int i = 0; i < products.size(); i++) {
            final Product product = products.get(i);

            for (String pictureUrl : product.getPictureUrls()) {
                TemporaryBitmap temporaryBitmap = temporaryBitmapHashMap.get(product.getPictureIdFromUrl(pictureUrl));
                // The loop index is copied so the task can capture it; products.get(index) is the
                // same product.
                int index = i;
                Future future = executorService.submit(new java.lang.Runnable() {
                    @Override
                    public void run() {

                        Bitmap b = null;
                        File assembledImageFile = null;
                        try {
                            b = ImageLoader.getInstance().loadLargeImageForImageSync(product.getPictureIdFromUrl(pictureUrl), product);

                            assembledImageFile = getFile(b, products.get(index), titlePricePosition, imageLogoPosition);

                        } catch (Exception e) {
                            ErrorHandler.getInstance().sendErrorReport(e);
                        } finally {
                            if (b != null) {
                                // The source bitmap is recycled whether or not composing
                                // succeeded, since getFile has finished with it.
                                b.recycle();
                            }

                        }

                        // The file is null when loading or composing failed, but the picture is
                        // still marked done.
                        temporaryBitmap.setFile(assembledImageFile);
                        temporaryBitmap.setDoneLoading(true);
                        App.mainHander.post(() -> {
                            onFinish(shareOn);
                        });


                    }
                });
                temporaryBitmap.setFuture(future);
            }
        }
    }


    private File getFile(Bitmap bitmap, Product product, int titlePriceVerticalGravity, int imageLogoPosition) {
        // Draws the product name, and the price only when one exists and showProductPrice is on.
        // Per-piece price text appears only for sets with both price flags on. The result is
        // written as a quality-100 JPEG into the external cache's temp folder. Returns null when
        // writing fails, after reporting the error.
        File finalFile = null;

        LayoutInflater layoutInflater = LayoutInflater.from(App.context);
        BitmapCompositorV2 bitmapCompositor = new BitmapCompositorV2(layoutInflater);
        Bitmap assembledBitmap = null;
        bitmapCompositor.setImageBitmap(bitmap);
        bitmapCompositor.setTitlePricePosition(titlePriceVerticalGravity);
        bitmapCompositor.setTitle(product.getName());
        if (product.getPrice() != null && showProductPrice) {
            bitmapCompositor.setPriceText(product.getFormattedPrice());
        } else {
            bitmapCompositor.setPriceText("");
        }

        if (product.isSet() && showProductPerPiecePrice && showProductPrice) {
            bitmapCompositor.setPricePerPieceText(product.getFormattedPerPiecePrice(), product.getSetQuantity());
        } else {
            bitmapCompositor.setPricePerPieceText("", 0L);
        }

        File tempFileDir = new File(App.context.getExternalCacheDir().getPath() + "/lanritra-temp-pics");

        if (!tempFileDir.exists()) {
            // mkdir creates only this one folder, directly inside the external cache directory.
            tempFileDir.mkdir();
        }

        // The file name is a random UUID, so each picture gets its own file.
        File tempFileImage = new File(App.context.getExternalCacheDir().getPath() + "/lanritra-temp-pics/" + UUID.randomUUID() + ".jpg");
        try {
            tempFileImage.createNewFile();

            FileOutputStream fos = new FileOutputStream(tempFileImage);

            assembledBitmap = bitmapCompositor.getBitmap();

            assembledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            assembledBitmap.recycle();
            finalFile = tempFileImage;
        } catch (Exception e) {
            ErrorHandler.getInstance().sendErrorReport("WhatsApp Share Error" + e.getLocalizedMessage());
            ErrorHandler.getInstance().sendErrorReport(e);
        }

        return finalFile;
    }

    public Promise<MutBoolean, Exception, Void> shouldRefreshMeta() {
        // The first call attaches a lasting listener on catalogues/<id>/stale; later calls return
        // the same promise. The listener keeps updating the local flag on every change, and
        // non-Boolean values leave it unchanged. The promise resolves with the shared MutBoolean
        // on the first snapshot, or immediately when the local flag is already true.
        if (shouldRefreshMetaPromiseCache != null) {
            return shouldRefreshMetaPromiseCache;
        }

        Deferred<MutBoolean, Exception, Void> deferred = new DeferredObject<>();
        shouldRefreshMetaPromiseCache = deferred.promise();
        DataManager.getFirebaseRef().child("catalogues").child(getId()).child("stale")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Object value = dataSnapshot.getValue();
                        if (value instanceof Boolean) {
                            boolean stale = (boolean) value;
                            setShouldRefreshMetaLocal(stale);
                        }
                        if (deferred.isPending()) {
                            deferred.resolve(getShouldRefreshMetaLocal());
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        if (databaseError != null) {
                            ErrorHandler.getInstance().sendErrorReport(databaseError.toException());
                        }
                    }
                });

        // Resolving early with a true local flag lets callers act without waiting for the first
        // snapshot.
        if (shouldRefreshMeta.getValue() && deferred.isPending()) {
            deferred.resolve(shouldRefreshMeta);
        }

        return shouldRefreshMetaPromiseCache;
    }

    public void setShouldRefreshMeta(Boolean stale) {
        // Updates the local flag and the stale key in dataObject; the value reaches Firebase only
        // when dataObject is next saved.
        setShouldRefreshMetaLocal(stale);
        dataObject.put("stale", stale);
    }

    /**
     * Changes the stale value locally only, without touching the data object.
     * @param stale
     */
    public void setShouldRefreshMetaLocal(Boolean stale) {
        shouldRefreshMeta.setValue(stale);
    }

    public MutBoolean getShouldRefreshMetaLocal() {
        return shouldRefreshMeta;
    }

    public void performTitleCheck(Callback<Boolean> callback,
                                  ProgressDisplayerFactory progressDisplayerFactory,
                                  BaseActivity context,
                                  CoordinatorLayout view) {

        if (getTitle() == null || getTitle().isEmpty()) {
            TextInputDialogFragment textInputDialogFragment = TextInputDialogFragment.newInstance(
                    "save_catalogue",
                    "Enter Catalogue Title",
                    "Give a title to your catalogue",
                    "Type Catalogue title",
                    "",
                    "Create",
                    "Cancel"
            );

            textInputDialogFragment.setTextInputDialogListener(new TextInputDialogFragment.TextInputDialogListener() {
                @Override
                public void onPositiveClicked(String dialogId, Bundle params) {
                    String title = params.getString("catalogue_title");

                    if (title == null) {
                        title = "";
                    }
                    title = title.trim();

                    if (title.isEmpty()) {
                        // Ask again until a title is given
                        performTitleCheck(callback, progressDisplayerFactory, context, view);
                        return;
                    }

                    setTitle(title);

                    ProgressDisplayer progressDisplayer = progressDisplayerFactory.getProgressDisplayer(ProgressDisplayerFactory.Type.DIALOG);
                    progressDisplayer.setTitle(context.getString(R.string.setting_catalogue_title));
                    progressDisplayer.setMessage(context.getString(R.string.just_a_moment));
                    progressDisplayer.show();

                    CatalogueManager.getInstance().upsertCatalogueTitle(getId(), title)
                            .then(result -> {
                                if (view != null) {
                                    Utility.showSnackbarToast(view, App.context.getString(R.string.catalogue_title_saved), context.getResources().getColor(R.color.dark_primary));
                                }

                                progressDisplayer.dismiss();
                            })
                            .fail(error -> {
                                progressDisplayer.dismiss();
                                Utility.showToast(error.getMessage());
                            });

                    callback.done(true);
                }

                @Override
                public void onNegativeClicked(String dialogId) {
                    callback.done(false);
                }
            });

            textInputDialogFragment.show(context.getSupportFragmentManager(), "dialog");
        } else {
            callback.done(true);
        }
    }

    public HashMap<String, Object> getCatalogueTags() {
        // Returns the live map.
        return catalogueTagsMap;
    }

    public SetArrayList<Tag> getCatalogueTagsList() {
        // Before returning, drops list entries whose title is no longer in the map, and empties
        // the list entirely when the map is empty.
        if (catalogueTagsMap.size() == 0) {
            catalogueTagList.clear();
        }
        if (catalogueTagsMap.size() != catalogueTagList.size()) {
            for (Tag tag : catalogueTagList) {
                if (!catalogueTagsMap.containsKey(tag.getTitle())) {
                    catalogueTagList.remove(tag.getTitle());
                }
            }
        }
        return catalogueTagList;
    }

    /**
     * A new tag is appended with p equal to the current list size, visible, and timestamp t. An
     * existing tag only gets its t updated. Every p is then renumbered to its list index, and the
     * tag map is stored as dataObject's tags. For example, with [a, b], adding c gives c a p of 2.
     */
    public void addTag(String tagTitle, long timestamp) {
        if (catalogueTagList.get(tagTitle) == null) {
            Tag tagObj = new Tag();
            tagObj.setP((long) catalogueTagList.size());
            tagObj.setTitle(tagTitle);
            tagObj.setV(true);
            tagObj.setT(timestamp);
            catalogueTagList.add(tagTitle, tagObj);
        } else {
            Tag tagObj = catalogueTagList.get(tagTitle);
            tagObj.setT(timestamp);
            catalogueTagList.addOrReplace(tagTitle, tagObj);
        }
            for (Tag tag : new ArrayList<>(catalogueTagList)) {
                tag.setP((long) catalogueTagList.indexOfObjectWithId(tag.getTitle()));
                catalogueTagsMap.put(tag.getTitle(), tag);
            }
            dataObject.put("tags", catalogueTagsMap);
    }

    /**
     * Counts locally loaded products that carry the tag, stopping once the count passes 1. The tag
     * is removed from the list, the map and dataObject only when no product carries it, and true
     * is returned. For example, one product with the tag gives a count of 1 and returns false.
     */
    public synchronized boolean removeTag(String tagTitle) {
        boolean deletable = false;

        int deletableCounter = 0;
        for (Product product : getProducts()) {
            if ((product.getProductTags() != null && product.getProductTags().containsKey(tagTitle))) {
                deletableCounter += 1;
            }
            if (deletableCounter > 1) {
                break;
            }
        }

        if (deletableCounter == 0) {
            deletable = true;

            catalogueTagList.remove(tagTitle);
            catalogueTagsMap.remove(tagTitle);
            dataObject.put("tags", catalogueTagsMap);
        }

        return deletable;
    }

    /**
     * Replaces the list and renumbers each tag's p to its index, then adds each tag to the map.
     * Map entries missing from the new list stay in the map.
     */
    public void setCatalogueTagList(SetArrayList<Tag> catalogueTagList) {
        this.catalogueTagList = catalogueTagList;
        for (Tag tag : catalogueTagList) {
            tag.setP((long) catalogueTagList.indexOfObjectWithId(tag.getTitle()));
            catalogueTagsMap.put(tag.getTitle(), tag);
        }
        dataObject.put("tags", catalogueTagsMap);
    }

    public void setCatalogueTags(HashMap<String, Object> tags) {
        // Stores the raw tag map, then rebuilds the list and map through updateTags.
        dataObject.put("tags", tags);
        updateTags();
    }

    public String getInheritedFromCatalogueId() {
        // Returns "" when the key is missing.
        if (dataObject.containsKey("inheritedFromCatalogueId")) {
            return dataObject.get("inheritedFromCatalogueId").toString();
        } else {
            return "";
        }
    }

    public static Tag getTagFromObject(Object object) {
        // Round-trips through a Gson JSON tree, so map keys fill Tag fields of the same names.
        Gson gson = new Gson();
        JsonElement jsonElement = gson.toJsonTree(object);
        return gson.fromJson(jsonElement, Tag.class);
    }

    /**
     * Adds one tag rather than replacing the selection; the synchronized list is created on the
     * first call.
     */
    public void setSelectedTags(String tag) {
        if (selectedTags == null) {
            selectedTags = Collections.synchronizedList(new ArrayList<>());
        }
        selectedTags.add(tag);
    }

    public List<String> getSelectedTags() {
        // Returns a copy; setSelectedTags must have run at least once, since the list is created
        // there.
        return new ArrayList<>(selectedTags);
    }

    public void removeSelectedTag(String tag) {
        if (selectedTags != null) {
            selectedTags.remove(tag);
        }
    }

    public Boolean getLoadingTags(String tag) {
        // False when nothing is loading or the tag is not among the loading tags.
        if (loadingTags == null || loadingTags.getId(tag) == null) {
            return false;
        }
        return true;
    }

    public void setLoadingTags(String tag) {
        if (loadingTags == null) {
            loadingTags = new SetArrayList<>();
        }
        loadingTags.add(tag);
    }

    public void removeLoadingTags(String tag) {
        if(loadingTags != null) {
            loadingTags.remove(tag);
        }
    }

    public void setCatalogueSortMeta(CatalogueSortMeta catalogueSortMeta) {
        this.catalogueSortMeta = catalogueSortMeta;
    }

    public CatalogueSortMeta getCatalogueSortMeta() {
        return catalogueSortMeta;
    }

    public int getProductCount() {
        // Counts the temporary list, not productList, so ids added only through addProduct(String,
        // boolean) are not included.
        if (temporaryProductIds != null) {
            return temporaryProductIds.size();
        }

        return 0;
    }

    public ArrayList<ImageEntry> getTemporaryImageEntryArray () {
        ArrayList<ImageEntry> imageEntries = new ArrayList<>();
        // A null path list gives an empty result.
        if (tempImagePaths == null) {
            return imageEntries;
        }

        for (String imagePath : tempImagePaths) {
            ImageEntry imageEntry = new ImageEntry(imagePath);
            imageEntries.add(imageEntry);
        }

        return imageEntries;
    }

    public void setTemporaryImagePaths(ArrayList<String> imagePaths) {
        this.tempImagePaths = imagePaths;
    }

    public String getCurrentThemeId() {
        // Trimmed when present; null when no theme is stored.
        if (dataObject.containsKey("themeId")) {
            return dataObject.get("themeId").toString().trim();
        } else {
            return null;
        }
    }

    public Promise setCurrentTheme(String themeId) {
        // Stored locally and sent to ThemeManager, whose promise is returned.
        dataObject.put("themeId", themeId);
        return ThemeManager.getInstance().setThemeOnCatalogue(getId(), themeId);
    }

    public Promise<Boolean, Exception, Void> isPriceExists() {
        // Resolves true as soon as a cached selected product has a non-empty price. Otherwise the
        // selected ids missing from the cache are fetched in bulk and the cache is checked again.
        // For example, with a cached without a price and b not cached, b is fetched, and if it has
        // a price the result is true; a fetch error rejects.
        Deferred<Boolean, Exception, Void> deferred = new DeferredObject();
        Promise<Boolean, Exception, Void> promise = deferred.promise();
        // Holder that the lambda below can update.
        AtomicReference<Boolean> hasPrice = new AtomicReference<>(false);

        ArrayList<ProductDataBody> list = new ArrayList<>();

        for (int i = 0; i < selectedProductIds.size(); i++) {
            String productId = selectedProductIds.get(i);

            Product product = ProductManager.getInstance().getProductFromCache(productId);
            if (product == null) {
                // Products missing from the cache are queued for the bulk fetch with 0.
                list.add(new ProductDataBody(productId, 0l));
            } else {
                if (!TextUtils.isEmpty(product.getPrice())) {
                    hasPrice.set(true);
                    if (deferred.isPending()) {
                        deferred.resolve(hasPrice.get());
                    }
                    return promise;
                }
            }
        }

        final Runnable processProduct = () -> {
            for (int i = 0; i < selectedProductIds.size(); i++) {
                String productId2 = selectedProductIds.get(i);

                Product product2 = ProductManager.getInstance().getProductFromCache(productId2);
                if (product2 != null && !TextUtils.isEmpty(product2.getPrice())) {
                    hasPrice.set(true);
                    if (deferred.isPending()) {
                        deferred.resolve(hasPrice.get());
                    }
                    break;
                }
            }

            if (deferred.isPending()) {
                deferred.resolve(hasPrice.get());
            }
        };

        final LiveData<Resource<Boolean>> liveData = ProductManager.getInstance().getBulkProducts(list, "isPriceExists");
        // observeForever has no lifecycle owner, so the observer is removed by hand after SUCCESS
        // or ERROR. Other statuses leave it attached.
        liveData.observeForever(new Observer<Resource<Boolean>>() {
            @Override
            public void onChanged(Resource<Boolean> booleanResource) {
                if (booleanResource != null && booleanResource.getStatus() == Resource.Status.SUCCESS) {
                    processProduct.run();
                    liveData.removeObserver(this);
                } else if (booleanResource != null && booleanResource.getStatus() == Resource.Status.ERROR) {
                    if (deferred.isPending()) {
                        deferred.reject(booleanResource.getException());
                    }
                    liveData.removeObserver(this);
                }
            }
        });

        return promise;
    }


    public void setStockStatusTagList() {
        // Both flags give OUT OF STOCK followed by IN STOCK; only the out-of-stock flag gives OUT
        // OF STOCK alone; otherwise the list stays empty. Each tag's p is the catalogue tag count,
        // which puts it after the catalogue tags.
        stockStatusTagList.clear();

        if (inStockTag && outOfStockTag) {
            Tag tagObj = new Tag();
            tagObj.setP((long) catalogueTagList.size());
            tagObj.setTitle(App.context.getString(R.string.out_of_stock).toUpperCase());
            tagObj.setV(true);
            stockStatusTagList.add(tagObj);

            Tag tagObj2 = new Tag();
            tagObj2.setP((long) catalogueTagList.size());
            tagObj2.setTitle(App.context.getString(R.string.in_stock).toUpperCase());
            tagObj2.setV(true);
            stockStatusTagList.add(tagObj2);
        } else if (outOfStockTag && !inStockTag) {
            Tag tagObj = new Tag();
            tagObj.setP((long) catalogueTagList.size());
            tagObj.setTitle(App.context.getString(R.string.out_of_stock).toUpperCase());
            tagObj.setV(true);
            stockStatusTagList.add(tagObj);
        }

    }

    public SetArrayList<Tag> getStockStatusTagList() {
        return stockStatusTagList;
    }

    public void setInStockTag() {
        inStockTag = true;
    }

    public void setOutOfStockTag() {
        outOfStockTag = true;
    }

    public void resetStockStatusTags() {
        // Clears both flags and the synthetic tag list, ready for a new setStockStatusTags pass.
        inStockTag = false;
        outOfStockTag = false;
        stockStatusTagList.clear();
    }

    /**
     * Acts on the catalogue passed in, not on this one, and only on products whose inventory
     * tracking is on. Inventory 0 sets the out-of-stock flag, 1 sets the in-stock flag, and other
     * values are ignored. Flags are only ever set here, so resetStockStatusTags should come first.
     */
    public void setStockStatusTags (Catalogue catalogue) {
        List<Product> catalogueProducts = catalogue.getProducts();

        for (Product innerProduct : catalogueProducts) {
            String productId = innerProduct.getId();
            if (InventoryManager.getInstance().getInventoryStatus(productId)) {
                if (innerProduct.getInventory() == 0) {
                    catalogue.setOutOfStockTag();
                } else if (innerProduct.getInventory() == 1) {
                    catalogue.setInStockTag();
                }
            }
        }
    }

    public void setStockStatusLoaded(Boolean stockStatusLoaded) {
        this.stockStatusLoaded = stockStatusLoaded;
    }

    public boolean getStockStatusLoaded () {
        return stockStatusLoaded;
    }

    public SetArrayList<String> getTemporaryProductIds () {
        return temporaryProductIds;
    }

    public boolean isStale() {
        // False when stale is missing or not a Boolean.
        if (dataObject.get("stale") instanceof Boolean) {
            return (boolean)dataObject.get("stale");
        }
        return false;
    }

    public boolean isProductsPrepared() {
        // True when productsPrepared is missing or not a Boolean.
        if (dataObject.get("productsPrepared") instanceof Boolean) {
            return (boolean)dataObject.get("productsPrepared");
        }
        return true;
    }
}
