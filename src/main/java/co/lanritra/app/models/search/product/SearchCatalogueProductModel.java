package co.lanritra.app.models.search.product;

/**
 * The answer of a product search in a catalogue.
 */
public class SearchCatalogueProductModel {
}
