/*
 * Binds the range filter row's three variables to its views, using one dirty bit per variable plus
 * a full-rebind bit. Each setter stores its value, sets its bit under the lock, notifies the
 * property and requests a rebind. executeBindings later takes and clears the bits, reads the three
 * fields and updates only the views whose mask matches. The included loader has its own binding,
 * which this class invalidates, checks for pending work, hands the lifecycle owner to, and
 * executes at the end of every pass.
 */
package co.lanritra.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binds the range filter row. The title shows the title variable, the reset link shows only while
 * a range option is selected, and a loader replaces the value and range inputs while loading.
 */
public class FilterRangePropertyBindingImpl extends FilterRangePropertyBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Slots 0 to 5 are the views with expressions (root, title, reset link, the row, the inputs
    // container and the included loader); slots 6 to 13 are the views mapped by id only.
    sIncludes = new ViewDataBinding.IncludedLayouts(14);
    // The loader is included inside view 3, next to the inputs container, and occupies slot 5.
    sIncludes.setIncludes(3, 
        new String[] {"layout_filter_loader"},
        new int[] {5},
        new int[] {co.lanritra.app.R.layout.layout_filter_loader});
    // Views that are referenced only by id and carry no expression take slots 6 to 13.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.relative_select_value, 6);
    sViewsWithIds.put(R.id.text_selected_value, 7);
    sViewsWithIds.put(R.id.spinner, 8);
    sViewsWithIds.put(R.id.relative_range_container, 9);
    sViewsWithIds.put(R.id.edittext_number_one, 10);
    sViewsWithIds.put(R.id.text_range, 11);
    sViewsWithIds.put(R.id.edittext_number_two, 12);
    sViewsWithIds.put(R.id.text_add_filter, 13);
  }
  @NonNull
  private final LinearLayout mboundView0;
  /**
   * The row that hosts the included loader, in slot 3.
   */
  @NonNull
  private final LinearLayout mboundView3;
  /**
   * The inputs container in slot 4, shown only while the loader is hidden.
   */
  @NonNull
  private final LinearLayout mboundView4;

  public FilterRangePropertyBindingImpl(
      @Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Fourteen slots: six for views with expressions and eight for id-only views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
  }

  private FilterRangePropertyBindingImpl(
      androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The arguments follow the parent's parameter order, so the slot numbers jump around. Slot 5
    // arrives as the loader's own binding, not as a view.
    super(bindingComponent, root, 0
        , (androidx.appcompat.widget.AppCompatEditText) bindings[10]
        , (androidx.appcompat.widget.AppCompatEditText) bindings[12]
        , (co.lanritra.app.databinding.LayoutFilterLoaderBinding) bindings[5]
        , (android.widget.RelativeLayout) bindings[9]
        , (android.widget.RelativeLayout) bindings[6]
        , (co.lanritra.app.widget.CustomSpinner) bindings[8]
        , (android.widget.TextView) bindings[13]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[1]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    // Each view that has expressions gets its tag cleared once it has been mapped.
    this.mboundView0.setTag(null);
    this.mboundView3 = (LinearLayout) bindings[3];
    this.mboundView3.setTag(null);
    this.mboundView4 = (LinearLayout) bindings[4];
    this.mboundView4.setTag(null);
    this.textReset.setTag(null);
    this.textTitle.setTag(null);
    setRootTag(root);
    // Sets the full-rebind bit, so the first pass writes every expression.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x8 is the full-rebind bit shared by the masks 0x9, 0xa and 0xc.
        mDirtyFlags = 0x8L;
    }
    // The nested binding is invalidated too, so a full rebind also refreshes the loader.
    layoutFilterLoader.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // Pending work in the loader counts as pending work for the whole row.
    if (layoutFilterLoader.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Ids 49, 52 and 38 are showLoader, title and optionSelected.
    if (49 == variableId) {
      // A value of the wrong type fails at this cast with a ClassCastException.
      setShowLoader((Boolean) variable);
    }
    else if (52 == variableId) {
      setTitle((String) variable);
    }
    else if (38 == variableId) {
      setOptionSelected((Boolean) variable);
    }
    else {
      // Any other id returns false and changes nothing.
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setShowLoader(@Nullable Boolean ShowLoader) {
    this.mShowLoader = ShowLoader;
    synchronized(this) {
        // OR-ing keeps the bits that other setters set since the last pass, so several changes
        // within one frame are bound together.
        mDirtyFlags |= 0x1L;
    }
    // Property-change listeners hear about id 49 before the rebind runs.
    notifyPropertyChanged(49);
    super.requestRebind();
  }
  @Override
  public void setTitle(@Nullable String Title) {
    this.mTitle = Title;
    synchronized(this) {
        mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(52);
    super.requestRebind();
  }
  @Override
  public void setOptionSelected(@Nullable Boolean OptionSelected) {
    this.mOptionSelected = OptionSelected;
    synchronized(this) {
        // For example, setOptionSelected(true) leaves 0x4. That passes mask 0xc but not 0x9 or
        // 0xa, so the next pass only sets textReset to VISIBLE.
        mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(38);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // The included loader gets the same owner, so both bindings follow one lifecycle.
    layoutFilterLoader.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are watched, so field-change callbacks never lead to a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // The snapshot is taken and the flags zeroed under the lock. A setter that runs during the
    // pass therefore sets a fresh bit for the next pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // The fields are read after the snapshot. A value set in between may be written now and is
    // written again on the next pass.
    java.lang.Boolean showLoader = mShowLoader;
    java.lang.String title = mTitle;
    java.lang.Boolean optionSelected = mOptionSelected;
    // These defaults are never written, because each view is touched only when its own mask passed
    // and the value was computed.
    int ShowLoaderViewVISIBLEViewGONE = 0;
    int ShowLoaderViewGONEViewVISIBLE = 0;
    int OptionSelectedViewVISIBLEViewGONE = 0;
    boolean showLoaderInt0 = false;
    boolean optionSelectedInt1 = false;

    // Mask 0x9 is the showLoader bit plus the full-rebind bit. A null showLoader counts as false.
    if ((dirtyFlags & 0x9L) != 0) {

        // read showLoader
        showLoaderInt0 = androidx.databinding.ViewDataBinding.safeUnbox(showLoader);
        // read showLoader ? View.VISIBLE : View.GONE
        ShowLoaderViewVISIBLEViewGONE = ((showLoaderInt0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        // read !showLoader ? View.VISIBLE : View.GONE
        ShowLoaderViewGONEViewVISIBLE = ((!showLoaderInt0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
    }
    // Mask 0xc is the optionSelected bit plus the full-rebind bit. A null optionSelected counts
    // as not selected.
    if ((dirtyFlags & 0xcL) != 0) {

        // read optionSelected
        optionSelectedInt1 = androidx.databinding.ViewDataBinding.safeUnbox(optionSelected);
        // read optionSelected ? View.VISIBLE : View.GONE
        OptionSelectedViewVISIBLEViewGONE = ((optionSelectedInt1) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
    }

    // The inputs and the loader get opposite visibility, so exactly one of them shows.
    if ((dirtyFlags & 0x9L) != 0) {
        // For example, a null showLoader unboxes to false, so the inputs container becomes VISIBLE
        // and the loader GONE; with true it is the other way round.
        this.mboundView4.setVisibility(ShowLoaderViewGONEViewVISIBLE);
        this.layoutFilterLoader.getRoot().setVisibility(ShowLoaderViewVISIBLEViewGONE);
    }
    if ((dirtyFlags & 0xaL) != 0) {
        // 0xa is the title bit plus the full-rebind bit, and a null title reaches the adapter
        // unchanged.
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textTitle, title);
    }
    if ((dirtyFlags & 0xcL) != 0) {
        // A null optionSelected hides the reset link.
        this.textReset.setVisibility(OptionSelectedViewVISIBLEViewGONE);
    }
    // The nested loader binding is executed last, after this layout's own views.
    executeBindingsOn(layoutFilterLoader);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): showLoader
      flag 1 (0x2L): title
      flag 2 (0x4L): optionSelected
      flag 3 (0x8L): null
  flag mapping end*/
}
