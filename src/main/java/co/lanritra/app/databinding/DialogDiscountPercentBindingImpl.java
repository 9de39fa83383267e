/*
 * Connects one OnClickListener variable to the close icon and the set-percentage text of the
 * dialog_discount_percent layout. setListener, or setVariable with id 28, stores the listener,
 * marks bit 0x1 dirty and requests a rebind; invalidateAll marks bit 0x2 instead. executeBindings
 * then wraps the listener in a reused OnClickListenerImpl and sets that wrapper, or null, on both
 * views. The percentage EditText is found only by its id and receives nothing from the binding.
 */
package co.lanritra.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binds the listener to the close icon and the set-percentage text.
 */
public class DialogDiscountPercentBindingImpl extends DialogDiscountPercentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The EditText is the only view found by resource id. Its slot 3 follows the root at 0 and
        // the two views tagged for binding at 1 and 2.
        sViewsWithIds.put(R.id.edit_percentage, 3);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    private OnClickListenerImpl mListenerOnClickAndroidViewViewOnClickListener;
    /**
     * Bit 0x1 means the listener changed and 0x2 means everything must be rebound; the constructor
     * replaces this all-ones start with 0x2.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public DialogDiscountPercentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is the size of the bindings array: the root, the close icon, the set-percentage text
        // and the percentage field.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private DialogDiscountPercentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.imageClose.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textSetPercentage.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // 28 is the same id that setListener passes to notifyPropertyChanged. Any other id leaves
        // state untouched and returns false.
        if (28 == variableId) {
            setListener((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setListener(@Nullable android.view.View.OnClickListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(28);
        // Runs after the flag is set under the lock, so the scheduled rebind sees bit 0x1.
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
        OnClickListenerImpl listenerOnClickAndroidViewViewOnClickListener = null;

        // Either bit triggers the work: 0x1 from setListener or 0x2 from invalidateAll. When
        // neither is set, both views keep their current listeners.
        if ((dirtyFlags & 0x3L) != 0) {

                // With a null listener the wrapper is never touched and null is set on both views,
                // which removes any earlier click handling.
                if (listener != null) {
                    // read listener::onClick
                    listenerOnClickAndroidViewViewOnClickListener = (((mListenerOnClickAndroidViewViewOnClickListener == null) ? (mListenerOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mListenerOnClickAndroidViewViewOnClickListener).setValue(listener));
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // api target 1
            this.imageClose.setOnClickListener(listenerOnClickAndroidViewViewOnClickListener);
            this.textSetPercentage.setOnClickListener(listenerOnClickAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private android.view.View.OnClickListener value;
        /**
         * Returns null for a null value so that no listener is installed; otherwise the same
         * instance is reused across rebinds with only its target swapped.
         */
        public OnClickListenerImpl setValue(android.view.View.OnClickListener value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0); 
        }
    }
    /* flag mapping
        flag 0 (0x1L): listener
        flag 1 (0x2L): null
    flag mapping end*/
}
