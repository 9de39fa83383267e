/*
 * Builds the catalogue list binding by mapping the root and eight views into typed fields, and
 * wires the listener variable to the retry button's clicks. setListener, or setVariable with id
 * 28, stores the listener, sets dirty bit 0x1, and requests a rebind. Later, executeBindings wraps
 * the listener in a reused OnClickListenerImpl and installs it on the button. Bit 0x2, set by
 * invalidateAll, forces the same work for a full refresh.
 */
package co.lanritra.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lanritra.app.R;

/**
 * Binds fragment_catalogue_list: the listener receives the retry button's clicks.
 */
public class FragmentCatalogueListBindingImpl extends FragmentCatalogueListBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots start at 2 because slot 1 is the retry button. The button is not listed here, yet
        // the constructor reads it from bindings[1], and its tag is cleared right after mapping.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.recycler_catalogue_label, 2);
        sViewsWithIds.put(R.id.text_label_filter_empty, 3);
        sViewsWithIds.put(R.id.recycler_catalogue_list, 4);
        sViewsWithIds.put(R.id.text_no_catalogues, 5);
        sViewsWithIds.put(R.id.linear_loading_container, 6);
        sViewsWithIds.put(R.id.progress, 7);
        sViewsWithIds.put(R.id.text_loading, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Created on first use and then reused on later passes, so changing the listener only replaces
     * its target instead of allocating a new wrapper.
     */
    private OnClickListenerImpl mListenerOnClickAndroidViewViewOnClickListener;

    public FragmentCatalogueListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is the array size: the root, the retry button, and the seven views listed in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentCatalogueListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.ProgressBar) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[5]
            );
        // Clears the retry button's tag after mapping, in the same way as the root's tag.
        this.buttonRetry.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets bit 0x2, so the first pass installs whatever listener is present, null included.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-refresh bit. It differs from 0x1, which setListener sets when
                // only the listener changes.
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
        // Only id 28 is accepted, and it is routed to setListener. Any other id returns false and
        // changes nothing.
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
        // The field is written before the dirty bit, so the pass triggered by requestRebind reads
        // the new value.
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of property 28, the same id that setVariable accepts.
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

        // The mask 0x3 covers both the listener bit and the full-refresh bit. For example, after
        // setListener the flags are 0x1, and 0x1 & 0x3 is nonzero, so the listener is rewrapped.
        if ((dirtyFlags & 0x3L) != 0) {

                // When the listener is null, the wrapper is skipped and the local stays null,
                // which removes the button's click handler.
                if (listener != null) {
                    // read listener::onClick
                    listenerAndroidViewViewOnClickListener = (((mListenerOnClickAndroidViewViewOnClickListener == null) ? (mListenerOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mListenerOnClickAndroidViewViewOnClickListener).setValue(listener));
                }
        }
        // Uses the same condition as the block above, so the button is updated exactly when the
        // wrapped listener was recomputed.
        if ((dirtyFlags & 0x3L) != 0) {

            this.buttonRetry.setOnClickListener(listenerAndroidViewViewOnClickListener);
        }
    }
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private android.view.View.OnClickListener value;
        /**
         * Returns this when value is non-null and null otherwise. That lets executeBindings hand
         * the result straight to setOnClickListener.
         */
        public OnClickListenerImpl setValue(android.view.View.OnClickListener value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // The button only ever receives this wrapper after a non-null setValue, and a later
            // null listener detaches the wrapper from the button instead of clearing value.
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
