/*
 * onDelete and onEdit hand over a single option. onReordered hands over the whole list plus the
 * from and to positions, so the receiver sees both the result and the move.
 */
package co.lanritra.app.modules.createvariantoption;

import co.lanritra.app.models.variant.ProductOptionModel;

import java.util.List;

/**
 * Told what the user does with an option row of the product: delete it, edit it, or drag it to a
 * new place (the list is then in its new order).
 */
public interface OnProductOptionClickListener {
    void onDelete(ProductOptionModel productOptionModel);

    void onEdit(ProductOptionModel productOptionModel);

    void onReordered(List<ProductOptionModel> productOptionModels, int fromPosition, int toPosition);
}
