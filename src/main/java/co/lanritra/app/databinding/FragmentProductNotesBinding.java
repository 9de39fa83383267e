/*
 * Exposes fourteen views of R.layout.fragment_product_notes and one bindable variable, a
 * View.OnClickListener. The view fields are final and filled once by a subclass constructor. The
 * listener lives in mListener; it is written through the abstract setListener, which a subclass
 * implements, and read back through getListener. inflate goes through
 * ViewDataBinding.inflateInternal and bind goes through the base bind. The overloads that lack a
 * component supply DataBindingUtil.getDefaultComponent().
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding for fragment_product_notes: the private notes, supplier info and weight inputs, and the
 * tax rows.
 */
public abstract class FragmentProductNotesBinding extends ViewDataBinding {
  @NonNull
  public final EditText editPrivateNotes;

  @NonNull
  public final EditText editProductWeight;

  @NonNull
  public final EditText editSupplierInfo;

  @NonNull
  public final FrameLayout framePrivateNotes;

  @NonNull
  public final FrameLayout frameSupplierInfo;

  @NonNull
  public final LinearLayout linearAddTax;

  @NonNull
  public final LinearLayout linearChangeTax;

  @NonNull
  public final LinearLayout linearTaxLoader;

  @NonNull
  public final TextView textAddTax;

  @NonNull
  public final TextView textChangeTax;

  @NonNull
  public final TextView textPrivateNotes;

  @NonNull
  public final TextView textSupplierInfo;

  @NonNull
  public final TextView textTaxName;

  @NonNull
  public final TextView textWeightUnit;

  @Bindable
  protected View.OnClickListener mListener;

  /**
   * Text, edit and layout fields of the same type sit side by side, so each argument must be the
   * view with the matching id; swapping two EditTexts would still compile.
   */
  protected FragmentProductNotesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText editPrivateNotes, EditText editProductWeight, EditText editSupplierInfo,
      FrameLayout framePrivateNotes, FrameLayout frameSupplierInfo, LinearLayout linearAddTax,
      LinearLayout linearChangeTax, LinearLayout linearTaxLoader, TextView textAddTax,
      TextView textChangeTax, TextView textPrivateNotes, TextView textSupplierInfo,
      TextView textTaxName, TextView textWeightUnit) {
    super(_bindingComponent, _root, _localFieldCount);
    this.editPrivateNotes = editPrivateNotes;
    this.editProductWeight = editProductWeight;
    this.editSupplierInfo = editSupplierInfo;
    this.framePrivateNotes = framePrivateNotes;
    this.frameSupplierInfo = frameSupplierInfo;
    this.linearAddTax = linearAddTax;
    this.linearChangeTax = linearChangeTax;
    this.linearTaxLoader = linearTaxLoader;
    this.textAddTax = textAddTax;
    this.textChangeTax = textChangeTax;
    this.textPrivateNotes = textPrivateNotes;
    this.textSupplierInfo = textSupplierInfo;
    this.textTaxName = textTaxName;
    this.textWeightUnit = textWeightUnit;
  }

  /**
   * Left to the subclass, which decides how the listener reaches the views; null is accepted.
   */
  public abstract void setListener(@Nullable View.OnClickListener listener);

  @Nullable
  public View.OnClickListener getListener() {
    // Returns the last value stored in mListener, or null if none was set.
    return mListener;
  }

  @NonNull
  public static FragmentProductNotesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is null unless one was set through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentProductNotesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentProductNotesBinding>inflateInternal(inflater, R.layout.fragment_product_notes, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentProductNotesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentProductNotesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns the root detached, with its XML layout params
    // unresolved.
    return ViewDataBinding.<FragmentProductNotesBinding>inflateInternal(inflater, R.layout.fragment_product_notes, null, false, component);
  }

  @NonNull
  public static FragmentProductNotesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentProductNotesBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the base bind which binding class to build, and the cast expects view to
    // be this layout's root.
    return (FragmentProductNotesBinding)bind(component, view, R.layout.fragment_product_notes);
  }
}
