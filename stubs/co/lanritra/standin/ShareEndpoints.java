// Stand-in for the backend's sharing and resell endpoints (not served here): shareable links of
// catalogues, products, several catalogues, a customer's phone number and resale
// (POST v1/showcase/link), the catalogue PDF and brochures (v1/catalogue/pdf/download,
// v1/catalogue/brochure/download, v1/catalogue/multi-catalogue-brochure), offering a catalogue to
// the GRT marketplace (POST v1/resell/grt), the functions host's catalogue copy for resellers
// (POST duplicateCatalogue) and the note printed on shared product pictures
// (v1/company/additional-share-notes, kept at company-share-notes/{company}/imageNote). They write
// the database nodes the app reads: showcases, company-catalogue-showcase,
// group-catalogue-showcases, domainMap(Group)(Tags), reverseDomainMap(Group)Tags, catalogues,
// products, company-catalogue-timestamps, duplicated-catalogues. The PDFs are written as files and
// answered with their file: URL, as the real backend answers with the URL of its file store.
package co.lanritra.standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class ShareEndpoints {

    private static final String PRODUCTION_WEB_URL = "https://lanritra.co/";
    private static final String SLUG_CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private ShareEndpoints() {
    }

    public static void register(ApiServer server) {
        server.route("POST", "v1/showcase/link", ShareEndpoints::link);
        server.route("GET", "v1/catalogue/pdf/download", ShareEndpoints::cataloguePdf);
        server.route("GET", "v1/catalogue/brochure/download", ShareEndpoints::catalogueBrochure);
        server.route("POST", "v1/catalogue/multi-catalogue-brochure", ShareEndpoints::multiCatalogueBrochure);
        server.route("POST", "v1/resell/grt", ShareEndpoints::resellToGrt);
        server.route("POST", "duplicateCatalogue", ShareEndpoints::duplicateCatalogue);
        server.route("GET", "v1/company/additional-share-notes", ShareEndpoints::getShareNote);
        server.route("POST", "v1/company/additional-share-notes", ShareEndpoints::saveShareNote);
    }

    // ---- v1/company/additional-share-notes ----

    /** The note the company prints on its shared product pictures: {imageNote}, "" when none. */
    private static ApiServer.Reply getShareNote(ApiServer.Request req) {
        String companyId = companyOf(req.uid);
        if (companyId == null) {
            return ApiServer.Reply.error(403, "No company");
        }
        Object note = DatabaseBackend.get("company-share-notes/" + companyId + "/imageNote");
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("imageNote", note == null ? "" : note.toString());
        return ApiServer.Reply.ok(reply);
    }

    /** Saves {imageNote}; an empty note removes it. */
    private static ApiServer.Reply saveShareNote(ApiServer.Request req) {
        String companyId = companyOf(req.uid);
        if (companyId == null) {
            return ApiServer.Reply.error(403, "No company");
        }
        Object note = map(req.bodyValue()).get("imageNote");
        if (note != null && !(note instanceof String)) {
            return ApiServer.Reply.error(400, "imageNote must be text");
        }
        DatabaseBackend.set("company-share-notes/" + companyId + "/imageNote",
                note == null || ((String) note).isEmpty() ? null : note);
        return ApiServer.Reply.ok(null);
    }

    // ---- POST v1/showcase/link ----

    private static ApiServer.Reply link(ApiServer.Request req) {
        Map<String, Object> body = map(req.bodyValue());
        String companyId = companyOf(req.uid);
        if (companyId == null) {
            return ApiServer.Reply.error(403, "No company");
        }
        String type = str(body.get("type"));
        boolean refresh = Boolean.TRUE.equals(body.get("refresh"));
        synchronized (ShareEndpoints.class) {
            if ("CATALOGUE".equals(type)) {
                List<String> ids = strings(body.get("catalogueIds"));
                if (ids.size() != 1 || DatabaseBackend.get("catalogues/" + ids.get(0)) == null) {
                    return ApiServer.Reply.error(404, "Catalogue not found");
                }
                String catalogueId = ids.get(0);
                String showcaseId = catalogueShowcase(req.uid, companyId, catalogueId, refresh);
                String link = webUrl() + str(DatabaseBackend.get("showcases/" + showcaseId + "/slug"));
                String productId = str(body.get("productId"));
                if (productId != null) {
                    link = link + "?productId=" + productId;
                }
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("link", link);
                reply.put("areCataloguePublishedToHomepage",
                        Boolean.TRUE.equals(DatabaseBackend.get("store-homepage-catalogues/" + companyId + "/" + catalogueId)));
                return ApiServer.Reply.ok(reply);
            }
            if ("MULTI_CATALOGUE".equals(type)) {
                List<String> ids = strings(body.get("catalogueIds"));
                if (ids.isEmpty()) {
                    return ApiServer.Reply.error(400, "No catalogues");
                }
                String showcaseId = groupShowcase(req.uid, companyId, ids);
                return linkReply(multipleUrl() + str(DatabaseBackend.get("group-catalogue-showcases/" + showcaseId + "/slug")));
            }
            if ("PHONE".equals(type)) {
                List<String> ids = strings(body.get("showcaseIds"));
                String countryCode = str(body.get("countryCode"));
                String phone = str(body.get("phone"));
                if (ids.isEmpty() || countryCode == null || phone == null) {
                    return ApiServer.Reply.error(400, "Missing showcase or phone");
                }
                String link = phoneLink(req.uid, companyId, ids, countryCode, phone, str(body.get("customerName")), refresh);
                return link == null ? ApiServer.Reply.error(404, "Showcase not found") : linkReply(link);
            }
            if ("RESELL".equals(type)) {
                List<String> ids = strings(body.get("showcaseIds"));
                if (ids.size() != 1) {
                    return ApiServer.Reply.error(400, "One showcase expected");
                }
                String showcaseId = singleShowcase(req.uid, companyId, ids.get(0), refresh);
                if (showcaseId == null) {
                    return ApiServer.Reply.error(404, "Showcase not found");
                }
                String path = taggedPath(companyId, showcaseId, "resell_catalogue", null, null, null);
                return linkReply(webUrl() + "resell/" + path);
            }
        }
        return ApiServer.Reply.error(400, "Unknown link type " + type);
    }

    private static ApiServer.Reply linkReply(String link) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("link", link);
        return ApiServer.Reply.ok(reply);
    }

    /**
     * The catalogue's default showcase (company-catalogue-showcase/{company}/{catalogue}), made with
     * its slug on first use; refresh gives it a new slug when the catalogue's title changed.
     */
    private static String catalogueShowcase(String uid, String companyId, String catalogueId, boolean refresh) {
        String indexPath = "company-catalogue-showcase/" + companyId + "/" + catalogueId;
        String showcaseId = str(DatabaseBackend.get(indexPath + "/default_showcase"));
        String catalogueSlug = slugOrDraft(str(DatabaseBackend.get("catalogues/" + catalogueId + "/title")));
        if (showcaseId != null && DatabaseBackend.get("showcases/" + showcaseId) != null) {
            if (refresh && !catalogueSlug.equals(DatabaseBackend.get("showcases/" + showcaseId + "/catalogueSlug"))) {
                String slug = claimSlug(companyId, catalogueSlug, showcaseId);
                DatabaseBackend.set(indexPath + "/" + showcaseId + "/slug", slug);
            }
            return showcaseId;
        }
        showcaseId = DatabaseBackend.push("showcases");
        Map<String, Object> showcase = new HashMap<>();
        showcase.put("id", showcaseId);
        showcase.put("catalogueId", Map.of(catalogueId, true));
        showcase.put("sentByUserId", uid);
        showcase.put("sentByCompanyId", companyId);
        showcase.put("sentToGroupName", "Catalogue Link");
        showcase.put("showcase_type", "SINGLE");
        showcase.put("timestamp_created", System.currentTimeMillis());
        DatabaseBackend.set("showcases/" + showcaseId, showcase);
        String slug = claimSlug(companyId, catalogueSlug, showcaseId);
        DatabaseBackend.set("companies/" + companyId + "/showcases/" + showcaseId, true);
        Map<String, Object> index = new HashMap<>();
        index.put("default_showcase", showcaseId);
        index.put(showcaseId, Map.of("slug", slug));
        DatabaseBackend.update(indexPath, index);
        return showcaseId;
    }

    /** Writes domainMap/{company}/{catalogue}/{random} for the showcase and its slug fields. */
    private static String claimSlug(String companyId, String catalogueSlug, String showcaseId) {
        String companySlug = companySlug(companyId);
        String random;
        do {
            random = randomSlug(3);
        } while (DatabaseBackend.get("domainMap/" + companySlug + "/" + catalogueSlug + "/" + random) != null);
        String slug = companySlug + "/" + catalogueSlug + "/" + random;
        DatabaseBackend.set("domainMap/" + slug, showcaseId);
        Map<String, Object> fields = new HashMap<>();
        fields.put("slug", slug);
        fields.put("randomSlug", random);
        fields.put("companySlug", companySlug);
        fields.put("catalogueSlug", catalogueSlug);
        DatabaseBackend.update("showcases/" + showcaseId, fields);
        return slug;
    }

    /** A showcase id as given, or the default showcase of a catalogue id. */
    private static String singleShowcase(String uid, String companyId, String id, boolean refresh) {
        if (DatabaseBackend.get("showcases/" + id) != null) {
            return id;
        }
        if (DatabaseBackend.get("catalogues/" + id) != null) {
            return catalogueShowcase(uid, companyId, id, refresh);
        }
        return null;
    }

    /**
     * One group showcase per set of catalogues (group-showcase-hash/{company}/{hash}), with its
     * domainMapGroup/{company}/{random} slug.
     */
    private static String groupShowcase(String uid, String companyId, List<String> catalogueIds) {
        List<String> sorted = new ArrayList<>(catalogueIds);
        Collections.sort(sorted);
        String hash = sha1(String.join(",", sorted));
        String showcaseId = str(DatabaseBackend.get("group-showcase-hash/" + companyId + "/" + hash));
        if (showcaseId != null && DatabaseBackend.get("group-catalogue-showcases/" + showcaseId) != null) {
            return showcaseId;
        }
        showcaseId = DatabaseBackend.push("group-catalogue-showcases");
        String companySlug = companySlug(companyId);
        String random;
        do {
            random = randomSlug(4);
        } while (DatabaseBackend.get("domainMapGroup/" + companySlug + "/" + random) != null);
        Map<String, Object> catalogues = new HashMap<>();
        for (String id : sorted) {
            catalogues.put(id, true);
        }
        Map<String, Object> showcase = new HashMap<>();
        showcase.put("id", showcaseId);
        showcase.put("catalogueId", catalogues);
        showcase.put("sentByUserId", uid);
        showcase.put("sentByCompanyId", companyId);
        showcase.put("sentToGroupName", "Catalogue Link");
        showcase.put("showcase_type", "GROUP");
        showcase.put("timestamp_created", System.currentTimeMillis());
        showcase.put("slug", companySlug + "/" + random);
        showcase.put("randomSlug", random);
        showcase.put("companySlug", companySlug);
        DatabaseBackend.set("group-catalogue-showcases/" + showcaseId, showcase);
        DatabaseBackend.set("domainMapGroup/" + companySlug + "/" + random, showcaseId);
        DatabaseBackend.set("companies/" + companyId + "/group-catalogue-showcases/" + showcaseId, true);
        DatabaseBackend.set("group-showcase-hash/" + companyId + "/" + hash, showcaseId);
        return showcaseId;
    }

    /**
     * The customer's own link: one catalogue's showcase (domainMapTags) or the group showcase of
     * several (domainMapGroupTags), reused per showcase and phone number, with the customer's name;
     * null when the one showcase is not found.
     */
    private static String phoneLink(String uid, String companyId, List<String> ids, String countryCode, String phone,
                                    String customerName, boolean refresh) {
        if (ids.size() == 1) {
            String showcaseId = singleShowcase(uid, companyId, ids.get(0), refresh);
            if (showcaseId == null) {
                return null;
            }
            return webUrl() + taggedPath(companyId, showcaseId, countryCode + phone, countryCode, phone, customerName);
        }
        String showcaseId = groupShowcase(uid, companyId, ids);
        String encoded = encode(countryCode + phone);
        String reversePath = "reverseDomainMapGroupTags/" + companyId + "/" + showcaseId + "/" + encoded;
        String path = str(DatabaseBackend.get(reversePath));
        if (path == null) {
            String companySlug = companySlug(companyId);
            String random;
            do {
                random = randomSlug(4);
            } while (DatabaseBackend.get("domainMapGroup/" + companySlug + "/" + random) != null);
            path = companySlug + "/" + random;
            DatabaseBackend.set("domainMapGroup/" + path, showcaseId);
            DatabaseBackend.set("domainMapGroupTags/" + path, tags(showcaseId, countryCode, phone, customerName, null));
            DatabaseBackend.set(reversePath, path);
        } else {
            DatabaseBackend.set("domainMapGroupTags/" + path + "/qs_customer_name", customerName);
        }
        return multipleUrl() + path;
    }

    /**
     * A tagged link of one showcase (reverseDomainMapTags/{company}/{showcase}/{encoded key}), made
     * once: for a phone number (key country code + number) or for resale (key "resell_catalogue").
     */
    private static String taggedPath(String companyId, String showcaseId, String key, String countryCode, String phone,
                                     String customerName) {
        String reversePath = "reverseDomainMapTags/" + companyId + "/" + showcaseId + "/" + encode(key);
        String path = str(DatabaseBackend.get(reversePath));
        if (path != null) {
            if (phone != null) {
                DatabaseBackend.set("domainMapTags/" + path + "/qs_customer_name", customerName);
            }
            return path;
        }
        String companySlug = companySlug(companyId);
        String catalogueSlug = str(DatabaseBackend.get("showcases/" + showcaseId + "/catalogueSlug"));
        if (catalogueSlug == null) {
            catalogueSlug = "draft";
        }
        String random;
        do {
            random = randomSlug(4);
        } while (DatabaseBackend.get("domainMap/" + companySlug + "/" + catalogueSlug + "/" + random) != null);
        path = companySlug + "/" + catalogueSlug + "/" + random;
        DatabaseBackend.set("domainMap/" + path, showcaseId);
        DatabaseBackend.set("domainMapTags/" + path,
                tags(showcaseId, countryCode, phone, customerName, phone == null ? "resell_catalogue" : null));
        DatabaseBackend.set(reversePath, path);
        return path;
    }

    private static Map<String, Object> tags(String showcaseId, String countryCode, String phone, String customerName,
                                            String resell) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("showcaseId", showcaseId);
        tags.put("qs_phone_country", countryCode);
        tags.put("qs_phone_number", phone);
        tags.put("qs_customer_name", customerName);
        tags.put("resell_catalogue", resell);
        return tags;
    }

    // ---- PDF and brochures ----

    private static ApiServer.Reply cataloguePdf(ApiServer.Request req) throws IOException {
        String catalogueId = req.query.get("catalogueId");
        Map<String, Object> catalogue = map(DatabaseBackend.get("catalogues/" + catalogueId));
        if (catalogueId == null || catalogue.isEmpty()) {
            return ApiServer.Reply.error(404, "Catalogue not found");
        }
        List<String> lines = new ArrayList<>();
        lines.add(titleOf(catalogue));
        lines.add(str(DatabaseBackend.get("companies/" + catalogue.get("belongsToCompanyId") + "/name")));
        if (req.query.get("catalogueLink") != null) {
            lines.add(req.query.get("catalogueLink"));
        }
        lines.add("");
        lines.addAll(productLines(catalogue));
        return fileReply(slugOrDraft(titleOf(catalogue)), lines);
    }

    private static ApiServer.Reply catalogueBrochure(ApiServer.Request req) throws IOException {
        String catalogueId = req.query.get("catalogueId");
        Map<String, Object> catalogue = map(DatabaseBackend.get("catalogues/" + catalogueId));
        if (catalogueId == null || catalogue.isEmpty()) {
            return ApiServer.Reply.error(404, "Catalogue not found");
        }
        String companyId = str(catalogue.get("belongsToCompanyId"));
        List<String> lines = new ArrayList<>();
        lines.add(str(DatabaseBackend.get("companies/" + companyId + "/name")));
        lines.add(titleOf(catalogue) + " - " + map(catalogue.get("productList")).size() + " products");
        String showcaseId = str(DatabaseBackend.get("company-catalogue-showcase/" + companyId + "/" + catalogueId + "/default_showcase"));
        String slug = showcaseId == null ? null : str(DatabaseBackend.get("showcases/" + showcaseId + "/slug"));
        if (slug != null) {
            lines.add(webUrl() + slug);
        }
        lines.add("");
        lines.addAll(productLines(catalogue));
        return fileReply(slugOrDraft(titleOf(catalogue)) + "-brochure", lines);
    }

    private static ApiServer.Reply multiCatalogueBrochure(ApiServer.Request req) throws IOException {
        Map<String, Object> body = map(req.bodyValue());
        String companyId = companyOf(req.uid);
        if (companyId == null) {
            return ApiServer.Reply.error(403, "No company");
        }
        Map<String, Object> ids = Boolean.TRUE.equals(body.get("homepageCatalogues"))
                ? map(DatabaseBackend.get("store-homepage-catalogues/" + companyId))
                : map(DatabaseBackend.get("companies/" + companyId + "/catalogues"));
        List<String> lines = new ArrayList<>();
        lines.add(str(DatabaseBackend.get("companies/" + companyId + "/name")));
        lines.add("");
        for (String catalogueId : ids.keySet()) {
            Map<String, Object> catalogue = map(DatabaseBackend.get("catalogues/" + catalogueId));
            if (!catalogue.isEmpty()) {
                lines.add(titleOf(catalogue) + " - " + map(catalogue.get("productList")).size() + " products");
            }
        }
        return fileReply(companySlug(companyId) + "-brochure", lines);
    }

    /** Product lines in catalogue order: name, SKU and price in the company's currency. */
    private static List<String> productLines(Map<String, Object> catalogue) {
        String currency = str(DatabaseBackend.get("companies/" + catalogue.get("belongsToCompanyId") + "/currencyCode"));
        List<Map.Entry<String, Object>> order = new ArrayList<>(map(catalogue.get("productList")).entrySet());
        order.sort((a, b) -> Long.compare(number(a.getValue()), number(b.getValue())));
        List<String> lines = new ArrayList<>();
        for (Map.Entry<String, Object> entry : order) {
            Map<String, Object> product = map(DatabaseBackend.get("products/" + entry.getKey()));
            if (product.isEmpty()) {
                continue;
            }
            StringBuilder line = new StringBuilder(product.get("name") == null ? "-" : str(product.get("name")));
            if (product.get("sku") != null) {
                line.append("  (").append(product.get("sku")).append(")");
            }
            if (product.get("price") != null) {
                line.append("  ").append(currency == null ? "" : currency + " ").append(product.get("price"));
            }
            lines.add(line.toString());
        }
        return lines;
    }

    private static ApiServer.Reply fileReply(String name, List<String> lines) throws IOException {
        File dir = new File(System.getProperty("java.io.tmpdir"), "standin-files");
        dir.mkdirs();
        File file = new File(dir, name + "-" + randomSlug(6) + ".pdf");
        Files.write(file.toPath(), pdf(lines));
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("url", file.toURI().toString());
        return ApiServer.Reply.ok(reply);
    }

    /** A plain PDF: the lines in Helvetica, 50 to a page. */
    static byte[] pdf(List<String> lines) {
        List<List<String>> pages = new ArrayList<>();
        for (int i = 0; i < Math.max(lines.size(), 1); i += 50) {
            pages.add(lines.subList(i, Math.min(lines.size(), i + 50)));
        }
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        StringBuilder kids = new StringBuilder();
        for (int p = 0; p < pages.size(); p++) {
            kids.append(4 + 2 * p).append(" 0 R ");
        }
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int p = 0; p < pages.size(); p++) {
            StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 800 Td 15 TL\n");
            for (String line : pages.get(p)) {
                text.append('(').append(pdfText(line)).append(") Tj T*\n");
            }
            text.append("ET");
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (5 + 2 * p) + " 0 R >>");
            objects.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
        }
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format(Locale.ROOT, "%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String pdfText(String line) {
        StringBuilder s = new StringBuilder();
        for (char c : (line == null ? "" : line).toCharArray()) {
            if (c == '(' || c == ')' || c == '\\') {
                s.append('\\').append(c);
            } else {
                s.append(c < 32 || c > 126 ? '?' : c);
            }
        }
        return s.toString();
    }

    // ---- POST v1/resell/grt ----

    private static ApiServer.Reply resellToGrt(ApiServer.Request req) {
        String companyId = companyOf(req.uid);
        String catalogueId = str(map(req.bodyValue()).get("catalogueId"));
        if (companyId == null || !Boolean.TRUE.equals(DatabaseBackend.get("grt-vendor-companies/" + companyId))) {
            return ApiServer.Reply.error(403, "Not a GRT vendor");
        }
        if (catalogueId == null || !companyId.equals(DatabaseBackend.get("catalogues/" + catalogueId + "/belongsToCompanyId"))) {
            return ApiServer.Reply.error(404, "Catalogue not found");
        }
        DatabaseBackend.set("grt-resell-catalogues/" + companyId + "/" + catalogueId, Map.of("timestamp_created", System.currentTimeMillis()));
        return ApiServer.Reply.ok(null);
    }

    // ---- POST duplicateCatalogue (functions host) ----

    /**
     * Copies each catalogue with its chosen products (new prices where given) into the caller's
     * company; answers one {newCatalogueId} or {error} per catalogue.
     */
    private static ApiServer.Reply duplicateCatalogue(ApiServer.Request req) {
        String companyId = companyOf(req.uid);
        if (companyId == null) {
            return ApiServer.Reply.error(403, "No company");
        }
        List<Map<String, Object>> reply = new ArrayList<>();
        for (Map.Entry<String, Object> entry : map(map(req.bodyValue()).get("catalogues")).entrySet()) {
            Map<String, Object> result = new LinkedHashMap<>();
            Map<String, Object> parent = map(DatabaseBackend.get("catalogues/" + entry.getKey()));
            if (parent.isEmpty()) {
                result.put("error", "Catalogue not found");
            } else {
                result.put("newCatalogueId", copyCatalogue(req.uid, companyId, entry.getKey(), parent, map(entry.getValue())));
            }
            reply.add(result);
        }
        return ApiServer.Reply.ok(reply);
    }

    private static String copyCatalogue(String uid, String companyId, String parentId, Map<String, Object> parent,
                                        Map<String, Object> chosen) {
        long now = System.currentTimeMillis();
        String newId = DatabaseBackend.push("catalogues");
        Map<String, Object> parentPositions = map(parent.get("productList"));
        Map<String, Object> productList = new HashMap<>();
        Map<String, Object> updates = new HashMap<>();
        for (Map.Entry<String, Object> choice : chosen.entrySet()) {
            Map<String, Object> product = map(DatabaseBackend.get("products/" + choice.getKey()));
            if (product.isEmpty()) {
                continue;
            }
            String newProductId = DatabaseBackend.push("products");
            product.put("id", newProductId);
            product.put("belongsToCatalogueId", newId);
            product.put("belongsToCompanyId", companyId);
            product.put("belongsToUserId", uid);
            product.put("inheritedFromProductId", choice.getKey());
            product.put("timestamp_updated", now);
            Object price = map(choice.getValue()).get("price");
            if (price != null) {
                product.put("price", price);
            }
            updates.put("products/" + newProductId, product);
            productList.put(newProductId, parentPositions.containsKey(choice.getKey()) ? parentPositions.get(choice.getKey()) : now);
        }
        Map<String, Object> catalogue = new HashMap<>(parent);
        catalogue.put("id", newId);
        catalogue.put("belongsToCompanyId", companyId);
        catalogue.put("productList", productList);
        catalogue.put("duplicatedFromCatalogueId", parentId);
        catalogue.put("timestamp_created", now);
        catalogue.put("timestamp_updated", now);
        updates.put("catalogues/" + newId, catalogue);
        updates.put("companies/" + companyId + "/catalogues/" + newId, true);
        updates.put("company-catalogue-timestamps/" + companyId + "/" + newId, Map.of("catalogueId", newId, "sortTimestamp", now));
        // Read back by the resell screen (DataManager.getDuplicateCatalogueDetail) as
        // duplicated-catalogues/{company}/{parent catalogue}.
        updates.put("duplicated-catalogues/" + companyId + "/" + parentId, Map.of("newCatalogueId", newId, "timestamp_created", now));
        DatabaseBackend.update("/", updates);
        return newId;
    }

    // ---- helpers ----

    private static String companyOf(String uid) {
        return uid == null ? null : str(DatabaseBackend.get("users/" + uid + "/representingCompanyId"));
    }

    private static String companySlug(String companyId) {
        return slugOrDraft(str(DatabaseBackend.get("companies/" + companyId + "/name")));
    }

    private static String titleOf(Map<String, Object> catalogue) {
        return catalogue.get("title") == null ? "" : str(catalogue.get("title")).trim();
    }

    /** The app's slug form ("Sharma's Sarees & Co." gives "sharmas-sarees-co"); "draft" when empty. */
    private static String slugOrDraft(String input) {
        if (input == null) {
            return "draft";
        }
        String normalized = Normalizer.normalize(input, Normalizer.Form.NFD).replaceAll("\\p{M}+", "")
                .replace("'", "").toLowerCase(Locale.ROOT);
        StringBuilder slug = new StringBuilder();
        boolean lastWasDash = false;
        for (char c : normalized.toCharArray()) {
            if (Character.isLetterOrDigit(c)) {
                slug.append(c);
                lastWasDash = false;
            } else if (!lastWasDash && slug.length() > 0) {
                slug.append('-');
                lastWasDash = true;
            }
        }
        if (slug.length() > 0 && slug.charAt(slug.length() - 1) == '-') {
            slug.setLength(slug.length() - 1);
        }
        return slug.length() == 0 ? "draft" : slug.toString();
    }

    private static String randomSlug(int length) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < length; i++) {
            s.append(SLUG_CHARS.charAt(RANDOM.nextInt(SLUG_CHARS.length())));
        }
        return s.toString();
    }

    /** As the app keys reverse tags: URL-safe Base64 of the UTF-8 text. */
    private static String encode(String value) {
        return Base64.getUrlEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8));
    }

    private static String sha1(String value) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(value.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format(Locale.ROOT, "%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The website base of links, as the app's App.getBaseUrl(): setting "lanritra.web.url". */
    private static String webUrl() {
        String value = System.getProperty("lanritra.web.url");
        if (value == null || value.isEmpty()) {
            value = PRODUCTION_WEB_URL;
        }
        return value.endsWith("/") ? value : value + "/";
    }

    /** The base of several-catalogue links: setting "lanritra.web.multiple.url", else webUrl(). */
    private static String multipleUrl() {
        String value = System.getProperty("lanritra.web.multiple.url");
        if (value == null || value.isEmpty()) {
            return webUrl();
        }
        return value.endsWith("/") ? value : value + "/";
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object value) {
        return value instanceof Map ? new HashMap<>((Map<String, Object>) value) : new HashMap<>();
    }

    private static List<String> strings(Object value) {
        List<String> out = new ArrayList<>();
        if (value instanceof List) {
            for (Object o : (List<?>) value) {
                if (o != null) {
                    out.add(o.toString());
                }
            }
        }
        return out;
    }

    private static String str(Object value) {
        return value == null ? null : value.toString();
    }

    private static long number(Object value) {
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }
}
