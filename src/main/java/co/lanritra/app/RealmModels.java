/*
 * Besides the stored classes, there are two shared helpers: formatPrice, for display prices in the
 * company's currency, and toLong, for loosely typed node numbers. Node values that Realm cannot
 * store, such as RealmOrder's selectedProducts and catalogue_id, are @Ignore fields. Once a record
 * is read, postInit and setValues turn them into Realm lists and fill in the missing times. Realm
 * does not delete linked objects along with their parent, so the delete helpers remove a record's
 * own visitor, location or product first and then clear the link.
 */
package co.lanritra.app;

import android.text.TextUtils;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The local (Realm) copies of the company's inquiries and orders. RealmInquiry and RealmOrder are
 * read from the inquiries/{id} and orders/{id} nodes (by the database mapper, or by Gson), so
 * their field names are the nodes' keys; Realm queries use the same names.
 */
public class RealmModels {

    /**
     * Returns null for no price. It formats with two decimals under US rules, so the separator is
     * always a dot, then the pattern drops trailing zeros and a bare trailing dot: 12.50 gives
     * 12.5, 100.00 gives 100 and 0.00 gives 0.
     */
    private static String formatPrice(Double price) {
        if (price == null) {
            return null;
        }
        String number = String.format(Locale.US, "%.2f", price).replaceAll("\\.?0*$", "");
        // Without a company or its currency, the bare number is returned.
        Company company = DataManager.selfCompany;
        if (company == null || company.getCurrency() == null) {
            return number;
        }
        ExtendedCurrency extendedCurrency = ExtendedCurrency.getCurrencyByQuery(company.getCurrency().getCurrencyCode());
        // Currencies that ExtendedCurrency marks as right to left put their symbol after the
        // number. All others put the company currency's symbol first, as in $ 12.5.
        if (extendedCurrency != null && extendedCurrency.isRightToLeft()) {
            return number + " " + extendedCurrency.getSymbol();
        }
        return company.getCurrency().getSymbol() + " " + number;
    }

