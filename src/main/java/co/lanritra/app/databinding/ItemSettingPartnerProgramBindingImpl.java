/*
 * Maps the views of item_setting_partner_program into the fields of its abstract base and keeps a
 * dirty flag so the data binding framework knows whether a binding pass is pending. The
 * constructor finds every view once through mapBindings, hands them to the base, tags the root
 * with this binding and then marks itself dirty, which requests a pass. No observables are watched
 * and no variables exist, so setVariable and onFieldChange never change the flag and only
 * invalidateAll raises it.
 */
package co.lanritra.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lanritra.app.R;

/**
 * Binds the item_setting_partner_program layout. The layout has no variables, so a binding
 * pass only clears the dirty flag; every view is reached by its id.
 */
public class ItemSettingPartnerProgramBindingImpl extends ItemSettingPartnerProgramBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Each id maps to a slot of the bindings array; slot 0 is left for the root LinearLayout.
        sViewsWithIds.put(R.id.relative_setting_referral, 1);
        sViewsWithIds.put(R.id.image_coins, 2);
        sViewsWithIds.put(R.id.text_referral_desc, 3);
        sViewsWithIds.put(R.id.linear_verified, 4);
        sViewsWithIds.put(R.id.linear_share_card, 5);
        sViewsWithIds.put(R.id.text_share_link, 6);
        sViewsWithIds.put(R.id.image_share, 7);
        sViewsWithIds.put(R.id.linear_unverified, 8);
        sViewsWithIds.put(R.id.linear_phone_verify, 9);
        sViewsWithIds.put(R.id.linear_view_details, 10);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ItemSettingPartnerProgramBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 11 is the root plus the ten ids listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ItemSettingPartnerProgramBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The zero says no observable fields are watched. The views follow the alphabetical order
        // of the base's field names, not slot order, so imageCoins takes bindings[2] and
        // relativeSettingReferral takes bindings[1].
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[6]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Storing this binding on the root lets a later lookup of the root view return it instead
        // of mapping the views again.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x1 exists because this layout binds no variables.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts, and here that can only be 0x1 from invalidateAll or the all-ones
            // starting value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for every variableId, because there are no variables to reject.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
