/*
 * Concrete referral binding. mapBindings fills a ten-slot array with the root NestedScrollView,
 * its inner LinearLayout, six id-bearing views and the two included card bindings. Because this
 * layout binds no expressions, its own dirty flag only records that a pass is due. invalidateAll,
 * hasPendingBindings, setLifecycleOwner and executeBindings each forward to cardShare and
 * cardReferrals, so the cards stay in step with this binding.
 */
package co.lanritra.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Holds id-mapped views and the two included cards; the layout itself has no binding
 * expressions, so a pass only binds the included cards.
 */
public class ActivityReferralBindingImpl extends ActivityReferralBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The two cards are included under the inner layout at slot 1, in slots 8 and 9.
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        // The names, slots and layout-id arrays run in parallel: card_referral_share goes to slot
        // 8 with its layout, and card_referrals goes to slot 9.
        sIncludes.setIncludes(1,
            new String[] {"card_referral_share", "card_referrals"},
            new int[] {8, 9},
            new int[] {R.layout.card_referral_share,
                R.layout.card_referrals});
        sViewsWithIds = new android.util.SparseIntArray();
        // Ids take slots 2 to 7, after the root at 0 and the inner layout at 1.
        sViewsWithIds.put(R.id.linear_congratulations, 2);
        sViewsWithIds.put(R.id.text_invited_by, 3);
        sViewsWithIds.put(R.id.image_close_congratulations, 4);
        sViewsWithIds.put(R.id.text_reward_points, 5);
        sViewsWithIds.put(R.id.text_amount_earned, 6);
        sViewsWithIds.put(R.id.button_redeem, 7);
    }
    // views
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityReferralBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots, matching the count given to IncludedLayouts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityReferralBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order, so cardReferrals takes slot 9 before
        // cardShare takes slot 8.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[7]
            , (co.lanritra.app.databinding.CardReferralsBinding) bindings[9]
            , (co.lanritra.app.databinding.CardReferralShareBinding) bindings[8]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            );
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        // Both container views have their layout tags cleared once mapping is done.
        this.mboundView1.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Invalidating the cards as well makes them redo all their own bindings, not just
                // this binding's.
                mDirtyFlags = 0x1L;
        }
        cardShare.invalidateAll();
        cardReferrals.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending card counts as pending here, because this binding's pass is what binds the
        // cards.
        if (cardShare.hasPendingBindings()) {
            return true;
        }
        if (cardReferrals.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // The cards get the same owner, so any LiveData they observe follows the same lifecycle as
        // this binding.
        super.setLifecycleOwner(lifecycleOwner);
        cardShare.setLifecycleOwner(lifecycleOwner);
        cardReferrals.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, this never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are cleared only to mark the pass as done; no view of this layout reads them.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Included layouts are bound in the same pass.
        executeBindingsOn(cardShare);
        // The share card is bound first, then the referrals card, in the same order as in
        // invalidateAll.
        executeBindingsOn(cardReferrals);
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
