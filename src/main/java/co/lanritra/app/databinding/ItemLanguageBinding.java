/*
 * Abstract binding for the language item layout, which holds no view fields. Callers get instances
 * only through the static methods. The short overloads add DataBindingUtil.getDefaultComponent()
 * and forward to the deprecated overloads. Those ask ViewDataBinding to inflate
 * R.layout.item_language or to bind a view already inflated from it. The returned binding still
 * gives access to the root through getRoot.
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
 * Binding base for the item_language layout. Nothing in the app inflates it or reads its views,
 * so it exposes no views and declares no variables.
 */
public abstract class ItemLanguageBinding extends ViewDataBinding {
  /**
   * The view arguments come from the mapped bindings array of the generated subclass, in
   * alphabetical order of the field names; _localFieldCount is how many observables that
   * subclass watches.
   */
  protected ItemLanguageBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    // Passes the observable count straight to ViewDataBinding; the subclass uses 0.
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ItemLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the inflated view is added to root; a non-null root supplies
    // layout params in both cases.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // ViewDataBinding inflates the layout and builds its binding in one call.
    return ViewDataBinding.<ItemLanguageBinding>inflateInternal(inflater, R.layout.item_language, root, attachToRoot, component);
  }

  @NonNull
  public static ItemLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is used, so the view is inflated without container layout params and returned
    // unattached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same path as the four-argument overload, with a null root and no attaching.
    return ViewDataBinding.<ItemLanguageBinding>inflateInternal(inflater, R.layout.item_language, null, false, component);
  }

  @NonNull
  public static ItemLanguageBinding bind(@NonNull View view) {
    // Takes the default component, which may be null; the deprecated overload accepts that.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemLanguageBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated item_language layout, or the cast fails.
    return (ItemLanguageBinding)bind(component, view, R.layout.item_language);
  }
}
