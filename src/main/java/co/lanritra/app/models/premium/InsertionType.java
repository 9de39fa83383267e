package co.lanritra.app.models.premium;

/**
 * How plan offers are inserted in the app, as named by the payment-plan answer; a value the app
 * does not know reads as null.
 */
public enum InsertionType {
}
