/*
 * Declares the view fields and the bindable click listener for the fragment_edit_product_variant
 * layout, along with the static ways to obtain an instance. The inflate overloads create a new
 * view tree from that layout, and the bind overloads wrap a view tree that is already inflated.
 * Subclasses supply setListener and pass the listener on to the views.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

public abstract class FragmentEditProductVariantBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final FrameLayout fragmentContainer2;

  @NonNull
  public final TextView textBasicInfo;

  @NonNull
  public final TextView textCustomField;

  /**
   * Holds the click listener last given to setListener; the subclass writes it and getListener
   * reads it back.
   */
  @Bindable
  protected View.OnClickListener mListener;

  protected FragmentEditProductVariantBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout fragmentContainer, FrameLayout fragmentContainer2, TextView textBasicInfo,
      TextView textCustomField) {
    // A subclass must pass the four views in this parameter order, since the two FrameLayout and
    // two TextView parameters could be swapped without any compile error.
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentContainer = fragmentContainer;
    this.fragmentContainer2 = fragmentContainer2;
    this.textBasicInfo = textBasicInfo;
    this.textCustomField = textCustomField;
  }

  public abstract void setListener(@Nullable View.OnClickListener listener);

  @Nullable
  public View.OnClickListener getListener() {
    return mListener;
  }

  @NonNull
  public static FragmentEditProductVariantBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default DataBindingComponent, which is null when none has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEditProductVariantBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentEditProductVariantBinding>inflateInternal(inflater, R.layout.fragment_edit_product_variant, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentEditProductVariantBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEditProductVariantBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attaching, so the caller must add the returned root view to a container
    // itself.
    return ViewDataBinding.<FragmentEditProductVariantBinding>inflateInternal(inflater, R.layout.fragment_edit_product_variant, null, false, component);
  }

  public static FragmentEditProductVariantBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentEditProductVariantBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id tells the library which binding class to build for the view before it is cast
    // to this type.
    return (FragmentEditProductVariantBinding)bind(component, view, R.layout.fragment_edit_product_variant);
  }
}
