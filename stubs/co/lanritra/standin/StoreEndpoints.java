// Stand-in for the backend's store (company website) endpoints (not served here): the store
// dashboard's figures for a period (GET v1/store/dashboard), the catalogues published on the
// website's home page and those not published, a page at a time (GET v1/store/catalogues/published,
// .../unpublished), all published ones in their order and a new order (GET
// v1/store/catalogues/published/all, POST v1/store/catalogues/rearrange), publishing and taking off
// (POST v1/store/catalogues/homepage), the company's website link (GET v1/domain) and the QR code
// service's code creation (POST generateQRCode) and its images of a code (GET qr/{print}/{code}{ext},
// where qr-config's image bases point: a QR code of the code id, as a PNG, larger for the
// "_large" prints). They work on the in-memory database tree: the
// home page flag store-homepage-catalogues/{company}/{catalogue} = true (which the sharing
// endpoints read), the publish date and place of each published catalogue in
// store-homepage-catalogue-meta/{company}/{catalogue} {datePublished, position}, the company's
// domain (companies/{company}/domain), its QR code (companies-qr-meta/{company}/code_id), and for
// the figures the visitors' opens (showcase-visitor-open/{showcase}/{visitor}/{open}) of the
// company's showcases and the orders (orders/{id}) of its catalogues.
package co.lanritra.standin;

import co.lanritra.standin.ApiServer.Reply;
import co.lanritra.standin.ApiServer.Request;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.imageio.ImageIO;

public final class StoreEndpoints {

    private static final int PAGE_SIZE = 20;
    /** Product pictures shown with a catalogue in the publish lists. */
    private static final int IMAGES_PER_CATALOGUE = 4;
    private static final String CODE_CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private StoreEndpoints() {
    }

    public static void register(ApiServer server) {
        server.route("GET", "v1/store/dashboard", StoreEndpoints::dashboard);
        server.route("GET", "v1/store/catalogues/published", StoreEndpoints::published);
        server.route("GET", "v1/store/catalogues/unpublished", StoreEndpoints::unpublished);
        server.route("GET", "v1/store/catalogues/published/all", StoreEndpoints::allPublished);
        server.route("POST", "v1/store/catalogues/rearrange", StoreEndpoints::rearrange);
        server.route("POST", "v1/store/catalogues/homepage", StoreEndpoints::publish);
        server.route("GET", "v1/domain", req ->
                Reply.ok(Map.of("domainLink", string(DatabaseBackend.get("companies/" + companyOf(req.uid) + "/domain")))));
        // QR code service (RetrofitBuilder.getRetrofitInstanceForQRCode); the ID token is in the body.
        server.route("POST", "generateQRCode", StoreEndpoints::generateQRCode);
        // The images are fetched without a token, as image loaders do.
        server.route("GET", "qr/{print}/{file}", StoreEndpoints::qrImage, false);
    }

