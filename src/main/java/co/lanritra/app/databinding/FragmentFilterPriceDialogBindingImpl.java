/*
 * Keeps the price-filter dialog's views in step with three variables through a bitmask of dirty
 * flags. Each setter stores its value, sets its own bit and requests a rebind. executeBindings
 * then takes and clears the mask and updates only the views whose inputs changed: click listeners
 * for the listener bit, the three price texts for the model bit and the two container visibilities
 * for the data bit. A fourth bit, set only by invalidateAll, also attaches the text watchers,
 * whose inverse listeners copy user edits into the current model.
 */
package co.lanritra.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lanritra.app.R;

/**
 * Binds fragment_filter_price_dialog. The selected price option (data) shows either the single
 * price box or the min and max boxes of a range; the three boxes show the model's price values and
 * write every edit back to the model (two-way); the listener receives the clicks of the "add price
 * filter" and "apply filter" buttons.
 */
public class FragmentFilterPriceDialogBindingImpl extends FragmentFilterPriceDialogBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Id-only views take slots 8 to 18. Slots 1 to 7 hold the views tagged for binding
        // expressions, and slot 0 is the root, which gives the 19-entry array.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.recycler_filter_option, 8);
        sViewsWithIds.put(R.id.scrollview, 9);
        sViewsWithIds.put(R.id.linear_remove_tax, 10);
        sViewsWithIds.put(R.id.linear_loading_container, 11);
        sViewsWithIds.put(R.id.progress_loader, 12);
        sViewsWithIds.put(R.id.text_loading_text, 13);
        sViewsWithIds.put(R.id.button_retry, 14);
        sViewsWithIds.put(R.id.linear_filters_container, 15);
        sViewsWithIds.put(R.id.recycler_dynamic_filter, 16);
        sViewsWithIds.put(R.id.linear_selected_option_container, 17);
        sViewsWithIds.put(R.id.recycler_view_selected_options, 18);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final android.widget.LinearLayout mboundView3;
    /**
     * A reused wrapper that forwards clicks to the current listener, so a rebind can change the
     * target without allocating a new listener.
     */
    private OnClickListenerImpl mListenerOnClickAndroidViewViewOnClickListener;

    public FragmentFilterPriceDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private FragmentFilterPriceDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts are positional, so each slot must match the superclass constructor's parameter
        // order.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[7]
            , (android.widget.Button) bindings[14]
            , (android.widget.EditText) bindings[2]
            , (android.widget.EditText) bindings[5]
            , (android.widget.EditText) bindings[4]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.ProgressBar) bindings[12]
            , (androidx.recyclerview.widget.RecyclerView) bindings[16]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[18]
            , (android.widget.ScrollView) bindings[9]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[13]
            );
        // Clears the tags on the views with binding expressions, now that mapBindings has read
        // them.
        this.buttonApplyFilter.setTag(null);
        this.editPrice.setTag(null);
        this.editPriceMax.setTag(null);
        this.editPriceMin.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.textAddPriceFilter.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 3, yet every block in executeBindings tests a mask that contains
                // it (0xa, 0xc, 0x9 and 0x8). A full invalidation therefore rebinds everything and
                // reattaches the text watchers.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first executeBindings clears the mask, and true
            // again after any setter.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // These are the same ids the setters pass to notifyPropertyChanged. An unknown id changes
        // no state and returns false.
        if (13 == variableId) {
            setData((co.lanritra.app.modules.cataloguedetails.filter.price.PriceOption) variable);
        }
        else if (28 == variableId) {
            setListener((android.view.View.OnClickListener) variable);
        }
        else if (35 == variableId) {
            setModel((co.lanritra.app.modules.cataloguedetails.filter.price.FilterPriceDialogViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(@Nullable co.lanritra.app.modules.cataloguedetails.filter.price.PriceOption Data) {
        // Bit 0 marks the visibility block dirty. notifyPropertyChanged(13) informs callbacks
        // registered on this binding, and requestRebind schedules executeBindings rather than
        // running it now.
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    @Override
    public void setListener(@Nullable android.view.View.OnClickListener Listener) {
        // Bit 1; only the click-listener block reacts to it.
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }
    @Override
    public void setModel(@Nullable co.lanritra.app.modules.cataloguedetails.filter.price.FilterPriceDialogViewModel Model) {
        // Bit 2 makes the three price texts be read again. The inverse listeners read mModel at
        // each edit, so edits go to the newly set model from this point on.
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so changes inside the model's price values do not trigger a rebind.
        // The texts refresh only when setModel or invalidateAll sets bit 2 or bit 3.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The mask is copied and cleared under the lock. A setter that runs during this pass
            // then sets fresh bits for the next pass instead of having them lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        co.lanritra.app.modules.cataloguedetails.filter.price.PriceOption data = mData;
        android.view.View.OnClickListener listener = mListener;
        co.lanritra.app.modules.cataloguedetails.filter.price.FilterPriceDialogViewModel model = mModel;
        android.view.View.OnClickListener listenerAndroidViewViewOnClickListener = null;

        // 0xa is the listener bit (0x2) or the invalidate bit (0x8). For example, after
        // setListener alone the mask is 0x2, and 0x2 & 0xa = 0x2, so this block runs while the
        // model and data blocks do not.
        if ((dirtyFlags & 0xaL) != 0) {

                // A null listener leaves the local null, so both views get a null click listener.
                // Otherwise the wrapper is created on first use and pointed at the new listener.
                if (listener != null) {
                    // read listener::onClick
                    listenerAndroidViewViewOnClickListener = (((mListenerOnClickAndroidViewViewOnClickListener == null) ? (mListenerOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mListenerOnClickAndroidViewViewOnClickListener).setValue(listener));
                }
        }
        if ((dirtyFlags & 0xaL) != 0) {

            this.buttonApplyFilter.setOnClickListener(listenerAndroidViewViewOnClickListener);
            this.textAddPriceFilter.setOnClickListener(listenerAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            // Each text falls back to null when the model or its price holder is missing.
            // TextViewBindingAdapter.setText leaves an EditText alone when the text is unchanged,
            // which keeps the cursor in place during two-way updates.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editPrice, (model != null && model.getPrice() != null) ? model.getPrice().getValue() : null);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editPriceMax, (model != null && model.getMaxPrice() != null) ? model.getMaxPrice().getValue() : null);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editPriceMin, (model != null && model.getMinPrice() != null) ? model.getMinPrice().getValue() : null);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // Attached only under bit 3, which is set at construction or by invalidateAll. Each
            // watcher's after-change hook calls the matching inverse listener below.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.editPrice, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, editPriceandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.editPriceMax, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, editPriceMaxandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.editPriceMin, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, editPriceMinandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            // Exactly one of the two containers is visible, and the name check is case-sensitive.
            // Data named "range" hides mboundView1 and shows mboundView3; null data or any other
            // name does the opposite.
            this.mboundView1.setVisibility((data == null || !"range".equals(data.getName())) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            this.mboundView3.setVisibility((data != null && "range".equals(data.getName())) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
    }
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private android.view.View.OnClickListener value;
        /**
         * Returns null for a null target, so the view gets no listener at all instead of a wrapper
         * with nothing to forward to.
         */
        public OnClickListenerImpl setValue(android.view.View.OnClickListener value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // value is non-null here, because executeBindings only hands out the wrapper after
            // calling setValue with a non-null listener.
            this.value.onClick(arg0); 
        }
    }
    /**
     * Runs after every edit of editPrice. It reads the current text and passes it to
     * model.setPrice; if no model is set yet, the edit is dropped.
     */
    private androidx.databinding.InverseBindingListener editPriceandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse binding event handler: model.price
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(editPrice);
            co.lanritra.app.modules.cataloguedetails.filter.price.FilterPriceDialogViewModel model = mModel;
            if (model != null) {
                model.setPrice(callbackArg_0);
            }
        }
    };
    /**
     * The same flow for editPriceMin, ending in setMinPrice.
     */
    private androidx.databinding.InverseBindingListener editPriceMinandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse binding event handler: model.minPrice
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(editPriceMin);
            co.lanritra.app.modules.cataloguedetails.filter.price.FilterPriceDialogViewModel model = mModel;
            if (model != null) {
                model.setMinPrice(callbackArg_0);
            }
        }
    };
    /**
     * The same flow for editPriceMax, ending in setMaxPrice. These field initializers run right
     * after super(), before the constructor body requests the first rebind that attaches them.
     */
    private androidx.databinding.InverseBindingListener editPriceMaxandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse binding event handler: model.maxPrice
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(editPriceMax);
            co.lanritra.app.modules.cataloguedetails.filter.price.FilterPriceDialogViewModel model = mModel;
            if (model != null) {
                model.setMaxPrice(callbackArg_0);
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): listener
        flag 2 (0x4L): model
        flag 3 (0x8L): null
    flag mapping end*/
}
