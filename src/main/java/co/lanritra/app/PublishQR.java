package co.lanritra.app;

/**
 * The company's QR code showcase or the QR publish setting changed.
 */
public class PublishQR {
}
