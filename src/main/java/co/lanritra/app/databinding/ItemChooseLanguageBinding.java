/*
 * Exposes the radio button and label of one language row, plus the static entry points that
 * produce a binding for the item_choose_language layout. A binding comes either from inflating the
 * layout or from attaching to a view that is already inflated. All overloads meet in
 * ViewDataBinding's inflateInternal or bind, using DataBindingUtil's default component when the
 * caller passes none. The row's root container is not a field here; only the concrete subclass
 * holds it.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding base for the item_choose_language layout: one language row with its radio button. It
 * declares no variables.
 */
public abstract class ItemChooseLanguageBinding extends ViewDataBinding {
  /**
   * The binding only hands out this reference. Checking or unchecking the button is left to
   * whoever holds the binding, since no variable or listener is declared.
   */
  @NonNull
  public final android.widget.RadioButton radioLanguage;

  @NonNull
  public final android.widget.TextView textLanguage;

  /**
   * The radio button comes before the label to follow the field order. The id slots 1 and 2 that
   * the subclass reads them from do not decide this order.
   */
  protected ItemChooseLanguageBinding(Object _bindingComponent, View _root,
      int _localFieldCount,
      android.widget.RadioButton radioLanguage,
      android.widget.TextView textLanguage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.radioLanguage = radioLanguage;
    this.textLanguage = textLanguage;
  }

  @NonNull
  public static ItemChooseLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing the parent with attachToRoot false applies the row's layout_ attributes against that
    // parent without adding the view, which is what a list adapter needs.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemChooseLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemChooseLanguageBinding>inflateInternal(inflater, R.layout.item_choose_language, root, attachToRoot, component);
  }

  @NonNull
  public static ItemChooseLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root's layout_ attributes produce no
    // layout params.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemChooseLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemChooseLanguageBinding>inflateInternal(inflater, R.layout.item_choose_language, null, false, component);
  }

  @NonNull
  public static ItemChooseLanguageBinding bind(@NonNull View view) {
    // Uses DataBindingUtil's default component, which is null unless the app registered one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemChooseLanguageBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated item_choose_language layout, or the cast fails.
    return (ItemChooseLanguageBinding)bind(component, view, R.layout.item_choose_language);
  }
}
