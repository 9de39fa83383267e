/*
 * Binds one catalogue-group row. Four settable values (access level, total contacts, catalogue
 * name and a click listener) are stored, marked in a bitmask and applied to the views in a later
 * rebind pass. Each setter records its bit in mDirtyFlags under the object's lock and requests a
 * rebind. executeBindings then takes and clears the mask and updates only the views whose inputs
 * changed. The access level decides two derived texts, and one shared wrapper forwards clicks from
 * both the edit row and the card to the listener.
 */
package co.lanritra.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

/**
 * Dirty bits are 0x1 access level, 0x2 total contacts, 0x4 catalogue name, 0x8 listener and 0x10
 * full refresh from invalidateAll. Each mask tested in executeBindings combines one input bit with
 * 0x10, so a full refresh redraws everything.
 */
public class ItemCatalogueDefaultGroupBindingImpl extends ItemCatalogueDefaultGroupBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Both are null because there are no included layouts and no views fetched by id alone, so
        // every view in the six binding slots is found through its binding tag.
        sIncludes = null;
        sViewsWithIds = null;
    }

    // views
    @NonNull
    private final TextView textAccessDescription;
    @NonNull
    private final CardView cardGroup;
    @Nullable
    private OnClickListenerImpl mListenerImpl;
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces this with 0x10
     * before any bind runs.
     */
    private long mDirtyFlags = -1L;

    public ItemCatalogueDefaultGroupBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: index 0 is the card, 1 to 4 are the text views and 5 is the edit row, as the
        // private constructor unpacks them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ItemCatalogueDefaultGroupBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[5]
                , (TextView) bindings[1]
                , (TextView) bindings[3]
                , (TextView) bindings[4]
        );
        // Clears the binding tags that were used to locate each view once mapping is done.
        this.linearEdit.setTag(null);
        this.cardGroup = (CardView) bindings[0];
        this.cardGroup.setTag(null);
        this.textAccessDescription = (TextView) bindings[2];
        this.textAccessDescription.setTag(null);
        this.textCatalogueGroupName.setTag(null);
        this.textContacts.setTag(null);
        this.textTotalContacts.setTag(null);
        // Stores this binding on the root view so it can be found again from that view;
        // invalidateAll then queues the first full bind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the mask rather than ORing into it, because 0x10 alone matches every
                // mask tested in executeBindings.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true while any bit is set, until executeBindings clears the mask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Routes by id: 1 is access level, 53 total contacts, 6 catalogue name and 28 listener.
        // Any other id returns false without a cast, and a value of the wrong type for a matched
        // id throws ClassCastException.
        boolean variableSet = true;
        if (1 == variableId) {
            setAccessLevel((String) variable);
        }
        else if (53 == variableId) {
            setTotalContacts((String) variable);
        }
        else if (6 == variableId) {
            setCatalogueName((String) variable);
        }
        else if (28 == variableId) {
            setListener((View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAccessLevel(@Nullable String AccessLevel) {
        this.mAccessLevel = AccessLevel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Reports the same id that setVariable uses to property observers before the rebind is
        // queued.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setTotalContacts(@Nullable String TotalContacts) {
        this.mTotalContacts = TotalContacts;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(53);
        super.requestRebind();
    }
    @Override
    public void setCatalogueName(@Nullable String CatalogueName) {
        this.mCatalogueName = CatalogueName;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Override
    public void setListener(@Nullable View.OnClickListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }

    /**
     * No observed fields are registered (the field count passed up is 0), so there is nothing to
     * react to.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the mask in one locked step, so a setter that runs during this pass
        // sets a fresh bit and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String accessLevel = mAccessLevel;
        java.lang.String totalContacts = mTotalContacts;
        boolean accessLevelPrivate = false;
        java.lang.String catalogueName = mCatalogueName;
        View.OnClickListener listener = mListener;
        OnClickListenerImpl listenerImpl = null;
        java.lang.String accessDescription = null;
        java.lang.String contactsLabel = null;

        // Example: after setAccessLevel alone the mask is 0x1, so 0x1 & 0x11 is nonzero and both
        // access texts are recomputed. The name (0x14) and count (0x12) checks fail, so those
        // views keep their text.
        if ((dirtyFlags & 0x11L) != 0) {

                    if (accessLevel != null) {
                        // The match is case-sensitive, so null or any other value, including
                        // lowercase text, counts as not private and picks the blocked wording.
                        accessLevelPrivate = accessLevel.equals("PRIVATE");
                    }
            if((dirtyFlags & 0x11L) != 0) {
                if(accessLevelPrivate) {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
            }

                    // private catalogues list the allowed contacts, others the blocked ones
                    accessDescription = ((accessLevelPrivate) ? ("Anyone in this group will have access to this catalogue") : ("Anyone in this group will not have access to this catalogue"));
                    contactsLabel = ((accessLevelPrivate) ? ("Allowed contacts") : ("Blocked contacts"));
        }
        // A null listener leaves listenerImpl null, so the views below get a null click listener.
        // The wrapper is created once and reused, and only its target changes.
        if ((dirtyFlags & 0x18L) != 0 && listener != null) {
            OnClickListenerImpl cachedListenerImpl = mListenerImpl;
            if (cachedListenerImpl == null) {
                cachedListenerImpl = new OnClickListenerImpl();
                mListenerImpl = cachedListenerImpl;
            }
            listenerImpl = cachedListenerImpl.setValue(listener);
        }
        // Runs even when listenerImpl is null, which clears any earlier handler on both views.
        if ((dirtyFlags & 0x18L) != 0) {
                this.linearEdit.setOnClickListener(listenerImpl);
                this.cardGroup.setOnClickListener(listenerImpl);
        }
        if ((dirtyFlags & 0x11L) != 0) {
                TextViewBindingAdapter.setText(this.textAccessDescription, accessDescription);
                TextViewBindingAdapter.setText(this.textContacts, contactsLabel);
        }
        if ((dirtyFlags & 0x14L) != 0) {
                TextViewBindingAdapter.setText(this.textCatalogueGroupName, catalogueName);
        }
        if ((dirtyFlags & 0x12L) != 0) {
                TextViewBindingAdapter.setText(this.textTotalContacts, totalContacts);
        }
    }
    // Listeners
    public static class OnClickListenerImpl implements View.OnClickListener{
        private View.OnClickListener value;
        /**
         * Returns null for a null target, so callers hand the view a null listener rather than a
         * wrapper with nothing to call.
         */
        public OnClickListenerImpl setValue(View.OnClickListener value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            // Forwards the clicked view, so a listener shared by the edit row and the card can
            // tell them apart by that argument.
            this.value.onClick(arg0); 
        }
    }
}
