/*
 * Connects the inventory row's two variables to its views through a three-bit dirty mask. Each
 * setter stores its value, sets its bit and requests a rebind. executeBindings then takes and
 * clears the mask under the lock and updates only the views whose bits are set. Bit 0x4 means a
 * full refresh and is part of both update masks, so construction and invalidateAll refresh every
 * bound view.
 */
package co.lanritra.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lanritra.app.R;

/**
 * Binds one variant inventory row: the quantity field is editable only for companies that may
 * manage inventory (android:enabled="@{safeUnbox(isPremiumCompany)}"), and the reduce or increase
 * button that was pressed last shows as selected
 * (android:selected="@{inventorySelected == &quot;reduce&quot;}" and likewise for "increase").
 */
public class ItemProductVariantInventoryBindingImpl extends ItemProductVariantInventoryBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 3 are the expression-bound views, found by their binding_ tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.card_color, 4);
        sViewsWithIds.put(R.id.text_variant_label, 5);
        sViewsWithIds.put(R.id.linear_stock_container, 6);
        sViewsWithIds.put(R.id.linear_out_of_stock, 7);
        sViewsWithIds.put(R.id.linear_track_inventory, 8);
        sViewsWithIds.put(R.id.progress_track_inventory, 9);
        sViewsWithIds.put(R.id.text_track_inventory, 10);
        sViewsWithIds.put(R.id.image_settings, 11);
    }
    /**
     * Bits 0x1 inventorySelected, 0x2 isPremiumCompany, 0x4 full rebind; -1 keeps everything dirty
     * until the first pass.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemProductVariantInventoryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Twelve slots: the root at 0, the three tag-found views at 1 to 3, and the eight ids at 4
        // to 11.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ItemProductVariantInventoryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, since neither variable is observable. For example,
        // editInventoryQuantity reads slot 1 and linearInventoryReduce reads slot 2.
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[4]
            , (co.lanritra.app.widget.CustomEditText) bindings[1]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.ProgressBar) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[5]
            );
        // The tags are cleared here, so the adapter's own setTag("local") marks on the quantity
        // field are not mistaken for binding tags.
        this.editInventoryQuantity.setTag(null);
        this.linearInventoryIncrease.setTag(null);
        this.linearInventoryReduce.setTag(null);
        this.linearProductInventory.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the mask instead of adding to it; 0x4 alone is enough because both
                // update checks include it.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // An id that matches neither variable returns false and changes nothing. A value of the
        // wrong type makes the cast throw ClassCastException.
        if (21 == variableId) {
            setInventorySelected((java.lang.String) variable);
        }
        else if (25 == variableId) {
            setIsPremiumCompany((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the value before setting bit 0x1 under the lock, so a pass that starts afterwards
     * sees both. notifyPropertyChanged informs property listeners, and requestRebind schedules the
     * view update.
     */
    public void setInventorySelected(@Nullable java.lang.String InventorySelected) {
        this.mInventorySelected = InventorySelected;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }
    /**
     * Same order with bit 0x2. Null is accepted and later disables the quantity field.
     */
    public void setIsPremiumCompany(@Nullable java.lang.Boolean IsPremiumCompany) {
        this.mIsPremiumCompany = IsPremiumCompany;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false: nothing observable is registered, so changes arrive only through the
        // setters.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the mask under the lock means a setter that runs during this
            // pass sets its bit again and gets its own rebind, so its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String inventorySelected = mInventorySelected;
        java.lang.Boolean isPremiumCompany = mIsPremiumCompany;
        boolean androidxDatabindingViewDataBindingSafeUnboxIsPremiumCompany = false;
        boolean inventorySelectedEqualReduce = false;
        boolean inventorySelectedEqualIncrease = false;

        // 0x5 covers inventorySelected or a full refresh. For example, after
        // setInventorySelected("increase") the mask is 0x1, so only the two buttons are updated,
        // with increase selected.
        if ((dirtyFlags & 0x5L) != 0) {
                // read (inventorySelected) == ("reduce")
                inventorySelectedEqualReduce = "reduce".equals(inventorySelected);
                // read (inventorySelected) == ("increase")
                inventorySelectedEqualIncrease = "increase".equals(inventorySelected);
        }
        // 0x6 covers isPremiumCompany or a full refresh. A mask of 0x1 skips this, so the field's
        // enabled state stays as it was.
        if ((dirtyFlags & 0x6L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(isPremiumCompany); null counts
                // as false
                androidxDatabindingViewDataBindingSafeUnboxIsPremiumCompany = androidx.databinding.ViewDataBinding.safeUnbox(isPremiumCompany);
        }
        // batch finished
        if ((dirtyFlags & 0x6L) != 0) {
            this.editInventoryQuantity.setEnabled(androidxDatabindingViewDataBindingSafeUnboxIsPremiumCompany);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // Both buttons are set every time, so selecting one clears the other, and null selects
            // neither.
            this.linearInventoryIncrease.setSelected(inventorySelectedEqualIncrease);
            this.linearInventoryReduce.setSelected(inventorySelectedEqualReduce);
        }
    }
    /* flag mapping
        flag 0 (0x1L): inventorySelected
        flag 1 (0x2L): isPremiumCompany
        flag 2 (0x4L): null
    flag mapping end*/
}
