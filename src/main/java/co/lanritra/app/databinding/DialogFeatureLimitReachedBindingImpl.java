/*
 * Binds the feature-limit dialog layout by mapping its root and four id-tagged views into a
 * five-slot array. The constructor hands four of the views to the parent and keeps the root. It
 * then sets one dirty bit so that a single rebind is queued. That rebind only clears the bit,
 * because nothing in the layout is bound or observed.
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
public class DialogFeatureLimitReachedBindingImpl extends DialogFeatureLimitReachedBinding  {

    /**
     * Null because the layout includes no other layouts; mapBindings then expects no nested
     * bindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 4 follow the layout: title 1, description 2, progress bar 3, button container
        // 4. The root fills slot 0, which gives the count of 5.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.text_feature_limit_reached, 1);
        sViewsWithIds.put(R.id.text_feature_limit_desc, 2);
        sViewsWithIds.put(R.id.progress_loading_plans, 3);
        sViewsWithIds.put(R.id.linear_button_container, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public DialogFeatureLimitReachedBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private DialogFeatureLimitReachedBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Field-name order reverses the slots here: the container from slot 4 comes first and the
        // title from slot 1 comes last.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.ProgressBar) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag defined; setting it makes hasPendingBindings true until
                // the queued rebind runs.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A nonzero value, whether the initial all-ones or 0x1L, means the rebind has not run
            // yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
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
            // Zeroing under the lock keeps an invalidateAll from another thread from being lost
            // between the read and the reset.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
