/*
 * Turns an inflated settings view tree into typed fields of the parent binding. mapBindings walks
 * the tree once, putting the root at slot 0 and every id listed in sViewsWithIds at its own slot,
 * and the private constructor casts those slots in the parent's argument order. All binding state
 * is one dirty-flag word: invalidateAll sets it and schedules a rebind, and executeBindings only
 * clears it because nothing is bound to data.
 */
package co.lanritra.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lanritra.app.R;

/**
 * Binds fragment_b2b_settings. The layout has no variables, so the binding only maps its views by
 * id.
 */
public class FragmentB2bSettingsBindingImpl extends FragmentB2bSettingsBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers must match the casts in the private constructor. For example,
        // text_moq_change goes to slot 5, which is handed to the parent as the eighth view
        // argument.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.image_back, 1);
        sViewsWithIds.put(R.id.text_moq_subtitle, 2);
        sViewsWithIds.put(R.id.edit_moq, 3);
        sViewsWithIds.put(R.id.button_save_moq, 4);
        sViewsWithIds.put(R.id.text_moq_change, 5);
        sViewsWithIds.put(R.id.text_moq_default_setting, 6);
        sViewsWithIds.put(R.id.progress_moq, 7);
        sViewsWithIds.put(R.id.constraint_bulk_ordering, 8);
        sViewsWithIds.put(R.id.toggle_bulk_ordering, 9);
        sViewsWithIds.put(R.id.progress_bulk_ordering, 10);
        sViewsWithIds.put(R.id.text_bulk_ordering_default_setting, 11);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentB2bSettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The length 12 is the root at slot 0 plus the eleven ids above, so adding an id to the
        // table means raising this size too.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FragmentB2bSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (android.widget.EditText) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ProgressBar) bindings[10]
            , (android.widget.ProgressBar) bindings[7]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (androidx.appcompat.widget.SwitchCompat) bindings[9]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clearing the root's tag leaves room for setRootTag, which stores this binding on the
        // root so it can be found again from the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Leaves the flag set so that one rebind pass runs; with no variables, that pass does
        // nothing but clear the flag.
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
            // True from construction until the first executeBindings, because the flag word starts
            // as all ones and the constructor's invalidateAll leaves it at 0x1.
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
