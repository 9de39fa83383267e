/*
 * Exposes the views of the bulk notes layout as typed final fields and provides static inflate and
 * bind entry points. Every entry point ends in ViewDataBinding.inflateInternal or bind, always
 * with R.layout.fragment_bulk_notes. The overloads without a component argument pass
 * DataBindingUtil's default component. Callers get an instance from one of these methods and then
 * read the six views straight from the fields.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding for fragment_bulk_notes: the private notes and supplier details inputs of the bulk-edit
 * sheet, each with its save button, and the add and remove tax actions.
 */
public abstract class FragmentBulkNotesBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonSavePrivateNotes;

  @NonNull
  public final Button buttonSaveSupplierDetails;

  @NonNull
  public final EditText editPrivateNotes;

  @NonNull
  public final EditText editSupplierDetails;

  @NonNull
  public final TextView textAddTax;

  @NonNull
  public final TextView textRemoveTax;

  /**
   * The concrete binding calls this with views it has already found in the inflated tree. Each
   * field is final and is set only here, so the references stay fixed for the life of the binding.
   */
  protected FragmentBulkNotesBinding(Object _bindingComponent, View _root, int _localFieldCount, Button buttonSavePrivateNotes, Button buttonSaveSupplierDetails, EditText editPrivateNotes, EditText editSupplierDetails, TextView textAddTax, TextView textRemoveTax) {
    // _localFieldCount is the number of observed fields the subclass tracks. The concrete binding
    // for this layout passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonSavePrivateNotes = buttonSavePrivateNotes;
    this.buttonSaveSupplierDetails = buttonSaveSupplierDetails;
    this.editPrivateNotes = editPrivateNotes;
    this.editSupplierDetails = editSupplierDetails;
    this.textAddTax = textAddTax;
    this.textRemoveTax = textRemoveTax;
  }

  @NonNull
  public static FragmentBulkNotesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards the default component, so callers without a custom component still reach the same
    // inflation path as the four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentBulkNotesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the inflated view is
    // returned unattached. With true, the view is added to root.
    return ViewDataBinding.<FragmentBulkNotesBinding>inflateInternal(inflater, R.layout.fragment_bulk_notes, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentBulkNotesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentBulkNotesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is passed, so the view gets no parent layout parameters and is never attached to
    // anything.
    return ViewDataBinding.<FragmentBulkNotesBinding>inflateInternal(inflater, R.layout.fragment_bulk_notes, null, false, component);
  }

  @NonNull
  public static FragmentBulkNotesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentBulkNotesBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that was inflated elsewhere instead of inflating a new one. The cast narrows
    // the base result, so the view passed in must be the root of fragment_bulk_notes.
    return (FragmentBulkNotesBinding)bind(component, view, R.layout.fragment_bulk_notes);
  }
}
