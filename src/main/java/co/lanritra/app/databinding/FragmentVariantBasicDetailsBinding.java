/*
 * Declares every view of fragment_variant_basic_details, one bindable property (a click listener)
 * and the static entry points that build a binding for the layout. The subclass receives the
 * inflated tree, casts each view and passes the views to the protected constructor, which stores
 * them once in final fields. The listener lives in mListener; setListener is left to the subclass,
 * while getListener reads the field directly. The inflate overloads inflate and bind in one call
 * through ViewDataBinding.inflateInternal, and bind wraps an existing tree. The overloads without
 * a component use DataBindingUtil.getDefaultComponent().
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.R;

/**
 * Binding for fragment_variant_basic_details: a variant's name, SKU, description, price, discounted
 * price, weight and minimum order quantity, each with its "change" link, the variant's pictures,
 * the "set as default" row and the loading and error states.
 */
public abstract class FragmentVariantBasicDetailsBinding extends ViewDataBinding {
  /**
   * All view fields are final and marked non-null; the binding neither replaces nor clears them.
   */
  @NonNull
  public final Button buttonRetry;

  @NonNull
  public final EditText editDiscountedPrice;

  @NonNull
  public final EditText editPrice;

  @NonNull
  public final EditText editVariantDescription;

  @NonNull
  public final EditText editVariantMoq;

  @NonNull
  public final EditText editVariantName;

  @NonNull
  public final EditText editVariantSku;

  @NonNull
  public final EditText editVariantWeight;

  @NonNull
  public final LinearLayout linearAddImage;

  @NonNull
  public final LinearLayout linearErrorContainer;

  @NonNull
  public final LinearLayout linearLoadingContainer;

  @NonNull
  public final LinearLayout linearMoqContainer;

  @NonNull
  public final LinearLayout linearRootContainer;

  @NonNull
  public final ProgressBar progressMoq;

  @NonNull
  public final ProgressBar progressSetDefault;

  @NonNull
  public final RecyclerView recyclerVariantImages;

  @NonNull
  public final RelativeLayout relativeSetDefault;

  @NonNull
  public final TextView textDescription;

  @NonNull
  public final TextView textDescriptionChange;

  @NonNull
  public final TextView textDiscountedPriceChange;

  @NonNull
  public final TextView textEditMoq;

  @NonNull
  public final TextView textPriceChange;

  @NonNull
  public final TextView textQuantityType;

  @NonNull
  public final TextView textResetToDefaultMoq;

  @NonNull
  public final TextView textSetDefault;

  @NonNull
  public final TextView textTitleChange;

  @NonNull
  public final TextView textVariantMoq;

  @NonNull
  public final TextView textWeightChange;

  @NonNull
  public final TextView textWeightUnit;

  @Bindable
  protected View.OnClickListener mListener;

  /**
   * The parameters follow the field order above, and the subclass must pass the views in exactly
   * this order: neighbouring parameters such as editDiscountedPrice and editPrice share a type, so
   * a swap would compile and silently bind the wrong view.
   */
  protected FragmentVariantBasicDetailsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button buttonRetry, EditText editDiscountedPrice, EditText editPrice,
      EditText editVariantDescription, EditText editVariantMoq, EditText editVariantName,
      EditText editVariantSku, EditText editVariantWeight, LinearLayout linearAddImage,
      LinearLayout linearErrorContainer, LinearLayout linearLoadingContainer,
      LinearLayout linearMoqContainer, LinearLayout linearRootContainer, ProgressBar progressMoq,
      ProgressBar progressSetDefault, RecyclerView recyclerVariantImages,
      RelativeLayout relativeSetDefault, TextView textDescription, TextView textDescriptionChange,
      TextView textDiscountedPriceChange, TextView textEditMoq, TextView textPriceChange,
      TextView textQuantityType, TextView textResetToDefaultMoq, TextView textSetDefault,
      TextView textTitleChange, TextView textVariantMoq, TextView textWeightChange,
      TextView textWeightUnit) {
    // _localFieldCount comes from the subclass and is the number of observable values the binding
    // may watch.
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonRetry = buttonRetry;
    this.editDiscountedPrice = editDiscountedPrice;
    this.editPrice = editPrice;
    this.editVariantDescription = editVariantDescription;
    this.editVariantMoq = editVariantMoq;
    this.editVariantName = editVariantName;
    this.editVariantSku = editVariantSku;
    this.editVariantWeight = editVariantWeight;
    this.linearAddImage = linearAddImage;
    this.linearErrorContainer = linearErrorContainer;
    this.linearLoadingContainer = linearLoadingContainer;
    this.linearMoqContainer = linearMoqContainer;
    this.linearRootContainer = linearRootContainer;
    this.progressMoq = progressMoq;
    this.progressSetDefault = progressSetDefault;
    this.recyclerVariantImages = recyclerVariantImages;
    this.relativeSetDefault = relativeSetDefault;
    this.textDescription = textDescription;
    this.textDescriptionChange = textDescriptionChange;
    this.textDiscountedPriceChange = textDiscountedPriceChange;
    this.textEditMoq = textEditMoq;
    this.textPriceChange = textPriceChange;
    this.textQuantityType = textQuantityType;
    this.textResetToDefaultMoq = textResetToDefaultMoq;
    this.textSetDefault = textSetDefault;
    this.textTitleChange = textTitleChange;
    this.textVariantMoq = textVariantMoq;
    this.textWeightChange = textWeightChange;
    this.textWeightUnit = textWeightUnit;
  }

  public abstract void setListener(@Nullable View.OnClickListener listener);

  @Nullable
  public View.OnClickListener getListener() {
    // Returns the stored field as is, which is null when no listener has been set.
    return mListener;
  }

  @NonNull
  public static FragmentVariantBasicDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, which can be null if the app never installed one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentVariantBasicDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false and a non-null root, root only supplies layout params and does not
    // receive the view.
    return ViewDataBinding.<FragmentVariantBasicDetailsBinding>inflateInternal(inflater, R.layout.fragment_variant_basic_details, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentVariantBasicDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false, with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentVariantBasicDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The returned root has no parent and gets no layout params from its layout_ attributes until
    // it is added to a container.
    return ViewDataBinding.<FragmentVariantBasicDetailsBinding>inflateInternal(inflater, R.layout.fragment_variant_basic_details, null, false, component);
  }

  @NonNull
  public static FragmentVariantBasicDetailsBinding bind(@NonNull View view) {
    // For a tree already inflated elsewhere; the view must be that tree's root.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentVariantBasicDetailsBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id lets the mapper check that the view belongs to fragment_variant_basic_details
    // and build the matching subclass.
    return (FragmentVariantBasicDetailsBinding)bind(component, view, R.layout.fragment_variant_basic_details);
  }
}
