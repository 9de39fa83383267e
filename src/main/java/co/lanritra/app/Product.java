/*
 * Holds a product as a loosely typed map, dataObject. It is read through getData, which yields ""
 * for missing or null keys, and written through putData, which marks the product changed when a
 * value's string form differs. Getters for pictures, videos and tags rebuild Gson LinkedTreeMap or
 * ArrayList values as HashMaps, with tag numbers as longs, and store them back. Sharing runs
 * share, shareLocalImage, prepareImages and shareImages; six pooled workers each compose a file
 * for a selected picture and post onFinish to the main thread, which hands all Uris to the
 * activity once. Price display and currency conversion read shared DataManager state.
 */
package co.lanritra.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.webkit.URLUtil;

import co.lanritra.app.common.CurrencyHelper;
import co.lanritra.app.common.NumberFormatter;
import co.lanritra.app.models.database.DBVariantMeta;
import co.lanritra.app.network.model.product.CustomFieldBodyParent;
import co.lanritra.app.repository.catalogueexperiments.ShareOnlyDefaultImage;
import co.lanritra.app.repository.network.ApiConstants;
import co.lanritra.app.repository.network.product.ProductManager;
import co.lanritra.app.repository.showcaselink.ShowcaseLinkManager;

import com.google.firebase.database.ServerValue;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import io.realm.RealmList;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;
import org.json.JSONObject;

import timber.log.Timber;

public class Product {

    /**
     * generateUrlForPicture returns a URL equal to this one (ignoring case) unchanged instead of
     * splitting it into path parts, so this placeholder survives every Source rewrite.
     */
    public static final String ERROR_IMAGE_URL = "https://static-data.example/error.png";
    final Object lock = new Object();

    /**
     * Kept so cleanPendingImages can cancel the earlier sweep before scheduling a new one; with
     * repeated calls only the last scheduled 5-second sweep runs.
     */
    Timer pendingImagesClearanceTimer;

    /**
     * Separate from changed: setExtraDataChanged only flips this flag and, unlike setChanged,
     * leaves timestamp_updated in dataObject alone.
     */
    private boolean extraDataChanged;

    /**
     * Overwritten by share together with sharePrice and sharePricePerPiece, so it always holds the
     * flags of the most recent share request.
     */
    boolean shareTitle = true;

    /**
     * Width buckets for product images; FULL carries -1, which getUrlPart treats as the original
     * size and turns into no size suffix.
     */
    public enum ImageSize {
        TWENTY(20),
        FIFTY(50),
        HUNDRED(100),
        TWOHUNDRED(200),
        FOURHUNDRED(400),
        SIXHUNDRED(600),
        THOUSAND(1000),
        FULL(-1);

        ImageSize(int size) {
            this.size = size;
        }

        private final int size;

        public int getSize() {
            return size;
        }

        /**
         * Builds the size-specific piece of an image URL for generateUrlForPicture. CLOUDFRONT and
         * S3 get a folder name: TWOHUNDRED gives "products_200" and FULL gives "products". IMGIX
         * gets a width query, e.g. "?w=200", or "" for FULL. Any other source yields "", so no
         * size is applied.
         */
        public String getUrlPart(Source source) {
            switch (source) {
                case CLOUDFRONT:
                    if (getSize() == -1) {
                        return "products";
                    }
                    return "products_" + getSize();
                case S3:
                    if (getSize() == -1) {
                        return "products";
                    }
                    return "products_" + getSize();
                case IMGIX:
                    if (getSize() == -1) {
                        return "";
                    }
                    return "?w=" + getSize();
                default:
                    return "";
            }
        }
    }

    /**
     * Each constant carries the base URL that generateUrlForPicture places in front of the company
     * id. Three prefixes come from ApiConstants when the enum is initialised and stay fixed in the
     * final field afterwards. LOCAL's prefix is empty; getPictureUrl serves LOCAL from stored
     * local paths instead.
     */
    public enum Source {
        CLOUDFRONT(ApiConstants.getS3CDNUrl()),
        IMGIX("http://images.example"),
        S3(ApiConstants.getS3BaseUrl()),
        S3_DEBUG("https://staging-images.example"),
        S3_VIDEO(ApiConstants.getS3VideoBaseUrl()),
        LOCAL("");

        public final String urlPrefix;

        Source(String urlPrefix) {
            this.urlPrefix = urlPrefix;
        }

        public String getUrlPrefix() {
            return urlPrefix;
        }
    }

    /**
     * Private notes and supplier details live in fields, not in dataObject, so they never pass
     * through putData or the dirty flag; clone copies privateNotes but not supplierDetails.
     */
    private String privateNotes;
    private String supplierDetails;
    /**
     * Lower-cased variant names, kept by addVariant and removeVariant beside the decoded_variants
     * map, which keeps each name in the case it was given.
     */
    SetArrayList<String> temp_variant_seq = new SetArrayList<>();
    /**
     * Target number for the PhoneNo share path; while it is empty the dialog's share button does
     * nothing.
     */
    String phoneNo = "";

    /**
     * Backing record for nearly every property; replaced wholesale by the data constructor and
     * setDataObject, and handed out live by getDataObject.
     */
    HashMap<String, Object> dataObject = new HashMap<>();
    JSONObject extras = new JSONObject();
    /**
     * Dirty flag read by hasChanged; set through putData, removeData and explicit setChanged
     * calls.
     */
    private boolean changed = false;
    /**
     * Six-thread pool for share image tasks; stopSharing and onFinish shut it down, and
     * shareImages builds a new one when it finds it shut down.
     */
    ExecutorService executorService;
    ProgressDisplayer progressDisplayer;
    Activity activity;
    /**
     * Picture id to TemporaryBitmap for the share in progress; shareLocalImage replaces it, so
     * only one share per product is tracked at a time.
     */
    HashMap<String, TemporaryBitmap> temporaryBitmapHashMap;
    /**
     * Inventory is kept outside dataObject and defaults to 1; the constructor and setDataObject
     * copy it in from the "inventory" key when present.
     */
    private Long productInventory = 1L;
    private boolean failedToUpload = false;
    private boolean apiCallInProgress = false;
    private long lastApiCallTime = 0;
    private CustomFieldBodyParent customFieldBodyParent;
    /**
     * Set from timestamp_updated each time a record is loaded through the data constructor or
     * setDataObject.
     */
    private long lastProductFetchTime;
    /**
     * Guards onFinish: every finished image posts a call, and this flag makes the share target
     * open only once per share.
     */
    private boolean shareDelivered;


    /**
     * Uploads still in flight, keyed by image id; getTotalProgress averages them and
     * cleanPendingImages removes finished ones.
     */
    SetArrayList<PendingImage> mPendingImages;
    /**
     * productTagsList is the ordered view of the tags and productTagsMap the title-keyed map
     * written to dataObject under "tags"; the tag methods update both together.
     */
    SetArrayList<Tag> productTagsList;
    HashMap<String, Object> productTagsMap;

    /**
     * Leaves dataObject as the empty initial map and skips the normalisation the data constructor
     * runs, so callers fill it with setters or setDataObject.
     */
    public Product () {
        productTagsMap = new HashMap<>();
        productTagsList = new SetArrayList<>();
        executorService = Executors.newFixedThreadPool(6);
        mPendingImages = new SetArrayList<>();
    }

    /**
     * Order matters: the fetch time is read before getPictures runs. With no pictures stored,
     * getPictures writes an empty map through putData, which sets changed and replaces
     * timestamp_updated with the server placeholder. An inventory Double is truncated, e.g. 3.0
     * becomes 3, and any other type leaves the default of 1. A creatingProduct value must be a
     * Boolean for the cast.
     */
    public Product(HashMap<String, Object> dataObject) {

        productTagsMap = new HashMap<>();
        executorService = Executors.newFixedThreadPool(6);
        productTagsList = new SetArrayList<>();
        mPendingImages = new SetArrayList<>();
        this.dataObject = dataObject;
        setLastProductFetchTime(getTimestampUpdated());
        getPictures();
        updateTagsMap();

        if (dataObject.containsKey("inventory")) {
            if (dataObject.get("inventory") instanceof Double) {
                setInventory(((Double)dataObject.get("inventory")).longValue());
            } else if (dataObject.get("inventory") instanceof Long) {
                setInventory((Long)dataObject.get("inventory"));
            }
        }
        if (this.dataObject.containsKey("creatingProduct")){
            setCreatingProduct((boolean)this.dataObject.get("creatingProduct"));
        }
    }


    /**
     * Copies every String-valued field of the product into parameters with a "product_" prefix,
     * e.g. name "Mug" becomes product_name = "Mug", then adds the picture count and the set of
     * picture ids. Non-string values are skipped. The loop walks a shallow copy of dataObject.
     * getPictures may also write an empty pictures map into the product. Any exception is reported
     * and leaves parameters partly filled.
     */
    public static void fillProperties(Product product, Map<String, Object> parameters) {
        if (product != null && product.dataObject != null) {
            try {
                HashMap<String, Object> mDataObject = new HashMap<>(product.dataObject);
                for (String key : mDataObject.keySet()) {
                    Object obj = mDataObject.get(key);
                    if (obj instanceof String) {
                        parameters.put("product_" + key, obj);
                    }
                }
                parameters.put("product_picture_count", product.getPictures().size());
                parameters.put("product_pictures", product.getPictures().keySet());
            } catch (Exception e) {
                ErrorHandler.getInstance().sendErrorReport(e);
            }
        }
    }

