/*
 * Binds a filter row made of a title, a checkbox and an included loader layout to three values:
 * showLoader, optionSelected and title. Each setter stores its value, sets one bit in mDirtyFlags
 * and requests a rebind. executeBindings later takes and clears those bits under the object lock
 * and updates only the views whose bits are set. Invalidation, pending checks, the lifecycle owner
 * and execution are all passed on to the included loader binding.
 */
package co.lanritra.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

public class FilterBooleanPropertyBindingImpl extends FilterBooleanPropertyBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Four binding slots: the root view at slot 0 holds one include of layout_filter_loader,
        // and that include's binding lands in slot 3.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, 
            new String[] {"layout_filter_loader"},
            new int[] {3},
            new int[] {co.lanritra.app.R.layout.layout_filter_loader});
        sViewsWithIds = null;
    }
    @NonNull
    private final co.lanritra.app.databinding.LayoutFilterLoaderBinding mboundView3;

    public FilterBooleanPropertyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a four-entry array, and the private constructor casts by position: 0
        // is the container, 1 the title, 2 the checkbox and 3 the loader binding.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FilterBooleanPropertyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[2]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            );
        this.checkboxBooleanFilter.setTag(null);
        this.linearFilterRowContainer.setTag(null);
        this.mboundView3 = (co.lanritra.app.databinding.LayoutFilterLoaderBinding) bindings[3];
        setContainedBinding(this.mboundView3);
        this.textTitle.setTag(null);
        setRootTag(root);
        // Replaces the all-ones starting value of mDirtyFlags with the single invalidate bit, so
        // the first executeBindings applies every value.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 is part of every mask in executeBindings (0x9, 0xa, 0xc), so it makes
                // all three update blocks run. Any setter bits it overwrites are covered anyway.
                mDirtyFlags = 0x8L;
        }
        mboundView3.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included loader also counts, so a clean outer binding with a dirty
        // loader still reports true.
        if (mboundView3.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Each id matches the one its setter passes to notifyPropertyChanged. An unknown id
        // changes nothing and returns false, and a value of the wrong type fails the cast.
        if (49 == variableId) {
            setShowLoader((Boolean) variable);
        }
        else if (38 == variableId) {
            setOptionSelected((Boolean) variable);
        }
        else if (52 == variableId) {
            setTitle((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setShowLoader(@Nullable Boolean ShowLoader) {
        this.mShowLoader = ShowLoader;
        synchronized(this) {
            // The bit is set under the same lock executeBindings uses to read and clear
            // mDirtyFlags, so a change made during a bind is kept for the next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(49);
        super.requestRebind();
    }
    @Override
    public void setOptionSelected(@Nullable Boolean OptionSelected) {
        this.mOptionSelected = OptionSelected;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(38);
        super.requestRebind();
    }
    @Override
    public void setTitle(@Nullable String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(52);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView3.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and reset happen in one locked step, and the rest of the method works only on
        // the local copy.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean showLoader = mShowLoader;
        java.lang.Boolean optionSelected = mOptionSelected;
        java.lang.String title = mTitle;
        int ShowLoaderCheckboxBooleanFilterViewVISIBLEViewGONE = 0;
        float linearFilterRowContainerPadding = 0;
        int ShowLoaderViewVISIBLEViewGONE = 0;
        boolean optionSelectedInt1 = false;

        // optionSelectedInt1 holds the unboxed showLoader, and safeUnbox turns null into false.
        // Example: setShowLoader(true) leaves dirty 0x1, and 0x1 & 0x9 is nonzero, so the checkbox
        // goes GONE, the loader goes VISIBLE and the right padding becomes dp_20.
        if ((dirtyFlags & 0x9L) != 0) {



                // read showLoader
                optionSelectedInt1 = androidx.databinding.ViewDataBinding.safeUnbox(showLoader);
            if((dirtyFlags & 0x9L) != 0) {
                if(optionSelectedInt1) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                }
            }
                // read showLoader ? View.GONE : View.VISIBLE
                ShowLoaderCheckboxBooleanFilterViewVISIBLEViewGONE = ((optionSelectedInt1) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read showLoader ? @dimen/dp_20 : @dimen/dp_10
                linearFilterRowContainerPadding = optionSelectedInt1 ? (linearFilterRowContainer.getResources().getDimension(R.dimen.dp_20)) : (linearFilterRowContainer.getResources().getDimension(R.dimen.dp_10));
                // read showLoader ? View.VISIBLE : View.GONE
                ShowLoaderViewVISIBLEViewGONE = ((optionSelectedInt1) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        boolean OptionSelectedInt1Int01 = false;
        // A null optionSelected unboxes to false and unchecks the box.
        if ((dirtyFlags & 0xaL) != 0) {



                // read optionSelected
                OptionSelectedInt1Int01 = androidx.databinding.ViewDataBinding.safeUnbox(optionSelected);
        }

        if ((dirtyFlags & 0xaL) != 0) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkboxBooleanFilter, OptionSelectedInt1Int01);
        }
        // The checkbox and the loader get opposite visibility from the same value, so exactly one
        // of them shows.
        if ((dirtyFlags & 0x9L) != 0) {
            this.checkboxBooleanFilter.setVisibility(ShowLoaderCheckboxBooleanFilterViewVISIBLEViewGONE);
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingRight(this.linearFilterRowContainer, linearFilterRowContainerPadding);
            this.mboundView3.getRoot().setVisibility(ShowLoaderViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textTitle, title);
        }
        // The included loader's own pending bindings run last, in the same pass.
        executeBindingsOn(mboundView3);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): showLoader
        flag 1 (0x2L): optionSelected
        flag 2 (0x4L): title
        flag 3 (0x8L): null
    flag mapping end*/
}
