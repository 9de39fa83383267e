/*
 * Concrete binding for dialog_custom_share_text that holds only the root LinearLayout and a word
 * of dirty flags. The constructor maps the single root view, clears its tag, tags the root with
 * this binding and calls invalidateAll, which sets bit 0x1 and requests a rebind. executeBindings
 * only reads and clears the flags because nothing is bound, and hasPendingBindings returns true
 * until then.
 */
package co.lanritra.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * The layout has no ids and no binding expressions; a rebind only clears the dirty flags.
 */
public class DialogCustomShareTextBindingImpl extends DialogCustomShareTextBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Every bit is set at first; invalidateAll in the constructor narrows it to 0x1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public DialogCustomShareTextBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // With sIncludes and sViewsWithIds both null, mapBindings needs room for just 1 view, the
        // root at index 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private DialogCustomShareTextBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the layout tag used to locate the view, so setRootTag can then tie the root to
        // this binding.
        this.mboundView0.setTag(null);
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
        boolean variableSet = true;
            // Accepts any variable id without storing anything, since the layout has no variables.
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
            mDirtyFlags = 0;
        }
        // batch finished
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
