/*
 * Gives typed access to the views of the product analytics layout, including bottomSheet, a nested
 * binding for an included layout. It declares no bindable variables. Each static inflate overload
 * ends in ViewDataBinding.inflateInternal with R.layout.activity_product_analytics, and each bind
 * overload wraps an existing view. The constructor links the nested binding to this one, so the
 * two are refreshed together.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public abstract class ActivityProductAnalyticsBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appbar;

  /**
   * A full binding of its own rather than a view. Its root is inside this layout, and its
   * lifecycle and pending work are handled through this binding.
   */
  @NonNull
  public final LayoutProductInterestedPeopleBinding bottomSheet;

  @NonNull
  public final TextView buttonExport;

  @NonNull
  public final CollapsingToolbarLayout collapsing;

  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final ImageView imageBack;

  @NonNull
  public final ImageView imageProductAnalyticsIcon;

  @NonNull
  public final RelativeLayout relativeView;

  @NonNull
  public final TextView textDesc;

  @NonNull
  public final TextView textProductAnalyticsTitle;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Receives views already found and cast by the subclass, in the same order as the parameters.
   * The subclass passes 1 as _localFieldCount, for the nested binding.
   */
  protected ActivityProductAnalyticsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout appbar, LayoutProductInterestedPeopleBinding bottomSheet,
      TextView buttonExport, CollapsingToolbarLayout collapsing, FrameLayout frameContainer,
      ImageView imageBack, ImageView imageProductAnalyticsIcon, RelativeLayout relativeView,
      TextView textDesc, TextView textProductAnalyticsTitle, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appbar = appbar;
    this.bottomSheet = bottomSheet;
    // Registers this binding as the container of bottomSheet, so the nested binding's rebind
    // requests are routed through this one.
    setContainedBinding(this.bottomSheet);
    this.buttonExport = buttonExport;
    this.collapsing = collapsing;
    this.frameContainer = frameContainer;
    this.imageBack = imageBack;
    this.imageProductAnalyticsIcon = imageProductAnalyticsIcon;
    this.relativeView = relativeView;
    this.textDesc = textDesc;
    this.textProductAnalyticsTitle = textProductAnalyticsTitle;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityProductAnalyticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form with the default component. If attachToRoot is true, the
    // layout is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityProductAnalyticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns its binding, cast to this type.
    return ViewDataBinding.<ActivityProductAnalyticsBinding>inflateInternal(inflater, R.layout.activity_product_analytics, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityProductAnalyticsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller must add getRoot() to the view tree.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityProductAnalyticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with false attachToRoot leaves the inflated layout detached.
    return ViewDataBinding.<ActivityProductAnalyticsBinding>inflateInternal(inflater, R.layout.activity_product_analytics, null, false, component);
  }

  public static ActivityProductAnalyticsBinding bind(@NonNull View view) {
    // Binds a view that was inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityProductAnalyticsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast fails with a ClassCastException if the binding found for the view is not of this
    // type.
    return (ActivityProductAnalyticsBinding)bind(component, view, R.layout.activity_product_analytics);
  }
}
