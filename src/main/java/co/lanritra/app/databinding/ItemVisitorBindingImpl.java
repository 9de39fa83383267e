/*
 * Implements ItemVisitorBinding for the item_visitor layout. The constructor maps the inflated
 * tree into a thirteen-slot array and passes the twelve id-mapped views to the base in slot order.
 * It then tags the root with this binding and schedules a pass. With no variables or observables,
 * the pass only resets mDirtyFlags, which invalidateAll, hasPendingBindings and executeBindings
 * share under the object's lock.
 */
package co.lanritra.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lanritra.app.R;

/**
 * Binds the item_visitor layout: views only, no variables and no expressions.
 */
public class ItemVisitorBindingImpl extends ItemVisitorBinding {

    /**
     * Null because item_visitor includes no other binding layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot numbers start at 1 because mapBindings puts the root at index 0.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.progress_visitor, 1);
        sViewsWithIds.put(R.id.text_block, 2);
        sViewsWithIds.put(R.id.text_live, 3);
        sViewsWithIds.put(R.id.text_new_visitor, 4);
        sViewsWithIds.put(R.id.text_time_ago, 5);
        sViewsWithIds.put(R.id.text_total_visits, 6);
        sViewsWithIds.put(R.id.text_upgrade, 7);
        sViewsWithIds.put(R.id.text_view_time, 8);
        sViewsWithIds.put(R.id.text_visitor_interest, 9);
        sViewsWithIds.put(R.id.text_visitor_maybe, 10);
        sViewsWithIds.put(R.id.text_visitor_name, 11);
        sViewsWithIds.put(R.id.text_visitor_status, 12);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ItemVisitorBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Thirteen slots: the root LinearLayout at index 0 plus the twelve ids mapped to 1 through
        // 12.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ItemVisitorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Here map order and alphabetical field order agree, so slots 1 to 12 pass in sequence.
        // Each cast must match the view type the layout declares for that id, or construction
        // throws ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.ProgressBar) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the marker tag that mapBindings used to find the root, so the root's tag is null
        // afterwards.
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so the library can find the binding again from the
        // view.
        setRootTag(root);
        // Runs after the field initializer has set all 64 dirty bits, leaving only 0x1 set and a
        // first pass requested.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x1 exists because this layout binds no variables.
                mDirtyFlags = 0x1L;
        }
        // Asks the library to schedule a binding pass; the flag is set first so that pass sees
        // pending work.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True from construction until the first executeBindings, and again after each
        // invalidateAll.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any id and keeps nothing, since the layout has no variable to hold the value.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field count is 0, so no observable is registered and no change triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound from data; the pass only clears the dirty state.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
