/*
 * Exposes the continue button, progress bar and web view of activity_schedule_product_demo as
 * final fields. It also offers static ways to inflate that layout or to attach to a view already
 * inflated from it. Each entry point without a component argument fetches DataBindingUtil's
 * default component and forwards to its Object-taking twin, which passes the layout id to the base
 * class. The concrete subclass fills the fields through the protected constructor.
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
 * Binding for the activity_schedule_product_demo layout: the demo booking page, its progress and
 * the continue button. It declares no variables.
 */
public abstract class ActivityScheduleProductDemoBinding extends ViewDataBinding {
  /**
   * Set once by the constructor and final, so every read returns the same view for the life of the
   * binding.
   */
  @NonNull
  public final android.widget.Button buttonContinue;

  @NonNull
  public final android.widget.ProgressBar progressDemo;

  @NonNull
  public final android.webkit.WebView webViewDemo;

  /**
   * _localFieldCount is the number of observables the base class tracks; the subclass passes 0,
   * and the views arrive in the order the fields are declared.
   */
  protected ActivityScheduleProductDemoBinding(Object _bindingComponent, View _root,
      int _localFieldCount,
      android.widget.Button buttonContinue,
      android.widget.ProgressBar progressDemo,
      android.webkit.WebView webViewDemo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonContinue = buttonContinue;
    this.progressDemo = progressDemo;
    this.webViewDemo = webViewDemo;
  }

  @NonNull
  public static ActivityScheduleProductDemoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true the inflated tree is added to root before the binding is returned.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityScheduleProductDemoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityScheduleProductDemoBinding>inflateInternal(inflater, R.layout.activity_schedule_product_demo, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityScheduleProductDemoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the returned root is detached and the caller must add it to a
    // hierarchy.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityScheduleProductDemoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityScheduleProductDemoBinding>inflateInternal(inflater, R.layout.activity_schedule_product_demo, null, false, component);
  }

  @NonNull
  public static ActivityScheduleProductDemoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityScheduleProductDemoBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated activity_schedule_product_demo layout, or the cast fails.
    return (ActivityScheduleProductDemoBinding)bind(component, view, R.layout.activity_schedule_product_demo);
  }
}
