/*
 * Maps the bulk edit layout's tree onto the parent's twenty-three view fields. mapBindings walks
 * the tree once, placing the NestedScrollView root at slot 0 and each id from sViewsWithIds at its
 * slot, and the private constructor casts the slots into the parent's alphabetical argument order.
 * Binding state is one dirty flag that invalidateAll sets and executeBindings clears; no view is
 * ever updated from data here.
 */
package co.lanritra.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lanritra.app.R;

/**
 * Binds fragment_bulk_edit_product_details. The layout has no variables, so the binding only maps
 * its views by id.
 */
public class FragmentBulkEditProductDetailsBindingImpl extends FragmentBulkEditProductDetailsBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots follow layout order while the parent's arguments are alphabetical, so the two
        // orders are joined only in the super call below. For example, edit_price_input sits at
        // slot 4 and is the sixth argument.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.linear_input_container, 1);
        sViewsWithIds.put(R.id.title_input, 2);
        sViewsWithIds.put(R.id.text_price_currency_label, 3);
        sViewsWithIds.put(R.id.edit_price_input, 4);
        sViewsWithIds.put(R.id.button_save_price, 5);
        sViewsWithIds.put(R.id.text_bulk_increase_decrease_pricing, 6);
        sViewsWithIds.put(R.id.linear_offer_discount, 7);
        sViewsWithIds.put(R.id.image_offer_discount, 8);
        sViewsWithIds.put(R.id.text_offer_discount, 9);
        sViewsWithIds.put(R.id.text_remove_discount, 10);
        sViewsWithIds.put(R.id.edit_weight_input, 11);
        sViewsWithIds.put(R.id.button_save_weight, 12);
        sViewsWithIds.put(R.id.description_input, 13);
        sViewsWithIds.put(R.id.linear_tags, 14);
        sViewsWithIds.put(R.id.tv_tags, 15);
        sViewsWithIds.put(R.id.linear_tags_loading, 16);
        sViewsWithIds.put(R.id.progress_tags_loading, 17);
        sViewsWithIds.put(R.id.button_tags_retry, 18);
        sViewsWithIds.put(R.id.other_tags_recycler_view, 19);
        sViewsWithIds.put(R.id.relative_product_tags, 20);
        sViewsWithIds.put(R.id.tags_recycler_view, 21);
        sViewsWithIds.put(R.id.edit_button_layout, 22);
        sViewsWithIds.put(R.id.linear_add_tags, 23);
    }
    // views
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;

    public FragmentBulkEditProductDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 24 covers the root plus the twenty-three ids, and the table's highest slot must
        // stay below it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private FragmentBulkEditProductDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passing 0 local fields means no observable object is registered, which is why
        // onFieldChange can always return false.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[12]
            , (android.widget.Button) bindings[18]
            , (co.lanritra.app.ProductFieldRowView) bindings[13]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.EditText) bindings[4]
            , (android.widget.EditText) bindings[11]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[16]
            , (androidx.recyclerview.widget.RecyclerView) bindings[19]
            , (android.widget.ProgressBar) bindings[17]
            , (android.widget.RelativeLayout) bindings[20]
            , (androidx.recyclerview.widget.RecyclerView) bindings[21]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[10]
            , (co.lanritra.app.ProductFieldRowView) bindings[2]
            , (android.widget.TextView) bindings[15]
            );
        // The root is cast to NestedScrollView. Changing the root element's type in the layout
        // requires changing this cast, or construction fails with a ClassCastException.
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        // Registers this binding on the root's tag, which was cleared one line earlier, so the
        // binding can be retrieved from the view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag, so plain assignment replaces any earlier state.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from construction until the first pass, because the flag word starts as
            // all ones.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Swapping under the lock means an invalidateAll from another thread is either
            // consumed now or stays pending for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
