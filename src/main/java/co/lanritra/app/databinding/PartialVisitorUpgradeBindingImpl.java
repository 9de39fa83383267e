/*
 * Binds an upgrade row to a visitor analytics model and a click listener. The upgrade text is
 * hidden when the model's isPremium observable holds true, and shown otherwise, including when the
 * model or the observable is null. The upgrade text's click handler is taken from the listener
 * variable. setModel, setListener and changes to the isPremium observable each set a dirty bit and
 * request a rebind. executeBindings copies and clears the bits under a lock, then updates only the
 * views whose inputs changed. updateRegistration re-points observable slot 0 at the current
 * model's isPremium, so that a later change to it triggers another pass.
 */
package co.lanritra.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lanritra.app.R;

public class PartialVisitorUpgradeBindingImpl extends PartialVisitorUpgradeBinding {

    /**
     * Null because the row includes no other layouts that need bindings.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Only three views are found by id, in slots 2 to 4. Slot 0 (the root LinearLayout) and slot 1
     * (textUpgrade) are located by tag instead.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.image_tag_icon, 2);
        sViewsWithIds.put(R.id.text_tag_name, 3);
        sViewsWithIds.put(R.id.text_tag_explanation, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    @Nullable
    private OnClickListenerImpl mListenerOnClickAndroidViewViewOnClickListener;

    public PartialVisitorUpgradeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots cover the root, textUpgrade and the three id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private PartialVisitorUpgradeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field slot is reserved for observing model.isPremium, which is registration 0
        // in executeBindings.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // textUpgrade was found by tag, so its tag is cleared the same way as the root's.
        this.textUpgrade.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 3 (0x8) is part of both masks that executeBindings checks, 0xb and 0xc. So
                // a full invalidation recomputes both visibility and the click listener.
                mDirtyFlags = 0x8L;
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
        // Ids 35 and 28 select the model and the listener. Any other id returns false.
        if (35 == variableId) {
            setModel((co.lanritra.app.modules.visitors.VisitorAnalyticsViewModel) variable);
        }
        else if (28 == variableId) {
            setListener((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable co.lanritra.app.modules.visitors.VisitorAnalyticsViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x2 (model) feeds mask 0xb, so the next pass re-reads isPremium from the new
            // model.
            mDirtyFlags |= 0x2L;
        }
        // Tells property observers of this binding that the model changed, before the rebind is
        // queued.
        notifyPropertyChanged(35);
        super.requestRebind();
    }
    public void setListener(@Nullable android.view.View.OnClickListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            // Bit 0x4 (listener) feeds mask 0xc, so only the click handler is rewired.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Slot 0 is the only registered observable: the model's isPremium.
            case 0 :
                return onChangeModelIsPremium((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelIsPremium(androidx.databinding.ObservableBoolean ModelIsPremium, int fieldId) {
        // Only a change reported as BR._all marks the visibility dirty. Any other field id is
        // ignored and returns false.
        if (fieldId == co.lanritra.app.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying the flags and clearing them under the lock means a setter that runs during this
        // pass sets fresh bits. Those bits trigger the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        co.lanritra.app.modules.visitors.VisitorAnalyticsViewModel model = mModel;
        android.view.View.OnClickListener listener = mListener;
        OnClickListenerImpl listenerOnClickAndroidViewViewOnClickListener = null;
        int modelIsPremiumViewGONEViewVISIBLE = 0;

        // 0xb combines isPremium (0x1), model (0x2) and full invalidation (0x8). Any of them
        // forces the visibility to be recomputed.
        if ((dirtyFlags & 0xbL) != 0) {

                    // read model.isPremium::get()
                    boolean modelIsPremiumGet = false;
                    // read model.isPremium
                    androidx.databinding.ObservableBoolean modelIsPremium = null;
                    // model.isPremium::get() != false
                    boolean modelIsPremiumGetViewGONEViewVISIBLE = false;
                    if (model != null) {
                            // read model.isPremium
                            modelIsPremium = model.getIsPremium();
                    }
                    // Moves observation to the current ObservableBoolean. Passing null drops the
                    // old registration when the model or its isPremium is null.
                    updateRegistration(0, modelIsPremium);

                    // With no observable, the value stays false, so the row falls through to
                    // VISIBLE.
                    if (modelIsPremium != null) {
                            modelIsPremiumGet = modelIsPremium.get();
                    }
                    modelIsPremiumGetViewGONEViewVISIBLE = androidx.databinding.ViewDataBinding.safeUnbox(modelIsPremiumGet)!= false;
                if((dirtyFlags & 0xbL) != 0) {
                    if(modelIsPremiumGetViewGONEViewVISIBLE) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
                // For example, when isPremium holds true the upgrade text becomes GONE. When it
                // holds false, or no model is set, the text becomes VISIBLE.
                if(modelIsPremiumGetViewGONEViewVISIBLE) {
                    modelIsPremiumViewGONEViewVISIBLE = android.view.View.GONE;
                } else {
                    modelIsPremiumViewGONEViewVISIBLE = android.view.View.VISIBLE;
                }
        }
        // 0xc combines listener (0x4) and full invalidation (0x8).
        if ((dirtyFlags & 0xcL) != 0) {
            if (listener != null) {
                    // One wrapper is created lazily and reused, so rebinding does not allocate a
                    // new one each time.
                    if (mListenerOnClickAndroidViewViewOnClickListener == null) {
                            mListenerOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl();
                    }
                    // When listener is null, this step is skipped and the local stays null. The
                    // setOnClickListener call below then clears the handler.
                    listenerOnClickAndroidViewViewOnClickListener = mListenerOnClickAndroidViewViewOnClickListener.setValue(listener);
            }
        }
        if ((dirtyFlags & 0xcL) != 0) {
            this.textUpgrade.setOnClickListener(listenerOnClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0xbL) != 0) {
            this.textUpgrade.setVisibility(modelIsPremiumViewGONEViewVISIBLE);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener {
        /**
         * The listener that the wrapper forwards to. setValue replaces it on each rebind.
         */
        private android.view.View.OnClickListener value;
        public OnClickListenerImpl setValue(android.view.View.OnClickListener value) {
            this.value = value;
            // Returns null for a null listener, so the caller installs no wrapper.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the click to the current listener. The wrapper is installed only while that
            // listener is non-null.
            this.value.onClick(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model.isPremium
        flag 1 (0x2L): model
        flag 2 (0x4L): listener
        flag 3 (0x8L): null
        flag 4 (0x10L): model.isPremium.get() ? View.GONE : View.VISIBLE
        flag 5 (0x20L): model.isPremium.get() ? View.GONE : View.VISIBLE
    flag mapping end*/
}
