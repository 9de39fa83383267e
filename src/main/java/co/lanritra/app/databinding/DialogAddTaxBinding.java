/*
 * Exposes the five views of the add-tax dialog: name and percentage inputs, cancel and save
 * actions, and a progress bar for the save. The constructor takes them in a fixed order and stores
 * each in a final field once. The static inflate and bind methods produce an instance for
 * R.layout.dialog_add_tax, with or without an explicit component. With no variables declared, the
 * dialog code reads the inputs and sets listeners on these fields itself.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding for dialog_add_tax: the new tax's name and percentage, and the cancel and save buttons with the
 * progress shown while saving.
 */
public abstract class DialogAddTaxBinding extends ViewDataBinding {
  @NonNull
  public final EditText editTaxName;

  /**
   * Holds the percentage as entered text; nothing here parses or limits it.
   */
  @NonNull
  public final EditText editTaxPercentage;

  /**
   * Nothing here changes its visibility, so the dialog code shows and hides it around the save.
   */
  @NonNull
  public final ProgressBar progressSaving;

  @NonNull
  public final TextView textCancel;

  @NonNull
  public final TextView textSave;

  /**
   * Order matters: progressSaving comes before textCancel and textSave, and the subclass supplies
   * it from slot 5 in that third position.
   */
  protected DialogAddTaxBinding(Object _bindingComponent, View _root, int _localFieldCount, EditText editTaxName, EditText editTaxPercentage, ProgressBar progressSaving, TextView textCancel, TextView textSave) {
    super(_bindingComponent, _root, _localFieldCount);
    this.editTaxName = editTaxName;
    this.editTaxPercentage = editTaxPercentage;
    this.progressSaving = progressSaving;
    this.textCancel = textCancel;
    this.textSave = textSave;
  }

  @NonNull
  public static DialogAddTaxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component and delegates to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogAddTaxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.dialog_add_tax; attachToRoot decides whether the tree joins root or only
    // takes its layout parameters.
    return ViewDataBinding.<DialogAddTaxBinding>inflateInternal(inflater, R.layout.dialog_add_tax, root, attachToRoot, component);
  }

  @NonNull
  public static DialogAddTaxBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, through the two-argument overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogAddTaxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Nothing is attached, so the caller passes getRoot() to the dialog as its content.
    return ViewDataBinding.<DialogAddTaxBinding>inflateInternal(inflater, R.layout.dialog_add_tax, null, false, component);
  }

  @NonNull
  public static DialogAddTaxBinding bind(@NonNull View view) {
    // Wraps a tree that already exists, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogAddTaxBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the result of the library's bind; a view that is not the root of a dialog_add_tax tree
    // makes the cast fail.
    return (DialogAddTaxBinding)bind(component, view, R.layout.dialog_add_tax);
  }
}