    private static long toLong(Object value) {
        // Anything that is not a Number, null included, reads as 0; a Double 3.9 is truncated to
        // 3.
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    /**
     * Who sent an inquiry or order; its location is kept apart so it can be dropped with it.
     */
    public static class RealmVisitor extends RealmObject {
        /**
         * As the primary key, one id means one visitor row; the records' postInit fills it from
         * the phone when it is missing.
         */
        @PrimaryKey
        public String id;
        public String name;
        public String phone;
        public String email;
        public String contactName;
        public RealmLocation location;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getEmail() {
            return email;
        }

        /**
         * The visitor's name in the device's address book, when known.
         */
        public String getContactName() {
            return contactName;
        }

        /**
         * isValid skips a location that was already deleted, and the link is cleared either way.
         * Like every deleteFromRealm call, this must run inside a Realm write transaction.
         */
        public void deleteLocation() {
            if (location != null && RealmObject.isValid(location)) {
                RealmObject.deleteFromRealm(location);
            }
            location = null;
        }
    }

    /**
     * Where a visitor was when they sent an inquiry or order.
     */
    public static class RealmLocation extends RealmObject {
        public String city;
        public String region;
        public String country;
    }

    /**
     * The product as it was when an inquiry or order was sent.
     */
    public static class RealmOrderProduct extends RealmObject {
        public String id;
        public String name;
        public String description;
        public Double price;
        public String pictureUrl;
        public String defaultPictureId;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getPictureUrl() {
            return pictureUrl;
        }

        public String getDefaultPictureId() {
            // A stored id wins; with neither an id nor a URL, the stored value is returned as it
            // is.
            if (!TextUtils.isEmpty(defaultPictureId) || TextUtils.isEmpty(pictureUrl)) {
                return defaultPictureId;
            }
            // Otherwise the id is the URL's last segment without its extension: a URL ending in
            // /abc.jpg gives abc, and a name with no dot is returned whole.
            String file = pictureUrl.substring(pictureUrl.lastIndexOf('/') + 1);
            int dot = file.lastIndexOf('.');
            return dot < 0 ? file : file.substring(0, dot);
        }

        public String getFormattedPrice() {
            return formatPrice(price);
        }

        /**
         * The picture (imageId, or the default one) at this source and size, built like
         * Product.generateUrlForPicture from the stored picture URL; "" for local files, which an
         * order product never has.
         */
        public String getPictureUrl(String imageId, Product.Source source, Product.ImageSize size) {
            if (source == Product.Source.LOCAL || TextUtils.isEmpty(pictureUrl)
                    || pictureUrl.equalsIgnoreCase(Product.ERROR_IMAGE_URL)) {
                return "";
            }
            // Splitting an https URL on / gives the scheme, an empty string and the host as parts
            // 0 to 2. On the usual host the company is part 4 and the file is part 6; on the debug
            // host both sit one part earlier, at 3 and 5.
            String[] parts = pictureUrl.split("/");
            boolean debugHost = pictureUrl.contains(Product.Source.S3_DEBUG.getUrlPrefix());
            int companyIndex = debugHost ? 3 : 4;
            int fileIndex = debugHost ? 5 : 6;
            // A URL with too few parts cannot be rebuilt, so it is returned as stored.
            if (parts.length <= fileIndex) {
                return pictureUrl;
            }
            String file = parts[fileIndex];
            // With an imageId, the file name becomes that id plus the old extension: file pic.jpg
            // with imageId 42 gives 42.jpg.
            if (!TextUtils.isEmpty(imageId)) {
                int dot = file.lastIndexOf('.');
                file = imageId + (dot < 0 ? "" : file.substring(dot));
            }
            // The result is source prefix / company / size part for that source / file, so the
            // same stored URL can point to another source or size.
            return source.getUrlPrefix() + "/" + parts[companyIndex] + "/" + size.getUrlPart(source) + "/" + file;
        }

        public static void fillProperties(RealmOrderProduct product, Map<String, Object> properties) {
            // A null product adds nothing to properties.
            if (product == null) {
                return;
            }
            properties.put("product_id", product.id);
            properties.put("product_name", product.name);
            properties.put("product_price", product.price);
        }
    }

    /**
     * One line of an order (a variant combination and its quantity).
     */
    public static class RealmLineItem extends RealmObject {
        /**
         * Filled by RealmOrder.postInit: id is the line's key, quantity is set only when the node
         * holds a number, and variants is the variants map as JSON text.
         */
        String id;
        Double quantity;
        String variants;
    }

    /**
     * A product asked about (inquiryId) or ordered (orderId).
     */
    public static class RealmSelectedProduct extends RealmObject {
        /**
         * Built as orderId_productKey in RealmOrder.postInit, so product key p9 of order o1 gives
         * o1_p9 and a product appears once per order.
         */
        @PrimaryKey
        String primaryKey;
        String inquiryId;
        String orderId;
        long timestamp;
        RealmOrderProduct product;
        RealmList<RealmLineItem> realmLineItems = new RealmList<>();

        public String getPrimaryKey() {
            return primaryKey;
        }

        public String getInquiryId() {
            return inquiryId;
        }

        public String getOrderId() {
            return orderId;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public RealmOrderProduct getProduct() {
            return product;
        }

        public RealmList<RealmLineItem> getRealmLineItems() {
            return realmLineItems;
        }

        /**
         * Same rule as deleteLocation: only a valid product is deleted, and the link is always
         * cleared.
         */
        public void deleteProduct() {
            if (product != null && RealmObject.isValid(product)) {
                RealmObject.deleteFromRealm(product);
            }
            product = null;
        }
    }

    /**
     * An inquiry of a visitor about a product, from inquiries/{id}.
     */
    public static class RealmInquiry extends RealmObject {
        @PrimaryKey
        public String id;
        public String catalogue_id;
        public String showcase_id;
        public String order_id;
        public String inquiry_text;
        public long timestamp_created;
        public long timestamp_updated;
        public boolean read;
        public RealmOrderProduct product;
        public RealmVisitor visitor;

        public String getId() {
            return id;
        }

        public String getCatalogue_id() {
            return catalogue_id;
        }

        public String getInquiry_text() {
            return inquiry_text;
        }

        public long getTimestamp_updated() {
            return timestamp_updated;
        }

        public boolean isRead() {
            return read;
        }

        public void setRead(boolean read) {
            this.read = read;
        }

        public RealmOrderProduct getProduct() {
            return product;
        }

        public RealmVisitor getVisitor() {
            return visitor;
        }

        /**
         * Completes what the node does not carry: the update time falls back to the creation
         * time, and a visitor without an id is keyed by their phone.
         */
        public void postInit() {
            if (timestamp_updated == 0) {
                timestamp_updated = timestamp_created;
            }
            if (visitor != null && TextUtils.isEmpty(visitor.id)) {
                visitor.id = visitor.phone;
            }
        }

        /**
         * Counts other inquiries, excluding this one by id, and any order whose visitor has the
         * same id. It needs a managed object, because it queries through getRealm(), and a
         * non-null visitor, which deleteVisitorAndProduct checks first.
         */
        private boolean isVisitorShared() {
            Realm realm = getRealm();
            return realm.where(RealmInquiry.class).equalTo("visitor.id", visitor.id).notEqualTo("id", id).count() > 0
                    || realm.where(RealmOrder.class).equalTo("visitor.id", visitor.id).count() > 0;
        }

        public void deleteVisitorAndProduct() {
            // Other records can link the same visitor row, so the visitor is deleted, with its
            // location first, only when no other inquiry or order uses it. The sharing check has
            // to run before anything is deleted.
            if (visitor != null && RealmObject.isValid(visitor) && !isVisitorShared()) {
                visitor.deleteLocation();
                RealmObject.deleteFromRealm(visitor);
            }
            // The product is deleted without a sharing check.
            if (product != null && RealmObject.isValid(product)) {
                RealmObject.deleteFromRealm(product);
            }
            visitor = null;
            product = null;
        }

        public static void fillProperties(GenericInquiry inquiry, Map<String, Object> properties) {
            if (inquiry == null) {
                return;
            }
            // Adds the inquiry id and text, plus the visitor's phone when there is a visitor; a
            // null inquiry adds nothing.
            properties.put("inquiry_id", inquiry.getId());
            properties.put("inquiry_text", inquiry.getInquiry_text());
            if (inquiry.getVisitor() != null) {
                properties.put("visitor_phone", inquiry.getVisitor().getPhone());
            }
        }
    }

    /**
     * An order booked by a visitor, from orders/{id}: who booked it, when, its total and its
     * products (selectedProducts: product id -> {product, quantity, inquiryId, lineItems}).
     */
    public static class RealmOrder extends RealmObject {
        @PrimaryKey
        public String id;
        public long timestamp;
        public long timestamp_updated;
        public long booked_timestamp;
        public Double total;
        public RealmVisitor visitor;
        RealmList<RealmSelectedProduct> realmSelectedProducts = new RealmList<>();
        RealmList<String> catalogueIds = new RealmList<>();
        @Ignore
        public HashMap<String, Object> selectedProducts;
        @Ignore
        public Object catalogue_id;

        public String getId() {
            return id;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public long getTimestamp_updated() {
            return timestamp_updated;
        }

        public long getBooked_timestamp() {
            return booked_timestamp;
        }

        public Float getTotalAmount() {
            // The stored Double is narrowed to Float, and null stays null.
            return total == null ? null : total.floatValue();
        }

        public RealmVisitor getVisitor() {
            return visitor;
        }

        public RealmList<RealmSelectedProduct> getRealmSelectedProducts() {
            return realmSelectedProducts;
        }

        public RealmList<String> getCatalogueIds() {
            return catalogueIds;
        }

        public String getContactName() {
            return visitor == null ? null : visitor.getContactName();
        }

        /**
         * The visitor's name, else their phone, else "Someone".
         */
        public String getDisplayName() {
            if (visitor != null && !TextUtils.isEmpty(visitor.getName())) {
                return visitor.getName();
            }
            if (visitor != null && !TextUtils.isEmpty(visitor.getPhone())) {
                return visitor.getPhone();
            }
            return "Someone";
        }

        /**
         * Turns the node's selectedProducts into the Realm list of selected products.
         */
        public void postInit() {
            // Same phone fallback for the visitor id as in RealmInquiry.postInit.
            if (visitor != null && TextUtils.isEmpty(visitor.id)) {
                visitor.id = visitor.phone;
            }
            // The list is rebuilt from scratch, so calling postInit again does not duplicate
            // entries; without selectedProducts it stays empty.
            realmSelectedProducts = new RealmList<>();
            if (selectedProducts == null) {
                return;
            }
            for (Map.Entry<String, Object> entry : selectedProducts.entrySet()) {
                // Entries whose value is not a map are skipped.
                if (!(entry.getValue() instanceof Map)) {
                    continue;
                }
                Map<String, Object> selected = (Map<String, Object>) entry.getValue();
                RealmSelectedProduct selectedProduct = new RealmSelectedProduct();
                selectedProduct.primaryKey = id + "_" + entry.getKey();
                selectedProduct.orderId = id;
                // inquiryId is kept as text, and a missing one stays null.
                selectedProduct.inquiryId = selected.get("inquiryId") == null ? null : String.valueOf(selected.get("inquiryId"));
                // A missing timestamp falls back to the order's timestamp; one that is present but
                // not a number reads as 0 through toLong.
                selectedProduct.timestamp = selected.containsKey("timestamp") ? toLong(selected.get("timestamp")) : timestamp;
                if (selected.get("product") instanceof Map) {
                    Map<String, Object> productMap = (Map<String, Object>) selected.get("product");
                    RealmOrderProduct product = new RealmOrderProduct();
                    // The product id falls back to the entry's key; the other text fields stay
                    // null when absent.
                    product.id = productMap.get("id") == null ? entry.getKey() : String.valueOf(productMap.get("id"));
                    product.name = productMap.get("name") == null ? null : String.valueOf(productMap.get("name"));
                    product.description = productMap.get("description") == null ? null : String.valueOf(productMap.get("description"));
                    product.pictureUrl = productMap.get("pictureUrl") == null ? null : String.valueOf(productMap.get("pictureUrl"));
                    product.defaultPictureId = productMap.get("defaultPictureId") == null ? null : String.valueOf(productMap.get("defaultPictureId"));
                    try {
                        // Price is parsed from its text form, so both 12 and "12.5" work; a value
                        // that is not a number leaves price null instead of failing the whole
                        // order.
                        product.price = productMap.get("price") == null ? null : Double.valueOf(String.valueOf(productMap.get("price")));
                    } catch (NumberFormatException e) {
                        product.price = null;
                    }
                    selectedProduct.product = product;
                }
                if (selected.get("lineItems") instanceof Map) {
                    for (Map.Entry<String, Object> line : ((Map<String, Object>) selected.get("lineItems")).entrySet()) {
                        if (!(line.getValue() instanceof Map)) {
                            continue;
                        }
                        Map<String, Object> lineMap = (Map<String, Object>) line.getValue();
                        RealmLineItem lineItem = new RealmLineItem();
                        lineItem.id = line.getKey();
                        // quantity must already be a number; a quantity given as text becomes
                        // null.
                        lineItem.quantity = lineMap.get("quantity") instanceof Number ? ((Number) lineMap.get("quantity")).doubleValue() : null;
                        // The variants map is stored as JSON text through org.json.
                        lineItem.variants = lineMap.get("variants") == null ? null : new org.json.JSONObject((Map) lineMap.get("variants")).toString();
                        selectedProduct.realmLineItems.add(lineItem);
                    }
                }
                realmSelectedProducts.add(selectedProduct);
            }
        }

        /**
         * Derives the catalogues of the order from its catalogue_id (an id, or a map of ids) and
         * completes its times.
         */
        public void setValues() {
            // Rebuilt on each call. A map contributes its keys and a single value its text, so
            // {c1: true, c2: true} gives [c1, c2] and c1 alone gives [c1]. The list follows the
            // map's key set order.
            catalogueIds = new RealmList<>();
            if (catalogue_id instanceof Map) {
                for (Object key : ((Map<?, ?>) catalogue_id).keySet()) {
                    catalogueIds.add(String.valueOf(key));
                }
            } else if (catalogue_id != null) {
                catalogueIds.add(String.valueOf(catalogue_id));
            }
            // As in RealmInquiry.postInit, the update time falls back to the order's timestamp.
            if (timestamp_updated == 0) {
                timestamp_updated = timestamp;
            }
        }

        public static void fillProperties(RealmOrder order, HashMap<String, Object> properties) {
            if (order == null) {
                return;
            }
            properties.put("order_id", order.id);
            // A null product list counts as 0.
            properties.put("order_products_count", order.realmSelectedProducts == null ? 0 : order.realmSelectedProducts.size());
            properties.put("order_total", order.total);
            if (order.visitor != null) {
                properties.put("visitor_phone", order.visitor.getPhone());
            }
        }
    }
}
