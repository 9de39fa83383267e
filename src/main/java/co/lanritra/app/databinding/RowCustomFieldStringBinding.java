/*
 * Exposes the name label, text field and switch of a row_custom_field_string row. Its static
 * methods inflate or bind the layout through ViewDataBinding and return the concrete binding. All
 * three fields are filled once by the constructor and hold the same views for the binding's whole
 * life.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding for the row_custom_field_string layout: the views the code looks up by id.
 */
public abstract class RowCustomFieldStringBinding extends ViewDataBinding {
  @NonNull
  public final EditText editFieldValue;

  @NonNull
  public final SwitchCompat switchFieldValue;

  @NonNull
  public final TextView textFieldName;

  /**
   * The order is text field, switch, name label. The subclass passes mapped slots 2, 3 and 1 to
   * match.
   */
  protected RowCustomFieldStringBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText editFieldValue,
      SwitchCompat switchFieldValue,
      TextView textFieldName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.editFieldValue = editFieldValue;
    this.switchFieldValue = switchFieldValue;
    this.textFieldName = textFieldName;
  }

  @NonNull
  public static RowCustomFieldStringBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Routes to the four-argument form with the default component. root and attachToRoot behave as
    // in LayoutInflater.inflate.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static RowCustomFieldStringBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout and returns its binding typed as this class. The component, if given,
    // replaces the default.
    return ViewDataBinding.<RowCustomFieldStringBinding>inflateInternal(inflater, R.layout.row_custom_field_string, root, attachToRoot, component);
  }

  @NonNull
  public static RowCustomFieldStringBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the row detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static RowCustomFieldStringBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<RowCustomFieldStringBinding>inflateInternal(inflater, R.layout.row_custom_field_string, null, false, component);
  }

  @NonNull
  public static RowCustomFieldStringBinding bind(@NonNull View view) {
    // Looks up or creates the binding for a view that is already inflated, using the default
    // component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static RowCustomFieldStringBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated row_custom_field_string layout, or the cast fails.
    return (RowCustomFieldStringBinding)bind(component, view, R.layout.row_custom_field_string);
  }
}
