/*
 * Gives the apply-tax-to-all dialog typed access to three TextViews: the message and the two
 * answers, apply to all and cancel. The constructor stores them once in final fields, in a fixed
 * order. The static inflate and bind methods return an instance for
 * R.layout.dialog_apply_tax_on_all_products, with or without an explicit component. There are no
 * bindable variables, so the dialog code sets the message text and the click handling through
 * these fields.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding for dialog_apply_tax_on_all_products: the question and its two answers.
 */
public abstract class DialogApplyTaxOnAllProductsBinding extends ViewDataBinding {
  /**
   * The answer that applies the tax to every product; its click handler is set outside this class.
   */
  @NonNull
  public final TextView textApplyTaxAll;

  @NonNull
  public final TextView textApplyTaxCancel;

  /**
   * The question shown to the user; any text changes are made by the caller, as no variable feeds
   * it.
   */
  @NonNull
  public final TextView textApplyTaxMessage;

  /**
   * All three parameters are TextViews, so only their order (all, cancel, message) keeps the
   * answers apart from the message; a subclass must follow it.
   */
  protected DialogApplyTaxOnAllProductsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView textApplyTaxAll,
      TextView textApplyTaxCancel,
      TextView textApplyTaxMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textApplyTaxAll = textApplyTaxAll;
    this.textApplyTaxCancel = textApplyTaxCancel;
    this.textApplyTaxMessage = textApplyTaxMessage;
  }

  @NonNull
  public static DialogApplyTaxOnAllProductsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component and delegates to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogApplyTaxOnAllProductsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.dialog_apply_tax_on_all_products; attachToRoot true adds the tree to root,
    // while false only borrows its layout parameters.
    return ViewDataBinding.<DialogApplyTaxOnAllProductsBinding>inflateInternal(inflater, R.layout.dialog_apply_tax_on_all_products, root, attachToRoot, component);
  }

  @NonNull
  public static DialogApplyTaxOnAllProductsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, through the two-argument overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogApplyTaxOnAllProductsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes null and false, so the caller hands getRoot() to the dialog.
    return ViewDataBinding.<DialogApplyTaxOnAllProductsBinding>inflateInternal(inflater, R.layout.dialog_apply_tax_on_all_products, null, false, component);
  }

  @NonNull
  public static DialogApplyTaxOnAllProductsBinding bind(@NonNull View view) {
    // Wraps a tree that already exists, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogApplyTaxOnAllProductsBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated dialog_apply_tax_on_all_products layout, or the cast fails.
    return (DialogApplyTaxOnAllProductsBinding)bind(component, view, R.layout.dialog_apply_tax_on_all_products);
  }
}
