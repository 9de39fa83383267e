/*
 * Applies the eight inventory inputs to the fragment_inventory views. Each setter stores its
 * value, ORs one bit into mDirtyFlags and requests a rebind. When executeBindings later runs, it
 * snapshots and clears the bits, then updates only the view groups whose mask intersects them, so
 * several setters called together cost one pass. Bit 0x100 is part of every mask, which is how
 * invalidateAll forces a full refresh. Clicks from all thirteen clickable views go through one
 * reusable OnClickListenerImpl that wraps the current listener.
 */
package co.lanritra.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lanritra.app.R;

/**
 * Binds fragment_inventory. The stock buttons follow inventoryCount, the quantity views follow
 * trackInventory and isPremiumCompany, the auto-reduce choice follows autoReduceInventory, and the
 * two "default" labels follow the level of the loaded inventory configuration. Every button passes
 * its clicks to the listener.
 */
public class FragmentInventoryBindingImpl extends FragmentInventoryBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only these twelve views are located by id. They fill slots 22 to 33, which is why the
        // array passed to mapBindings has 34 entries; slots 0 to 21 hold the root and the views
        // that receive bindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.linear_label_container, 22);
        sViewsWithIds.put(R.id.progress_out_of_stock, 23);
        sViewsWithIds.put(R.id.progress_in_stock, 24);
        sViewsWithIds.put(R.id.text_track_inventory, 25);
        sViewsWithIds.put(R.id.progress_track_inventory, 26);
        sViewsWithIds.put(R.id.progress_dont_track_inventory, 27);
        sViewsWithIds.put(R.id.progress_auto_reduce_quantity, 28);
        sViewsWithIds.put(R.id.switch_auto_reduce_quantity, 29);
        sViewsWithIds.put(R.id.progress_show_out_of_stock, 30);
        sViewsWithIds.put(R.id.switch_show_out_of_stock, 31);
        sViewsWithIds.put(R.id.progress_allow_order, 32);
        sViewsWithIds.put(R.id.switch_allow_order, 33);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView5;
    @NonNull
    private final android.widget.LinearLayout mboundView7;
    @NonNull
    private final android.widget.LinearLayout mboundView13;
    /**
     * Cached so each rebind reuses one wrapper instead of allocating a new listener. It is created
     * on the first rebind that sees a non-null listener.
     */
    private OnClickListenerImpl mListenerOnClickAndroidViewViewOnClickListener;

    public FragmentInventoryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings resolves every view into the 34-slot array before the private constructor
        // runs, because the super call needs them as arguments.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 34, sIncludes, sViewsWithIds));
    }
    private FragmentInventoryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatEditText) bindings[10]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.ProgressBar) bindings[32]
            , (android.widget.ProgressBar) bindings[28]
            , (android.widget.ProgressBar) bindings[27]
            , (android.widget.ProgressBar) bindings[24]
            , (android.widget.ProgressBar) bindings[23]
            , (android.widget.ProgressBar) bindings[30]
            , (android.widget.ProgressBar) bindings[26]
            , (androidx.appcompat.widget.SwitchCompat) bindings[33]
            , (androidx.appcompat.widget.SwitchCompat) bindings[29]
            , (androidx.appcompat.widget.SwitchCompat) bindings[31]
            , (android.widget.TextView) bindings[21]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (android.widget.TextView) bindings[18]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[25]
            );
        // Every view taken from slots 0 to 21 has its tag cleared; the id-located views in slots
        // 22 to 33 are left as they are.
        this.editInventoryQuantity.setTag(null);
        this.linearAllowOrder.setTag(null);
        this.linearAllowOrderContainer.setTag(null);
        this.linearAutoReduceQuantityVisitorConfirm.setTag(null);
        this.linearCompanyConfirm.setTag(null);
        this.linearInStock.setTag(null);
        this.linearInventoryIncrease.setTag(null);
        this.linearInventoryReduce.setTag(null);
        this.linearOutOfStock.setTag(null);
        this.linearShowOutOfStock.setTag(null);
        this.linearTrackInventory.setTag(null);
        this.linearVisitorConfirm.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView13 = (android.widget.LinearLayout) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView5 = (android.widget.LinearLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView7 = (android.widget.LinearLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.textAllowOrderDefault.setTag(null);
        this.textDontTrackQuantity.setTag(null);
        this.textInStock.setTag(null);
        this.textInventoryQuantity.setTag(null);
        this.textOutOfStock.setTag(null);
        this.textShowOutOfStockDefault.setTag(null);
        // Registers this binding on the root view so that a later bind on the same root can find
        // it.
        setRootTag(root);
        // Runs after every field is assigned, so the first rebind can reach all views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the starting all-ones value with the single bit 0x100. Every mask in
                // executeBindings includes that bit, so the next pass updates every view group.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until a pass runs, and true again after any setter.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The ids match the ones each setter passes to notifyPropertyChanged. An unknown id
        // returns false and stores nothing, and a value of the wrong type fails the cast with
        // ClassCastException.
        if (28 == variableId) {
            setListener((android.view.View.OnClickListener) variable);
        }
        else if (25 == variableId) {
            setIsPremiumCompany((java.lang.Boolean) variable);
        }
        else if (20 == variableId) {
            setInventoryCount((java.lang.Long) variable);
        }
        else if (21 == variableId) {
            setInventorySelected((java.lang.String) variable);
        }
        else if (47 == variableId) {
            setShowAllowOrder((java.lang.Boolean) variable);
        }
        else if (56 == variableId) {
            setTrackInventory((java.lang.Boolean) variable);
        }
        else if (5 == variableId) {
            setAutoReduceInventory((java.lang.String) variable);
        }
        else if (19 == variableId) {
            setInventoryConfigurationModel((co.lanritra.app.models.inventory.InventoryConfigurationModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setListener(@Nullable android.view.View.OnClickListener Listener) {
        this.mListener = Listener;
        // The bit is set under the same lock executeBindings uses to take its snapshot, so a
        // change lands either in the current pass or in the next one.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers registered on the binding that property 28 changed, then schedules the
        // rebind that actually updates the views.
        notifyPropertyChanged(28);
        super.requestRebind();
    }
    @Override
    public void setIsPremiumCompany(@Nullable java.lang.Boolean IsPremiumCompany) {
        this.mIsPremiumCompany = IsPremiumCompany;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    @Override
    public void setInventoryCount(@Nullable java.lang.Long InventoryCount) {
        // Example: setting 5 sets bit 0x4, so the next pass runs the 0x124 and 0x104 blocks. Those
        // show the quantity section if tracking is on, select textInStock and write "5".
        this.mInventoryCount = InventoryCount;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    @Override
    public void setInventorySelected(@Nullable java.lang.String InventorySelected) {
        this.mInventorySelected = InventorySelected;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }
    @Override
    public void setShowAllowOrder(@Nullable java.lang.Boolean ShowAllowOrder) {
        this.mShowAllowOrder = ShowAllowOrder;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(47);
        super.requestRebind();
    }
    @Override
    public void setTrackInventory(@Nullable java.lang.Boolean TrackInventory) {
        this.mTrackInventory = TrackInventory;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(56);
        super.requestRebind();
    }
    @Override
    public void setAutoReduceInventory(@Nullable java.lang.String AutoReduceInventory) {
        this.mAutoReduceInventory = AutoReduceInventory;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setInventoryConfigurationModel(@Nullable co.lanritra.app.models.inventory.InventoryConfigurationModel InventoryConfigurationModel) {
        this.mInventoryConfigurationModel = InventoryConfigurationModel;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no input is an observable object this binding watches, so only the
        // setters mark it dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Inputs are read into locals once, so each block below uses the same value of an input.
        android.view.View.OnClickListener listener = mListener;
        java.lang.Boolean isPremiumCompany = mIsPremiumCompany;
        java.lang.Long inventoryCount = mInventoryCount;
        java.lang.String inventorySelected = mInventorySelected;
        java.lang.Boolean showAllowOrder = mShowAllowOrder;
        java.lang.Boolean trackInventory = mTrackInventory;
        java.lang.String autoReduceInventory = mAutoReduceInventory;
        co.lanritra.app.models.inventory.InventoryConfigurationModel inventoryConfigurationModel = mInventoryConfigurationModel;
        android.view.View.OnClickListener listenerAndroidViewViewOnClickListener = null;

        // The wrapper is prepared only when the listener bit or the full-refresh bit is set. With
        // a null listener the local stays null, so the views below get no click handler.
        if ((dirtyFlags & 0x101L) != 0) {

                // setValue returns the wrapper itself for a non-null listener, so the same object
                // is attached to every view and its target is swapped in place.
                if (listener != null) {
                    // read listener::onClick
                    listenerAndroidViewViewOnClickListener = (((mListenerOnClickAndroidViewViewOnClickListener == null) ? (mListenerOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mListenerOnClickAndroidViewViewOnClickListener).setValue(listener));
                }
        }
        if ((dirtyFlags & 0x102L) != 0) {

            // safeUnbox turns null into false, so an unset premium flag shows the read-only
            // quantity text and hides the editor. The two views are always opposite.
            this.editInventoryQuantity.setVisibility((androidx.databinding.ViewDataBinding.safeUnbox(isPremiumCompany)) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            this.textInventoryQuantity.setVisibility((androidx.databinding.ViewDataBinding.safeUnbox(isPremiumCompany)) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        if ((dirtyFlags & 0x101L) != 0) {

            // Every clickable view gets the same wrapper, so the listener must branch on the
            // clicked view it is passed.
            this.linearAllowOrder.setOnClickListener(listenerAndroidViewViewOnClickListener);
            this.linearAutoReduceQuantityVisitorConfirm.setOnClickListener(listenerAndroidViewViewOnClickListener);
            this.linearCompanyConfirm.setOnClickListener(listenerAndroidViewViewOnClickListener);
            this.linearInStock.setOnClickListener(listenerAndroidViewViewOnClickListener);
            this.linearInventoryIncrease.setOnClickListener(listenerAndroidViewViewOnClickListener);
            this.linearInventoryReduce.setOnClickListener(listenerAndroidViewViewOnClickListener);
            this.linearOutOfStock.setOnClickListener(listenerAndroidViewViewOnClickListener);
            this.linearShowOutOfStock.setOnClickListener(listenerAndroidViewViewOnClickListener);
            this.linearTrackInventory.setOnClickListener(listenerAndroidViewViewOnClickListener);
            this.linearVisitorConfirm.setOnClickListener(listenerAndroidViewViewOnClickListener);
            this.textAllowOrderDefault.setOnClickListener(listenerAndroidViewViewOnClickListener);
            this.textDontTrackQuantity.setOnClickListener(listenerAndroidViewViewOnClickListener);
            this.textShowOutOfStockDefault.setOnClickListener(listenerAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x110L) != 0) {

            // Uses GONE rather than INVISIBLE, so the container takes no space when hidden.
            this.linearAllowOrderContainer.setVisibility((androidx.databinding.ViewDataBinding.safeUnbox(showAllowOrder)) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x140L) != 0) {

            // The constant is the receiver of equals, so a null autoReduceInventory selects
            // neither row instead of throwing. Lower-case "company" also selects neither.
            this.linearCompanyConfirm.setSelected("COMPANY".equals(autoReduceInventory));
            this.linearVisitorConfirm.setSelected("VISITOR".equals(autoReduceInventory));
        }
        if ((dirtyFlags & 0x108L) != 0) {

            // These two values are lower case, unlike the auto-reduce ones. For example,
            // "increase" selects only linearInventoryIncrease, and null clears both.
            this.linearInventoryIncrease.setSelected("increase".equals(inventorySelected));
            this.linearInventoryReduce.setSelected("reduce".equals(inventorySelected));
        }
        if ((dirtyFlags & 0x120L) != 0) {

            // Tracking on shows mboundView7 and hides linearTrackInventory; off or null does the
            // opposite, so exactly one of them is visible.
            this.linearTrackInventory.setVisibility((androidx.databinding.ViewDataBinding.safeUnbox(trackInventory)) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            this.mboundView7.setVisibility((androidx.databinding.ViewDataBinding.safeUnbox(trackInventory)) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // This block needs both trackInventory and inventoryCount, so its mask 0x124 combines
        // their bits with the full-refresh bit. Changing either input recomputes it.
        if ((dirtyFlags & 0x124L) != 0) {

            // Visible only when tracking is on and the count is non-zero; a count of 0 or null
            // hides it even while tracking.
            this.mboundView13.setVisibility((androidx.databinding.ViewDataBinding.safeUnbox(trackInventory) && androidx.databinding.ViewDataBinding.safeUnbox(inventoryCount) != 0L) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x104L) != 0) {

            // A count of 0, or null via safeUnbox, hides mboundView5 and selects textOutOfStock.
            // Any other value, negatives included, shows it and selects textInStock, so exactly
            // one stock label is selected.
            this.mboundView5.setVisibility((androidx.databinding.ViewDataBinding.safeUnbox(inventoryCount) == 0L) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            this.textInStock.setSelected(androidx.databinding.ViewDataBinding.safeUnbox(inventoryCount) != 0L);
            // Applies String.valueOf to the unboxed count, so null is shown as "0" and 12 as "12".
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textInventoryQuantity, java.lang.String.valueOf(androidx.databinding.ViewDataBinding.safeUnbox(inventoryCount)));
            this.textOutOfStock.setSelected(androidx.databinding.ViewDataBinding.safeUnbox(inventoryCount) == 0L);
        }
        if ((dirtyFlags & 0x180L) != 0) {

            // A null model or null entry leaves the label blank. A PRODUCT level shows
            // reset_to_catalogue_default, and any other level shows
            // currently_managed_by_catalogue_settings.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textAllowOrderDefault, (inventoryConfigurationModel == null || inventoryConfigurationModel.getAllowOrdersOnOutOfStock() == null) ? null : (inventoryConfigurationModel.getAllowOrdersOnOutOfStock().getLevel() == co.lanritra.app.models.inventory.InventoryConfigLevel.PRODUCT ? this.textAllowOrderDefault.getResources().getString(R.string.reset_to_catalogue_default) : this.textAllowOrderDefault.getResources().getString(R.string.currently_managed_by_catalogue_settings)));
            // Applies the same rule to the out-of-stock visibility entry, independently of the
            // allow-orders one.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textShowOutOfStockDefault, (inventoryConfigurationModel == null || inventoryConfigurationModel.getOutOfStockVisibility() == null) ? null : (inventoryConfigurationModel.getOutOfStockVisibility().getLevel() == co.lanritra.app.models.inventory.InventoryConfigLevel.PRODUCT ? this.textShowOutOfStockDefault.getResources().getString(R.string.reset_to_catalogue_default) : this.textShowOutOfStockDefault.getResources().getString(R.string.currently_managed_by_catalogue_settings)));
        }
    }
    /**
     * Forwards clicks to the listener it wraps. Because setValue hands back null for a null
     * listener, a wrapper is only attached while it holds a non-null target, which onClick relies
     * on.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private android.view.View.OnClickListener value;
        public OnClickListenerImpl setValue(android.view.View.OnClickListener value) {
            this.value = value;
            // Returns this only for a non-null value, so the caller can use the result directly as
            // the listener to attach.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): listener
        flag 1 (0x2L): isPremiumCompany
        flag 2 (0x4L): inventoryCount
        flag 3 (0x8L): inventorySelected
        flag 4 (0x10L): showAllowOrder
        flag 5 (0x20L): trackInventory
        flag 6 (0x40L): autoReduceInventory
        flag 7 (0x80L): inventoryConfigurationModel
        flag 8 (0x100L): null
    flag mapping end*/
}
