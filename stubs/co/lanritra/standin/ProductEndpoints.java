// Stand-in for the backend's product endpoints (not served here): one product's data, update and
// removal from a catalogue (API v1/product, v1/product/data, v1/product/catalogues), its pictures,
// default picture and videos (v1/product/pictures, default-picture, videos), tags
// (v1/product-tag/add, delete-tags, reorder), private notes, custom fields, minimum order quantity
// (v1/experiment/min-order-quantity), taxes (v1/tax, v1/product/tax, v1/product/tax/bulk,
// v1/catalogue/tax, tax-applied-products-count), shipping weight unit, inventory
// (v1/inventory/app, v1/product/inventory, track-inventory, auto-reduce-quantity,
// out-of-stock-visibility, allow-order-on-out-of-stock), variants and their options
// (v1/variants...), and the payments API's gateway check and payment links.
// The data lives where the app's listeners read it: products/<id> (name, price, pictures,
// videos, tags, default_picture_id ...; a variant is a product with "parent"), catalogues/<id>/
// productList, product-extra-details/<company>/<product>, company-product-inventory/<company>/
// <product>/{count, trackInventory, autoReduceInventory, showOutOfStockProduct,
// allowOrdersOnOutOfStock}, company-experiments/<company>/..., catalogue-experiments/<catalogue>/....
// What only the backend reads is kept beside it: taxes/<company>/<taxId> {taxType, taxPercentage},
// product-taxes/<product> (taxId), min-order-quantity/<entityType>/<entityId> (value),
// company-custom-fields/<company>/<fieldId> {fieldName, fieldType, visibility},
// product-custom-fields/<product>/<fieldId> (value), variant-options/<product>/<type>/<optionId>
// {label, rgb, isSet, setQuantity, position}, payment-gateways/<company> and
// payment-links/<company>/<linkId>.
// The product update, removal, picture, default-picture, video, tag and variant-picture endpoints
// answer {"data": ...}, as the app reads them (ApiResponse); the others answer their payload as is.
// The variant update and the option edit, removal and reorder answer 200 with {}, as the app takes
// only a 200 for done.
package co.lanritra.standin;

