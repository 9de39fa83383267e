/*
 * Keeps six string and listener variables and turns them into text, visibility and click handling
 * on the row's views. Each setter stores its value, raises a bit in mDirtyFlags under the object
 * lock and requests a rebind. executeBindings later takes and clears the bits in one step,
 * evaluates only the expressions whose inputs are dirty, and writes only the views those
 * expressions feed. Bit 0x40 is part of every mask, so invalidateAll refreshes every view at once.
 */
package co.lanritra.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;

import co.lanritra.app.R;

/**
 * Binds one row of the "other groups" list: the section title follows the access level and shows
 * only on the "HEADER" row, the group's initial fills the round placeholder, the name and the
 * two counts are plain texts, and the listener handles both the row and its add/remove button.
 */
public class ItemOtherGroupBindingImpl extends ItemOtherGroupBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 6 are the expression-bound views, found by their binding_ tags.
        sViewsWithIds = new android.util.SparseIntArray();
        // These views have ids but no expressions. They take slots 7 to 9 so the base class can
        // expose them.
        sViewsWithIds.put(R.id.image_group_icon, 7);
        sViewsWithIds.put(R.id.progress, 8);
        sViewsWithIds.put(R.id.view_divider, 9);
    }
    /**
     * Created on first need and then reused, so rebinding with a new listener swaps its target
     * instead of allocating a new wrapper.
     */
    @Nullable
    private OnClickListenerImpl mListenerOnClickAndroidViewViewOnClickListener;
    /**
     * Bits 0x1 rowType, 0x2 totalGroupCount, 0x4 accessLevel, 0x8 groupName, 0x10
     * totalGroupContacts, 0x20 listener, 0x40 full rebind; -1 keeps everything dirty until the
     * first pass.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemOtherGroupBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots: the root at 0, the six tagged views at 1 to 6 and the three id-only views at
        // 7 to 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ItemOtherGroupBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the base constructor's parameter order, so the indices appear out of
        // sequence. A view of the wrong type in a slot makes its cast throw ClassCastException
        // here.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.ProgressBar) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.view.View) bindings[9]
            );
        // Clears the mapping markers from every view that carries an expression, leaving their
        // tags free.
        this.linearAddRemoveGroup.setTag(null);
        this.linearCompanyGroupRow.setTag(null);
        this.textGroupName.setTag(null);
        this.textImageBackground.setTag(null);
        this.textOtherGroupTitle.setTag(null);
        this.textTotalContacts.setTag(null);
        this.textTotalGroupCount.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flags with 0x40 and schedules the first full pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The full-rebind bit alone is enough because every mask in executeBindings
                // includes 0x40.
                mDirtyFlags = 0x40L;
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
        // Each id matches the one its setter passes to notifyPropertyChanged. A value of the wrong
        // type makes the cast throw ClassCastException, and unknown ids leave the state untouched
        // and return false.
        if (45 == variableId) {
            setRowType((java.lang.String) variable);
        }
        else if (55 == variableId) {
            setTotalGroupCount((java.lang.String) variable);
        }
        else if (1 == variableId) {
            setAccessLevel((java.lang.String) variable);
        }
        else if (17 == variableId) {
            setGroupName((java.lang.String) variable);
        }
        else if (54 == variableId) {
            setTotalGroupContacts((java.lang.String) variable);
        }
        else if (28 == variableId) {
            setListener((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setRowType(@Nullable java.lang.String RowType) {
        // The value is stored before the bit is raised, so a pass that later sees the bit under
        // the lock also reads the new value.
        this.mRowType = RowType;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // notifyPropertyChanged informs registered property observers. requestRebind asks for a
        // pass instead of writing the views here.
        notifyPropertyChanged(45);
        super.requestRebind();
    }
    public void setTotalGroupCount(@Nullable java.lang.String TotalGroupCount) {
        this.mTotalGroupCount = TotalGroupCount;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(55);
        super.requestRebind();
    }
    public void setAccessLevel(@Nullable java.lang.String AccessLevel) {
        this.mAccessLevel = AccessLevel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public void setGroupName(@Nullable java.lang.String GroupName) {
        this.mGroupName = GroupName;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    public void setTotalGroupContacts(@Nullable java.lang.String TotalGroupContacts) {
        this.mTotalGroupContacts = TotalGroupContacts;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(54);
        super.requestRebind();
    }
    public void setListener(@Nullable android.view.View.OnClickListener Listener) {
        // Passing null clears the click handlers on both the row and the button on the next pass.
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing in one locked step means a setter that runs during the pass
            // raises bits for the next pass instead of losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each variable is read into a local once, so every view written in this pass uses the
        // same value.
        java.lang.String rowType = mRowType;
        java.lang.String totalGroupCount = mTotalGroupCount;
        java.lang.String accessLevel = mAccessLevel;
        java.lang.String groupName = mGroupName;
        java.lang.String totalGroupContacts = mTotalGroupContacts;
        android.view.View.OnClickListener listener = mListener;
        OnClickListenerImpl listenerOnClickAndroidViewViewOnClickListener = null;
        int rowTypeEqualHeaderViewVISIBLEViewGONE = 0;
        java.lang.String accessLevelEqualPrivateAllowedGroupsBlockedGroups = null;
        java.lang.String groupNameInitial = null;

        // 0x41 means rowType or a full rebind. For example, "HEADER" gives View.VISIBLE, while
        // "ITEM" or null gives View.GONE, since "HEADER".equals(null) is false.
        if ((dirtyFlags & 0x41L) != 0) {
                // read (rowType) == ("HEADER") ? View.VISIBLE : View.GONE
                boolean rowTypeEqualHeader = "HEADER".equals(rowType);
                if((dirtyFlags & 0x41L) != 0) {
                    if(rowTypeEqualHeader) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
                rowTypeEqualHeaderViewVISIBLEViewGONE = ((rowTypeEqualHeader) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // 0x44 means accessLevel or a full rebind. Only the exact string "PRIVATE" gives "Allowed
        // groups"; "private", "PUBLIC" or null all give "Blocked groups".
        if ((dirtyFlags & 0x44L) != 0) {
                // read (accessLevel) == ("PRIVATE") ? "Allowed groups" : "Blocked groups"
                boolean accessLevelEqualPrivate = "PRIVATE".equals(accessLevel);
                if((dirtyFlags & 0x44L) != 0) {
                    if(accessLevelEqualPrivate) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                accessLevelEqualPrivateAllowedGroupsBlockedGroups = ((accessLevelEqualPrivate) ? ("Allowed groups") : ("Blocked groups"));
        }
        // 0x48 means groupName or a full rebind. For example, "marketing" gives "M", since only
        // the first character is taken and upper-cased.
        if ((dirtyFlags & 0x48L) != 0) {
                // read groupName.substring(0, 1).toUpperCase(); a null or empty name shows nothing
                if (groupName != null && groupName.length() > 0) {
                        groupNameInitial = groupName.substring(0, 1).toUpperCase();
                }
        }
        // 0x60 means listener or a full rebind. With a null listener the local stays null.
        if ((dirtyFlags & 0x60L) != 0) {
                if (listener != null) {
                        // read listener::onClick
                        listenerOnClickAndroidViewViewOnClickListener = (((mListenerOnClickAndroidViewViewOnClickListener == null) ? (mListenerOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mListenerOnClickAndroidViewViewOnClickListener).setValue(listener));
                }
        }
        // batch finished
        if ((dirtyFlags & 0x60L) != 0) {
            // The same wrapper serves the add/remove button and the whole row, so both reach one
            // listener.
            this.linearAddRemoveGroup.setOnClickListener(listenerOnClickAndroidViewViewOnClickListener);
            this.linearCompanyGroupRow.setOnClickListener(listenerOnClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x48L) != 0) {
            TextViewBindingAdapter.setText(this.textGroupName, groupName);
            // Name and initial share the 0x48 mask because both come from groupName.
            TextViewBindingAdapter.setText(this.textImageBackground, groupNameInitial);
        }
        if ((dirtyFlags & 0x44L) != 0) {
            TextViewBindingAdapter.setText(this.textOtherGroupTitle, accessLevelEqualPrivateAllowedGroupsBlockedGroups);
        }
        if ((dirtyFlags & 0x41L) != 0) {
            // Title text and title visibility are written separately: accessLevel decides the
            // words and rowType decides whether they show.
            this.textOtherGroupTitle.setVisibility(rowTypeEqualHeaderViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x50L) != 0) {
            // 0x50 means totalGroupContacts or a full rebind. The string is shown exactly as
            // given.
            TextViewBindingAdapter.setText(this.textTotalContacts, totalGroupContacts);
        }
        if ((dirtyFlags & 0x42L) != 0) {
            // 0x42 means totalGroupCount or a full rebind.
            TextViewBindingAdapter.setText(this.textTotalGroupCount, totalGroupCount);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Target listener, replaced by setValue on each pass that rebinds the listener.
         */
        private android.view.View.OnClickListener value;
        public OnClickListenerImpl setValue(android.view.View.OnClickListener value) {
            this.value = value;
            // A null target yields a null listener, which clears the click handler.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view, so the caller's listener can tell the row and the button
            // apart by the view it receives.
            this.value.onClick(arg0); 
        }
    }
    /* flag mapping
        flag 0 (0x1L): rowType
        flag 1 (0x2L): totalGroupCount
        flag 2 (0x4L): accessLevel
        flag 3 (0x8L): groupName
        flag 4 (0x10L): totalGroupContacts
        flag 5 (0x20L): listener
        flag 6 (0x40L): null
        flag 7 (0x80L): (rowType) == ("HEADER") ? View.VISIBLE : View.GONE
        flag 8 (0x100L): (rowType) == ("HEADER") ? View.VISIBLE : View.GONE
        flag 9 (0x200L): (accessLevel) == ("PRIVATE") ? "Allowed groups" : "Blocked groups"
        flag 10 (0x400L): (accessLevel) == ("PRIVATE") ? "Allowed groups" : "Blocked groups"
    flag mapping end*/
}