    /**
     * GET v1/store/dashboard?startTimestamp (ISO 8601): since then, the visitors who opened one of
     * the company's showcases (unread: with an open not read yet) and the orders on its catalogues
     * (unread: not read yet).
     */
    private static Reply dashboard(Request req) {
        String companyId = companyOf(req.uid);
        if (companyId.isEmpty()) {
            return Reply.error(400, "The user has no company");
        }
        long start;
        try {
            start = isoFormat().parse(req.query.getOrDefault("startTimestamp", "")).getTime();
        } catch (java.text.ParseException e) {
            return Reply.error(400, "startTimestamp must be an ISO 8601 time");
        }

        List<String> showcaseIds = new ArrayList<>(map(DatabaseBackend.get("companies/" + companyId + "/showcases")).keySet());
        showcaseIds.addAll(map(DatabaseBackend.get("companies/" + companyId + "/group-catalogue-showcases")).keySet());
        Map<String, Boolean> visitorsUnread = new HashMap<>();
        for (String showcaseId : showcaseIds) {
            for (Map.Entry<String, Object> visitor : map(DatabaseBackend.get("showcase-visitor-open/" + showcaseId)).entrySet()) {
                for (Object open : map(visitor.getValue()).values()) {
                    Map<String, Object> o = map(open);
                    if (number(o.get("timestamp_created")) >= start) {
                        boolean unread = !Boolean.TRUE.equals(o.get("read"));
                        visitorsUnread.merge(visitor.getKey(), unread, Boolean::logicalOr);
                    }
                }
            }
        }

        Map<String, Object> catalogues = map(DatabaseBackend.get("companies/" + companyId + "/catalogues"));
        long orders = 0;
        int unreadOrders = 0;
        for (Object value : map(DatabaseBackend.get("orders")).values()) {
            Map<String, Object> order = map(value);
            List<Object> orderCatalogues = new ArrayList<>(list(order.get("catalogueIds")));
            orderCatalogues.add(order.get("catalogue_id"));
            if (orderCatalogues.stream().noneMatch(id -> id != null && catalogues.containsKey(String.valueOf(id)))
                    || number(order.get("timestamp")) < start) {
                continue;
            }
            orders++;
            if (!Boolean.TRUE.equals(order.get("read"))) {
                unreadOrders++;
            }
        }

        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("visitors", (long) visitorsUnread.size());
        reply.put("unreadVisitors", (int) visitorsUnread.values().stream().filter(Boolean::booleanValue).count());
        reply.put("orders", orders);
        reply.put("unreadOrders", unreadOrders);
        reply.put("isAnyOrderUnread", unreadOrders > 0);
        return Reply.ok(reply);
    }

