/*
 * DiffUtil callback over two lists of DynamicFilterModel rows, held by reference. A row's identity
 * is a text key made of its type plus, in order of preference, the custom field id, the variant
 * type or the title. Content equality also compares the chosen strings, the range position and the
 * yes/no value.
 */
package co.lanritra.app.modules.cataloguedetails.filter.price;

import androidx.recyclerview.widget.DiffUtil;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Compares the dynamic filter rows shown before and after the filters are fetched again. Rows
 * match when they are of the same type for the same header, variant type or custom field.
 */
public class DynamicFilterDiffUtil extends DiffUtil.Callback {

    private final ArrayList<DynamicFilterModel> oldList;
    private final ArrayList<DynamicFilterModel> newList;

    public DynamicFilterDiffUtil(ArrayList<DynamicFilterModel> oldList, ArrayList<DynamicFilterModel> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return key(oldList.get(oldItemPosition)).equals(key(newList.get(newItemPosition)));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        DynamicFilterModel oldItem = oldList.get(oldItemPosition);
        DynamicFilterModel newItem = newList.get(newItemPosition);
        // The spinner list, its adapter and the price model are not compared, so a change only
        // there counts as the same content.
        return areItemsTheSame(oldItemPosition, newItemPosition)
                && oldItem.getStringSelectedValueMap().equals(newItem.getStringSelectedValueMap())
                && oldItem.getRageSelected() == newItem.getRageSelected()
                && Objects.equals(oldItem.isBooleanValue(), newItem.isBooleanValue());
    }

    /**
     * A custom field wins over a variant, so a row carrying both is keyed by its field id.
     */
    private static String key(DynamicFilterModel model) {
        if (model.getCustomField() != null) {
            return model.getType() + ":" + model.getCustomField().getFieldId();
        }
        if (model.getVariant() != null) {
            return model.getType() + ":" + model.getVariant().getVariantType();
        }
        // Header rows use the title. A null title joins as the text "null", so two untitled rows
        // of one type match.
        return model.getType() + ":" + model.getTitle();
    }
}
