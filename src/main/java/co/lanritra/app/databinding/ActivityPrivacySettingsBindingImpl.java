/*
 * Concrete binding for the privacy settings layout. It finds views through a table of ids, passes
 * them to the base constructor, and installs one click listener on nine views. setListener sets
 * dirty bit 0x1 and invalidateAll sets bit 0x2; either one makes executeBindings reapply the
 * listener to all nine views. executeBindings takes a snapshot of the flags and clears them under
 * the object lock, so changes made during a pass are handled in the next pass. The listener is
 * wrapped in one reused forwarding object. No field is observed, so onFieldChange always reports
 * no change.
 */
package co.lanritra.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lanritra.app.R;

public class ActivityPrivacySettingsBindingImpl extends ActivityPrivacySettingsBinding {

    /**
     * Null because this layout includes no other binding layouts.
     */
    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to a slot in the bindings array for views found by id alone. Slots 10
        // to 19 come from this table. The constructor reads slots 0 to 9 for the root and the nine
        // views that receive the click listener.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.linear_header, 10);
        sViewsWithIds.put(R.id.linear_message_container, 11);
        sViewsWithIds.put(R.id.progress, 12);
        sViewsWithIds.put(R.id.text_message, 13);
        sViewsWithIds.put(R.id.linear_privacy_setting_container, 14);
        sViewsWithIds.put(R.id.image_privacy_icon, 15);
        sViewsWithIds.put(R.id.text_privacy_state, 16);
        sViewsWithIds.put(R.id.text_total_customer_group, 17);
        sViewsWithIds.put(R.id.text_total_allowed_groups, 18);
        sViewsWithIds.put(R.id.text_total_blocked_groups, 19);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    // variables
    private OnClickListenerImpl mListenerOnClickAndroidViewViewOnClickListener;

    /**
     * The slot count of 20 is one more than the highest slot used, 19.
     */
    public ActivityPrivacySettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    /**
     * Passes 0 observed fields. Each cast must match the base constructor parameter at the same
     * position. For example, bindings[1] is passed in the textRetry position, so slot 1 must hold
     * a TextView.
     */
    private ActivityPrivacySettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[2]
            , (androidx.cardview.widget.CardView) bindings[4]
            , (androidx.cardview.widget.CardView) bindings[6]
            , (androidx.cardview.widget.CardView) bindings[8]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.ProgressBar) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[17]
            );
        // Clears the view tags that mapBindings used to locate the views bound by expressions, now
        // that the views are held in fields.
        this.cardChangePrivacy.setTag(null);
        this.cardManageCustomerGroups.setTag(null);
        this.cardManageGlobalAllowedGroups.setTag(null);
        this.cardManageGlobalBlockedGroups.setTag(null);
        this.linearChangePrivacy.setTag(null);
        this.linearManageCustomerGroups.setTag(null);
        this.linearManageGlobalAllowedGroups.setTag(null);
        this.linearManageGlobalBlockedGroups.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.textRetry.setTag(null);
        // Tags the root with this binding, so later lookups on that root return this instance.
        setRootTag(root);
        // Marks everything dirty, so the first binding pass installs the current listener (null at
        // first) on the nine views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags with the full-rebind bit rather than OR-ing it in. The mask
                // 0x3 in executeBindings covers this bit as well as the listener bit.
                mDirtyFlags = 0x2L;
        }
        // Schedules executeBindings instead of running it now, so several changes can be combined
        // into one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Flags are read under the same lock that setListener and executeBindings use, so a
        // half-updated value is never seen.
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
        // 28 is the id that setListener also passes to notifyPropertyChanged. A value of the wrong
        // type fails the cast with a ClassCastException.
        if (28 == variableId) {
            setListener((android.view.View.OnClickListener) variable);
        }
        else {
            // Any other id is rejected. The false result tells the caller this binding has no such
            // variable.
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The field is assigned before the dirty bit is set, so a pass triggered by this call reads
     * the new listener.
     */
    public void setListener(@Nullable android.view.View.OnClickListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            // Uses OR so that a pending full-rebind bit from invalidateAll is kept.
            mDirtyFlags |= 0x1L;
        }
        // Tells property observers of this binding that the listener changed, then schedules the
        // rebind.
        notifyPropertyChanged(28);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so no change can mark this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies the flags and zeroes them inside the lock. A setListener call that arrives during
        // this pass sets a fresh bit and triggers another pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads the listener once, so every view in this pass gets the same value.
        android.view.View.OnClickListener listener = mListener;
        OnClickListenerImpl listenerOnClickAndroidViewViewOnClickListener = null;

        // Mask 0x3 combines the listener bit and the full-rebind bit. For example, after only
        // setListener the flags are 0x1, and 0x1 & 0x3 = 1, so the views are rebound.
        if ((dirtyFlags & 0x3L) != 0) {
                // With a null listener the wrapper stays null, and the loop below removes the
                // click handlers from all nine views.
                if (listener != null) {
                    // read listener::onClick
                    if (mListenerOnClickAndroidViewViewOnClickListener == null) {
                        mListenerOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl();
                    }
                    listenerOnClickAndroidViewViewOnClickListener = mListenerOnClickAndroidViewViewOnClickListener.setValue(listener);
                }
        }
        // Uses the same mask as above. A null listener still reaches this block, so the views are
        // cleared rather than left with a stale handler.
        if ((dirtyFlags & 0x3L) != 0) {
            this.cardChangePrivacy.setOnClickListener(listenerOnClickAndroidViewViewOnClickListener);
            this.cardManageCustomerGroups.setOnClickListener(listenerOnClickAndroidViewViewOnClickListener);
            this.cardManageGlobalAllowedGroups.setOnClickListener(listenerOnClickAndroidViewViewOnClickListener);
            this.cardManageGlobalBlockedGroups.setOnClickListener(listenerOnClickAndroidViewViewOnClickListener);
            this.linearChangePrivacy.setOnClickListener(listenerOnClickAndroidViewViewOnClickListener);
            this.linearManageCustomerGroups.setOnClickListener(listenerOnClickAndroidViewViewOnClickListener);
            this.linearManageGlobalAllowedGroups.setOnClickListener(listenerOnClickAndroidViewViewOnClickListener);
            this.linearManageGlobalBlockedGroups.setOnClickListener(listenerOnClickAndroidViewViewOnClickListener);
            // textRetry shares the same listener, so the listener must tell the views apart, for
            // example by view id.
            this.textRetry.setOnClickListener(listenerOnClickAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Target of the forwarded clicks. It is replaced on every rebind where the listener is not
         * null.
         */
        private android.view.View.OnClickListener value;
        /**
         * Returns null when given null, so callers install no listener instead of a wrapper with a
         * null target.
         */
        public OnClickListenerImpl setValue(android.view.View.OnClickListener value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the click with the clicked view, so the target receives the real source
            // view.
            this.value.onClick(arg0); 
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): listener
        flag 1 (0x2L): null
    flag mapping end*/
}
