/*
 * Wraps the raw map read from the node and reads each field by key as text.
 */
package co.lanritra.app;

import java.util.HashMap;

/**
 * The company's QR code, from companies-qr-meta/{companyId}: qr_showcase_id (the showcase the
 * code opens) and code_id (the printed code linked to the company).
 */
public class QRCodeMeta {

    HashMap<String, Object> dataObject;

    public QRCodeMeta(HashMap<String, Object> dataObject) {
        this.dataObject = dataObject;
    }

    private String getString(String key) {
        Object value = dataObject == null ? null : dataObject.get(key);
        // A null map or a missing key gives null, not an empty string. Any other value becomes
        // text through String.valueOf, so a numeric code id reads as its digits.
        return value == null ? null : String.valueOf(value);
    }

    public String getQRShowcaseId() {
        return getString("qr_showcase_id");
    }

    public String getCodeId() {
        return getString("code_id");
    }
}
