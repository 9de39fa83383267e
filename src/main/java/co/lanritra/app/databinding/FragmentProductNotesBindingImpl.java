/*
 * Connects one click listener to fragment_product_notes. The constructor collects the inflated
 * views into a 15-slot array, gives them to the superclass fields and calls invalidateAll, so the
 * first executeBindings pass runs. setListener, or setVariable with the matching id, stores the
 * listener and sets a dirty bit. The rebind that follows wraps the listener in one reused
 * OnClickListenerImpl and sets it on the two frames and the add and change tax links.
 * executeBindings reads and clears the dirty flags under the object's lock, so a flag set during a
 * pass is kept for the next one.
 */
package co.lanritra.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lanritra.app.R;

/**
 * Binds fragment_product_notes: the notes and supplier info frames and the add and change tax links
 * pass their clicks to the listener.
 */
public class FragmentProductNotesBindingImpl extends FragmentProductNotesBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Indexes 1 to 4 have no entry here. They are the four clickable views, which the library
        // finds by their binding tags rather than by id. That makes 15 slots in all: root 0,
        // tagged views 1 to 4, and ids 5 to 14.
        sViewsWithIds.put(R.id.text_private_notes, 5);
        sViewsWithIds.put(R.id.edit_private_notes, 6);
        sViewsWithIds.put(R.id.text_supplier_info, 7);
        sViewsWithIds.put(R.id.edit_supplier_info, 8);
        sViewsWithIds.put(R.id.edit_product_weight, 9);
        sViewsWithIds.put(R.id.text_weight_unit, 10);
        sViewsWithIds.put(R.id.linear_tax_loader, 11);
        sViewsWithIds.put(R.id.linear_add_tax, 12);
        sViewsWithIds.put(R.id.linear_change_tax, 13);
        sViewsWithIds.put(R.id.text_tax_name, 14);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * This wrapper is created on the first pass with a non-null listener and then reused. Later
     * passes only change the listener it forwards to.
     */
    private OnClickListenerImpl mListenerOnClickAndroidViewViewOnClickListener;

    public FragmentProductNotesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private FragmentProductNotesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[6]
            , (android.widget.EditText) bindings[9]
            , (android.widget.EditText) bindings[8]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[10]
            );
        // Clearing the tags after mapping means these four views, taken from slots 1 to 4, no
        // longer carry their binding markers.
        this.framePrivateNotes.setTag(null);
        this.frameSupplierInfo.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textAddTax.setTag(null);
        this.textChangeTax.setTag(null);
        // Records this binding on the root view, so a later bind() on the same view can find it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so it drops a pending listener bit. Bit 0x2 alone
                // still passes the 0x3 test in executeBindings, so the listener is reapplied
                // anyway.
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
        // Id 28 is the same id that setListener reports through notifyPropertyChanged. Any other
        // id returns false, and a value that is not an OnClickListener throws ClassCastException
        // at the cast.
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
        this.mListener = Listener;
        synchronized(this) {
            // Bit 0x1 marks the listener as changed. The rebind requested below reapplies it to
            // the four views.
            mDirtyFlags |= 0x1L;
        }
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
            // The flags are copied and cleared together under the lock. A bit set after this point
            // is not lost; it waits for the next pass.
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener listener = mListener;
        android.view.View.OnClickListener listenerAndroidViewViewOnClickListener = null;

        // Mask 0x3 covers both the listener bit and the invalidate-all bit. After setListener,
        // dirtyFlags is 0x1, and 0x1 & 0x3 = 1, so the wrapper is refreshed.
        if ((dirtyFlags & 0x3L) != 0) {

                // When the listener is null, the local stays null. The views below then receive
                // null, which removes their click handling.
                if (listener != null) {
                    // read listener::onClick
                    listenerAndroidViewViewOnClickListener = (((mListenerOnClickAndroidViewViewOnClickListener == null) ? (mListenerOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mListenerOnClickAndroidViewViewOnClickListener).setValue(listener));
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // All four views share one wrapper and so reach the same listener. The listener tells
            // them apart by the View passed to onClick.
            this.framePrivateNotes.setOnClickListener(listenerAndroidViewViewOnClickListener);
            this.frameSupplierInfo.setOnClickListener(listenerAndroidViewViewOnClickListener);
            this.textAddTax.setOnClickListener(listenerAndroidViewViewOnClickListener);
            this.textChangeTax.setOnClickListener(listenerAndroidViewViewOnClickListener);
        }
    }
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private android.view.View.OnClickListener value;
        public OnClickListenerImpl setValue(android.view.View.OnClickListener value) {
            this.value = value;
            // Returns null for a null target, so a caller never installs a wrapper that has
            // nothing to forward to.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Relies on setValue last having been given a non-null listener; executeBindings only
            // calls it that way.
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
