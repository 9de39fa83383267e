/*
 * An immutable record of a local media file: its URL, its extension, and its width and height. All
 * are set once in the constructor and only read back through getters, with no checks on any value.
 */
package co.lanritra.app;

/**
 * Facts about a local picture or video about to be added to a product.
 */
public class ImageMeta {

    private final String localUrl;
    private final String extension;
    private final int width;
    private final int height;

    public ImageMeta(String localUrl, String extension, int width, int height) {
        this.localUrl = localUrl;
        this.extension = extension;
        this.width = width;
        this.height = height;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getExtension() {
        return extension;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
