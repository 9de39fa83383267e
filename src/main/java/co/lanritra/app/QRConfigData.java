/*
 * Wraps the raw qr-config map; each getter reads one key as text.
 */
package co.lanritra.app;

import java.util.HashMap;

/**
 * Where the QR code images are, from qr-config: an image is {base} + code id + image_extension,
 * with the bases business_card_image, business_card_large_image, sticker_image and
 * sticker_large_image.
 */
public class QRConfigData {

    HashMap<String, Object> dataObject;

    public QRConfigData(HashMap<String, Object> dataObject) {
        this.dataObject = dataObject;
    }

    private String getString(String key) {
        Object value = dataObject == null ? null : dataObject.get(key);
        // Missing keys and a null map give an empty string, so the URL concatenation in
        // QRCodeFragment never inserts null. A missing base leaves just the code id plus the
        // extension.
        return value == null ? "" : String.valueOf(value);
    }

    public String getImageExtension() {
        return getString("image_extension");
    }

    public String getBusinessCardImage() {
        return getString("business_card_image");
    }

    public String getBusinessCardLargeImage() {
        return getString("business_card_large_image");
    }

    public String getStickerImage() {
        return getString("sticker_image");
    }

    public String getStickerLargeImage() {
        return getString("sticker_large_image");
    }
}
