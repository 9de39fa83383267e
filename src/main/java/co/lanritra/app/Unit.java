/*
 * Units a price can be quoted per; only Piece is defined.
 */
package co.lanritra.app;

/**
 * The unit a product price is given for.
 */
public enum Unit {
    Piece
}
