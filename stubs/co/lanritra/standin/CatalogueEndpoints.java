// Stand-in for the app backend's catalogue and product-list endpoints (not served here): reading a
// catalogue, its tags and meta (v1/catalogue, /tags, /meta), creating and editing catalogues
// (v1/catalogue/upsert, /catalogue-with-products, DELETE v1/catalogue), the products of a list
// (v1/product/bulk-data), bulk edits of selected products (titles, descriptions, weights, prices,
// discounts, price increase/decrease, the tags they carry, inventory quantity; one product's data,
// its removal from catalogues, tags, private notes, taxes and inventory settings are
// ProductEndpoints'), reordering, sorting, copying and moving products, searching and filtering a
// catalogue's products, the list of catalogues to copy or move to, the catalogue's tags (reorder,
// visibility), its action buttons (v1/catalogue/theme-settings; its settings are
// SettingsEndpoints'), the onboarding preview token and the reseller channel (v1/connect/publish,
// /unpublish, /get-in-touch).
// They work on the nodes the app reads: catalogues/<id> (title, description, productList
// {productId: position, highest shown first}, tags {title: {title, p, v, t}}, timestamp_updated),
// products/<id> (name, description, price, discounted_price, weight, tags, pictures ...),
// companies/<id>/{catalogues,products}, company-catalogue-timestamps, company-product-inventory
// (count), catalogue-experiments, connect-published-catalogues and connect-access-requests.
// The bulk product updates, prices, discounts and product reorder answer {"data": ...}, as the app
// reads them (ApiResponse); the others answer their payload as is.
package co.lanritra.standin;

