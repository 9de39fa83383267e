package co.lanritra.app;

/**
 * The hash that names a company's showcase link; DataManager keeps the last one it loaded.
 */
public class ShowcaseHash {
}
