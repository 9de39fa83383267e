package co.lanritra.app;

/**
 * The company's "product tags" setting changed.
 */
public class EnableProductTags {
}