import co.lanritra.standin.ApiServer.Reply;
import co.lanritra.standin.ApiServer.Request;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class CatalogueEndpoints {

    /** Catalogues per page of POST v1/product-library/search-catalogues. */
    static final int CATALOGUES_PER_PAGE = 20;

    /** The action buttons a catalogue page can show: id and label. */
    static final String[][] ACTION_BUTTONS = {
            {"INQUIRE", "Inquire now"},
            {"ADD_TO_CART", "Add to cart"},
            {"BUY_NOW", "Buy now"},
            {"WHATSAPP", "Chat on WhatsApp"}
    };

    private static final SecureRandom RANDOM = new SecureRandom();

    private CatalogueEndpoints() {
    }

    public static void register(ApiServer server) {
        server.route("GET", "v1/catalogue", CatalogueEndpoints::getCatalogue);
        server.route("GET", "v1/catalogue/tags", CatalogueEndpoints::getCatalogueTags);
        server.route("GET", "v1/catalogue/meta", CatalogueEndpoints::getCatalogueMeta);
        server.route("POST", "v1/catalogue/upsert", CatalogueEndpoints::upsertCatalogue);
        server.route("POST", "v1/catalogue/catalogue-with-products", CatalogueEndpoints::catalogueWithProducts);
        server.route("DELETE", "v1/catalogue", CatalogueEndpoints::deleteCatalogues);
        server.route("GET", "v1/user/onboarding-token", CatalogueEndpoints::onboardingToken);
        server.route("POST", "v1/catalogue-tag/bulk-tags", CatalogueEndpoints::productsTags);
        server.route("POST", "v1/catalogue-tag/reorder", CatalogueEndpoints::reorderTags);
        server.route("POST", "v1/catalogue-tag/toggle-visibility", CatalogueEndpoints::toggleTagVisibility);
        server.route("POST", "v1/product/bulk-data", CatalogueEndpoints::bulkProductData);
        server.route("PUT", "v1/product/bulk", CatalogueEndpoints::updateProducts);
        server.route("PUT", "v1/product/price/bulk", CatalogueEndpoints::updateProductPrices);
        server.route("PUT", "v3/product/price/bulk", CatalogueEndpoints::setPrice);
        server.route("PUT", "v3/product/discount/bulk", CatalogueEndpoints::setDiscount);
        server.route("POST", "v1/product/price/inc-dec/bulk", CatalogueEndpoints::increaseDecreasePrices);
        server.route("POST", "v1/product/reorder", CatalogueEndpoints::reorderProducts);
        server.route("POST", "v1/product/sort", CatalogueEndpoints::sortProducts);
        server.route("POST", "v1/product-library/catalogue-products/duplicate", CatalogueEndpoints::duplicateProducts);
        server.route("POST", "v1/product/move", CatalogueEndpoints::moveProducts);
        server.route("POST", "v1/product-library/search-catalogues", CatalogueEndpoints::searchCatalogues);
        server.route("POST", "v1/search/product/app", CatalogueEndpoints::searchProducts);
        server.route("POST", "v2/search/product/parameters/app", CatalogueEndpoints::productFilters);
        server.route("POST", "v1/inventory/app/bulk", CatalogueEndpoints::bulkInventory);
        server.route("GET", "v1/catalogue/theme-settings", CatalogueEndpoints::themeSettings);
        server.route("POST", "v1/connect/publish", req -> publish(req, true));
        server.route("POST", "v1/connect/unpublish", req -> publish(req, false));
        server.route("POST", "v1/connect/get-in-touch", CatalogueEndpoints::getInTouch);
    }

    // ---- catalogues ----

    /** GET v1/catalogue?catalogueId&lastUpdated: the catalogue, or {} when unchanged since lastUpdated. */
    private static Reply getCatalogue(Request req) {
        String catalogueId = req.query.get("catalogueId");
        Map<String, Object> catalogue = map(DatabaseBackend.get("catalogues/" + catalogueId));
        if (catalogue.isEmpty()) {
            return Reply.error(404, "Catalogue not found");
        }
        long lastUpdated = parseLong(req.query.get("lastUpdated"));
        if (lastUpdated > 0 && lastUpdated >= num(catalogue.get("timestamp_updated")).longValue()) {
            return Reply.ok(new LinkedHashMap<>());
        }
        catalogue.put("id", catalogueId);
        return Reply.ok(catalogue);
    }

    /**
     * GET v1/catalogue/tags?catalogueId: the catalogue's tags with how many of its products carry
     * each, and whether some tracked product is in or out of stock (with their counts).
     */
    private static Reply getCatalogueTags(Request req) {
        String catalogueId = req.query.get("catalogueId");
        Map<String, Object> catalogue = map(DatabaseBackend.get("catalogues/" + catalogueId));
        if (catalogue.isEmpty()) {
            return Reply.error(404, "Catalogue not found");
        }
        String companyId = str(catalogue.get("belongsToCompanyId"));
        List<String> productIds = new ArrayList<>(map(catalogue.get("productList")).keySet());
        Map<String, Object> tags = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : map(catalogue.get("tags")).entrySet()) {
            Map<String, Object> tag = map(entry.getValue());
            long count = 0;
            for (String productId : productIds) {
                if (DatabaseBackend.get("products/" + productId + "/tags/" + entry.getKey()) != null) {
                    count++;
                }
            }
            tag.put("title", entry.getKey());
            tag.put("productCount", count);
            tags.put(entry.getKey(), tag);
        }
        int inStock = 0;
        int outOfStock = 0;
        for (String productId : productIds) {
            Map<String, Object> inventory = map(DatabaseBackend.get("company-product-inventory/" + companyId + "/" + productId));
            if (!Boolean.TRUE.equals(inventory.get("trackInventory"))) {
                continue;
            }
            if (num(inventory.get("count")).longValue() > 0) {
                inStock++;
            } else {
                outOfStock++;
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("tags", tags);
        reply.put("instock", inStock > 0);
        reply.put("outofstock", outOfStock > 0);
        reply.put("instockCount", inStock);
        reply.put("outofstockCount", outOfStock);
        return Reply.ok(reply);
    }

    /** GET v1/catalogue/meta?catalogueId: title, product count and the first pictures. */
    private static Reply getCatalogueMeta(Request req) {
        String catalogueId = req.query.get("catalogueId");
        Map<String, Object> catalogue = map(DatabaseBackend.get("catalogues/" + catalogueId));
        if (catalogue.isEmpty()) {
            return Reply.error(404, "Catalogue not found");
        }
        List<String> productIds = displayOrder(catalogue);
        List<String> images = new ArrayList<>();
        for (String productId : productIds) {
            String url = str(DatabaseBackend.get("products/" + productId + "/pictureUrl"));
            if (url != null && images.size() < 4) {
                images.add(url);
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("title", catalogue.get("title"));
        reply.put("totalProducts", productIds.size());
        reply.put("productImages", images);
        return Reply.ok(reply);
    }

    /** POST v1/catalogue/upsert {catalogueId, data}: creates the catalogue when new and writes the given fields. */
    private static Reply upsertCatalogue(Request req) {
        Map<String, Object> body = map(req.bodyValue());
        String companyId = companyOf(req.uid);
        String catalogueId = str(body.get("catalogueId"));
        if (companyId == null || catalogueId == null) {
            return Reply.error(400, "catalogueId needed");
        }
        synchronized (CatalogueEndpoints.class) {
            if (!createOrCheck(req.uid, companyId, catalogueId)) {
                return Reply.error(403, "Not your catalogue");
            }
            Map<String, Object> updates = new HashMap<>();
            for (Map.Entry<String, Object> entry : map(body.get("data")).entrySet()) {
                updates.put("catalogues/" + catalogueId + "/" + entry.getKey(), entry.getValue());
            }
            updates.put("catalogues/" + catalogueId + "/timestamp_updated", System.currentTimeMillis());
            DatabaseBackend.update("/", updates);
        }
        return Reply.ok(Map.of("catalogueId", catalogueId));
    }

    /**
     * POST v1/catalogue/catalogue-with-products {catalogueId, products:[{productId,
     * default_picture_id, pictures:[{pictureId, ...}]}]}: creates the catalogue when new and adds
     * the products above its others, in the list's order.
     */
    private static Reply catalogueWithProducts(Request req) {
        Map<String, Object> body = map(req.bodyValue());
        String companyId = companyOf(req.uid);
        String catalogueId = str(body.get("catalogueId"));
        if (companyId == null || catalogueId == null) {
            return Reply.error(400, "catalogueId needed");
        }
        boolean created;
        synchronized (CatalogueEndpoints.class) {
            created = DatabaseBackend.get("catalogues/" + catalogueId) == null;
            if (!createOrCheck(req.uid, companyId, catalogueId)) {
                return Reply.error(403, "Not your catalogue");
            }
            long now = System.currentTimeMillis();
            long position = maxPosition(catalogueId);
            Map<String, Object> updates = new HashMap<>();
            // The first product of the list is shown first, so it gets the highest position.
            List<Object> products = list(body.get("products"));
            Collections.reverse(products);
            for (Object item : products) {
                Map<String, Object> product = map(item);
                String productId = str(product.get("productId"));
                if (productId == null) {
                    continue;
                }
                Map<String, Object> pictures = new LinkedHashMap<>();
                for (Object p : list(product.get("pictures"))) {
                    Map<String, Object> picture = map(p);
                    String pictureId = str(picture.remove("pictureId"));
                    if (pictureId != null) {
                        pictures.put(pictureId, picture);
                    }
                }
                Map<String, Object> node = new LinkedHashMap<>(map(DatabaseBackend.get("products/" + productId)));
                node.put("id", productId);
                node.put("belongsToCatalogueId", catalogueId);
                node.put("belongsToCompanyId", companyId);
                node.put("belongsToUserId", req.uid);
                node.putIfAbsent("name", "");
                node.putIfAbsent("description", "");
                node.put("default_picture_id", product.get("default_picture_id"));
                node.put("pictures", pictures);
                node.put("prepared", false);
                node.putIfAbsent("timestamp_created", now);
                node.put("timestamp_updated", now);
                updates.put("products/" + productId, node);
                updates.put("catalogues/" + catalogueId + "/productList/" + productId, ++position);
                updates.put("companies/" + companyId + "/products/" + productId, true);
            }
            updates.put("catalogues/" + catalogueId + "/draft", false);
            updates.put("catalogues/" + catalogueId + "/timestamp_updated", now);
            DatabaseBackend.update("/", updates);
        }
        return Reply.ok(Map.of("catalogueCreated", created));
    }

    /** DELETE v1/catalogue {catalogueIds}: deletes the company's catalogues with their products. */
    private static Reply deleteCatalogues(Request req) {
        String companyId = companyOf(req.uid);
        Map<String, Object> updates = new HashMap<>();
        synchronized (CatalogueEndpoints.class) {
            for (String catalogueId : strings(map(req.bodyValue()).get("catalogueIds"))) {
                Map<String, Object> catalogue = map(DatabaseBackend.get("catalogues/" + catalogueId));
                if (catalogue.isEmpty() || !String.valueOf(companyId).equals(catalogue.get("belongsToCompanyId"))) {
                    continue;
                }
                for (String productId : map(catalogue.get("productList")).keySet()) {
                    updates.put("products/" + productId, null);
                    updates.put("companies/" + companyId + "/products/" + productId, null);
                }
                updates.put("catalogues/" + catalogueId, null);
                updates.put("companies/" + companyId + "/catalogues/" + catalogueId, null);
                updates.put("company-catalogue-timestamps/" + companyId + "/" + catalogueId, null);
            }
            DatabaseBackend.update("/", updates);
        }
        return Reply.ok(Map.of());
    }

    /** GET v1/user/onboarding-token: a one-time token that lets the catalogue preview open signed in. */
    private static Reply onboardingToken(Request req) {
        String token = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        DatabaseBackend.set("onboarding-tokens/" + token, Map.of("uid", req.uid, "timestamp_created", System.currentTimeMillis()));
        return Reply.ok(Map.of("token", token));
    }

    // ---- tags ----

    /** POST v1/catalogue-tag/bulk-tags {productIds}: {tags: {title: how many of the products carry it}}. */
    private static Reply productsTags(Request req) {
        Map<String, Object> counts = new LinkedHashMap<>();
        for (String productId : strings(map(req.bodyValue()).get("productIds"))) {
            for (String tag : map(DatabaseBackend.get("products/" + productId + "/tags")).keySet()) {
                counts.put(tag, num(counts.get(tag)).longValue() + 1);
            }
        }
        return Reply.ok(Map.of("tags", counts));
    }

    /** POST v1/catalogue-tag/reorder {catalogueId, tags:[{tag, position}]}. */
    private static Reply reorderTags(Request req) {
        Map<String, Object> body = map(req.bodyValue());
        String catalogueId = str(body.get("catalogueId"));
        if (!owns(req.uid, catalogueId)) {
            return Reply.error(403, "Not your catalogue");
        }
        Map<String, Object> updates = new HashMap<>();
        for (Object item : list(body.get("tags"))) {
            Map<String, Object> tag = map(item);
            String title = str(tag.get("tag"));
            if (title != null && DatabaseBackend.get("catalogues/" + catalogueId + "/tags/" + title) != null) {
                updates.put("catalogues/" + catalogueId + "/tags/" + title + "/p", num(tag.get("position")).longValue());
            }
        }
        updates.put("catalogues/" + catalogueId + "/timestamp_updated", System.currentTimeMillis());
        DatabaseBackend.update("/", updates);
        return Reply.ok(Map.of());
    }

    /** POST v1/catalogue-tag/toggle-visibility {catalogueId, tagId, visibility}. */
    private static Reply toggleTagVisibility(Request req) {
        Map<String, Object> body = map(req.bodyValue());
        String catalogueId = str(body.get("catalogueId"));
        String tag = str(body.get("tagId"));
        if (!owns(req.uid, catalogueId) || DatabaseBackend.get("catalogues/" + catalogueId + "/tags/" + tag) == null) {
            return Reply.error(404, "Tag not found");
        }
        Map<String, Object> updates = new HashMap<>();
        updates.put("catalogues/" + catalogueId + "/tags/" + tag + "/v", Boolean.TRUE.equals(body.get("visibility")));
        updates.put("catalogues/" + catalogueId + "/timestamp_updated", System.currentTimeMillis());
        DatabaseBackend.update("/", updates);
        return Reply.ok(Map.of());
    }

    // ---- products ----

    /**
     * POST v1/product/bulk-data {products:[{productId, lastFetchTimestamp}]}: {products: {id:
     * product}} with the products changed since the caller's copy.
     */
    private static Reply bulkProductData(Request req) {
        Map<String, Object> products = new LinkedHashMap<>();
        for (Object item : list(map(req.bodyValue()).get("products"))) {
            Map<String, Object> wanted = map(item);
            String productId = str(wanted.get("productId"));
            Map<String, Object> product = productWithInventory(productId);
            if (product.isEmpty()) {
                continue;
            }
            if (num(product.get("timestamp_updated")).longValue() > num(wanted.get("lastFetchTimestamp")).longValue()) {
                products.put(productId, product);
            }
        }
        return Reply.ok(Map.of("products", products));
    }

    /** PUT v1/product/bulk {productIds, data}: writes the fields (a null clears one) on every product. */
    private static Reply updateProducts(Request req) {
        Map<String, Object> body = map(req.bodyValue());
        List<String> productIds = ownProducts(req.uid, strings(body.get("productIds")));
        long now = System.currentTimeMillis();
        Map<String, Object> updates = new HashMap<>();
        for (String productId : productIds) {
            for (Map.Entry<String, Object> entry : map(body.get("data")).entrySet()) {
                updates.put("products/" + productId + "/" + entry.getKey(), entry.getValue());
            }
            updates.put("products/" + productId + "/timestamp_updated", now);
        }
        DatabaseBackend.update("/", updates);
        touchCataloguesOf(productIds, now);
        return data(Map.of());
    }

    /** PUT v1/product/price/bulk {products:[{id, price, discounted_price}]}: each product's own prices. */
    private static Reply updateProductPrices(Request req) {
        String companyId = companyOf(req.uid);
        long now = System.currentTimeMillis();
        Map<String, Object> updates = new HashMap<>();
        List<String> changed = new ArrayList<>();
        for (Object item : list(map(req.bodyValue()).get("products"))) {
            Map<String, Object> prices = map(item);
            String productId = str(prices.containsKey("id") ? prices.get("id") : prices.get("productId"));
            if (productId == null || !String.valueOf(companyId).equals(DatabaseBackend.get("products/" + productId + "/belongsToCompanyId"))) {
                continue;
            }
            for (String key : new String[]{"price", "discounted_price"}) {
                if (prices.containsKey(key)) {
                    updates.put("products/" + productId + "/" + key, prices.get(key));
                }
            }
            updates.put("products/" + productId + "/timestamp_updated", now);
            changed.add(productId);
        }
        DatabaseBackend.update("/", updates);
        touchCataloguesOf(changed, now);
        return data(Map.of());
    }

    /** PUT v3/product/price/bulk {productIds, price}: one price for every product; a kept discount percentage is applied to it. */
    private static Reply setPrice(Request req) {
        Map<String, Object> body = map(req.bodyValue());
        List<String> productIds = ownProducts(req.uid, strings(body.get("productIds")));
        Object price = body.get("price");
        long now = System.currentTimeMillis();
        Map<String, Object> updates = new HashMap<>();
        for (String productId : productIds) {
            updates.put("products/" + productId + "/price", price);
            Object percent = DatabaseBackend.get("products/" + productId + "/discount_percentage");
            updates.put("products/" + productId + "/discounted_price",
                    price == null || percent == null ? null : round(num(price) * (100 - num(percent)) / 100));
            updates.put("products/" + productId + "/timestamp_updated", now);
        }
        DatabaseBackend.update("/", updates);
        touchCataloguesOf(productIds, now);
        return data(Map.of());
    }

    /** PUT v3/product/discount/bulk {productIds, discountInPercent}: the discounted price of the priced products. */
    private static Reply setDiscount(Request req) {
        Map<String, Object> body = map(req.bodyValue());
        List<String> productIds = ownProducts(req.uid, strings(body.get("productIds")));
        double percent = num(body.get("discountInPercent"));
        if (percent <= 0 || percent >= 100) {
            return Reply.error(400, "The discount must be between 0 and 100 percent");
        }
        long now = System.currentTimeMillis();
        Map<String, Object> updates = new HashMap<>();
        for (String productId : productIds) {
            Object price = DatabaseBackend.get("products/" + productId + "/price");
            if (price == null || price instanceof String) {
                continue;
            }
            updates.put("products/" + productId + "/discounted_price", round(num(price) * (100 - percent) / 100));
            updates.put("products/" + productId + "/discount_percentage", percent);
            updates.put("products/" + productId + "/timestamp_updated", now);
        }
        DatabaseBackend.update("/", updates);
        touchCataloguesOf(productIds, now);
        return data(Map.of());
    }

    /**
     * POST v1/product/price/inc-dec/bulk {productIds, type, value, increment,
     * persistDiscountPercentage}: raises or lowers each price by a percent (type PERCENT) or an
     * amount, never below 0; the discounted price keeps its percentage when asked, else goes.
     */
    private static Reply increaseDecreasePrices(Request req) {
        Map<String, Object> body = map(req.bodyValue());
        List<String> productIds = ownProducts(req.uid, strings(body.get("productIds")));
        double value = num(body.get("value"));
        boolean percent = "PERCENT".equals(body.get("type"));
        double sign = Boolean.FALSE.equals(body.get("increment")) ? -1 : 1;
        boolean keepDiscount = Boolean.TRUE.equals(body.get("persistDiscountPercentage"));
        long now = System.currentTimeMillis();
        Map<String, Object> updates = new HashMap<>();
        for (String productId : productIds) {
            Map<String, Object> product = map(DatabaseBackend.get("products/" + productId));
            if (product.get("price") == null || product.get("price") instanceof String) {
                continue;
            }
            double price = num(product.get("price"));
            double newPrice = Math.max(0, percent ? price * (100 + sign * value) / 100 : price + sign * value);
            updates.put("products/" + productId + "/price", round(newPrice));
            Object discounted = product.get("discounted_price");
            if (discounted != null && !(discounted instanceof String)) {
                updates.put("products/" + productId + "/discounted_price",
                        keepDiscount && price > 0 ? round(newPrice * num(discounted) / price) : null);
            }
            updates.put("products/" + productId + "/timestamp_updated", now);
        }
        DatabaseBackend.update("/", updates);
        touchCataloguesOf(productIds, now);
        return Reply.ok(Map.of());
    }

    /** POST v1/product/reorder {catalogueId, products:[{productId, position}]}: position 0 is shown first. */
    private static Reply reorderProducts(Request req) {
        Map<String, Object> body = map(req.bodyValue());
        String catalogueId = str(body.get("catalogueId"));
        if (!owns(req.uid, catalogueId)) {
            return Reply.error(403, "Not your catalogue");
        }
        List<Map<String, Object>> positions = new ArrayList<>();
        for (Object item : list(body.get("products"))) {
            positions.add(map(item));
        }
        positions.sort(Comparator.comparingDouble(p -> num(p.get("position"))));
        List<String> order = new ArrayList<>();
        for (Map<String, Object> p : positions) {
            order.add(str(p.get("productId")));
        }
        synchronized (CatalogueEndpoints.class) {
            writeOrder(catalogueId, order);
        }
        return data(Map.of());
    }

    /**
     * POST v1/product/sort {catalogueId, sortField, sortOrder}: sorts the catalogue by PRICE,
     * DATE_UPLOADED or ALPHABETICAL (ASC or DESC), or shuffles it (RANDOM). sortedProductIds holds
     * the products from the last shown to the first, i.e. by rising position.
     */
    private static Reply sortProducts(Request req) {
        Map<String, Object> body = map(req.bodyValue());
        String catalogueId = str(body.get("catalogueId"));
        if (!owns(req.uid, catalogueId)) {
            return Reply.error(403, "Not your catalogue");
        }
        String field = String.valueOf(body.get("sortField"));
        boolean descending = "DESC".equals(body.get("sortOrder"));
        List<String> order;
        synchronized (CatalogueEndpoints.class) {
            order = new ArrayList<>(map(DatabaseBackend.get("catalogues/" + catalogueId + "/productList")).keySet());
            Map<String, Map<String, Object>> products = new HashMap<>();
            for (String productId : order) {
                products.put(productId, map(DatabaseBackend.get("products/" + productId)));
            }
            switch (field) {
                case "RANDOM":
                    Collections.shuffle(order, RANDOM);
                    break;
                case "PRICE":
                    order.sort(Comparator.comparingDouble(id -> priceOf(products.get(id))));
                    break;
                case "DATE_UPLOADED":
                    order.sort(Comparator.comparingLong(id -> uploadTime(products.get(id))));
                    break;
                case "ALPHABETICAL":
                    order.sort(Comparator.comparing(id -> String.valueOf(products.get(id).getOrDefault("name", "")).toLowerCase(Locale.ROOT)));
                    break;
                default:
                    return Reply.error(400, "Unknown sort field " + field);
            }
            if (descending) {
                Collections.reverse(order);
            }
            writeOrder(catalogueId, order);
        }
        List<String> risingPositions = new ArrayList<>(order);
        Collections.reverse(risingPositions);
        return Reply.ok(Map.of("sortedProductIds", risingPositions));
    }

    /**
     * POST v1/product-library/catalogue-products/duplicate {catalogueId, productIds,
     * duplicateImages}: copies the products into the catalogue (made when new), shown first.
     */
    private static Reply duplicateProducts(Request req) {
        Map<String, Object> body = map(req.bodyValue());
        String companyId = companyOf(req.uid);
        String catalogueId = str(body.get("catalogueId"));
        if (companyId == null || catalogueId == null) {
            return Reply.error(400, "catalogueId needed");
        }
        synchronized (CatalogueEndpoints.class) {
            if (!createOrCheck(req.uid, companyId, catalogueId)) {
                return Reply.error(403, "Not your catalogue");
            }
            long now = System.currentTimeMillis();
            long position = maxPosition(catalogueId);
            List<String> productIds = strings(body.get("productIds"));
            Collections.reverse(productIds);
            Map<String, Object> updates = new HashMap<>();
            for (String productId : ownProducts(req.uid, productIds)) {
                Map<String, Object> product = map(DatabaseBackend.get("products/" + productId));
                String newId = DatabaseBackend.push("products");
                product.put("id", newId);
                product.put("belongsToCatalogueId", catalogueId);
                product.put("belongsToUserId", req.uid);
                product.put("inheritedFromProductId", productId);
                product.put("timestamp_created", now);
                product.put("timestamp_updated", now);
                updates.put("products/" + newId, product);
                updates.put("catalogues/" + catalogueId + "/productList/" + newId, ++position);
                updates.put("companies/" + companyId + "/products/" + newId, true);
                for (String tag : map(product.get("tags")).keySet()) {
                    if (DatabaseBackend.get("catalogues/" + catalogueId + "/tags/" + tag) == null) {
                        updates.put("catalogues/" + catalogueId + "/tags/" + tag, Map.of("title", tag, "p", 0L, "v", true, "t", now));
                    }
                }
            }
            updates.put("catalogues/" + catalogueId + "/draft", false);
            updates.put("catalogues/" + catalogueId + "/timestamp_updated", now);
            DatabaseBackend.update("/", updates);
        }
        return Reply.ok(Map.of());
    }

    /** POST v1/product/move {catalogueId, productIds}: moves the products into that catalogue, shown first. */
    private static Reply moveProducts(Request req) {
        Map<String, Object> body = map(req.bodyValue());
        String companyId = companyOf(req.uid);
        String target = str(body.get("catalogueId"));
        if (!owns(req.uid, target)) {
            return Reply.error(403, "Not your catalogue");
        }
        long now = System.currentTimeMillis();
        synchronized (CatalogueEndpoints.class) {
            long position = maxPosition(target);
            List<String> productIds = strings(body.get("productIds"));
            Collections.reverse(productIds);
            Map<String, Object> updates = new HashMap<>();
            for (String productId : ownProducts(req.uid, productIds)) {
                String source = str(DatabaseBackend.get("products/" + productId + "/belongsToCatalogueId"));
                if (source != null && !source.equals(target)) {
                    updates.put("catalogues/" + source + "/productList/" + productId, null);
                    updates.put("catalogues/" + source + "/timestamp_updated", now);
                }
                updates.put("catalogues/" + target + "/productList/" + productId, ++position);
                updates.put("products/" + productId + "/belongsToCatalogueId", target);
                updates.put("products/" + productId + "/timestamp_updated", now);
                for (String tag : map(DatabaseBackend.get("products/" + productId + "/tags")).keySet()) {
                    if (DatabaseBackend.get("catalogues/" + target + "/tags/" + tag) == null) {
                        updates.put("catalogues/" + target + "/tags/" + tag, Map.of("title", tag, "p", 0L, "v", true, "t", now));
                    }
                }
            }
            updates.put("catalogues/" + target + "/timestamp_updated", now);
            DatabaseBackend.update("/", updates);
        }
        return Reply.ok(null);
    }

    /**
     * POST v1/product-library/search-catalogues {page, excludeCatalogueId, catalogueLabelIds}: a
     * page of the company's catalogues, newest first, optionally only those with one of the labels.
     */
    private static Reply searchCatalogues(Request req) {
        Map<String, Object> body = map(req.bodyValue());
        String companyId = companyOf(req.uid);
        String exclude = str(body.get("excludeCatalogueId"));
        List<String> labels = strings(body.get("catalogueLabelIds"));
        int page = Math.max(1, num(body.get("page")).intValue());
        List<Map<String, Object>> found = new ArrayList<>();
        for (String catalogueId : map(DatabaseBackend.get("companies/" + companyId + "/catalogues")).keySet()) {
            Map<String, Object> catalogue = map(DatabaseBackend.get("catalogues/" + catalogueId));
            if (catalogue.isEmpty() || catalogueId.equals(exclude)) {
                continue;
            }
            List<String> catalogueLabels = new ArrayList<>(map(catalogue.get("catalogueLabels")).keySet());
            if (!labels.isEmpty() && Collections.disjoint(labels, catalogueLabels)) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", catalogueId);
            row.put("title", catalogue.get("title"));
            row.put("timestamp", num(catalogue.get("timestamp_created")).longValue());
            found.add(row);
        }
        found.sort(Comparator.comparingLong(row -> -((Long) row.get("timestamp"))));
        int from = Math.min((page - 1) * CATALOGUES_PER_PAGE, found.size());
        int to = Math.min(from + CATALOGUES_PER_PAGE, found.size());
        List<Map<String, Object>> catalogues = new ArrayList<>();
        for (Map<String, Object> row : found.subList(from, to)) {
            row.remove("timestamp");
            catalogues.add(row);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("catalogues", catalogues);
        reply.put("nextPage", to < found.size() ? page + 1 : null);
        return Reply.ok(reply);
    }

    /**
     * POST v1/search/product/app {catalogueId, search, filter:{tags, inStock, outOfStock, price,
     * customFields, variants}}: {productIds} of the catalogue's products that match, in the
     * catalogue's order. The text is looked for in the name and description; a product matches a
     * tag filter when it carries one of the tags, a variant filter when it has one of the values as
     * an option of that type.
     */
    private static Reply searchProducts(Request req) {
        Map<String, Object> body = map(req.bodyValue());
        String catalogueId = str(body.get("catalogueId"));
        Map<String, Object> catalogue = map(DatabaseBackend.get("catalogues/" + catalogueId));
        if (catalogue.isEmpty()) {
            return Reply.error(404, "Catalogue not found");
        }
        List<String> productIds = new ArrayList<>();
        for (String productId : displayOrder(catalogue)) {
            if (matches(productWithInventory(productId), body)) {
                productIds.add(productId);
            }
        }
        return Reply.ok(Map.of("productIds", productIds));
    }

    /**
     * POST v2/search/product/parameters/app {catalogueId, search, filter}: the variant types and
     * custom fields the matching products can still be told apart by, with their values (options
     * in variant-options/<product>/<type>/<optionId>; fields set in
     * products/<id>/customFields/<fieldId>, defined in company-custom-fields/<company>/<fieldId>).
     */
    private static Reply productFilters(Request req) {
        Map<String, Object> body = map(req.bodyValue());
        String catalogueId = str(body.get("catalogueId"));
        Map<String, Object> catalogue = map(DatabaseBackend.get("catalogues/" + catalogueId));
        if (catalogue.isEmpty()) {
            return Reply.error(404, "Catalogue not found");
        }
        String companyId = str(catalogue.get("belongsToCompanyId"));
        Map<String, Object> definitions = map(DatabaseBackend.get("company-custom-fields/" + companyId));
        Map<String, List<String>> values = new LinkedHashMap<>();
        Map<String, Map<String, Object>> optionValues = new LinkedHashMap<>();
        for (String productId : displayOrder(catalogue)) {
            Map<String, Object> product = productWithInventory(productId);
            if (!matches(product, body)) {
                continue;
            }
            for (String[] type : ProductEndpoints.OPTION_TYPES) {
                for (Map<String, Object> option : ProductEndpoints.options(productId, type[0])) {
                    optionValues.computeIfAbsent(type[0], k -> new LinkedHashMap<>()).putIfAbsent(str(option.get("label")), option.get("rgb"));
                }
            }
            for (Map.Entry<String, Object> field : map(product.get("customFields")).entrySet()) {
                List<String> fieldValues = values.computeIfAbsent(field.getKey(), k -> new ArrayList<>());
                if (field.getValue() instanceof String && !fieldValues.contains(field.getValue())) {
                    fieldValues.add((String) field.getValue());
                }
            }
        }
        List<Map<String, Object>> customFields = new ArrayList<>();
        for (Map.Entry<String, List<String>> entry : values.entrySet()) {
            Map<String, Object> definition = map(definitions.get(entry.getKey()));
            if (definition.isEmpty()) {
                continue;
            }
            Map<String, Object> field = new LinkedHashMap<>();
            field.put("fieldId", entry.getKey());
            field.put("fieldName", definition.get("fieldName"));
            field.put("fieldType", definition.get("fieldType"));
            field.put("stringPotentialValues", entry.getValue());
            customFields.add(field);
        }
        List<Map<String, Object>> variants = new ArrayList<>();
        for (String[] type : ProductEndpoints.OPTION_TYPES) {
            List<Map<String, Object>> variantValues = new ArrayList<>();
            optionValues.getOrDefault(type[0], Map.of()).forEach((label, rgb) -> {
                Map<String, Object> value = new LinkedHashMap<>();
                value.put("optionValue", label);
                value.put("rgbValue", rgb);
                variantValues.add(value);
            });
            if (!variantValues.isEmpty()) {
                variants.add(Map.of("variantType", type[0], "variantTypeDisplay", type[1], "variantValues", variantValues));
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("variants", variants);
        reply.put("customFields", customFields);
        return Reply.ok(reply);
    }

    // ---- notes, inventory ----

    /** POST v1/inventory/app/bulk {productIds, count}: the available quantity of every product. */
    private static Reply bulkInventory(Request req) {
        Map<String, Object> body = map(req.bodyValue());
        String companyId = companyOf(req.uid);
        long count = Math.max(0, num(body.get("count")).longValue());
        long now = System.currentTimeMillis();
        Map<String, Object> updates = new HashMap<>();
        for (String productId : ownProducts(req.uid, strings(body.get("productIds")))) {
            updates.put("company-product-inventory/" + companyId + "/" + productId + "/count", count);
            updates.put("products/" + productId + "/timestamp_updated", now);
        }
        DatabaseBackend.update("/", updates);
        return Reply.ok(Map.of());
    }

    // ---- action buttons, reseller channel ----

    /** GET v1/catalogue/theme-settings?catalogueId: {values:[{id, title, selected}]} of the action buttons. */
    private static Reply themeSettings(Request req) {
        String catalogueId = req.query.get("catalogueId");
        if (!owns(req.uid, catalogueId)) {
            return Reply.error(403, "Not your catalogue");
        }
        Object current = DatabaseBackend.get("catalogue-experiments/" + catalogueId + "/action-button-id");
        List<Map<String, Object>> values = new ArrayList<>();
        for (String[] button : ACTION_BUTTONS) {
            Map<String, Object> value = new LinkedHashMap<>();
            value.put("id", button[0]);
            value.put("title", button[1]);
            value.put("selected", current == null ? button == ACTION_BUTTONS[0] : button[0].equals(current));
            values.add(value);
        }
        return Reply.ok(Map.of("values", values));
    }

    /** POST v1/connect/publish or /unpublish {catalogueIds}: offers the catalogues to the company's resellers, or stops. */
    private static Reply publish(Request req, boolean publish) {
        String companyId = companyOf(req.uid);
        if (!Boolean.TRUE.equals(DatabaseBackend.get("company-experiments/" + companyId + "/resellerGroupCreationAllowed"))) {
            return Reply.error(403, "The reseller channel is not enabled for this company");
        }
        Map<String, Object> updates = new HashMap<>();
        for (String catalogueId : strings(map(req.bodyValue()).get("catalogueIds"))) {
            if (owns(req.uid, catalogueId)) {
                updates.put("connect-published-catalogues/" + companyId + "/" + catalogueId,
                        publish ? Map.of("catalogueId", catalogueId, "timestamp_published", System.currentTimeMillis()) : null);
            }
        }
        if (updates.isEmpty()) {
            return Reply.error(404, "Catalogue not found");
        }
        DatabaseBackend.update("/", updates);
        return Reply.ok(Map.of());
    }

    /** POST v1/connect/get-in-touch: records that the company asked to use the reseller channel. */
    private static Reply getInTouch(Request req) {
        DatabaseBackend.set("connect-access-requests/" + companyOf(req.uid),
                Map.of("uid", req.uid, "timestamp_requested", System.currentTimeMillis()));
        return Reply.ok(Map.of());
    }

    // ---- helpers ----

    static boolean isActionButton(Object id) {
        for (String[] button : ACTION_BUTTONS) {
            if (button[0].equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Makes the catalogue for the company when it does not exist; false when it exists and
     * belongs to another company.
     */
    private static boolean createOrCheck(String uid, String companyId, String catalogueId) {
        Object owner = DatabaseBackend.get("catalogues/" + catalogueId + "/belongsToCompanyId");
        if (owner != null) {
            return owner.equals(companyId);
        }
        long now = System.currentTimeMillis();
        Map<String, Object> catalogue = new LinkedHashMap<>(map(DatabaseBackend.get("catalogues/" + catalogueId)));
        catalogue.put("id", catalogueId);
        catalogue.put("belongsToCompanyId", companyId);
        catalogue.put("belongsToUserId", uid);
        catalogue.putIfAbsent("title", "");
        catalogue.put("draft", false);
        catalogue.put("timestamp_created", now);
        catalogue.put("timestamp_updated", now);
        Map<String, Object> updates = new HashMap<>();
        updates.put("catalogues/" + catalogueId, catalogue);
        updates.put("companies/" + companyId + "/catalogues/" + catalogueId, true);
        updates.put("company-catalogue-timestamps/" + companyId + "/" + catalogueId, Map.of("catalogueId", catalogueId, "sortTimestamp", now));
        DatabaseBackend.update("/", updates);
        return true;
    }

    private static boolean owns(String uid, String catalogueId) {
        String companyId = companyOf(uid);
        return companyId != null && catalogueId != null
                && companyId.equals(DatabaseBackend.get("catalogues/" + catalogueId + "/belongsToCompanyId"));
    }

    /** The ids that are products of the caller's company, in the given order. */
    private static List<String> ownProducts(String uid, List<String> productIds) {
        String companyId = companyOf(uid);
        List<String> own = new ArrayList<>();
        for (String productId : productIds) {
            if (companyId != null && companyId.equals(DatabaseBackend.get("products/" + productId + "/belongsToCompanyId"))) {
                own.add(productId);
            }
        }
        return own;
    }

    private static void touchCataloguesOf(List<String> productIds, long now) {
        Map<String, Object> updates = new HashMap<>();
        for (String productId : productIds) {
            String catalogueId = str(DatabaseBackend.get("products/" + productId + "/belongsToCatalogueId"));
            if (catalogueId != null && DatabaseBackend.get("catalogues/" + catalogueId) != null) {
                updates.put("catalogues/" + catalogueId + "/timestamp_updated", now);
            }
        }
        if (!updates.isEmpty()) {
            DatabaseBackend.update("/", updates);
        }
    }

    /** The product with its inventory count (absent inventory means available) and tracking. */
    private static Map<String, Object> productWithInventory(String productId) {
        Map<String, Object> product = map(DatabaseBackend.get("products/" + productId));
        if (product.isEmpty()) {
            return product;
        }
        product.put("id", productId);
        Map<String, Object> inventory = map(DatabaseBackend.get("company-product-inventory/" + product.get("belongsToCompanyId") + "/" + productId));
        if (inventory.containsKey("count")) {
            product.put("inventory", inventory.get("count"));
        }
        return product;
    }

    /** The catalogue's product ids as shown: highest position first. */
    private static List<String> displayOrder(Map<String, Object> catalogue) {
        Map<String, Object> positions = map(catalogue.get("productList"));
        List<String> ids = new ArrayList<>(positions.keySet());
        ids.sort(Comparator.comparingDouble(id -> -num(positions.get(id))));
        return ids;
    }

    /** Writes positions so the products show in the given order (the first gets the highest). */
    private static void writeOrder(String catalogueId, List<String> order) {
        Map<String, Object> existing = map(DatabaseBackend.get("catalogues/" + catalogueId + "/productList"));
        Map<String, Object> productList = new HashMap<>();
        int n = order.size();
        for (int i = 0; i < n; i++) {
            if (existing.containsKey(order.get(i))) {
                productList.put(order.get(i), (long) (n - 1 - i));
            }
        }
        Map<String, Object> updates = new HashMap<>();
        updates.put("catalogues/" + catalogueId + "/productList", productList);
        updates.put("catalogues/" + catalogueId + "/timestamp_updated", System.currentTimeMillis());
        DatabaseBackend.update("/", updates);
    }

    private static long maxPosition(String catalogueId) {
        long max = -1;
        for (Object position : map(DatabaseBackend.get("catalogues/" + catalogueId + "/productList")).values()) {
            max = Math.max(max, num(position).longValue());
        }
        return max;
    }

    private static boolean matches(Map<String, Object> product, Map<String, Object> body) {
        String search = str(body.get("search"));
        if (search != null && !search.trim().isEmpty()) {
            String text = (String.valueOf(product.getOrDefault("name", "")) + " " + product.getOrDefault("description", "")).toLowerCase(Locale.ROOT);
            if (!text.contains(search.trim().toLowerCase(Locale.ROOT))) {
                return false;
            }
        }
        Map<String, Object> filter = map(body.get("filter"));
        List<String> tags = strings(filter.get("tags"));
        if (!tags.isEmpty() && Collections.disjoint(tags, map(product.get("tags")).keySet())) {
            return false;
        }
        boolean inStock = Boolean.TRUE.equals(filter.get("inStock"));
        boolean outOfStock = Boolean.TRUE.equals(filter.get("outOfStock"));
        if (inStock != outOfStock) {
            long count = product.containsKey("inventory") ? num(product.get("inventory")).longValue() : 1;
            if (inStock != count > 0) {
                return false;
            }
        }
        Map<String, Object> price = map(filter.get("price"));
        if (!price.isEmpty() && !inRange(product.get("price"), price)) {
            return false;
        }
        for (Object item : list(filter.get("variants"))) {
            List<String> labels = new ArrayList<>();
            ProductEndpoints.options(str(product.get("id")), str(map(item).get("type"))).forEach(option -> labels.add(str(option.get("label"))));
            if (Collections.disjoint(strings(map(item).get("values")), labels)) {
                return false;
            }
        }
        Map<String, Object> values = map(product.get("customFields"));
        for (Object item : list(filter.get("customFields"))) {
            Map<String, Object> field = map(item);
            Object value = values.get(str(field.get("fieldId")));
            List<String> wanted = strings(field.get("stringValues"));
            if (!wanted.isEmpty() && !wanted.contains(value)) {
                return false;
            }
            if (field.get("numericValue") != null && !inRange(value, map(field.get("numericValue")))) {
                return false;
            }
            if (field.get("booleanValue") != null && !field.get("booleanValue").equals(value)) {
                return false;
            }
        }
        return true;
    }

    private static boolean inRange(Object value, Map<String, Object> range) {
        if (!(value instanceof Number)) {
            return false;
        }
        double v = ((Number) value).doubleValue();
        return (range.get("eq") == null || v == num(range.get("eq")))
                && (range.get("gt") == null || v >= num(range.get("gt")))
                && (range.get("lt") == null || v <= num(range.get("lt")));
    }

    private static double priceOf(Map<String, Object> product) {
        Object price = product.get("price");
        return price instanceof Number ? ((Number) price).doubleValue() : Double.MAX_VALUE;
    }

    private static long uploadTime(Map<String, Object> product) {
        Object created = product.containsKey("timestamp_created") ? product.get("timestamp_created") : product.get("timestamp");
        return num(created).longValue();
    }

    private static String companyOf(String uid) {
        return uid == null ? null : str(DatabaseBackend.get("users/" + uid + "/representingCompanyId"));
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return o instanceof Map ? new LinkedHashMap<>((Map<String, Object>) o) : new LinkedHashMap<>();
    }

    private static List<Object> list(Object o) {
        if (o instanceof List) {
            return new ArrayList<>((List<?>) o);
        }
        if (o instanceof Map) {
            return new ArrayList<>(((Map<?, ?>) o).values());
        }
        return new ArrayList<>();
    }

    private static List<String> strings(Object o) {
        List<String> strings = new ArrayList<>();
        for (Object item : list(o)) {
            if (item != null) {
                strings.add(String.valueOf(item));
            }
        }
        return strings;
    }

    private static String str(Object o) {
        return o == null ? null : String.valueOf(o);
    }

    private static Double num(Object o) {
        if (o instanceof Number) {
            return ((Number) o).doubleValue();
        }
        if (o instanceof String) {
            try {
                return Double.parseDouble((String) o);
            } catch (NumberFormatException e) {
                return 0.0;
            }
        }
        return 0.0;
    }

    private static Reply data(Object payload) {
        Map<String, Object> body = new HashMap<>();
        body.put("data", payload);
        return Reply.ok(body);
    }

    private static long parseLong(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
