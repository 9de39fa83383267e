/*
 * Resolves every non-API host the app uses from Java system properties, falling back to built-in
 * production URLs. Each public getter passes its property name and default to setting(), which
 * reads the property afresh on every call, so a property set while the app runs takes effect from
 * the next call on. Only the general database URL is reshaped; the others are returned exactly as
 * configured.
 */
package co.lanritra.app.repository.network;

import android.text.TextUtils;

/**
 * Hosts the app reads files and data from, besides its REST API. Each is a setting: the Java
 * system property named beside it overrides the production value, so tests and the start command
 * can point them at a local server. URLs are given without a trailing slash unless noted.
 */
public final class ApiConstants {

    /**
     * Private constructor: the class only offers static getters and is never instantiated.
     */
    private ApiConstants() {
    }

    /**
     * Returns the property's value, or productionValue when the property is unset (null) or set to
     * an empty string; a string of spaces is not empty and is returned as it is.
     */
    private static String setting(String property, String productionValue) {
        String value = System.getProperty(property);
        return TextUtils.isEmpty(value) ? productionValue : value;
    }

    /**
     * Where product pictures are stored ("lanritra.s3.url"): {base}/{companyId}/{size}/{file}.
     */
    public static String getS3BaseUrl() {
        return setting("lanritra.s3.url", "https://s3.amazonaws.com/lanritra-images");
    }

    /**
     * Where company logos are served ("lanritra.logo.url"): {base}/{companyId}.jpg?v={logoVersion}.
     */
    public static String getLogoBaseUrl() {
        return setting("lanritra.logo.url", "https://logos.example");
    }

    /**
     * The CDN in front of the picture store ("lanritra.s3.cdn.url").
     */
    public static String getS3CDNUrl() {
        return setting("lanritra.s3.cdn.url", "https://images.lanritra.co/lanritra-images");
    }

    /**
     * Where product videos are uploaded ("lanritra.s3.video.url").
     */
    public static String getS3VideoBaseUrl() {
        return setting("lanritra.s3.video.url", "https://s3.amazonaws.com/lanritra-videos");
    }

    /**
     * The CDN the processed videos and their thumbnails are served from ("lanritra.s3.video.cdn.url").
     */
    public static String getS3VideoCDNUrl() {
        return setting("lanritra.s3.video.cdn.url", "https://videos.lanritra.co");
    }

    /**
     * Where processed videos and their thumbnails are stored ("lanritra.video.thumbnail.url").
     */
    public static String getVideoThumbnailBaseUrl() {
        return setting("lanritra.video.thumbnail.url", "https://s3.amazonaws.com/lanritra-videos-output");
    }

    /**
     * The endpoint that hands out temporary upload credentials for a Firebase ID token
     * ("lanritra.s3.credentials.url"); the caller appends "?idToken=...".
     */
    public static String getS3TemporaryCredentials() {
        return setting("lanritra.s3.credentials.url", "https://api.lanritra.co/v1/upload/temporary-credentials");
    }

    /**
     * The URL, with a trailing slash, of the database shared by all the apps
     * ("lanritra.firebase.general.url").
     */
    public static String getFirebaseGeneralDb() {
        String url = setting("lanritra.firebase.general.url", "https://lanritra-general.firebaseio.com/");
        // Appends the slash only when it is missing, so an override written with or without one
        // ends in a slash; an override already ending in two slashes keeps both.
        return url.endsWith("/") ? url : url + "/";
    }
}