    /**
     * Round-trips the value through a Gson JSON tree, so a Tag, a HashMap or a Gson LinkedTreeMap
     * with the same fields all come back as a Tag.
     */
    public static Tag getTagFromObject(Object o) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJsonTree(o), Tag.class);
    }

    /**
     * Parses optionsMeta on every call without writing the result back. Gson LinkedTreeMap entries
     * become new DBVariantMeta objects, entries that already are DBVariantMeta are reused, and any
     * other element is skipped. Each rgbValue number goes through NumberFormatter.toLong, and a
     * missing setQuantity stays null rather than 0.
     */
    private ArrayList<DBVariantMeta> getProductOptionsMeta() {
        ArrayList<DBVariantMeta> dbVariantMetaArrayList = new ArrayList<>();
        if (dataObject.containsKey("optionsMeta")) {
            if (dataObject.get("optionsMeta") instanceof ArrayList) {
                ArrayList optionsMetaList = (ArrayList) dataObject.get("optionsMeta");
                if (optionsMetaList != null && !optionsMetaList.isEmpty()) {
                    for (int i = 0; i < optionsMetaList.size(); i++) {
                        if (optionsMetaList.get(i) instanceof LinkedTreeMap) {
                            LinkedTreeMap treeMap = (LinkedTreeMap) optionsMetaList.get(i);
                            // rgbValue is an arraylist of long
                            ArrayList rgbValues = (ArrayList) treeMap.get("rgbValue");
                            RealmList<Long> rgbValueArrayList = new RealmList<>();
                            if (rgbValues != null) {
                                for (int k = 0; k < rgbValues.size(); k++) {
                                    rgbValueArrayList.add(NumberFormatter.toLong(rgbValues.get(k)));
                                }
                            }
                            Object setQuantityObject = treeMap.get("setQuantity");
                            Long setQuantity = null;
                            if (setQuantityObject != null) {
                                setQuantity = NumberFormatter.toLong(setQuantityObject);
                            }

                            // optionId, optionValue and type must be Strings and isSet a Boolean
                            // or null, otherwise the cast throws out of this method.
                            DBVariantMeta dbVariantMeta = new DBVariantMeta((String) treeMap.get("optionId"),
                                    (Boolean) treeMap.get("isSet"), (String) treeMap.get("optionValue"),
                                    setQuantity, rgbValueArrayList, (String) treeMap.get("type"));
                            dbVariantMetaArrayList.add(dbVariantMeta);
                        } else if (optionsMetaList.get(i) instanceof DBVariantMeta) {
                            dbVariantMetaArrayList.add((DBVariantMeta) optionsMetaList.get(i));
                        }
                    }
                }
            }
        }
        return dbVariantMetaArrayList;
    }

    /**
     * Filters the parsed options by exact type match; each option's type must be non-null because
     * equals is called on it.
     */
    public ArrayList<DBVariantMeta> getProductOptionsMeta(String type) {
        ArrayList<DBVariantMeta> optionsMetaList = getProductOptionsMeta();
        ArrayList<DBVariantMeta> optionsMetaOfType = new ArrayList<>();
        if (optionsMetaList != null && !optionsMetaList.isEmpty()) {
            for (DBVariantMeta dbVariantMeta: optionsMetaList) {
                if (dbVariantMeta.getType().equals(type))
                    optionsMetaOfType.add(dbVariantMeta);
            }
        }
        return optionsMetaOfType;
    }

    /**
     * Starts from true, so a product with no option of the given type counts as having RGB values.
     * It turns false at the first matching option whose list is null or empty: two color options,
     * one with three values and one with none, give false.
     */
    public boolean isRgbValueAvailableInOptionsMeta(String type) {
        boolean isRgbValueAvailable = true;
        ArrayList<DBVariantMeta> optionsMetaList = getProductOptionsMeta();
        if (optionsMetaList != null && !optionsMetaList.isEmpty()) {
            for (DBVariantMeta dbVariantMeta: optionsMetaList) {
                if (dbVariantMeta.getType().equals(type) && (dbVariantMeta.getRgbValueArrayList() == null
                        || dbVariantMeta.getRgbValueArrayList().isEmpty())) {
                    isRgbValueAvailable = false;
                    break;
                }
            }
        }
        return isRgbValueAvailable;
    }

    /**
     * Rebuilds the tag views from dataObject["tags"]. An empty string (nothing stored) clears both
     * views. A LinkedTreeMap is first converted to HashMaps, with Double numbers turned into longs
     * (p 2.0 becomes 2), and written back. Then every title in the map is added or replaced in the
     * list, titles no longer present are dropped, and the list is sorted by p. Any failure, such
     * as a stored value that is not a map, is reported and leaves the views as they stood at that
     * point.
     */
    public void updateTagsMap() {
        Object object = getData("tags");
        try { // object is instance of String when firebase returns null data
            if (object instanceof String) {
                if (TextUtils.isEmpty((String) object)) {
                    productTagsMap.clear();
                    productTagsList.clear();
                    return;
                }
            } else if (object instanceof LinkedTreeMap) {

                // This code convert double values to long after return from server database
                HashMap<String, Object> interHashMap = new HashMap<>();
                LinkedTreeMap linkedTreeMap = (LinkedTreeMap) object;

                for (Object key : linkedTreeMap.entrySet()) {
                    HashMap<String, Object> modelLongHashMap = new HashMap<>();
                    // Each tag value must itself be a LinkedTreeMap, or the cast throws and the
                    // whole refresh stops at the catch.
                    List modelEntrySet = new ArrayList(((LinkedTreeMap) ((Map.Entry) key).getValue()).entrySet());
                    for (Object modelEntry : modelEntrySet) {
                        if (((Map.Entry) modelEntry).getValue() instanceof Double) {
                            modelLongHashMap.put((String) ((Map.Entry) modelEntry).getKey(), ((Double) ((Map.Entry) modelEntry).getValue()).longValue());
                        } else {
                            modelLongHashMap.put((String) ((Map.Entry) modelEntry).getKey(), ((Map.Entry) modelEntry).getValue());
                        }
                    }

                    interHashMap.put((String) ((Map.Entry) key).getKey(), modelLongHashMap);
                }
                dataObject.put("tags", interHashMap);
            }
            // productTagsMap becomes the same instance stored in dataObject, so later tag edits
            // through the map change the record directly.
            productTagsMap = (HashMap<String, Object>) getData("tags");
            // Snapshot taken before the merge so the removal pass below checks only tags that were
            // in the list before this refresh.
            SetArrayList<Tag> oldTags = new SetArrayList<>();
            oldTags.addAll(productTagsList);
            for (String title : productTagsMap.keySet()) {
                Tag tag = getTagFromObject(productTagsMap.get(title));
                tag.setTitle(title);
                productTagsList.addOrReplace(title, tag);
            }

            for (Tag tag : oldTags) {
                if (!productTagsMap.containsKey(tag.getTitle())) {
                    productTagsList.remove(tag.getTitle());
                }
            }

            // Ascending by p; Collections.sort is stable, so tags with equal p keep their current
            // relative order.
            Collections.sort(productTagsList, new Comparator<Tag>() {
                @Override
                public int compare(Tag o1, Tag o2) {
                    if (o1.getP() < o2.getP()) {
                        return -1;
                    } else if (o1.getP() > o2.getP()) {
                        return 1;
                    }
                    return 0;
                }
            });
        } catch (Exception e) {
            ErrorHandler.getInstance().sendErrorReport(e);
        }

    }

    public JSONObject getExtras() {
        return extras;
    }


    /**
     * Like the other toString getters here, this returns "" rather than null when the key is
     * missing, because getData substitutes an empty string.
     */
    public String getId() {
        return getData("id").toString();
    }

    public void setId(String id) {
        putData("id", id);
    }

    public String getName() {
        return getData("name").toString();
    }

    public void setName(String name) {
        putData("name", name);
    }

    public String getDescription() {
        return getData("description").toString();
    }

    public void setDescription(String description) {
        putData("description", description);
    }

    /**
     * Builds one line per variant, in HashMap key order: a size variant with values S and M
     * becomes "\nSIZE : " followed by Utility.getStringRep of those values. It then removes every
     * variant, so calling it clears decoded_variants and temp_variant_seq. When there were
     * variants the product is marked changed, and callers get this text only once.
     */
    public String getVariantDescription() {
        String strVariants = "";
        Iterator it = getVariants().keySet().iterator(); // Loop through all the variantnames
        while (it.hasNext()) {
            String variantName = (String) it.next();
            String stringforvariant = getStringForVariantName(variantName);
            strVariants += "\n" + stringforvariant;
        }
        if (!strVariants.isEmpty())
            setChanged(true);
        removeAllVariants();
        return strVariants;
    }

    public boolean hasVariants() {
        return getVariants().keySet().size() > 0;
    }

    /**
     * The name is upper-cased with the device's default locale; values come from getVariantValues.
     */
    public String getStringForVariantName(String variantName) {
        String stringForvariants = Utility.getStringRep(getVariantValues(variantName));
        return variantName.toUpperCase()
                .concat(" : " + stringForvariants);
    }

    /**
     * A variant stored as the Boolean marker (added without a value), or missing altogether,
     * yields an empty list; otherwise the list holds the value keys, each added under itself as
     * key.
     */
    public SetArrayList<String> getVariantValues(String variantName) {
        Object varValues = getVariants().get(variantName);
        if (varValues == null || varValues instanceof Boolean)
            varValues = new HashMap<>();
        SetArrayList<String> variantValues = new SetArrayList<>();
        for (String v : ((HashMap<String, Object>) varValues).keySet()) {
            variantValues.add(v, v);
        }
        return variantValues;
    }

    /**
     * Returns null when nothing is stored, since getData then yields "", and also when the price
     * is stored as a String. Numeric values are formatted with two decimals in US format, e.g.
     * 12.5 becomes "12.50". The fallback in the catch gives the plain float text.
     */
    public String getPrice() {
        if (getData("price") instanceof String)
            return null;
        try {
            return String.format(Locale.US, "%.2f", Float.parseFloat(getData("price").toString()));
        } catch (Exception e) {
            ErrorHandler.getInstance().sendErrorReport(e);
            return  "" + Float.parseFloat(getData("price").toString());
        }
    }

    /**
     * Delegates to the two-argument form, which writes the value through putData, so the product
     * is marked changed only when the stored text differs.
     */
    public void setPrice(Float price) {
        setPrice(price, null);
    }

    /**
     * Marks changed first and then removes the key; afterwards getPrice returns null because
     * getData yields an empty string for the missing key.
     */
    public void setPriceAsEmpty()
    {
        setChanged(true);
        removeData("price");
    }

    /**
     * Uses the company currency from DataManager.selfCompany, not this product's currency. For
     * right-to-left currencies the symbol goes after the number, otherwise before it. The regex
     * strips trailing zeros and a trailing dot: "12.50" becomes "12.5", and "1500.00" becomes
     * "1500" because the dot stops the match before the integer zeros. Returns null when getPrice
     * does.
     */
    public String getFormattedPrice() {
        String unit = Unit.Piece.name();
        if (getUnit() != null) {
            unit = getUnit().name();
        }
        if (getPrice() == null) {
            return null;
        }
        ExtendedCurrency extendedCurrency = ExtendedCurrency.getCurrencyByQuery(DataManager.selfCompany.getCurrency().getCurrencyCode());
        if (extendedCurrency != null && extendedCurrency.isRightToLeft()) {
            try {
                String strPrice = String.format(Locale.US, "%.2f", Float.parseFloat(getPrice()));
                return strPrice.replaceAll("\\.?0*$", "") + " " + extendedCurrency.getSymbol();
            } catch (Exception e) {
                Timber.e(e);
            }
        }
        try {
            String strPrice = String.format(Locale.US, "%.2f", Float.parseFloat(getPrice()));
            return DataManager.selfCompany.getCurrency().getSymbol() + " " + strPrice.replaceAll("\\.?0*$", "");
        } catch (Exception e) {
            ErrorHandler.getInstance().sendErrorReport(e);
            return DataManager.selfCompany.getCurrency().getSymbol() + " " + getPrice().replaceAll("\\.?0*$", "");
        }

    }

    /**
     * Divides the price by getSetQuantity and formats the per-piece value like getFormattedPrice:
     * "1200.00" with a set quantity of 12 gives 100.0, then "100.00", shown as "100". The set
     * quantity must be stored, since a null from getSetQuantity cannot be unboxed for the
     * division.
     */
    public String getFormattedPerPiecePrice() {
        String unit = Unit.Piece.name();
        if (getUnit() != null) {
            unit = getUnit().name();
        }
        if (getPrice() == null) {
            return null;
        }
        Double price = Double.parseDouble(getPrice());
        String pricePerSet = String.valueOf(price/getSetQuantity());
        ExtendedCurrency extendedCurrency = ExtendedCurrency.getCurrencyByQuery(DataManager.selfCompany.getCurrency().getCurrencyCode());
        if (extendedCurrency != null && extendedCurrency.isRightToLeft()) {
            try {
                String strPrice = String.format(Locale.US, "%.2f", Float.parseFloat(pricePerSet));
                return strPrice.replaceAll("\\.?0*$", "") + " " + extendedCurrency.getSymbol();
            } catch (Exception e) {
                Timber.e(e);
            }
        }
        try {
            String strPrice = String.format(Locale.US, "%.2f", Float.parseFloat(pricePerSet));
            return DataManager.selfCompany.getCurrency().getSymbol() + " " + strPrice.replaceAll("\\.?0*$", "");
        } catch (Exception e) {
            ErrorHandler.getInstance().sendErrorReport(e);
            return DataManager.selfCompany.getCurrency().getSymbol() + " " + pricePerSet.replaceAll("\\.?0*$", "");
        }

    }

    /**
     * Same formatting as getFormattedPrice, applied to getDiscountedPrice; returns null when no
     * discounted price is stored.
     */
    public String getFormattedDiscountPrice() {
        String unit = Unit.Piece.name();
        if (getUnit() != null) {
            unit = getUnit().name();
        }
        if (getDiscountedPrice() == null) {
            return null;
        }
        ExtendedCurrency extendedCurrency = ExtendedCurrency.getCurrencyByQuery(DataManager.selfCompany.getCurrency().getCurrencyCode());
        if (extendedCurrency != null && extendedCurrency.isRightToLeft()) {
            try {
                String strPrice = String.format(Locale.US, "%.2f", Float.parseFloat(getDiscountedPrice()));
                return strPrice.replaceAll("\\.?0*$", "") + " " + extendedCurrency.getSymbol();
            } catch (Exception e) {
                Timber.e(e);
            }
        }
        try {
            String strPrice = String.format(Locale.US, "%.2f", Float.parseFloat(getDiscountedPrice()));
            return DataManager.selfCompany.getCurrency().getSymbol() + " " + strPrice.replaceAll("\\.?0*$", "");
        } catch (Exception e) {
            ErrorHandler.getInstance().sendErrorReport(e);
            return DataManager.selfCompany.getCurrency().getSymbol() + " " + getDiscountedPrice().replaceAll("\\.?0*$", "");
        }

    }

    /**
     * Formats the fixed amount 500 with the company currency symbol, giving the symbol, a space
     * and "500", whatever price is stored.
     */
    public String getDummyFormattedPrice() {
        String unit = Unit.Piece.name();
        if (getUnit() != null) {
            unit = getUnit().name();
        }

        try {
            String strPrice = String.format(Locale.US, "%.2f", Float.parseFloat("500"));
            return DataManager.selfCompany.getCurrency().getSymbol() + " " + strPrice.replaceAll("\\.?0*$", "");
        } catch (Exception e) {
            ErrorHandler.getInstance().sendErrorReport(e);
            return  DataManager.selfCompany.getCurrency().getSymbol() + " " + "500".replaceAll("\\.?0*$", "");
        }

    }

    public void setPrice(Float price, Unit unit) {
        putData("price", price);
    }

    /**
     * Returns null when no unit is stored; a stored string must match a Unit constant name
     * exactly, or Unit.valueOf throws IllegalArgumentException.
     */
    public Unit getUnit() {
        if (!getData("unit").toString().isEmpty()) {
            return Unit.valueOf(getData("unit").toString());
        }
        return null;
    }

    /**
     * Only a stored value of exactly three characters, such as "EUR", is looked up; anything else,
     * including the "" getData returns for a missing key, falls back to
     * Utility.getDefaultCurrency.
     */
    public CurrencyHelper getCurrency() {
        Object currencyCode = getData("currency");
        if (currencyCode != null && getData("currency").toString().length() == 3) {
            return CurrencyHelper.getInstance(getData("currency").toString());
        }
        return Utility.getDefaultCurrency();
    }

    public void setCurrency(CurrencyHelper currency) {
        putData("currency", currency.getCurrencyCode());
    }

    public String getCurrencySymbol() {
        return getCurrency().getSymbol();
    }

    public String getPictureUrl() {
        return getData("pictureUrl").toString();
    }

    public void setPictureUrl(String url) {
        putData("pictureUrl", url);
    }

    /**
     * Tri-state: null when there is no such video or its entry has no processed flag, otherwise
     * the flag. The entry must be a HashMap, which getVideos ensures after normalising.
     */
    public Boolean isVideoProcessed(String id) {
        HashMap<String, Object> videos = getVideos();
        if (videos == null) return null;
        for (String videoId : videos.keySet()) {
            if (videoId.equals(id)) {
                HashMap<String, Object> videoObject = (HashMap<String, Object>) videos.get(videoId);
                Boolean processed = (Boolean) videoObject.get("processed");
                if (processed == null) {
                    return null;
                }
                return processed;
            }
        }
        return null;
    }

    /**
     * Returns the first non-empty key in HashMap iteration order, so with several videos the
     * choice does not follow insertion order; null when there are none.
     */
    public String getVideoId() {
        HashMap<String, Object> videos = getVideos();
        if (videos == null) return null;
        for (String videoId : videos.keySet()) {
            if(videoId != null && !videoId.isEmpty()){
                return videoId;
            }
        }
        return null;
    }


    /**
     * The error flag is stored as text: null when absent, otherwise Boolean.parseBoolean, so only
     * "true" in any letter case counts as an error and every other string is false.
     */
    public Boolean isVideoError(String id) {
        HashMap<String, Object> videos = getVideos();
        if (videos == null) return null;
        for (String videoId : videos.keySet()) {
            if (videoId.equals(id)) {
                HashMap<String, Object> videoObject = (HashMap<String, Object>) videos.get(videoId);
                String error = (String) videoObject.get("error");
                if (error == null) {
                    return null;
                }
                return Boolean.parseBoolean(error);
            }
        }
        return null;
    }


    /**
     * Looks up the reason only when isVideoError reports true; in every other case, and when no
     * reason is stored, the result is an empty string.
     */
    public String getVideoErrorReason(String id) {
        Boolean isVideoError = isVideoError(id);
        if (isVideoError != null && isVideoError) {
            HashMap<String, Object> videos = getVideos();
            for (String videoId : videos.keySet()) {
                if (videoId.equals(id)) {
                    HashMap<String, Object> videoObject = (HashMap<String, Object>) videos.get(videoId);
                    String errorReason = (String) videoObject.get("errorReason");
                    if (errorReason == null) {
                        return "";
                    }
                    return errorReason;
                }
            }
        }
        return "";
    }

    /**
     * Returns the live entry map, or null when the id is unknown; getLocalVideoUrl and
     * getnternalVideoId call into the result without a null check, so they need an existing id.
     */
    public HashMap<String, Object> getVideoObject(String id) {
        HashMap<String, Object> videos = getVideos();
        for (String videoId : videos.keySet()) {
            if (videoId.equals(id)) {
                return (HashMap<String, Object>) videos.get(videoId);
            }
        }
        return null;
    }

    /**
     * Normalises dataObject["videos"] into a HashMap keyed by video id. A Gson LinkedTreeMap of
     * maps is copied into HashMaps, an ArrayList of maps is re-keyed by each entry's "id", and
     * both results are stored back. A HashMap is returned as it is. When nothing is stored, or the
     * value has another type, a new empty map is returned without being stored, which is why
     * addVideo writes its map back. A failure is logged and returns whatever had been built.
     */
    public HashMap<String, Object> getVideos() {
        Object videos = getData("videos");
        HashMap<String, Object> videosHashMap = new HashMap<>();
        try {
            if ((videos instanceof String) && ((String) videos).isEmpty()) {
                videosHashMap = new HashMap<>();
            } else if (videos instanceof HashMap) {
                videosHashMap = (HashMap<String, Object>) videos;
            } else if (videos instanceof LinkedTreeMap) {
                videosHashMap = new HashMap<>();
                LinkedTreeMap videosTree = (LinkedTreeMap) videos;
                for (Object key : videosTree.entrySet()) {
                    HashMap<String, Object> videoHashMap = new HashMap<>();
                    LinkedTreeMap videoLinkedTree = (LinkedTreeMap) ((Map.Entry) key).getValue();
                    for (Object inKey : videoLinkedTree.entrySet()) {
                        videoHashMap.put((String) ((Map.Entry) inKey).getKey(), ((Map.Entry) inKey).getValue());
                    }
                    videosHashMap.put((String) ((Map.Entry) key).getKey(), videoHashMap);
                }
                dataObject.put("videos", videosHashMap);
            } else if (videos instanceof ArrayList) {
                videosHashMap = new HashMap<>();
                for (HashMap<String, Object> video : (ArrayList<HashMap<String, Object>>) videos) {
                    videosHashMap.put((String) video.get("id"), video);
                }
                dataObject.put("videos", videosHashMap);
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        return videosHashMap;
    }

    /**
     * Normalises dataObject["pictures"] like getVideos. When nothing usable is stored, it creates
     * an empty map and stores it through putData, which marks the product changed and replaces
     * timestamp_updated. In that case an http or https pictureUrl becomes a single entry:
     * ".../abc123.jpg" gives id "abc123" with that url. Apart from a failure part-way through a
     * conversion, the returned map is the one held in dataObject, so callers that put or remove
     * entries change the record directly.
     */
    public HashMap<String,Object> getPictures() {
        HashMap<String, Object> result = null;
        Object files = getData("pictures");

        try {
            if ((files instanceof String) && ((String) files).isEmpty()) {
                result = null;
            } else {
                boolean isInstance = getData("pictures") instanceof HashMap;
                if (isInstance) {
                    result = (HashMap<String, Object>) getData("pictures");
                } else if (getData("pictures") instanceof LinkedTreeMap) {
                    result = new HashMap<>();
                    LinkedTreeMap pictures = (LinkedTreeMap) getData("pictures");
                    for (Object key : pictures.entrySet()) {
                        HashMap<String, Object> pictureHashMap = new HashMap<>();
                        LinkedTreeMap pictureLinkedTree = (LinkedTreeMap) ((Map.Entry) key).getValue();
                        for (Object inKey : pictureLinkedTree.entrySet()) {
                            pictureHashMap.put((String) ((Map.Entry) inKey).getKey(), ((Map.Entry) inKey).getValue());
                        }
                        result.put((String) ((Map.Entry) key).getKey(), pictureHashMap);
                    }
                    dataObject.put("pictures", result);
                } else if (getData("pictures") instanceof ArrayList) {
                    result = new HashMap<>();
                    for (HashMap<String, Object> picture : (ArrayList<HashMap<String, Object>>) getData("pictures")) {
                        result.put((String) picture.get("id"), picture);
                    }
                    dataObject.put("pictures", result);
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        }

        if (result == null) {
            result = new HashMap<>();
            putData("pictures", result);
            if (getPictureUrl() != null && !getPictureUrl().isEmpty() && (URLUtil.isHttpsUrl(getPictureUrl()) || URLUtil.isHttpUrl(getPictureUrl()))) {
                String[] picUrlSplit = getPictureUrl().split("/");
                String fileName = picUrlSplit[picUrlSplit.length - 1];
                // The id is the file name up to ".jpg", or up to ".png" when the name contains it.
                String imageId = fileName.split(".jpg")[0];
                if(fileName.contains(".png")) {
                    imageId = fileName.split(".png")[0];
                }

                HashMap<String, Object> pictureHash = new HashMap<>();
                pictureHash.put("url", getPictureUrl());
                pictureHash.put("id", imageId);
                result.put(imageId, pictureHash);
            }
        }

        return result;
    }

    /**
     * Collects the "url" of each picture entry; duplicate URLs collapse in the set, and an entry
     * without a url adds null.
     */
    public Set<String> getPictureUrls(){
        Set<String> pictureUrls = new HashSet<>();
        HashMap<String, Object> pictures = getPictures();
        if (pictures != null) {
            for (String key : pictures.keySet()) {
                HashMap<String, Object> pictureData = (HashMap<String, Object>) pictures.get(key);
                pictureUrls.add((String) pictureData.get("url"));
            }
        }
        return pictureUrls;
    }
    /**
     * Same walk as getPictureUrls but collecting each entry's "extension", so the set has one
     * element per distinct extension: two jpg pictures and one png give two.
     */
    public Set<String> getPictureExtensions(){
        Set<String> pictureUrls = new HashSet<>();
        HashMap<String, Object> pictures = getPictures();
        if (pictures != null) {
            for (String key : pictures.keySet()) {
                HashMap<String, Object> pictureData = (HashMap<String, Object>) pictures.get(key);
                pictureUrls.add((String) pictureData.get("extension"));
            }
        }
        return pictureUrls;
    }

    /**
     * Returns the live map, which is the same instance as dataObject["tags"] after updateTagsMap
     * or a tag edit.
     */
    public HashMap<String, Object> getProductTags() {
        return productTagsMap;
    }

    /**
     * Adds the tag locally, then asks ProductManager to attach it to this product in its
     * catalogue. A title already present skips both steps and returns null, so callers must handle
     * a null promise. The local change is not undone here if the request fails.
     */
    public Promise<Object, Exception, Void> addTagAndSave(Tag tag) {
        if (!productTagsMap.containsKey(tag.getTitle())) {
            addTag(tag);
            ArrayList<String> productIds = new ArrayList<>();
            productIds.add(getId());

            return ProductManager.getInstance().addTag(this.getBelongsToCatalogueId(), productIds, tag.getTitle());
        }
        return null;
    }

    /**
     * Drops the tag from both views and stores the map. Because the stored map is normally this
     * same instance, putData sees equal text and does not mark the product changed. Unlike
     * removeTag, this method is not synchronized and does not touch the dirty flag itself.
     */
    public void removeLocalTag(String tagTitle) {
        productTagsList.remove(tagTitle);
        productTagsMap.remove(tagTitle);
        putData("tags", productTagsMap);
    }

    /**
     * Adds the tag to both views, then renumbers p for every tag from the index
     * indexOfObjectWithId reports for its title, so tags at indexes 0, 1 and 2 get p 0, 1 and 2.
     * It stores those Tag objects in the map. It ends with setChanged(false), so tag edits leave
     * the dirty flag cleared while still refreshing timestamp_updated.
     */
    public void addTag(Tag newTag) {
        productTagsList.add(newTag.getTitle(), newTag);
        productTagsMap.put(newTag.getTitle(),newTag);
        ArrayList<Tag> tags = new ArrayList<>(productTagsList);
        for (Tag tag : tags) {
            tag.setP((long) productTagsList.indexOfObjectWithId(tag.getTitle()));
            productTagsMap.put(tag.getTitle(),tag);
        }
        putData("tags", productTagsMap);
        setChanged(false);
    }

    public SetArrayList<Tag> getProductTagList() {
        return productTagsList;
    }

    /**
     * Adopts the caller's list itself rather than a copy, renumbers p from each tag's index in it,
     * and writes those tags into the map and dataObject. setChanged(false) runs before the writes,
     * and putData can set the flag again when the stored text differs.
     */
    public void setProductTagList(SetArrayList<Tag> tagsList) {
        productTagsList = tagsList;
        setChanged(false);
        for (Tag tag :
                tagsList) {
            tag.setP((long) productTagsList.indexOfObjectWithId(tag.getTitle()));
            productTagsMap.put(tag.getTitle(),tag);
        }
        putData("tags", productTagsMap);
    }

    /**
     * Synchronized on the product like the picture and video mutators; removes the tag from both
     * views, stores the map and clears the dirty flag.
     */
    public synchronized void removeTag(String key){
        productTagsList.remove(key);
        productTagsMap.remove(key);
        putData("tags",productTagsMap);
        setChanged(false);
    }

    /**
     * Merges into an existing entry for the id, so keys such as processed survive a re-add. The
     * entry is stamped with this install's uuid from shared preferences, which getVideoUrl
     * compares for LOCAL lookups. The map is stored back because getVideos may have returned a new
     * map that is not in dataObject.
     */
    public synchronized HashMap<String, Object> addVideo(Long internalVideoId, String id, final String localUrl, boolean prepared, String url) {
        HashMap<String, Object> videos = getVideos();
        HashMap<String, Object> hashMap = new HashMap<>();
        if (videos.get(id) != null)
            hashMap = (HashMap<String, Object>) videos.get(id);
        hashMap.put("id", id);
        hashMap.put("url", url);
        hashMap.put("localAndroidUrl", localUrl);
        hashMap.put("prepared", prepared);
        hashMap.put("internalVideoId", internalVideoId);
        hashMap.put("uuid", SharedPreferencesHelper.getInstance().getSharedPreference("uuid"));
        videos.put(id, hashMap);
        dataObject.put("videos", videos);
        return hashMap;
    }

    /**
     * Add picture id to Object
     *
     * @param internalImageId
     * @param id
     * @param imageMeta
     * @param prepared
     * @param isVideoMime
     */
    public synchronized HashMap<String, Object> addPicture(Long internalImageId, String id, ImageMeta imageMeta, boolean prepared, boolean isVideoMime) {
        // Fills or refreshes the entry for the id, keeping keys it already has. The url is derived
        // from the id and extension by Utility.getPictureUrlFromId, and uuid marks this install
        // for getPictureUrl's LOCAL lookup. No write-back is needed because getPictures normally
        // returns the stored map, but no dirty flag is set here either.
        HashMap<String, Object> pictures = getPictures();
        HashMap<String, Object> hashMap = new HashMap<>();
        if (pictures.get(id) != null)
            hashMap = (HashMap<String, Object>) pictures.get(id);
        hashMap.put("id", id);
        hashMap.put("url", Utility.getPictureUrlFromId(id, imageMeta.getExtension()));
        hashMap.put("localAndroidUrl", imageMeta.getLocalUrl());
        hashMap.put("width", imageMeta.getWidth());
        hashMap.put("height", imageMeta.getHeight());
        hashMap.put("extension", imageMeta.getExtension());
        hashMap.put("prepared", prepared);
        hashMap.put("internalImageId", internalImageId);
        hashMap.put("uuid", SharedPreferencesHelper.getInstance().getSharedPreference("uuid"));
        hashMap.put("isVideoMime", isVideoMime);
        pictures.put(id, hashMap);
        return hashMap;
    }

    /**
     * Removes only the map entry: the default picture, pictureUrl and the dirty flag stay as they
     * are, unlike deletePictureWithId.
     */
    public synchronized void removePicture(String id) {
        HashMap<String, Object> pictures = getPictures();
        pictures.remove(id);
    }

    public synchronized void removeVideo(String id) {
        HashMap<String, Object> videos = getVideos();
        videos.remove(id);
    }


    /**
     * The setters run through putData and may set the dirty flag, but the final setChanged(false)
     * clears it, whereas setPictureAsDefault ends with the flag set.
     */
    public void setPictureAsDefaultForId(String id) {
        setPictureUrl(getUrlFromPictureId(id));
        setLocalPictureUrl("");
        setDefaultPictureId(id);
        setChanged(false);
    }

    /**
     * Derives the default id from the URL's file name, e.g. ".../xyz.jpg" gives "xyz", and clears
     * the product-level local picture path.
     */
    public void setPictureAsDefault(String url) {
        setPictureUrl(url);
        setLocalPictureUrl("");
        setDefaultPictureId(getPictureIdFromUrl(url));
        setChanged(true);
    }

    /**
     * When the default picture is deleted, another picture becomes default first; if none exists
     * or it has no url, nothing is deleted and false is returned. Otherwise the entry is removed,
     * the product is marked changed and true is returned.
     */
    public boolean deletePictureWithId(String id) {
        if (id.equals(getDefaultPictureId())) {
            String newId = getPictureIdExcept(id);
            if (newId == null || newId.isEmpty() )
                return false;
            String url = getUrlFromPictureId(newId);
            if (url == null ) return false;
            setPictureAsDefault(url);
        }
        HashMap<String, Object> pictures = getPictures();
        if(pictures != null) pictures.remove(id);
        setChanged(true);
        return true;
    }

    /**
     * Same steps and results as deletePictureWithId.
     */
    public boolean deletePictureForId(String id) {
        if (id.equals(getDefaultPictureId())) {
            String newId = getPictureIdExcept(id);
            if (newId == null || newId.isEmpty() )
                return false;
            String url = getUrlFromPictureId(newId);
            if (url == null ) return false;
            setPictureAsDefault(url);
        }
        HashMap<String, Object> pictures = getPictures();
        if(pictures != null) pictures.remove(id);
        setChanged(true);
        return true;
    }

    /**
     * Null when the id has no entry; otherwise the entry's "url" value.
     */
    public String getUrlFromPictureId(String id) {
        HashMap<String, Object> pictures = getPictures();
        if (pictures == null) {
            return null;
        }
        HashMap<String, Object> picture = (HashMap<String, Object>) pictures.get(id);
        if (picture == null) return null;
        return (String) picture.get("url");
    }

    /**
     * Gets any other picture Id excluding the given id
     *
     * @param id The imageid of the image to exclude
     * @return another picture id, or null if there is none
     */
    public String getPictureIdExcept(String id) {
        // Which other id comes back follows HashMap iteration order, not insertion order.
        HashMap<String, Object> pictures = getPictures();
        if (pictures != null) {
            for (String key : pictures.keySet()) {
                if (!key.equals(id))
                    return key;
            }
        }
        return null;
    }

    /**
     * Falls back to the id derived from pictureUrl when no explicit default is stored, e.g.
     * pictureUrl ".../p7.jpg" gives "p7"; a stored value must be a String for the cast.
     */
    public String getDefaultPictureId() {
        String id = (String) getData("default_picture_id");
        if (id == null || id.isEmpty()) {
            return getPictureIdFromUrl(getPictureUrl());
        }
        return id;
    }

    public void setDefaultPictureId(String id) {
        putData("default_picture_id", id);
    }

    /**
     * Takes the last path segment and cuts it at its last dot, e.g. "a/b/c.d.jpg" gives "c.d". Any
     * failure, such as a null url or a name without a dot, yields "" instead of an exception.
     */
    public String getPictureIdFromUrl(String url) {
        String retval = "";
        try {
            String[] picUrlSplit = url.split("/");
            String fileName = picUrlSplit[picUrlSplit.length - 1];
            retval = fileName.substring(0, fileName.lastIndexOf('.'));
        } catch (Exception e) {

        }
        return retval;
    }

    /**
     * Same parsing as getPictureIdFromUrl, applied to video URLs.
     */
    public String getVideoIdFromUrl(String url) {
        String retval = "";
        try {
            String[] picUrlSplit = url.split("/");
            String fileName = picUrlSplit[picUrlSplit.length - 1];
            retval = fileName.substring(0, fileName.lastIndexOf('.'));
        } catch (Exception e) {

        }
        return retval;
    }

    /**
     * Only URLs containing the marker "quicksales" are rewritten. The part after the marker keeps
     * its path and gets a width query: ".../quicksales/x.jpg" with width 300 becomes the fixed
     * host plus "/x.jpg" and "?fm=pjpg&w=300". Other URLs are returned unchanged.
     */
    @Deprecated
    public String getPictureUrlForSize(int width, int height) {
        String prodUrl = getPictureUrl();
        if (prodUrl.split("quicksales").length > 1) {
            String path = prodUrl.split("quicksales")[1];
            String size = "?fm=pjpg&w=" + width;
            return "http://images.example" + path + size;
        }
        return prodUrl;
    }

    public void removePictureUrl() {
        removeData("pictureUrl");
    }

    /**
     * The product-level local path; "" when unset.
     */
    public String getLocalPictureUrl() {
        return getData("localPictureUrl").toString();
    }

    public void setLocalPictureUrl(String url) {
        putData("localPictureUrl", url);
    }

    /**
     * Get the thumbnail URL for a video
     *
     * @param url      Url of the video
     * @param id       Optional video id, derived from the url when empty
     * @param source
     * @return String representing the URL for the given info
     */
    public String getVideoUrl(String url, String id, Source source) {
        // IMGIX and S3 share the video-thumbnail base, and CLOUDFRONT uses the video CDN base.
        // LOCAL returns the local path only when the stored uuid matches this install. It returns
        // "" when another install added the video, the local path when the lookup throws, and the
        // CDN thumbnail when there is no entry. S3_DEBUG and S3_VIDEO fall through the switch to
        // "".
        if (TextUtils.isEmpty(id)) {
            id = getPictureIdFromUrl(url);
        }

        switch (source) {
            case IMGIX:
            case S3:
                return ProductManager.getInstance().getVideoThumbnailUrl(ApiConstants.getVideoThumbnailBaseUrl(), url, id);
           
            case CLOUDFRONT:
                return ProductManager.getInstance().getVideoThumbnailUrl(ApiConstants.getS3VideoCDNUrl(), url, id);  
            case LOCAL:
                try {
                    HashMap<String, Object> videos = getVideos();
                    HashMap<String, Object> video = (HashMap<String, Object>) videos.get(id);
                    if (video != null) {
                        String uuid = (String) video.get("uuid");
                        if (uuid != null && uuid.equalsIgnoreCase(SharedPreferencesHelper.getInstance().getSharedPreference("uuid"))) {
                            return getLocalVideoUrl(id);
                        } else {
                            return "";
                        }
                    }
                } catch (Exception e) {
                    ErrorHandler.getInstance().sendErrorReport(e);
                    return getLocalVideoUrl(id);
                }
                return ProductManager.getInstance().getVideoThumbnailUrl(ApiConstants.getS3VideoCDNUrl(), url, id);
        }
        return "";
    }

    /**
     * Get URL for a bitmap, the optimized URL will be returned if one is available
     *
     * @param url      Url of the image in S3 storage
     * @param pictureId Optional parameter, derived from the default picture url when empty
     * @param source
     * @param size
     * @return String representing the URL for the given info
     */
    public String getPictureUrl(String url, String pictureId, Source source, ImageSize size) {
        // The URL is rewritten by generateUrlForPicture before the switch, so remote sources
        // return the rewritten form and LOCAL falls back to it when the id has no entry. For
        // LOCAL, a matching uuid gives the stored local path, a different uuid gives "", and an
        // exception gives getLocalPictureUrl's answer. S3_DEBUG and S3_VIDEO return "".
        if (TextUtils.isEmpty(pictureId)) {
            pictureId = getPictureIdFromUrl(getPictureUrl());
        }
        url = generateUrlForPicture(url, source, size);
        switch (source) {
            case IMGIX:
                return url;
            case S3:
                return url;
            case CLOUDFRONT:
                return url;
            case LOCAL:
                try {
                    HashMap<String, Object> picturesHashMap = getPictures();
                    HashMap<String, Object> picture = (HashMap<String, Object>) picturesHashMap.get(pictureId);
                    if (picture != null) {
                        String uuid = (String) picture.get("uuid");
                        if (uuid != null && uuid.equalsIgnoreCase(SharedPreferencesHelper.getInstance().getSharedPreference("uuid"))) {
                            return getLocalPictureUrl(pictureId);
                        } else {
                            return "";
                        }
                    }
                } catch (Exception e) {
                    ErrorHandler.getInstance().sendErrorReport(e);
                    return getLocalPictureUrl(pictureId);
                }
                return url;
        }
        return "";
    }

    /**
     * Reads the company id and file name from fixed "/"-separated positions. Splitting gives
     * [scheme, "", host, segment, company, folder, file], so indexes 4 and 6 are used. For URLs on
     * the S3_DEBUG prefix, where the company directly follows the host, indexes 3 and 5 are used.
     * With company C1 and file p9.jpg, CLOUDFRONT with TWOHUNDRED yields prefix +
     * "/C1/products_200/p9.jpg" and IMGIX yields prefix + "/C1/p9.jpg?w=200". Empty URLs and
     * ERROR_IMAGE_URL pass through; other URLs need enough segments, or the index lookup throws.
     */
    public String generateUrlForPicture(String url, Source source, ImageSize size){
        if (!TextUtils.isEmpty(url) && !url.equalsIgnoreCase(ERROR_IMAGE_URL)) {
            String[] urlParts = url.split("/");
            String companyId = "";
            String fileNameWithExtension = "";
            if(url.contains(Source.S3_DEBUG.getUrlPrefix())){
                companyId = urlParts[3];
                fileNameWithExtension = urlParts[5];
            }else {
                companyId = urlParts[4];
                fileNameWithExtension = urlParts[6];
            }
            if (source == Source.IMGIX) {
                url = source.getUrlPrefix() + "/" + companyId + "/" + fileNameWithExtension + size.getUrlPart(source);
            } else {
                url = source.getUrlPrefix() + "/" + companyId + "/" + size.getUrlPart(source) + "/" + fileNameWithExtension;
            }
        }
        return url;
    }

    /**
     * Needs an existing video id, since getVideoObject returns null otherwise; a missing key gives
     * the text "null" through String.valueOf.
     */
    public String getLocalVideoUrl(String id){
        return String.valueOf(getVideoObject(id).get("localAndroidUrl"));
    }

    /**
     * Same lookup for the stored internalVideoId, returned as text.
     */
    public String getnternalVideoId(String id){
        return String.valueOf(getVideoObject(id).get("internalVideoId"));
    }

    /**
     * Resolution order: with a null id and a non-empty product-level local path, that path; else
     * the picture entry's String localAndroidUrl; else the product-level path, which may be "". A
     * failed lookup is reported and yields "".
     */
    public String getLocalPictureUrl(String pictureId) {
        if(pictureId == null && getLocalPictureUrl() != null && !getLocalPictureUrl().isEmpty()){
            return getLocalPictureUrl();
        }
        try {
            HashMap<String, Object> picture = null;
            picture = (HashMap<String, Object>) getPictures().get(pictureId);
            if (picture != null && picture.containsKey("localAndroidUrl") && picture.get("localAndroidUrl") != null && picture.get("localAndroidUrl") instanceof String) {
                return (String) picture.get("localAndroidUrl");
            }
        } catch (Exception e) {
            ErrorHandler.getInstance().sendErrorReport(e);
            return "";
        }

        return getLocalPictureUrl();
    }

    /**
     * productId is a different stored key from id; both read as "" when absent.
     */
    public String getProductId() {
        return getData("productId").toString();
    }

    public void setProductId(String productId) {
        putData("productId", productId);
    }

    public String getBelongsToCatalogueId() {
        return getData("belongsToCatalogueId").toString();
    }

    public void setBelongsToCatalogueId(String catalogueId) {
        putData("belongsToCatalogueId", catalogueId);
    }
    public String getBelongsToCompanyId() {
        return getData("belongsToCompanyId").toString();
    }

    public void setBelongsToCompanyId(String companyId) {
        putData("belongsToCompanyId", companyId);
    }

    public String getBelongsToUserId() {
        return getData("belongsToUserId").toString();
    }

    public void setBelongsToUserId(String belongsToUserId) {
        putData("belongsToUserId", belongsToUserId);
    }


    /**
     * Compares string forms to decide whether the product changed. A Float 12.5 replacing a stored
     * Double 12.5 reads "12.5" both times and counts as unchanged, as does a map replaced by the
     * same instance. Since getData returns "" for a missing key, the first non-empty value marks a
     * change, while storing null never does. Writes under "id" from setId skip the check entirely.
     */
    private void putData(String key, Object data) {
        Object oldValue = getData(key);
        dataObject.put(key, data);
        if (key != "id") {
            boolean isChanged = false;
            if (oldValue != null && data != null && !oldValue.toString().equals(data.toString())) {
                isChanged = true;
            }
            if (oldValue == null && data != null) {
                isChanged = true;
            }
            if (isChanged)
                setChanged(true);
        }
    }

    /**
     * Marks the product changed even when the key was not present.
     */
    private void removeData(String key) {
        dataObject.remove(key);
        setChanged(true);
    }

    /**
     * Missing keys and null values both come back as "", never null; many callers rely on this,
     * testing for an empty String to mean nothing stored.
     */
    private Object getData(String key) {
        if (dataObject.containsKey(key) && dataObject.get(key) != null) {
            return dataObject.get(key);
        }
        return "";
    }

    /**
     * Returns 0 while timestamp_updated holds Firebase's ServerValue.TIMESTAMP placeholder, which
     * setChanged writes and which is neither Long nor Double, until a record with a real number is
     * loaded.
     */
    public long getTimestampUpdated() {

        // If the updated timestamp is Long , return
        if(dataObject.containsKey("timestamp_updated") && dataObject.get("timestamp_updated") instanceof Long){
            return (Long) dataObject.get("timestamp_updated");
        }
        // We have to interpret updated timestamps which come as double
        if (dataObject.containsKey("timestamp_updated") && dataObject.get("timestamp_updated") instanceof Double) {
            return ((Double) dataObject.get("timestamp_updated")).longValue();
        }

        return 0L;
    }

    /**
     * Unlike the getData-based getters, an absent key gives "0" here.
     */
    public String getTimestamp() {
        if (dataObject.containsKey("timestamp"))
            return dataObject.get("timestamp").toString();
        return "0";
    }

    public void setTimestamp(long timestamp) {
        putData("timestamp", timestamp);
    }

    /**
     * The cast works for "" and stored strings; setParent writes directly to dataObject, so
     * setting a parent does not mark the product changed.
     */
    public String getParent() {
        return (String) getData("parent");
    }

    /**
     * True whenever a non-empty parent value is stored.
     */
    public boolean isParent() {
        return !((String) getData("parent")).isEmpty();
    }

    public void setParent(String inheritedFrom) {
        dataObject.put("parent", inheritedFrom);
    }

    /**
     * An explicit prepared flag of true wins. Otherwise, whether the flag is false or missing, the
     * answer comes from the media entries: any picture with prepared false or video with processed
     * false makes it false. Entries with no Boolean flag count as neither.
     */
    public boolean isPrepared() {
        Object value = dataObject.get("prepared");

        boolean prepared = value instanceof Boolean;
        if(prepared){
            boolean isPrepared = (Boolean) value;
            if(isPrepared) return true;

        }

        if (getUnpreparedPicturesCount() > 0 || getUnpreparedVideosCount() > 0) {
            return false;
        }
        return true;
    }

    /**
     * Synchronized with the other media methods; entries without a Boolean prepared flag are not
     * counted either way, so flags true, false and missing give 1.
     */
    public synchronized int getUnpreparedPicturesCount() {
        int unprepared = 0;
        HashMap<String, Object> pictures = getPictures();
        for (String key : pictures.keySet()) {
            HashMap<String, Object> picture = (HashMap<String, Object>) pictures.get(key);
            if (picture.get("prepared") instanceof Boolean) {
                boolean isUploaded = (Boolean) picture.get("prepared");
                if (!isUploaded)
                    unprepared++;
            }
        }

        return unprepared;
    }

    /**
     * Counts videos whose processed flag is false; a missing flag is not counted.
     */
    public synchronized int getUnpreparedVideosCount() {
        int unprepared = 0;
        HashMap<String, Object> videos = getVideos();
        for (String key : videos.keySet()) {
            HashMap<String, Object> video = (HashMap<String, Object>) videos.get(key);
            if (video.get("processed") instanceof Boolean) {
                boolean isProcessed = (Boolean) video.get("processed");
                if (!isProcessed)
                    unprepared++;
            }
        }

        return unprepared;
    }

    /**
     * Mirror of getUnpreparedPicturesCount for pictures flagged prepared true.
     */
    public synchronized int getPreparedPicturesCount() {
        int prepared = 0;
        HashMap<String, Object> pictures = getPictures();
        for (String key : pictures.keySet()) {
            HashMap<String, Object> picture = (HashMap<String, Object>) pictures.get(key);
            if (picture.get("prepared") instanceof Boolean) {
                boolean isUploaded = (Boolean) picture.get("prepared");
                if (isUploaded)
                    prepared++;
            }
        }

        return prepared;
    }

    /**
     * temp_variant_seq is keyed by the lower-cased name while the map keeps the name as given.
     * Removing "Size" drops "size" from the sequence and "Size" from the map; an argument in a
     * different case misses the map entry.
     */
    public void removeVariant(String variantName) {
        temp_variant_seq.remove(variantName.toLowerCase());
        HashMap<String, Object> variants = getVariants();
        variants.remove(variantName);
        setChanged(true);
    }

    /**
     * getVariantDescription has already removed the variants, so the second removal finds none.
     * The text is trimmed of its leading newline and appended straight after the existing
     * description, and the product is marked changed when there was any text.
     */
    public void mergeVariantsIntoDescription() {
        String variantDescription = getVariantDescription();
        if (variantDescription != null) {
            removeAllVariants();
            variantDescription = variantDescription.trim();
            if (!variantDescription.isEmpty()) {
                String otherDescription = getDescription();
                otherDescription = otherDescription.concat(variantDescription);
                setDescription(otherDescription);
                setChanged(true);
            }
        }
    }

    /**
     * Copies the keys first because removeVariant removes from the same map, and doing that while
     * iterating its key set would throw ConcurrentModificationException.
     */
    public void removeAllVariants() {
        List<String> keys = new ArrayList<>();
        keys.addAll(getVariants().keySet());
        for (int i = 0; i < keys.size(); i++) {
            removeVariant(keys.get(i));
        }
    }

    /**
     * Records the lower-cased name and marks the product changed, then updates decoded_variants. A
     * new name gets the Boolean true marker when no value is given, or a map holding the value.
     * Adding a value to a name stored as the marker replaces the marker with a map: ("Size", null)
     * then ("Size", "M") leaves Size -> {M: true}. A null value for an existing name changes
     * nothing in the map.
     */
    public void addVariant(String variantName, String variantValue) {
        temp_variant_seq.add(variantName.toLowerCase(), variantName.toLowerCase());
        setChanged(true);
        HashMap<String, Object> variants = getVariants();
        if (variants.get(variantName) == null) {
            if (variantValue == null) {
                variants.put(variantName, true);
            } else {
                HashMap<String, Object> variantValues = new HashMap<>();
                variantValues.put(variantValue, true);
                variants.put(variantName, variantValues);
            }
        } else if (variantValue != null) {
            if (variants.get(variantName) instanceof Boolean) {
                variants.put(variantName, new HashMap<String, Object>());
            }
            Object variantValues = variants.get(variantName);
            if (variantValues == null || variantValues instanceof Boolean) {
                variantValues = new HashMap<String, Object>();
                variants.put(variantName, variantValues);
            }
            ((HashMap<String, Object>) variantValues).put(variantValue, true);

        }
    }

    /**
     * Creates and stores an empty map the first time; the stored value must be a HashMap for the
     * returned cast.
     */
    public HashMap<String, Object> getEncodedVariants() {
        if ((getData("encoded_variants") instanceof String) && ((String) getData("encoded_variants")).isEmpty()) {   // getData returns an empty string when nothing is stored
            HashMap<String, Object> newHashMap = new HashMap<>();
            dataObject.put("encoded_variants", newHashMap);
        }
        return (HashMap<String, Object>) getData("encoded_variants");
    }

    /**
     * Same lazy creation for decoded_variants, which the variant methods change in place through
     * the returned map.
     */
    public HashMap<String, Object> getVariants() {
        if ((getData("decoded_variants") instanceof String) && ((String) getData("decoded_variants")).isEmpty()) {   // getData returns an empty string when nothing is stored
            dataObject.put("decoded_variants", new HashMap<String, Object>());
        }
        return (HashMap<String, Object>) getData(("decoded_variants"));
    }

    /**
     * Persistence is delegated to DataManager.saveProduct, which receives this product itself.
     */
    public Promise<String, Exception, Void> save() {
        return DataManager.saveProduct(this);
    }

    public boolean hasChanged() {
        return changed;
    }

    /**
     * Every call, including setChanged(false), writes Firebase's ServerValue.TIMESTAMP into
     * timestamp_updated, so getTimestampUpdated reads 0 afterwards.
     */
    public void setChanged(boolean changed) {
        this.changed = changed;
        this.dataObject.put("timestamp_updated", ServerValue.TIMESTAMP);
    }

    /**
     * Composes the bitmap with the product name and, when a price is stored and sharePrice is set,
     * the formatted price. The result is written as a full-quality JPEG with a random UUID name
     * into a folder under the external cache directory, and the composed bitmap is recycled once
     * written. Any failing step is reported and the method returns null.
     */
    private File getFile(Bitmap bitmap, int titlePricePosition) {
        BitmapCompositorV2 bitmapCompositor = new BitmapCompositorV2(LayoutInflater.from(App.context));
        bitmapCompositor.setImageBitmap(bitmap);
        bitmapCompositor.setTitlePricePosition(titlePricePosition);

        bitmapCompositor.setTitle(getName());
        if (getPrice() != null && this.sharePrice)
            bitmapCompositor.setPriceText(getFormattedPrice());
        else {
            bitmapCompositor.setPriceText("");
        }

        File file = null;
        File picturesDirectory = new File(App.context.getExternalCacheDir().getPath() + "/lanritra-temp-pics");
        if (!picturesDirectory.exists())
            picturesDirectory.mkdir();
        file = new File(App.context.getExternalCacheDir().getPath() + "/lanritra-temp-pics/" + UUID.randomUUID() + ".jpg");

        try {
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);

            Bitmap finalBitmap = bitmapCompositor.getBitmap();
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            fos.flush();
            fos.close();
            finalBitmap.recycle();
        } catch (Exception e) {
            ErrorHandler.getInstance().sendErrorReport("WhatsApp Share Error" + e.getLocalizedMessage());
            ErrorHandler.getInstance().sendErrorReport(e);
            file = null;
        }
        return file;
    }

    /**
     * Resets the per-share state, pushes the flags into static ShareUtility settings and, when an
     * activity is set, opens a horizontal progress dialog whose cancel button calls stopSharing.
     * prepareImages and onFinish use progressDisplayer without a null check, so the first share
     * needs an activity.
     */
    private void shareLocalImage(final int titlePricePosition, final int logoPosition, final ShareUtility.ShareOn shareOn,
                                 Boolean sharePrice,
                                 Boolean shareTitle,
                                 Boolean showSKU,
                                 String defaultNotes) {

        temporaryBitmapHashMap = new HashMap<>();
        shareDelivered = false;
        ShareUtility.setShareProductPrice(sharePrice);
        ShareUtility.setShareProductTitle(shareTitle);
        ShareUtility.setShowSKU(showSKU);
        if (activity != null) {
            this.progressDisplayer = ((BaseActivity) activity).getProgressDisplayerFactory().getProgressDisplayer(ProgressDisplayerFactory.Type.DIALOG);
            progressDisplayer.setTitle("Sharing products");
            progressDisplayer.setMessage("Preparing images...");
            progressDisplayer.setType(ProgressDisplayer.Type.DETERMINATE);
            progressDisplayer.setCancelable(false);
            progressDisplayer.setProgressStyle(ProgressDisplayer.PROGRESS_STYLE.HORIZONTAL);
            progressDisplayer.setCancelButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    stopSharing();
                }
            });
            progressDisplayer.show();
        }

        // The ShareOnlyDefaultImage value picks the pictures: with true every picture is shared,
        // with false only the default one, because both prepareImages and shareImages test value
        // || isDefault. A failed lookup is handled as true.
        ShareOnlyDefaultImage.getInstance().getValuePromise().then((DoneCallback<Boolean>) shareOnlyDefaultImage -> {
            prepareImages(shareOnlyDefaultImage);
            shareImages(shareOnlyDefaultImage,shareOn,titlePricePosition,logoPosition,showSKU,defaultNotes);
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception result) {
                prepareImages(true);
                shareImages(true,shareOn,titlePricePosition,logoPosition,showSKU,defaultNotes);
            }
        });
    }

    /**
     * Registers a not-yet-loaded TemporaryBitmap per selected picture, keyed by the id from its
     * URL, and sets the dialog maximum to their count; pictures whose URLs end in the same
     * file-name id share one entry.
     */
    private void prepareImages(boolean shareOnlyDefaultImage){
        for (final String url : getPictureUrls()) {
            if (shareOnlyDefaultImage || getDefaultPictureId().equalsIgnoreCase(getPictureIdFromUrl(url))) {
                TemporaryBitmap temporaryBitmap = new TemporaryBitmap(this);
                temporaryBitmap.setDoneLoading(false);
                temporaryBitmapHashMap.put(getPictureIdFromUrl(url), temporaryBitmap);
            }
        }
        progressDisplayer.setMaxProgress(temporaryBitmapHashMap.size());
    }

    /**
     * logoPosition -1 means no logo. logoUrl is a one-element array so the promise callback can
     * fill it in; tasks read it when they run, so a task that starts before the company resolves
     * uses "". Each selected picture's task loads the large image synchronously on a pool thread,
     * writes the composed file through ShareUtility.getFile, marks its entry done and posts
     * onFinish to the main thread.
     */
    private void shareImages(boolean shareOnlyDefaultImage,ShareUtility.ShareOn shareOn,int titlePricePosition, int logoPosition,boolean showSKU,String defaultNotes){
        if (executorService.isShutdown()) {
            executorService = Executors.newFixedThreadPool(6);
        }
        String[] logoUrl = {""};
        if(logoPosition != -1){
            App.getSelfCompany().then(company -> {
                long logoVersion = company.getLogoVersion();
                logoUrl[0] = ApiConstants.getLogoBaseUrl()+"/"+company.getId()+".jpg?v="+logoVersion;
            });
        }

        for (final String url : getPictureUrls()) {
            if (shareOnlyDefaultImage || getDefaultPictureId().equalsIgnoreCase(getPictureIdFromUrl(url))) {
                // The entry must exist, so this filter has to match the one in prepareImages.
                final TemporaryBitmap temporaryBitmap = temporaryBitmapHashMap.get(getPictureIdFromUrl(url));
                temporaryBitmap.setFuture(executorService.submit(new Runnable() {
                    @Override
                    public void run() {
                        final Bitmap bitmap = ImageLoader.getInstance().loadLargeImageForImageSync(getPictureIdFromUrl(url), Product.this);
                        final File file = ShareUtility.getFile(bitmap, Product.this, titlePricePosition, logoPosition, logoUrl[0],showSKU,defaultNotes);
                        temporaryBitmap.setFile(file);
                        temporaryBitmap.setDoneLoading(true);
                        App.mainHander.post(new Runnable() {
                            @Override
                            public void run() {
                                onFinish(shareOn);
                            }
                        });

                    }
                }));

            }
        }
    }
    /**
     * An empty map counts as all loaded.
     */
    private boolean hasFinishedLoadingAllImages() {
        boolean flag = true;

        Set<String> imageIds = temporaryBitmapHashMap.keySet();
        for (String key : imageIds) {
            if (!temporaryBitmapHashMap.get(key).getDoneLoading()) {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * cancel(false) does not interrupt tasks already running, and those may still post onFinish.
     * Entries whose task was cancelled before starting never become done, so
     * hasFinishedLoadingAllImages stays false and nothing is delivered. shutdown lets running
     * tasks finish and rejects new ones until shareImages creates a fresh pool.
     */
    public void stopSharing() {
        Set<String> imageIds = temporaryBitmapHashMap.keySet();
        for (String key : imageIds) {
            Future future = temporaryBitmapHashMap.get(key).getFuture();
            if (future != null && !future.isDone() && !future.isCancelled()) {
                future.cancel(false);
            }
        }
        executorService.shutdown();
    }

    /**
     * Counts entries marked done, which onFinish shows as progress.
     */
    private int getLoadedCount() {
        int loadedCount = 0;

        Set<String> imageIds = temporaryBitmapHashMap.keySet();
        for (String key : imageIds) {
            if (temporaryBitmapHashMap.get(key).getDoneLoading()) {
                loadedCount++;
            }
        }

        return loadedCount;
    }

    /**
     * Runs on the main thread once per finished image: it always updates progress, and only the
     * first call that sees every entry done delivers. That call shuts down the pool, closes the
     * dialog and gathers the Uris, leaving out entries without one. ShareOn.WhatsApp and
     * ShareOn.WhatsAppForBusiness with exactly one image fetch the showcase link and send
     * prepareWhatsappShareText, while more images send the description. PhoneNo opens
     * WhatsAppShareDialog and shares to phoneNo when set; other targets go to shareProducts.
     * Nothing is shared unless activity is a BaseActivity.
     */
    void onFinish(ShareUtility.ShareOn shareOn) {
        progressDisplayer.setProgress(getLoadedCount());
        if (hasFinishedLoadingAllImages() && !shareDelivered) {
            shareDelivered = true;
            executorService.shutdown();
            if (progressDisplayer != null) {
                progressDisplayer.dismiss();
            }

            // We now have paths of all images in temporaryBitmapHashMap
            ArrayList<Uri> uris = new ArrayList<>();
            Set<String> imageIds = temporaryBitmapHashMap.keySet();
            for (String key : imageIds) {
                TemporaryBitmap temporaryBitmap = temporaryBitmapHashMap.get(key);
                if(temporaryBitmap.getUri() != null)
                    uris.add(temporaryBitmap.getUri());
            }
            if (activity instanceof BaseActivity) {
                if (shareOn == ShareUtility.ShareOn.WhatsAppForBusiness) {
                    if (uris.size() == 1) {
                        ShowcaseLinkManager.getInstance().getLink(getBelongsToCatalogueId(), getId(), false).then(link -> {
                            ((BaseActivity) activity).shareItOnWhatsApp(uris, true, true, prepareWhatsappShareText(link.getLink()), uris.size());
                        });
                    } else
                        ((BaseActivity) activity).shareItOnWhatsApp(uris, true, true, getDescription(), uris.size());
                } else if (shareOn == ShareUtility.ShareOn.WhatsApp) {
                    if (uris.size() == 1) {
                        ShowcaseLinkManager.getInstance().getLink(getBelongsToCatalogueId(), getId(), false).then(link -> {
                            ((BaseActivity) activity).shareItOnWhatsApp(uris, true, false, prepareWhatsappShareText(link.getLink()), uris.size());
                        });
                    } else
                        ((BaseActivity) activity).shareItOnWhatsApp(uris, true, false, getDescription(), uris.size());
                } else if (shareOn == ShareUtility.ShareOn.Facebook) {
                    ((BaseActivity) activity).shareItOnFacebook(uris, true);
                } else if (shareOn == ShareUtility.ShareOn.PhoneNo) {
                    //Open new dialog window
                    final WhatsAppShareDialog whatsAppShareDialog = WhatsAppShareDialog.newInstance();
                    whatsAppShareDialog.setListener(new WhatsAppShareDialog.WhatsAppShareDialogListener() {

                        @Override
                        public void onDismissed() {

                        }

                        @Override
                        public void onShareClicked(boolean shareDescription) {
                            if (!TextUtils.isEmpty(phoneNo)) {
                                ((BaseActivity) activity).shareItOnSingleWhatsApp(uris, true, getDescription(), uris.size(), phoneNo, shareDescription);
                            }
                        }
                    });
                    whatsAppShareDialog.show(((BaseActivity) activity).getSupportFragmentManager(), Product.class.getSimpleName());
                } else {

                    ((BaseActivity) activity).shareProducts(uris, getDescription(), shareOn);
                }
            }
        }

    }

    /**
     * Builds the message from optional lines: the name between asterisks, the discounted price (or
     * else the price) between asterisks via formatPrice, and the description, then a blank line
     * and the localized lead-in joined to the link. Name "Mug" with discounted price "199.00"
     * gives "*Mug*\n*<symbol> 199*\n\n" followed by the lead-in and link. With no name, price or
     * description, only the lead-in and link remain.
     */
    private String prepareWhatsappShareText(String link){
        String replyText = "";
        replyText = activity.getString(R.string.buy_online_now_on_my_catalogue);

        String catalogueLink = replyText + link;
        String catalogueText = "";
        if(!TextUtils.isEmpty(getName())){
            catalogueText = catalogueText + "*" + getName() + "*" + "\n";
        }
        if (!TextUtils.isEmpty(getDiscountedPrice())) {
            catalogueText = catalogueText + "*" + formatPrice(getDiscountedPrice()) + "*" + "\n";
        }else if(!TextUtils.isEmpty(getPrice())){
            catalogueText = catalogueText + "*" + formatPrice(getPrice()) + "*" + "\n";
        }
        if(!TextUtils.isEmpty(getDescription())) {
            catalogueText = catalogueText + getDescription() + "\n";
        }
        if(!TextUtils.isEmpty(catalogueText)){
            catalogueText = catalogueText + "\n";
        }
        catalogueText = catalogueText + catalogueLink;

        return catalogueText;

    }


    /**
     * The stored pictureUrl must contain the marker "quicksales", or index [1] of the split
     * throws. Every "products" in the remainder becomes the sized folder: "/c1/products/p.jpg"
     * with FIFTY becomes "/c1/products_50/p.jpg", while THOUSAND and FULL keep "products". The
     * result is prefixed with the fixed CDN host.
     */
    public String getCdnPictureUrl(ImageSize size) {
        String prodUrl = getPictureUrl();
        String path = prodUrl.split("quicksales")[1].replace("products", "products");
        switch (size) {
            case TWENTY:
                path = prodUrl.split("quicksales")[1].replace("products", "products_20");
                break;
            case FIFTY:
                path = prodUrl.split("quicksales")[1].replace("products", "products_50");
                break;
            case HUNDRED:
                path = prodUrl.split("quicksales")[1].replace("products", "products_100");
                break;
            case TWOHUNDRED:
                path = prodUrl.split("quicksales")[1].replace("products", "products_200");
                break;
            case FOURHUNDRED:
                path = prodUrl.split("quicksales")[1].replace("products", "products_400");
                break;
            case SIXHUNDRED:
                path = prodUrl.split("quicksales")[1].replace("products", "products_600");
                break;
            case THOUSAND:
                path = prodUrl.split("quicksales")[1].replace("products", "products");
                break;
        }
        return "http://cdn.example" + path;
    }

    /**
     * Also sets the static ShareUtility.phoneNo, which is shared by all products rather than kept
     * per instance.
     */
    public void setPhone(String phone) {
        ShareUtility.phoneNo = phone;
        this.phoneNo = phone;
    }

    /**
     * The cast works because getData yields "" when absent; clone sets this to the source
     * product's id.
     */
    public String getInheritedFrom() {
        return (String) getData("inheritedFromProductId");
    }

    public void setInheritedFrom(String id) {
        putData("inheritedFromProductId", id);
    }

    /**
     * Averages progress over a copy of the pending list, e.g. 0.5 and 1.0 give 0.75. With no
     * pending images 0/0 yields NaN, which the next line replaces with 1.0, treating an empty list
     * as complete.
     */
    public double getTotalProgress() {
        ArrayList<PendingImage> list = new ArrayList<>(mPendingImages);
        double total = 0;
        for (PendingImage image : list) {
            total += image.getProgress();
        }
        total = total / list.size();
        if(list.size() == 0) {total = 1.0;}
        return total;
    }

    /**
     * Iterates the live list directly, unlike getTotalProgress and the cleanup timer, which work
     * on copies.
     */
    public Set<PendingImage> getErrorPendingImages() {
        Set<PendingImage> set = new HashSet<>();

        for (PendingImage pendingImage : mPendingImages) {
            if(pendingImage.getErrored())
                set.add(pendingImage);
        }

        return set;
    }

    /**
     * Keyed by image id, which removePendingImage uses to drop the entry.
     */
    public void addPendingImage(PendingImage pendingImage) {
        mPendingImages.add(pendingImage.getImageId(), pendingImage);
    }

    private void removePendingImage(String imageId) {
        mPendingImages.remove(imageId);
    }

    @Override
    public Product clone() {

        // Uses the no-argument constructor, so the copy's tag views stay empty even though its
        // dataObject carries the tags.
        Product product = new Product();

        // copyValue duplicates nested HashMaps and ArrayLists so edits to the clone do not reach
        // this product's maps; pictures are dropped here and rebuilt below.
        product.dataObject = (HashMap<String, Object>) copyValue(dataObject);
        product.dataObject.remove("pictures");

        Set<String> pictureIds =  getPictures().keySet();

        HashMap<String, Object> newPictures = new HashMap<>();

        // Read before removePictureUrl runs, because with no stored default id getDefaultPictureId
        // derives one from the copied pictureUrl.
        String defaultPictureId = product.getDefaultPictureId();
        product.setDefaultPictureId("");

        // Each source picture becomes a new unprepared entry under a fresh Firebase push key that
        // points back through inheritedFromImageId; the old default id maps to its new key.
        for (String pictureId :
                pictureIds) {
            HashMap<String, Object> newPicture = new HashMap<>();
            newPicture.put("inheritedFromImageId", pictureId);
            newPicture.put("prepared", false);
            String firebasePictureId = DataManager.getFirebaseRef().push().getKey();
            newPictures.put(firebasePictureId, newPicture);

            if (defaultPictureId.equals(pictureId)) {
                product.setDefaultPictureId(firebasePictureId);
            }
        }

        // When no new key matched the old default, the first key in HashMap order becomes the
        // default.
        if(product.getDefaultPictureId().isEmpty() && newPictures.keySet().size() > 0){

            Set<String> pictures = newPictures.keySet();
            for (String picture : pictures) {
                product.setDefaultPictureId(picture);
                break;
            }

        }

        // These writes go through putData and removeData, so the clone ends up marked changed.
        // Inventory and private notes are copied separately because they live outside dataObject.
        product.putData("pictures", newPictures);
        product.removePictureUrl();
        product.setInheritedFrom(this.getId());
        product.setInventory(this.getInventory());
        product.setPrivateNotes(this.getPrivateNotes());

        return product;
    }

    /**
     * Recursively copies HashMaps and ArrayLists; any other value, including strings, numbers, Tag
     * objects and Gson LinkedTreeMaps (which are not HashMaps), is shared by reference.
     */
    private static Object copyValue(Object value) {
        if (value instanceof HashMap) {
            HashMap<Object, Object> copy = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((HashMap<?, ?>) value).entrySet()) {
                copy.put(entry.getKey(), copyValue(entry.getValue()));
            }
            return copy;
        }
        if (value instanceof ArrayList) {
            ArrayList<Object> copy = new ArrayList<>();
            for (Object item : (ArrayList<?>) value) {
                copy.add(copyValue(item));
            }
            return copy;
        }
        return value;
    }

    /**
     * Stores the activity and flags in fields that later steps read (getFile reads sharePrice) and
     * starts the share; onFinish later delivers to this activity.
     */
    public void share(Activity activity, boolean sharePrice, boolean sharePricePerPiece, boolean shareTitle, final int titlePricePosition, int logoPosition, final ShareUtility.ShareOn shareOn, boolean showSKU, String defaultNotes) {
        this.activity = activity;
        this.sharePrice = sharePrice;
        this.sharePricePerPiece = sharePricePerPiece;
        this.shareTitle = shareTitle;
        shareLocalImage(titlePricePosition,logoPosition, shareOn,sharePrice,shareTitle,showSKU,defaultNotes);
    }

    /**
     * Both default to true and are overwritten by every share call.
     */
    boolean sharePrice = true;
    boolean sharePricePerPiece = true;

    public Long getInventory() {
        return productInventory;
    }

    public void setInventory(Long inventory) {
        this.productInventory = inventory;
    }

    public String getPrivateNotes() {
        return privateNotes;
    }

    public void setPrivateNotes(String privateNotes) {
        this.privateNotes = privateNotes;
    }
    public String getSupplierDetails() {
        return supplierDetails;
    }

    public void setSupplierDetails(String supplierDetails) {
        this.supplierDetails = supplierDetails;
    }

    /**
     * Only a stored Boolean true counts; a missing key or a non-Boolean value reads as not
     * deleted.
     */
    public boolean isDeleted(){
        if (dataObject.get("deleted") instanceof Boolean) {
            return (Boolean) dataObject.get("deleted");
        } else {
            return false;
        }
    }

    /**
     * Fills the company id and image id into a fixed storage URL template with a .jpg name; null
     * when either argument is empty.
     */
    public String getDeletedImage(String companyId, String imageId) {
        if (!TextUtils.isEmpty(companyId) && !TextUtils.isEmpty(imageId)) {
            return String.format("https://storage.example/%s/products/%s.jpg", companyId, imageId);
        }
        return null;
    }

    public boolean getFailedToUpload() {
        return failedToUpload;
    }

    public void setFailedToUpload(boolean failed) {
        this.failedToUpload = failed;
    }

    public boolean isApiCallInProgress() {
        return apiCallInProgress;
    }

    public void setApiCallInProgress(boolean apiCallInProgress) {
        this.apiCallInProgress = apiCallInProgress;
    }

    /**
     * Hands out the live map. Writes through it, like setDataObjectValueToProduct, bypass putData
     * and leave the dirty flag untouched.
     */
    public HashMap<String, Object> getDataObject() {
        return dataObject;
    }

    public void setDataObjectValueToProduct(String key, Object value) {
        dataObject.put(key, value);
    }

    /**
     * Replaces the map and re-runs the constructor's normalisation. Inventory of any type goes
     * through NumberFormatter.toLong, and the fetch time is taken before getPictures can swap
     * timestamp_updated for the server placeholder. updateTagsMap then reconciles the existing tag
     * list with the new tags, dropping titles no longer present.
     */
    public void setDataObject(HashMap<String, Object> dataObject) {
        this.dataObject = dataObject;
        if (this.dataObject.containsKey("inventory") && this.dataObject.get("inventory") != null) {
            setInventory(NumberFormatter.toLong(this.dataObject.get("inventory")));
        }

        this.setLastProductFetchTime(getTimestampUpdated());
        getPictures();
        updateTagsMap();
        if (this.dataObject.containsKey("creatingProduct")) {
            setCreatingProduct((boolean) this.dataObject.get("creatingProduct"));
        }
    }

    public long getLastApiCallTime() {
        return lastApiCallTime;
    }

    public void setLastApiCallTime(long lastApiCallTime) {
        this.lastApiCallTime = lastApiCallTime;
    }

    public String getSku() {
        return getData("sku").toString();
    }

    public void setSku(String sku) {
        putData("sku", sku);
    }

    public CustomFieldBodyParent getCustomFieldBodyParent() {
        return customFieldBodyParent;
    }

    public void setProductCustomField(CustomFieldBodyParent customFieldBodyParent) {
        this.customFieldBodyParent = customFieldBodyParent;
    }

    public boolean getExtraDataChanged() {
        return extraDataChanged;
    }

    public void setExtraDataChanged(boolean changed) {
        this.extraDataChanged = changed;
    }

    /**
     * Schedules one sweep 5 seconds later on a Timer thread that removes pending images whose
     * progress equals exactly 1. A previous timer is cancelled first, so calls within 5 seconds
     * keep pushing the sweep back and only the last one runs.
     */
    public void cleanPendingImages(){
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                ArrayList<PendingImage> list = new ArrayList<>(mPendingImages);
                for (PendingImage image : list) {
                    if(image.getProgress() == 1) {
                        removePendingImage(image.getImageId());
                    }
                }
            }
        };
        if(pendingImagesClearanceTimer != null){
            pendingImagesClearanceTimer.cancel();
        }

        pendingImagesClearanceTimer = new Timer();
        pendingImagesClearanceTimer.schedule(timerTask, 5000);
    }

    /**
     * Converts the price into the default currency by dividing by the product currency's rate and
     * multiplying by the default currency's rate: price 100, product rate 2.0 and default rate
     * 80.0 give 50, then 4000. Matching currencies return the price as it is. A rate may be Float,
     * Double or Long. A missing product rate leaves the intermediate value 0, and a missing
     * default rate leaves the result 0.
     */
    public float getConvertedPriceValue(){
        if(getCurrency().getCurrencyCode().equalsIgnoreCase(Utility.getDefaultCurrency().getCurrencyCode()) && !TextUtils.isEmpty(getPrice())){
            return Float.parseFloat(getPrice());
        } else if((DataManager.currencyExchangeMap.size() != 0) && !TextUtils.isEmpty(getPrice())){
            float convertedValue = 0;
            float priceValue = Float.parseFloat(getPrice());
            float priceInUsd = 0;
            float exchangeValue;
            Object tempExchangeValue = DataManager.currencyExchangeMap.get(getCurrency().getCurrencyCode());
            if(tempExchangeValue instanceof Float){
                exchangeValue = (float)tempExchangeValue;
                priceInUsd = priceValue / exchangeValue;
            } else if(tempExchangeValue instanceof Double){
                priceInUsd = (float) (priceValue / (double) tempExchangeValue);
            } else if(tempExchangeValue instanceof Long){
                exchangeValue = (long)tempExchangeValue;
                priceInUsd = priceValue / exchangeValue;
            }
            Object tempDefaultValue = DataManager.currencyExchangeMap.get(Utility.getDefaultCurrency().getCurrencyCode());
            if(tempDefaultValue instanceof Float){
                float exchangeRateInDefaultCurrency = (float) tempDefaultValue;
                convertedValue = priceInUsd * exchangeRateInDefaultCurrency;
            } else if(tempDefaultValue instanceof Double){
                double exchangeRateInDefaultCurrency = (double) tempDefaultValue;
                convertedValue = (float) (priceInUsd * exchangeRateInDefaultCurrency);
            } else if(tempDefaultValue instanceof Long){
                long exchangeRateInDefaultCurrency = (long) tempDefaultValue;
                convertedValue = priceInUsd * exchangeRateInDefaultCurrency;
            }
            return convertedValue;

        } else {
            // no exchange rates available or no price set
            return 0;
        }
    }

    /**
     * Same conversion, with the source currency code given by the caller instead of taken from the
     * product.
     */
    public float getConvertedPriceValue(String currency){
        if(currency.equalsIgnoreCase(Utility.getDefaultCurrency().getCurrencyCode()) && !TextUtils.isEmpty(getPrice())){
            return Float.parseFloat(getPrice());
        } else if((DataManager.currencyExchangeMap.size() != 0) && !TextUtils.isEmpty(getPrice())){
            float convertedValue = 0;
            float priceValue = Float.parseFloat(getPrice());
            float priceInUsd = 0;
            float exchangeValue;
            Object tempExchangeValue = DataManager.currencyExchangeMap.get(currency);
            if(tempExchangeValue instanceof Float){
                exchangeValue = (float)tempExchangeValue;
                priceInUsd = priceValue / exchangeValue;
            } else if(tempExchangeValue instanceof Double){
                priceInUsd = (float) (priceValue / (double) tempExchangeValue);
            } else if(tempExchangeValue instanceof Long){
                exchangeValue = (long)tempExchangeValue;
                priceInUsd = priceValue / exchangeValue;
            }
            Object tempDefaultValue = DataManager.currencyExchangeMap.get(Utility.getDefaultCurrency().getCurrencyCode());
            if(tempDefaultValue instanceof Float){
                float exchangeRateInDefaultCurrency = (float) tempDefaultValue;
                convertedValue = priceInUsd * exchangeRateInDefaultCurrency;
            } else if(tempDefaultValue instanceof Double){
                double exchangeRateInDefaultCurrency = (double) tempDefaultValue;
                convertedValue = (float) (priceInUsd * exchangeRateInDefaultCurrency);
            } else if(tempDefaultValue instanceof Long){
                long exchangeRateInDefaultCurrency = (long) tempDefaultValue;
                convertedValue = priceInUsd * exchangeRateInDefaultCurrency;
            }
            return convertedValue;

        } else {
            // no exchange rates available or no price set
            return 0;
        }
    }

    /**
     * Same rules as getPrice for "discounted_price": null when absent or stored as a String,
     * otherwise two decimals, e.g. 199 becomes "199.00".
     */
    public String getDiscountedPrice() {
        if (getData("discounted_price") != null && (getData("discounted_price") instanceof String))
            return null;
        try {
            return String.format(Locale.US, "%.2f", Float.parseFloat(getData("discounted_price").toString()));
        } catch (Exception e) {
            ErrorHandler.getInstance().sendErrorReport(e);
            return ""+ Float.parseFloat(getData("discounted_price").toString());
        }

    }

    public void setDiscountedPrice(Float discountedPrice){
        putData("discounted_price", discountedPrice);
    }

    /**
     * Removing the key makes getDiscountedPrice return null and marks the product changed.
     */
    public void removeDiscount(){
        removeData("discounted_price");
    }

    /**
     * Takes an already formatted number such as "199.00", strips trailing zeros and the dot to
     * give "199", and adds the company currency symbol, after the number for right-to-left
     * currencies and before it otherwise.
     */
    public String formatPrice(String price){
        ExtendedCurrency extendedCurrency = ExtendedCurrency.getCurrencyByQuery(DataManager.selfCompany.getCurrency().getCurrencyCode());
        if (extendedCurrency != null && extendedCurrency.isRightToLeft()) {
            try {
                return price.replaceAll("\\.?0*$", "") + " " + extendedCurrency.getSymbol();
            } catch (Exception e) {
                Timber.e(e);
            }
        }

        return DataManager.selfCompany.getCurrency().getSymbol() + " " + price.replaceAll("\\.?0*$", "");
    }

    public long getLastProductFetchTime() {
        return lastProductFetchTime;
    }

    public void setLastProductFetchTime(long lastProductFetchTime) {
        this.lastProductFetchTime = lastProductFetchTime;
    }

    /**
     * Only a stored Boolean counts; setCreatingProduct writes straight into dataObject, so
     * toggling it does not mark the product changed.
     */
    public boolean isCreatingProduct() {
        Object object = getData("creatingProduct");
        if (object instanceof Boolean) {
            return (boolean) object;
        }
        else {
            return false;
        }
    }

    public void setCreatingProduct(boolean isProductCreating) {
        this.dataObject.put("creatingProduct", isProductCreating);
    }

    /**
     * Returns the stored Double's text, e.g. "1.5", or "" when no weight is stored.
     */
    public String getWeight()
    {
        return getData("weight").toString();
    }

    public void setWeight(Double weight)
    {
        putData("weight",weight);
    }

    public void setIsSet(boolean isSet){
        putData("isSet", isSet);
    }

    /**
     * An absent key gives false early; a stored value counts only as a Boolean, so a String "true"
     * reads as false.
     */
    public boolean isSet(){
        if (TextUtils.isEmpty(getData("isSet").toString())) {
            return false;
        }

        Object objIsSet= getData("isSet");
        if (objIsSet instanceof Boolean) {
            return (boolean) objIsSet;
        } else {
            return false;
        }
    }

    public String getSetName(){
        return getData("setName").toString();
    }

    public void setSetName(String setName){
        putData("setName", setName);
    }

    /**
     * A Double is converted through NumberFormatter.toLong, e.g. 12.0 gives 12, and a Long is
     * returned as is. An absent key or any other type gives null, which getFormattedPerPiecePrice
     * cannot divide by.
     */
    public Long getSetQuantity() {
        if (TextUtils.isEmpty(getData("setQuantity").toString())) {
            return null;
        }
        if (getData("setQuantity") instanceof Double) {
            return NumberFormatter.toLong(getData("setQuantity"));
        }

        if (getData("setQuantity") instanceof Long) {
            return (Long) getData("setQuantity");
        }

        return null;
    }

    public void setSetQuantity(Long setQuantity) {
        putData("setQuantity", setQuantity);
    }
}
