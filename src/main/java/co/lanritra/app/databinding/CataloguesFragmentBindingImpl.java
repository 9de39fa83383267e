/*
 * Builds a CataloguesFragmentBinding from an inflated catalogues_fragment tree. The static
 * sViewsWithIds table gives each view id a slot from 1 to 10. mapBindings walks the tree and fills
 * an 11-slot array, with the root at slot 0 and each mapped view at its slot. The private
 * constructor casts each slot and passes it to the base in the base's argument order. It then
 * clears the root tag, registers the binding on the root and requests a rebind, which only resets
 * mDirtyFlags.
 */
package co.lanritra.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Holds only id-mapped views; the layout has no binding expressions.
 */
public class CataloguesFragmentBindingImpl extends CataloguesFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Shared by all instances and filled once in the static block; each slot number here must
     * match the bindings index the constructor reads for that view.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // For example, catalogue_label_selection gets slot 1, so bindings[1] becomes
        // catalogueLabelSelection.
        sViewsWithIds.put(R.id.catalogue_label_selection, 1);
        sViewsWithIds.put(R.id.text_catalogue_label_count, 2);
        sViewsWithIds.put(R.id.text_clear, 3);
        sViewsWithIds.put(R.id.text_label_filter_empty, 4);
        sViewsWithIds.put(R.id.linear_anonymous_login, 5);
        sViewsWithIds.put(R.id.progress_indicator, 6);
        sViewsWithIds.put(R.id.empty_state_view, 7);
        sViewsWithIds.put(R.id.empty_state_text, 8);
        sViewsWithIds.put(R.id.cataloguesRecyclerView, 9);
        // fab_help takes the last slot, 10, which is why the array needs 11 entries.
        sViewsWithIds.put(R.id.fab_help, 10);
    }
    // views
    private long mDirtyFlags = 0xffffffffffffffffL;

    public CataloguesFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the root at slot 0 plus the ten id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private CataloguesFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order and parameter order differ: cataloguesRecyclerView is the base's second view
        // but sits in slot 9, and the root in slot 0 is passed third; a type mismatch in any cast
        // throws ClassCastException here.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[7]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[10]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[5]
            , (android.widget.ProgressBar) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        // coordinatorContainer is the root from slot 0; its tag is cleared before setRootTag
        // stores the binding on it.
        this.coordinatorContainer.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only flag 0x1 exists; setting it is enough for the next rebind to run.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Returns true for any id without storing anything; the layout declares no variables.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered, so a field change never causes a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy and clear together under the lock, so an invalidateAll racing with the rebind
            // is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
