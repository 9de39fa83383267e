package co.lanritra.app.modules.cataloguedetails.filter.price;

/**
 * The price filter of the catalogue detail screen. The screen keeps a field of this type; the
 * values themselves live in the search model's price filter.
 */
public class PriceFilterModel {
}
