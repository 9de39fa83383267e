// Stand-in for the app's fork of yazeed44 ImagePicker (not served here): a small picker over the device's MediaStore images (and videos when enabled).
package net.yazeed44.imagepicker.model;

import java.io.Serializable;

/** One picked image or video: its MediaStore id (0 when it has none), file path and MIME type. */
public class ImageEntry implements Serializable {
    public Long imageId = 0L;
    public String path;
    public boolean isVideo;
    public String mMimeType = "";

    public ImageEntry() {
    }

    public ImageEntry(String path) {
        this.path = path;
    }
}
