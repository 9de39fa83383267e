package co.lanritra.app;

/**
 * A product option (variant option) was added.
 */
public class ProductOptionAddedEvent {
}
