/*
 * Keeps the visitors list screen in step with its listener and model. Setters mark dirty bits and
 * request a rebind. executeBindings takes the bits under the lock, works out the show-contacts
 * visibility, passes the listener and model to the included card, and then runs the card's own
 * pending pass. Two things are observed through local fields: the included binding (0) and the
 * model's hideShowContacts flag (1). Each change marks a bit and leads to another pass. Taps on
 * the show-contacts text come back through mCallback1 into _internalCallbackOnClick.
 */
package co.lanritra.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lanritra.app.R;

/**
 * Binds the visitors list screen: the listener and the model are handed on to the included upgrade
 * card (app:listener="@{listener}" app:model="@{model}"), which shows the upgrade text and hides it
 * for premium users. The show-contacts text calls model.showContactsClicked() when tapped
 * (android:onClick="@{() -> model.showContactsClicked()}") and is gone once
 * model.hideShowContacts is true (android:visibility="@{model.hideShowContacts ? View.GONE : View.VISIBLE}").
 */
public class FragmentVisitorFilterBindingImpl extends FragmentVisitorFilterBinding implements co.lanritra.app.generated.callback.OnClickListener.Listener {

    /**
     * The first argument is the parent's slot, and the arrays give the included layout name, its
     * slot and its layout resource.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The upgrade card is included directly in the root (slot 0) and lands in slot 1.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, 
            new String[] {"partial_visitor_upgrade"},
            new int[] {1},
            new int[] {R.layout.partial_visitor_upgrade});
        sViewsWithIds = new android.util.SparseIntArray();
        // The recycler has an id but no expressions, so it is only looked up and stored in slot 3.
        sViewsWithIds.put(R.id.recycler_visitors, 3);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback1;
    /**
     * Bits 0x1 layoutUpgrade, 0x2 listener, 0x4 model, 0x8 full rebind, 0x10 model.hideShowContacts;
     * -1 keeps everything dirty until the first pass.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentVisitorFilterBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 slots: root 0, included card 1, show-contacts text 2, recycler 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentVisitorFilterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field 0 watches the included binding, field 1 model.hideShowContacts.
        super(bindingComponent, root, 2
            , (co.lanritra.app.databinding.PartialVisitorUpgradeBinding) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Clears the tag used to find this view, as for the root.
        this.textShowContacts.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new co.lanritra.app.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is inside every mask tested in executeBindings (0x1c, 0xa, 0xc, 0x8), so a
                // full pass sets everything again.
                mDirtyFlags = 0x8L;
        }
        // The card is invalidated too, so it redraws fully instead of only applying the values
        // passed to it.
        layoutUpgrade.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending pass on the card counts as pending here, because this binding is the one that
        // runs it.
        if (layoutUpgrade.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 28 is the listener variable id and 35 the model variable id, matching the ids the
        // setters report. Other ids return false.
        if (28 == variableId) {
            setListener((android.view.View.OnClickListener) variable);
        }
        else if (35 == variableId) {
            setModel((co.lanritra.app.modules.visitors.VisitorAnalyticsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setListener(@Nullable android.view.View.OnClickListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }
    public void setModel(@Nullable co.lanritra.app.modules.visitors.VisitorAnalyticsViewModel Model) {
        // Setting bit 0x4 makes the next pass read hideShowContacts from the new model and move
        // the watch onto the new model's flag.
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Gives the card the same lifecycle owner, so both bindings follow one lifecycle.
        layoutUpgrade.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Returning true tells the base class that a rebind is needed; false ignores the
            // change.
            case 0 :
                return onChangeLayoutUpgrade((co.lanritra.app.databinding.PartialVisitorUpgradeBinding) object, fieldId);
            case 1 :
                return onChangeModelHideShowContacts((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelHideShowContacts(androidx.databinding.ObservableBoolean ModelHideShowContacts, int fieldId) {
        // ObservableBoolean.set reports its change as BR._all. Only that change marks bit 0x10;
        // other ids are ignored.
        if (fieldId == co.lanritra.app.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLayoutUpgrade(co.lanritra.app.databinding.PartialVisitorUpgradeBinding LayoutUpgrade, int fieldId) {
        // Only a change reported with id 0 marks bit 0x1; other ids are ignored.
        if (fieldId == 0) {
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
        synchronized(this) {
            // The flags are copied and cleared together under the lock. A change that arrives
            // during the pass sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener listener = mListener;
        co.lanritra.app.modules.visitors.VisitorAnalyticsViewModel model = mModel;
        // Used only inside the 0x1c blocks, where it is always assigned before the view reads it.
        int modelHideShowContactsViewGONEViewVISIBLE = 0;

        // 0x1c is 0x4, 0x8 and 0x10: the model, a full rebind or the model's hideShowContacts.
        if ((dirtyFlags & 0x1cL) != 0) {
                    // read model.hideShowContacts
                    androidx.databinding.ObservableBoolean modelHideShowContacts = null;
                    if (model != null) {
                            modelHideShowContacts = model.getHideShowContacts();
                    }
                    // Moves the watch on local field 1 to the current model's flag and drops the
                    // watch on any earlier one. A null flag leaves nothing watched.
                    updateRegistration(1, modelHideShowContacts);
                    // model.hideShowContacts.get() ? View.GONE : View.VISIBLE
                    if (modelHideShowContacts != null && modelHideShowContacts.get()) {
                            dirtyFlags |= 0x20L;
                            modelHideShowContactsViewGONEViewVISIBLE = android.view.View.GONE;
                    } else {
                            dirtyFlags |= 0x40L;
                            modelHideShowContactsViewGONEViewVISIBLE = android.view.View.VISIBLE;
                    }
        }
        // 0xa is the listener bit or the full rebind. A setListener call alone (0x2) updates the
        // card's listener but leaves its model untouched.
        if ((dirtyFlags & 0xaL) != 0) {
            // app:listener="@{listener}" on the include
            this.layoutUpgrade.setListener(listener);
        }
        // 0xc is the model bit or the full rebind.
        if ((dirtyFlags & 0xcL) != 0) {
            // app:model="@{model}" on the include
            this.layoutUpgrade.setModel(model);
        }
        // The callback object never changes, so it is attached only on a full rebind.
        if ((dirtyFlags & 0x8L) != 0) {
            this.textShowContacts.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            // The same 0x1c mask as above, so visibility is only written when it was just
            // computed.
            this.textShowContacts.setVisibility(modelHideShowContactsViewGONEViewVISIBLE);
        }
        // Runs the card's pending pass now, after its variables have been set, so the card shows
        // them in the same pass.
        executeBindingsOn(layoutUpgrade);
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // model
        co.lanritra.app.modules.visitors.VisitorAnalyticsViewModel model = mModel;
        // With no model set, a tap does nothing. sourceId is not checked because this layout has
        // only one callback.
        if (model != null) {
            model.showContactsClicked();
        }
    }
    /* flag mapping
        flag 0 (0x1L): layoutUpgrade
        flag 1 (0x2L): listener
        flag 2 (0x4L): model
        flag 3 (0x8L): null
        flag 4 (0x10L): model.hideShowContacts
        flag 5 (0x20L): model.hideShowContacts.get() ? View.GONE : View.VISIBLE
        flag 6 (0x40L): model.hideShowContacts.get() ? View.GONE : View.VISIBLE
    flag mapping end*/
}
