/*
 * Connects the bulk inventory layout to one caller-supplied click listener. The twelve option rows
 * are found through their binding tags at slots 1 to 12, the remaining views through sViewsWithIds
 * at slots 13 to 29, and the root at slot 0. setListener stores the listener, marks flag 0x1 and
 * requests a rebind; executeBindings then wraps it in one reused OnClickListenerImpl and sets that
 * wrapper on all twelve rows. Flag 0x2 stands for a full invalidation, so either bit triggers the
 * same wiring.
 */
package co.lanritra.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lanritra.app.R;

/**
 * Binds fragment_bulk_inventory: every choice row passes its clicks to the listener, which tells
 * them apart by id.
 */
public class FragmentBulkInventoryBindingImpl extends FragmentBulkInventoryBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Ids start at 13 because slots 1 to 12 go to views that carry binding tags in the layout,
        // and mapBindings fills those slots from the tags rather than from this table.
        sViewsWithIds.put(R.id.linear_in_stock_settings_container, 13);
        sViewsWithIds.put(R.id.text_in_stock, 14);
        sViewsWithIds.put(R.id.text_out_of_stock, 15);
        sViewsWithIds.put(R.id.linear_available_quantity_container, 16);
        sViewsWithIds.put(R.id.text_track_inventory, 17);
        sViewsWithIds.put(R.id.text_dont_track_quantity, 18);
        sViewsWithIds.put(R.id.linear_auto_reduce_quantity, 19);
        sViewsWithIds.put(R.id.text_visitor_confirm, 20);
        sViewsWithIds.put(R.id.text_company_confirm, 21);
        sViewsWithIds.put(R.id.linear_show_out_of_stock_container, 22);
        sViewsWithIds.put(R.id.text_out_of_stock_show, 23);
        sViewsWithIds.put(R.id.text_out_of_stock_hide, 24);
        sViewsWithIds.put(R.id.text_out_of_stock_default, 25);
        sViewsWithIds.put(R.id.linear_allow_order_container, 26);
        sViewsWithIds.put(R.id.text_allow_order_yes, 27);
        sViewsWithIds.put(R.id.text_allow_order_no, 28);
        sViewsWithIds.put(R.id.text_allow_order_default, 29);
    }
    // views
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;
    /**
     * Null until the first pass that sees a non-null listener; after that, the same instance is
     * reused for every later listener.
     */
    private OnClickListenerImpl mListenerOnClickAndroidViewViewOnClickListener;

    public FragmentBulkInventoryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 30 is the root, the twelve tagged rows and the seventeen ids in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds));
    }
    private FragmentBulkInventoryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[26]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[20]
            );
        // Clears the tags mapBindings read, so the twelve option rows carry no tag once
        // construction ends.
        this.linearAllowOrderDefault.setTag(null);
        this.linearAllowOrderNo.setTag(null);
        this.linearAllowOrderYes.setTag(null);
        this.linearCompanyConfirm.setTag(null);
        this.linearDontTrackQuantity.setTag(null);
        this.linearInStock.setTag(null);
        this.linearOutOfStock.setTag(null);
        this.linearOutOfStockDefault.setTag(null);
        this.linearOutOfStockHide.setTag(null);
        this.linearOutOfStockShow.setTag(null);
        this.linearTrackInventory.setTag(null);
        this.linearVisitorConfirm.setTag(null);
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets 0x2, so the first pass attaches whatever listener is present. None is present yet,
        // so the rows have no click handlers until setListener runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment can drop a pending 0x1, which costs nothing because 0x2
                // triggers the same wiring.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from construction until the first pass, because the flag word starts as
            // all ones and the constructor leaves 0x2.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 28 is the only variable id this binding accepts; any other id returns false and leaves
        // the state untouched.
        if (28 == variableId) {
            setListener((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setListener(@Nullable android.view.View.OnClickListener Listener) {
        // The field is written before the flag is raised, so the pass that follows reads the new
        // value.
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of property 28 are told of the change before the rebind is scheduled.
        notifyPropertyChanged(28);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener listener = mListener;
        android.view.View.OnClickListener listenerAndroidViewViewOnClickListener = null;

        // Mask 0x3 combines the listener flag and the full-invalidation flag. For example, after
        // setListener alone the flags are 0x1 and after invalidateAll they are 0x2, and both pass
        // this test.
        if ((dirtyFlags & 0x3L) != 0) {

                // With a null listener the wrapper is skipped, so the local stays null and the
                // rows below lose their handlers.
                if (listener != null) {
                    // read listener::onClick
                    listenerAndroidViewViewOnClickListener = (((mListenerOnClickAndroidViewViewOnClickListener == null) ? (mListenerOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mListenerOnClickAndroidViewViewOnClickListener).setValue(listener));
                }
        }
        // All twelve rows share one wrapper instance, so replacing the listener needs no per-row
        // objects.
        if ((dirtyFlags & 0x3L) != 0) {

            this.linearAllowOrderDefault.setOnClickListener(listenerAndroidViewViewOnClickListener);
            this.linearAllowOrderNo.setOnClickListener(listenerAndroidViewViewOnClickListener);
            this.linearAllowOrderYes.setOnClickListener(listenerAndroidViewViewOnClickListener);
            this.linearCompanyConfirm.setOnClickListener(listenerAndroidViewViewOnClickListener);
            this.linearDontTrackQuantity.setOnClickListener(listenerAndroidViewViewOnClickListener);
            this.linearInStock.setOnClickListener(listenerAndroidViewViewOnClickListener);
            this.linearOutOfStock.setOnClickListener(listenerAndroidViewViewOnClickListener);
            this.linearOutOfStockDefault.setOnClickListener(listenerAndroidViewViewOnClickListener);
            this.linearOutOfStockHide.setOnClickListener(listenerAndroidViewViewOnClickListener);
            this.linearOutOfStockShow.setOnClickListener(listenerAndroidViewViewOnClickListener);
            this.linearTrackInventory.setOnClickListener(listenerAndroidViewViewOnClickListener);
            this.linearVisitorConfirm.setOnClickListener(listenerAndroidViewViewOnClickListener);
        }
    }
    /**
     * Delegating wrapper. setValue swaps its target and returns null for a null target, so the
     * result can go straight to setOnClickListener.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private android.view.View.OnClickListener value;
        public OnClickListenerImpl setValue(android.view.View.OnClickListener value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards to the current target. The target is non-null whenever this wrapper is
            // attached, because setValue hands out the wrapper only for non-null values.
            this.value.onClick(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): listener
        flag 1 (0x2L): null
    flag mapping end*/
}
