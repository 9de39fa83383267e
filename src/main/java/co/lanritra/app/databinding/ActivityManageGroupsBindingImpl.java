/*
 * Connects one OnClickListener to six views of the manage groups layout and tracks when that
 * connection must be redone. setListener stores the listener and sets dirty bit 0x1, and
 * invalidateAll sets bit 0x2. executeBindings takes and clears these bits under a lock, wraps the
 * listener in a reused OnClickListenerImpl, and assigns it to the back and search images, the
 * retry text and the three floating buttons. Every other view is only looked up by id.
 */
package co.lanritra.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binds the listener to the header's back and search icons, the retry text and the three
 * create or add group buttons.
 */
public class ActivityManageGroupsBindingImpl extends ActivityManageGroupsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 6 hold the six listener views, which are tagged in the layout and have no
        // entry here. Ids take slots 7 to 19 and slot 0 is the root, which gives the array size of
        // 20 passed to mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.appbar, 7);
        sViewsWithIds.put(R.id.relative_header, 8);
        sViewsWithIds.put(R.id.text_toolbar_title, 9);
        sViewsWithIds.put(R.id.text_toolbar_subtitle, 10);
        sViewsWithIds.put(R.id.toolbar, 11);
        sViewsWithIds.put(R.id.toolbar_search, 12);
        sViewsWithIds.put(R.id.toolbar_selection, 13);
        sViewsWithIds.put(R.id.frame_container, 14);
        sViewsWithIds.put(R.id.recycler_manage_groups, 15);
        sViewsWithIds.put(R.id.linear_state_container, 16);
        sViewsWithIds.put(R.id.progress, 17);
        sViewsWithIds.put(R.id.text_message, 18);
        sViewsWithIds.put(R.id.fab_menu, 19);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    // listeners
    private OnClickListenerImpl mListenerOnClickAndroidViewViewOnClickListener;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityManageGroupsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private ActivityManageGroupsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each parameter takes the slot of its view: imageBack is bindings[1], textRetry is
        // bindings[3] and fabMenu is bindings[19]. Swapping slots 18 and 3, both TextView, would
        // compile but wire the listener to the message text.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[7]
            , (com.github.clans.fab.FloatingActionButton) bindings[5]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[4]
            , (com.github.clans.fab.FloatingActionButton) bindings[6]
            , (com.github.clans.fab.FloatingActionMenu) bindings[19]
            , (android.widget.FrameLayout) bindings[14]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.ProgressBar) bindings[17]
            , (androidx.recyclerview.widget.RecyclerView) bindings[15]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (androidx.appcompat.widget.Toolbar) bindings[11]
            , (androidx.appcompat.widget.Toolbar) bindings[12]
            , (androidx.appcompat.widget.Toolbar) bindings[13]
            );
        // Once the listener views and the root are in their fields, their mapping tags are
        // cleared. setRootTag then records this binding on the root.
        this.fabAddExistingGroup.setTag(null);
        this.fabCreateCustomerGroup.setTag(null);
        this.fabCreateGroup.setTag(null);
        this.imageBack.setTag(null);
        this.imageSearch.setTag(null);
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textRetry.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 0x2, which the 0x3 mask in executeBindings still catches. A full
                // invalidate therefore reapplies the listener, and if setListener was never
                // called, the views get a null click listener.
                mDirtyFlags = 0x2L;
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
        // 28 is the same id that setListener passes to notifyPropertyChanged. Any other id returns
        // false and changes nothing.
        if (28 == variableId) {
            setListener((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setListener(@Nullable android.view.View.OnClickListener Listener) {
        // The listener is stored before the bit is set, so the pending pass reads it. If
        // setListener is called twice before that pass, only the last listener is applied.
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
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
            // Taking and clearing the flags inside the lock means a setListener that races with
            // this pass is either seen now or leaves its bit set for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener listener = mListener;
        OnClickListenerImpl listenerOnClickAndroidViewViewOnClickListener = null;

        // After construction the flags are 0x2, and a setListener before the first pass makes them
        // 0x3; either way the mask is non-zero. A later setListener on its own sets 0x1, which
        // also passes.
        if ((dirtyFlags & 0x3L) != 0) {

                if (listener != null) {
                    // read listener::onClick
                    listenerOnClickAndroidViewViewOnClickListener = (((mListenerOnClickAndroidViewViewOnClickListener == null) ? (mListenerOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mListenerOnClickAndroidViewViewOnClickListener).setValue(listener));
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // api target 1
            this.fabAddExistingGroup.setOnClickListener(listenerOnClickAndroidViewViewOnClickListener);
            this.fabCreateCustomerGroup.setOnClickListener(listenerOnClickAndroidViewViewOnClickListener);
            this.fabCreateGroup.setOnClickListener(listenerOnClickAndroidViewViewOnClickListener);
            this.imageBack.setOnClickListener(listenerOnClickAndroidViewViewOnClickListener);
            this.imageSearch.setOnClickListener(listenerOnClickAndroidViewViewOnClickListener);
            this.textRetry.setOnClickListener(listenerOnClickAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private android.view.View.OnClickListener value;
        /**
         * Returns null for a null value, so the result can go straight to setOnClickListener to
         * clear it. Otherwise it returns this same instance.
         */
        public OnClickListenerImpl setValue(android.view.View.OnClickListener value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0); 
        }
    }
    /* flag mapping
        flag 0 (0x1L): listener
        flag 1 (0x2L): null
    flag mapping end*/
}
