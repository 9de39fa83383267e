package co.lanritra.app.models.product;

/**
 * Answer of the uploaded-pictures count of a catalogue.
 */
public class UploadedPicturesCount {
}
