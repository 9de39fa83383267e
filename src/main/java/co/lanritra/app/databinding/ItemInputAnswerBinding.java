/*
 * Binds the free-text answer row to its single EditText field, which the constructor sets once.
 * Instances come only from the static methods. The short inflate and bind overloads add
 * DataBindingUtil.getDefaultComponent() and delegate to the deprecated overloads. Those call
 * ViewDataBinding to inflate R.layout.item_input_answer or to bind a view already inflated from
 * it. The concrete subclass finds the EditText by id and passes it up.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding base for the item_input_answer layout: the free-text answer row of an onboarding
 * question. AnswersAdapter fills the field itself; the layout declares no variables.
 */
public abstract class ItemInputAnswerBinding extends ViewDataBinding {
  /**
   * Non-null by contract; the subclass passes it in from its id map before the binding is handed
   * out. Reading and writing its text is up to the caller.
   */
  @NonNull
  public final EditText editInput;

  /**
   * The view arguments come from the mapped bindings array of the generated subclass, in
   * alphabetical order of the field names; _localFieldCount is how many observables that
   * subclass watches.
   */
  protected ItemInputAnswerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText editInput) {
    super(_bindingComponent, _root, _localFieldCount);
    // Final, so the binding keeps this same EditText for its whole life, even when reused for
    // another row.
    this.editInput = editInput;
  }

  @NonNull
  public static ItemInputAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is false, the view is returned unattached but still takes layout params
    // from a non-null root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemInputAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout and builds its binding in one call through ViewDataBinding.
    return ViewDataBinding.<ItemInputAnswerBinding>inflateInternal(inflater, R.layout.item_input_answer, root, attachToRoot, component);
  }

  @NonNull
  public static ItemInputAnswerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is inflated without container layout params.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemInputAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemInputAnswerBinding>inflateInternal(inflater, R.layout.item_input_answer, null, false, component);
  }

  @NonNull
  public static ItemInputAnswerBinding bind(@NonNull View view) {
    // Takes the default component, which may be null; the deprecated overload accepts null.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemInputAnswerBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated item_input_answer layout, or the cast fails.
    return (ItemInputAnswerBinding)bind(component, view, R.layout.item_input_answer);
  }
}
