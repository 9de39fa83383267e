/*
 * Binds the picked-images-for-variant dialog layout. mapBindings finds thirteen id-tagged views
 * plus the root and places them in a fourteen-slot array. The constructor passes the thirteen
 * views to the parent in field-name order, keeps the root, and sets one dirty bit to queue a
 * rebind. That rebind only clears the flag, because nothing is bound or observed.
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
public class DialogImagesPickedForVariantBindingImpl extends DialogImagesPickedForVariantBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 13 follow the layout's order from the image list to the all-sizes text, and
        // the root takes slot 0. Adding an id here means raising the count of 14 below.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.recycler_picked_images, 1);
        sViewsWithIds.put(R.id.relative_loading_container, 2);
        sViewsWithIds.put(R.id.progress, 3);
        sViewsWithIds.put(R.id.button_retry, 4);
        sViewsWithIds.put(R.id.linear_options_container, 5);
        sViewsWithIds.put(R.id.linear_only_variant, 6);
        sViewsWithIds.put(R.id.text_only_variant, 7);
        sViewsWithIds.put(R.id.view_colors_divider, 8);
        sViewsWithIds.put(R.id.linear_all_color, 9);
        sViewsWithIds.put(R.id.text_all_color, 10);
        sViewsWithIds.put(R.id.view_sizes_divider, 11);
        sViewsWithIds.put(R.id.linear_all_size, 12);
        sViewsWithIds.put(R.id.text_all_size, 13);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public DialogImagesPickedForVariantBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 is the thirteen id-tagged views plus the root; a smaller count would leave no slot
        // for the last ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private DialogImagesPickedForVariantBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's alphabetical fields, not slot numbers: buttonRetry from
        // slot 4 comes first, the two all-option rows come from slots 9 and 12, and
        // viewSizesDivider from slot 11 comes last.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[4]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.ProgressBar) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[7]
            , (android.view.View) bindings[8]
            , (android.view.View) bindings[11]
            );
        // Slot 0 is the root LinearLayout; clearing its tag removes the inflation marker before
        // setRootTag stores this binding on it.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag, so this value alone makes hasPendingBindings true until
                // the rebind runs.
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
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed (count 0), so no change notice ever reaches here to request a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing in one locked step keeps an invalidateAll on another thread from
            // being lost between the two.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
