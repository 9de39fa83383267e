/*
 * Binds the product-inventory dialog's views to seven settable variables: a premium flag, a stock
 * count, a selected adjustment ("reduce" or "increase"), one shared click listener, an allow-order
 * flag, a track-inventory flag and an auto-reduce string. Six of these feed executeBindings. Each
 * of those six setters stores its value, sets its own bit in mDirtyFlags and requests a rebind.
 * executeBindings then takes and clears the bits, recomputes visibilities, colours, backgrounds
 * and text only for the groups whose inputs changed, and writes them to the views the constructor
 * found. The constructor ends with invalidateAll, so the first pass writes every bound view.
 */
package co.lanritra.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.ViewBindingAdapter;

import co.lanritra.app.R;

/**
 * The public view fields and the m-prefixed variable fields read and written here are declared in
 * DialogProductInventoryBinding. This class supplies the lookup, the dirty-bit bookkeeping and the
 * expression logic.
 */
public class DialogProductInventoryBindingImpl extends DialogProductInventoryBinding {

    /**
     * Null because this layout maps no included layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots 23 to 41 of the 42-slot bindings array for views that are only
     * referenced, not bound. mapBindings fills slots 0 to 22 from the views' tags.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.linear_data_container, 23);
        sViewsWithIds.put(R.id.linear_label_container, 24);
        sViewsWithIds.put(R.id.card_color, 25);
        sViewsWithIds.put(R.id.text_label, 26);
        sViewsWithIds.put(R.id.progress_out_of_stock, 27);
        sViewsWithIds.put(R.id.progress_in_stock, 28);
        sViewsWithIds.put(R.id.text_track_inventory, 29);
        sViewsWithIds.put(R.id.progress_track_inventory, 30);
        sViewsWithIds.put(R.id.linear_inventory_quantity, 31);
        sViewsWithIds.put(R.id.progress_dont_track_inventory, 32);
        sViewsWithIds.put(R.id.progress_auto_reduce_quantity, 33);
        sViewsWithIds.put(R.id.switch_auto_reduce_quantity, 34);
        sViewsWithIds.put(R.id.linear_show_out_of_stock_container, 35);
        sViewsWithIds.put(R.id.progress_show_out_of_stock, 36);
        sViewsWithIds.put(R.id.switch_show_out_of_stock, 37);
        sViewsWithIds.put(R.id.progress_allow_order, 38);
        sViewsWithIds.put(R.id.switch_allow_order, 39);
        sViewsWithIds.put(R.id.linear_error_container, 40);
        sViewsWithIds.put(R.id.linear_loading_container, 41);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    /**
     * This view and mboundView9 take expressions but have no id, so they live here rather than in
     * the superclass. mboundView13 is styled by the "increase" selection.
     */
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView13;
    /**
     * Styled by the "reduce" selection.
     */
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView9;
    // listeners
    private OnClickListenerImpl mListenerOnClickAndroidViewViewOnClickListener;