import co.lanritra.standin.ApiServer.Reply;
import co.lanritra.standin.ApiServer.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class ProductEndpoints {

    /** The option types products can vary by, in tab order: type key, name, icon. */
    static final String[][] OPTION_TYPES = {
            {"COLORS", "Colours", ""},
            {"SIZES", "Sizes", ""},
    };
    private static final String[] SIZES = {"XS", "S", "M", "L", "XL", "XXL"};
    private static final Object[][] COLORS = {
            {"Black", 0, 0, 0}, {"White", 255, 255, 255}, {"Red", 255, 0, 0}, {"Green", 0, 128, 0},
            {"Blue", 0, 0, 255}, {"Yellow", 255, 255, 0}, {"Pink", 255, 192, 203}, {"Grey", 128, 128, 128},
    };

    /** The inventory settings of a catalogue and company that set none: out-of-stock products shown, not orderable, stock reduced when the company confirms an order. */
    private static final Map<String, Object> INVENTORY_DEFAULTS = Map.of(
            "showOutOfStockProduct", true, "allowOrdersOnOutOfStock", false, "autoReduceInventory", "COMPANY");

    private static ApiServer api;

    private ProductEndpoints() {
    }

    public static void register(ApiServer server) {
        api = server;
        server.route("GET", "v1/product", ProductEndpoints::getProduct);
        server.route("GET", "v1/product/data", req -> {
            Map<String, Object> product = product(req.query.get("productId"));
            return product == null ? Reply.error(404, "No such product") : Reply.ok(Map.of("data", product));
        });
        server.route("PUT", "v1/product", ProductEndpoints::updateProduct);
        server.route("DELETE", "v1/product/catalogues", ProductEndpoints::removeFromCatalogues);
        server.route("POST", "v1/product/pictures", ProductEndpoints::addPictures);
        server.route("POST", "v1/product/default-picture", ProductEndpoints::setDefaultPicture);
        server.route("DELETE", "v1/product/pictures", ProductEndpoints::deletePictures);
        server.route("DELETE", "v1/product/videos", ProductEndpoints::deleteVideos);
        server.route("POST", "v1/product-tag/add", ProductEndpoints::addTag);
        server.route("DELETE", "v1/product-tag/delete-tags", ProductEndpoints::deleteTag);
        server.route("POST", "v1/product-tag/reorder", ProductEndpoints::reorderTags);
        server.route("POST", "v1/product/private-notes", ProductEndpoints::privateNotes);
        server.route("GET", "v1/product/custom-fields", ProductEndpoints::getCustomFields);
        server.route("POST", "v1/product/custom-fields", ProductEndpoints::setCustomFields);
        server.route("GET", "v1/experiment/min-order-quantity/computed", ProductEndpoints::getMoq);
        server.route("POST", "v1/experiment/min-order-quantity", ProductEndpoints::setMoq);
        server.route("GET", "v1/shipping-cost/weight", req -> {
            String unit = str(DatabaseBackend.get("companies/" + companyOf(req.uid) + "/shippingWeightUnit"));
            return Reply.ok(Map.of("weightUnit", unit.isEmpty() ? "kg" : unit));
        });
        // taxes
        server.route("GET", "v1/tax", req -> Reply.ok(Map.of("taxes", taxes(companyOf(req.uid)))));
        server.route("POST", "v1/tax", ProductEndpoints::createTax);
        server.route("GET", "v1/product/tax", ProductEndpoints::getProductTax);
        server.route("POST", "v1/product/tax/bulk", ProductEndpoints::addTaxOnProducts);
        server.route("DELETE", "v1/product/tax/bulk", ProductEndpoints::removeTaxFromProducts);
        server.route("GET", "v1/catalogue/tax-applied-products-count", ProductEndpoints::taxedProductsCount);
        server.route("POST", "v1/catalogue/tax", ProductEndpoints::applyTaxOnCatalogue);
        // inventory
        server.route("POST", "v1/inventory/app", ProductEndpoints::setInventory);
        server.route("GET", "v1/product/inventory", ProductEndpoints::getInventory);
        server.route("POST", "v1/product/track-inventory", req -> setProductSetting(req, "trackInventory"));
        server.route("POST", "v1/product/auto-reduce-quantity", req -> setProductSetting(req, "autoReduceInventory"));
        server.route("POST", "v1/product/out-of-stock-visibility", req -> setProductSetting(req, "showOutOfStockProduct"));
        server.route("POST", "v1/product/allow-order-on-out-of-stock", req -> setProductSetting(req, "allowOrdersOnOutOfStock"));
        // variants
        server.route("GET", "v1/variants", ProductEndpoints::getVariants);
        server.route("PUT", "v1/variants", ProductEndpoints::updateVariant);
        server.route("DELETE", "v1/variants", ProductEndpoints::deleteVariant);
        server.route("POST", "v1/variants/meta", ProductEndpoints::variantsMeta);
        server.route("GET", "v1/variants/data", ProductEndpoints::variantData);
        server.route("POST", "v1/variants/default", ProductEndpoints::setDefaultVariant);
        server.route("GET", "v1/variants/options", ProductEndpoints::getOptions);
        server.route("POST", "v1/variants/option", ProductEndpoints::createOption);
        server.route("PUT", "v1/variants/option", ProductEndpoints::editOption);
        server.route("DELETE", "v1/variants/option", ProductEndpoints::deleteOption);
        server.route("POST", "v1/variants/option/reorder", ProductEndpoints::reorderOption);
        server.route("GET", "v1/variants/global-options", ProductEndpoints::globalOptions);
        server.route("POST", "v1/variants/pictures", ProductEndpoints::addVariantPictures);
        server.route("GET", "v1/variants/common-meta-count", ProductEndpoints::commonMetaCount);
        // payments API
        server.route("GET", "v1/payment-gateway/exists", req ->
                Reply.ok(Map.of("exists", DatabaseBackend.get("payment-gateways/" + str(req.query.get("companyId"))) != null)), false);
        server.route("POST", "v1/payment-link", ProductEndpoints::createPaymentLink);
    }

    // ---- products

    /** GET v1/product?productId&lastFetch: the product's data, or {} when it has not changed since lastFetch. */
    private static Reply getProduct(Request req) {
        Map<String, Object> product = product(req.query.get("productId"));
        if (product == null) {
            return Reply.error(404, "No such product");
        }
        long lastFetch = toLong(req.query.get("lastFetch"), 0L);
        long updated = toLong(product.get("timestamp_updated"), 0L);
        if (lastFetch > 0 && updated > 0 && updated <= lastFetch) {
            return Reply.ok(Map.of());
        }
        return Reply.ok(product);
    }

    /** PUT v1/product {productId, data}: writes the given fields; a null value removes the field. */
    private static Reply updateProduct(Request req) {
        Map<String, Object> body = body(req);
        String productId = str(body.get("productId"));
        if (product(productId) == null) {
            return Reply.error(404, "No such product");
        }
        Map<String, Object> updates = new HashMap<>(map(body.get("data")));
        updates.put("timestamp_updated", System.currentTimeMillis());
        DatabaseBackend.update("products/" + productId, updates);
        return data(product(productId));
    }

    /** DELETE v1/product/catalogues {catalogues:[{catalogueId, productIds}]}: takes the products out of the catalogues. */
    private static Reply removeFromCatalogues(Request req) {
        String companyId = companyOf(req.uid);
        for (Object entry : list(body(req).get("catalogues"))) {
            Map<String, Object> catalogue = map(entry);
            String catalogueId = str(catalogue.get("catalogueId"));
            if (!companyId.equals(str(DatabaseBackend.get("catalogues/" + catalogueId + "/belongsToCompanyId")))) {
                return Reply.error(403, "Not your catalogue");
            }
            Map<String, Object> updates = new HashMap<>();
            for (Object productId : list(catalogue.get("productIds"))) {
                updates.put("productList/" + productId, null);
            }
            updates.put("timestamp_updated", System.currentTimeMillis());
            DatabaseBackend.update("catalogues/" + catalogueId, updates);
        }
        return data(Map.of());
    }

    /** POST v1/product/pictures {productId, pictures}: adds the pictures (not prepared until uploaded). */
    private static Reply addPictures(Request req) {
        Map<String, Object> body = body(req);
        String productId = str(body.get("productId"));
        if (product(productId) == null) {
            return Reply.error(404, "No such product");
        }
        addPicturesTo(productId, list(body.get("pictures")));
        return data(Map.of());
    }

    private static void addPicturesTo(String productId, List<Object> pictures) {
        Map<String, Object> updates = new HashMap<>();
        String firstId = null;
        for (Object item : pictures) {
            Map<String, Object> picture = new HashMap<>(map(item));
            String pictureId = str(picture.remove("pictureId"));
            if (pictureId.isEmpty()) {
                pictureId = str(picture.get("id"));
            }
            if (pictureId.isEmpty()) {
                continue;
            }
            picture.put("id", pictureId);
            picture.put("prepared", Boolean.TRUE.equals(picture.get("prepared")));
            updates.put("pictures/" + pictureId, picture);
            if (firstId == null) {
                firstId = pictureId;
            }
        }
        if (firstId != null && str(DatabaseBackend.get("products/" + productId + "/default_picture_id")).isEmpty()) {
            updates.put("default_picture_id", firstId);
        }
        updates.put("timestamp_updated", System.currentTimeMillis());
        DatabaseBackend.update("products/" + productId, updates);
    }

    /** POST v1/product/default-picture {productId, pictureId}. */
    private static Reply setDefaultPicture(Request req) {
        Map<String, Object> body = body(req);
        String productId = str(body.get("productId"));
        String pictureId = str(body.get("pictureId"));
        Object picture = DatabaseBackend.get("products/" + productId + "/pictures/" + pictureId);
        if (picture == null) {
            return Reply.error(404, "No such picture");
        }
        Map<String, Object> updates = new HashMap<>();
        updates.put("default_picture_id", pictureId);
        updates.put("pictureUrl", map(picture).get("url"));
        updates.put("timestamp_updated", System.currentTimeMillis());
        DatabaseBackend.update("products/" + productId, updates);
        return data(Map.of());
    }

    /** DELETE v1/product/pictures {productId, pictureIds}: the default picture and the last one stay. */
    private static Reply deletePictures(Request req) {
        Map<String, Object> body = body(req);
        String productId = str(body.get("productId"));
        Map<String, Object> pictures = map(DatabaseBackend.get("products/" + productId + "/pictures"));
        String defaultId = str(DatabaseBackend.get("products/" + productId + "/default_picture_id"));
        List<Object> ids = list(body.get("pictureIds"));
        if (ids.contains(defaultId) || pictures.size() - ids.size() < 1) {
            return Reply.error(400, "The default picture and the last picture cannot be deleted");
        }
        Map<String, Object> updates = new HashMap<>();
        for (Object id : ids) {
            updates.put("pictures/" + id, null);
        }
        updates.put("timestamp_updated", System.currentTimeMillis());
        DatabaseBackend.update("products/" + productId, updates);
        return data(Map.of());
    }

    /** DELETE v1/product/videos {videoIds}. */
    private static Reply deleteVideos(Request req) {
        List<Object> videoIds = list(body(req).get("videoIds"));
        for (String productId : childKeys("products")) {
            for (Object videoId : videoIds) {
                if (DatabaseBackend.get("products/" + productId + "/videos/" + videoId) != null) {
                    DatabaseBackend.set("products/" + productId + "/videos/" + videoId, null);
                }
            }
        }
        return data(Map.of());
    }

    // ---- tags

    /** POST v1/product-tag/add {productIds, tag}: adds the tag last on each product, and to the company's catalogues that hold them. */
    private static Reply addTag(Request req) {
        Map<String, Object> body = body(req);
        String tag = str(body.get("tag"));
        if (tag.isEmpty()) {
            return Reply.error(400, "tag is needed");
        }
        long now = System.currentTimeMillis();
        Map<String, Object> catalogues = map(DatabaseBackend.get("companies/" + companyOf(req.uid) + "/catalogues"));
        for (Object productId : list(body.get("productIds"))) {
            Map<String, Object> tags = map(DatabaseBackend.get("products/" + productId + "/tags"));
            if (!tags.containsKey(tag)) {
                DatabaseBackend.set("products/" + productId + "/tags/" + tag, tagNode(tag, now, tags.size()));
            }
            for (String catalogueId : catalogues.keySet()) {
                if (DatabaseBackend.get("catalogues/" + catalogueId + "/productList/" + productId) != null
                        && DatabaseBackend.get("catalogues/" + catalogueId + "/tags/" + tag) == null) {
                    int position = map(DatabaseBackend.get("catalogues/" + catalogueId + "/tags")).size();
                    DatabaseBackend.set("catalogues/" + catalogueId + "/tags/" + tag, tagNode(tag, now, position));
                }
            }
        }
        return data(Map.of());
    }

    private static Map<String, Object> tagNode(String title, long time, int position) {
        Map<String, Object> node = new LinkedHashMap<>();
        node.put("title", title);
        node.put("t", time);
        node.put("p", position);
        node.put("v", true);
        return node;
    }

    /** DELETE v1/product-tag/delete-tags {productIds, tag}. */
    private static Reply deleteTag(Request req) {
        Map<String, Object> body = body(req);
        String tag = str(body.get("tag"));
        for (Object productId : list(body.get("productIds"))) {
            DatabaseBackend.set("products/" + productId + "/tags/" + tag, null);
        }
        return Reply.ok(Map.of());
    }

    /** POST v1/product-tag/reorder {catalogueId, tags:[{tag, position}]}: the id is a product's (its tags) or a catalogue's. */
    private static Reply reorderTags(Request req) {
        Map<String, Object> body = body(req);
        String id = str(body.get("catalogueId"));
        String base = product(id) != null ? "products/" + id + "/tags/" : "catalogues/" + id + "/tags/";
        Map<String, Object> updates = new HashMap<>();
        for (Object item : list(body.get("tags"))) {
            Map<String, Object> tag = map(item);
            String title = str(tag.get("tag"));
            if (DatabaseBackend.get(base + title) != null) {
                updates.put(base + title + "/p", tag.get("position"));
            }
        }
        DatabaseBackend.update("", updates);
        return data(Map.of());
    }

    /** POST v1/product/private-notes {productIds, privateNotes}. */
    private static Reply privateNotes(Request req) {
        Map<String, Object> body = body(req);
        String companyId = companyOf(req.uid);
        Map<String, Object> updates = new HashMap<>();
        for (Object productId : list(body.get("productIds"))) {
            updates.put("product-extra-details/" + companyId + "/" + productId + "/privateNotes", body.get("privateNotes"));
        }
        DatabaseBackend.update("", updates);
        return Reply.ok(Map.of());
    }

    // ---- custom fields

    /** GET v1/product/custom-fields?productId: {fields:[{fieldId, fieldType, fieldName, fieldValue, visibility}]}, every field the company defined with the product's value. */
    private static Reply getCustomFields(Request req) {
        Map<String, Object> values = map(DatabaseBackend.get("product-custom-fields/" + str(req.query.get("productId"))));
        List<Map<String, Object>> fields = new ArrayList<>();
        for (Map.Entry<String, Object> e : map(DatabaseBackend.get("company-custom-fields/" + companyOf(req.uid))).entrySet()) {
            Map<String, Object> definition = map(e.getValue());
            Map<String, Object> field = new LinkedHashMap<>();
            field.put("fieldId", e.getKey());
            field.put("fieldType", str(definition.get("fieldType")));
            field.put("fieldName", str(definition.get("fieldName")));
            Object value = values.get(e.getKey());
            field.put("fieldValue", value == null ? null : String.valueOf(value));
            field.put("visibility", definition.get("visibility"));
            fields.add(field);
        }
        return Reply.ok(Map.of("fields", fields));
    }

    /** POST v1/product/custom-fields {productId, fieldsData:[{fieldId, fieldValue}]}: a null value clears the field. */
    private static Reply setCustomFields(Request req) {
        Map<String, Object> body = body(req);
        String productId = str(body.get("productId"));
        Map<String, Object> definitions = map(DatabaseBackend.get("company-custom-fields/" + companyOf(req.uid)));
        Map<String, Object> updates = new HashMap<>();
        for (Object item : list(body.get("fieldsData"))) {
            Map<String, Object> field = map(item);
            String fieldId = str(field.get("fieldId"));
            if (!definitions.containsKey(fieldId)) {
                return Reply.error(400, "Unknown custom field " + fieldId);
            }
            updates.put(fieldId, field.get("fieldValue"));
        }
        DatabaseBackend.update("product-custom-fields/" + productId, updates);
        return null;
    }

    // ---- minimum order quantity

    /**
     * GET v1/experiment/min-order-quantity/computed?entityType&entityId: {value, level}, the MOQ in
     * force and where it is set. A variant's own MOQ is stored as a PRODUCT one, as the app saves
     * it; it falls back to its product's, a product's to its catalogue's, that to the company's.
     */
    private static Reply getMoq(Request req) {
        String type = str(req.query.get("entityType"));
        String id = str(req.query.get("entityId"));
        String companyId = companyOf(req.uid);
        List<String[]> chain = new ArrayList<>();
        if (type.equals("VARIANT")) {
            chain.add(new String[]{"VARIANT", "PRODUCT", id});
            id = str(DatabaseBackend.get("products/" + id + "/parent"));
            type = "PRODUCT";
        }
        if (type.equals("PRODUCT")) {
            chain.add(new String[]{"PRODUCT", "PRODUCT", id});
            id = str(DatabaseBackend.get("products/" + id + "/belongsToCatalogueId"));
            type = "CATALOGUE";
        }
        if (type.equals("CATALOGUE")) {
            chain.add(new String[]{"CATALOGUE", "CATALOGUE", id});
        }
        chain.add(new String[]{"COMPANY", "COMPANY", companyId});
        for (String[] level : chain) {
            Object value = DatabaseBackend.get("min-order-quantity/" + level[1] + "/" + level[2]);
            if (value != null) {
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("value", value);
                reply.put("level", level[0]);
                return Reply.ok(reply);
            }
        }
        return Reply.ok(Map.of("level", "COMPANY"));
    }

    /** POST v1/experiment/min-order-quantity {entityType, entityId, value}: a null value removes the entity's own MOQ. */
    private static Reply setMoq(Request req) {
        Map<String, Object> body = body(req);
        String type = str(body.get("entityType"));
        String id = type.equals("COMPANY") ? companyOf(req.uid) : str(body.get("entityId"));
        if (type.isEmpty() || id.isEmpty()) {
            return Reply.error(400, "entityType and entityId are needed");
        }
        DatabaseBackend.set("min-order-quantity/" + type + "/" + id, body.get("value"));
        return null;
    }

    // ---- taxes

    private static List<Map<String, Object>> taxes(String companyId) {
        List<Map<String, Object>> taxes = new ArrayList<>();
        for (Map.Entry<String, Object> e : map(DatabaseBackend.get("taxes/" + companyId)).entrySet()) {
            taxes.add(taxDetails(e.getKey(), map(e.getValue())));
        }
        return taxes;
    }

    private static Map<String, Object> taxDetails(String taxId, Map<String, Object> tax) {
        Map<String, Object> details = new LinkedHashMap<>();
        details.put("taxId", taxId);
        details.put("taxType", tax.get("taxType"));
        details.put("taxPercentage", tax.get("taxPercentage"));
        return details;
    }

    /** POST v1/tax {taxType, taxPercentage}: the new tax's details. */
    private static Reply createTax(Request req) {
        Map<String, Object> body = body(req);
        if (str(body.get("taxType")).isEmpty() || !(body.get("taxPercentage") instanceof Number)) {
            return Reply.error(400, "taxType and taxPercentage are needed");
        }
        String companyId = companyOf(req.uid);
        String taxId = DatabaseBackend.push("taxes/" + companyId);
        Map<String, Object> tax = new LinkedHashMap<>();
        tax.put("taxType", body.get("taxType"));
        tax.put("taxPercentage", body.get("taxPercentage"));
        DatabaseBackend.set("taxes/" + companyId + "/" + taxId, tax);
        return Reply.ok(taxDetails(taxId, tax));
    }

    /** GET v1/product/tax?productId: the product's tax, or {} when it has none. */
    private static Reply getProductTax(Request req) {
        String taxId = str(DatabaseBackend.get("product-taxes/" + str(req.query.get("productId"))));
        Object tax = taxId.isEmpty() ? null : DatabaseBackend.get("taxes/" + companyOf(req.uid) + "/" + taxId);
        return Reply.ok(tax == null ? Map.of() : taxDetails(taxId, map(tax)));
    }

    /** POST v1/product/tax/bulk {productIds, taxId}: {taxes:[{taxType, taxPercentage}]}. */
    private static Reply addTaxOnProducts(Request req) {
        Map<String, Object> body = body(req);
        String taxId = str(body.get("taxId"));
        Object tax = DatabaseBackend.get("taxes/" + companyOf(req.uid) + "/" + taxId);
        if (tax == null) {
            return Reply.error(404, "No such tax");
        }
        Map<String, Object> updates = new HashMap<>();
        for (Object productId : list(body.get("productIds"))) {
            updates.put(String.valueOf(productId), taxId);
        }
        DatabaseBackend.update("product-taxes", updates);
        Map<String, Object> applied = new LinkedHashMap<>();
        applied.put("taxType", map(tax).get("taxType"));
        applied.put("taxPercentage", map(tax).get("taxPercentage"));
        return Reply.ok(Map.of("taxes", List.of(applied)));
    }

    /** DELETE v1/product/tax/bulk {productIds}. */
    private static Reply removeTaxFromProducts(Request req) {
        Map<String, Object> updates = new HashMap<>();
        for (Object productId : list(body(req).get("productIds"))) {
            updates.put(String.valueOf(productId), null);
        }
        DatabaseBackend.update("product-taxes", updates);
        return null;
    }

    /** GET v1/catalogue/tax-applied-products-count?catalogueId: {productsWithTax}. */
    private static Reply taxedProductsCount(Request req) {
        int count = 0;
        for (String productId : catalogueProductIds(str(req.query.get("catalogueId")))) {
            if (DatabaseBackend.get("product-taxes/" + productId) != null) {
                count++;
            }
        }
        return Reply.ok(Map.of("productsWithTax", count));
    }

    /** POST v1/catalogue/tax {catalogueId, taxId}: the tax on every product of the catalogue. */
    private static Reply applyTaxOnCatalogue(Request req) {
        Map<String, Object> body = body(req);
        String taxId = str(body.get("taxId"));
        if (DatabaseBackend.get("taxes/" + companyOf(req.uid) + "/" + taxId) == null) {
            return Reply.error(404, "No such tax");
        }
        Map<String, Object> updates = new HashMap<>();
        for (String productId : catalogueProductIds(str(body.get("catalogueId")))) {
            updates.put(productId, taxId);
        }
        DatabaseBackend.update("product-taxes", updates);
        return null;
    }

    // ---- inventory

    /** POST v1/inventory/app {productId, count}. */
    private static Reply setInventory(Request req) {
        Map<String, Object> body = body(req);
        String productId = str(body.get("productId"));
        if (!(body.get("count") instanceof Number) || product(productId) == null) {
            return Reply.error(400, "productId and count are needed");
        }
        DatabaseBackend.set(inventoryPath(companyOf(req.uid), productId) + "/count", body.get("count"));
        return Reply.ok(Map.of());
    }

    /**
     * POST v1/product/{track-inventory, auto-reduce-quantity, out-of-stock-visibility,
     * allow-order-on-out-of-stock} {productIds, value}: a null value makes the products follow
     * their catalogue again. Answers {catalogueValue}, the catalogue's own value if it has one.
     */
    private static Reply setProductSetting(Request req, String key) {
        Map<String, Object> body = body(req);
        String companyId = companyOf(req.uid);
        Object catalogueValue = null;
        for (Object productId : list(body.get("productIds"))) {
            DatabaseBackend.set(inventoryPath(companyId, String.valueOf(productId)) + "/" + key, body.get("value"));
            String catalogueId = str(DatabaseBackend.get("products/" + productId + "/belongsToCatalogueId"));
            if (!catalogueId.isEmpty() && catalogueValue == null) {
                catalogueValue = DatabaseBackend.get("catalogue-experiments/" + catalogueId + "/" + key);
            }
        }
        Map<String, Object> reply = new HashMap<>();
        reply.put("catalogueValue", catalogueValue);
        return Reply.ok(reply);
    }

    /** GET v1/product/inventory?productId: the product's (or variant's) inventory settings, with its catalogue's. */
    private static Reply getInventory(Request req) {
        String productId = str(req.query.get("productId"));
        if (product(productId) == null) {
            return Reply.error(404, "No such product");
        }
        String companyId = companyOf(req.uid);
        Map<String, Object> own = map(DatabaseBackend.get(inventoryPath(companyId, productId)));
        String owner = str(DatabaseBackend.get("products/" + productId + "/parent"));
        String catalogueId = str(DatabaseBackend.get("products/" + (owner.isEmpty() ? productId : owner) + "/belongsToCatalogueId"));
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("trackInventory", setting(companyId, catalogueId, own, "trackInventory"));
        reply.put("count", own.get("count") == null ? 1L : own.get("count"));
        reply.put("autoReduceInventory", setting(companyId, catalogueId, own, "autoReduceInventory"));
        reply.put("allowOrdersOnOutOfStock", setting(companyId, catalogueId, own, "allowOrdersOnOutOfStock"));
        reply.put("showOutOfStockProduct", setting(companyId, catalogueId, own, "showOutOfStockProduct"));
        // The catalogue's settings always have a value: its own, else the company's, else the default.
        Map<String, Object> catalogue = new LinkedHashMap<>();
        for (String key : new String[]{"allowOrdersOnOutOfStock", "autoReduceInventory", "showOutOfStockProduct"}) {
            Object value = catalogueId.isEmpty() ? null : DatabaseBackend.get("catalogue-experiments/" + catalogueId + "/" + key);
            if (value == null) {
                value = DatabaseBackend.get("company-experiments/" + companyId + "/" + key);
            }
            catalogue.put(key, value != null ? value : INVENTORY_DEFAULTS.get(key));
        }
        reply.put("catalogue", catalogue);
        return Reply.ok(reply);
    }

    private static Object setting(String companyId, String catalogueId, Map<String, Object> own, String key) {
        if (own.get(key) != null) {
            return own.get(key);
        }
        Object value = catalogueId.isEmpty() ? null : DatabaseBackend.get("catalogue-experiments/" + catalogueId + "/" + key);
        return value != null ? value : DatabaseBackend.get("company-experiments/" + companyId + "/" + key);
    }

    private static String inventoryPath(String companyId, String productId) {
        return "company-product-inventory/" + companyId + "/" + productId;
    }

    // ---- variants

    /**
     * GET v1/variants?productId: {fetchedDate, variantProductIds:[[id, label]], defaultVariantId,
     * changes:[variant]}; every variant is sent as a change.
     */
    private static Reply getVariants(Request req) {
        String productId = str(req.query.get("productId"));
        if (product(productId) == null) {
            return Reply.error(404, "No such product");
        }
        String companyId = companyOf(req.uid);
        List<List<String>> ids = new ArrayList<>();
        List<Map<String, Object>> changes = new ArrayList<>();
        for (String variantId : variantIds(productId)) {
            ids.add(List.of(variantId, str(DatabaseBackend.get("products/" + variantId + "/label"))));
            changes.add(variantRes(companyId, variantId));
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("fetchedDate", format.format(new Date()));
        reply.put("variantProductIds", ids);
        reply.put("defaultVariantId", DatabaseBackend.get("products/" + productId + "/defaultVariantId"));
        reply.put("changes", changes);
        return Reply.ok(reply);
    }

    private static Map<String, Object> variantRes(String companyId, String variantId) {
        Map<String, Object> variant = map(DatabaseBackend.get("products/" + variantId));
        Map<String, Object> inventory = map(DatabaseBackend.get(inventoryPath(companyId, variantId)));
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("id", variantId);
        res.put("label", variant.get("label"));
        res.put("name", variant.get("name"));
        res.put("color", variant.get("color"));
        res.put("price", variant.get("price"));
        res.put("discountedPrice", variant.get("discounted_price"));
        res.put("inventory", Boolean.TRUE.equals(inventory.get("trackInventory"))
                ? (inventory.get("count") == null ? 1L : inventory.get("count")) : -1L);
        res.put("isSet", variant.get("isSet"));
        res.put("setQuantity", variant.get("setQuantity"));
        return res;
    }

    /** PUT v1/variants {variantId, data}: writes the variant's own fields (name, sku, price, discountedPrice, weight, description). */
    private static Reply updateVariant(Request req) {
        Map<String, Object> body = body(req);
        String variantId = str(body.get("variantId"));
        String parentId = str(DatabaseBackend.get("products/" + variantId + "/parent"));
        if (parentId.isEmpty()) {
            return Reply.error(404, "No such variant");
        }
        Map<String, Object> data = map(body.get("data"));
        String sku = str(data.get("sku"));
        if (!sku.isEmpty()) {
            for (String otherId : variantIds(parentId)) {
                if (!otherId.equals(variantId) && sku.equals(str(DatabaseBackend.get("products/" + otherId + "/sku")))) {
                    return Reply.error(400, "{\"reason\":\"SKU_ALREADY_EXISTS\"}");
                }
            }
        }
        Map<String, Object> updates = new HashMap<>();
        for (Map.Entry<String, Object> e : data.entrySet()) {
            updates.put(e.getKey().equals("discountedPrice") ? "discounted_price" : e.getKey(), e.getValue());
        }
        updates.put("timestamp_updated", System.currentTimeMillis());
        DatabaseBackend.update("products/" + variantId, updates);
        return Reply.ok(Map.of());
    }

    /** DELETE v1/variants {variantId}. */
    private static Reply deleteVariant(Request req) {
        String variantId = str(body(req).get("variantId"));
        String parentId = str(DatabaseBackend.get("products/" + variantId + "/parent"));
        if (parentId.isEmpty()) {
            return Reply.error(404, "No such variant");
        }
        Map<String, Object> updates = new HashMap<>();
        updates.put("products/" + variantId, null);
        updates.put("products/" + parentId + "/variants/" + variantId, null);
        if (variantId.equals(str(DatabaseBackend.get("products/" + parentId + "/defaultVariantId")))) {
            updates.put("products/" + parentId + "/defaultVariantId", null);
        }
        DatabaseBackend.update("", updates);
        return Reply.ok(Map.of());
    }

    /** POST v1/variants/meta {variantIds}: {variants:[variant]}. */
    private static Reply variantsMeta(Request req) {
        String companyId = companyOf(req.uid);
        List<Map<String, Object>> variants = new ArrayList<>();
        for (Object variantId : list(body(req).get("variantIds"))) {
            if (DatabaseBackend.get("products/" + variantId) != null) {
                variants.add(variantRes(companyId, String.valueOf(variantId)));
            }
        }
        return Reply.ok(Map.of("variants", variants));
    }

    /** GET v1/variants/data?variantId: the variant's own fields and pictures. */
    private static Reply variantData(Request req) {
        String variantId = str(req.query.get("variantId"));
        Map<String, Object> variant = product(variantId);
        if (variant == null) {
            return Reply.error(404, "No such variant");
        }
        String defaultId = str(variant.get("default_picture_id"));
        Map<String, Object> pictures = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : map(variant.get("pictures")).entrySet()) {
            Map<String, Object> picture = new HashMap<>(map(e.getValue()));
            picture.put("defaultPicture", e.getKey().equals(defaultId));
            pictures.put(e.getKey(), picture);
        }
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("name", variant.get("name"));
        res.put("sku", variant.get("sku"));
        res.put("description", variant.get("description"));
        res.put("price", variant.get("price"));
        res.put("discountedPrice", variant.get("discounted_price"));
        res.put("weight", variant.get("weight"));
        res.put("defaultPictureId", variant.get("default_picture_id"));
        res.put("pictures", pictures);
        return Reply.ok(res);
    }

    /** POST v1/variants/default {productId, variantId}. */
    private static Reply setDefaultVariant(Request req) {
        Map<String, Object> body = body(req);
        String productId = str(body.get("productId"));
        String variantId = str(body.get("variantId"));
        if (!variantIds(productId).contains(variantId)) {
            return Reply.error(404, "No such variant");
        }
        DatabaseBackend.set("products/" + productId + "/defaultVariantId", variantId);
        return null;
    }

    /** GET v1/variants/options?productId: {options:[{type, name, icon, data:[option]}]}, the product's options of each type in order. */
    private static Reply getOptions(Request req) {
        String productId = str(req.query.get("productId"));
        List<Map<String, Object>> options = new ArrayList<>();
        for (String[] type : OPTION_TYPES) {
            Map<String, Object> option = new LinkedHashMap<>();
            option.put("type", type[0]);
            option.put("name", type[1]);
            option.put("icon", type[2]);
            option.put("data", options(productId, type[0]));
            options.add(option);
        }
        return Reply.ok(Map.of("options", options));
    }

    static List<Map<String, Object>> options(String productId, String type) {
        List<Map<String, Object>> options = new ArrayList<>();
        for (Map.Entry<String, Object> e : map(DatabaseBackend.get("variant-options/" + productId + "/" + type)).entrySet()) {
            Map<String, Object> stored = map(e.getValue());
            Map<String, Object> option = new LinkedHashMap<>();
            option.put("id", e.getKey());
            option.put("label", stored.get("label"));
            option.put("rgb", stored.get("rgb"));
            option.put("isSet", stored.get("isSet"));
            option.put("setQuantity", stored.get("setQuantity"));
            option.put("position", toLong(stored.get("position"), 0L));
            options.add(option);
        }
        options.sort((a, b) -> Long.compare((Long) a.get("position"), (Long) b.get("position")));
        options.forEach(o -> o.remove("position"));
        return options;
    }

    /** POST v1/variants/option {catalogueId, productId, type, value, rgb, isSet, setQuantity}: {data:[option]}; the variants follow. */
    private static Reply createOption(Request req) {
        Map<String, Object> body = body(req);
        String productId = str(body.get("productId"));
        String type = str(body.get("type"));
        String value = str(body.get("value"));
        if (product(productId) == null || type.isEmpty() || value.isEmpty()) {
            return Reply.error(400, "productId, type and value are needed");
        }
        for (Map<String, Object> existing : options(productId, type)) {
            if (value.equalsIgnoreCase(str(existing.get("label")))) {
                return Reply.error(400, "The option already exists");
            }
        }
        String path = "variant-options/" + productId + "/" + type;
        String optionId = DatabaseBackend.push(path);
        Map<String, Object> option = new LinkedHashMap<>();
        option.put("label", value);
        option.put("rgb", body.get("rgb"));
        option.put("isSet", body.get("isSet"));
        option.put("setQuantity", body.get("setQuantity"));
        option.put("position", map(DatabaseBackend.get(path)).size());
        DatabaseBackend.set(path + "/" + optionId, option);
        makeVariants(productId);
        Map<String, Object> created = new LinkedHashMap<>(option);
        created.remove("position");
        created.put("id", optionId);
        return Reply.ok(Map.of("data", List.of(created)));
    }

    /** PUT v1/variants/option {optionId, value, rgb, isSet, setQuantity}. */
    private static Reply editOption(Request req) {
        Map<String, Object> body = body(req);
        String[] where = findOption(str(body.get("optionId")));
        if (where == null) {
            return Reply.error(404, "No such option");
        }
        Map<String, Object> updates = new HashMap<>();
        updates.put("label", body.get("value"));
        if (body.get("rgb") != null) {
            updates.put("rgb", body.get("rgb"));
        }
        updates.put("isSet", body.get("isSet"));
        updates.put("setQuantity", body.get("setQuantity"));
        DatabaseBackend.update("variant-options/" + where[0] + "/" + where[1] + "/" + where[2], updates);
        makeVariants(where[0]);
        return Reply.ok(Map.of());
    }

    /** DELETE v1/variants/option {productId, optionId}: the variants with that option go too. */
    private static Reply deleteOption(Request req) {
        String[] where = findOption(str(body(req).get("optionId")));
        if (where == null) {
            return Reply.error(404, "No such option");
        }
        DatabaseBackend.set("variant-options/" + where[0] + "/" + where[1] + "/" + where[2], null);
        makeVariants(where[0]);
        return Reply.ok(Map.of());
    }

    /** POST v1/variants/option/reorder {optionId, position}: moves the option to that place among its type's. */
    private static Reply reorderOption(Request req) {
        Map<String, Object> body = body(req);
        String[] where = findOption(str(body.get("optionId")));
        if (where == null) {
            return Reply.error(404, "No such option");
        }
        List<Map<String, Object>> options = options(where[0], where[1]);
        Map<String, Object> moved = null;
        for (Map<String, Object> option : options) {
            if (where[2].equals(option.get("id"))) {
                moved = option;
            }
        }
        options.remove(moved);
        int position = (int) Math.max(0, Math.min(options.size(), toLong(body.get("position"), 0L)));
        options.add(position, moved);
        Map<String, Object> updates = new HashMap<>();
        for (int i = 0; i < options.size(); i++) {
            updates.put(options.get(i).get("id") + "/position", i);
        }
        DatabaseBackend.update("variant-options/" + where[0] + "/" + where[1], updates);
        makeVariants(where[0]);
        return Reply.ok(Map.of());
    }

    /** [productId, type, optionId] of an option, or null. */
    private static String[] findOption(String optionId) {
        for (String productId : childKeys("variant-options")) {
            for (String[] type : OPTION_TYPES) {
                if (DatabaseBackend.get("variant-options/" + productId + "/" + type[0] + "/" + optionId) != null) {
                    return new String[]{productId, type[0], optionId};
                }
            }
        }
        return null;
    }

    /** GET v1/variants/global-options?type: {data:[{label, rgb}]}, the usual options of the type. */
    private static Reply globalOptions(Request req) {
        String type = str(req.query.get("type"));
        List<Map<String, Object>> data = new ArrayList<>();
        if (type.equals("SIZES")) {
            for (String size : SIZES) {
                data.add(Map.of("label", size));
            }
        } else if (type.equals("COLORS")) {
            for (Object[] color : COLORS) {
                data.add(Map.of("label", color[0], "rgb", List.of(color[1], color[2], color[3])));
            }
        }
        return Reply.ok(Map.of("data", data));
    }

    /**
     * Keeps products/<id>/variants in step with the product's options: one variant per
     * combination of the options of every type that has some (e.g. Red / M). A variant keeps its
     * id, data and pictures while its combination stays; its label follows the options' labels.
     * products/<id>/optionsMeta lists the options, as the catalogue's product rows read them.
     */
    private static void makeVariants(String productId) {
        List<List<Map<String, Object>>> axes = new ArrayList<>();
        List<String> axisTypes = new ArrayList<>();
        for (String[] type : OPTION_TYPES) {
            List<Map<String, Object>> options = options(productId, type[0]);
            if (!options.isEmpty()) {
                axes.add(options);
                axisTypes.add(type[0]);
            }
        }
        List<Map<String, Object>> optionsMeta = new ArrayList<>();
        for (int i = 0; i < axes.size(); i++) {
            for (Map<String, Object> option : axes.get(i)) {
                Map<String, Object> meta = new HashMap<>();
                meta.put("optionId", option.get("id"));
                meta.put("optionValue", option.get("label"));
                meta.put("type", axisTypes.get(i));
                meta.put("rgbValue", option.get("rgb"));
                meta.put("isSet", option.get("isSet"));
                meta.put("setQuantity", option.get("setQuantity"));
                optionsMeta.add(meta);
            }
        }
        List<List<Map<String, Object>>> combinations = new ArrayList<>();
        if (!axes.isEmpty()) {
            combinations.add(new ArrayList<>());
            for (List<Map<String, Object>> axis : axes) {
                List<List<Map<String, Object>>> next = new ArrayList<>();
                for (List<Map<String, Object>> partial : combinations) {
                    for (Map<String, Object> option : axis) {
                        List<Map<String, Object>> combination = new ArrayList<>(partial);
                        combination.add(option);
                        next.add(combination);
                    }
                }
                combinations = next;
            }
        }
        Map<String, String> existingByKey = new HashMap<>();
        for (String variantId : variantIds(productId)) {
            existingByKey.put(str(DatabaseBackend.get("products/" + variantId + "/optionsKey")), variantId);
        }
        Map<String, Object> parent = map(DatabaseBackend.get("products/" + productId));
        Map<String, Object> updates = new HashMap<>();
        Map<String, Object> variants = new LinkedHashMap<>();
        int position = 0;
        for (List<Map<String, Object>> combination : combinations) {
            List<String> optionIds = new ArrayList<>();
            List<String> labels = new ArrayList<>();
            Object color = null;
            for (int i = 0; i < combination.size(); i++) {
                optionIds.add(str(combination.get(i).get("id")));
                labels.add(str(combination.get(i).get("label")));
                if (axisTypes.get(i).equals("COLORS")) {
                    color = combination.get(i).get("rgb");
                }
            }
            List<String> sortedIds = new ArrayList<>(optionIds);
            Collections.sort(sortedIds);
            String key = String.join(",", sortedIds);
            String variantId = existingByKey.remove(key);
            Map<String, Object> fields = new HashMap<>();
            fields.put("optionsKey", key);
            fields.put("optionIds", optionIds);
            fields.put("label", String.join(" / ", labels));
            fields.put("color", color);
            if (variantId == null) {
                variantId = DatabaseBackend.push("products");
                fields.put("id", variantId);
                fields.put("parent", productId);
                fields.put("belongsToCatalogueId", parent.get("belongsToCatalogueId"));
                fields.put("belongsToCompanyId", parent.get("belongsToCompanyId"));
                fields.put("timestamp", System.currentTimeMillis());
                updates.put("products/" + variantId, fields);
            } else {
                for (Map.Entry<String, Object> e : fields.entrySet()) {
                    updates.put("products/" + variantId + "/" + e.getKey(), e.getValue());
                }
            }
            variants.put(variantId, position++);
        }
        for (String goneId : existingByKey.values()) {
            updates.put("products/" + goneId, null);
            if (goneId.equals(str(parent.get("defaultVariantId")))) {
                updates.put("products/" + productId + "/defaultVariantId", null);
            }
        }
        updates.put("products/" + productId + "/variants", variants.isEmpty() ? null : variants);
        updates.put("products/" + productId + "/optionsMeta", optionsMeta.isEmpty() ? null : optionsMeta);
        if (parent.get("defaultVariantId") == null && !variants.isEmpty()) {
            updates.put("products/" + productId + "/defaultVariantId", variants.keySet().iterator().next());
        }
        updates.put("products/" + productId + "/timestamp_updated", System.currentTimeMillis());
        DatabaseBackend.update("", updates);
    }

    /** The product's variant ids, in order. */
    private static List<String> variantIds(String productId) {
        Map<String, Object> variants = map(DatabaseBackend.get("products/" + productId + "/variants"));
        List<String> ids = new ArrayList<>(variants.keySet());
        ids.sort((a, b) -> Long.compare(toLong(variants.get(a), 0L), toLong(variants.get(b), 0L)));
        return ids;
    }

    /**
     * POST v1/variants/pictures {productId: the variant, pictures, variantId: an option id or
     * null}: adds the pictures to the variant, or to every variant of its product with that
     * option. Answers {variantIds}, the variants that got them.
     */
    private static Reply addVariantPictures(Request req) {
        Map<String, Object> body = body(req);
        String variantId = str(body.get("productId"));
        String parentId = str(DatabaseBackend.get("products/" + variantId + "/parent"));
        if (parentId.isEmpty()) {
            return Reply.error(404, "No such variant");
        }
        String optionId = str(body.get("variantId"));
        List<String> targets = new ArrayList<>();
        if (optionId.isEmpty()) {
            targets.add(variantId);
        } else {
            for (String id : variantIds(parentId)) {
                if (list(DatabaseBackend.get("products/" + id + "/optionIds")).contains(optionId)) {
                    targets.add(id);
                }
            }
        }
        for (String target : targets) {
            addPicturesTo(target, list(body.get("pictures")));
        }
        return data(Map.of("variantIds", targets));
    }

    /** GET v1/variants/common-meta-count?variantId: for each option of the variant, how many variants share it. */
    private static Reply commonMetaCount(Request req) {
        String variantId = str(req.query.get("variantId"));
        String parentId = str(DatabaseBackend.get("products/" + variantId + "/parent"));
        List<Map<String, Object>> common = new ArrayList<>();
        for (Object optionId : list(DatabaseBackend.get("products/" + variantId + "/optionIds"))) {
            String[] where = findOption(String.valueOf(optionId));
            if (where == null) {
                continue;
            }
            int total = 0;
            for (String id : variantIds(parentId)) {
                if (list(DatabaseBackend.get("products/" + id + "/optionIds")).contains(optionId)) {
                    total++;
                }
            }
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("id", optionId);
            entry.put("variantType", where[1]);
            entry.put("variantValue", DatabaseBackend.get("variant-options/" + where[0] + "/" + where[1] + "/" + optionId + "/label"));
            entry.put("totalVariants", total);
            common.add(entry);
        }
        return Reply.ok(Map.of("commonVariants", common));
    }

    // ---- payments API

    /**
     * POST v1/payment-link {type: DYNAMIC|STATIC, entityType, entityId, quantity, customer..., price,
     * discount, tax, shipping}: {link}. Needs the company's payment gateway.
     */
    private static Reply createPaymentLink(Request req) {
        Map<String, Object> body = body(req);
        String companyId = companyOf(req.uid);
        if (DatabaseBackend.get("payment-gateways/" + companyId) == null) {
            return Reply.error(400, "No payment gateway");
        }
        if (!"PRODUCT".equals(body.get("entityType")) || product(str(body.get("entityId"))) == null) {
            return Reply.error(404, "No such product");
        }
        String linkId = DatabaseBackend.push("payment-links/" + companyId);
        String link = api.baseUrl() + "pay/" + linkId;
        Map<String, Object> stored = new HashMap<>(body);
        stored.put("link", link);
        stored.put("timestamp", System.currentTimeMillis());
        DatabaseBackend.set("payment-links/" + companyId + "/" + linkId, stored);
        return Reply.ok(Map.of("link", link));
    }

    // ---- helpers

    /** The answer of an endpoint the app reads as ApiResponse: the payload under "data". */
    private static Reply data(Object payload) {
        Map<String, Object> body = new HashMap<>();
        body.put("data", payload);
        return Reply.ok(body);
    }

    private static Map<String, Object> product(String productId) {
        if (productId == null || productId.isEmpty()) {
            return null;
        }
        Object product = DatabaseBackend.get("products/" + productId);
        return product instanceof Map ? map(product) : null;
    }

    private static List<String> catalogueProductIds(String catalogueId) {
        return new ArrayList<>(map(DatabaseBackend.get("catalogues/" + catalogueId + "/productList")).keySet());
    }

    private static List<String> childKeys(String path) {
        return new ArrayList<>(map(DatabaseBackend.get(path)).keySet());
    }

    private static String companyOf(String uid) {
        return str(DatabaseBackend.get("users/" + uid + "/representingCompanyId"));
    }

    private static Map<String, Object> body(Request req) {
        return map(req.bodyValue());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : new HashMap<>();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object value) {
        return value instanceof List ? (List<Object>) value : new ArrayList<>();
    }

    private static String str(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    private static long toLong(Object value, long fallback) {
        if (value instanceof Number number) {
            return number.longValue();
        }
        try {
            return value == null ? fallback : Long.parseLong(String.valueOf(value));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
