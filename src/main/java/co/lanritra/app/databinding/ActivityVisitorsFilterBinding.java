/*
 * Declares typed handles for the visitor analytics screen's toolbar, tag list and fragment
 * container, and the model variable that the layout's expressions read. The constructor stores the
 * views that the subclass takes from its bindings array. setModel is abstract, so the subclass can
 * mark the model dirty and schedule a rebind; getModel only returns the stored field. The short
 * inflate and bind forms add the default component and defer to the forms that call
 * ViewDataBinding with R.layout.activity_visitors_filter.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.R;
import co.lanritra.app.modules.visitors.VisitorAnalyticsViewModel;

/**
 * Binding for the visitor analytics screen: the toolbar, the visitor tag filter row and the
 * container for the visitors fragment, with the screen's view model.
 */
public abstract class ActivityVisitorsFilterBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final RecyclerView recyclerVisitorsTags;

  @NonNull
  public final Toolbar toolbar;

  @Bindable
  protected VisitorAnalyticsViewModel mModel;

  /**
   * The views come from the bindings array of the generated subclass, in this argument order;
   * _localFieldCount is how many observables that subclass watches.
   */
  protected ActivityVisitorsFilterBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout frameContainer, RecyclerView recyclerVisitorsTags,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.frameContainer = frameContainer;
    this.recyclerVisitorsTags = recyclerVisitorsTags;
    this.toolbar = toolbar;
  }

  /**
   * In ActivityVisitorsFilterBindingImpl this stores the model, marks it dirty and requests a
   * rebind; a null model gives a null toolbar title and subtitle on the next pass.
   */
  public abstract void setModel(@Nullable VisitorAnalyticsViewModel model);

  @Nullable
  public VisitorAnalyticsViewModel getModel() {
    // Returns whatever setModel last stored, and null before any call; reading it starts no
    // binding work.
    return mModel;
  }

  @NonNull
  public static ActivityVisitorsFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the inflated tree is added to root or only takes layout
    // parameters from it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityVisitorsFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The returned object is the layout's concrete binding, cast to this type.
    return ViewDataBinding.<ActivityVisitorsFilterBinding>inflateInternal(inflater, R.layout.activity_visitors_filter, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityVisitorsFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller must add the returned root view itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityVisitorsFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null root and attach false, the same path as the four-argument form.
    return ViewDataBinding.<ActivityVisitorsFilterBinding>inflateInternal(inflater, R.layout.activity_visitors_filter, null, false, component);
  }

  @NonNull
  public static ActivityVisitorsFilterBinding bind(@NonNull View view) {
    // Binds a view that is already inflated, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityVisitorsFilterBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated activity_visitors_filter layout, or the cast fails.
    return (ActivityVisitorsFilterBinding)bind(component, view, R.layout.activity_visitors_filter);
  }
}
