/*
 * Keeps the visitors screen's toolbar title and subtitle in step with the view model's toolbar
 * LiveData. setModel and observer callbacks set bits in mDirtyFlags and request a rebind.
 * executeBindings then takes the flags and walks from the model to its toolbar and on to the title
 * and subtitle. It re-registers observers on each LiveData it reaches and writes both strings to
 * the toolbar. Every bit leads to the same full walk, so any change, from a new model down to a
 * new subtitle, refreshes both texts. Flags are always read and written under the object's lock.
 */
package co.lanritra.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binds the visitors screen's toolbar to the view model: app:title="@{model.toolbar.title}" and
 * app:subtitle="@{model.toolbar.subtitle}" on the toolbar, both LiveData, so the binding needs a
 * lifecycle owner to follow them.
 */
public class ActivityVisitorsFilterBindingImpl extends ActivityVisitorsFilterBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The toolbar is not listed: mapBindings puts it in slot 3 because it carries binding
        // expressions, and the constructor clears its tag.
        sViewsWithIds.put(R.id.recycler_visitors_tags, 1);
        sViewsWithIds.put(R.id.frame_container, 2);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Bits 0x1 model.toolbar, 0x2 model.toolbar.title, 0x4 model.toolbar.subtitle, 0x8 model,
     * 0x10 full rebind.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityVisitorsFilterBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: root 0, tag list 1, container 2, toolbar 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityVisitorsFilterBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local fields 0-2 watch model.toolbar and its title and subtitle.
        super(bindingComponent, root, 3
            , (android.widget.FrameLayout) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (androidx.appcompat.widget.Toolbar) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Clears the marker tag that mapBindings used to find the toolbar, so the view holds no
        // stale binding tag.
        this.toolbar.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the full-rebind bit; it passes the 0x1f test in executeBindings like any
                // other bit.
                mDirtyFlags = 0x10L;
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
        // 35 is the model's BR id in this app; any other id leaves the binding unchanged and
        // returns false.
        if (35 == variableId) {
            setModel((co.lanritra.app.modules.visitors.VisitorAnalyticsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable co.lanritra.app.modules.visitors.VisitorAnalyticsViewModel Model) {
        // The field is set before the flag and rebind, so the scheduled pass reads the new model.
        this.mModel = Model;
        synchronized(this) {
            // Sets bit 0x8 (model); a null model is accepted and later yields null title and
            // subtitle.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Accepts only whole-value changes (BR._all) from slots 0–2, the LiveData registered in
        // executeBindings; anything else returns false and schedules nothing.
        if (fieldId != co.lanritra.app.BR._all || localFieldId < 0 || localFieldId > 2) {
            return false;
        }
        synchronized(this) {
                // Slot index becomes bit position: slot 0 sets 0x1, slot 1 (title) sets 0x2, slot
                // 2 (subtitle) sets 0x4, matching the flag mapping below.
                mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once, so the whole pass works on one model; a setModel made meanwhile sets its own
        // bit and triggers another pass.
        co.lanritra.app.modules.visitors.VisitorAnalyticsViewModel model = mModel;
        androidx.lifecycle.MutableLiveData<co.lanritra.app.models.toolbar.ToolbarModel> modelToolbar = null;
        co.lanritra.app.models.toolbar.ToolbarModel modelToolbarValue = null;
        androidx.lifecycle.LiveData<java.lang.String> modelToolbarTitle = null;
        androidx.lifecycle.LiveData<java.lang.String> modelToolbarSubtitle = null;
        java.lang.String title = null;
        java.lang.String subtitle = null;

        // 0x1f covers all five bits, so any change recomputes the whole chain.
        if ((dirtyFlags & 0x1fL) != 0) {
                if (model != null) {
                    // read model.toolbar
                    modelToolbar = model.getToolbar();
                }
                // Registering null drops whatever slot 0 watched before, so an old model's toolbar
                // stops triggering rebinds.
                updateLiveDataRegistration(0, modelToolbar);
                if (modelToolbar != null) {
                    // getValue returns the current value, which is null before the LiveData is
                    // first set; title and subtitle then stay null.
                    modelToolbarValue = modelToolbar.getValue();
                }
                if (modelToolbarValue != null) {
                    // read model.toolbar.title and model.toolbar.subtitle
                    modelToolbarTitle = modelToolbarValue.getTitle();
                    modelToolbarSubtitle = modelToolbarValue.getSubtitle();
                }
                // Re-registered on every pass because a new ToolbarModel brings new title and
                // subtitle LiveData, and the old ones must stop being observed.
                updateLiveDataRegistration(1, modelToolbarTitle);
                updateLiveDataRegistration(2, modelToolbarSubtitle);
                // Example: if the title LiveData holds "Visitors" and the subtitle LiveData has no
                // value yet, the toolbar shows "Visitors" with a null subtitle.
                if (modelToolbarTitle != null) {
                    title = modelToolbarTitle.getValue();
                }
                if (modelToolbarSubtitle != null) {
                    subtitle = modelToolbarSubtitle.getValue();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x1fL) != 0) {
            // Both texts are always set together, so a change to the title alone also rewrites the
            // subtitle with its current value.
            this.toolbar.setTitle(title);
            this.toolbar.setSubtitle(subtitle);
        }
    }
    /* flag mapping
        flag 0 (0x1L): model.toolbar
        flag 1 (0x2L): model.toolbar.title
        flag 2 (0x4L): model.toolbar.subtitle
        flag 3 (0x8L): model
        flag 4 (0x10L): null
    flag mapping end*/
}
