/*
 * Maps the views of fragment_catalogue_privacy into the fields of FragmentCataloguePrivacyBinding;
 * the layout has no variables, so binding passes change nothing. A static table gives each view id
 * a slot. The public constructor has mapBindings walk the root into a 19-slot array, and the
 * private constructor casts the slots into the superclass's fields. mDirtyFlags marks a pending
 * pass: invalidateAll sets it and asks for a rebind, executeBindings clears it, and
 * hasPendingBindings reports it.
 */
package co.lanritra.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lanritra.app.R;

/**
 * Binds fragment_catalogue_privacy. The layout has no variables, so the binding only maps its views
 * by id.
 */
public class FragmentCataloguePrivacyBindingImpl extends FragmentCataloguePrivacyBinding {

    /**
     * Null because the layout has no included layouts for mapBindings to resolve.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 18 hold the views that have ids. Slot 0 is kept for the root, which is later
        // read as mboundView0.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.image_back, 1);
        sViewsWithIds.put(R.id.text_privacy_title, 2);
        sViewsWithIds.put(R.id.linear_progress, 3);
        sViewsWithIds.put(R.id.linear_privacy_container, 4);
        sViewsWithIds.put(R.id.text_access_level_desc, 5);
        sViewsWithIds.put(R.id.linear_access_level_button_container, 6);
        sViewsWithIds.put(R.id.linear_public, 7);
        sViewsWithIds.put(R.id.text_public, 8);
        sViewsWithIds.put(R.id.linear_semi_private, 9);
        sViewsWithIds.put(R.id.text_semi_private, 10);
        sViewsWithIds.put(R.id.linear_private, 11);
        sViewsWithIds.put(R.id.text_private, 12);
        sViewsWithIds.put(R.id.view_access_level_divider, 13);
        sViewsWithIds.put(R.id.text_member_count, 14);
        sViewsWithIds.put(R.id.linear_privacy_api_error, 15);
        sViewsWithIds.put(R.id.text_privacy_api_error, 16);
        sViewsWithIds.put(R.id.linear_privacy_retry_button, 17);
        sViewsWithIds.put(R.id.linear_privacy_contact_button, 18);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentCataloguePrivacyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 is the root slot plus the 18 ids in the table. A new id needs the next slot number
        // and this size raised by one, or its index falls outside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private FragmentCataloguePrivacyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because nothing observable is bound. Each cast picks the slot
        // of the matching id, in the superclass's parameter order; for example, bindings[6] is
        // linear_access_level_button_container and bindings[13] is view_access_level_divider.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[10]
            , (android.view.View) bindings[13]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's tag once mapping is done. setRootTag then records this binding on
        // root, so a later bind on the same view can find it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules the first pass, so hasPendingBindings reports true until that pass runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1L is the only flag, and it replaces the all-ones starting value.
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
        // Stores nothing and reports true for any id and value.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so a change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing under the lock ends the pending state in one step. A concurrent
        // invalidateAll either comes before and is consumed, or comes after and stays pending.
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
