// Stand-in for the upload side of the app's backend and for Amazon S3 (neither can be reached here):
// the S3 buckets the app PUTs product pictures and videos into (a host of its own, as S3 is), the
// temporary credentials those PUTs are signed with, what the backend does once a file lands (the
// picture or video is marked prepared, a video is "processed"), the REST endpoints around uploads
// (QsApiRepository: v1/upload/temporary-credentials, v1/product/videos, video-upload-credentials,
// videos-status, PUT v1/product/pictures, uploaded-displays-count) and the notification feed and
// push data endpoints (v1/notifications, read-status, notifications/data, v1/order/notificationData).
// Product media live where the app's listeners read them: products/<id>/pictures/<pictureId> and
// products/<id>/videos/<videoId>. The feed is kept under user-notifications/<uid>/<notificationId>
// ({notificationType, title, subtitle, imageUrl, videoUrl, descriptionExists, read, timestamp}) and
// the data of a notification type under notification-data/<notificationType> (e.g. {description}).
// The product media endpoints answer {"data": ...}, as the app reads them (ApiResponse), except
// videos-status, which the app reads as the bare VideoStatusResponse.
// The company logos are in a bucket of their own, which the app's logo host setting points at.
package co.lanritra.standin;

import co.lanritra.standin.ApiServer.Reply;
import co.lanritra.standin.ApiServer.Request;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class UploadEndpoints {

    /** The buckets, named as in the production URLs; bucketUrl(name) is what the app's S3 settings take. */
    public static final String IMAGES_BUCKET = "lanritra-images";
    public static final String VIDEOS_BUCKET = "lanritra-videos";
    public static final String VIDEOS_OUTPUT_BUCKET = "lanritra-videos-output";
    public static final String LOGOS_BUCKET = "lanritra-logos";

    private static final long CREDENTIALS_LIFETIME_MS = 60 * 60 * 1000L;
    private static final String ALPHANUMERIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();

    private record IssuedCredentials(String uid, String sessionToken, long expiresAt) {
    }

    private record StoredObject(byte[] data, String contentType) {
    }

    /** Issued temporary credentials, by access key id. */
    private static final Map<String, IssuedCredentials> issued = new ConcurrentHashMap<>();
    /** The buckets' objects, by "bucket/key". */
    private static final Map<String, StoredObject> objects = new ConcurrentHashMap<>();
    private static HttpServer s3;

    private UploadEndpoints() {
    }

    /** Adds the routes to the API server and starts the S3 host. */
    public static void register(ApiServer server) {
        startS3();
        server.route("GET", "v1/upload/temporary-credentials", req -> Reply.ok(issue(req.uid)));
        server.route("POST", "v1/product/videos", UploadEndpoints::addVideos);
        server.route("POST", "v1/product/video-upload-credentials", req -> data(credentials(issue(req.uid))));
        server.route("POST", "v1/product/videos-status", UploadEndpoints::videosStatus);
        server.route("PUT", "v1/product/pictures", UploadEndpoints::updatePictures);
        server.route("GET", "v1/product/uploaded-displays-count", UploadEndpoints::uploadedDisplaysCount);
        server.route("GET", "v1/notifications", UploadEndpoints::notifications);
        server.route("PUT", "v1/notifications/read-status", UploadEndpoints::readStatus);
        server.route("GET", "v1/notifications/data", UploadEndpoints::notificationData);
        server.route("GET", "v1/order/notificationData", UploadEndpoints::orderNotificationData);
    }

    /** The URL of a bucket on the S3 host, without a trailing slash. */
    public static String bucketUrl(String bucket) {
        startS3();
        return "http://127.0.0.1:" + s3.getAddress().getPort() + "/" + bucket;
    }

    /**
     * A seller's logo upload (made from the settings' React screen, whose JavaScript isn't part of
     * this build), as the backend takes it: the logo is served as {companyId}.jpg from the logos
     * bucket, and the company has a logo of a new version.
     */
    public static void uploadLogo(String companyId, byte[] jpeg) {
        objects.put(LOGOS_BUCKET + "/" + companyId + ".jpg", new StoredObject(jpeg, "image/jpeg"));
        DatabaseBackend.update("companies/" + companyId, Map.of("logoExists", true, "logoVersion", System.currentTimeMillis()));
    }

    // ---- credentials

    /** New temporary credentials for the user, in the STS answer's keys. */
    private static Map<String, Object> issue(String uid) {
        String accessKeyId = "ASIA" + random(16).toUpperCase(Locale.ROOT);
        String sessionToken = random(64);
        long expiresAt = System.currentTimeMillis() + CREDENTIALS_LIFETIME_MS;
        issued.put(accessKeyId, new IssuedCredentials(uid, sessionToken, expiresAt));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Map<String, Object> credentials = new LinkedHashMap<>();
        credentials.put("AccessKeyId", accessKeyId);
        credentials.put("SecretAccessKey", random(40));
        credentials.put("SessionToken", sessionToken);
        credentials.put("Expiration", format.format(new Date(expiresAt)));
        return credentials;
    }

    /** The issued credentials in the keys of the AWS SDK's Credentials class, which the app reads them into. */
    private static Map<String, Object> credentials(Map<String, Object> issued) {
        Map<String, Object> credentials = new LinkedHashMap<>();
        credentials.put("accessKeyId", issued.get("AccessKeyId"));
        credentials.put("secretAccessKey", issued.get("SecretAccessKey"));
        credentials.put("sessionToken", issued.get("SessionToken"));
        credentials.put("expiration", issued.get("Expiration"));
        return credentials;
    }

    /** The answer of an endpoint the app reads as ApiResponse: the payload under "data". */
    private static Reply data(Object payload) {
        Map<String, Object> body = new HashMap<>();
        body.put("data", payload);
        return Reply.ok(body);
    }

    private static String random(int length) {
        StringBuilder s = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            s.append(ALPHANUMERIC.charAt(RANDOM.nextInt(ALPHANUMERIC.length())));
        }
        return s.toString();
    }

    /** A PUT is signed (AWS signature v4) with credentials issued here and still valid. */
    private static boolean authorized(HttpExchange ex) {
        String authorization = ex.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !authorization.startsWith("AWS4-HMAC-SHA256 ")) {
            return false;
        }
        // Real S3 recomputes the AWS signature v4 from the request and the secret key and refuses
        // a mismatch. Here only three things are checked: the access key id between "Credential="
        // and the next slash, that key's expiry, and the x-amz-security-token header. The
        // Signature part and the SecretAccessKey handed out by issue() are never verified.
        int start = authorization.indexOf("Credential=");
        int end = start < 0 ? -1 : authorization.indexOf('/', start);
        if (end < 0) {
            return false;
        }
        IssuedCredentials credentials = issued.get(authorization.substring(start + "Credential=".length(), end));
        return credentials != null && credentials.expiresAt() > System.currentTimeMillis()
                && credentials.sessionToken().equals(ex.getRequestHeaders().getFirst("x-amz-security-token"));
    }

    // ---- the S3 host

    private static synchronized void startS3() {
        if (s3 != null) {
            return;
        }
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.createContext("/", UploadEndpoints::serveS3);
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "standin-s3");
                t.setDaemon(true);
                return t;
            }));
            Thread starter = new Thread(http::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            s3 = http;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** PUT /bucket/key stores an object (signed requests only); GET /bucket/key reads it back. */
    private static void serveS3(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().replaceFirst("^/+", "");
            int slash = path.indexOf('/');
            if (slash <= 0) {
                ex.sendResponseHeaders(400, -1);
                return;
            }
            // Any bucket name is accepted here, and its objects appear on the first PUT; S3
            // answers 404 NoSuchBucket for a bucket that does not exist.
            String bucket = path.substring(0, slash);
            String key = URLDecoder.decode(path.substring(slash + 1).replace("+", "%2B"), StandardCharsets.UTF_8);
            switch (ex.getRequestMethod().toUpperCase(Locale.ROOT)) {
                case "PUT" -> {
                    if (!authorized(ex)) {
                        // S3 sends refusals and missing objects with an XML error body, such as
                        // AccessDenied or NoSuchKey; this stub sends only the status code, with no
                        // body.
                        ex.sendResponseHeaders(403, -1);
                        return;
                    }
                    byte[] data = ex.getRequestBody().readAllBytes();
                    // The request body is stored byte for byte. S3 strips the chunk signatures of
                    // an aws-chunked streaming upload, but this stub would keep them inside the
                    // stored object.
                    objects.put(bucket + "/" + key, new StoredObject(data, ex.getRequestHeaders().getFirst("Content-Type")));
                    stored(bucket, key, data);
                    // S3 answers a PUT with the object's ETag header, which is not sent here.
                    ex.sendResponseHeaders(200, -1);
                }
                // GET needs no signature here, for any bucket, while S3 refuses an unsigned GET of
                // an object that is not public. Range headers are ignored and the whole object is
                // always sent with 200, where S3 answers a range with 206 and only the requested
                // bytes.
                case "GET" -> {
                    StoredObject object = objects.get(bucket + "/" + key);
                    if (object == null) {
                        ex.sendResponseHeaders(404, -1);
                        return;
                    }
                    // An object that was PUT without a Content-Type is served here with none,
                    // where S3 stores and returns binary/octet-stream.
                    if (object.contentType() != null) {
                        ex.getResponseHeaders().set("Content-Type", object.contentType());
                    }
                    ex.sendResponseHeaders(200, object.data().length == 0 ? -1 : object.data().length);
                    try (OutputStream out = ex.getResponseBody()) {
                        out.write(object.data());
                    }
                }
                // HEAD and DELETE get 405 here, although S3 serves both on objects.
                default -> ex.sendResponseHeaders(405, -1);
            }
        } finally {
            ex.close();
        }
    }

    /**
     * What the backend does when a file lands. A picture ({userId}/products/{pictureId}.{ext}) is
     * marked prepared on every product holding it. A video ({productId}/{videoId}.{ext}) is
     * processed at once: its MP4 is put where the app plays it from and the video is marked
     * prepared and processed.
     */
    private static void stored(String bucket, String key, byte[] data) {
        String file = key.substring(key.lastIndexOf('/') + 1);
        String id = file.contains(".") ? file.substring(0, file.lastIndexOf('.')) : file;
        if (IMAGES_BUCKET.equals(bucket)) {
            for (String productId : productIds()) {
                if (DatabaseBackend.node("products/" + productId + "/pictures/" + id) != null) {
                    DatabaseBackend.set("products/" + productId + "/pictures/" + id + "/prepared", true);
                }
            }
        } else if (VIDEOS_BUCKET.equals(bucket) && key.indexOf('/') > 0) {
            String productId = key.substring(0, key.indexOf('/'));
            if (DatabaseBackend.node("products/" + productId + "/videos/" + id) != null) {
                objects.put(VIDEOS_OUTPUT_BUCKET + "/" + productId + "/MP4/" + productId + ".mp4", new StoredObject(data, "video/mp4"));
                Map<String, Object> status = new HashMap<>();
                status.put("prepared", true);
                status.put("processed", true);
                DatabaseBackend.update("products/" + productId + "/videos/" + id, status);
            }
        }
    }

    private static List<String> productIds() {
        List<String> ids = new ArrayList<>();
        if (DatabaseBackend.node("products") instanceof Map<?, ?> products) {
            for (Object id : products.keySet()) {
                ids.add((String) id);
            }
        }
        return ids;
    }

    // ---- product media

    /** POST v1/product/videos {productId, videos:[{uuid, localAndroidUrl, internalVideoId}]}: registers them, with credentials to upload them. */
    @SuppressWarnings("unchecked")
    private static Reply addVideos(Request req) {
        Map<String, Object> body = (Map<String, Object>) req.bodyValue();
        String productId = body == null ? null : (String) body.get("productId");
        if (productId == null || DatabaseBackend.node("products/" + productId) == null) {
            return Reply.error(404, "No such product");
        }
        List<Map<String, Object>> videos = new ArrayList<>();
        Object requested = body.get("videos");
        if (requested instanceof List<?> list) {
            for (Object item : list) {
                Map<String, Object> video = item instanceof Map ? (Map<String, Object>) item : Map.of();
                String videoId = DatabaseBackend.push("products/" + productId + "/videos");
                Map<String, Object> entry = new HashMap<>();
                entry.put("id", videoId);
                entry.put("uuid", video.get("uuid"));
                entry.put("localAndroidUrl", video.get("localAndroidUrl"));
                entry.put("internalVideoId", video.get("internalVideoId"));
                entry.put("prepared", false);
                entry.put("processed", false);
                DatabaseBackend.set("products/" + productId + "/videos/" + videoId, entry);

                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("videoId", videoId);
                answer.put("localAndroidUrl", video.get("localAndroidUrl"));
                answer.put("internalVideoId", video.get("internalVideoId"));
                answer.put("uuid", video.get("uuid"));
                videos.add(answer);
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("videos", videos);
        reply.put("uploadCredentials", issue(req.uid));
        reply.put("productId", productId);
        reply.put("catalogueId", DatabaseBackend.get("products/" + productId + "/belongsToCatalogueId"));
        return data(reply);
    }

    /** POST v1/product/videos-status {videoIds}: {videos:[{videoId, prepared, processed, error}]} for the known ones. */
    @SuppressWarnings("unchecked")
    private static Reply videosStatus(Request req) {
        Map<String, Object> body = (Map<String, Object>) req.bodyValue();
        List<Map<String, Object>> statuses = new ArrayList<>();
        Object videoIds = body == null ? null : body.get("videoIds");
        if (videoIds instanceof List<?> ids) {
            for (Object videoId : ids) {
                for (String productId : productIds()) {
                    Object video = DatabaseBackend.get("products/" + productId + "/videos/" + videoId);
                    if (video instanceof Map<?, ?> v) {
                        Map<String, Object> status = new LinkedHashMap<>();
                        status.put("videoId", videoId);
                        status.put("prepared", Boolean.TRUE.equals(v.get("prepared")));
                        status.put("processed", Boolean.TRUE.equals(v.get("processed")));
                        if (v.get("error") != null) {
                            status.put("error", Boolean.parseBoolean(String.valueOf(v.get("error"))));
                        }
                        statuses.add(status);
                        break;
                    }
                }
            }
        }
        return Reply.ok(Map.of("videos", statuses));
    }

    /**
     * PUT v1/product/pictures {catalogueId, pictures:[{pictureId, url, prepared, ...}]}: writes the
     * given fields of each picture. The upload service sends the product's id as catalogueId, so
     * that id is taken as the product when one exists, else the catalogue's product holding the
     * picture.
     */
    @SuppressWarnings("unchecked")
    private static Reply updatePictures(Request req) {
        Map<String, Object> body = (Map<String, Object>) req.bodyValue();
        String target = body == null ? null : (String) body.get("catalogueId");
        Object pictures = body == null ? null : body.get("pictures");
        if (target == null || !(pictures instanceof List<?> list)) {
            return Reply.error(400, "catalogueId and pictures are needed");
        }
        for (Object item : list) {
            Map<String, Object> picture = new HashMap<>((Map<String, Object>) item);
            String pictureId = (String) picture.remove("pictureId");
            String productId = productHoldingPicture(target, pictureId);
            if (pictureId == null || productId == null) {
                continue;
            }
            picture.put("id", pictureId);
            DatabaseBackend.update("products/" + productId + "/pictures/" + pictureId, picture);
        }
        return data(Map.of());
    }

    private static String productHoldingPicture(String productOrCatalogueId, String pictureId) {
        if (DatabaseBackend.node("products/" + productOrCatalogueId) != null) {
            return productOrCatalogueId;
        }
        for (String productId : catalogueProductIds(productOrCatalogueId)) {
            if (DatabaseBackend.node("products/" + productId + "/pictures/" + pictureId) != null) {
                return productId;
            }
        }
        return null;
    }

    private static List<String> catalogueProductIds(String catalogueId) {
        List<String> ids = new ArrayList<>();
        if (DatabaseBackend.node("catalogues/" + catalogueId + "/productList") instanceof Map<?, ?> productList) {
            for (Object id : productList.keySet()) {
                ids.add((String) id);
            }
        }
        return ids;
    }

    /** GET v1/product/uploaded-displays-count?catalogueId: how many of the catalogue's pictures and videos are uploaded (and processed). */
    private static Reply uploadedDisplaysCount(Request req) {
        String catalogueId = req.query.get("catalogueId");
        if (catalogueId == null || DatabaseBackend.node("catalogues/" + catalogueId) == null) {
            return Reply.error(404, "No such catalogue");
        }
        int pictures = 0, picturesUploaded = 0, videos = 0, videosUploaded = 0, videosProcessed = 0;
        for (String productId : catalogueProductIds(catalogueId)) {
            if (DatabaseBackend.get("products/" + productId + "/pictures") instanceof Map<?, ?> map) {
                for (Object picture : map.values()) {
                    pictures++;
                    if (picture instanceof Map<?, ?> p && Boolean.TRUE.equals(p.get("prepared"))) {
                        picturesUploaded++;
                    }
                }
            }
            if (DatabaseBackend.get("products/" + productId + "/videos") instanceof Map<?, ?> map) {
                for (Object video : map.values()) {
                    videos++;
                    if (video instanceof Map<?, ?> v) {
                        if (Boolean.TRUE.equals(v.get("prepared"))) {
                            videosUploaded++;
                        }
                        if (Boolean.TRUE.equals(v.get("processed"))) {
                            videosProcessed++;
                        }
                    }
                }
            }
        }
        return Reply.ok(Map.of(
                "pictures", Map.of("total", pictures, "uploaded", picturesUploaded),
                "videos", Map.of("total", videos, "uploaded", videosUploaded, "processed", videosProcessed)));
    }

    // ---- notifications

    /** GET v1/notifications: the caller's feed, newest first. */
    private static Reply notifications(Request req) {
        List<Map<String, Object>> feed = new ArrayList<>();
        if (DatabaseBackend.get("user-notifications/" + req.uid) instanceof Map<?, ?> map) {
            for (Map.Entry<?, ?> e : map.entrySet()) {
                if (e.getValue() instanceof Map<?, ?> value) {
                    Map<String, Object> notification = new LinkedHashMap<>();
                    notification.put("notificationId", e.getKey());
                    value.forEach((k, v) -> notification.put((String) k, v));
                    feed.add(notification);
                }
            }
        }
        feed.sort((a, b) -> Long.compare(timestamp(b), timestamp(a)));
        return Reply.ok(Map.of("notifications", feed));
    }

    private static long timestamp(Map<String, Object> notification) {
        return notification.get("timestamp") instanceof Number n ? n.longValue() : 0;
    }

    /** PUT v1/notifications/read-status {notificationIds}: marks the caller's notifications read. */
    @SuppressWarnings("unchecked")
    private static Reply readStatus(Request req) {
        Map<String, Object> body = (Map<String, Object>) req.bodyValue();
        Object ids = body == null ? null : body.get("notificationIds");
        if (!(ids instanceof List<?> list)) {
            return Reply.error(400, "notificationIds are needed");
        }
        for (Object id : list) {
            String path = "user-notifications/" + req.uid + "/" + id;
            if (DatabaseBackend.node(path) != null) {
                DatabaseBackend.set(path + "/read", true);
            }
        }
        return null;
    }

    /** GET v1/notifications/data?notificationType: what a notification of that type shows. */
    private static Reply notificationData(Request req) {
        Object data = DatabaseBackend.get("notification-data/" + req.query.get("notificationType"));
        return data instanceof Map ? Reply.ok(data) : Reply.error(404, "No data for this notification type");
    }

    /** GET v1/order/notificationData?orderId&inquiryId: where the inquiry notification leads, and the order's unread inquiries. */
    private static Reply orderNotificationData(Request req) {
        String orderId = req.query.get("orderId");
        if (orderId == null || DatabaseBackend.node("orders/" + orderId) == null) {
            return Reply.error(404, "No such order");
        }
        int unread = 0;
        if (DatabaseBackend.get("inquiries") instanceof Map<?, ?> inquiries) {
            for (Object inquiry : inquiries.values()) {
                if (inquiry instanceof Map<?, ?> i && orderId.equals(i.get("order_id")) && !Boolean.TRUE.equals(i.get("read"))) {
                    unread++;
                }
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("orderId", orderId);
        reply.put("inquiryId", req.query.get("inquiryId"));
        reply.put("unreadInquiries", unread);
        return Reply.ok(reply);
    }
}