    /**
     * mapBindings walks root once and returns an array of 42 slots, indices 0 to 41, which the
     * private constructor casts into typed fields.
     */
    public DialogProductInventoryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 42, sIncludes, sViewsWithIds));
    }
    /**
     * The slot order in the super call must match the superclass constructor's parameter order. A
     * wrong slot either throws ClassCastException at the cast or wires the wrong view. The local
     * field count of 0 means no observable objects are tracked.
     */
    private DialogProductInventoryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[22]
            , (androidx.cardview.widget.CardView) bindings[25]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[11]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[40]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[31]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.LinearLayout) bindings[41]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[35]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.ProgressBar) bindings[38]
            , (android.widget.ProgressBar) bindings[33]
            , (android.widget.ProgressBar) bindings[32]
            , (android.widget.ProgressBar) bindings[28]
            , (android.widget.ProgressBar) bindings[27]
            , (android.widget.ProgressBar) bindings[36]
            , (android.widget.ProgressBar) bindings[30]
            , (androidx.appcompat.widget.SwitchCompat) bindings[39]
            , (androidx.appcompat.widget.SwitchCompat) bindings[34]
            , (androidx.appcompat.widget.SwitchCompat) bindings[37]
            , (android.widget.TextView) bindings[21]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[14]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (android.widget.TextView) bindings[26]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (android.widget.TextView) bindings[18]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[29]
            );
        // Each view that was located through its tag has that tag cleared now that a field holds
        // it.
        this.buttonRetry.setTag(null);
        this.editInventoryQuantity.setTag(null);
        this.linearAllowOrder.setTag(null);
        this.linearAllowOrderContainer.setTag(null);
        this.linearAutoReduceQuantity.setTag(null);
        this.linearAutoReduceQuantityVisitorConfirm.setTag(null);
        this.linearAvailableQuantityContainer.setTag(null);
        this.linearInStock.setTag(null);
        this.linearInventoryIncrease.setTag(null);
        this.linearInventoryQuantityContainer.setTag(null);
        this.linearInventoryReduce.setTag(null);
        this.linearOutOfStock.setTag(null);
        this.linearShowOutOfStock.setTag(null);
        this.linearTrackInventory.setTag(null);
        // Slot 0 is the root FrameLayout, which the superclass does not expose.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView13 = (androidx.appcompat.widget.AppCompatTextView) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView9 = (androidx.appcompat.widget.AppCompatTextView) bindings[9];
        this.mboundView9.setTag(null);
        this.textAllowOrderDefault.setTag(null);
        this.textDontTrackQuantity.setTag(null);
        this.textInStock.setTag(null);
        this.textInventoryQuantity.setTag(null);
        this.textOutOfStock.setTag(null);
        this.textShowOutOfStockDefault.setTag(null);
        // Attaches this binding to root so later lookups on the same view return it.
        setRootTag(root);
        // Must come last. It replaces the all-ones initial mDirtyFlags with 0x80, a bit every mask
        // in executeBindings includes, so the first pass writes every bound view.
        invalidateAll();
    }

    /**
     * 0x80 is part of every mask tested in executeBindings (0x81, 0x82, 0x84, 0x88, 0x90, 0xa0,
     * 0xa2), so this one bit forces every group to recompute. Assigning rather than OR-ing loses
     * nothing, because the bit already covers all groups.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    /**
     * Any remaining bit counts as pending, including 0x80 from invalidateAll. executeBindings
     * zeroes the field when it runs.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a variable id to its typed setter. The casts throw ClassCastException for a value of
     * the wrong type. An unknown id changes nothing and returns false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (25 == variableId) {
            setIsPremiumCompany((java.lang.Boolean) variable);
        }
        else if (20 == variableId) {
            setInventoryCount((java.lang.Long) variable);
        }
        else if (21 == variableId) {
            setInventorySelected((java.lang.String) variable);
        }
        else if (28 == variableId) {
            setListener((android.view.View.OnClickListener) variable);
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
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Each setter from here to setTrackInventory follows the same steps: store the value, OR in
     * its own bit under the lock, notify observers of the property, then schedule a rebind. The
     * bits are 0x1 premium, 0x2 count, 0x4 selection, 0x8 listener, 0x10 allow order and 0x20
     * track inventory. A null is stored as is and later unboxed to false or 0.
     */
    @Override
    public void setIsPremiumCompany(@Nullable java.lang.Boolean IsPremiumCompany) {
        this.mIsPremiumCompany = IsPremiumCompany;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    @Override
    public void setInventoryCount(@Nullable java.lang.Long InventoryCount) {
        this.mInventoryCount = InventoryCount;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    @Override
    public void setInventorySelected(@Nullable java.lang.String InventorySelected) {
        this.mInventorySelected = InventorySelected;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }
    @Override
    public void setListener(@Nullable android.view.View.OnClickListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(28);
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
    }

    /**
     * No observable fields are registered, so there is never a field change to react to.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Runs each group only when its mask overlaps the captured bits. For example, if only
     * setInventoryCount ran, the bits are 0x2, so the count group (0x82) and the track group
     * (0xa2) run, while the track-only visibilities (0xa0) and the other groups are skipped.
     */
    @Override
    protected void executeBindings() {
        // The flags are copied and cleared in one synchronized step. A setter that runs during
        // this pass therefore sets a fresh bit and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reading each variable once into a local means every expression in this pass sees the
        // same values, even if a setter runs meanwhile.
        java.lang.Boolean isPremiumCompany = mIsPremiumCompany;
        java.lang.Long inventoryCount = mInventoryCount;
        java.lang.String inventorySelected = mInventorySelected;
        android.view.View.OnClickListener listener = mListener;
        java.lang.Boolean showAllowOrder = mShowAllowOrder;
        java.lang.Boolean trackInventory = mTrackInventory;

        // These defaults are only placeholders. Each value below is applied under the same mask
        // that computes it, so no default reaches a view, except the listener, which stays null
        // when no listener is set.
        boolean androidxDatabindingViewDataBindingSafeUnboxIsPremiumCompany = false;
        int isPremiumCompanyViewGONEViewVISIBLE = 0;
        int isPremiumCompanyViewVISIBLEViewGONE = 0;
        boolean inventoryCountEqualZero = false;
        android.graphics.drawable.Drawable textOutOfStockBackground = null;
        android.graphics.drawable.Drawable textInStockBackground = null;
        int textOutOfStockAndroidColorWhiteTextOutOfStockAndroidColorInventoryOutOfStock = 0;
        int textInStockAndroidColorDark_primaryTextInStockAndroidColorWhite = 0;
        int inventoryCountLongValueGONEViewVISIBLE = 0;
        java.lang.String inventoryCountLongValueStringValueOf = null;
        boolean mInventorySelectedEqualReduce = false;
        boolean mInventorySelectedEqualIncrease = false;
        int mboundView9TextColor = 0;
        android.graphics.drawable.Drawable mboundView9Background = null;
        int mboundView13TextColor = 0;
        android.graphics.drawable.Drawable mboundView13Background = null;
        android.view.View.OnClickListener listenerAndroidViewViewOnClickListener = null;
        boolean showAllowOrderBoolean = false;
        int showAllowOrderBooleanViewVISIBLEViewGONE = 0;
        boolean trackInventoryBoolean = false;
        int trackInventoryViewVISIBLEViewGONE = 0;
        int trackInventoryViewGONEViewVISIBLE = 0;
        boolean trackInventoryInventoryCountLongValue = false;
        int autoReduceQuantityVisibility = 0;

        // safeUnbox turns a null Boolean into false, so an unset premium flag behaves like false.
        if ((dirtyFlags & 0x81L) != 0) {

                    // read androidx.databinding.ViewDataBinding.safeUnbox(isPremiumCompany)
                    androidxDatabindingViewDataBindingSafeUnboxIsPremiumCompany = androidx.databinding.ViewDataBinding.safeUnbox(isPremiumCompany);
            // The high bits set here and in the later groups mark the chosen branch in the local
            // copy only. The view updates at the end test just the low input bits and 0x80.
            if((dirtyFlags & 0x81L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxIsPremiumCompany) {
                        dirtyFlags |= 0x800000L;
                        dirtyFlags |= 0x200000000L;
                }
                else {
                        dirtyFlags |= 0x400000L;
                        dirtyFlags |= 0x100000000L;
                }
            }

                    // read androidx.databinding.ViewDataBinding.safeUnbox(isPremiumCompany) ? View.GONE : View.VISIBLE
                    isPremiumCompanyViewGONEViewVISIBLE = ((androidxDatabindingViewDataBindingSafeUnboxIsPremiumCompany) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                    // read androidx.databinding.ViewDataBinding.safeUnbox(isPremiumCompany) ? View.VISIBLE : View.GONE
                    isPremiumCompanyViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxIsPremiumCompany) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // A null count unboxes to 0 and counts as out of stock. For example, count 0 gives the
        // out-of-stock label its selected background with white text, leaves the in-stock label
        // without background in dark_primary, hides the available-quantity container and shows
        // "0". Count 5 flips both labels, shows the container and shows "5".
        if ((dirtyFlags & 0x82L) != 0) {

                    // read androidx.databinding.ViewDataBinding.safeUnbox(inventoryCount) == 0
                    inventoryCountEqualZero = androidx.databinding.ViewDataBinding.safeUnbox(inventoryCount) == 0L;
                    // read String.valueOf(androidx.databinding.ViewDataBinding.safeUnbox(inventoryCount))
                    inventoryCountLongValueStringValueOf = java.lang.String.valueOf(androidx.databinding.ViewDataBinding.safeUnbox(inventoryCount));
            if((dirtyFlags & 0x82L) != 0) {
                if(inventoryCountEqualZero) {
                        dirtyFlags |= 0x8000L;
                        dirtyFlags |= 0x8000000L;
                        dirtyFlags |= 0x20000L;
                        dirtyFlags |= 0x2000L;
                        dirtyFlags |= 0x80000000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                        dirtyFlags |= 0x4000000L;
                        dirtyFlags |= 0x10000L;
                        dirtyFlags |= 0x1000L;
                        dirtyFlags |= 0x40000000L;
                }
            }

                    // read (inventoryCount) == (0) ? @drawable/inventory_out_of_stock_selected_bg : null
                    textOutOfStockBackground = ((inventoryCountEqualZero) ? (androidx.appcompat.content.res.AppCompatResources.getDrawable(textOutOfStock.getContext(), R.drawable.inventory_out_of_stock_selected_bg)) : (null));
                    // read (inventoryCount) == (0) ? null : @drawable/inventory_in_stock_selected_bg
                    textInStockBackground = ((inventoryCountEqualZero) ? (null) : (androidx.appcompat.content.res.AppCompatResources.getDrawable(textInStock.getContext(), R.drawable.inventory_in_stock_selected_bg)));
                    // read (inventoryCount) == (0) ? @color/white : @color/inventoryOutOfStock
                    textOutOfStockAndroidColorWhiteTextOutOfStockAndroidColorInventoryOutOfStock = ((inventoryCountEqualZero) ? (getColorFromResource(textOutOfStock, R.color.white)) : (getColorFromResource(textOutOfStock, R.color.inventoryOutOfStock)));
                    // read (inventoryCount) == (0) ? @color/dark_primary : @color/white
                    textInStockAndroidColorDark_primaryTextInStockAndroidColorWhite = ((inventoryCountEqualZero) ? (getColorFromResource(textInStock, R.color.dark_primary)) : (getColorFromResource(textInStock, R.color.white)));
                    // read (inventoryCount) == (0) ? View.GONE : View.VISIBLE
                    inventoryCountLongValueGONEViewVISIBLE = ((inventoryCountEqualZero) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // equals is called on the literal, so a null selection matches neither value. In that case
        // mboundView9 and mboundView13 both lose their background and use their unselected
        // colours. "reduce" makes mboundView9 white on the out-of-stock background, and "increase"
        // makes mboundView13 white on the in-stock background.
        if ((dirtyFlags & 0x84L) != 0) {

                    // read (inventorySelected) == ("reduce")
                    mInventorySelectedEqualReduce = "reduce".equals(inventorySelected);
                    // read (inventorySelected) == ("increase")
                    mInventorySelectedEqualIncrease = "increase".equals(inventorySelected);
            if((dirtyFlags & 0x84L) != 0) {
                if(mInventorySelectedEqualReduce) {
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x800000000L;
                }
                else {
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x400000000L;
                }
            }
            if((dirtyFlags & 0x84L) != 0) {
                if(mInventorySelectedEqualIncrease) {
                        dirtyFlags |= 0x200000L;
                        dirtyFlags |= 0x2000000L;
                }
                else {
                        dirtyFlags |= 0x100000L;
                        dirtyFlags |= 0x1000000L;
                }
            }

                    // read (inventorySelected) == ("reduce") ? @color/white : @color/inventoryOutOfStock
                    mboundView9TextColor = ((mInventorySelectedEqualReduce) ? (getColorFromResource(mboundView9, R.color.white)) : (getColorFromResource(mboundView9, R.color.inventoryOutOfStock)));
                    // read (inventorySelected) == ("reduce") ? @drawable/inventory_out_of_stock_selected_bg : null
                    mboundView9Background = ((mInventorySelectedEqualReduce) ? (androidx.appcompat.content.res.AppCompatResources.getDrawable(mboundView9.getContext(), R.drawable.inventory_out_of_stock_selected_bg)) : (null));
                    // read (inventorySelected) == ("increase") ? @color/white : @color/dark_primary
                    mboundView13TextColor = ((mInventorySelectedEqualIncrease) ? (getColorFromResource(mboundView13, R.color.white)) : (getColorFromResource(mboundView13, R.color.dark_primary)));
                    // read (inventorySelected) == ("increase") ? @drawable/inventory_in_stock_selected_bg : null
                    mboundView13Background = ((mInventorySelectedEqualIncrease) ? (androidx.appcompat.content.res.AppCompatResources.getDrawable(mboundView13.getContext(), R.drawable.inventory_in_stock_selected_bg)) : (null));
        }
        // One OnClickListenerImpl is created lazily and reused, and setValue points it at the
        // current listener, so a new listener only retargets it. With a null listener the local
        // stays null, and every clickable view below receives a null listener.
        if ((dirtyFlags & 0x88L) != 0) {

                    if (listener != null) {
                        // read view -> listener.onClick(view)
                        listenerAndroidViewViewOnClickListener = (((mListenerOnClickAndroidViewViewOnClickListener == null) ? (mListenerOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mListenerOnClickAndroidViewViewOnClickListener).setValue(listener));
                    }
        }
        // A null or false flag hides the allow-order container. Only true shows it.
        if ((dirtyFlags & 0x90L) != 0) {

                    // read androidx.databinding.ViewDataBinding.safeUnbox(showAllowOrder)
                    showAllowOrderBoolean = androidx.databinding.ViewDataBinding.safeUnbox(showAllowOrder);
            if((dirtyFlags & 0x90L) != 0) {
                if(showAllowOrderBoolean) {
                        dirtyFlags |= 0x8000000000L;
                }
                else {
                        dirtyFlags |= 0x4000000000L;
                }
            }

                    // read androidx.databinding.ViewDataBinding.safeUnbox(showAllowOrder) ? View.VISIBLE : View.GONE
                    showAllowOrderBooleanViewVISIBLEViewGONE = ((showAllowOrderBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // This group runs when the count or the track flag changes (0x2, 0x20 or 0x80), because
        // auto-reduce visibility depends on both of them.
        if ((dirtyFlags & 0xa2L) != 0) {

                    // read androidx.databinding.ViewDataBinding.safeUnbox(trackInventory)
                    trackInventoryBoolean = androidx.databinding.ViewDataBinding.safeUnbox(trackInventory);
            if((dirtyFlags & 0xa2L) != 0) {
                if(trackInventoryBoolean) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            if((dirtyFlags & 0xa0L) != 0) {
                if(trackInventoryBoolean) {
                        dirtyFlags |= 0x20000000L;
                        dirtyFlags |= 0x2000000000L;
                }
                else {
                        dirtyFlags |= 0x10000000L;
                        dirtyFlags |= 0x1000000000L;
                }
            }
            // The two track visibilities depend only on the flag, so they are computed under 0xa0
            // and applied under the same mask. A change to the count alone leaves those views
            // untouched.
            if((dirtyFlags & 0xa0L) != 0) {
                    // read androidx.databinding.ViewDataBinding.safeUnbox(trackInventory) ? View.VISIBLE : View.GONE
                    trackInventoryViewVISIBLEViewGONE = ((trackInventoryBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read androidx.databinding.ViewDataBinding.safeUnbox(trackInventory) ? View.GONE : View.VISIBLE
                    trackInventoryViewGONEViewVISIBLE = ((trackInventoryBoolean) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }

                    // auto reduce is only offered while tracking inventory with a non-zero count
                    trackInventoryInventoryCountLongValue = trackInventoryBoolean && androidx.databinding.ViewDataBinding.safeUnbox(inventoryCount) != 0L;
            if((dirtyFlags & 0xa2L) != 0) {
                if(trackInventoryInventoryCountLongValue) {
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x40000L;
                }
            }

                    // For example, tracking true with count 3 gives VISIBLE. Tracking true with
                    // count 0 or null, or tracking false or null, gives GONE.
                    autoReduceQuantityVisibility = ((trackInventoryInventoryCountLongValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // The same wrapper, or null, goes to all twelve clickable views. One listener therefore
        // handles every tap and receives the tapped view as its argument.
        if ((dirtyFlags & 0x88L) != 0) {

            this.buttonRetry.setOnClickListener(listenerAndroidViewViewOnClickListener);
            this.linearAllowOrder.setOnClickListener(listenerAndroidViewViewOnClickListener);
            this.linearAutoReduceQuantityVisitorConfirm.setOnClickListener(listenerAndroidViewViewOnClickListener);
            this.linearInStock.setOnClickListener(listenerAndroidViewViewOnClickListener);
            this.linearInventoryIncrease.setOnClickListener(listenerAndroidViewViewOnClickListener);
            this.linearInventoryReduce.setOnClickListener(listenerAndroidViewViewOnClickListener);
            this.linearOutOfStock.setOnClickListener(listenerAndroidViewViewOnClickListener);
            this.linearShowOutOfStock.setOnClickListener(listenerAndroidViewViewOnClickListener);
            this.linearTrackInventory.setOnClickListener(listenerAndroidViewViewOnClickListener);
            this.textAllowOrderDefault.setOnClickListener(listenerAndroidViewViewOnClickListener);
            this.textDontTrackQuantity.setOnClickListener(listenerAndroidViewViewOnClickListener);
            this.textShowOutOfStockDefault.setOnClickListener(listenerAndroidViewViewOnClickListener);
        }
        // Premium shows the editable quantity field and hides the plain quantity text. Otherwise
        // the reverse holds, so exactly one of the two is visible.
        if ((dirtyFlags & 0x81L) != 0) {

            this.editInventoryQuantity.setVisibility(isPremiumCompanyViewVISIBLEViewGONE);
            this.textInventoryQuantity.setVisibility(isPremiumCompanyViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x90L) != 0) {

            this.linearAllowOrderContainer.setVisibility(showAllowOrderBooleanViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xa2L) != 0) {

            this.linearAutoReduceQuantity.setVisibility(autoReduceQuantityVisibility);
        }
        // A null drawable from the count group clears that label's background. The quantity text
        // is the unboxed count, so a null count displays "0".
        if ((dirtyFlags & 0x82L) != 0) {

            this.linearAvailableQuantityContainer.setVisibility(inventoryCountLongValueGONEViewVISIBLE);
                    ViewBindingAdapter.setBackground(this.textInStock, textInStockBackground);
            this.textInStock.setTextColor(textInStockAndroidColorDark_primaryTextInStockAndroidColorWhite);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textInventoryQuantity, inventoryCountLongValueStringValueOf);
                    ViewBindingAdapter.setBackground(this.textOutOfStock, textOutOfStockBackground);
            this.textOutOfStock.setTextColor(textOutOfStockAndroidColorWhiteTextOutOfStockAndroidColorInventoryOutOfStock);
        }
        // Tracking shows the quantity container and hides the track-inventory row. Not tracking
        // does the opposite.
        if ((dirtyFlags & 0xa0L) != 0) {

            this.linearInventoryQuantityContainer.setVisibility(trackInventoryViewVISIBLEViewGONE);
            this.linearTrackInventory.setVisibility(trackInventoryViewGONEViewVISIBLE);
        }
        // Both selection-styled views are rewritten together whenever the selection changes, so
        // selecting one choice also restyles the other.
        if ((dirtyFlags & 0x84L) != 0) {

                    ViewBindingAdapter.setBackground(this.mboundView13, mboundView13Background);
            this.mboundView13.setTextColor(mboundView13TextColor);
                    ViewBindingAdapter.setBackground(this.mboundView9, mboundView9Background);
            this.mboundView9.setTextColor(mboundView9TextColor);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The listener that clicks are forwarded to. It stays in place until the next setValue.
         */
        private android.view.View.OnClickListener value;
        /**
         * Returns this for a non-null value and null otherwise, so the caller attaches either the
         * wrapper or no listener in one expression.
         */
        public OnClickListenerImpl setValue(android.view.View.OnClickListener value) {
            this.value = value;
            return value == null ? null : this;
        }
        /**
         * Passes the same tapped view on to the current target.
         */
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
