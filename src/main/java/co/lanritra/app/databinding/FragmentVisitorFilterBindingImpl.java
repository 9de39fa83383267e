package co.lanritra.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lanritra.app.R;

/**
 * Binds the visitors list screen: the listener and the model are handed on to the included upgrade
 * card (app:listener="@{listener}" app:model="@{model}"), which shows the upgrade text and hides it
 * for premium users.
 */
public class FragmentVisitorFilterBindingImpl extends FragmentVisitorFilterBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The upgrade card is included directly in the root (slot 0) and lands in slot 1.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, 
            new String[] {"partial_visitor_upgrade"},
            new int[] {1},
            new int[] {R.layout.partial_visitor_upgrade});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.recycler_visitors, 2);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    /**
     * Bits 0x1 layoutUpgrade, 0x2 listener, 0x4 model, 0x8 full rebind; -1 keeps everything dirty
     * until the first pass.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentVisitorFilterBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentVisitorFilterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field 0 watches the included binding.
        super(bindingComponent, root, 1
            , (co.lanritra.app.databinding.PartialVisitorUpgradeBinding) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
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
        if (layoutUpgrade.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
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
        layoutUpgrade.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLayoutUpgrade((co.lanritra.app.databinding.PartialVisitorUpgradeBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLayoutUpgrade(co.lanritra.app.databinding.PartialVisitorUpgradeBinding LayoutUpgrade, int fieldId) {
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener listener = mListener;
        co.lanritra.app.modules.visitors.VisitorAnalyticsViewModel model = mModel;

        if ((dirtyFlags & 0xaL) != 0) {
            // app:listener="@{listener}" on the include
            this.layoutUpgrade.setListener(listener);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            // app:model="@{model}" on the include
            this.layoutUpgrade.setModel(model);
        }
        executeBindingsOn(layoutUpgrade);
    }
    /* flag mapping
        flag 0 (0x1L): layoutUpgrade
        flag 1 (0x2L): listener
        flag 2 (0x4L): model
        flag 3 (0x8L): null
    flag mapping end*/
}
