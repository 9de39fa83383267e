/*
 * Connects the variant-editing layout's views to FragmentEditProductVariantBinding and keeps the
 * click handling of both text views in step with the bound listener. setListener, called directly
 * or through setVariable, stores the listener, marks a dirty bit and requests a rebind.
 * executeBindings later reads the listener once and installs it on textBasicInfo and
 * textCustomField, wrapped in a reused forwarding object. When the listener is null, it clears
 * their listeners instead. mDirtyFlags, guarded by this object's monitor, tells executeBindings
 * whether anything changed since the last pass.
 */
package co.lanritra.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

public class FragmentEditProductVariantBindingImpl extends FragmentEditProductVariantBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Only the two containers have map entries (slots 3 and 4). The root and the two text views
    // reach slots 0, 1 and 2 through their layout tags, which is why those tags are reset in the
    // constructor.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.fragment_container, 3);
    sViewsWithIds.put(R.id.fragment_container2, 4);
  }
  // views
  @NonNull
  private final androidx.core.widget.NestedScrollView mboundView0;
  // variables
  private OnClickListenerImpl mListenerOnClickAndroidViewViewOnClickListener;

  public FragmentEditProductVariantBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private FragmentEditProductVariantBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.FrameLayout) bindings[3]
        , (android.widget.FrameLayout) bindings[4]
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[2]
        );
    this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
    this.mboundView0.setTag(null);
    this.textBasicInfo.setTag(null);
    this.textCustomField.setTag(null);
    setRootTag(root);
    // Sets bit 0x2, so the first pass sets the click listeners even if setListener is never
    // called; while mListener is still null, they are set to null.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Bit 0x2 is a full refresh, separate from bit 0x1, which setListener sets; either one
      // passes the 0x3 test in executeBindings.
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only variable id 28 is routed to setListener, and any other id returns false so the caller
    // knows it was not applied. A value that is not an OnClickListener throws ClassCastException.
    if (28 == variableId) {
      setListener((android.view.View.OnClickListener) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setListener(@Nullable android.view.View.OnClickListener Listener) {
    this.mListener = Listener;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    // Notifies observers with the same id 28 that setVariable accepts, then asks for a rebind.
    notifyPropertyChanged(28);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and zeroing the flags under the lock means a setListener arriving during this pass
      // sets a fresh bit and gets a pass of its own.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    android.view.View.OnClickListener listener = mListener;
    android.view.View.OnClickListener androidViewViewOnClickListener = null;

    // Example: after setListener alone, dirtyFlags is 0x1, and 0x1 & 0x3 is nonzero, so the views
    // are rewired; with flags at 0, nothing is touched.
    if ((dirtyFlags & 0x3L) != 0) {
      // One OnClickListenerImpl is created on first use and reused; setValue points it at the
      // current listener and returns the wrapper itself.
      if (listener != null) {
        // read listener::invoke
        androidViewViewOnClickListener = (((mListenerOnClickAndroidViewViewOnClickListener == null) ? (mListenerOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mListenerOnClickAndroidViewViewOnClickListener).setValue(listener));
      }
    }
    // batch finished
    if ((dirtyFlags & 0x3L) != 0) {
      // Both text views share one wrapper, so a single listener handles both and must tell them
      // apart by the view passed to onClick; a null here removes any listener set before.
      this.textBasicInfo.setOnClickListener(androidViewViewOnClickListener);
      this.textCustomField.setOnClickListener(androidViewViewOnClickListener);
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
  // Listener Stub Implementations
  public static class OnClickListenerImpl implements android.view.View.OnClickListener{
    private android.view.View.OnClickListener value;
    public OnClickListenerImpl setValue(android.view.View.OnClickListener value) {
      this.value = value;
      // Returns null for a null value, so the caller installs no listener rather than a wrapper
      // with nothing to forward to.
      return value == null ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
      // Forwards the click, with its view, to the listener last given to setValue.
      this.value.onClick(arg0); 
    }
}
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): listener
      flag 1 (0x2L): null
    flag mapping end*/
}
