/*
 * Holds the continue button and the languages RecyclerView of the language picker, and provides
 * the static entry points that create the binding. The non-deprecated inflate and bind overloads
 * look up the default component and delegate to deprecated ones that take it as Object. Those pass
 * R.layout.activity_choose_app_language to the superclass, which builds the concrete subclass and
 * returns it under this type. Both fields are assigned once, in the constructor.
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
 * Binding for the activity_choose_app_language layout: the list of languages and the continue
 * button. It declares no variables.
 */
public abstract class ActivityChooseAppLanguageBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.Button buttonContinue;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerLanguages;

  /**
   * Subclasses call this with views cast from their bindings array. buttonContinue and
   * recyclerLanguages are final, so they stay fixed for the binding's lifetime.
   */
  protected ActivityChooseAppLanguageBinding(Object _bindingComponent, View _root,
      int _localFieldCount,
      android.widget.Button buttonContinue,
      androidx.recyclerview.widget.RecyclerView recyclerLanguages) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonContinue = buttonContinue;
    this.recyclerLanguages = recyclerLanguages;
  }

  @NonNull
  public static ActivityChooseAppLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component. attachToRoot decides whether the inflated tree is
    // added to root or root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityChooseAppLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityChooseAppLanguageBinding>inflateInternal(inflater, R.layout.activity_choose_app_language, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityChooseAppLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityChooseAppLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the returned root is detached until the caller adds it to a
    // hierarchy.
    return ViewDataBinding.<ActivityChooseAppLanguageBinding>inflateInternal(inflater, R.layout.activity_choose_app_language, null, false, component);
  }

  @NonNull
  public static ActivityChooseAppLanguageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityChooseAppLanguageBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated activity_choose_app_language layout, or the cast fails.
    return (ActivityChooseAppLanguageBinding)bind(component, view, R.layout.activity_choose_app_language);
  }
}
