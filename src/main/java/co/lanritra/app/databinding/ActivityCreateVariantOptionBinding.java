/*
 * Gives typed access to six views of the activity_create_variant_option layout: a retry button, a
 * loading container, a pager, a progress bar, tabs and a toolbar. Callers get an instance from an
 * inflate overload, which builds the view tree, or from bind, which wraps a tree already inflated
 * from that layout. Every overload ends in ViewDataBinding with
 * R.layout.activity_create_variant_option. The concrete subclass fills the final view fields once,
 * in its constructor.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding for activity_create_variant_option: a tab per option type (size, colour ...) over the pager of option lists, and the loading/retry state.
 */
public abstract class ActivityCreateVariantOptionBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonVariantOptionRetry;

  @NonNull
  public final LinearLayout linearVariantOptionLoading;

  @NonNull
  public final ViewPager pagerVariantOption;

  @NonNull
  public final ProgressBar progressVariantOption;

  @NonNull
  public final TabLayout tabsVariantOption;

  @NonNull
  public final Toolbar toolbarVariantOption;

  /**
   * Each view argument is stored unchanged in its final field, so a binding keeps pointing at the
   * same views for its whole life. The subclass decides which inflated view goes to which
   * parameter.
   */
  protected ActivityCreateVariantOptionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button buttonVariantOptionRetry,
      LinearLayout linearVariantOptionLoading,
      ViewPager pagerVariantOption,
      ProgressBar progressVariantOption,
      TabLayout tabsVariantOption,
      Toolbar toolbarVariantOption) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonVariantOptionRetry = buttonVariantOptionRetry;
    this.linearVariantOptionLoading = linearVariantOptionLoading;
    this.pagerVariantOption = pagerVariantOption;
    this.progressVariantOption = progressVariantOption;
    this.tabsVariantOption = tabsVariantOption;
    this.toolbarVariantOption = toolbarVariantOption;
  }

  /**
   * Passes the default DataBindingComponent, so this overload behaves like the four-argument one
   * when no component was set.
   */
  @NonNull
  public static ActivityCreateVariantOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityCreateVariantOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated root is added to root. With false, root only supplies
    // layout parameters and the caller must attach the returned view itself.
    return ViewDataBinding.<ActivityCreateVariantOptionBinding>inflateInternal(inflater, R.layout.activity_create_variant_option, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCreateVariantOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityCreateVariantOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the inflated root comes back detached and without layout parameters
    // from a parent.
    return ViewDataBinding.<ActivityCreateVariantOptionBinding>inflateInternal(inflater, R.layout.activity_create_variant_option, null, false, component);
  }

  @NonNull
  public static ActivityCreateVariantOptionBinding bind(@NonNull View view) {
    // Uses the same default component as the inflate overloads.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityCreateVariantOptionBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated activity_create_variant_option layout, or the cast fails.
    return (ActivityCreateVariantOptionBinding)bind(component, view, R.layout.activity_create_variant_option);
  }
}
