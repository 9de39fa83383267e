/*
 * Abstract binding for row_catalogue_label that exposes one view, the TextView textLabel.
 * RowCatalogueLabelBindingImpl supplies that view through the protected constructor once
 * mapBindings has found it. The inflate overloads create a fresh tree through
 * ViewDataBinding.inflateInternal. The bind overloads wrap an existing tree through
 * ViewDataBinding.bind. Overloads without a component supply DataBindingUtil.getDefaultComponent.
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
 * Binding base for the row_catalogue_label layout: one label chip of the label filter row.
 */
public abstract class RowCatalogueLabelBinding extends ViewDataBinding {
  /**
   * Set once from bindings[1], the view with id text_label; the layout binds no text, so callers
   * set what it shows.
   */
  @NonNull
  public final TextView textLabel;

  /**
   * The view arguments come from the mapped bindings array of the generated subclass, in
   * alphabetical order of the field names; _localFieldCount is how many observables that
   * subclass watches.
   */
  protected RowCatalogueLabelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView textLabel) {
    // The super call must come first; because textLabel is final, this constructor is the only
    // place it is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.textLabel = textLabel;
  }

  @NonNull
  public static RowCatalogueLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root supplies layout params even when attachToRoot is false; a true value also adds the row
    // to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static RowCatalogueLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates row_catalogue_label and returns the binding the library created for its root.
    return ViewDataBinding.<RowCatalogueLabelBinding>inflateInternal(inflater, R.layout.row_catalogue_label, root, attachToRoot, component);
  }

  @NonNull
  public static RowCatalogueLabelBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default component and no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static RowCatalogueLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Creates the row detached, with no parent for layout params.
    return ViewDataBinding.<RowCatalogueLabelBinding>inflateInternal(inflater, R.layout.row_catalogue_label, null, false, component);
  }

  @NonNull
  public static RowCatalogueLabelBinding bind(@NonNull View view) {
    // Wraps an existing row with the default component; nothing is inflated, and textLabel points
    // into that row.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static RowCatalogueLabelBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated row_catalogue_label layout, or the cast fails.
    return (RowCatalogueLabelBinding)bind(component, view, R.layout.row_catalogue_label);
  }
}
