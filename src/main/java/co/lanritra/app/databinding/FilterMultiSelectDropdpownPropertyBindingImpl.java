/*
 * Binds a filter dropdown row to valueSelected, showLoader and title. Each setter stores its
 * value, sets one dirty bit and requests a rebind. executeBindings then restyles the selection
 * card, swaps the card with an included loader, or sets the title, depending on which bits are
 * set. The included loader binding is invalidated, checked, given the lifecycle owner and executed
 * together with this one.
 */
package co.lanritra.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

public class FilterMultiSelectDropdpownPropertyBindingImpl extends FilterMultiSelectDropdpownPropertyBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Seven slots: the include of layout_filter_loader sits inside the view at slot 2 and its
    // binding is stored in slot 5.
    sIncludes = new ViewDataBinding.IncludedLayouts(7);
    sIncludes.setIncludes(2, 
        new String[] {"layout_filter_loader"},
        new int[] {5},
        new int[] {co.lanritra.app.R.layout.layout_filter_loader});
    // The spinner is the only view found by its id rather than a binding tag. That is why it gets
    // slot 6 and has no setTag(null) call in the constructor.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(co.lanritra.app.R.id.spinner, 6);
  }
  @NonNull
  private final LinearLayout mboundView0;
  @NonNull
  private final LinearLayout mboundView2;
  @NonNull
  private final co.lanritra.app.databinding.LayoutFilterLoaderBinding mboundView21;

  public FilterMultiSelectDropdpownPropertyBindingImpl(
      @Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private FilterMultiSelectDropdpownPropertyBindingImpl(
      androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Casts depend on mapBindings slot order: 3 is the card, 6 the spinner, 4 the selected-value
    // text and 1 the title. Slots 0, 2 and 5 are kept as private fields.
    super(bindingComponent, root, 0
        , (android.widget.RelativeLayout) bindings[3]
        , (co.lanritra.app.widget.CustomSpinner) bindings[6]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[1]
        );
    this.cardSelect.setTag(null);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView2 = (LinearLayout) bindings[2];
    this.mboundView2.setTag(null);
    this.mboundView21 = (co.lanritra.app.databinding.LayoutFilterLoaderBinding) bindings[5];
    setContainedBinding(this.mboundView21);
    this.textSelectedValue.setTag(null);
    this.textTitle.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x8 is included in each mask below (0x9, 0xa, 0xc), so invalidation redoes every view
        // update.
        mDirtyFlags = 0x8L;
    }
    mboundView21.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    if (mboundView21.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Each id matches the one its setter notifies with. Unknown ids return false, and a value of
    // the wrong type fails its cast.
    if (58 == variableId) {
      setValueSelected((Boolean) variable);
    }
    else if (49 == variableId) {
      setShowLoader((Boolean) variable);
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
  public void setValueSelected(@Nullable Boolean ValueSelected) {
    this.mValueSelected = ValueSelected;
    synchronized(this) {
        // Here bit 0x1 stands for valueSelected, unlike the sibling binding where 0x1 is
        // showLoader. The flag mapping at the end of the class is the reference.
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(58);
    super.requestRebind();
  }
  @Override
  public void setShowLoader(@Nullable Boolean ShowLoader) {
    this.mShowLoader = ShowLoader;
    synchronized(this) {
        mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(49);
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
    mboundView21.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // The flags are copied and cleared under the lock, so a setter that runs during this pass
    // marks work for the next one.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.Boolean valueSelected = mValueSelected;
    java.lang.Boolean showLoader = mShowLoader;
    java.lang.String title = mTitle;
    int ShowLoaderViewVISIBLEViewGONE = 0;
    int ShowLoaderViewGONEViewVISIBLE = 0;
    boolean valueSelectedInt0 = false;
    android.graphics.drawable.Drawable cardSelectAndroidXAppcompatContentResResourceAppCompatResourcesGetDrawableCardSelectContextFilterOptionUnselectedBgCardSelectAndroidXAppcompatContentResResourceAppCompatResourcesGetDrawableCardSelectContextFilterOptionSelectedBg = null;
    int TextSelectedValueAndroidColorTextSelectedValueGetColorResourceR_colorBlackTextSelectedValueAndroidColorTextSelectedValueGetColorResourceR_colorWhite = 0;

    // A null valueSelected unboxes to false. Example: setValueSelected(true) leaves dirty 0x1,
    // which passes the 0x9 test, so the text turns white and the card uses
    // filter_option_selected_bg. With false or null the text is black and the card uses
    // filter_option_unselected_bg.
    if ((dirtyFlags & 0x9L) != 0) {



        // read valueSelected
        valueSelectedInt0 = androidx.databinding.ViewDataBinding.safeUnbox(valueSelected);
      if((dirtyFlags & 0x9L) != 0) {
        if(valueSelectedInt0) {
                dirtyFlags |= 0x20L;
                dirtyFlags |= 0x80L;
        }
        else {
                dirtyFlags |= 0x10L;
                dirtyFlags |= 0x40L;
        }
      }
        // read valueSelected ? @color/white : @color/black
        TextSelectedValueAndroidColorTextSelectedValueGetColorResourceR_colorBlackTextSelectedValueAndroidColorTextSelectedValueGetColorResourceR_colorWhite = valueSelectedInt0 ? (getColorFromResource(textSelectedValue, R.color.white)) : (getColorFromResource(textSelectedValue, R.color.black));
        // read valueSelected ? @drawable/filter_option_selected_bg : @drawable/filter_option_unselected_bg
        cardSelectAndroidXAppcompatContentResResourceAppCompatResourcesGetDrawableCardSelectContextFilterOptionUnselectedBgCardSelectAndroidXAppcompatContentResResourceAppCompatResourcesGetDrawableCardSelectContextFilterOptionSelectedBg = valueSelectedInt0 ? (androidx.appcompat.content.res.AppCompatResources.getDrawable(cardSelect.getContext(), R.drawable.filter_option_selected_bg)) : (androidx.appcompat.content.res.AppCompatResources.getDrawable(cardSelect.getContext(), R.drawable.filter_option_unselected_bg));
    }
    boolean showLoaderInt1 = false;
    // Both visibilities come from one unboxed showLoader. Example: true gives the loader VISIBLE
    // and the card GONE, while false or null gives the reverse.
    if ((dirtyFlags & 0xaL) != 0) {



        // read showLoader
        showLoaderInt1 = androidx.databinding.ViewDataBinding.safeUnbox(showLoader);
      if((dirtyFlags & 0xaL) != 0) {
        if(showLoaderInt1) {
                dirtyFlags |= 0x200L;
                dirtyFlags |= 0x800L;
        }
        else {
                dirtyFlags |= 0x100L;
                dirtyFlags |= 0x400L;
        }
      }
        // read showLoader ? View.VISIBLE : View.GONE
        ShowLoaderViewVISIBLEViewGONE = ((showLoaderInt1) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        // read !showLoader ? View.VISIBLE : View.GONE
        ShowLoaderViewGONEViewVISIBLE = ((!showLoaderInt1) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
    }

    if ((dirtyFlags & 0x9L) != 0) {
        androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.cardSelect, cardSelectAndroidXAppcompatContentResResourceAppCompatResourcesGetDrawableCardSelectContextFilterOptionUnselectedBgCardSelectAndroidXAppcompatContentResResourceAppCompatResourcesGetDrawableCardSelectContextFilterOptionSelectedBg);
        this.textSelectedValue.setTextColor(TextSelectedValueAndroidColorTextSelectedValueGetColorResourceR_colorBlackTextSelectedValueAndroidColorTextSelectedValueGetColorResourceR_colorWhite);
    }
    // The card and the loader root always get opposite visibility, so only one of them is on
    // screen.
    if ((dirtyFlags & 0xaL) != 0) {
        this.cardSelect.setVisibility(ShowLoaderViewGONEViewVISIBLE);
        this.mboundView21.getRoot().setVisibility(ShowLoaderViewVISIBLEViewGONE);
    }
    if ((dirtyFlags & 0xcL) != 0) {
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textTitle, title);
    }
    // The included loader's pending bindings run after this row's own updates.
    executeBindingsOn(mboundView21);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): valueSelected
      flag 1 (0x2L): showLoader
      flag 2 (0x4L): title
      flag 3 (0x8L): null
  flag mapping end*/
}
