/*
 * Has two constants, and name() yields their exact text, such as "SEMI_PRIVATE".
 */
package co.lanritra.app.models.catalogueaccessmanagement;

/**
 * The restricted access levels of a catalogue: only allowed contacts (PRIVATE), or everyone but
 * blocked contacts (SEMI_PRIVATE).
 */
public enum CatalogueAccessLevel {
    PRIVATE,
    SEMI_PRIVATE
}
