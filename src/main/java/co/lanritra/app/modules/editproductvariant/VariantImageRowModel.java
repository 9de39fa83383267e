/*
 * Holds one tile of the picture row: its type and, for IMAGE tiles, the picture shown.
 */
package co.lanritra.app.modules.editproductvariant;

import co.lanritra.app.repository.network.product.Pictures;

/**
 * A tile of the variant's picture row: one of its pictures, or the "add" tile at the end.
 */
public class VariantImageRowModel {

    public enum Type {
        IMAGE, ADD
    }

    private final Type type;
    /**
     * Null for an ADD tile, as VariantPicturesAdapter builds it.
     */
    private final Pictures pictures;

    public VariantImageRowModel(Type type, Pictures pictures) {
        this.type = type;
        this.pictures = pictures;
    }

    public Type getType() {
        return type;
    }

    public Pictures getPictures() {
        return pictures;
    }
}
