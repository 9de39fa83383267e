/*
 * Wires the variant details screen's click targets to one listener and keeps its other mapped
 * views as plain fields. mapBindings fills a 30-slot array. Slot 0 is the root frame, slots 1 to 7
 * are the views that carry binding expressions, and slots 8 to 29 are the views found by id
 * through sViewsWithIds. setListener stores the listener, marks bit 0x1 dirty and requests a
 * rebind. executeBindings then wraps the listener in one reused OnClickListenerImpl and attaches
 * it to all seven clickable views. Nothing is observed, so the views change only when the listener
 * is set or everything is invalidated.
 */
package co.lanritra.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lanritra.app.R;

/**
 * Binds fragment_variant_basic_details: the "change" links, the "set default" link and the retry
 * button pass their clicks to the listener, which tells them apart by id.
 */
public class FragmentVariantBasicDetailsBindingImpl extends FragmentVariantBasicDetailsBinding {

    /**
     * Null because the layout includes no other layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to bindings-array slots for views that have an id but no expression. The
        // numbering starts at 8 because slots 0 to 7 are taken by the root and the tagged views.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.linear_root_container, 8);
        sViewsWithIds.put(R.id.recycler_variant_images, 9);
        sViewsWithIds.put(R.id.linear_add_image, 10);
        sViewsWithIds.put(R.id.relative_set_default, 11);
        sViewsWithIds.put(R.id.progress_set_default, 12);
        sViewsWithIds.put(R.id.edit_variant_name, 13);
        sViewsWithIds.put(R.id.edit_variant_sku, 14);
        sViewsWithIds.put(R.id.text_description, 15);
        sViewsWithIds.put(R.id.edit_variant_description, 16);
        sViewsWithIds.put(R.id.edit_price, 17);
        sViewsWithIds.put(R.id.edit_discounted_price, 18);
        sViewsWithIds.put(R.id.edit_variant_weight, 19);
        sViewsWithIds.put(R.id.text_weight_unit, 20);
        sViewsWithIds.put(R.id.linear_moq_container, 21);
        sViewsWithIds.put(R.id.text_variant_moq, 22);
        sViewsWithIds.put(R.id.edit_variant_moq, 23);
        sViewsWithIds.put(R.id.text_quantity_type, 24);
        sViewsWithIds.put(R.id.text_edit_moq, 25);
        sViewsWithIds.put(R.id.progress_moq, 26);
        sViewsWithIds.put(R.id.text_reset_to_default_moq, 27);
        sViewsWithIds.put(R.id.linear_loading_container, 28);
        sViewsWithIds.put(R.id.linear_error_container, 29);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    /**
     * Created on the first pass with a non-null listener and reused afterwards, so a new listener
     * only swaps the wrapped value instead of allocating a new wrapper.
     */
    private OnClickListenerImpl mListenerOnClickAndroidViewViewOnClickListener;

    public FragmentVariantBasicDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 30 is the length of the bindings array, slots 0 through 29, and must match the highest
        // slot used in sViewsWithIds plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds));
    }
    private FragmentVariantBasicDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means this binding watches no observable fields. The casts follow the base class's
        // parameter order, not slot order, so buttonRetry comes from slot 7 and textSetDefault
        // from slot 1.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[7]
            , (android.widget.EditText) bindings[18]
            , (android.widget.EditText) bindings[17]
            , (android.widget.EditText) bindings[16]
            , (android.widget.EditText) bindings[23]
            , (android.widget.EditText) bindings[13]
            , (android.widget.EditText) bindings[14]
            , (android.widget.EditText) bindings[19]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[29]
            , (android.widget.LinearLayout) bindings[28]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.ProgressBar) bindings[26]
            , (android.widget.ProgressBar) bindings[12]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[20]
            );
        // Clears the tag mapBindings used to find each bound view, which leaves the tag free for
        // other uses.
        this.buttonRetry.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textDescriptionChange.setTag(null);
        this.textDiscountedPriceChange.setTag(null);
        this.textPriceChange.setTag(null);
        this.textSetDefault.setTag(null);
        this.textTitleChange.setTag(null);
        this.textWeightChange.setTag(null);
        // Stores this binding on the root view so a later bind call on that view finds it instead
        // of mapping again.
        setRootTag(root);
        // Schedules the first pass, which attaches whatever listener is set by then, or null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the full-rebind bit. It is inside the 0x3 mask in executeBindings, so
                // an invalidation always reattaches the listener.
                mDirtyFlags = 0x2L;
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
        // 28 is the variable id this binding uses for the listener, the same id setListener
        // reports. Any other id returns false, so a caller can tell that the variable does not
        // belong to this layout.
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
        // Only the dirty bit is changed under the lock. The field is read again in executeBindings
        // when the pass runs.
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies anyone observing this binding that its listener property changed.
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

        // 0x3 is the listener bit or the full-rebind bit.
        if ((dirtyFlags & 0x3L) != 0) {

                // When the listener is null, the wrapper stays unset and the views below receive
                // null, which removes their click handling.
                if (listener != null) {
                    // read listener::onClick
                    listenerAndroidViewViewOnClickListener = (((mListenerOnClickAndroidViewViewOnClickListener == null) ? (mListenerOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mListenerOnClickAndroidViewViewOnClickListener).setValue(listener));
                }
        }
        // Example: setListener(l) leaves dirtyFlags at 0x1, and 0x1 & 0x3 is non-zero, so all
        // seven views get the wrapper around l.
        if ((dirtyFlags & 0x3L) != 0) {

            this.buttonRetry.setOnClickListener(listenerAndroidViewViewOnClickListener);
            this.textDescriptionChange.setOnClickListener(listenerAndroidViewViewOnClickListener);
            this.textDiscountedPriceChange.setOnClickListener(listenerAndroidViewViewOnClickListener);
            this.textPriceChange.setOnClickListener(listenerAndroidViewViewOnClickListener);
            this.textSetDefault.setOnClickListener(listenerAndroidViewViewOnClickListener);
            this.textTitleChange.setOnClickListener(listenerAndroidViewViewOnClickListener);
            this.textWeightChange.setOnClickListener(listenerAndroidViewViewOnClickListener);
        }
    }
    /**
     * Forwards clicks to the wrapped listener. setValue returns null for a null value, so callers
     * attach either a wrapper with a target or nothing at all.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private android.view.View.OnClickListener value;
        public OnClickListenerImpl setValue(android.view.View.OnClickListener value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // The clicked view is passed through unchanged, so one listener can tell the links and
            // the retry button apart by id.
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
