/*
 * Maps the thirteen id-bearing views of the bulk price dialog into the superclass fields and keeps
 * a one-bit dirty flag. mapBindings fills a fourteen-slot array, with the root in slot 0 and each
 * id in the slot given by the static table. The private constructor casts those slots in
 * superclass parameter order, tags the root and schedules a first rebind. The rebind only clears
 * the flag.
 */
package co.lanritra.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Holds only id-mapped views; the layout has no binding expressions.
 */
public class DialogBulkIncreaseDecreasePricingBindingImpl extends DialogBulkIncreaseDecreasePricingBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots run 1 to 13 in the order the ids are put here; slot 0 is the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.text_product_count, 1);
        sViewsWithIds.put(R.id.radio_group_increase_decrease, 2);
        sViewsWithIds.put(R.id.radio_button_increase, 3);
        sViewsWithIds.put(R.id.radio_button_toggle_decrease, 4);
        sViewsWithIds.put(R.id.text_increase_decrease_price_by_percent, 5);
        sViewsWithIds.put(R.id.edit_percentage, 6);
        sViewsWithIds.put(R.id.text_percent_increase_or_decrease, 7);
        sViewsWithIds.put(R.id.text_percent_above_100, 8);
        sViewsWithIds.put(R.id.slider_bulk_increase_decrease_percent, 9);
        sViewsWithIds.put(R.id.button_save_price_by_percentage, 10);
        sViewsWithIds.put(R.id.text_increase_decrease_price_by_fixed_amount, 11);
        sViewsWithIds.put(R.id.edit_price_by_fixed_amount, 12);
        sViewsWithIds.put(R.id.button_save_price_by_fixed_amount, 13);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public DialogBulkIncreaseDecreasePricingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 is the array length: the root plus 13 ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private DialogBulkIncreaseDecreasePricingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the superclass's alphabetical parameter order, not slot order. For example,
        // the first parameter, buttonSavePriceByFixedAmount, takes slot 13, and the last,
        // textProductCount, takes slot 1.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[13]
            , (android.widget.Button) bindings[10]
            , (android.widget.EditText) bindings[6]
            , (android.widget.EditText) bindings[12]
            , (android.widget.RadioButton) bindings[3]
            , (android.widget.RadioButton) bindings[4]
            , (android.widget.RadioGroup) bindings[2]
            , (com.google.android.material.slider.Slider) bindings[9]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag that mapBindings used to find the root.
        this.mboundView0.setTag(null);
        // Records this binding on the root, so a later lookup for that view returns this instance.
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The initializer set all 64 bits; from here on only bit 0 is ever set.
                mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings instead of running it now.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                // True from construction until the first executeBindings clears the flags.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Returns true for any id and keeps nothing, since the layout declares no variable.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0 no observable is registered, so this never asks for a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing the flags under the lock is the whole rebind, because no view value depends
            // on data.
            mDirtyFlags = 0;
        }
        // batch finished
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
