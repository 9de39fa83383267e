/*
 * Exposes the seven sort-option rows of dialog_sort_product as typed ConstraintLayout fields,
 * along with the static routes to a binding: inflate the layout, optionally into a parent, or bind
 * a view already inflated from it. The layout declares no variables, so these fields are the
 * binding's whole interface.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding for dialog_sort_product: one row for each way the catalogue's products can be sorted.
 */
public abstract class DialogSortProductBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout constraintLayoutAlphabeticalAToZ;

  @NonNull
  public final ConstraintLayout constraintLayoutAlphabeticalZToA;

  @NonNull
  public final ConstraintLayout constraintLayoutDateUploadLatest;

  @NonNull
  public final ConstraintLayout constraintLayoutDateUploadedOld;

  @NonNull
  public final ConstraintLayout constraintLayoutHighToLow;

  @NonNull
  public final ConstraintLayout constraintLayoutLowToHigh;

  @NonNull
  public final ConstraintLayout constraintLayoutSortRandom;

  /**
   * All seven parameters share the ConstraintLayout type, so the type system cannot catch
   * arguments given in the wrong order. The subclass must keep each slot matched to its parameter.
   */
  protected DialogSortProductBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout constraintLayoutAlphabeticalAToZ,
      ConstraintLayout constraintLayoutAlphabeticalZToA,
      ConstraintLayout constraintLayoutDateUploadLatest,
      ConstraintLayout constraintLayoutDateUploadedOld, ConstraintLayout constraintLayoutHighToLow,
      ConstraintLayout constraintLayoutLowToHigh, ConstraintLayout constraintLayoutSortRandom) {
    super(_bindingComponent, _root, _localFieldCount);
    // Each field is final and assigned once here, so it points at the same row for the life of the
    // binding.
    this.constraintLayoutAlphabeticalAToZ = constraintLayoutAlphabeticalAToZ;
    this.constraintLayoutAlphabeticalZToA = constraintLayoutAlphabeticalZToA;
    this.constraintLayoutDateUploadLatest = constraintLayoutDateUploadLatest;
    this.constraintLayoutDateUploadedOld = constraintLayoutDateUploadedOld;
    this.constraintLayoutHighToLow = constraintLayoutHighToLow;
    this.constraintLayoutLowToHigh = constraintLayoutLowToHigh;
    this.constraintLayoutSortRandom = constraintLayoutSortRandom;
  }

  @NonNull
  public static DialogSortProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with DataBindingUtil's default component, so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogSortProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated view becomes a child of root. With a null root and
    // false, it stays detached.
    return ViewDataBinding.<DialogSortProductBinding>inflateInternal(inflater, R.layout.dialog_sort_product, root, attachToRoot, component);
  }

  @NonNull
  public static DialogSortProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogSortProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so LayoutInflater builds no params from the root's layout_ attributes.
    // The container that adds the view supplies them.
    return ViewDataBinding.<DialogSortProductBinding>inflateInternal(inflater, R.layout.dialog_sort_product, null, false, component);
  }

  @NonNull
  public static DialogSortProductBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogSortProductBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from dialog_sort_product. The static bind's result is cast to this type.
    return (DialogSortProductBinding)bind(component, view, R.layout.dialog_sort_product);
  }
}
