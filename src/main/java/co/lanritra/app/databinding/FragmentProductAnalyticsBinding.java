/*
 * Exposes three views of R.layout.fragment_product_analytics as final fields that a subclass sets
 * once in its constructor: a ProgressBar, a RecyclerView and a TextView. Callers obtain an
 * instance through inflate, which ends in ViewDataBinding.inflateInternal, or through bind for a
 * view that is already inflated. The overloads without a component supply
 * DataBindingUtil.getDefaultComponent().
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
 * Binding for the fragment_product_analytics layout: the list of a catalogue's products by interest.
 */
public abstract class FragmentProductAnalyticsBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ProgressBar progressProductInterest;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerProductInterest;

  @NonNull
  public final android.widget.TextView textNoProductInterest;

  /**
   * Each argument is stored as given; the subclass supplies them in this order from its view
   * array.
   */
  protected FragmentProductAnalyticsBinding(Object _bindingComponent, View _root,
      int _localFieldCount,
      android.widget.ProgressBar progressProductInterest,
      androidx.recyclerview.widget.RecyclerView recyclerProductInterest,
      android.widget.TextView textNoProductInterest) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressProductInterest = progressProductInterest;
    this.recyclerProductInterest = recyclerProductInterest;
    this.textNoProductInterest = textNoProductInterest;
  }

  @NonNull
  public static FragmentProductAnalyticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is null unless one was set through DataBindingUtil, and that value is
    // passed on unchanged.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentProductAnalyticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentProductAnalyticsBinding>inflateInternal(inflater, R.layout.fragment_product_analytics, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentProductAnalyticsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentProductAnalyticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the root comes back unattached, and its layout
    // params from the XML are not resolved.
    return ViewDataBinding.<FragmentProductAnalyticsBinding>inflateInternal(inflater, R.layout.fragment_product_analytics, null, false, component);
  }

  @NonNull
  public static FragmentProductAnalyticsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentProductAnalyticsBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the base bind which binding class to create for view, and the result is
    // cast to this type.
    return (FragmentProductAnalyticsBinding)bind(component, view, R.layout.fragment_product_analytics);
  }
}
