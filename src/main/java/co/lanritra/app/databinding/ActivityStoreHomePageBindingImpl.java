/*
 * Builds the store home page binding. mapBindings walks the inflated tree once into an eleven-slot
 * array: slot 0 is the root CoordinatorLayout and slots 1 to 10 hold the views listed in
 * sViewsWithIds. The private constructor casts each slot into its parent field. There are no
 * variables, so the only state is the dirty-flag word, which invalidateAll sets and
 * executeBindings clears under the object's lock.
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
public class ActivityStoreHomePageBindingImpl extends ActivityStoreHomePageBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The root needs no entry here because it fills slot 0; the numbers start at 1 and must
        // match the casts in the private constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.container, 1);
        sViewsWithIds.put(R.id.top_container, 2);
        sViewsWithIds.put(R.id.text_link, 3);
        sViewsWithIds.put(R.id.text_preview, 4);
        sViewsWithIds.put(R.id.text_share, 5);
        sViewsWithIds.put(R.id.text_publish, 6);
        sViewsWithIds.put(R.id.recycler_store, 7);
        sViewsWithIds.put(R.id.bottom_sheet, 8);
        sViewsWithIds.put(R.id.publish_catalogue, 9);
        sViewsWithIds.put(R.id.rearrange, 10);
    }
    // views
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityStoreHomePageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the root's slot plus one for each of the ten listed ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ActivityStoreHomePageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[1]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[2]
            );
        // With no separate root field, the root's binding tag is cleared through
        // coordinatorParent, which is the same view.
        this.coordinatorParent.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
        // Every id is reported as set while nothing is stored.
        boolean variableSet = true;
            return variableSet;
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
            // Zeroing inside the lock means a later hasPendingBindings reports false until
            // invalidateAll runs again.
            mDirtyFlags = 0;
        }
        // batch finished
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