    /**
     * GET v1/store/catalogues/published?lastDatePublished&lastCatalogueId: the published
     * catalogues, last published first, the page after the given one (the first page without
     * one), with their total.
     */
    private static Reply published(Request req) {
        String companyId = companyOf(req.uid);
        Map<String, Object> meta = map(DatabaseBackend.get("store-homepage-catalogue-meta/" + companyId));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String catalogueId : publishedIds(companyId)) {
            rows.add(catalogueRow(catalogueId, string(map(meta.get(catalogueId)).get("datePublished"))));
        }
        Comparator<Map<String, Object>> order = Comparator.<Map<String, Object>, String>comparing(r -> (String) r.get("datePublished"))
                .thenComparing(r -> (String) r.get("id")).reversed();
        rows.sort(order);
        Map<String, Object> cursor = Map.of("datePublished", req.query.getOrDefault("lastDatePublished", ""),
                "id", req.query.getOrDefault("lastCatalogueId", ""));
        return Reply.ok(page(rows, order, cursor.get("id").toString().isEmpty() ? null : cursor));
    }

    /**
     * GET v1/store/catalogues/unpublished?lastTitle&lastCatalogueId: the company's catalogues not
     * published, by title, the page after the given one (the first page without one), with their
     * total.
     */
    private static Reply unpublished(Request req) {
        String companyId = companyOf(req.uid);
        List<String> published = publishedIds(companyId);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String catalogueId : map(DatabaseBackend.get("companies/" + companyId + "/catalogues")).keySet()) {
            if (!published.contains(catalogueId) && DatabaseBackend.get("catalogues/" + catalogueId) != null) {
                rows.add(catalogueRow(catalogueId, ""));
            }
        }
        Comparator<Map<String, Object>> order = Comparator.<Map<String, Object>, String>comparing(r -> (String) r.get("title"))
                .thenComparing(r -> (String) r.get("id"));
        rows.sort(order);
        Map<String, Object> cursor = Map.of("title", req.query.getOrDefault("lastTitle", ""),
                "id", req.query.getOrDefault("lastCatalogueId", ""));
        return Reply.ok(page(rows, order, cursor.get("id").toString().isEmpty() ? null : cursor));
    }

    /**
     * GET v1/store/catalogues/published/all: every published catalogue in the home page's order:
     * those published since the last rearrangement first (last published first), then the
     * rearranged ones by position.
     */
    private static Reply allPublished(Request req) {
        String companyId = companyOf(req.uid);
        Map<String, Object> meta = map(DatabaseBackend.get("store-homepage-catalogue-meta/" + companyId));
        List<String> ids = publishedIds(companyId);
        ids.sort(Comparator.<String>comparingDouble(id -> {
                    Object position = map(meta.get(id)).get("position");
                    return position instanceof Number ? ((Number) position).doubleValue() : Double.NEGATIVE_INFINITY;
                })
                .thenComparing(id -> string(map(meta.get(id)).get("datePublished")), Comparator.reverseOrder()));
        List<Map<String, Object>> catalogues = new ArrayList<>();
        for (String catalogueId : ids) {
            Map<String, Object> row = catalogueRow(catalogueId, "");
            List<?> images = (List<?>) row.get("productImages");
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", catalogueId);
            item.put("title", row.get("title"));
            item.put("productImage", images.isEmpty() ? null : images.get(0));
            item.put("productsCount", row.get("productsCount"));
            catalogues.add(item);
        }
        return Reply.ok(Map.of("publishedCatalogues", catalogues));
    }

    /** POST v1/store/catalogues/rearrange {catalogues: [{id, position}]}: the published catalogues' new places. */
    private static Reply rearrange(Request req) {
        String companyId = companyOf(req.uid);
        List<String> published = publishedIds(companyId);
        Map<String, Object> updates = new HashMap<>();
        for (Object value : list(map(req.bodyValue()).get("catalogues"))) {
            Map<String, Object> item = map(value);
            String catalogueId = string(item.get("id"));
            if (!published.contains(catalogueId) || !(item.get("position") instanceof Number)) {
                return Reply.error(400, "Only published catalogues with a position can be rearranged");
            }
            updates.put("store-homepage-catalogue-meta/" + companyId + "/" + catalogueId + "/position",
                    ((Number) item.get("position")).longValue());
        }
        if (!updates.isEmpty()) {
            DatabaseBackend.update("", updates);
        }
        return Reply.ok(null);
    }

    /**
     * POST v1/store/catalogues/homepage {companyId, catalogueIds, publish}: puts the company's
     * catalogues on its website's home page or takes them off; answers {published}.
     */
    private static Reply publish(Request req) {
        Map<String, Object> body = map(req.bodyValue());
        String companyId = companyOf(req.uid);
        if (companyId.isEmpty() || !companyId.equals(string(body.get("companyId")))) {
            return Reply.error(403, "Not the caller's company");
        }
        boolean publish = Boolean.TRUE.equals(body.get("publish"));
        Map<String, Object> catalogues = map(DatabaseBackend.get("companies/" + companyId + "/catalogues"));
        String now = isoFormat().format(new Date());
        Map<String, Object> updates = new HashMap<>();
        for (Object id : list(body.get("catalogueIds"))) {
            String catalogueId = string(id);
            if (!catalogues.containsKey(catalogueId)) {
                return Reply.error(403, "Not the company's catalogue: " + catalogueId);
            }
            if (publish == publishedIds(companyId).contains(catalogueId)) {
                continue;
            }
            updates.put("store-homepage-catalogues/" + companyId + "/" + catalogueId, publish ? true : null);
            updates.put("store-homepage-catalogue-meta/" + companyId + "/" + catalogueId,
                    publish ? Map.of("datePublished", now) : null);
        }
        if (!updates.isEmpty()) {
            DatabaseBackend.update("", updates);
        }
        return Reply.ok(Map.of("published", publish));
    }

    /** POST generateQRCode {idToken}: the company's QR code, made when it has none; answers {qr_id}. */
    private static Reply generateQRCode(Request req) {
        String companyId = companyOf(req.uid);
        if (companyId.isEmpty()) {
            return Reply.error(400, "The user has no company");
        }
        String path = "companies-qr-meta/" + companyId + "/code_id";
        synchronized (StoreEndpoints.class) {
            String codeId = string(DatabaseBackend.get(path));
            if (codeId.isEmpty()) {
                StringBuilder code = new StringBuilder();
                for (int i = 0; i < 8; i++) {
                    code.append(CODE_CHARS.charAt(RANDOM.nextInt(CODE_CHARS.length())));
                }
                codeId = code.toString();
                DatabaseBackend.set(path, codeId);
            }
            return Reply.ok(Map.of("qr_id", codeId));
        }
    }

    /**
     * GET qr/{print}/{code}.png: the image of a company's QR code for one print (business_card,
     * sticker, or their _large versions); 404 for a code no company has.
     */
    private static Reply qrImage(Request req) throws IOException, WriterException {
        String print = req.params.get("print");
        String file = req.params.get("file");
        int dot = file.lastIndexOf('.');
        String codeId = dot < 0 ? file : file.substring(0, dot);
        boolean known = map(DatabaseBackend.get("companies-qr-meta")).values().stream()
                .anyMatch(meta -> codeId.equals(map(meta).get("code_id")));
        if (!known || !List.of("business_card", "business_card_large", "sticker", "sticker_large").contains(print)) {
            return Reply.error(404, "No such QR code image");
        }
        int size = print.endsWith("_large") ? 600 : 300;
        BitMatrix matrix = new QRCodeWriter()
                .encode(codeId, BarcodeFormat.QR_CODE, size, size);
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return Reply.ok(png.toByteArray());
    }

    // ---- helpers ----

    private static List<String> publishedIds(String companyId) {
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, Object> entry : map(DatabaseBackend.get("store-homepage-catalogues/" + companyId)).entrySet()) {
            if (Boolean.TRUE.equals(entry.getValue()) && DatabaseBackend.get("catalogues/" + entry.getKey()) != null) {
                ids.add(entry.getKey());
            }
        }
        return ids;
    }

    /** One catalogue as the publish lists show it: id, title, first product pictures, product count. */
    private static Map<String, Object> catalogueRow(String catalogueId, String datePublished) {
        Map<String, Object> catalogue = map(DatabaseBackend.get("catalogues/" + catalogueId));
        List<Map.Entry<String, Object>> products = new ArrayList<>(map(catalogue.get("productList")).entrySet());
        products.sort(Comparator.comparingDouble(e -> number(e.getValue())));
        List<String> images = new ArrayList<>();
        for (Map.Entry<String, Object> product : products) {
            String url = string(DatabaseBackend.get("products/" + product.getKey() + "/pictureUrl"));
            if (!url.isEmpty() && images.size() < IMAGES_PER_CATALOGUE) {
                images.add(url);
            }
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", catalogueId);
        row.put("title", string(catalogue.get("title")));
        row.put("productImages", images);
        row.put("productsCount", products.size());
        row.put("datePublished", datePublished);
        return row;
    }

    /** The rows after the cursor row (all rows without one), PAGE_SIZE at most, and the total. */
    private static Map<String, Object> page(List<Map<String, Object>> rows, Comparator<Map<String, Object>> order,
                                            Map<String, Object> cursor) {
        List<Map<String, Object>> page = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            if ((cursor == null || order.compare(row, cursor) > 0) && page.size() < PAGE_SIZE) {
                page.add(row);
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("catalogues", page);
        reply.put("totalCount", rows.size());
        return reply;
    }

    private static SimpleDateFormat isoFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    private static String companyOf(String uid) {
        return string(DatabaseBackend.get("users/" + uid + "/representingCompanyId"));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object value) {
        return value instanceof Map ? new LinkedHashMap<>((Map<String, Object>) value) : new LinkedHashMap<>();
    }

    private static List<Object> list(Object value) {
        if (value instanceof List) {
            return new ArrayList<>((List<?>) value);
        }
        if (value instanceof Map) {
            return new ArrayList<>(((Map<?, ?>) value).values());
        }
        return new ArrayList<>();
    }

    private static double number(Object value) {
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    private static String string(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}
