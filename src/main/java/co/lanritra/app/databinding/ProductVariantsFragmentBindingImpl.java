/*
 * Concrete binding for product_variants_fragment that owns two nested bindings.
 * layoutDefaultVariant comes from item_product_variant included in slot 1, and mboundView2 from
 * item_product_variant_shimmer included in slot 2. The static tables give mapBindings 16 slots: 0
 * for the root, 1 and 2 for the containers that hold the included layouts, 3 and 4 for the nested
 * bindings, and 5 to 15 for the views with ids. The layout binds no variables of its own, so
 * invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings mostly pass work on to
 * both nested bindings.
 */
package co.lanritra.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

public class ProductVariantsFragmentBindingImpl extends ProductVariantsFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The size 16 matches the slot count. setIncludes(1, ...) records that the view in slot 1
        // includes item_product_variant and that its binding goes into slot 3.
        sIncludes = new ViewDataBinding.IncludedLayouts(16);
        sIncludes.setIncludes(1, 
            new String[] {"item_product_variant"},
            new int[] {3},
            new int[] {R.layout.item_product_variant});
        sIncludes.setIncludes(2, 
            new String[] {"item_product_variant_shimmer"},
            new int[] {4},
            new int[] {R.layout.item_product_variant_shimmer});
        // Views with ids take slots 5 to 15, after the root, the two include containers and the
        // two nested bindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.linear_data_container, 5);
        sViewsWithIds.put(R.id.search_product_variant, 6);
        sViewsWithIds.put(R.id.linear_default_variant_header, 7);
        sViewsWithIds.put(R.id.text_default_variant, 8);
        sViewsWithIds.put(R.id.frame_default_variant, 9);
        sViewsWithIds.put(R.id.linear_total_count_container, 10);
        sViewsWithIds.put(R.id.text_total_variants, 11);
        sViewsWithIds.put(R.id.progress_refreshing_cache, 12);
        sViewsWithIds.put(R.id.linear_bulk_edit, 13);
        sViewsWithIds.put(R.id.linear_clear_variant_selection, 14);
        sViewsWithIds.put(R.id.recycler_product_variants, 15);
    }
    // views
    @NonNull
    private final co.lanritra.app.databinding.ItemProductVariantShimmerBinding mboundView2;

    public ProductVariantsFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private ProductVariantsFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed field, id 0, which is layoutDefaultVariant, as onFieldChange shows.
        // productVariantsContainer receives bindings[0], the root.
        super(bindingComponent, root, 1
            , (android.widget.FrameLayout) bindings[9]
            , (co.lanritra.app.databinding.ItemProductVariantBinding) bindings[3]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.ProgressBar) bindings[12]
            , (androidx.recyclerview.widget.RecyclerView) bindings[15]
            , (androidx.appcompat.widget.SearchView) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[11]
            );
        this.linearDefaultVariant.setTag(null);
        this.linearDefaultVariantShimmer.setTag(null);
        this.mboundView2 = (co.lanritra.app.databinding.ItemProductVariantShimmerBinding) bindings[4];
        // The parent constructor registers only layoutDefaultVariant, so the shimmer binding is
        // registered as contained here.
        setContainedBinding(this.mboundView2);
        this.productVariantsContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Both nested bindings are invalidated too, so a full refresh reaches every
                // included view and not just this layout.
                mDirtyFlags = 0x2L;
        }
        layoutDefaultVariant.invalidateAll();
        mboundView2.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Reports pending work if this binding or either nested binding still has something to
        // bind.
        if (layoutDefaultVariant.hasPendingBindings()) {
            return true;
        }
        if (mboundView2.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns true for any id and stores nothing, since the layout declares no variables.
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passes the owner on so that both nested layouts observe with the same lifecycle as this
        // one.
        super.setLifecycleOwner(lifecycleOwner);
        layoutDefaultVariant.setLifecycleOwner(lifecycleOwner);
        mboundView2.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is layoutDefaultVariant. Any other field id is ignored.
                return onChangeLayoutDefaultVariant((co.lanritra.app.databinding.ItemProductVariantBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLayoutDefaultVariant(co.lanritra.app.databinding.ItemProductVariantBinding LayoutDefaultVariant, int fieldId) {
        // fieldId 0 is the library's id for a change to the whole object. That change sets bit 0x1
        // and reports that a rebind is needed.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // This layout has no expressions of its own, so clearing the flags is its whole share
            // of the pass.
            mDirtyFlags = 0;
        }
        // Runs any pending work in the nested bindings now, so the included views are up to date
        // when this pass ends.
        executeBindingsOn(layoutDefaultVariant);
        executeBindingsOn(mboundView2);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): layoutDefaultVariant
        flag 1 (0x2L): null
    flag mapping end*/
}
